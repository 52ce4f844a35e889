/*
 * Finds groups of matching photos, keeps scan results in one private preferences file and moves
 * deleted photos to the bin. A scan calls generateHeaderIdForNewSimilar with the new photos. It
 * reads the saved similar and compared lists and runs getSimilarList for each new photo, which
 * compares bytes with isSameFile and otherwise uses ImageComparer match counts. Matches are copied
 * into groups through groupMember, and both lists are written back. Screens then turn the saved
 * list into albums or a map keyed by header id. The static stop flag and comparedCount are shared
 * by all callers, and groupName depends on appContext, which prefs sets.
 */
package app.gallery.similar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.cache.ScaledBitmapCache;
import app.iconcache.BitmapMemoryCache;
import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.model.storage.MediaItemHolder;
import app.model.storage.PositionHolder;
import app.photo.ui.ProgressState;
import app.util.FileOperations;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.ImageViewActivity;

/**
 * Similar-photo matching, the saved scan results (one preferences file, lists as JSON) and the
 * move of deleted photos into the recycle bin (backupDir/Recycle/<date>/<name>_<key>).
 * Group members carry their group's header id in dateAdded and its name in albumName, and the
 * group type in type: 1 duplicate (same bytes), 2 similar, 3 maybe similar.
 */
public class SimilarImageUtils {

    public static final String TAG = "SimilarImageUtils";

    public static final String PREF_FILE = "similar_photo_pref";
    public static final String KEY_SIMILAR = "list_similar";
    public static final String KEY_COMPARED = "list_compared";
    public static final String KEY_ALL_IMAGES = "list_allimgpath";
    /**
     * Holds the seconds the last compare pass took, as written by saveComparedList.
     */
    public static final String KEY_SPEND_TIME = "compare_spend_time";

    public static final int TYPE_DUPLICATE = 1;
    public static final int TYPE_SIMILAR = 2;
    public static final int TYPE_MAYBE = 3;

    /**
     * Good ORB matches (see initialThreshold) from which a pair counts as similar or maybe similar.
     */
    public static final int SIMILAR_MATCHES = 10;
    /**
     * A pair with at least MAYBE_MATCHES but fewer than SIMILAR_MATCHES good matches is maybe
     * similar; fewer than MAYBE_MATCHES is no match, e.g. 7 matches give TYPE_MAYBE and 12 give
     * TYPE_SIMILAR.
     */
    public static final int MAYBE_MATCHES = 4;

    /**
     * Set to stop every compare loop after the current item (cancel, timeout, back, destroy).
     */
    public static volatile boolean stopSimilarMatch = false;
    /**
     * Reset to false by clearAll.
     */
    public static volatile boolean stopScan = false;

    /**
     * The largest ORB Hamming distance counted as a good match.
     */
    public static int initialThreshold = 30;

    /**
     * Ends in "/"; the recycle bin is backupDir + "Recycle". A hidden folder, so the media scanner
     * leaves binned photos out of the gallery.
     */
    public static String backupDir = Environment.getExternalStorageDirectory().getPath() + "/.backup/";

    /**
     * Working state of one compare pass: items compared so far (progress).
     */
    public static int comparedCount = 0;

    /**
     * Set by every prefs call to the application context when there is one; groupName reads it,
     * and until the first prefs call it is null.
     */
    public static Context appContext;

    public static final Gson gson = new Gson();

