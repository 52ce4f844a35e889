/*
 * Shows recycled files grouped by store date. Each list row has a day count, a group check box,
 * and a nested grid of file thumbnails with their own check boxes. Checked state lives on the
 * RecycleDateGroup and RecycleFileItem models, and views are repainted from them on bind. The
 * shared clickListener keeps the two levels in step: a tap on the date area checks or unchecks a
 * whole group, and a tap on a file sets the group box to whether every file is checked. Both
 * callbacks find the row view through listView, so they act only on rows that are on screen.
 */
package app.photo.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.storage.RecycleDateGroup;
import app.model.storage.RecycleFileItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.view.MyGridView;

public class RecycleAdapter extends BaseAdapter {

    /**
     * Used by clickListener to reach the on-screen row view for a group index.
     */
    public ListView listView;

    public Context context;
    public List<RecycleDateGroup> items;

    public OnCheckListener clickListener = new OnCheckListener() {
        public void onAllChecked(int index, boolean isChecked) {
            // Index minus the first visible position gives the child slot: index 7 with first
            // visible 5 is child 2. A row scrolled off screen has no child here, so the index must
            // be visible.
            View view = listView.getChildAt(index - listView.getFirstVisiblePosition());

            TextView checkBoxView = (TextView) view.findViewById(R.id.check_all);

            RecycleDateGroup group = (RecycleDateGroup) RecycleAdapter.this.getItem(index);
            // Only the group flag and its box change here; the file items keep their own states.
            group.setChecked(isChecked);
            checkBoxView.setBackgroundResource(isChecked ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off);
        }

        public void onAllCheckedClicked(int index) {
            RecycleDateGroup group = RecycleAdapter.this.getItem(index);
            int pos = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(index - pos);

            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            int count = gridView.getChildCount();
            TextView checkBoxView = view.findViewById(R.id.check_all);

            // Toggle: a checked group unchecks every file and itself, and an unchecked group
            // checks them all.
            if (group.isChecked()) {
                checkBoxView.setBackgroundResource(R.drawable.ico_checkbox_off);
                for (RecycleFileItem item : group.getFileContent()) {
                    item.setChecked(false);
                }
                group.setChecked(false);

                // Only grid cells that exist right now are repainted. The others take the new item
                // state from the model when GridAdapter binds them.
                for (int i = 0; i < count; i ++) {
                    View itemView = gridView.getChildAt(i);
                    if (itemView != null) {
                        TextView ckView = (TextView) itemView.findViewById(R.id.check);
                        ckView.setBackgroundResource(R.drawable.ico_checkbox_off);
                    }
                }
            } else {
                checkBoxView.setBackgroundResource(R.drawable.ico_checkbox_on);
                for (RecycleFileItem item : group.getFileContent()) {
                    item.setChecked(true);
                }
                group.setChecked(true);

                for (int i = 0; i < count; i ++) {
                    View itemView = gridView.getChildAt(i);
                    if (itemView != null) {
                        TextView ckView = itemView.findViewById(R.id.check);
                        ckView.setBackgroundResource(R.drawable.ico_checkbox_on);
                    }
                }
            }
        }
    };

    public interface OnCheckListener {
        void onAllChecked(int index, boolean isChecked);
        void onAllCheckedClicked(int index);
    }

    public RecycleAdapter(Context context, List<RecycleDateGroup> items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }

    public int getCount() {
        return items.size();
    }

    public RecycleDateGroup getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleDateGroup item = getItem(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycle_item_layout, null);
        }

        Calendar storeDate = item.getStoreDate();
        Calendar now = Calendar.getInstance();
        // now becomes today's midnight (milliseconds left unchanged), so the difference counts
        // whole days from the start of today.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        // The difference in seconds is divided by 86400 and truncated toward zero. Example: a file
        // stored at 10:00 three days ago is 62 hours before midnight, or -2.58 days. That gives -2
        // and a display of 28, labelled R.string.days; a value of 1 or less uses R.string.day.
        int lastdays = (int) (storeDate.getTime().getTime() / 1000 - now.getTime().getTime() / 1000) / (3600 * 24);

        ((TextView) convertView.findViewById(R.id.day_text)).setText(String.valueOf(lastdays + 30));
        ((TextView) convertView.findViewById(R.id.year_month_text)).setText((lastdays + 30) <= 1 ? R.string.day : R.string.days);

        TextView checkBoxView = (TextView) convertView.findViewById(R.id.check_all);
        // The group box is painted from the model on each bind, since convertView may have shown
        // another group.
        checkBoxView.setBackgroundResource(item.isChecked() ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off);

        View dateLayout = convertView.findViewById(R.id.date_layout);
        // The row position travels in the tag, so the click toggles the group at that index.
        dateLayout.setTag(position);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickListener.onAllCheckedClicked(((Integer) v.getTag()).intValue());
            }
        });

        MyGridView gridview = (MyGridView) convertView.findViewById(R.id.gridview);
        // A new GridAdapter is created on each bind, holding this row's position as index. Its
        // item clicks report that index back through clickListener.
        GridAdapter adapter = new GridAdapter(context, item.getFileContent(), position, clickListener);
        gridview.setAdapter(adapter);

        return convertView;
    }

    /**
     * Grid of one group's files. It changes only the model flags and its own cell icons, and
     * leaves the group box to the listener.
     */
    public static class GridAdapter extends BaseAdapter {
        public Context context;
        public List<RecycleFileItem> items;
        public OnCheckListener listener;
        public int index = 0;

        public GridAdapter(Context context, List<RecycleFileItem> items, int index, OnCheckListener listener) {
            this.context = context;
            this.items = items;
            this.index = index;
            this.listener = listener;
        }

        public int getCount() {
            return items.size();
        }

        public RecycleFileItem getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            RecycleFileItem item = getItem(position);
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycle_item, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.recycle_image);

            // The click reads the position back from the tag set on this bind.
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int position = ((Integer) v.getTag()).intValue();

                    RecycleFileItem item = (RecycleFileItem) GridAdapter.this.getItem(position);
                    boolean isAllChecked = false;
                    // Checking a file scans the whole group. Example: with 3 files and 2 already
                    // checked, checking the third reports true and the group box turns on.
                    // Unchecking always reports false.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        v.findViewById(R.id.check).setBackgroundResource(R.drawable.ico_checkbox_on);
                        isAllChecked = true;
                        for (RecycleFileItem fileItem : GridAdapter.this.items) {
                            if (!fileItem.isChecked()) {
                                isAllChecked = false;
                                break;
                            }
                        }
                    } else {
                        item.setChecked(false);
                        v.findViewById(R.id.check).setBackgroundResource(R.drawable.ico_checkbox_off);
                    }
                    // Called on every tap, so the group box is worked out again after each change.
                    listener.onAllChecked(GridAdapter.this.index, isAllChecked);
                }
            });

            TextView checkBoxView = (TextView) convertView.findViewById(R.id.check);
            // Painted from the model because the cell may have shown another file before.
            checkBoxView.setBackgroundResource(item.isChecked() ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off);

            Glide.with(context)
              .load(Uri.fromFile(new File(item.getFilePath())))
              .placeholder(R.drawable.gallery_default)
              .centerCrop()
              .into(imageView);

            return convertView;
        }
    }
}
