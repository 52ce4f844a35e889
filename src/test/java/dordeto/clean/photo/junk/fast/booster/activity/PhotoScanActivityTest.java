/*
 * Runs PhotoScanActivity against a MediaStoreProvider registered under the MediaStore authority,
 * with OpenCV calls going through the configured shadows. Five PNGs drawn by scene are written to
 * disk and inserted into MediaStore. Two byte-identical copies must form the one duplicate group,
 * and a shifted, marked variant of another scene the one similar group. An unrelated scene belongs
 * to no group. Native graphics mode makes the Canvas drawing and PNG encoding produce real pixels.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.model.storage.MediaItem;

import dordeto.clean.photo.junk.fast.booster.R;
import host.MediaStoreProvider;
import host.ShadowOpenCVLoader;
import host.ShadowOpenCVUtils;

/**
 * The scan job: photos on the storage and in MediaStore end up in the duplicate, similar and
 * maybe-similar tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowOpenCVLoader.class, ShadowOpenCVUtils.class}, instrumentedPackages = "org.opencv.android")
public class PhotoScanActivityTest {

    /**
     * A picture of coloured shapes on a gradient; shift moves it, mark adds a white spot.
     */
    static Bitmap scene(long seed, int shift, boolean mark) {
        // The same seed yields the same random sequence, so equal seeds with equal shift and mark
        // give identical pictures.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Random random = new Random(seed);
        Paint paint = new Paint();
        // Or-ing with 0xff000000 forces full alpha on the two random gradient colours.
        paint.setShader(new LinearGradient(0, 0, 400, 300, 0xff000000 | random.nextInt(), 0xff000000 | random.nextInt(), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 400, 300, paint);
        paint.setShader(null);
        // Moves everything drawn after this point by (shift, shift / 2), so 12 gives (12, 6); the
        // gradient drawn before it stays in place.
        canvas.translate(shift, shift / 2f);
        for (int i = 0; i < 60; i++) {
            paint.setColor(0xff000000 | random.nextInt());
            // Random values are drawn in the same order whatever shift and mark are, so both burst
            // pictures get the same shapes.
            int x = random.nextInt(400), y = random.nextInt(300), s = 10 + random.nextInt(100);
            if (i % 2 == 0) {
                // Even steps draw rectangles half as tall as wide plus 5 px, and odd steps draw
                // circles.
                canvas.drawRect(x, y, x + s, y + s / 2f + 5, paint);
            } else {
                canvas.drawOval(x, y, x + s, y + s, paint);
            }
        }
        if (mark) {
            paint.setColor(Color.WHITE);
            // The white spot is drawn under the same translation, so it moves with the shapes.
            canvas.drawOval(40, 30, 90, 80, paint);
        }
        return bitmap;
    }

    // Parent folders are created first; the PNG is written lossless, then a matching MediaStore
    // row is inserted.
    static void put(Application app, File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // DATE_MODIFIED is in seconds and DATE_TAKEN in milliseconds, both taken from the file's
        // timestamp.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        // Every photo goes into bucket "1", named Camera.
        values.put(MediaStore.Images.Media.BUCKET_ID, "1");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void copiesAndSimilarPhotosLandInTheirTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider before any insert, so put's inserts reach it through the content
        // resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        put(app, new File(camera, "copy1.png"), scene(1, 0, false));
        put(app, new File(camera, "copy2.png"), scene(1, 0, false));
        put(app, new File(camera, "burst1.png"), scene(2, 0, false));
        // Seed 2 again, shifted by 12 and marked: no longer identical to burst1, but still close.
        put(app, new File(camera, "burst2.png"), scene(2, 12, true));
        put(app, new File(camera, "other.png"), scene(3, 0, false));

        PhotoScanActivity scan = Robolectric.buildActivity(PhotoScanActivity.class).setup().get();
        // Allows up to 60 s of real time, because the scan runs on background threads.
        long end = System.currentTimeMillis() + 60000;
        while (scan.contentItems == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("1 groups", ((TextView) scan.findViewById(R.id.tv_dupcount)).getText().toString());
        assertEquals("1 groups", ((TextView) scan.findViewById(R.id.tv_simcount)).getText().toString());
        assertEquals("0 groups", ((TextView) scan.findViewById(R.id.tv_maybecount)).getText().toString());
        // Group ids start at 1, so 1L is the first and only group in each map.
        assertEquals(new HashSet<>(Arrays.asList("copy1.png", "copy2.png")), names(scan.dupMap.get(1L)));
        assertEquals(new HashSet<>(Arrays.asList("burst1.png", "burst2.png")), names(scan.similarMap.get(1L)));
    }

    // Collects names into a set, so the check ignores order.
    static Set<String> names(List<MediaItem> items) {
        Set<String> names = new HashSet<>();
        for (MediaItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
