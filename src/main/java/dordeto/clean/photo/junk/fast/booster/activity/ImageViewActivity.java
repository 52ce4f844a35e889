/*
 * Full-screen viewer that pages through image paths given in the launching intent and deletes the
 * shown image after confirmation. onCreate copies the "imgPathList" extra into imagePathList,
 * starts at the "position" extra, and only wires swipes and the bottom button when both are
 * present. A confirmed delete looks up the current path in a background task and passes the item
 * to SimilarImageUtils.removeImagelistWithPermission. Each MediaItemHolder event, received on the
 * main thread through EventBus, drops the matching path and sends message 3 through the weakly
 * held ActivityHandler. Message 3 lowers the count and shows a neighbouring image, or closes the
 * screen when none is left. imagePathList, currentPosition and availableImgCount are the shared
 * state that showCurrentImage reads.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.booster.callback.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.gallery.similar.SimilarImageUtils;
import app.model.storage.MediaItem;
import app.model.storage.MediaItemHolder;
import app.cache.ScaledBitmapCache;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.view.TouchImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageViewActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Starts disabled; it is enabled only when onCreate got both a position and a path array, and
     * again on cancel and on each removal event.
     */
    public Button bottomButton;
    public ConfirmDialog confirmDialog;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP x in onTouch.
     */
    public float downX;
    /**
     * Raw array from the intent; imagePathList is a mutable copy from which removed images are
     * dropped.
     */
    public String[] imagePaths;
    public TouchImageView imageView;
    public ArrayList<String> imagePathList;
    /**
     * Index into imagePathList; it is -1 when the intent has no "position" extra.
     */
    public int currentPosition = 0;
    /**
     * Set to the list size in onCreate and lowered by one for every message 3.
     */
    public int availableImgCount = 0;
    /**
     * Set in onCreate and used by onBackPressed to ignore back presses in the first second.
     */
    public long startTime;
    /**
     * ActivityHandler keeps only a weak reference, so a queued message does not hold the activity.
     */
    public Handler handler = new ActivityHandler(this);
    public TextView titleText;
    public TextView pathText;
    public TextView takenTimeText;
    public ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
            // Runs off the main thread on the path shown when the dialog was confirmed. If the
            // lookup fails, an empty list is passed on.
            final String confirmedPath = ImageViewActivity.this.imagePathList.get(ImageViewActivity.this.currentPosition);
            TaskExecutor.run(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MediaItem> items = new ArrayList<>();
                    // The path is captured before the task runs, so a swipe after confirming does
                    // not change which image is removed.
                    MediaItem imgByPath = SimilarImageUtils.getImgByPath(ImageViewActivity.this.getApplicationContext(), confirmedPath);
                    if (imgByPath != null) {
                        items.add(imgByPath);
                        Logger.logDebug("astools", "delete image: " + imgByPath.getFilePath());
                    }
                    // Called even when the lookup failed, in which case the list is empty.
                    SimilarImageUtils.removeImagelistWithPermission(ImageViewActivity.this, items);
                    Logger.logDebug("2023_wp_ImageViewActivity", "ImageViewPage_bottom_click");
                }
            });
        }

        @Override
        public void onCancel() {
            // Cancelling re-enables the button so the user can try again.
            if (ImageViewActivity.this.bottomButton != null) {
                ImageViewActivity.this.bottomButton.setEnabled(true);
            }
        }
    };

    /**
     * Needs currentPosition to be a valid index into imagePathList. The title is one-based:
     * position 0 of 5 shows "(1/5)". Glide loads the file URI with a placeholder. The path and
     * time texts are updated only when the lookup finds the item, otherwise they keep their
     * previous values.
     */
    public final void showCurrentImage() {
        this.titleText.setText("(" + (this.currentPosition + 1) + "/" + this.availableImgCount + ")");
        Logger.logDebug("astools", "setImg_imgview");
        Glide.with(this).load(Uri.fromFile(new File(this.imagePathList.get(this.currentPosition)))).placeholder(R.drawable.gallery_default).fitCenter().into(this.imageView);
        MediaItem imgByPath = SimilarImageUtils.getImgByPath(getApplicationContext(), this.imagePathList.get(this.currentPosition));
        if (imgByPath != null) {
            this.pathText.setText(imgByPath.getFilePath());
            this.takenTimeText.setText(SimilarImageUtils.getTimeByMs(imgByPath.height));
        }
    }

    // Holds the activity weakly so pending messages do not keep it alive
    public static class ActivityHandler extends Handler {

        /**
         * Once the activity has been collected, get() returns null and messages are dropped.
         */
        public WeakReference<ImageViewActivity> activityRef;

        public ActivityHandler(ImageViewActivity imageViewActivity) {
            this.activityRef = new WeakReference<>(imageViewActivity);
        }

        @Override
        public void handleMessage(Message message) {
            ImageViewActivity imageViewActivity = this.activityRef.get();
            // Both a collected and a finishing activity make the message a no-op.
            if (imageViewActivity == null || imageViewActivity.isFinishing()) {
                return;
            }
            imageViewActivity.handleMessage(message);
        }
    }

    // what 2: set finished, what 3: an image was removed
    public void handleMessage(Message message) {
        if (isFinishing()) {
            return;
        }
        // Messages other than 2 and 3 are ignored.
        if (message.what != 2) {
            if (message.what != 3) {
                return;
            }
            // Every message 3 lowers the count by one. At zero the screen closes; otherwise it
            // steps back one position; at position 0 the next image has already moved into it.
            // Example: count 3 at position 2 becomes count 2 at position 1.
            this.availableImgCount--;
            if (this.availableImgCount == 0) {
                finish();
            } else {
                if (this.currentPosition > 0) {
                    this.currentPosition--;
                }
                showCurrentImage();
            }
        } else {
            // Message 2 only shows a confirmation toast; it does not touch the list or position.
            Toast.makeText(this, "Set successful.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.logDebug("astools", "ImageViewActivity onActivityResult requestCode: 3001, resultCode: " + resultCode);
        Logger.logDebug("astools", "intent: " + intent);
        if (intent != null && intent.getSerializableExtra("del_img") != null) {
            MediaItem mediaItem = (MediaItem) intent.getSerializableExtra("del_img");
            Logger.logDebug("astools", "data del_img: " + mediaItem.getFilePath());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_switcher);
        Logger.logDebug("astools", "User_path_ ImageViewActivity oncreate: ");
        // Registration is guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.availableImgCount = 0;
        this.currentPosition = 0;
        this.startTime = System.currentTimeMillis();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewActivity.this.onBackPressed();
            }
        });
        this.titleText = (TextView) findViewById(R.id.txt_result_title);
        this.imageView = findViewById(R.id.img_imgview);
        this.imageView.setOnTouchImageViewListener(new TouchImageView.TouchImageListener() {
            @Override
            public void onMove() {
                ImageViewActivity.this.imageView.getScrollPosition();
                ImageViewActivity.this.imageView.getZoomedRect();
                ImageViewActivity.this.imageView.getCurrentZoom();
                ImageViewActivity.this.imageView.isZoomed();
            }
        });
        this.bottomButton = findViewById(R.id.bottom_button);
        // Kept disabled until the intent data proves usable below.
        this.bottomButton.setEnabled(false);
        this.pathText = (TextView) findViewById(R.id.tv_title_path);
        this.takenTimeText = (TextView) findViewById(R.id.tv_takentime);
        this.downX = 0.0f;
        this.imagePaths = getIntent().getStringArrayExtra("imgPathList");
        // -1 marks a missing position; with it, or with a null path array, the screen shows no
        // image and the button stays disabled.
        this.currentPosition = getIntent().getIntExtra("position", -1);
        this.imagePathList = new ArrayList<>();
        if (this.currentPosition != -1) {
            if (this.imagePaths != null) {
                // Copied into an ArrayList so paths can later be removed one by one.
                Collections.addAll(this.imagePathList, this.imagePaths);
                this.availableImgCount = this.imagePathList.size();
                Logger.logDebug("astools", "currentPosition: " + this.currentPosition + ", imgPathList: " + this.availableImgCount);
                this.titleText.setText("(" + (this.currentPosition + 1) + "/" + this.availableImgCount + ")");
                // Indexes the array directly, so the position must lie within it.
                Logger.logDebug("astools", "cur img path: " + this.imagePaths[this.currentPosition]);
                // Swipe paging is attached only when the intent data is valid.
                this.imageView.setOnTouchListener(this);
                showCurrentImage();
                this.bottomButton.setEnabled(true);
                this.bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ImageViewActivity.this.isFinishing()) {
                            return;
                        }
                        // The current path is looked up again at click time; if no item is found,
                        // a toast is shown instead of the dialog.
                        if (SimilarImageUtils.getImgByPath(ImageViewActivity.this.getApplicationContext(), ImageViewActivity.this.imagePathList.get(ImageViewActivity.this.currentPosition)) != null) {
                            // While a dialog is open, further clicks do nothing.
                            if (ImageViewActivity.this.confirmDialog != null && ImageViewActivity.this.confirmDialog.isShowing()) {
                                return;
                            }
                            ImageViewActivity.this.confirmDialog = new ConfirmDialog(ImageViewActivity.this, ImageViewActivity.this.getResources().getString(R.string.txt_confirmdelete));
                            ImageViewActivity.this.confirmDialog.setListener(ImageViewActivity.this.confirmListener);
                            ImageViewActivity.this.confirmDialog.show();
                            return;
                        }
                        Toast.makeText(ImageViewActivity.this, R.string.select_one_file, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        Logger.logDebug("2023_wp_ImageViewActivity", "ImageViewPage_start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup is wrapped so that an exception in one step is only printed and does not
        // propagate out of onDestroy.
        try {
            if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                this.confirmDialog.dismiss();
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Trims the shared bitmap cache when the viewer closes.
            ScaledBitmapCache.getInstance().trimMemCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the button and handler can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MediaItemHolder mediaItemHolder) {
        // Both branches enable the button and send message 3, so each event lowers the count by
        // one whether or not a path matched.
        MediaItem mediaItem = mediaItemHolder.item;
        if (mediaItem != null) {
            Logger.logDebug("astools", "event OnRemoveImage: " + mediaItem.getFilePath());
            if (this.imagePathList != null && this.imagePathList.size() > 0) {
                // Only the first matching path is removed; breaking right after list.remove keeps
                // the iterator from being advanced over a list it did not modify, which would
                // throw.
                Iterator<String> pathIterator = this.imagePathList.iterator();
                while (true) {
                    if (!pathIterator.hasNext()) {
                        break;
                    }
                    String path = pathIterator.next();
                    if (path.equals(mediaItem.getFilePath())) {
                        this.imagePathList.remove(path);
                        break;
                    }
                }
            }
            this.bottomButton.setEnabled(true);
            this.handler.sendEmptyMessage(3);
            return;
        }
        this.bottomButton.setEnabled(true);
        this.handler.sendEmptyMessage(3);
    }

    @Override
    public void onBackPressed() {
        // Back presses within 1000 ms of onCreate are ignored.
        if (System.currentTimeMillis() - this.startTime < 1000) {
            return;
        }
        // The first back press closes an open confirm dialog; only a later one leaves the screen.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // A horizontal swipe of more than 300px moves to the previous or next image
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The 300 threshold is in raw pixels, not dp. Moving the finger right goes to the previous
        // image, moving it left goes to the next. Returning true consumes every touch.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getX();
        } else if (action == MotionEvent.ACTION_UP) {
            float x = motionEvent.getX();
            // Example: down at x 100 and up at 450 gives 350 > 300, so the previous image is
            // shown. The two checks cannot both hold for one gesture.
            if (x - this.downX > 300.0f) {
                if (this.currentPosition > 0) {
                    this.currentPosition--;
                    showCurrentImage();
                } else {
                    Toast.makeText(getApplication(), getString(R.string.txt_first), Toast.LENGTH_SHORT).show();
                }
            }
            if (this.downX - x > 300.0f) {
                // The upper bound comes from the current size of imagePathList, so removed paths
                // are never paged to.
                if (this.currentPosition < this.imagePathList.size() - 1) {
                    this.currentPosition++;
                    showCurrentImage();
                } else {
                    Toast.makeText(getApplication(), getString(R.string.txt_last), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }
}
