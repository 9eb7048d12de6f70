package androidx.fragment.app;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Kind 11: a MediatorLiveData source observer passing each value on to the mediator (target).
 */
public final class x0_2 implements Observer<Object> {
    public final int kind;
    public final Object target;

    public x0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object value) {
        switch (kind) {
            case 11:
                ((MediatorLiveData<Object>) target).setValue(value);
                break;
        }
    }
}
