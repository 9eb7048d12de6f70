/*
 * Shows a pull-to-refresh list of videos for one kind or channel, paged from the app database,
 * with banner or native ads mixed in when remote config asks for them. onCreateView reads kindId,
 * uniqueId and isChannel and builds the VideoAdapter. onViewCreated may wrap that adapter in an ad
 * wrapper, attaches it to the RecyclerView, and binds a LivePagedListBuilder; its boundary
 * callback and a bottom-of-list scroll listener ask the view model for more videos. Work-manager
 * observers, tagged by kindId, follow refresh and load-more work. Adapter callbacks map list
 * positions past inserted ads and open a tapped video, sometimes after an interstitial.
 */
package app.videolist

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdSize

import adapters.VideoAdapter

import adwrapper.NativeAdAdapterWrapper
import adwrapper.WrappedDataObserver

import banneradwrapper.BannerAdAdapterWrapper
import banneradwrapper.BannerAdConfig

import feed.reader.app.db.AppDatabase
import feed.reader.app.ui.activities.MainActivity
import feed.reader.app.ui.view.RecyclerEmptyErrorView

import history.HistoryUtils

import java.util.Collections

import remoteconfig.RemoteConfig as RemoteSettings

import runnables.DeleteVideosRunnable

import utils.AdManager
import utils.AdUnitIds
import utils.AppUtils
import utils.NetworkUtils
import utils.PrefUtils
import utils.UiUtils

import viewmodels.ChannelBoundaryCallback
import viewmodels.VideoBoundaryCallback
import viewmodels.VideoListViewModel

import com.app.allzimbabwenews.R

import listeners.PrefChangeDispatcher

