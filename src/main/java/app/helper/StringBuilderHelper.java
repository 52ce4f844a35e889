/*
 * Thin static helpers that append to a StringBuilder and log it, join path strings, make an
 * AnimatorSet with a duration, and fill label maps keyed by package pattern and by path. None
 * keeps state; callers pass in the builders and maps they reuse.
 */
package app.helper;

import android.animation.AnimatorSet;
import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.Map;

import app.util.Logger;

/**
 * Small shared helpers for building log texts, paths and the junk label maps.
 */
public class StringBuilderHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends the list's size, then the text.
     */
    public static void appendSize(List<String> list, StringBuilder builder, String text) {
        // E.g. a list of 3 with text " files" appends "3 files".
        builder.append(list.size());
        builder.append(text);
    }

    public static void appendAndLog(StringBuilder builder, String value, String tag) {
        builder.append(value);
        Logger.d(tag, builder.toString());
    }

    public static void logException(Exception e, StringBuilder builder, String tag) {
        // A missing message appends as "null", then the whole text is logged as an error.
        builder.append(e.getMessage());
        Logger.e(tag, builder.toString());
    }

    public static AnimatorSet createAnimatorSet(long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    public static String joinPath(StringBuilder builder, String separator, String part) {
        // Changes the builder itself and returns its full text, so repeated calls grow one path.
        builder.append(separator);
        builder.append(part);
        return builder.toString();
    }

    public static String concatPath(String root, String path) {
        // No separator is added, so root must end with one or path must start with one.
        return root + path;
    }

    public static String joinParts(String root, String separator, String part) {
        return root + separator + part;
    }

    /**
     * Labels the package pattern with the given string resource.
     */
    public static void putLabel(Context context, int strRes, Map<String, String> labels, String pkgPattern) {
        labels.put(pkgPattern, context.getString(strRes));
    }

    /**
     * Stores the labels under the path and returns a new empty map for the next path.
     */
    public static ArrayMap<String, String> addPathKey(Map<String, Map<String, String>> pathMap, String path, Map<String, String> labels) {
        // The map is stored as the same object, so the caller must switch to the returned map
        // rather than clear the old one.
        pathMap.put(path, labels);
        return new ArrayMap<>();
    }
}
