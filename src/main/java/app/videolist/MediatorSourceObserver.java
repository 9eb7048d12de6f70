package app.videolist;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Kind 11: a MediatorLiveData source observer passing each value on to the mediator (target).
 */
public final class MediatorSourceObserver implements Observer<Object> {
    public final int kind;
    public final Object target;

    public MediatorSourceObserver(int kind, Object target) {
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
