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

    /**
     * Reads the saved custom folders from preferences. An Activity uses the JunkManager global
     * preference and a Service uses the named preference file; any other context yields an empty
     * list.
     */
    public static ArrayList<CustomFolder> getAllCustomList(Context ctx) {
        ArrayList<CustomFolder> folders = new ArrayList<>();
        SharedPreferences sharedPreference = null;

        if (ctx instanceof Activity) {
            JunkManager junkManager = JunkManager.getInstance(ctx);
            sharedPreference = junkManager.getGlobalSettingPreference();
        } else if (ctx instanceof Service) {
            sharedPreference = ctx.getSharedPreferences("com.cleanup.box" + "_preferences", Context.MODE_PRIVATE);
        }

        String path = "[]";
        if (sharedPreference != null) {
            path = sharedPreference.getString("jsonCustomfolders", "[]");
            if (!path.equals("[]")) {
                try {

                    JSONArray customdirarry = new JSONArray(path);
                    for (int i = 0; i < customdirarry.length(); i++) {
                        CustomFolder cf = new CustomFolder();
                        customdirarry.getJSONObject(i).optString("desc");
                        cf.path = customdirarry.getJSONObject(i).optString("path");
                        customdirarry.getJSONObject(i).optBoolean("isDir");
                        // optBoolean gives false for a missing key, so an absent flag overrides
                        // the CustomFolder default of true.
                        cf.allFileTypes = customdirarry.getJSONObject(i).optBoolean("isAllFiletypes");
                        customdirarry.getJSONObject(i).optBoolean("isCustomtypes");
                        cf.filesOnly = customdirarry.getJSONObject(i).optBoolean("isFilesonly");
                        customdirarry.getJSONObject(i).optBoolean("isFilesAndSubs");
                        cf.includeSubFilesAll = customdirarry.getJSONObject(i).optBoolean("isFilesAndSubsAll");

                        // A typeslist that is not a JSON array throws on the cast, and the catch
                        // below then stops parsing but keeps the folders already added. fileTypes
                        // stays null when typeslist is absent.
                        if (customdirarry.getJSONObject(i).opt("typeslist") != null) {

                            JSONArray typestarry = (JSONArray) customdirarry.getJSONObject(i).get("typeslist");
                            ArrayList<String> filetypeslist = new ArrayList<String>();
                            for (int j = 0; j < typestarry.length(); j++) {
                                // Empty type entries are dropped.
                                if (!TextUtils.isEmpty(typestarry.optString(j))) {
                                    filetypeslist.add(typestarry.optString(j));
                                }
                            }
                            cf.fileTypes = filetypeslist;
                        }

                        folders.add(cf);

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
