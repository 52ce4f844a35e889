/*
 * These tests cover how SimilarImageUtils groups similar photos, how it merges new photos into
 * saved groups, and how it purges old recycle-bin folders. Real files are written under the app
 * cache, because the utilities read files and shared preferences through the Robolectric
 * application. Static settings are reset before each test, since they persist across tests in the
 * JVM.
 */
package app.gallery.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.util.FileOperations;

@RunWith(RobolectricTestRunner.class)
public class SimilarImageUtilsTest {

    Context context;
    File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        // backupDir and stopSimilarMatch are static, so each test points the backup directory at
        // the cache and clears any stop left by an earlier test.
        SimilarImageUtils.backupDir = context.getCacheDir().getPath() + "/backup/";
        SimilarImageUtils.stopSimilarMatch = false;
    }

    /**
     * In these tests, dateAdded serves as the group header id and type as the tab.
     */
    static MediaItem item(File file, long headerId, int type) {
        MediaItem item = new MediaItem();
        item.setFilePath(file.getPath());
        item.setName(file.getName());
        // The mask keeps the id in 0 to 65535 and non-negative.
        item.setId(file.getName().hashCode() & 0xffff);
        item.dateAdded = headerId;
        item.type = type;
        item.thumbnailUri = "40";
        item.thumbnailPath = "30";
        return item;
    }

    File file(String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    @Test
    public void tabsTakeTheirTypeAndGroupsAreRenumberedByHeaderId() throws Exception {
        // Header ids are 5, 9 and 12, with types 2, 1 and 2. The tab for type 2 keeps headers 5
        // and 12, and these are renumbered in order to Group 1 and Group 2, with keys 1 and 2.
        List<MediaItem> content = Arrays.asList(
                item(file("a.png", "a"), 5, 2), item(file("b.png", "b"), 5, 2),
                item(file("c.png", "c"), 9, 1), item(file("d.png", "d"), 9, 1),
                item(file("e.png", "e"), 12, 2), item(file("f.png", "f"), 12, 2));
        List<MediaItem> similar = new ArrayList<>();
        // The similar list is passed in empty and filled by the call, and the map is then built
        // from it.
        List<Album> albums = SimilarImageUtils.generateSimilarAlbumForJson(similar, SimilarImageUtils.getListContent(context, content, 2), true);
        Map<Long, ArrayList<MediaItem>> map = SimilarImageUtils.generateDupMap(similar);

        assertEquals(2, albums.size());
        assertEquals("Group 1", albums.get(0).getName());
        assertEquals("Group 2", albums.get(1).getName());
        assertEquals(Arrays.asList(1L, 2L), new ArrayList<>(map.keySet()));
        assertEquals("e.png", map.get(2L).get(0).getName());
        assertEquals("Group 2", map.get(2L).get(1).getAlbumName());
    }

    @Test
    public void newPhotosJoinTheirSavedGroupOrFormTheNextOne() throws Exception {
        MediaItem a1 = item(file("a1.png", "same"), 0, 0);
        MediaItem a2 = item(file("a2.png", "same"), 0, 0);
        MediaItem a3 = item(file("a3.png", "same"), 0, 0);
        MediaItem b1 = item(file("b1.png", "other"), 0, 0);
        MediaItem b2 = item(file("b2.png", "other"), 0, 0);
        MediaItem lone = item(file("lone.png", "lone"), 0, 0);
        lone.thumbnailUri = "99";
        // a1 and a2 stand for a group already saved as Group 1, header 1 and type 1, and both are
        // stored as compared.
        for (MediaItem member : Arrays.asList(a1, a2)) {
            member.dateAdded = 1;
            member.type = 1;
            member.setAlbumName("Group 1");
        }
        SimilarImageUtils.saveAllList(context, Arrays.asList(a1, a2), "list_similar");
        SimilarImageUtils.saveComparedList(context, Arrays.asList(a1, a2), 0);

        List<MediaItem> all = Arrays.asList(a1, a2, a3, b1, b2, lone);
        // The expected result is five similar items: the saved pair, then a3 joining header 1,
        // then b1 and b2 forming header 2 with type 1. The lone photo is left out, and all six
        // photos end up in the compared list.
        SimilarImageUtils.generateHeaderIdForNewSimilar(context, Arrays.asList(a3, b1, b2, lone), all, false, 4);

        List<MediaItem> similar = SimilarImageUtils.getAllSimilarList(context);
        assertEquals(5, similar.size());
        assertEquals(1L, similar.get(2).dateAdded);
        assertEquals("a3.png", similar.get(2).getName());
        assertEquals(2L, similar.get(3).dateAdded);
        assertEquals(2L, similar.get(4).dateAdded);
        assertEquals(1, similar.get(4).type);
        assertEquals(6, SimilarImageUtils.getAllComparedImages(context).size());
    }

    @Test
    public void binFoldersOlderThanTheRetentionArePurged() throws Exception {
        File recycle = new File(SimilarImageUtils.backupDir + "Recycle");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The folder is 31 days old against a 30-day retention, so it and its store entry go,
        // while today's folder stays.
        String old = format.format(new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        String today = format.format(new Date());
        File oldFile = new File(recycle, old + "/x.png_1");
        File newFile = new File(recycle, today + "/y.png_2");
        oldFile.getParentFile().mkdirs();
        newFile.getParentFile().mkdirs();
        oldFile.createNewFile();
        newFile.createNewFile();
        // The store keys are the date folder and id, and each value is the file's original path.
        FileOperations.store(context).edit().putString(old + "/1", "/sdcard/x.png").putString(today + "/2", "/sdcard/y.png").commit();

        SimilarImageUtils.removeFilesOnRecover(context, 30);

        assertFalse(oldFile.getParentFile().exists());
        assertEquals("", FileOperations.getStorePath(context, old, "1"));
        assertTrue(newFile.exists());
        assertEquals("/sdcard/y.png", FileOperations.getStorePath(context, today, "2"));
    }
}
