package entrydetail;

import viewmodels.VideoListViewModel;

/**
 * Kind 1: deletes the stored videos of kindId through the VideoListViewModel (target); run on diskIO.
 */
public final class w_2 implements Runnable {
    public final int kindId;
    public final int kind;
    public final Object target;

    public w_2(int kindId, int kind, Object target) {
        this.kindId = kindId;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((VideoListViewModel) target).repository.database.videoDao().deleteKind(kindId);
                break;
        }
    }
}
