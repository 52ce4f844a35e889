/*
 * Lists recoverable files grouped by date and lets the user recover or delete the checked ones.
 * onCreate asks for MANAGE_EXTERNAL_STORAGE. On grant it resets groups, starts a
 * FileRecycleScanTask on TaskExecutor, binds the views and shows the loading layout. The groups
 * list is shared by the scan task, the adapter, the click handlers and the main-thread handler.
 * Recover takes checked files out of groups at once, while delete first asks through a
 * ConfirmDialog and only takes them out on confirm. Both actions run on a plain Thread and send
 * message 1, which refreshes the list, swaps layouts and dismisses the progress dialog.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.booster.callback.BaseActivity;
import app.booster.callback.FileRecycleBackClickListener;
import app.booster.callback.FileRecycleScanTask;
import app.ui.dialog.ConfirmDialog;
import app.gallery.similar.SimilarImageUtils;
import app.model.storage.RecycleDateGroup;
import app.model.storage.RecycleFileItem;
import app.util.FileOperations;
import app.photo.ui.RecycleAdapter;
import app.photo.ui.RecycleProgressDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;

public class FileRecycleActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Created only by the what 0 branch when groups is non-empty; the what 1 branch calls
     * notifyDataSetChanged on this instance.
     */
    public RecycleAdapter adapter;
    public ConfirmDialog confirmDialog;
    /**
     * The same list instance is handed to RecycleAdapter, so items removed by takeCheckedFiles
     * vanish from the screen once message 1 calls notifyDataSetChanged.
     */
    public List<RecycleDateGroup> groups;
    public ListView listView;
    /**
     * Checked files are taken out of groups only here, on confirm, so cancelling the delete dialog
     * leaves the list and its selection untouched.
     */
    public ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
            List<RecycleFileItem> checkedFiles = FileRecycleActivity.this.takeCheckedFiles();
            // The selection is read again at confirm time; if nothing is checked by then, a toast
            // is shown instead of deleting.
            if (checkedFiles.size() > 0) {
                Logger.logDebug("2023_wp_FileRecycleActivity", "FileRecycle_delete_all");
                FileRecycleActivity.this.performFileAction(checkedFiles, 2);
                return;
            }
            Toast.makeText(FileRecycleActivity.this, R.string.select_one_file, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
        }
    };
    public RecycleProgressDialog progressDialog;
    // what 0: scan finished, what 1: recover or delete finished
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Background threads may post after the user has left; any message arriving while the
            // activity is finishing is dropped.
            if (FileRecycleActivity.this.isFinishing()) {
                return;
            }
            // Messages other than 0 and 1 are ignored.
            if (message.what != 0) {
                if (message.what == 1) {
                    FileRecycleActivity.this.adapter.notifyDataSetChanged();
                    // groups has already lost the processed files, so an empty list here means
                    // every remaining group was used up by the action.
                    if (FileRecycleActivity.this.groups.size() > 0) {
                        // Exactly one of list, loading and empty layouts is shown at a time.
                        FileRecycleActivity.this.findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                        FileRecycleActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        FileRecycleActivity.this.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    } else {
                        FileRecycleActivity.this.findViewById(R.id.list_layout).setVisibility(View.GONE);
                        FileRecycleActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                        FileRecycleActivity.this.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        FileRecycleActivity.this.emptyText.setText(R.string.no_recoverable);
                    }
                    // progressDialog is set by performFileAction before the thread starts, so it
                    // is normally present when message 1 arrives.
                    if (FileRecycleActivity.this.progressDialog == null || FileRecycleActivity.this.isFinishing()) {
                        return;
                    }
                    FileRecycleActivity.this.progressDialog.dismiss();
                    return;
                }
                return;
            }
            // Message 0 builds a fresh adapter over groups and binds it to listView, replacing any
            // earlier one.
            if (FileRecycleActivity.this.groups != null && FileRecycleActivity.this.groups.size() > 0) {
                FileRecycleActivity.this.adapter = new RecycleAdapter(FileRecycleActivity.this, FileRecycleActivity.this.groups, FileRecycleActivity.this.listView);
                FileRecycleActivity.this.listView.setAdapter(FileRecycleActivity.this.adapter);
                FileRecycleActivity.this.findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                FileRecycleActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                FileRecycleActivity.this.findViewById(R.id.empty_view).setVisibility(View.GONE);
            } else {
                FileRecycleActivity.this.findViewById(R.id.list_layout).setVisibility(View.GONE);
                FileRecycleActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                FileRecycleActivity.this.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                FileRecycleActivity.this.emptyText.setText(R.string.no_recoverable);
                // The settings entry is hidden only when the first result is empty, not when a
                // later action empties the list.
                FileRecycleActivity.this.findViewById(R.id.file_recycle_setting).setVisibility(View.GONE);
            }
        }
    };
    public TextView emptyText;
    public long startTime;

    // mode 1 recovers the files, mode 2 deletes them
    public final void performFileAction(List<RecycleFileItem> list, int mode) {
        Thread thread;
        // A new non-cancelable dialog is made for each call; it stays up until the what 1 branch
        // dismisses it.
        this.progressDialog = new RecycleProgressDialog(this, mode);
        this.progressDialog.setCancelable(false);
        if (!isFinishing()) {
            this.progressDialog.show();
        }
        if (mode == 1) {
            // The handler is created in a field initializer without a Looper argument, so
            // sendEmptyMessage from this thread has the message handled on the thread that created
            // the activity.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOperations.recoverFilesWithPermission(FileRecycleActivity.this, list);
                    FileRecycleActivity.this.handler.sendEmptyMessage(1);
                    // Runs after message 1 has been sent, so it can overlap with the list refresh.
                    SimilarImageUtils.clearOnlyCompared(FileRecycleActivity.this);
                }
            });
        } else if (mode != 2) {
            return;
        } else {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOperations.deleteFiles(FileRecycleActivity.this, list);
                    FileRecycleActivity.this.handler.sendEmptyMessage(1);
                }
            });
        }
        thread.start();
    }

    // Removes the checked files from their groups and drops groups left empty
    public final List<RecycleFileItem> takeCheckedFiles() {
        ArrayList<RecycleFileItem> checkedFiles = new ArrayList<>();
        // Explicit iterators are used so entries can be removed during the walk without a
        // ConcurrentModificationException. Example: groups A{x checked, y} and B{z checked}
        // returns [x, z], A keeps y, and B is dropped.
        Iterator<RecycleDateGroup> groupIterator = this.groups.iterator();
        while (groupIterator.hasNext()) {
            RecycleDateGroup group = groupIterator.next();
            Iterator<RecycleFileItem> fileIterator = group.getFileContent().iterator();
            while (fileIterator.hasNext()) {
                RecycleFileItem file = fileIterator.next();
                if (file.isChecked()) {
                    checkedFiles.add(file);
                    fileIterator.remove();
                }
            }
            // Checked after the inner loop, so a group that was empty to begin with is dropped as
            // well.
            if (group.getFileContent().size() == 0) {
                groupIterator.remove();
            }
        }
        return checkedFiles;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the menu be shown, with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar home button closes the screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open confirm dialog from outliving its window.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses within 2000 ms of onCreate are ignored.
        if (System.currentTimeMillis() - this.startTime < 2000) {
            return;
        }
        // The first back press closes an open confirm dialog; only a later one leaves the screen.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_file_recycle);
        Logger.logDebug("astools", "User_path_ FileRecycleActivity oncreate: ");
        this.startTime = System.currentTimeMillis();
        // Views are looked up only after the grant, so listView and emptyText stay null until
        // onGranted has run.
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                FileRecycleActivity activity = FileRecycleActivity.this;
                // groups gets a new empty list before the scan task starts.
                activity.groups = new ArrayList<>();
                TaskExecutor.run(new FileRecycleScanTask(activity));
                ((TextView) activity.findViewById(R.id.txt_result_title)).setText(R.string.recover_photo);
                activity.findViewById(R.id.recover_all).setOnClickListener(activity);
                activity.findViewById(R.id.delete_all).setOnClickListener(activity);
                activity.listView = (ListView) activity.findViewById(R.id.file_list);
                activity.emptyText = (TextView) activity.findViewById(R.id.empty_text);
                // Starting state: only the loading layout is visible until message 0 arrives.
                activity.findViewById(R.id.list_layout).setVisibility(View.GONE);
                activity.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.empty_view).setVisibility(View.GONE);
                activity.findViewById(R.id.img_back).setOnClickListener(new FileRecycleBackClickListener(activity));
                Logger.logDebug("2023_wp_FileRecycleActivity", "FileRecyclePage_start");
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // doNotAskAgain is true when the permission is permanently denied; the settings
                // screen is opened then. The activity finishes either way.
                if (doNotAskAgain) {
                    XXPermissions.startPermissionActivity(FileRecycleActivity.this, permissions);
                }
                FileRecycleActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from views other than delete_all and recover_all return without a toast.
        if (id != R.id.delete_all) {
            if (id != R.id.recover_all) {
                return;
            }
            // Recover removes the checked files from groups at once, without asking for
            // confirmation.
            List<RecycleFileItem> checkedFiles = takeCheckedFiles();
            if (checkedFiles.size() > 0) {
                Logger.logDebug("2023_wp_FileRecycleActivity", "FileRecycle_recover_all");
                performFileAction(checkedFiles, 1);
                return;
            }
        } else {
            // Delete only counts the checked files here, without removing them; removal waits for
            // onConfirm.
            List<RecycleFileItem> checkedFiles = new ArrayList<>();
            for (RecycleDateGroup recycleDateGroup : this.groups) {
                for (RecycleFileItem recycleFileItem : recycleDateGroup.getFileContent()) {
                    if (recycleFileItem.isChecked()) {
                        checkedFiles.add(recycleFileItem);
                    }
                }
            }
            if (checkedFiles.size() > 0) {
                // A second click while the dialog is open does nothing, so only one dialog is
                // shown at a time.
                if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                    return;
                }
                this.confirmDialog = new ConfirmDialog(this, getResources().getString(R.string.txt_confirmdelete));
                this.confirmDialog.setListener(this.confirmListener);
                this.confirmDialog.show();
                return;
            }
        }
        // Reached when recover or delete found no checked file.
        Toast.makeText(this, R.string.select_one_file, Toast.LENGTH_LONG).show();
    }
}
