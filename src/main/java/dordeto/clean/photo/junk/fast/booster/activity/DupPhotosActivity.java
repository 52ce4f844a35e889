/*
 * Shows groups of duplicate photos passed in by the launching intent, and keeps the grid in step
 * as photos are removed. onCreate copies a map of photo groups and a list of albums out of the
 * intent extras, builds a three-column sticky-header grid over them and registers with EventBus.
 * Each MediaItemHolder event removes the carried photo from every group and album, drops any that
 * became empty and refreshes the adapter. The back key is ignored during the first second after
 * setup.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.booster.callback.BaseActivity;
import app.booster.callback.DupPhotosBackClickListener;
import app.booster.callback.DupPhotosItemAnimator;
import app.booster.callback.DupPhotosSpanSizeLookup;
import app.photo.ui.PhotosAdapter;
import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.model.storage.MediaItemHolder;
import app.util.Logger;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

public class DupPhotosActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public StickyHeaderGridLayoutManager gridLayoutManager;
    public PhotosAdapter adapter;
    /**
     * A concurrent map, so event() can remove keys while iterating over keySet: the key iterator
     * is weakly consistent and throws no ConcurrentModificationException.
     */
    public Map<Long, ArrayList<MediaItem>> imageMap = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so event() can remove albums inside a for-each, because the iterator
     * walks a snapshot taken when the loop starts.
     */
    public List<Album> albumList = new CopyOnWriteArrayList<>();

    /**
     * Set at the end of onCreate; onBackPressed measures its one-second guard from this time.
     */
    public long startTime;
    /**
     * Read from the "dupSetId" extra, -1 when the extra is absent, and shown in the title.
     */
    public int dupSetId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        Logger.d("astools", "User_path_ DupPhotosActivity oncreate: ");

        if (!OpenCVLoader.initDebug()) {
            Logger.d("astools", "dupPhotos OpenCVLoader.initDebug not init: ");
        }

        // The check avoids registering the same subscriber twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        dupSetId = getIntent().getIntExtra("dupSetId", -1);
        // Both collections are cleared first and filled only when both extras are present; if
        // either extra is missing, the grid is built over empty data.
        imageMap.clear();
        albumList.clear();
        if (getIntent().getSerializableExtra("dupAlbumList") != null &&
                getIntent().getSerializableExtra("dupImageMap") != null) {

            // The extras are cast to map and list types, and putAll and addAll copy their entries
            // into this activity's own collections.
            imageMap.putAll((Map<? extends Long, ? extends ArrayList<MediaItem>>) getIntent().getSerializableExtra("dupImageMap"));
            albumList.addAll((List<? extends Album>) getIntent().getSerializableExtra("dupAlbumList"));

            Logger.d("astools", "showGallery mAlbumList size: " + albumList.size());
            Logger.d("astools", "showGallery imageMap values size: " + imageMap.values().size());

            for (long key : imageMap.keySet()) {
                if (imageMap.get(key) == null) {
                    Logger.d("astools", "showGallery imageMap key null: " + key);
                    continue;
                }

                Logger.d("astools", "dupPhotoActivity showGallery imageMap key : " + key);
                Logger.d("astools", "dupPhotoActivity showGallery imageMap albumName: " +
                        imageMap.get(key).get(0).getAlbumName() + ", hearid: " +
                        imageMap.get(key).get(0).dateAdded);
            }

            for (Album item : albumList) {
                Logger.d("astools", "showGallery mAlbumList album name :" + item.getName()
                        + ", albumPath: " + item.path
                        + ", image size: " + item.getImagePaths().size());
            }
        }

        recyclerView = findViewById(R.id.recycler);

        // Three spans per row; the span size lookup decides how many spans each cell takes.
        gridLayoutManager = new StickyHeaderGridLayoutManager(3);
        gridLayoutManager.setHeaderBottomOverlapMargin(getResources().getDimensionPixelSize(R.dimen.dp6));
        gridLayoutManager.setSpanSizeLookup(new DupPhotosSpanSizeLookup(this));

        // The data is already complete from the intent, so every loading view is hidden at once.
        findViewById(R.id.loading_layout_photos).setVisibility(View.GONE);
        findViewById(R.id.tv_timehint).setVisibility(View.GONE);
        findViewById(R.id.laoding_progress).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.GONE);

        recyclerView.setItemAnimator(new DupPhotosItemAnimator(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter is built over imageMap and albumList, which event() later edits in place
        // before calling notifyAllSectionsDataSetChanged.
        adapter = new PhotosAdapter(this, imageMap, albumList,
                recyclerView, 0);
        recyclerView.setAdapter(adapter);

        adapter.notifyAllSectionsDataSetChanged();

        startTime = System.currentTimeMillis();

        findViewById(R.id.img_back).setOnClickListener(new DupPhotosBackClickListener(this));
        TextView txt_result_title = (TextView) findViewById(R.id.txt_result_title);
        // Fills the title template with dupSetId and the group count as a string, e.g. dupSetId 2
        // with 5 map entries passes 2 and "5".
        txt_result_title.setText(String.format(
                getString(R.string.txt_groupsetcount), dupSetId, String.valueOf(imageMap.size())));
    }

    /**
     * Delivered on the main thread, so the collection edits and the adapter refresh both run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MediaItemHolder mediaItemHolder) {
        MediaItem item = mediaItemHolder.item;
        Logger.d("astools", "DupPhotosActivity OnRemoveImage: " + item.getFilePath());

        Logger.d("astools", "DupPhotosActivity OnRemoveImage imageMap values() size: " + imageMap.values().size());

        // Does nothing until onCreate has created the adapter.
        if (adapter != null) {
            for (long key : imageMap.keySet()) {
                if (imageMap.get(key).remove(item)) {
                    Logger.d("astools", "DupPhotosActivity OnRemoveImage imageMap removed: " + item.getFilePath());
                }
            }

            for (Album album : albumList) {
                if (album != null && album.getImagePaths() != null) {
                    if (album.getImagePaths().remove(item)) {
                        Logger.d("astools", "DupPhotosActivity OnRemoveImage mAlbumList remove: " + item.getFilePath());
                    }
                }
            }

            // Pruning runs only after all removals: a group or album with one photo left stays,
            // and one whose last photo was just removed is dropped, so no empty section remains.
            for (Album album : albumList) {
                if (album.getImagePaths() == null || album.getImagePaths().size() <= 0) {
                    albumList.remove(album);
                }
            }

            for (long key : imageMap.keySet()) {
                if (imageMap.get(key) == null || imageMap.get(key).size() == 0) {
                    imageMap.remove(key);
                }
            }

            Logger.d("astools", "DupPhotosActivity OnRemoveImage imageMap size after remove: " + imageMap.size());
            adapter.notifyAllSectionsDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses within 1000 ms of setup are swallowed; at 999 ms nothing happens, and at
        // 1000 ms normal back handling runs.
        if ((System.currentTimeMillis() - startTime) < 1000) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return to the foreground so that any change to the collections since
        // the last refresh is drawn.
        if (adapter != null) {
            adapter.notifyAllSectionsDataSetChanged();
        }
    }
}