    /**
     * Every read and write of the saved lists goes through here, so each such call also refreshes
     * appContext.
     */
    public static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getTimeByMs(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Flattens all albums' items in album order; null albums and albums without a list are
     * skipped, and a null argument gives an empty list.
     */
    public static List<MediaItem> getAllImageFileList(List<Album> albums) {
        List<MediaItem> list = new ArrayList<>();
        if (albums != null) {
            for (Album album : albums) {
                if (album != null && album.getImagePaths() != null) {
                    list.addAll(album.getImagePaths());
                }
            }
        }
        return list;
    }

    /**
     * Drops the items whose file is gone.
     */
    public static void reCheckImageList(List<Album> albums) {
        // Edits each album's own list in place through the iterator, so removing during the walk
        // is allowed; an item with a null path counts as gone.
        for (Album album : albums) {
            Iterator<MediaItem> it = album.getImagePaths().iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item.getFilePath() == null || !new File(item.getFilePath()).exists()) {
                    it.remove();
                }
            }
        }
    }

    public static synchronized List<MediaItem> readList(Context context, String key) {
        // An absent key reads as the empty string, which gives an empty list.
        String json = prefs(context).getString(key, "");
        List<MediaItem> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = gson.fromJson(json, new TypeToken<ArrayList<MediaItem>>() {
                }.getType());
            } catch (Exception e) {
                Logger.logError(TAG, "readList " + key + ": " + e.getMessage());
            }
        }
        // Never returns null: a missing key, malformed JSON or JSON null all give a new empty
        // list, so callers can add to the result.
        return list == null ? new ArrayList<MediaItem>() : list;
    }

    public static synchronized void writeList(Context context, String key, Collection<MediaItem> list) {
        // Copies into an ArrayList so any Collection, such as the LinkedHashSet of compared items,
        // is written as a plain JSON array that readList can parse back; commit writes before
        // returning.
        prefs(context).edit().putString(key, gson.toJson(new ArrayList<>(list))).commit();
    }

    /**
     * The type argument is not used; the list is written under key exactly as saveAllList does.
     */
    public static void saveAllImagesList(Context context, List<MediaItem> list, int type, String key) {
        writeList(context, key, list);
    }

    public static void saveAllList(Context context, List<MediaItem> list, String key) {
        writeList(context, key, list);
    }

    public static List<MediaItem> getAllSimilarList(Context context) {
        return readList(context, KEY_SIMILAR);
    }

    public static void saveComparedList(Context context, Collection<MediaItem> list, long spendSec) {
        // Two separate commits: the list is saved first, then the spend time in seconds.
        writeList(context, KEY_COMPARED, list);
        prefs(context).edit().putLong(KEY_SPEND_TIME, spendSec).commit();
    }

    public static List<MediaItem> getAllComparedImages(Context context) {
        return readList(context, KEY_COMPARED);
    }

    /**
     * Forgets which photos were compared, so the next scan compares all of them again.
     */
    public static void clearOnlyCompared(Context context) {
        prefs(context).edit().remove(KEY_COMPARED).commit();
    }

    /**
     * Resets the working state of a compare pass.
     */
    public static void clearAll() {
        comparedCount = 0;
        stopScan = false;
    }

    /**
     * The photo as the last scan read it, or null once it is deleted or was never scanned.
     */
    public static MediaItem getImgByPath(Context context, String path) {
        // Reads and parses the whole saved list on each call, then returns the first item with an
        // equal path.
        for (MediaItem item : readList(context, KEY_ALL_IMAGES)) {
            if (item.getFilePath() != null && item.getFilePath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item followed by every other photo of the list that matches it; the group type (the
     * weakest match level) is set on all of them. Photos of another width or height (as the scan
     * read them), and files that cannot be decoded, never match.
     */
    public static List<MediaItem> getSimilarList(MediaItem item, List<MediaItem> list, int total) {
        List<MediaItem> result = new ArrayList<>();
        result.add(item);
        // type ends as the highest level seen, which with 1 duplicate, 2 similar and 3 maybe is
        // the weakest; e.g. one duplicate and one maybe-similar match give 3 for the whole group.
        int type = 0;
        for (MediaItem other : list) {
            // Checked per pair, so a stop returns the matches found so far.
            if (stopSimilarMatch) {
                break;
            }
            // Skips the item itself, by identity or by equals.
            if (other == item || other.equals(item)) {
                continue;
            }
            // Only pairs whose thumbnailUri and thumbnailPath fields are both equal (null equals
            // null) are compared at all.
            if (!TextUtils.equals(item.thumbnailUri, other.thumbnailUri) || !TextUtils.equals(item.thumbnailPath, other.thumbnailPath)) {
                continue;
            }
            int level;
            // Byte-identical files skip the ORB comparison and count as duplicates.
            if (isSameFile(item.getFilePath(), other.getFilePath())) {
                level = TYPE_DUPLICATE;
            } else {
                int matches = ImageComparer.compareImg(item.getFilePath(), other.getFilePath());
                // A result of 10000 leaves the pair out without a level.
                if (matches == 10000) {
                    continue;
                }
                // E.g. 10 or more matches give TYPE_SIMILAR, 4 to 9 give TYPE_MAYBE, and 0 to 3
                // give no match.
                level = matches >= SIMILAR_MATCHES ? TYPE_SIMILAR : matches >= MAYBE_MATCHES ? TYPE_MAYBE : 0;
            }
            if (level > 0) {
                result.add(other);
                type = Math.max(type, level);
            }
        }
        // Types are set only when at least one match was found, so a lone item keeps its type; the
        // list's own objects are changed, since result holds them.
        if (result.size() >= 2) {
            for (MediaItem member : result) {
                member.type = type;
            }
        }
        // total is used only in this log line.
        Logger.logDebug(TAG, "getSimilarList " + item.getFilePath() + " matches: " + (result.size() - 1) + " of " + total);
        return result;
    }

    public static boolean isSameFile(String path1, String path2) {
        File file1 = new File(path1);
        File file2 = new File(path2);
        // Returns false at once when either path is not a regular file or the lengths differ, so
        // only same-size files are read.
        if (!file1.isFile() || !file2.isFile() || file1.length() != file2.length()) {
            return false;
        }
        try (InputStream in1 = new FileInputStream(file1); InputStream in2 = new FileInputStream(file2)) {
            byte[] buffer1 = new byte[8192];
            byte[] buffer2 = new byte[8192];
            int n;
            // Reads file1 in chunks of up to 8192 bytes and fills exactly as many bytes of file2
            // before comparing, since a single read may return fewer bytes than asked.
            while ((n = in1.read(buffer1)) > 0) {
                int read = 0;
                while (read < n) {
                    int m = in2.read(buffer2, read, n - read);
                    // file2 ending early means the files differ, even though the lengths matched
                    // before.
                    if (m < 0) {
                        return false;
                    }
                    read += m;
                }
                if (!Arrays.equals(buffer1, 0, n, buffer2, 0, n)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any read error counts as not the same file.
            return false;
        }
    }

    public static String groupName(long headerId) {
        Context context = appContext;
        // title_group is used as a format string with the id as text; without appContext the
        // result is e.g. "Group 3".
        return context != null ? String.format(context.getString(R.string.title_group), String.valueOf(headerId)) : "Group " + headerId;
    }

    /**
     * A copy of item as a member of group headerId.
     */
    public static MediaItem groupMember(MediaItem item, long headerId, String groupName, int type) {
        // The Gson round trip gives an independent copy, so the source item keeps its own
        // dateAdded, album name and checked state; only fields Gson serializes are carried over.
        MediaItem member = gson.fromJson(gson.toJson(item), MediaItem.class);
        member.dateAdded = headerId;
        member.setAlbumName(groupName);
        member.setChecked(false);
        member.type = type;
        return member;
    }

    /**
     * Compares the new photos against all photos and merges the groups found into the saved
     * similar list: a match joins the saved group one of its members is already in, otherwise
     * a new group with the next header id is made. Each new photo is marked compared.
     */
    public static void generateHeaderIdForNewSimilar(Context context, List<MediaItem> newAdds, List<MediaItem> all, boolean postProgress, int total) {
        // Both lists are loaded once, changed in memory and written back only at the end.
        List<MediaItem> similar = getAllSimilarList(context);
        Set<MediaItem> compared = new LinkedHashSet<>(getAllComparedImages(context));
        long startTime = System.currentTimeMillis();
        // The next new header is one more than the largest saved one, e.g. saved headers 1 and 3
        // give 4; an empty list starts at 1.
        long nextId = 1;
        for (MediaItem item : similar) {
            nextId = Math.max(nextId, item.dateAdded + 1);
        }
        for (MediaItem item : newAdds) {
            if (stopSimilarMatch) {
                break;
            }
            // An item already in a saved group is not compared again, but it is still marked
            // compared below.
            if (!similar.contains(item)) {
                List<MediaItem> matches = getSimilarList(item, all, total);
                if (matches.size() >= 2) {
                    MediaItem joined = null;
                    // The new group joins the first saved group that any of its members already
                    // belongs to, found through indexOf (equals), and takes that group's header,
                    // name and type.
                    for (MediaItem match : matches) {
                        int index = similar.indexOf(match);
                        if (index >= 0) {
                            joined = similar.get(index);
                            break;
                        }
                    }
                    // nextId advances only when a new group is made.
                    long headerId = joined != null ? joined.dateAdded : nextId++;
                    String name = joined != null ? joined.getAlbumName() : groupName(headerId);
                    // matches.get(0).type is the group type that getSimilarList set on every
                    // member.
                    int type = joined != null ? joined.type : matches.get(0).type;
                    for (MediaItem match : matches) {
                        // Members already in the similar list are not added twice.
                        if (!similar.contains(match)) {
                            similar.add(groupMember(match, headerId, name, type));
                        }
                    }
                }
            }
            // A stop during the comparison leaves this item unmarked, so the next scan compares it
            // again.
            if (stopSimilarMatch) {
                break;
            }
            compared.add(item);
            comparedCount++;
            if (postProgress) {
                // Posts the running count, which keeps counts from earlier calls until clearAll
                // resets it.
                EventBus.getDefault().post(new PositionHolder(comparedCount));
            }
        }
        // Runs after a stop too, so groups found before the stop are kept.
        saveAllList(context, similar, KEY_SIMILAR);
        saveComparedList(context, compared, (System.currentTimeMillis() - startTime) / 1000L);
    }

    /**
     * Groups the items by header id (dateAdded) into albums named by their albumName, in order of
     * first appearance, and puts the grouped items into out. With renumber the groups get ids
     * 1..n and the names title_group(1..n).
     */
    public static List<Album> generateSimilarAlbumForJson(List<MediaItem> out, List<MediaItem> src, boolean renumber) {
        Map<Long, Album> groups = new LinkedHashMap<>();
        for (MediaItem item : src) {
            Album album = groups.get(item.dateAdded);
            if (album == null) {
                album = new Album();
                album.setName(item.getAlbumName());
                // The album's path holds the header id as text, and its cover is the first
                // member's path.
                album.path = String.valueOf(item.dateAdded);
                album.cover = item.getFilePath();
                groups.put(item.dateAdded, album);
            }
            album.addImageFile(item);
        }
        List<Album> albums = new ArrayList<>(groups.values());
        long headerId = 1;
        for (Album album : albums) {
            // Renumbering changes the items themselves, so src and out share the new ids; e.g.
            // headers 4 and 7 become 1 and 2.
            if (renumber) {
                album.setName(groupName(headerId));
                album.path = String.valueOf(headerId);
                for (MediaItem item : album.getImagePaths()) {
                    item.dateAdded = headerId;
                    item.setAlbumName(album.getName());
                }
            }
            out.addAll(album.getImagePaths());
            // headerId advances per album even without renumber, where it is not read.
            headerId++;
        }
        return albums;
    }

    public static List<Album> generateSimilarAlbumForJson(List<MediaItem> out, List<MediaItem> src) {
        return generateSimilarAlbumForJson(out, src, false);
    }

    public static List<MediaItem> getListContent(Context context, List<MediaItem> list, int type) {
        // Called only for its effect of setting appContext; the filter keeps items whose type
        // equals type exactly.
        prefs(context);
        List<MediaItem> result = new ArrayList<>();
        if (list != null) {
            for (MediaItem item : list) {
                if (item.type == type) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Items by header id (dateAdded), in list order. A LinkedHashMap, so it can travel as an
     * Intent extra.
     */
    public static Map<Long, ArrayList<MediaItem>> generateMap(List<MediaItem> list) {
        LinkedHashMap<Long, ArrayList<MediaItem>> map = new LinkedHashMap<>();
        if (list != null) {
            for (MediaItem item : list) {
                ArrayList<MediaItem> group = map.get(item.dateAdded);
                if (group == null) {
                    group = new ArrayList<>();
                    map.put(item.dateAdded, group);
                }
                group.add(item);
            }
        }
        return map;
    }

    public static Map<Long, ArrayList<MediaItem>> generateDupMap(List<MediaItem> list) {
        return generateMap(list);
    }

    /**
     * Opens the photo full screen among the photos of its group.
     */
    public static void openInGallery(Context context, Map<Long, ArrayList<MediaItem>> map, MediaItem item) {
        // An item whose header is not in the map is shown alone.
        ArrayList<MediaItem> group = map.get(item.dateAdded);
        if (group == null) {
            group = new ArrayList<>();
            group.add(item);
        }
        String[] paths = new String[group.size()];
        // Stays 0 when no group member equals the item.
        int position = 0;
        for (int i = 0; i < group.size(); i++) {
            paths[i] = group.get(i).getFilePath();
            if (group.get(i).equals(item)) {
                position = i;
            }
        }
        Intent intent = new Intent(context, ImageViewActivity.class);
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("imgPathList", paths);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void removeImagelistWithPermission(Activity activity, List<MediaItem> list) {
        // Runs the removal directly on the caller's thread; no permission is requested here.
        removeImagelistThread(activity, list);
    }

    /**
     * Moves each photo into the recycle bin, takes it out of MediaStore, the saved lists and the
     * caches, and posts ProgressState and MediaItemHolder for it. A photo that cannot be moved
     * stays where it is.
     */
    public static void removeImagelistThread(Activity activity, List<MediaItem> list) {
        Context context = activity.getApplicationContext();
        int total = list.size();
        int current = 0;
        for (MediaItem item : list) {
            current++;
            String path = item.getFilePath();
            File file = new File(path);
            // A file that no longer exists is not moved but is still cleared from MediaStore, the
            // lists and the caches; only a failed move skips the item, and that skip posts no
            // progress.
            if (file.exists() && !FileOperations.moveToRecycle(context, file)) {
                Logger.logError(TAG, "move to recycle failed: " + path);
                continue;
            }
            try {
                // With a MediaStore id the row is deleted by _ID, otherwise by the DATA column
                // equal to the path.
                if (item.getId() >= 0) {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + " = ?", new String[]{String.valueOf(item.getId())});
                } else {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{path});
                }
            } catch (Exception e) {
                // A failed delete is only logged, so the item is still cleared from the lists.
                Logger.logError(TAG, "MediaStore delete: " + e.getMessage());
            }
            // Each removeFromList reads, filters and rewrites one saved list, and rewrites it only
            // when the path was in it.
            removeFromList(context, KEY_ALL_IMAGES, path);
            removeFromList(context, KEY_SIMILAR, path);
            removeFromList(context, KEY_COMPARED, path);
            BitmapMemoryCache.getInstance().removeValueFromCache(path);
            ScaledBitmapCache.getInstance().removeValueFromCache(path);
            ProgressState progressState = new ProgressState();
            // current counts every item, skipped ones included, so the last event reports current
            // equal to total.
            progressState.setCurrent(current);
            progressState.setTotal(total);
            EventBus.getDefault().post(progressState);
            EventBus.getDefault().post(new MediaItemHolder(item));
        }
    }

    /**
     * Synchronized on the class like readList and writeList, so this read-modify-write cannot
     * interleave with another write through these methods.
     */
    public static synchronized void removeFromList(Context context, String key, String path) {
        List<MediaItem> items = readList(context, key);
        boolean removed = false;
        Iterator<MediaItem> it = items.iterator();
        while (it.hasNext()) {
            // path must not be null; every item with that path is removed, duplicates included.
            if (path.equals(it.next().getFilePath())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            writeList(context, key, items);
        }
    }

    /**
     * Deletes for good the binned files older than days.
     */
    public static void removeFilesOnRecover(Context context, int days) {
        FileOperations.purgeRecycle(context, days);
    }
}
