/*
 * setUp writes two zero-filled PNG files of 2048 and 4096 bytes into the app's external Pictures
 * folder. It also points SimilarImageUtils.backupDir at a .backup folder beside them and saves
 * both as the all-images list. The tests walk DupPhotosActivity to ImagesActivity to
 * ImageViewActivity, delete from the viewer into the Recycle folder, and recover or purge from
 * FileRecycleActivity. Background work is awaited with waitFor, which idles the main looper while
 * polling a condition.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.similar.SimilarImageUtils;
import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.model.storage.RecycleFileItem;
import app.util.FileOperations;
import app.util.FileSizeUtils;
import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Browse, delete and recycle-bin jobs, from the screens down to the files.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Set afresh by setUp before each test, together with the two files and their items.
     */
    Application app;
    File p1;
    File p2;
    List<MediaItem> items;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File pictures = new File(app.getExternalFilesDir(null), "Pictures");
        pictures.mkdirs();
        // A static field, so each test's Recycle folder lands under this app's external files dir.
        SimilarImageUtils.backupDir = app.getExternalFilesDir(null).getPath() + "/.backup/";
        p1 = write(new File(pictures, "p1.png"), 2048);
        p2 = write(new File(pictures, "p2.png"), 4096);
        items = new ArrayList<>();
        for (File file : Arrays.asList(p1, p2)) {
            MediaItem item = new MediaItem();
            item.setFilePath(file.getPath());
            item.setName(file.getName());
            item.setSize(file.length());
            // Ids 1 and 2 follow file order, p1 then p2.
            item.setId(items.size() + 1);
            item.dateAdded = 1;
            item.type = 1;
            items.add(item);
        }
        // Stores the two items under "list_allimgpath"; getImgByPath is checked against this data
        // after a delete.
        SimilarImageUtils.saveAllImagesList(app, items, 0, "list_allimgpath");
    }

    /**
     * Writes size zero bytes, so file.length() equals size exactly.
     */
    static File write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Fails after 10 s of wall-clock time; if interrupted while sleeping it returns without
     * checking done again. The final idle runs anything posted after done became true.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Down at downX and up at upX, both at y 50 and 100 ms apart; 50 then 400 is a 350 px move to
     * the right.
     */
    static void tap(View view, float downX, float upX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, upX, 50, 0));
    }

    @Test
    public void groupOpensItsPhotosAndAPhotoOpensFullScreenWithSwipes() {
        List<MediaItem> grouped = new ArrayList<>();
        // grouped is filled by generateSimilarAlbumForJson and then passed to generateDupMap.
        List<Album> albums = SimilarImageUtils.generateSimilarAlbumForJson(grouped, items, true);
        Intent intent = new Intent(app, DupPhotosActivity.class)
                .putExtra("dupAlbumList", (Serializable) albums)
                .putExtra("dupImageMap", (Serializable) SimilarImageUtils.generateDupMap(grouped))
                .putExtra("dupSetId", 1);
        DupPhotosActivity dup = Robolectric.buildActivity(DupPhotosActivity.class, intent).setup().visible().get();
        RecyclerView recycler = dup.findViewById(R.id.recycler);
        // Three adapter items: the "Group 1" label at position 0 and the two photos at 1 and 2.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("Group 1", text(recycler.findViewHolderForAdapterPosition(0).itemView, R.id.label));
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.grid_item_image).performClick();

        Intent next = shadowOf(dup).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), next.getComponent().getClassName());
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, next).setup().get();
        assertEquals("Group 1", text(images.getWindow().getDecorView(), R.id.txt_result_title));
        GridView grid = images.findViewById(R.id.grid);
        // Position 1 is p2, whose info line is its formatted size, a bar, then its name.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(FileSizeUtils.valueToDiskSize(4096) + " | p2.png", text(cell, R.id.image_info));
        grid.performItemClick(cell, 1, 0);

        // This start is read from the application shadow, not the ImagesActivity shadow.
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), full.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        View root = viewer.getWindow().getDecorView();
        // The title is the 1-based position over the count, so the second of two photos shows
        // (2/2).
        assertEquals("(2/2)", text(root, R.id.txt_result_title));
        assertEquals(p2.getPath(), text(root, R.id.tv_title_path));
        // A swipe to the right steps back one photo, from (2/2) to (1/2).
        tap(viewer.findViewById(R.id.img_imgview), 50, 400);
        assertEquals("(1/2)", text(root, R.id.txt_result_title));
        assertEquals(p1.getPath(), text(root, R.id.tv_title_path));
    }

    @Test
    public void deletedPhotoMovesIntoTheBinAndLeavesTheViewer() {
        // Opens the viewer directly on p1, position 0 of the two paths.
        Intent intent = new Intent(app, ImageViewActivity.class)
                .putExtra("imgPathList", new String[]{p1.getPath(), p2.getPath()})
                .putExtra("position", 0);
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        viewer.findViewById(R.id.bottom_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Waits for both the removal from disk and the title refresh, since neither happens
        // synchronously with the click.
        waitFor(() -> !p1.exists() && "(1/1)".equals(text(viewer.getWindow().getDecorView(), R.id.txt_result_title)));

        assertFalse(p1.exists());
        assertEquals("(1/1)", text(viewer.getWindow().getDecorView(), R.id.txt_result_title));
        assertEquals(p2.getPath(), text(viewer.getWindow().getDecorView(), R.id.tv_title_path));
        assertNull(SimilarImageUtils.getImgByPath(app, p1.getPath()));
        // Recycle holds one folder per date, each holding moved files named after the original
        // plus "_" plus a key.
        File[] dates = new File(SimilarImageUtils.backupDir + "Recycle").listFiles();
        File binned = dates[0].listFiles()[0];
        assertTrue(binned.getName().startsWith("p1.png_"));
        String key = binned.getName().substring("p1.png_".length());
        // getStorePath maps a date folder name and key back to the file's original path.
        assertEquals(p1.getPath(), FileOperations.getStorePath(app, dates[0].getName(), key));
    }

    @Test
    public void binListsPhotosThatRecoverToTheirPlaceOrGoForGood() throws Exception {
        List<File> photos = new ArrayList<>(Arrays.asList(p1, p2));
        // Adds 60 files of 16 bytes, so 62 photos go into the bin.
        for (int i = 0; i < 60; i++) {
            photos.add(write(new File(p1.getParentFile(), "q" + i + ".png"), 16));
        }
        for (File photo : photos) {
            // Moves files straight into the bin without going through any screen.
            FileOperations.moveToRecycle(app, photo);
        }
        // Grants MANAGE_EXTERNAL_STORAGE for this app's uid before the bin screen opens.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        FileRecycleActivity bin = Robolectric.buildActivity(FileRecycleActivity.class).setup().get();
        // adapter is null until the bin has finished loading.
        waitFor(() -> bin.adapter != null);
        ListView list = bin.findViewById(R.id.file_list);
        assertEquals(View.VISIBLE, bin.findViewById(R.id.list_layout).getVisibility());
        // All files were binned on the same date, so the list has a single date row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30", text(row, R.id.day_text));

        // Checks every stored name is the original name plus "_" plus its key, and ticks all
        // photos except p2.
        for (RecycleFileItem item : bin.groups.get(0).getFileContent()) {
            String key = FileOperations.keyOf(item);
            File original = new File(FileOperations.getStorePath(app, item.getDateString(), key));
            assertEquals(original.getName() + "_" + key, new File(item.getFilePath()).getName());
            item.setChecked(!original.equals(p2));
        }
        bin.findViewById(R.id.recover_all).performClick();
        // Recovering 61 photos runs off the UI thread, so the test waits for p1 to reappear and
        // the progress dialog to close.
        waitFor(() -> p1.exists() && !bin.progressDialog.isShowing());
        for (File photo : photos) {
            // The message is the file name, so a failing assertion names the photo; only p2 should
            // still be missing.
            assertEquals(photo.getName(), photo != p2, photo.exists());
        }

        // Ticks the first remaining item; with the others recovered it is p2, which the asserts
        // below confirm gone for good.
        bin.groups.get(0).getFileContent().get(0).setChecked(true);
        bin.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> bin.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(p2.exists());
        assertEquals(app.getString(R.string.no_recoverable), text(bin.getWindow().getDecorView(), R.id.empty_text));
        // No date folders remain in Recycle once the last file is purged.
        assertFalse(new File(SimilarImageUtils.backupDir + "Recycle").list().length > 0);
    }
}
