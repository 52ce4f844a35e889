/*
 * Shows the images of the album held by the application object in a grid, and tapping one opens it
 * in the gallery together with a similarity grouping map built from the same list. Selection lives
 * in each MediaItem's checked flag, so counts and sizes are recomputed by scanning the list rather
 * than stored. A removal takes the checked items out of the list, shows a non-cancelable progress
 * dialog and runs ImagesRemoveTask on a new thread. Messages of kind 2 that reach the handler
 * refresh the grid, close the screen once the list is empty and dismiss the dialog. EventBus
 * removal events take single items out of the list and rebuild the grouping map.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.FileSizeUtils;
import app.util.Logger;

import app.booster.callback.ImagesRemoveTask;
import app.photo.ui.ImageBrowserAdapter;
import app.photo.ui.RecycleProgressDialog;
import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.model.storage.MediaItemHolder;
import app.gallery.similar.SimilarImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.ThreadMode;

public class ImagesActivity extends app.booster.callback.BaseActivity {
    /**
     * Set at the end of onCreate setup; onBackPressed compares against it to drop presses in the
     * first 1000 ms.
     */
    public long createdTime;
    public ApplicationEx app;
    /**
     * Rebuilt from images on every event removal, so gallery opening always groups the current
     * list.
     */
    public Map<Long, ArrayList<MediaItem>> imageGroups;


    public List<MediaItem> images = null;
    public ImageBrowserAdapter adapter = null;
    public GridView gridView = null;

    public RecycleProgressDialog progressDialog;
    /**
     * Messages from the removal path come through this handler, which forwards them to
     * handleMessage on this activity.
     */
    public Handler handler = new ImageHandler(this);

    public static class ImageHandler extends Handler {
        /**
         * Held weakly, so a message still in the queue does not keep a destroyed activity
         * reachable; a cleared reference just drops the message.
         */
        public WeakReference<ImagesActivity> activityRef;

        public ImageHandler(ImagesActivity activity) {
            activityRef = new WeakReference<ImagesActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ImagesActivity activity = activityRef.get();
            if (activity != null) {
                // Skips delivery to an activity that is already closing; handleMessage repeats
                // this check for direct callers.
                if (activity.isFinishing()) {
                    return;
                }
                activity.handleMessage(message);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            MediaItem item = (MediaItem) adapter.getItem(position);


            SimilarImageUtils.openInGallery(getApplicationContext(), imageGroups, item);
            Logger.logDebug("2023_wp_ImagesActivity", "ImagesPage_itemclick_to_view");

            Logger.logDebug("astools", " onItemClick: " + item.getFilePath() + ", position: " + position);
        }
    };


    /**
     * Example: of 3 items, 2 checked with sizes 1000 and 500 give "2 items selected", the
     * formatted size of 1500, and the unchecked box since 2 differs from 3.
     */
    public final void updateSelectionUi() {
        int selectedCount = countSelected();

        long selectedSize = 0;
        for (MediaItem item : images) {
            if (item.isChecked()) {
                selectedSize += item.getSize();
            }
        }

        ((TextView) findViewById(R.id.select_num)).setText(selectedCount + " " + getResources().getString(R.string.items_selected));
        ((TextView) findViewById(R.id.select_size)).setText(FileSizeUtils.valueToDiskSize(selectedSize));
        ((TextView) findViewById(R.id.check_all)).setBackgroundResource(selectedCount == images.size() && selectedCount != 0 ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off);

    }

    public final int countSelected() {
        int selected = 0;
        for (MediaItem item : images) {
            if (item.isChecked()) {
                selected++;
            }
        }
        return selected;
    }

    public void handleMessage(Message message) {
        if (isFinishing()) {
            return;
        }

        switch (message.what) {
            // Sent once the selected images have been removed
            case 2:
                // The adapter is only non-null once onCreate has run, so this guard also covers a
                // message that arrives earlier.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    updateSelectionUi();
                }
                if (images != null && images.size() == 0) {
                    finish();
                }


                // Dismissed also when finish() ran just above, so its window does not leak.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logDebug("astools", "User_path_ ImagesActivity oncreate: ");
        setContentView(R.layout.activity_image_browser);

        app = (ApplicationEx) getApplication();
        Album browserAlbum = app.getBrowserAlbum();

        images = browserAlbum != null ? browserAlbum.getImagePaths() : new ArrayList<MediaItem>();
        Logger.logDebug("astools", " contents size: " + images.size());

        imageGroups = SimilarImageUtils.generateMap(images);

        adapter = new ImageBrowserAdapter(this, images);

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        createdTime = System.currentTimeMillis();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (browserAlbum != null) {
            ((TextView) findViewById(R.id.txt_result_title)).setText(browserAlbum.getName());
        }

        findViewById(R.id.check_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list counts as fully selected (0 == 0), so it takes the uncheck branch.
                // Example: 2 of 3 checked leads to checking all 3.
                if (countSelected() == images.size()) {
                    for (MediaItem item : images) {
                        item.setChecked(false);
                    }
                } else {
                    for (MediaItem item : images) {
                        item.setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectionUi();
            }
        });

        findViewById(R.id.bottom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> selected = new ArrayList<>();
                for (MediaItem item : images) {
                    if (item.isChecked()) {
                        selected.add(item);
                    }
                }
                // Collected first and removed in a second pass so the list is not changed while
                // the first loop iterates over it.
                for (MediaItem item : selected) {
                    images.remove(item);
                }

                // With nothing checked the removal loop above did nothing, so only the toast is
                // shown.
                if (selected.size() == 0) {
                    Toast.makeText(ImagesActivity.this, R.string.select_one_file, Toast.LENGTH_LONG).show();
                } else {
                    Logger.logDebug("2023_wp_ImagesActivity", "ImagesPage_bottomclick_to_remove");
                    // Non-cancelable so the user cannot dismiss it while the background thread is
                    // still working; show is skipped on a closing activity to avoid attaching a
                    // window to it.
                    progressDialog = new RecycleProgressDialog(ImagesActivity.this, 2);
                    progressDialog.setCancelable(false);
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                    Thread thread = new Thread(new ImagesRemoveTask(ImagesActivity.this, selected));
                    thread.start();
                }
            }
        });

        updateSelectionUi();
        // Both the remove button and the select-all row start hidden, even though their listeners
        // are wired above.
        findViewById(R.id.bottom_button).setVisibility(View.GONE);
        findViewById(R.id.ll_selectall).setVisibility(View.GONE);

        // Registration is guarded so a second onCreate path cannot register twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Logger.logDebug("2023_wp_ImagesActivity", "ImagesPage_start");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logDebug("astools", "User_path_ ImagesActivity onResume: ");
        // Redraws the grid each time the screen returns to the foreground; null only before
        // onCreate finished.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, so the list and adapter are touched from the same thread as
     * the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(final MediaItemHolder mediaItemEventHolder) {
        final MediaItem item = mediaItemEventHolder.item;
        Logger.logDebug("astools", "ImagesActivity OnRemoveImage: " + item.getFilePath());

        Logger.logDebug("astools", "OnRemoveImage contents size: " + images.size());
        if (null != images) {
            images.remove(item);
            Logger.logDebug("astools", "OnRemoveImage contents size after remove: " + images.size());
            imageGroups = SimilarImageUtils.generateMap(images);


            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering is wrapped so a failure here is only printed and does not break the
        // activity's teardown.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignore back presses during the first second after creation
        if (System.currentTimeMillis() - createdTime < 1000) {
            return;
        }
        super.onBackPressed();
    }
}