open class VideoListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, VideoAdapter.Callbacks, MenuProvider {
    var viewModel: VideoListViewModel? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var recyclerView: RecyclerEmptyErrorView? = null
    var adapter: VideoAdapter? = null
    var adManager: BannerAdAdapterWrapper? = null
    var nativeAd: NativeAdAdapterWrapper? = null
    var progressBar: ProgressBar? = null
    var emptyView: View? = null
    /**
     * Selects the database query and is appended to the work-manager tags, so it must be set
     * before onViewCreated runs.
     */
    var kindId = 0
    var uniqueId: String? = null
    /**
     * The value 1 picks the channel query, ChannelBoundaryCallback and channel-mode adapter; any
     * other value picks the kind query.
     */
    var isChannel = 0
    /**
     * Holds a tapped video's bundle while the interstitial shows; a non-null value lets the next
     * openVideo call skip the ad.
     */
    var pendingBundle: Bundle? = null
    val listener = PrefChangeDispatcher(2, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_mav_list, container, false)
        // Saved state wins over arguments, so a recreated fragment keeps its values. Missing keys
        // give kind 0, an empty uniqueId and isChannel 1, so a missing flag counts as a channel
        // list.
        if (savedInstanceState != null) {
            kindId = savedInstanceState.getInt(kindArg, defaultKind)
            uniqueId = savedInstanceState.getString(uniqueIdArg, "")
            isChannel = savedInstanceState.getInt(isChannelArg, 1)
        } else if (arguments != null) {
            kindId = requireArguments().getInt(kindArg, defaultKind)
            uniqueId = arguments!!.getString(uniqueIdArg, "")
            isChannel = requireArguments().getInt(isChannelArg, 1)
        }
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout_mav)
        recyclerView = v.findViewById(R.id.mav_list)
        progressBar = v.findViewById(R.id.loadMoreBar)
        emptyView = v.findViewById(R.id.empty_view)
        val errorIcon = v.findViewById<ImageView>(R.id.empty_icon)
        errorIcon?.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_tv_play_24dp))
        swipeRefresh?.let {
            it.setColorSchemeResources(UiUtils.colorRes(requireContext(), true))
            it.setProgressBackgroundColorSchemeResource(UiUtils.colorRes(requireContext(), false))
            it.setOnRefreshListener(this)
        }
        adapter = VideoAdapter(requireContext(), this)
        // The adapter gets the channel flag as a boolean before any data arrives.
        adapter?.isChannel = isChannel == 1
        adapter?.state = 3
        adapter?.listState?.update()
        return v
    }

    override fun onDestroyView() {
        // Destroy the AdManager
        adManager?.fetcher?.let {
            it.destroy()
            it.ads.clear()
            it.adConfigs.clear()
        }

        // Destroy the NativeAd
        nativeAd?.fetcher?.destroy()
        // The listener is unregistered in onPause too; unregistering here again is harmless.
        PrefUtils.unregisterListener(requireContext(), listener)
        super.onDestroyView()
    }

    override fun onResume() {
        // Banner ads resume before super.onResume and pause after super.onPause, mirroring each
        // other.
        adManager?.resume()
        super.onResume()
        // The runnable runs 250 ms later on the view's animation timing; nothing is posted when
        // swipeRefresh is null.
        swipeRefresh?.postOnAnimationDelayed(runnables.OpenEntryOrRegisterRunnable(10, this), 250)
    }

    override fun onPause() {
        super.onPause()
        adManager?.pause()
        PrefUtils.unregisterListener(requireContext(), listener)
    }

    /**
     * These keys are read back in onCreateView, and the layout state is read back in
     * onActivityCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(kindArg, kindId)
        outState.putString(uniqueIdArg, uniqueId)
        outState.putInt(isChannelArg, isChannel)
        if (recyclerView != null) {
            if (recyclerView!!.layoutManager != null) {
                outState.putParcelable(recyclerLayoutState, recyclerView!!.layoutManager?.onSaveInstanceState())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Ads appear only when the app is not ad-free. A remote value of "rectangle" picks
        // banners, "native" picks native ads, and any other value shows the plain adapter.
        val enableAds = !AdManager.isAdFree(requireContext())
        val useAdMobBannerForAd = enableAds && "rectangle" == RemoteSettings.getInstance().getString("default_admob_ad_type_module_list")
        // These defaults apply when the remote numbers are zero or negative.
        val defaultFirstAdIndex = 2
        val defaultNumItemBetweenAds = 10
        val defaultAdLimit = 3
        val defaultAdUnitId = "ca-app-pub-00xxxxx00xxxxx00/00xx00xx00"
        if (useAdMobBannerForAd) {
            val hostActivity = requireActivity()
            val listAdapter: RecyclerView.Adapter<*>? = adapter
            try {
                var bannerAdUnitId = RemoteSettings.getInstance().getString("admob_banner_id_rectangle_module_list")
                // The trim removes spaces and control characters, so an id made only of whitespace
                // also falls back to AdUnitIds.bannerRectangle().
                if (TextUtils.isEmpty(bannerAdUnitId.trim { it <= ' ' })) {
                    bannerAdUnitId = AdUnitIds.bannerRectangle()
                }
                val unitId = if (!TextUtils.isEmpty(bannerAdUnitId)) bannerAdUnitId else defaultAdUnitId
                // create new AdManager
                val wrapper = BannerAdAdapterWrapper()
                val calculator = wrapper.calculator
                wrapper.Listener(hostActivity)
                val firstAdIndex = RemoteSettings.getInstance().getNumber("first_ad_index_module_list").toInt()
                // For example, a remote first index of 0 becomes 2, an interval of 0 becomes 10
                // and a limit of -1 becomes 3.
                calculator.firstAdIndex = if (firstAdIndex <= 0) defaultFirstAdIndex else firstAdIndex
                val numItemBetweenAds = RemoteSettings.getInstance().getNumber("num_of_data_between_ads_module_list").toInt()
                calculator.itemsBetweenAds = if (numItemBetweenAds > 0) numItemBetweenAds else defaultNumItemBetweenAds
                val adLimit = RemoteSettings.getInstance().getNumber("ads_limit_module_list").toInt()
                calculator.adLimit = if (adLimit > 0) adLimit else defaultAdLimit

                // The unit id
                var unitConfig = BannerAdConfig()
                // If the fetcher holds exactly one config, that object is edited, so fields
                // already set on it stay; otherwise a new config is used.
                if (wrapper.fetcher.adConfigs.size == 1) {
                    unitConfig = wrapper.fetcher.adConfigs.firstConfig()
                }
                unitConfig.unitId = unitId
                wrapper.fetcher.setAdConfigs(Collections.singletonList(unitConfig))
                wrapper.fetcher.testDeviceIds.clear()
                wrapper.fetcher.testDeviceIds.add("")

                // The ad size
                val goodSize = AdSize.MEDIUM_RECTANGLE
                var sizeConfig = BannerAdConfig(null, null)
                // The same reuse applies here, so the unit id set above is kept when the fetcher
                // holds exactly one config.
                if (wrapper.fetcher.adConfigs.size == 1) {
                    sizeConfig = wrapper.fetcher.adConfigs.firstConfig()
                }
                sizeConfig.adSize = goodSize
                wrapper.fetcher.setAdConfigs(Collections.singletonList(sizeConfig))

                // set our RecyclerView Adapter
                wrapper.adapter = listAdapter
                // The observer passes changes in the inner video adapter to the wrapper, its
                // calculator and its fetcher, so ad slots follow the paged data. A null adapter
                // throws here and ends in the fallback below.
                listAdapter!!.registerAdapterDataObserver(WrappedDataObserver(wrapper, wrapper.calculator, wrapper.fetcher))
                wrapper.notifyDataSetChanged()
                wrapper.adViewHandler = BannerAdViewHandler()
                if (wrapper.fetcher.adConfigs.size == 0) {
                    wrapper.fetcher.setAdConfigs(null)
                }
                // Ads begin loading before the wrapper is attached, so some can be ready by the
                // first scroll.
                wrapper.preloadAds(2)
                // adManager is assigned only after every configuration step above has succeeded.
                adManager = wrapper
                setupRecyclerView(wrapper)
            } catch (e: Exception) {
                setupRecyclerView(adapter)
            }
        } else if (!AdManager.isAdFree(requireContext())
                        && "native" == RemoteSettings.getInstance().getString("default_admob_ad_type_module_list")) {
            val hostActivity = requireActivity()
            val listAdapter = adapter
            try {
                var adId = RemoteSettings.getInstance().getString("admob_native_id_module_list")
                // Unlike the banner id, this id is not trimmed, so only a truly empty string falls
                // back to AdUnitIds.nativeAd().
                if (TextUtils.isEmpty(adId)) {
                    adId = AdUnitIds.nativeAd()
                }
                val unitId = if (!TextUtils.isEmpty(adId)) adId else defaultAdUnitId
                nativeAd = NativeAdAdapterWrapper(hostActivity, unitId)
                val firstAdIndex = RemoteSettings.getInstance().getNumber("first_ad_index_module_list").toInt()
                nativeAd!!.calculator.firstAdIndex = if (firstAdIndex <= 0) defaultFirstAdIndex else firstAdIndex
                val numItemBetweenAds = RemoteSettings.getInstance().getNumber("num_of_data_between_ads_module_list").toInt()
                nativeAd!!.calculator.itemsBetweenAds = if (numItemBetweenAds > 0) numItemBetweenAds else defaultNumItemBetweenAds
                val adLimit = RemoteSettings.getInstance().getNumber("ads_limit_module_list").toInt()
                nativeAd!!.calculator.adLimit = if (adLimit > 0) adLimit else defaultAdLimit

                // The binder inflates native_ad_admob for each ad slot; attachAdapter then wraps
                // the video adapter.
                val nativeParams = VideoNativeAdViewBinder()
                nativeParams.layoutId = R.layout.native_ad_admob
                nativeAd!!.viewBinder = nativeParams
                nativeAd!!.attachAdapter(listAdapter!!)
                setupRecyclerView(nativeAd)
            } catch (e: Exception) {
                setupRecyclerView(adapter)
            }
        } else {
            setupRecyclerView(adapter)
        }

        // On scroll listener
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // More videos load only when the list cannot scroll further down, scrolling has
                // stopped, no refresh is running, the load-more bar is hidden, and at least 20
                // rows exist. That is one page, and ad rows count too, so 18 videos and 2 ads
                // already qualify.
                if (!rv.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (swipeRefresh == null || !swipeRefresh!!.isRefreshing) && (progressBar == null || progressBar!!.visibility != View.VISIBLE)
                        && rv.adapter != null && rv.adapter!!.itemCount >= 20) {
                    if (viewModel != null) {
                        // When offline, a toast is shown instead of starting a load.
                        if (NetworkUtils.isConnected(requireContext())) {
                            viewModel!!.loadMore(kindId, uniqueId, isChannel == 1)
                        } else {
                            val msg = getString(R.string.error_msg_not_network_connection)
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
        // The view model is scoped to the fragment, so it outlives a recreated view; that is why
        // its old source is removed below.
        val model = ViewModelProvider(this).get(VideoListViewModel::class.java)
        viewModel = model
        // Pages hold 20 rows, the first load also asks for 20, and the next page starts loading
        // once the user is within 5 rows of the end.
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .build()
        val database = model.repository.database as AppDatabase
        // Both branches run their queries on the disk executor and give the boundary callback the
        // model, kindId and uniqueId, so it can fetch more when the database runs out.
        val pagedList = if (isChannel == 1) {
            LivePagedListBuilder(database.videoDao().channelVideos(kindId), config)
                    .setBoundaryCallback(ChannelBoundaryCallback(model, kindId, uniqueId))
                    .setFetchExecutor(model.executors.diskIO)
                    .build()
        } else {
            LivePagedListBuilder(database.videoDao().kindVideos(kindId), config)
                    .setBoundaryCallback(VideoBoundaryCallback(model, kindId, uniqueId))
                    .setFetchExecutor(model.executors.diskIO)
                    .build()
        }
        val videos = model.videos
        // A view made again replaces the list that the last view added.
        model.source?.let { videos.removeSource(it) }
        // Keeping the new list on the model lets the next onViewCreated remove it, so the mediator
        // never feeds from two lists at once.
        model.source = pagedList
        videos.addSource(pagedList, MediatorSourceObserver(11, videos))
        // Observers tied to viewLifecycleOwner stop in onDestroyView, so an old view never
        // receives pages.
        model.videos.observe(viewLifecycleOwner, PagedVideosObserver(2, this))
        val workManager = model.workManager
        // With kindId 7 the tag becomes "tag_kind_video_refresh_work7", so only work for this kind
        // reaches these observers.
        workManager.getWorkInfosByTagLiveData("tag_kind_video_refresh_work" + kindId)
                .observe(viewLifecycleOwner, RefreshWorkObserver(this))
        workManager.getWorkInfosByTagLiveData("tag_kind_load_more_work" + kindId)
                .observe(viewLifecycleOwner, LoadMoreWorkObserver(this))
        // The menu provider is removed with the view lifecycle, so it is not added twice when the
        // view is created again.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    /**
     * This runs after onViewCreated has set the LinearLayoutManager, so the scroll position saved
     * in onSaveInstanceState can be restored.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            if (recyclerView != null && recyclerView!!.layoutManager != null) {
                val savedRecyclerLayoutState = savedInstanceState.getParcelable<Parcelable>(recyclerLayoutState)
                recyclerView!!.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
            }
        }
    }

    /**
     * The terms item is shown only if another provider has already put it into the menu; this
     * provider inflates nothing.
     */
    override fun onPrepareMenu(menu: Menu) {
        val youtubeTerms = menu.findItem(R.id.menu_youtube_terms)
        youtubeTerms?.isVisible = true
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    }

    /**
     * Returning false leaves every menu click to other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    /**
     * The kind preference is cleared and this kind's stored videos are queued for deletion on the
     * disk executor. The refresh is requested right away, without waiting for the deletion.
     * Nothing happens until the view model exists.
     */
    override fun onRefresh() {
        if (viewModel != null) {
            // Clear the stored preference for this kind before refreshing
            PrefUtils.saveKindPref(requireContext(), "", kindId)
            val model = viewModel!!
            model.executors.diskIO.execute(DeleteVideosRunnable(kindId, 1, model))
            viewModel!!.refresh(kindId, uniqueId, isChannel == 1)
        }
    }

    /**
     * Banner wrappers supply fetchedCount to the calculator and native wrappers supply adsCount.
     * The native mapping runs only once at least one native ad has been fetched, and any exception
     * returns the position unchanged.
     */
    override fun toAdjustedPosition(position: Int): Int {
        var toPosition = position
        try {
            if (adManager != null) {
                // Map the position back to the wrapped adapter,
                // counting the ads that were inserted before it.
                toPosition = adManager!!.calculator.originalPosition(position,
                        adManager!!.fetcher.fetchedCount(), adManager!!.adapter!!.itemCount)
            } else if (nativeAd != null && nativeAd!!.fetcher.fetchedCount() != 0) {
                toPosition = nativeAd!!.calculator.originalPosition(position,
                        nativeAd!!.adsCount(), nativeAd!!.adapter!!.itemCount)
            }
        } catch (ignored: Exception) {
        }
        return toPosition
    }

    /**
     * With an interstitial loaded, the first tap stores the bundle, shows the ad and returns; the
     * bundle is expected back here later. A call while pendingBundle is set goes straight to the
     * player.
     */
    override fun openVideo(bundle: Bundle) {
        // A tap while MainActivity's interstitial is loaded waits in pendingBundle until the ad closes.
        val activity = requireActivity() as MainActivity
        if (pendingBundle == null && activity.isInterstitialLoaded()) {
            pendingBundle = bundle
            activity.showInterstitial()
            return
        }
        val isLive = bundle.getBoolean("is_live")
        val videoId = bundle.getString("videoId")
        val channelId = bundle.getString("channelId")
        val videoTitle = bundle.getString("title")
        // A live video with a channel id opens the live embed for that channel; every other case,
        // including a live video without a channel id, opens the short link built from videoId.
        var url = String.format("https://youtu.be/%s", videoId)
        if (isLive && !TextUtils.isEmpty(channelId)) {
            url = String.format("https://www.youtube-nocookie.com/embed/live_stream?channel=%s&modestbranding=1&autoplay=1&rel=0", channelId)
        }
        // The interstitial state is passed along with the URL to AppUtils.openVideoPlayer.
        val didWeUseInterstitial = activity.isInterstitialLoaded()
        val b = Bundle()
        b.putString("b_url", url)
        b.putBoolean("is_interstitial_loaded", didWeUseInterstitial)
        AppUtils.openVideoPlayer(activity, b)
        // Clearing the bundle lets the next tap trigger an interstitial again.
        pendingBundle = null
        HistoryUtils.add(requireContext(), videoTitle, url, "a")
    }

    /**
     * Each call installs a new vertical LinearLayoutManager and animator, then hands emptyView to
     * the RecyclerEmptyErrorView. onViewCreated calls it once on every path.
     */
    fun setupRecyclerView(adapter: RecyclerView.Adapter<*>?) {
        recyclerView!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        recyclerView!!.setEmptyView(emptyView)
    }

    /**
     * These keys serve both for the fragment arguments and for the saved instance state.
     */
    companion object {
        private const val recyclerLayoutState = "parcelable.recycler.layout"
        const val isChannelArg = "is_channel"
        const val kindArg = "kind_id"
        const val uniqueIdArg = "unique_id"
        const val defaultKind = 0
    }
}
