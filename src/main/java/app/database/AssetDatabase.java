/*
 * Copies a database bundled in the app's assets into a "database" folder under the files directory
 * and opens the copy. getIgnoreDBPkg uses that copy to read the package names in its whitelist
 * table into a set. Each call of getIgnoreDBPkg copies the asset again before querying and closes
 * the database afterwards.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class AssetDatabase {
    /**
     * Copies the bundled asset database into the app's files directory and opens it.
     * Returns null when the directory cannot be created or the copy fails.
     */
    public static SQLiteDatabase openAssetDatabase(Context context, String dbFileName) {
        String databaseDirFormat = context.getFilesDir().getAbsolutePath() + "/database";
        String databaseDirPath = String.format(databaseDirFormat, context.getApplicationInfo().packageName);
        String databaseFileName = databaseDirPath + "/" + dbFileName;
        File databaseDir = new File(databaseDirPath);
        if (!databaseDir.exists() && !databaseDir.mkdirs()) {
            return null;
        }
        InputStream is = null;
        FileOutputStream os = null;
        boolean isSuccess = true;
        try {
            is = context.getAssets().open(dbFileName);
            // FileOutputStream truncates an existing file, so every call replaces any earlier
            // copy, including changes written to it, with the asset's bytes.
            os = new FileOutputStream(databaseFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failed read or write returns null, even though a partly written file may be left on
        // disk.
        if (!isSuccess) {
            return null;
        }
        return SQLiteDatabase.openDatabase(databaseFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Only one call of this method runs at a time, so two calls never write the same copy
     * together.
     */
    public static synchronized Set<String> getIgnoreDBPkg(Context context) {
        SQLiteDatabase db = openAssetDatabase(context, "boostdb");
        Set<String> packages = new HashSet<>();
        try {

            // When the open failed, db is null, so this call throws and the catch leaves the set
            // empty.
            Cursor cursor = db.query("whitelist", null, null, null, null, null, null, null);
            int count = cursor.getCount();

            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                // Duplicate names in the table collapse into one set entry.
                packages.add(cursor.getString(cursor.getColumnIndex("Package_Name")));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return packages;
    }
}
