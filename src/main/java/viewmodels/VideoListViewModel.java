/*
 * Keeps one module's paged video list for the UI and turns boundary events into WorkManager jobs
 * run by VideoWorker. refresh and loadMore differ only in their tag and the load_more flag. The
 * worker reads kind_id, unique_id, is_channel and load_more from its input data.
 */
package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import components.AppComponent;

import entities.Video;

import feed.reader.app.MyApplication;
import feed.reader.app.work.VideoWorker;

/**
 * Holds one module's paged videos and starts its video work: refresh fetches page one, loadMore
 * the next page. Each is unique work per tag, kept while pending, so repeated triggers add nothing.
 */
public final class VideoListViewModel extends AndroidViewModel {
    public final AppComponent repository;
    /**
     * executors is the same AppComponent object as repository.
     */
    public final AppComponent executors;
    public final MediatorLiveData<PagedList<Video>> videos = new MediatorLiveData<>();
    public LiveData<PagedList<Video>> source;
    public final WorkManager workManager;

    public VideoListViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getAppComponent();
        executors = repository;
        workManager = WorkManager.getInstance(application);
    }

    public void refresh(int kind, String uniqueId, boolean isChannel) {
        // The kind is appended to the tag, so kind 3 uses "tag_kind_video_refresh_work3" and
        // different kinds never block each other. Refresh and load-more of one kind have separate
        // names and can run at the same time.
        enqueue("tag_kind_video_refresh_work" + kind, kind, uniqueId, isChannel, false);
    }

    public void loadMore(int kind, String uniqueId, boolean isChannel) {
        enqueue("tag_kind_load_more_work" + kind, kind, uniqueId, isChannel, true);
    }

    void enqueue(String tag, int kind, String uniqueId, boolean isChannel, boolean loadMore) {
        Data data = new Data.Builder().putInt("kind_id", kind).putString("unique_id", uniqueId)
                .putBoolean("is_channel", isChannel).putBoolean("load_more", loadMore).build();
        // The name is also added as a tag. With KEEP, finished work no longer blocks, so the same
        // name can be enqueued again once the earlier job is done.
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(VideoWorker.class).setInputData(data).addTag(tag).build());
    }
}
