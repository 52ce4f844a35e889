/*
 * Reads the user's custom cleaning folders from a JSON array stored in SharedPreferences and turns
 * each element into a CustomFolder. Which preferences are read depends on the kind of Context. An
 * Activity uses JunkManager's global settings and a Service opens a named preference file
 * directly. Any other Context yields an empty list.
 */
package app.cache.rules;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.junk.api.JunkManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class CustomFolderLoader {

    public static ArrayList<CustomFolder> getAllCustomList(Context ctx) {
        ArrayList<CustomFolder> folders = new ArrayList<>();
        SharedPreferences sharedPreference = null;

        if (ctx instanceof Activity) {
            JunkManager junkManager = JunkManager.getInstance(ctx);
            sharedPreference = junkManager.getGlobalSettingPreference();
        } else if (ctx instanceof Service) {
            sharedPreference = ctx.getSharedPreferences("com.cleanup.box" + "_preferences", Context.MODE_PRIVATE);
        }

        // A missing key or a stored "[]" skips parsing and returns the empty list.
        String json = "[]";
        if (sharedPreference != null) {
            json = sharedPreference.getString("jsonCustomfolders", "[]");
            if (!json.equals("[]")) {
                try {

                    JSONArray folderArray = new JSONArray(json);
                    for (int i = 0; i < folderArray.length(); i++) {
                        CustomFolder folder = new CustomFolder();
                        folderArray.getJSONObject(i).optString("desc");
                        folder.path = folderArray.getJSONObject(i).optString("path");
                        folderArray.getJSONObject(i).optBoolean("isDir");
                        // optBoolean gives false for a missing key, so an absent isAllFiletypes or
                        // isFilesonly turns off flags that default to true in CustomFolder.
                        folder.allFileTypes = folderArray.getJSONObject(i).optBoolean("isAllFiletypes");
                        folderArray.getJSONObject(i).optBoolean("isCustomtypes");
                        folder.filesOnly = folderArray.getJSONObject(i).optBoolean("isFilesonly");
                        folderArray.getJSONObject(i).optBoolean("isFilesAndSubs");
                        folder.includeSubFilesAll = folderArray.getJSONObject(i).optBoolean("isFilesAndSubsAll");

                        // opt returns null when typeslist is absent, which leaves fileTypes null,
                        // and empty type strings are dropped. If typeslist is not a JSON array the
                        // cast throws, and the catch keeps only the folders added before it.
                        if (folderArray.getJSONObject(i).opt("typeslist") != null) {

                            JSONArray typeArray = (JSONArray) folderArray.getJSONObject(i).get("typeslist");
                            ArrayList<String> fileTypes = new ArrayList<String>();
                            for (int j = 0; j < typeArray.length(); j++) {
                                if (!TextUtils.isEmpty(typeArray.optString(j))) {
                                    fileTypes.add(typeArray.optString(j));
                                }
                            }
                            folder.fileTypes = fileTypes;
                        }

                        folders.add(folder);

                    }
                } catch (Exception e) {
                    // JSON Error
                    e.printStackTrace();
                }
            }
        }
        return folders;
    }



}
