package runnables;

import viewmodels.VideoListViewModel;

/**
 * Kind 1: deletes the stored videos of kindId through the VideoListViewModel (target); run on diskIO.
 */
public final class DeleteVideosRunnable implements Runnable {
    public final int kindId;
    public final int kind;
    public final Object target;

    public DeleteVideosRunnable(int kindId, int kind, Object target) {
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
