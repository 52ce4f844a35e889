/*
 * Static name and path checks for cache scanning. They cover fixed lists of package patterns and
 * package names, and regular-expression matching of a path against those patterns. They also
 * include whitelist tests for APK paths and a segment-by-segment test of whether one path lies
 * under another. Each list is built anew on every call, so callers may change what they get, and
 * no state is shared between calls.
 */
package app.cache.rules;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CacheFilters {
    /**
     * Patterns are used with find, so they match anywhere in a path; their unescaped dots match
     * any character.
     */
    public static List<String> getCommonPatternList() {
        List<String> list = new ArrayList<String>();
        list.add("com.djinnworks(.*)");
        list.add("uk.co.aifactory(.*)");
        return list;
    }

    /**
     * Exact package names rather than patterns, returned as a new list on each call.
     */
    public static List<String> getUndeleteSystemCache() {
        List<String> list = new ArrayList<String>();

        list.add("com.google.android.apps.maps");
        list.add("com.here.app.maps");
        list.add("com.ea.game.simcitymobile_row");
        list.add("org.videolan.vlc.betav7neon");
        list.add("com.disney.frozensaga_goo");
        list.add("com.callapp.contacts");
        list.add("com.com2us.acefishing.normal.freefull.google.global.android.common");
        list.add("com.fitstar.pt");
        list.add("com.linecorp.LGTOYS");
        list.add("jp.naver.linecamera.android");
        list.add("jp.colopl.wcatkr");
        list.add("air.com.ea.game.monopolyslots_na");
        list.add("air.com.ea.game.monopolyslots_row");
        list.add("com.ea.game.dungeonkeeper_row");
        list.add("com.ea.game.dungeonkeeper_na");
        list.add("jp.colopl.slingshot");

        return list;
    }

    /**
     * The path is lower-cased and compared by substring, so list entries have to be lower case to
     * ever match.
     */
    public static boolean isDefaultWhiteListforApk(String path) {
        for (String str : getWhiteListforApk()) {
            if (path.toLowerCase().contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unless exactOnly is set, any path containing "backup" in any case counts as
     * whitelisted. Otherwise only an exact, case-sensitive match with a whiteList entry
     * counts, and an empty list gives false.
     */
    public static boolean isWhiteListforApk(Context ctx, String path, List<String> whiteList, boolean exactOnly) {
        if (!exactOnly) {
            if (path.toLowerCase().contains("backup")) {
                return true;
            }
            if (whiteList.size() == 0) {
                return false;
            }
        }
        for (String str : whiteList) {
            if (path.equals(str)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns a new, empty, modifiable list on each call.
     */
    public static List<String> getWhiteListforApk() {
        List<String> list = new ArrayList<String>();
        return list;
    }
    /**
     * Compiles the pattern on every call and uses find, so a match anywhere counts: "a.b(.*)"
     * matches both "/x/a.b.c/cache" and "/x/aXb". A malformed pattern throws
     * PatternSyntaxException.
     */
    public static boolean isCommonPattern(String pattern, String s) {
        Pattern p = Pattern.compile(pattern);
        if (p.matcher(s).find()) return true;
        return false;
    }

    public static boolean isCommonCachePattern(String cachePath) {
        List<String> list = CacheFilters.getCommonPatternList();
        for (String pattern : list) {
            if (CacheFilters.isCommonPattern(pattern, cachePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isCommonCachePattern, against a second pattern list that is built on each
     * call.
     */
    public static boolean isMobiCommonCachePattern(String cachePath) {
        List<String> list = new ArrayList<String>();
        list.add("com.mobisystems(.*)");
        list.add("com.tp.android(.*)");
        list.add("com.g6677.android(.*)");
        list.add("com.degoo.android(.*)");
        list.add("com.tabtale(.*)");
        list.add("com.libiitech(.*)");
        list.add("com.doodlejoy.studio(.*)");

        for (String pattern : list) {
            if (CacheFilters.isCommonPattern(pattern, cachePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits both paths on '/', drops empty segments from leading, trailing or doubled slashes and
     * trims the rest. The child must then have more segments than the parent and begin with all of
     * the parent's segments. "/a/b" with "a//b/c" gives true, while "/a/b" with "/a/b/" gives
     * false because the counts match. Comparison is case-sensitive.
     */
    public static boolean isChildDir(String parentPath,String childPath) {
        String[] childParts = childPath.split("/");
        String[] parentParts = parentPath.split("/");
        if (childParts == null||parentParts == null|| childParts.length == 0 ) {
            return false;
        }

        List<String> childTokens = new ArrayList<String>();
        for (String token : childParts) {
            if (!TextUtils.isEmpty(token))
                childTokens.add(token.trim());
        }
        List<String> parentTokens = new ArrayList<String>();
        for (String token : parentParts) {
            if (!TextUtils.isEmpty(token))
                parentTokens.add(token.trim());
        }

        if ( childTokens.size() <= parentTokens.size() ){
            return false;
        }
        int i;
        for (i=0;i<parentTokens.size();i++) {
            if (!parentTokens.get(i).equals(childTokens.get(i)))
                return false;
        }
        return true;
    }
}
