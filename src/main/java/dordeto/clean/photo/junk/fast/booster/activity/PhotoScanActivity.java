/*
 * Scans the device's MediaStore images, groups them by folder, and compares them to find
 * duplicate, similar and maybe-similar groups, each shown in its own sticky-header grid; when
 * viewMode is 1 it shows a plain folder gallery instead. Once storage permission is granted,
 * onCreate looks up the views and calls startScan, which starts a GalleryScanThread and a
 * TimeoutThread; the scan thread reports the total, the progress and the final ScanResult to
 * uiHandler as messages 2, 3 and 1, and the timeout thread sends 4 after four minutes to stop
 * matching. The static viewMode, the SimilarImageUtils stop flags and the scanFinished and
 * progress fields are shared by the main thread and both worker threads. Deleted photos arrive as
 * MediaItemHolder events and are removed from every grid already built, and leaving the screen may
 * first show an AdMob or Facebook interstitial.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.photo.ui.PhotosAdapter;
import app.ads.admob.AdCacheEntry;
import app.ads.admob.AdManager;
import app.billing.BillingHelper;
import app.cache.ScaledBitmapCache;
import app.iconcache.BitmapMemoryCache;
import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.model.storage.MediaItemHolder;
import app.model.storage.PositionHolder;
import app.model.storage.ScanResult;
import app.saver.PreferenceHelper;
import app.booster.callback.BaseActivity;
import app.booster.callback.PhotoScanAdsInitTask;
import app.booster.callback.PhotoScanBackClickListener;
import app.booster.callback.PhotoScanCancelClickListener;
import app.booster.callback.PhotoScanInterstitialListener;
import app.booster.callback.PhotoScanItemAnimator;
import app.booster.callback.PhotoScanMenuClickListener;
import app.booster.callback.PhotoScanSpanSizeLookup;
import app.gallery.similar.SimilarImageUtils;
import app.executor.TaskExecutor;
import app.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

public class PhotoScanActivity extends BaseActivity {

    /**
     * Tag for ad and scan-milestone logs; most step-by-step scan logs use the separate "astools"
     * tag instead.
     */
    private static final String LOG_TAG = "2023_wp_PhotoScanActivity";

    /**
     * Gallery items from the last ScanResult in viewMode 1, already numbered by generateHeaderIds
     * and sorted so each folder's photos sit together; null until a scan result arrives.
     */
    public List<MediaItem> allImages = null;

    /**
     * Header id to items for the gallery grid, built by SimilarImageUtils.generateMap from
     * allImages; onGranted clears it and a viewMode 1 result replaces it.
     */
    public Map<Long, ArrayList<MediaItem>> galleryMap = new ConcurrentHashMap<>();

    public List<Album> galleryAlbums = new CopyOnWriteArrayList<>();

    /**
     * Duplicate groups keyed by header id, paired with dupAlbums; a viewMode 2 result rebuilds
     * both from contentItems and then trims them to groups of two or more.
     */
    public Map<Long, ArrayList<MediaItem>> dupMap = new ConcurrentHashMap<>();

    public List<Album> dupAlbums = new CopyOnWriteArrayList<>();

    /**
     * Similar groups keyed by header id, paired with similarAlbums and rebuilt the same way as the
     * duplicate pair.
     */
    public Map<Long, ArrayList<MediaItem>> similarMap = new ConcurrentHashMap<>();

    public List<Album> similarAlbums = new CopyOnWriteArrayList<>();

    /**
     * Maybe-similar groups keyed by header id, paired with maybeAlbums and rebuilt the same way as
     * the duplicate pair.
     */
    public Map<Long, ArrayList<MediaItem>> maybeMap = new ConcurrentHashMap<>();

    public List<Album> maybeAlbums = new CopyOnWriteArrayList<>();

    /**
     * Flat item lists filled by generateSimilarAlbumForJson as it builds each album list; each is
     * then turned into its header-id map, and a fresh list is made for every scan result.
     */
    public List<MediaItem> dupItems = null;

    public List<MediaItem> similarItems = null;

    public List<MediaItem> maybeItems = null;

    /**
     * Gallery grid for viewMode 1; startScan hides it, so it must be looked up before the scan
     * starts.
     */
    public RecyclerView photoRecycler;

    /**
     * Result grids for viewMode 2, one per match type; their adapters are created with type codes
     * 1, 2 and 3 for duplicate, similar and maybe-similar.
     */
    public RecyclerView dupRecycler = null;

    public RecyclerView similarRecycler = null;

    public RecyclerView maybeRecycler = null;

    /**
     * Adapters stay null until a scan result builds them; the MediaItemHolder event and onResume
     * skip any that are still null.
     */
    public PhotosAdapter galleryAdapter;

    public PhotosAdapter dupAdapter;

    public PhotosAdapter similarAdapter;

    public PhotosAdapter maybeSimilarAdapter;

    /**
     * When true, the next viewMode 2 scan calls clearOnlyCompared before reading the stored
     * results; it is reset to false once a viewMode 2 result is shown.
     */
    public boolean forceRescan = false;

    /**
     * Static, so shared by every instance and by the scan thread: 1 shows the folder gallery, any
     * other value the grouped results. onGranted sets it to 2 before the first scan, and
     * GalleryScanThread reads it while running.
     */
    public static int viewMode = 1;

    /**
     * Written by the scan thread and shown by messages 2 (total) and 3 (progress); progressCount
     * is also set from PositionHolder events and advanced by buildSimilarGroups, one step per
     * compared item.
     */
    public int totalPhotoCount = 0;

    public int progressCount = 0;

    /**
     * Start of the current scan in milliseconds; TimeoutThread measures its four-minute limit from
     * this value.
     */
    public long scanStartTime = 0;

    /**
     * scanFinished ends the TimeoutThread loop and is set by the scan thread on exit, by
     * stopAllThreads and by message 4. scanning is true from startScan until a result or cancel
     * arrives, and makes onResume keep the screen on instead of refreshing adapters.
     */
    public boolean scanFinished = false;
    public boolean scanning = false;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity, the main thread; worker threads post here instead of touching views themselves.
     */
    public Handler uiHandler = new ActivityHandler(this);

    /**
     * Matched items (ScanResult.selected) from the last scan; a non-empty list is required before
     * onBackPressed tries to show an interstitial.
     */
    public List<MediaItem> contentItems = null;

    /**
     * Output list reused by every buildSimilarGroups call: it is cleared at the start, filled with
     * group copies and returned by reference, so a caller clearing the returned list also empties
     * this field.
     */
    public List<MediaItem> similarResult = new ArrayList<>();

    /**
     * Time the screen was set up after permission was granted; onBackPressed ignores presses
     * within two seconds of it. Before it is set it is zero, so no press is ignored then.
     */
    public long openTime;
    /**
     * Three-column sticky-header layout managers; onGranted gives each one a dp6 header bottom
     * overlap.
     */
    public StickyHeaderGridLayoutManager photoLayoutManager;
    public StickyHeaderGridLayoutManager dupLayoutManager,
            similarLayoutManager,
            maybeLayoutManager;
    /**
     * Current scan worker; startScan creates a new one only when the previous one is no longer
     * alive, so a second call during a scan does not start a parallel scan.
     */
    public GalleryScanThread scanThread;

    public TimeoutThread timeoutThread;

    /**
     * Total and current photo counts shown while the comparison runs.
     */
    public TextView totalText;
    public TextView currentText;

    /**
     * Menu button, hidden while scanning and shown with viewMode 2 results.
     */
    public ImageView menuImage;

    /**
     * Scroll container holding the three result grids in viewMode 2.
     */
    public View contentScroll;

    /**
     * Every item handled by buildSimilarGroups, both the scanned item and each member of its
     * group; it is stored with saveComparedList, and later scans compare only images missing from
     * the stored list. compareStartTime marks when that comparison began.
     */
    public Set<MediaItem> comparedSet = new HashSet<>();
    public long compareStartTime = System.currentTimeMillis();

    /**
     * AdMob interstitial ids for this screen. onGranted queues them as [secondary, primary], so
     * the secondary id is tried first; ids from the stored param JSON replace them when present.
     */
    public String adIdPrimary = "";
    public String adIdSecondary = "";
    /**
     * Set once the Facebook path has been taken, either by the fallback in onAdFailedToLoad or
     * when initFbAd creates an ad, so an empty AdMob queue does not start it twice.
     */
    public boolean adLoaded = false;
    /**
     * AdMob id currently loading; onAdLoaded caches the ad under it and onBackPressed asks
     * AdManager to show it.
     */
    public String currentAdId = "";
    /**
     * Remaining AdMob ids, consumed from the front by each load attempt.
     */
    public LinkedList<String> adIdQueue;
    public boolean backPressed = false;

    public String adOrder;
    public String fbAdId = "";
    /**
     * Starts a Facebook interstitial load from the next queued Facebook id, but only when no
     * Facebook ad exists yet and the queue is not empty. The id is removed from the queue even
     * when AdManager.isAdInit rejects it, so each id is tried at most once. An empty id hands
     * control back to the AdMob queue; a non-empty one sets adLoaded and loads with a
     * PhotoScanInterstitialListener.
     */
    public static void initFbAd(PhotoScanActivity activity) {
        if (activity.fbInterstitialAd == null && activity.fbIdQueue.size() != 0) {
            activity.fbAdId = activity.fbIdQueue.removeFirst();
            if (AdManager.isAdInit(activity.fbAdId)) {
                Logger.logDebug(LOG_TAG, "initFb: " + activity.fbAdId);
                if (TextUtils.isEmpty(activity.fbAdId)) {
                    if (activity.adIdQueue.size() > 0) {
                        activity.currentAdId = activity.adIdQueue.removeFirst();
                        Logger.logDebug(LOG_TAG, "fb empty loadAdmob admob size after removeFirst : " + activity.adIdQueue.size() + ",  admob_id_to_load: " + activity.currentAdId);
                        AdManager.admob_load_in(activity, activity.currentAdId, activity.adLoadListener);
                    }
                } else {
                    activity.adLoaded = true;
                    activity.fbInterstitialAd = new InterstitialAd(activity, activity.fbAdId);
                    activity.fbInterstitialAd.loadAd(
                            activity.fbInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(new PhotoScanInterstitialListener(activity))
                                    .build());
                }
            }
        }
    }

    /**
     * Facebook interstitial, null until initFbAd creates it; onBackPressed shows it only when it
     * is loaded and not invalidated, and onDestroy destroys it.
     */
    public InterstitialAd fbInterstitialAd;

    /**
     * Facebook ids to try, filled in onGranted.
     */
    public LinkedList<String> fbIdQueue;

    /**
     * AdMob load callback shared by every attempt: a failure moves on to the next queued id, and
     * only once the queue is empty does it fall back to Facebook.
     */
    public InterstitialAdLoadCallback adLoadListener = new InterstitialAdLoadCallback() {
        // Example: with the queue [secondary, primary], a failed secondary load pops and loads
        // primary; if primary fails too, the queue is empty and adLoaded is false, so initFbAd
        // runs. adLoaded is then true, so any later failure stops here.
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Logger.logDebug(LOG_TAG, "admob_load_interstitial onAdFailedToLoad: " + loadAdError.getMessage() + ", admob_id_to_load: " + currentAdId);
            if (adIdQueue != null && adIdQueue.size() > 0) {
                currentAdId = adIdQueue.removeFirst();
                AdManager.admob_load_in(PhotoScanActivity.this, currentAdId, adLoadListener);
                Logger.logDebug(LOG_TAG, "admob fail loadAdmob admob size after removeFirst : " + adIdQueue.size() + ",  admob_id_to_load: " + currentAdId);
            } else if (!adLoaded) {
                adLoaded = true;
                initFbAd(PhotoScanActivity.this);
            }
        }

        // Caches the loaded ad with its load time in AdManager.cacheMap under currentAdId, the id
        // onBackPressed passes when showing. Dismissing the ad finishes the activity, completing
        // the back press that showed it, while a failed show only drops the cache entry.
        @Override
        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd) {
            Logger.logDebug(LOG_TAG, "admob_load_interstitial onAdLoaded");
            if (admobInterstitialAd != null) {
                AdCacheEntry value = new AdCacheEntry(admobInterstitialAd, System.currentTimeMillis());
                AdManager.cacheMap.put(currentAdId, value);
                Logger.logDebug(LOG_TAG, "admob_load_interstitial onAdLoaded and add cache");
            }
            admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AdManager.cacheMap.remove(currentAdId);
                    Logger.logDebug(LOG_TAG, "The ad was dismissed.");
                    PhotoScanActivity.this.finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AdManager.cacheMap.remove(currentAdId);
                    Logger.logDebug(LOG_TAG, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.logDebug(LOG_TAG, "The ad was shown.");
                }

                // Stores the impression time in milliseconds under
                // clean_pref_key_ad_previous_show.
                @Override
                public void onAdImpression() {
                    Logger.logDebug(LOG_TAG, "Ad recorded an impression.");
                    PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                }

                @Override
                public void onAdClicked() {
                    Logger.logDebug(LOG_TAG, "Ad was clicked.");
                }
            });
        }
    };

    /**
     * Numbers items by their title, which the scan thread fills with the MediaStore bucket id, in
     * order of first appearance, writing the number into dateAdded. Example: titles A, B, A, C get
     * 1, 2, 1, 3. Sorting afterwards with HeaderIdComparator puts each folder's photos together,
     * and since Collections.sort is stable the date-taken order within a folder is kept. The list
     * is changed in place and returned.
     */
    public final List<MediaItem> generateHeaderIds(List<MediaItem> mediaItems) {
        Logger.logDebug("astools", "generateHeaderId type: " + 1);
        Map<String, Long> headerIdMap = new HashMap<>();
        ListIterator<MediaItem> listIterator = mediaItems.listIterator();
        long headerId = 1;
        while (listIterator.hasNext()) {
            MediaItem item = listIterator.next();
            String key = item.title;
            if (!headerIdMap.containsKey(key)) {
                item.dateAdded = headerId;
                headerIdMap.put(key, headerId++);
            } else {
                item.dateAdded = headerIdMap.get(key);
            }
        }
        return mediaItems;
    }
    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
     * message arriving after the activity is gone or finishing is dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<PhotoScanActivity> activityRef;

        public ActivityHandler(PhotoScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoScanActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread. Codes: 1 carries the ScanResult (no obj means failure), 2 means the
     * total is known, 3 is a progress tick and 4 cancels matching.
     */
    public void handleMessage(Message message) {
        if (isFinishing()) {
            return;
        }
        switch (message.what) {
            default:
                break;
            case 1:
                Logger.logDebug("astools", " GALLERY_FINISH_EVENT: ");
                // A message 1 without obj comes from the scan thread when the total size is zero
                // or an exception occurred; control then drops to the toast and the screen
                // finishes.
                if (message.obj != null) {
                    ScanResult scanResult = (ScanResult) message.obj;
                    this.allImages = scanResult.photos;
                    this.galleryAlbums = scanResult.getAlbumList();
                    this.contentItems = scanResult.selected;
                    // Stopping the threads first sets scanFinished and raises stopSimilarMatch
                    // before the views change, so the timeout thread cannot send a cancel
                    // afterwards.
                    stopAllThreads();
                    if (viewMode == 1) {
                        findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        this.photoRecycler.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.loading_layout_photos).setVisibility(View.GONE);
                        this.contentScroll.setVisibility(View.VISIBLE);
                        this.menuImage.setVisibility(View.VISIBLE);
                        this.forceRescan = false;
                    }
                    findViewById(R.id.tv_timehint).setVisibility(View.GONE);
                    // The scan is over, so the screen is allowed to sleep again.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // With a null album list the loading layout is already hidden but no grid is
                    // filled.
                    if (this.galleryAlbums != null) {
                        // Folder gallery path; the key loop below only logs, and the adapter is
                        // built with type code 0.
                        if (viewMode == 1) {
                            Logger.logDebug("astools", "showGallery mAlbumList size: " + this.galleryAlbums.size());
                            this.galleryMap = SimilarImageUtils.generateMap(this.allImages);
                            Logger.logDebug("astools", "showGallery imageMap size: " + this.galleryMap.size());
                            Iterator<Long> it = this.galleryMap.keySet().iterator();
                            while (it.hasNext()) {
                                long headerId = it.next();
                                if (this.galleryMap.get(headerId) == null) {
                                    Logger.logDebug("astools", "showGallery imageMap key null: " + headerId);
                                } else {
                                    Logger.logDebug("astools", "showGallery imageMap heardid key : " + headerId);
                                    Logger.logDebug("astools", "showGallery imageMap heardid albumName: " + this.galleryMap.get(headerId).get(0).getAlbumName());
                                }
                            }

                            this.galleryAdapter = new PhotosAdapter(this, this.galleryMap, this.galleryAlbums, this.photoRecycler, 0);
                            this.photoRecycler.setAdapter(this.galleryAdapter);
                            this.galleryAdapter.notifyAllSectionsDataSetChanged();
                            return;
                        }
                        // Bitmap caches are trimmed before three grids are built from the same
                        // content list.
                        BitmapMemoryCache.getInstance().trimMemCache();
                        ScaledBitmapCache.getInstance().trimMemCache();
                        Logger.logDebug("astools", "showGallery similarContents size: " + this.contentItems.size());

                        // Each result view filters contentItems by type with getListContent,
                        // builds albums while filling its flat list, then derives the header-id
                        // map from that list.
                        this.dupAlbums = SimilarImageUtils.generateSimilarAlbumForJson(dupItems = new ArrayList<>(), SimilarImageUtils.getListContent(getApplicationContext(), this.contentItems, SimilarImageUtils.TYPE_DUPLICATE), true);
                        this.dupMap = SimilarImageUtils.generateDupMap(dupItems);

                        this.similarAlbums = SimilarImageUtils.generateSimilarAlbumForJson(similarItems = new ArrayList<>(), SimilarImageUtils.getListContent(getApplicationContext(), this.contentItems, SimilarImageUtils.TYPE_SIMILAR), true);
                        this.similarMap = SimilarImageUtils.generateDupMap(similarItems);

                        this.maybeAlbums = SimilarImageUtils.generateSimilarAlbumForJson(maybeItems = new ArrayList<>(), SimilarImageUtils.getListContent(getApplicationContext(),this.contentItems,SimilarImageUtils.TYPE_MAYBE),true);
                        this.maybeMap = SimilarImageUtils.generateDupMap(maybeItems);

                        // Groups that end up with one photo after filtering by type are dropped,
                        // so they are neither shown nor counted in the group totals set below.
                        removeSingleGroups(this.dupMap, this.dupAlbums);
                        removeSingleGroups(this.similarMap, this.similarAlbums);
                        removeSingleGroups(this.maybeMap, this.maybeAlbums);

                        // Group counts come from the album lists after pruning.
                        TextView dupCount = findViewById(R.id.tv_dupcount);
                        dupCount.setText(String.format(getString(R.string.txt_groupcount), String.valueOf(dupAlbums.size())));
                        TextView similarCount = findViewById(R.id.tv_simcount);
                        similarCount.setText(String.format(getString(R.string.txt_groupcount), String.valueOf(similarAlbums.size())));
                        TextView maybeCount = findViewById(R.id.tv_maybecount);
                        maybeCount.setText(String.format(getString(R.string.txt_groupcount), String.valueOf(maybeAlbums.size())));
                        Logger.logDebug("astools", "simMap size: " + this.similarMap.size() + ", DupAlbum size: " + this.dupAlbums.size());
                        this.dupAdapter = new PhotosAdapter(this, this.dupMap, this.dupAlbums, this.dupRecycler, 1);
                        this.similarAdapter = new PhotosAdapter(this, this.similarMap, this.similarAlbums, this.similarRecycler, 2);
                        this.maybeSimilarAdapter = new PhotosAdapter(this, this.maybeMap, this.maybeAlbums, this.maybeRecycler, 3);
                        this.dupRecycler.setAdapter(this.dupAdapter);
                        this.similarRecycler.setAdapter(this.similarAdapter);
                        this.maybeRecycler.setAdapter(this.maybeSimilarAdapter);
                        this.dupAdapter.notifyAllSectionsDataSetChanged();
                        this.similarAdapter.notifyAllSectionsDataSetChanged();
                        this.maybeSimilarAdapter.notifyAllSectionsDataSetChanged();
                        return;
                    }
                    return;
                }
                // Failure path: the toast reports that the gallery could not be opened and the
                // screen finishes.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.open_gallery_failed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Codes 2 and 3 share a case: 2 switches the loading area to the progress view and
            // shows the total once, 3 updates only the current count and arrives once per compared
            // item.
            case 2:
            case 3:
                if (message.what == 2) {
                    findViewById(R.id.tv_timehint).setVisibility(View.GONE);
                    findViewById(R.id.ll_loadanim).setVisibility(View.GONE);
                    findViewById(R.id.ll_loadingtv).setVisibility(View.VISIBLE);
                    findViewById(R.id.laoding_progress).setVisibility(View.VISIBLE);
                    this.totalText.setText(String.valueOf(this.totalPhotoCount));
                    return;
                }
                this.currentText.setText(String.valueOf(this.progressCount));
                return;
            case 4:
                // Sent by TimeoutThread when time runs out. Raising stopSimilarMatch is what stops
                // buildSimilarGroups at its next check, since its loop tests only that flag; the
                // scan thread then still posts message 1 with the partial results.
                Logger.logDebug("astools", " CANCEL_SCAN_EVENT: ");
                SimilarImageUtils.stopSimilarMatch = true;
                if (this.scanThread != null && this.scanThread.isAlive()) {
                    this.scanThread.interrupt();
                }
                findViewById(R.id.ll_loadanim).setVisibility(View.GONE);
                findViewById(R.id.ll_loadingtv).setVisibility(View.GONE);
                findViewById(R.id.bt_cancelloading).setVisibility(View.GONE);
                findViewById(R.id.laoding_progress).setVisibility(View.GONE);
                // Marks the scan done so a fresh startScan can run and the timeout loop ends.
                this.scanFinished = true;
                this.scanning = false;
                return;
        }
    }

    /**
     * Needs the views looked up in onGranted, since it touches photoRecycler, contentScroll,
     * menuImage and currentText. It shows the loading layout matching viewMode and hides the
     * results.
     */
    public final void startScan() {
        findViewById(viewMode == 1 ? R.id.loading_layout : R.id.loading_layout_photos).setVisibility(View.VISIBLE);
        this.photoRecycler.setVisibility(View.GONE);
        this.contentScroll.setVisibility(View.GONE);
        this.menuImage.setVisibility(View.GONE);
        findViewById(R.id.laoding_progress).setVisibility(View.VISIBLE);
        this.scanFinished = false;
        this.scanning = true;
        this.scanStartTime = System.currentTimeMillis();
        // Progress is reset only when a fresh scan thread starts, so a call during a scan keeps
        // the running count.
        if (this.scanThread == null || !this.scanThread.isAlive()) {
            this.progressCount = 0;
            this.currentText.setText(String.valueOf(0));
            this.scanThread = new GalleryScanThread();
            this.scanThread.start();
        }
        // The timeout worker is likewise replaced only when none is alive; it reads scanStartTime,
        // which was just set above.
        if (this.timeoutThread == null || !this.timeoutThread.isAlive()) {
            this.timeoutThread = new TimeoutThread();
            this.timeoutThread.start();
        }
    }

    // Lets helper classes go back without the ad handling of onBackPressed.
    public static void performSuperBackPressed(PhotoScanActivity activity) {
        activity.superBackPressed();
    }

    /**
     * Everything except EventBus registration waits for storage permission: the views, layout
     * managers, ad queues and scan are set up only in onGranted, and a denial finishes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        Logger.logDebug("astools", "User_path_ PhotoScanActivity oncreate: ");
        // A failed OpenCV load is only logged; the scan still starts.
        if (!OpenCVLoader.initDebug()) {
            Logger.logDebug("astools", "main OpenCVLoader.initDebug not init: ");
        }
        // Registers before the permission result so MediaItemHolder and PositionHolder events
        // reach this screen; the guard avoids EventBus's error on a second registration, and
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backPressed = false;
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // Results from an earlier run are cleared and viewMode is forced to 2, so this
                // screen always shows the grouped results.
                PhotoScanActivity.this.galleryMap.clear();
                PhotoScanActivity.this.galleryAlbums.clear();
                PhotoScanActivity.this.dupMap.clear();
                PhotoScanActivity.this.dupAlbums.clear();
                PhotoScanActivity.this.similarMap.clear();
                PhotoScanActivity.this.similarAlbums.clear();
                PhotoScanActivity.this.maybeMap.clear();
                PhotoScanActivity.this.maybeAlbums.clear();
                PhotoScanActivity.this.scanFinished = false;
                PhotoScanActivity.this.forceRescan = false;
                PhotoScanActivity.viewMode = 2;
                PhotoScanActivity.this.menuImage = findViewById(R.id.img_menu);
                PhotoScanActivity.this.menuImage.setVisibility(View.GONE);
                PhotoScanActivity.this.menuImage.setOnClickListener(new PhotoScanMenuClickListener(PhotoScanActivity.this));
                PhotoScanActivity.this.dupRecycler = findViewById(R.id.main_dupgrid);
                PhotoScanActivity.this.similarRecycler = findViewById(R.id.main_similargrid);
                PhotoScanActivity.this.maybeRecycler = findViewById(R.id.main_maybesimilargrid);
                PhotoScanActivity.this.totalText = findViewById(R.id.tv_total);
                PhotoScanActivity.this.currentText = findViewById(R.id.tv_current);
                PhotoScanActivity.this.photoRecycler = findViewById(R.id.recycler);
                PhotoScanActivity.this.contentScroll = (ScrollView) findViewById(R.id.ll_content);
                // Only the gallery grid gets the span-size lookup and item animator; the three
                // result grids use the plain three-column layout.
                PhotoScanActivity.this.photoLayoutManager = new StickyHeaderGridLayoutManager(3);
                PhotoScanActivity.this.photoLayoutManager.setHeaderBottomOverlapMargin(PhotoScanActivity.this.getResources().getDimensionPixelSize(R.dimen.dp6));
                PhotoScanActivity.this.photoLayoutManager.setSpanSizeLookup(new PhotoScanSpanSizeLookup(PhotoScanActivity.this));
                PhotoScanActivity.this.photoRecycler.setItemAnimator(new PhotoScanItemAnimator(PhotoScanActivity.this));
                PhotoScanActivity.this.photoRecycler.setLayoutManager(PhotoScanActivity.this.photoLayoutManager);
                PhotoScanActivity.this.dupLayoutManager = new StickyHeaderGridLayoutManager(3);
                PhotoScanActivity.this.dupLayoutManager.setHeaderBottomOverlapMargin(PhotoScanActivity.this.getResources().getDimensionPixelSize(R.dimen.dp6));
                PhotoScanActivity.this.dupRecycler.setLayoutManager(PhotoScanActivity.this.dupLayoutManager);
                PhotoScanActivity.this.similarLayoutManager = new StickyHeaderGridLayoutManager(3);
                PhotoScanActivity.this.similarLayoutManager.setHeaderBottomOverlapMargin(PhotoScanActivity.this.getResources().getDimensionPixelSize(R.dimen.dp6));
                PhotoScanActivity.this.similarRecycler.setLayoutManager(PhotoScanActivity.this.similarLayoutManager);
                PhotoScanActivity.this.maybeLayoutManager = new StickyHeaderGridLayoutManager(3);
                PhotoScanActivity.this.maybeLayoutManager.setHeaderBottomOverlapMargin(PhotoScanActivity.this.getResources().getDimensionPixelSize(R.dimen.dp6));
                PhotoScanActivity.this.maybeRecycler.setLayoutManager(PhotoScanActivity.this.maybeLayoutManager);
                // Starts the two-second window in which back presses are ignored.
                PhotoScanActivity.this.openTime = System.currentTimeMillis();
                PhotoScanActivity.this.findViewById(R.id.img_back).setOnClickListener(new PhotoScanBackClickListener(PhotoScanActivity.this));
                PhotoScanActivity.this.findViewById(R.id.bt_cancelloading).setOnClickListener(new PhotoScanCancelClickListener(PhotoScanActivity.this));
                ((TextView) PhotoScanActivity.this.findViewById(R.id.txt_result_title)).setText(R.string.menu_dup);
                // The scan runs on its own thread, so the ad ids set up below are not needed
                // before it starts.
                PhotoScanActivity.this.startScan();
                adIdPrimary = "ADMOB_CONTENT_IN_ID_PLACEHOLDER";
                adIdSecondary = "ADMOB_CONTENT_IN_2_ID_PLACEHOLDER";
                adLoaded = false;
                currentAdId = "";
                adIdQueue = new LinkedList<>();
                adIdQueue.clear();
                // add then addFirst gives the order [secondary, primary].
                adIdQueue.add(adIdPrimary);
                adIdQueue.addFirst(adIdSecondary);
                fbIdQueue = new LinkedList<>();
                adOrder = "admob,facebook";
                fbIdQueue.add("FACEBOOK_CONTENT_IN_ID_PLACEHOLDER");
                fbAdId = "FACEBOOK_CONTENT_IN_ID_PLACEHOLDER";
                // When the stored param JSON exists, its ids replace the defaults and an empty id
                // is left out of its queue, so either queue can end up empty.
                if (!TextUtils.isEmpty(PreferenceHelper.getString("clean_pref_key_app_prarm_json", ""))) {
                    adIdPrimary = PreferenceHelper.get_param_ad_id("admob", "content_in");
                    adIdSecondary = PreferenceHelper.get_param_ad_id("admob", "content_in_2");
                    adIdQueue.clear();
                    if (!TextUtils.isEmpty(adIdPrimary)) {
                        adIdQueue.add(adIdPrimary);
                    }
                    if (!TextUtils.isEmpty(adIdSecondary)) {
                        adIdQueue.addFirst(adIdSecondary);
                    }
                    adOrder = PreferenceHelper.get_param_from_json("ad_content_order", "admob,facebook");
                    fbIdQueue.clear();
                    fbAdId = PreferenceHelper.get_param_ad_id("facebook", "content_in");
                    if (!TextUtils.isEmpty(fbAdId)) {
                        fbIdQueue.addFirst(fbAdId);
                    }
                }
                // Ads are prepared only for users without a valid subscription.
                if (!BillingHelper.isSubscriptionValidity()) {
                    TaskExecutor.run(new PhotoScanAdsInitTask(PhotoScanActivity.this));
                }
            }

            // A permanent denial opens the permission settings screen; the activity finishes in
            // either case.
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    XXPermissions.startPermissionActivity(PhotoScanActivity.this, permissions);
                }
                PhotoScanActivity.this.finish();
            }
        });
    }

    /**
     * Delivered on the main thread. Removes the deleted item from each grid that has been built; a
     * null adapter means that grid was never created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MediaItemHolder mediaItemHolder) {
        MediaItem imageFile = mediaItemHolder.item;
        if (imageFile != null) {
            if (this.galleryAdapter != null) {
                updateUiOnRemove(imageFile, this.galleryMap, this.galleryAlbums, this.galleryAdapter);
            }
            if (this.dupAdapter != null) {
                updateUiOnRemove(imageFile, this.dupMap, this.dupAlbums, this.dupAdapter);
            }
            if (this.similarAdapter != null) {
                updateUiOnRemove(imageFile, this.similarMap, this.similarAlbums, this.similarAdapter);
            }
            if (this.maybeSimilarAdapter != null) {
                updateUiOnRemove(imageFile, this.maybeMap, this.maybeAlbums, this.maybeSimilarAdapter);
            }
        }
    }

    /**
     * Delivered on a background thread, so it only stores the position and posts message 3 rather
     * than touching the text view.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void event(PositionHolder positionHolder) {
        if (positionHolder != null) {
            this.progressCount = positionHolder.position;
            this.uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Reads every image row, groups rows into folder albums, then either prepares the gallery
     * (viewMode 1) or runs the incremental or full comparison; it posts one message 1 on every
     * path and then sets scanFinished.
     */
    public class GalleryScanThread extends Thread {

        @Override
        public void run() {
            List<Album> albumList;
            long totalSize;
            long dateModified;
            List<MediaItem> allCurrentImageList;
            int scanType = PhotoScanActivity.viewMode;
            // Clears stop flags left by an earlier cancel or timeout, which would otherwise end
            // this comparison at once.
            SimilarImageUtils.stopSimilarMatch = false;
            SimilarImageUtils.stopScan = false;
            PhotoScanActivity.this.totalPhotoCount = 0;
            PhotoScanActivity.this.progressCount = 0;
            Cursor imagesCursor = null;
            try {
                List<Album> scannedAlbums = new ArrayList<>();
                List<MediaItem> allPhotoitems = new ArrayList<>();
                // Columns 0 to 5 are read by position below (0 size, 1 display name, 3 bucket
                // display name, 4 data path, 5 _id), so this projection order must not change; the
                // rest are read by name. Rows come newest-taken first.
                imagesCursor = PhotoScanActivity.this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.SIZE, Media.DISPLAY_NAME, Media.TITLE, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media._ID, Media.BUCKET_ID, Media.DATE_MODIFIED, Media.HEIGHT, Media.WIDTH, Media.DATE_TAKEN}, null, null, "datetaken DESC");
                if (imagesCursor != null) {
                    totalSize = 0;
                    imagesCursor.moveToFirst();
                    while (!imagesCursor.isAfterLast()) {
                        String path = imagesCursor.getString(4);
                        boolean isFind = false;
                        File file = new File(path);
                        long id = imagesCursor.getLong(5);
                        // A row whose file no longer exists is deleted from MediaStore by id and
                        // not added.
                        if (file.exists()) {
                            MediaItem imageFile = new MediaItem();
                            long size = imagesCursor.getLong(0);
                            // Sum of the sizes of existing files; zero is treated as no photos and
                            // ends in the failure message.
                            totalSize += size;
                            imageFile.setSize(size);
                            imageFile.setName(imagesCursor.getString(1));
                            imageFile.setChecked(false);
                            imageFile.setFilePath(path);
                            imageFile.setAlbumName(imagesCursor.getString(3));
                            // mimeType holds the parent directory, height the date taken in
                            // milliseconds, dateModified the seconds value times 1000, bucketName
                            // the date taken as yyyy-MM-dd, title the bucket id, and thumbnailPath
                            // and thumbnailUri the height and width columns.
                            imageFile.mimeType = file.getParent();
                            imageFile.setId(id);
                            dateModified = imagesCursor.getLong(imagesCursor.getColumnIndex("date_modified"));
                            long dateTaken = imagesCursor.getLong(imagesCursor.getColumnIndex("datetaken"));
                            imageFile.bucketName = SimilarImageUtils.formatTime(dateTaken, "yyyy-MM-dd");
                            imageFile.height = dateTaken;
                            imageFile.dateModified = dateModified * 1000;
                            imageFile.title = imagesCursor.getString(imagesCursor.getColumnIndex(Media.BUCKET_ID));
                            imageFile.thumbnailPath = imagesCursor.getString(imagesCursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                            imageFile.thumbnailUri = imagesCursor.getString(imagesCursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));

                            // Linear search for an album with the same bucket id; each existing
                            // image is added to allPhotoitems exactly once, whichever branch
                            // handles it.
                            Iterator<Album> albumIterator = scannedAlbums.iterator();
                            while (albumIterator.hasNext()) {
                                Album album = (Album) albumIterator.next();
                                if (album.path != null && album.path.equals(imageFile.title)) {
                                    album.addImageFile(imageFile);
                                    isFind = true;
                                    allPhotoitems.add(imageFile);
                                    break;
                                }
                            }
                            if (!isFind) {
                                Album currentAlbum = new Album();
                                currentAlbum.addImageFile(imageFile);
                                currentAlbum.setName(imageFile.getAlbumName());
                                currentAlbum.path = imageFile.title;
                                currentAlbum.cover = imageFile.mimeType;
                                scannedAlbums.add(currentAlbum);
                                allPhotoitems.add(imageFile);
                            }
                        } else {
                            PhotoScanActivity.this.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_id = " + id, null);
                        }
                        imagesCursor.moveToNext();
                    }
                    imagesCursor.close();
                } else {
                    totalSize = 0;
                }

                List<MediaItem> similarList = null;
                List<MediaItem> galleryItems;
                // A zero total falls to the empty message 1 below.
                if (totalSize != 0) {
                    allCurrentImageList = SimilarImageUtils.getAllImageFileList(scannedAlbums);

                    // The full current list is stored under KEY_ALL_IMAGES on every non-empty
                    // scan.
                    SimilarImageUtils.saveAllImagesList(PhotoScanActivity.this.getApplicationContext(), allCurrentImageList, 0, SimilarImageUtils.KEY_ALL_IMAGES);
                    if (PhotoScanActivity.viewMode == 1) {
                        SimilarImageUtils.reCheckImageList(scannedAlbums);
                        galleryItems = generateHeaderIds(allPhotoitems);
                        Collections.sort(galleryItems, new HeaderIdComparator());
                        albumList = scannedAlbums;
                    } else {
                        galleryItems = null;
                        albumList = scannedAlbums;

                        // Checks run in order: forceRescan wins; otherwise a stored timeout flag
                        // prevents a rescan; otherwise a last finish more than 604800000 ms (seven
                        // days) ago forces one. Example: finished eight days ago with no timeout
                        // since, rescan; finished eight days ago but timed out since, no rescan.
                        boolean isNeedReScan = false;
                        if (PhotoScanActivity.this.forceRescan) {
                            isNeedReScan = true;
                        } else if (PreferenceHelper.getBoolean("clean_pref_key_is_scan_time_out", false)) {
                            Logger.logDebug("astools", "timeout is true 不重新scan, isNeedReScan no: ");
                        } else if (System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_last_photo_scan_finish_time", 0L) > 604800000) {
                            Logger.logDebug("astools", "isNeedReScan 大于7天: ");
                            isNeedReScan = true;
                        } else if (!PreferenceHelper.getBoolean("clean_pref_key_is_scan_time_out", false) && PreferenceHelper.getLong("clean_pref_key_last_photo_scan_finish_time", 0L) == 0) {
                            Logger.logDebug("astools", "isNeedReScan 不是timeout， 并且没有完成比较: ");
                            isNeedReScan = true;
                        }
                        if (isNeedReScan) {
                            SimilarImageUtils.clearOnlyCompared(PhotoScanActivity.this.getApplicationContext());
                        }

                        // Read after any clearOnlyCompared call, so a rescan works from what that
                        // call leaves stored.
                        List<MediaItem> savedSimilar = SimilarImageUtils.getAllSimilarList(PhotoScanActivity.this.getApplicationContext());
                        List<MediaItem> previousCompared = SimilarImageUtils.getAllComparedImages(PhotoScanActivity.this.getApplicationContext());
                        Logger.logDebug("astools", " similarlistfromjson size: " + savedSimilar.size());
                        Logger.logDebug("astools", " previousCompared size: " + previousCompared.size());
                        Logger.logDebug("astools", " allCurrentImageList size: " + allCurrentImageList.size());
                        int savedSimilarSize = savedSimilar.size();

                        // A stored similar list means an earlier comparison ran, so only images
                        // not yet compared are matched now.
                        if (savedSimilarSize > 0) {
                            Logger.logDebug("astools", " initData similarlistfromjson not first: ");
                            boolean findNotExist = false;
                            ListIterator<MediaItem> listIterator = savedSimilar.listIterator();
                            while (listIterator.hasNext()) {
                                MediaItem savedItem = listIterator.next();
                                // Stored items no longer on the device are removed and their
                                // cached bitmaps evicted; the list is saved again only when
                                // something was removed.
                                if (!allCurrentImageList.contains(savedItem)) {
                                    BitmapMemoryCache.getInstance().removeValueFromCache(savedItem.getFilePath());
                                    ScaledBitmapCache.getInstance().removeValueFromCache(savedItem.getFilePath());
                                    listIterator.remove();
                                    findNotExist = true;
                                }
                            }
                            if (findNotExist) {
                                SimilarImageUtils.saveAllList(PhotoScanActivity.this.getApplicationContext(), savedSimilar, SimilarImageUtils.KEY_SIMILAR);
                            }
                            findNotExist = false;
                            ListIterator<MediaItem> listIterator2 = previousCompared.listIterator();
                            while (listIterator2.hasNext()) {
                                MediaItem comparedItem = (MediaItem) listIterator2.next();
                                if (!allCurrentImageList.contains(comparedItem)) {
                                    BitmapMemoryCache.getInstance().removeValueFromCache(comparedItem.getFilePath());
                                    ScaledBitmapCache.getInstance().removeValueFromCache(comparedItem.getFilePath());
                                    listIterator2.remove();
                                    findNotExist = true;
                                }
                            }
                            if (findNotExist) {
                                SimilarImageUtils.saveComparedList(PhotoScanActivity.this.getApplicationContext(), previousCompared, 0);
                            }
                            // Example: 500 current images with 480 already compared gives 20 new
                            // ones, and the progress total shows 20.
                            List<MediaItem> newAdds = new ArrayList<>();
                            Iterator<MediaItem> it = allCurrentImageList.iterator();
                            while (it.hasNext()) {
                                MediaItem item = (MediaItem) it.next();
                                if (!previousCompared.contains(item)) {
                                    newAdds.add(item);
                                }
                            }
                            Logger.logDebug("astools", "newadd Size after cancel or timeout: " + newAdds.size());
                            if (newAdds.size() > 0) {
                                Logger.logDebug(LOG_TAG, "mainpage_new_add_scan_similar");
                                PhotoScanActivity.this.totalPhotoCount = newAdds.size();
                                PhotoScanActivity.this.uiHandler.sendEmptyMessage(2);
                                // After clearAll, the new images are matched against the whole
                                // current list, and the stored similar list is read again to
                                // include the new groups.
                                SimilarImageUtils.clearAll();
                                SimilarImageUtils.generateHeaderIdForNewSimilar(PhotoScanActivity.this.getApplicationContext(), newAdds, allCurrentImageList, true, PhotoScanActivity.this.totalPhotoCount);
                                savedSimilar = SimilarImageUtils.getAllSimilarList(PhotoScanActivity.this.getApplicationContext());
                            }
                            // generateSimilarAlbumForJson fills similarList and returns the
                            // albums; no gallery items are produced on this path.
                            similarList = new ArrayList<>();
                            albumList = SimilarImageUtils.generateSimilarAlbumForJson(similarList, savedSimilar);

                            Logger.logDebug("astools", " similarList size: " + similarList.size());
                            galleryItems = null;
                        } else {
                            // First full comparison: any old timeout flag is cleared and every
                            // current image counts toward the total.
                            PreferenceHelper.putBoolean("clean_pref_key_is_scan_time_out", false);
                            PhotoScanActivity.this.totalPhotoCount = allCurrentImageList.size();
                            Logger.logDebug("astools", " initData TOTAL_PHOTO_EVENT totalPhoto size first: " + PhotoScanActivity.this.totalPhotoCount);
                            PhotoScanActivity.this.uiHandler.sendEmptyMessage(2);

                            // The returned list is this.similarResult itself, not a copy.
                            similarList = PhotoScanActivity.this.buildSimilarGroups(allCurrentImageList);
                            Collections.sort(similarList, new HeaderIdComparator());

                            if (similarList.size() <= 0) {
                                Logger.logDebug("astools", " initData TOTAL_PHOTO_EVENT 2: ");
                                Logger.logDebug(LOG_TAG, "mainpage_first_scan_similar_not_found");
                                galleryItems = generateHeaderIds(allPhotoitems);
                                Collections.sort(galleryItems, new HeaderIdComparator());
                            } else {
                                Logger.logDebug("astools", " initData TOTAL_PHOTO_EVENT 1: " + similarList.size());
                                Logger.logDebug(LOG_TAG, "mainpage_first_scan_similar_found");
                                // Clearing similarList also empties similarResult;
                                // generateSimilarAlbumForJson then refills it from the list
                                // buildSimilarGroups just stored.
                                similarList.clear();
                                Logger.logDebug("astools", " initData TOTAL_PHOTO_EVENT 1_1: " + similarList.size());
                                galleryItems = null;
                                albumList = SimilarImageUtils.generateSimilarAlbumForJson(similarList, SimilarImageUtils.getAllSimilarList(PhotoScanActivity.this.getApplicationContext()));
                                Logger.logDebug("astools", " initData TOTAL_PHOTO_EVENT 1_2: " + similarList.size());
                            }
                        }
                        int compared_size = SimilarImageUtils.getAllComparedImages(PhotoScanActivity.this.getApplicationContext()).size();
                        int all_size = allCurrentImageList.size();
                        Logger.logDebug("astools", " initData compare finish compared_size: " + compared_size + ", all_size: " + all_size);
                        // The finish time is stored only when every current image has been
                        // compared. A cancelled or timed-out run leaves it untouched, so the next
                        // launch takes the incremental branch instead of restarting. A finished
                        // run also clears an earlier timeout, so the seven-day rescan applies again.
                        if (compared_size == all_size) {
                            Logger.logDebug(LOG_TAG, "scan photo compare finish not timeout.");
                            PreferenceHelper.putBoolean("clean_pref_key_is_scan_time_out", false);
                            PreferenceHelper.putLong("clean_pref_key_last_photo_scan_finish_time", System.currentTimeMillis());
                        }
                    }
                    // photos carries the gallery items, selected the matched items and albumList
                    // the folder or group albums for message 1.
                    ScanResult scanResult = new ScanResult();
                    scanResult.setType(0);
                    scanResult.setSize(totalSize);
                    scanResult.photos = galleryItems;
                    scanResult.selected = similarList;
                    scanResult.setAlbumList(albumList);
                    Message msg = Message.obtain();
                    msg.obj = scanResult;
                    msg.what = 1;
                    PhotoScanActivity.this.uiHandler.sendMessage(msg);
                } else {
                    // Zero total size: an empty message 1 makes the handler show a toast and
                    // finish.
                    PhotoScanActivity.this.uiHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // A failed row leaves the cursor open; closing an already closed one does nothing.
                if (imagesCursor != null) {
                    imagesCursor.close();
                }
                PhotoScanActivity.this.uiHandler.sendEmptyMessage(1);
                Logger.logDebug("astools", "Gallery init data Exception: " + e.getMessage());
            }
            // Reached after both success and exception, ending the TimeoutThread loop.
            PhotoScanActivity.this.scanFinished = true;
        }
    }

    /**
     * Orders items by ascending header id kept in dateAdded; it compares rather than subtracts, so
     * large long values cannot overflow the int result.
     */
    public class HeaderIdComparator implements Comparator<MediaItem> {

        @Override
        public int compare(MediaItem src, MediaItem target) {
            if (src.dateAdded < target.dateAdded) {
                return -1;
            }
            if (src.dateAdded == target.dateAdded) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * For each not-yet-grouped item, asks getSimilarList for matches; a match list of two or more
     * becomes a numbered group of copied items. Progress is posted per item, and at the end the
     * groups and the compared set with the seconds spent are stored, which the scan thread uses to
     * decide whether the comparison finished.
     */
    public final List<MediaItem> buildSimilarGroups(List<MediaItem> mediaItems) {
        this.compareStartTime = System.currentTimeMillis();
        this.progressCount = 0;
        List<MediaItem> groupedItems = this.similarResult;
        Set<MediaItem> compared = this.comparedSet;
        groupedItems.clear();
        compared.clear();

        List<Album> similarAlbums = new ArrayList<>();
        long headerId = 1;
        for (MediaItem item : mediaItems) {
            if (SimilarImageUtils.stopSimilarMatch) {
                break;
            }
            // Items already placed in a group are skipped; since similarResult holds fresh copies,
            // this relies on how MediaItem defines equality.
            if (PhotoScanActivity.this.similarResult.contains(item)) {
                continue;
            }
            List<MediaItem> matches = SimilarImageUtils.getSimilarList(item, mediaItems, PhotoScanActivity.this.totalPhotoCount);
            // Example: the first qualifying item gives group 1, the next gives group 2, and every
            // copy in a group carries that number in dateAdded.
            if (matches.size() >= 2) {
                Album similarAlbum = new Album();
                String similarName = String.format(getString(R.string.title_group), headerId);
                similarAlbum.setName(similarName);
                Iterator<MediaItem> it = matches.iterator();
                while (it.hasNext()) {
                    MediaItem match = it.next();
                    compared.add(match);
                    // Copies keep the group number and group name off the scanned originals, which
                    // still hold their folder data.
                    MediaItem similarFile = new MediaItem();
                    similarFile.dateAdded = headerId;
                    similarFile.setFilePath(match.getFilePath());
                    similarFile.setAlbumName(similarName);
                    similarFile.setName(match.getName());
                    similarFile.setChecked(false);
                    similarFile.setId(match.getId());
                    similarFile.extra = match.extra;
                    similarFile.height = match.height;
                    similarFile.dateModified = match.dateModified;
                    similarFile.type = match.type;
                    similarFile.bucketName = match.bucketName;
                    similarFile.title = match.title;
                    similarFile.thumbnailUri = match.thumbnailUri;
                    similarFile.thumbnailPath = match.thumbnailPath;
                    similarFile.setSize(match.getSize());
                    groupedItems.add(similarFile);
                    similarAlbum.addImageFile(similarFile);
                }
                similarAlbums.add(similarAlbum);
                headerId += 1;
            }
            // Checked again so an item whose matching was cut off by a cancel is not counted as
            // compared.
            if (SimilarImageUtils.stopSimilarMatch) {
                break;
            }
            compared.add(item);
            PhotoScanActivity.this.progressCount++;
            PhotoScanActivity.this.uiHandler.sendEmptyMessage(3);
        }
        // The stored similar list is replaced only when a group was found.
        if (similarAlbums.size() > 0) {
            List<MediaItem> allList = SimilarImageUtils.getAllImageFileList(similarAlbums);
            SimilarImageUtils.saveAllList(getApplicationContext(), allList, SimilarImageUtils.KEY_SIMILAR);
        }
        long compareEndTime = System.currentTimeMillis();
        // Example: 95400 ms spent gives 95 seconds, as the division truncates.
        long spendTime = (compareEndTime - this.compareStartTime) / 1000L;
        SimilarImageUtils.saveComparedList(getApplicationContext(), compared, spendTime);
        return this.similarResult;
    }

    /**
     * Lets the screen sleep whenever the activity is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * After a scan, re-binds every built grid so changes made while away are shown; during a scan
     * it keeps the screen on instead.
     */
    @Override
    public void onResume() {
        if (!this.scanning) {
            if (this.galleryAdapter != null) {
                this.galleryAdapter.notifyAllSectionsDataSetChanged();
            }
            if (this.dupAdapter != null) {
                this.dupAdapter.notifyAllSectionsDataSetChanged();
            }
            if (this.similarAdapter != null) {
                this.similarAdapter.notifyAllSectionsDataSetChanged();
            }
            if (this.maybeSimilarAdapter != null) {
                this.maybeSimilarAdapter.notifyAllSectionsDataSetChanged();
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();
    }

    /**
     * No menu item is handled here; each selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Polls every 300 ms until scanFinished; if 240000 ms (four minutes) pass since scanStartTime
     * first, it records a timeout and sends message 4.
     */
    public class TimeoutThread extends Thread {
        @Override
        public void run() {
            while (!PhotoScanActivity.this.scanFinished) {
                if (System.currentTimeMillis() - PhotoScanActivity.this.scanStartTime <= 240000) {
                    SystemClock.sleep(300);
                } else {
                    // The stored flag makes the next scan skip a rescan and keep the partial
                    // compared list, so it continues incrementally.
                    PreferenceHelper.putBoolean("clean_pref_key_is_scan_time_out", true);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    PhotoScanActivity.this.uiHandler.sendMessage(msg);
                    Logger.logDebug("astools", "TimeoutThread timeout to cancel.");
                    Logger.logDebug(LOG_TAG, "scan photo timeout.");
                    return;
                }
            }
        }
    }

    /**
     * Drops albums whose image list is null or has at most one entry, then map keys whose list is
     * null or has at most one item. Example: a group left with a single photo is removed from
     * both.
     */
    public final void removeSingleGroups(Map<Long, ArrayList<MediaItem>> map, List<Album> albumList) {
        if (map != null && albumList != null) {
            ListIterator<Album> listIterator = albumList.listIterator();
            while (listIterator.hasNext()) {
                Album album = (Album) listIterator.next();
                if (album.getImagePaths() == null || album.getImagePaths().size() <= 1) {
                    listIterator.remove();
                }
            }
            Iterator<Long> it = map.keySet().iterator();
            while (it.hasNext()) {
                long key = it.next();
                if (map.get(key) == null || map.get(key).size() <= 1) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes the item, by equality, from every group list and album, then drops albums and keys
     * that became empty and re-binds the adapter. Unlike removeSingleGroups the threshold is zero,
     * so a group with one photo left stays visible.
     */
    public final void updateUiOnRemove(MediaItem imageFile, Map<Long, ArrayList<MediaItem>> map, List<Album> albumList, PhotosAdapter adapter) {
        Logger.logDebug("astools", "updateUiOnRemoveImage OnRemoveImage: " + imageFile.getFilePath());
        Logger.logDebug("astools", "updateUiOnRemoveImage OnRemoveImage updateImageMap values() size: " + map.values().size());
        if (adapter != null) {
            // This loop assumes every map value is a non-null list.
            for (Long key : map.keySet()) {
                if (map.get(key).remove(imageFile)) {
                    Logger.logDebug("astools", "updateUiOnRemoveImage photosAdpater OnRemoveImage updateImageMap removed: " + imageFile.getFilePath());
                }
            }
            for (Album album : albumList) {
                if (!(album == null || album.getImagePaths() == null)) {
                    album.getImagePaths().remove(imageFile);
                }
            }

            ListIterator<Album> listIterator = albumList.listIterator();
            while (listIterator.hasNext()) {
                Album album = listIterator.next();

                if (album.getImagePaths() == null || album.getImagePaths().size() <= 0) {
                    listIterator.remove();
                }
            }
            Iterator<Long> it = map.keySet().iterator();
            while (it.hasNext()) {
                long key = it.next();
                if (map.get(key) == null || map.get(key).size() == 0) {
                    it.remove();
                }
            }
            Logger.logDebug("astools", "updateUiOnRemoveImage OnRemoveImage updateImageMap size after remove: " + map.size());
            adapter.notifyAllSectionsDataSetChanged();
        }
    }


    /**
     * Stopping is cooperative: stopSimilarMatch ends the comparison loop, while the interrupt is
     * sent as well.
     */
    public final void stopAllThreads() {
        SimilarImageUtils.stopSimilarMatch = true;
        if (this.scanThread != null && this.scanThread.isAlive()) {
            try {
                Logger.logDebug("astools", LOG_TAG+" stopAllThread");
                this.scanThread.interrupt();
            } catch (Exception e) {
                Logger.logDebug("astools", LOG_TAG+" stopAllThread exception: " + e.getMessage());
            }
        }
        this.scanFinished = true;
        this.scanning = false;
        // SystemClock.sleep defers interrupts, so the timeout loop actually ends because
        // scanFinished was set above.
        if (this.timeoutThread != null && this.timeoutThread.isAlive()) {
            try {
                this.timeoutThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A press too soon after setup is ignored. Otherwise it stops matching and, for
     * non-subscribers with results, shows an AdMob interstitial first, then a loaded Facebook one;
     * in those cases the activity closes when the ad is dismissed rather than here.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - openTime < 2000) return;
        Logger.logDebug("astools", LOG_TAG+" onBackPressed");
        backPressed = true;
        SimilarImageUtils.stopSimilarMatch = true;
        if (!BillingHelper.isSubscriptionValidity() && contentItems != null && contentItems.size() > 0 && !TextUtils.isEmpty(adIdPrimary)) {
            if (AdManager.admob_show_interstitial(this, currentAdId)) return;
        }
        if (!BillingHelper.isSubscriptionValidity() && contentItems != null && contentItems.size() > 0 && fbInterstitialAd != null && !fbInterstitialAd.isAdInvalidated() && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Stops both workers, releases the Facebook ad, empties the ad queues and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        Logger.logDebug("astools", LOG_TAG+" onDestroy");
        super.onDestroy();
        stopAllThreads();
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (adIdQueue != null) {
            adIdQueue.clear();
        }
        if (fbIdQueue != null) {
            fbIdQueue.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Super calls can only be made from the instance's own methods, so this private method is what
     * performSuperBackPressed reaches.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

}
