/*
 * Builds the recycle bin listing for the file recycle screen. It first calls
 * SimilarImageUtils.removeFilesOnRecover with 30, then reads the Recycle folder under the backup
 * directory, where each subfolder name is a date. Every file whose store path FileOperations
 * resolves becomes an unchecked item, grouped by that date. Non-empty groups are appended to
 * activity.groups and sorted by DateComparator, and message 0 tells the handler the scan is done.
 */
package app.booster.callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.gallery.similar.SimilarImageUtils;
import app.model.storage.RecycleDateGroup;
import app.model.storage.RecycleFileItem;
import app.util.FileOperations;
import app.util.Logger;
import app.util.TimeUtils;
import dordeto.clean.photo.junk.fast.booster.activity.FileRecycleActivity;

public class FileRecycleScanTask implements Runnable {

    private final FileRecycleActivity activity;

    public FileRecycleScanTask(FileRecycleActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        SimilarImageUtils.removeFilesOnRecover(activity.getApplicationContext(), 30);
        File recycleDir = new File(SimilarImageUtils.backupDir + "Recycle");
        //文件夹是否存在
        if (recycleDir.exists()) {
            String backupDirPath = recycleDir.getPath();
            Logger.logDebug("FileRecycleActivity astools", backupDirPath + " exist");

            File[] contents;
            try {
                // If listing runs out of memory, the task returns at once and message 0 is not
                // sent.
                contents = recycleDir.listFiles();
            } catch (OutOfMemoryError oomError) {
                return;
            }
            for (File dateDir : contents) {
                String dateStr = dateDir.getName();
                Date date = TimeUtils.getDateFromFormatString(dateStr);//java.util.Date
                // A folder whose name does not parse as a date is skipped along with its contents.
                if (date != null) {
                    RecycleDateGroup group = new RecycleDateGroup();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    group.setStoreDate(calendar);
                    try {
                        // An out-of-memory error while reading one date folder drops only that
                        // folder, and the scan goes on.
                        File[] groupContent = dateDir.listFiles();
                        if (groupContent.length > 0) {
                            ArrayList<RecycleFileItem> childList = new ArrayList<RecycleFileItem>();
                            for (File recycledFile : groupContent) {
                                Logger.logDebug("astools", recycledFile.getPath() + " start");
                                // The key is the text after the last underscore in the full path:
                                // a file named a_b_c gives c, and a path with no underscore gives
                                // the whole path.
                                String[] pathParts = recycledFile.getPath().split("_");
                                String dateTimeStatus = pathParts[pathParts.length - 1];
                                String storePath = FileOperations.getStorePath(activity, dateStr, dateTimeStatus);
                                Logger.logDebug("astools", dateTimeStatus + "=" + storePath);
                                // Files whose store path comes back empty are left out, and a date
                                // folder with none left adds no group.
                                if (!storePath.equals("")) {
                                    RecycleFileItem item = new RecycleFileItem();
                                    item.setChecked(false);
                                    item.setFilePath(recycledFile.getPath());
                                    item.setDateString(dateStr);
                                    Logger.logDebug("astools", item.toString());
                                    childList.add(item);
                                }
                            }
                            if (childList.size() > 0) {
                                group.setFileContent(childList);
                                activity.groups.add(group);
                            }
                        }
                    } catch (OutOfMemoryError oomError) {

                    }
                }
            }
            //sort activity.groups here
            Collections.sort(activity.groups, new DateComparator(activity));
        }
        // This is sent whether or not the Recycle folder exists, so an empty bin still ends the
        // scan.
        activity.handler.sendEmptyMessage(0);
    }
}
