/*
 * Static lookup tables keyed by integer junk type: the ordered list of types, plus maps from each
 * type to a title string, a header icon and a list-row icon. Keys 1 to 4, 6 and 7 appear in every
 * table. Key 5 has only a title and is missing from the type list, so an icon lookup for 5 gets
 * null from HashMap.get.
 */
package junk.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class JunkResourceMaps {
    /**
     * 垃圾类型列表
     */
    public static List<Integer> junkTypes = new ArrayList<Integer>() {
        {
            // Iterating junkTypes follows this insertion order, 1, 2, 3, 4, 6, 7, with 5 skipped.
            add(1);
            add(2);
            add(3);
            add(4);
            add(6);
            add(7);
        }
    };

    /**
     * 垃圾类型与标题字符串资源ID映射表
     */
    public static HashMap<Integer, Integer> junkTitleRes = new HashMap<Integer, Integer>() {
        {
            put(1, R.string.apk_junk);
            put(2, R.string.cache_title);
            put(3, R.string.residual_junk);
            put(4, R.string.title_ad_in_junk);
            // Only table that also carries type 5.
            put(5, R.string.memory_junk);
            put(6, R.string.junk_big_files);
            put(7, R.string.junk_download_files);
        }
    };

    /**
     * 垃圾类型与图标资源ID映射表
     */
    public static HashMap<Integer, Integer> junkIconRes = new HashMap<Integer, Integer>() {
        {
            put(1, R.drawable.ico_junk_apks);
            put(2, R.drawable.ico_junk_cache);
            put(3, R.drawable.ico_junk_redisual);
            put(4, R.drawable.ico_junk_common);
            // Types 3, 6 and 7 share one header icon.
            put(6, R.drawable.ico_junk_redisual);
            put(7, R.drawable.ico_junk_redisual);
        }
    };
    /**
     * 垃圾类型与列表项图标资源ID映射表
     */
    public static HashMap<Integer, Integer> junkListIconRes = new HashMap<Integer, Integer>() {
        {
            put(1, R.drawable.ico_junk_apk_list);
            put(2, R.drawable.ico_junk_cache_list);
            // Every type except 1 and 2 maps to the common list icon.
            put(3, R.drawable.ico_junk_common_list);
            put(4, R.drawable.ico_junk_common_list);
            put(6, R.drawable.ico_junk_common_list);
            put(7, R.drawable.ico_junk_common_list);
        }
    };
}
