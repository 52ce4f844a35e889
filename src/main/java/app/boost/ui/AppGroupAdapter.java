/*
 * Feeds an expandable list of apps grouped by title: groupTitles gives the group order, and each
 * title keys childrenMap to that group's AppInfo list. getGroupView and getChildView bind recycled
 * views through holder objects kept in each view's tag. While scanning, checkboxes and menus are
 * hidden and a progress bar shows. In apps mode, rows use a layout with a last-used time and a
 * popup menu instead of checkboxes. Taps write AppInfo.checked straight into the shared lists,
 * redraw so the group's tri-state checkbox follows, and tell the ItemListener.
 */
package app.boost.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.boost.AppUtils;
import app.boost.model.AppInfo;

import java.util.List;
import java.util.Map;

import dordeto.clean.photo.junk.fast.booster.R;

public class AppGroupAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; each callback site checks it before calling.
     */
    public ItemListener itemListener;
    public Context context;
    public String[] groupTitles;
    /**
     * Every title in groupTitles needs a non-null list here, since getChild, getChildrenCount and
     * both view methods use the lookup directly.
     */
    public Map<String, List<AppInfo>> childrenMap;
    /**
     * Changed through setScanning, which does not redraw; the caller has to trigger
     * notifyDataSetChanged for the change to show.
     */
    public boolean scanning;
    /**
     * False unless set by the four-argument constructor; it picks the child layout and which
     * controls each row shows.
     */
    public boolean appsMode = false;

    public AppGroupAdapter(Context context, String[] groupTitles, Map<String, List<AppInfo>> childrenMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
    }

    public AppGroupAdapter(Context context, String[] groupTitles, Map<String, List<AppInfo>> childrenMap, boolean appsMode) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
        this.appsMode = appsMode;
    }

    @Override
    public Object getChild(final int groupPosition, int childPosition) {
        String title = groupTitles[groupPosition];
        final List<AppInfo> children = childrenMap.get(title);
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position inside its group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final ChildViewHolder childHolder;
        // Inflation happens only for a fresh row; a recycled row keeps the layout and holder from
        // its first inflation.
        if (convertView == null) {
            if (appsMode) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_apps_recycleview_child, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bs_recycleview_child, parent, false);
            }
            childHolder = new ChildViewHolder();
            childHolder.nameView = convertView.findViewById(R.id.txt_appName);
            childHolder.ramView = convertView.findViewById(R.id.txt_appRam);
            childHolder.icon = convertView.findViewById(R.id.img_appIcon);
            childHolder.checkbox = convertView.findViewById(R.id.img_status);
            childHolder.menu = convertView.findViewById(R.id.img_menu);
            childHolder.root = convertView.findViewById(R.id.item_root);
            // lastUsedView is looked up only in apps mode and stays null otherwise; it is read
            // only under the same condition below.
            if (appsMode) {
                childHolder.lastUsedView = convertView.findViewById(R.id.txt_lastusetime);
            }
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        final String title = groupTitles[groupPosition];
        final AppInfo item = childrenMap.get(title).get(childPosition);
        childHolder.nameView.setText(item.appName);
        if (scanning) {
            // INVISIBLE keeps the checkbox's space in the row, whereas GONE removes the menu from
            // layout.
            childHolder.checkbox.setVisibility(View.INVISIBLE);
            childHolder.menu.setVisibility(View.GONE);
        } else {
            if (appsMode) {
                childHolder.menu.setVisibility(View.VISIBLE);
                childHolder.checkbox.setVisibility(View.GONE);
                childHolder.lastUsedView.setText(item.lastUsedTime);
            } else {
                childHolder.checkbox.setVisibility(View.VISIBLE);
                childHolder.checkbox
                        .setImageResource(item.checked ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off);
            }
        }
        childHolder.ramView.setText(0 + "%");
        // The icon is loaded on the calling thread at every bind; unknown packages get the default
        // app icon.
        childHolder.icon.setImageDrawable(AppUtils.getDrawable(context, item.packageName));

        // Outside apps mode a tap anywhere on the row toggles the item; apps-mode rows get no row
        // listener here.
        if (!appsMode) {
            childHolder.root.setClickable(true);
            childHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips item.checked, swaps the image at once, and reports the new state to
                    // the listener. notifyDataSetChanged then redraws so the group's tri-state
                    // checkbox recounts. Tapping one row of a 3-item group with all checked leaves
                    // 2 and shows the middle image.
                    if (item.checked) {
                        item.checked = false;
                        childHolder.checkbox.setImageResource(R.drawable.ico_checkbox_off);
                        if (itemListener != null) {
                            itemListener.onItemClick(false);
                        }
                    } else {
                        item.checked = true;
                        childHolder.checkbox.setImageResource(R.drawable.ico_checkbox_on);
                        if (itemListener != null) {
                            itemListener.onItemClick(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        // Set on every bind so a recycled row's menu acts on the app it currently shows.
        childHolder.menu.setOnClickListener(new ItemMenuListener(this, item));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String title = groupTitles[groupPosition];
        List<AppInfo> children = childrenMap.get(title);
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupTitles.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bs_recycleview_parent, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.title = convertView.findViewById(R.id.txt_typeTitle);
            groupHolder.dragHandle = convertView.findViewById(R.id.img_drag);
            groupHolder.checkbox = convertView.findViewById(R.id.img_status);
            groupHolder.menu = convertView.findViewById(R.id.img_menu);
            groupHolder.progress = convertView.findViewById(R.id.pb_scanning);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        final String title = groupTitles[groupPosition];
        final List<AppInfo> children = childrenMap.get(title);
        groupHolder.title.setText(title);
        groupHolder.dragHandle.setImageResource(
                isExpanded ? R.drawable.ico_list_expanded : R.drawable.ico_list_closed);
        // An empty group hides its checkbox here, but the non-scanning, non-apps branch below
        // makes it visible again, and with count 0 it shows the off image.
        if (children.size() == 0) {
            groupHolder.checkbox.setVisibility(View.GONE);
        }
        int count = 0;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).checked) {
                count += 1;
            }
        }
        if (scanning) {
            groupHolder.progress.setVisibility(View.VISIBLE);
            groupHolder.checkbox.setVisibility(View.GONE);
            groupHolder.menu.setVisibility(View.GONE);
        } else {
            groupHolder.progress.setVisibility(View.GONE);
            if (appsMode) {
                groupHolder.menu.setVisibility(View.GONE);
                groupHolder.checkbox.setVisibility(View.GONE);
                // In apps mode the header text is replaced by the unused-apps string, whatever the
                // group title is.
                groupHolder.title.setText(R.string.unused_apps);
            } else {
                groupHolder.menu.setVisibility(View.GONE);
                groupHolder.checkbox.setVisibility(View.VISIBLE);
                // With 3 children, 0 checked shows off, 3 shows on, and 1 or 2 shows middle.
                // Because count == 0 is tested first, an empty group (0 of 0) shows off rather
                // than on.
                groupHolder.checkbox.setImageResource(
                        count == 0 ? R.drawable.ico_checkbox_off :
                                count == children.size() ? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_middle);
            }
        }
        // Reattached on each bind, capturing this group's list.
        groupHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recounts at click time because row taps may have changed checks since the view
                // was bound.
                int count = 0;
                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).checked) {
                        count += 1;
                    }
                }
                // All checked clears every child; anything less checks every child, so 2 of 3
                // checked becomes 3 of 3. The listener is told only that the group was clicked,
                // not the new state.
                if (count == children.size()) {
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).checked = false;
                        notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).checked = true;
                        notifyDataSetChanged();
                    }
                }
                if (itemListener != null) {
                    itemListener.onGroupClick();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * Fired after a checkbox change, once the AppInfo has been updated; onItemClick gets the row's
     * new checked state.
     */
    public interface ItemListener {
        void onGroupClick();

        void onItemClick(boolean isChecked);
    }

    /**
     * A static nested class holding the adapter and item explicitly, so each listener carries the
     * app of the row it was bound to.
     */
    private static class ItemMenuListener implements View.OnClickListener {
        private final AppGroupAdapter adapter;
        private final AppInfo item;

        public ItemMenuListener(AppGroupAdapter adapter, AppInfo item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The popup is anchored to the tapped menu icon; attaching the click listener after
            // show still works because item clicks arrive later.
            PopupMenu popup = new PopupMenu(adapter.context, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.list_option_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new MenuItemListener(this));
        }

        private static class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
            private final ItemMenuListener itemMenuListener;

            public MenuItemListener(ItemMenuListener itemMenuListener) {
                this.itemMenuListener = itemMenuListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each menu id maps to one AppUtils call with the row's package, and any other id
                // does nothing. Returning false reports the click as not handled.
                if (item.getItemId() == R.id.m_detail) {
                    AppUtils.openAppInfo(itemMenuListener.adapter.context, itemMenuListener.item.packageName);
                }
                if (item.getItemId() == R.id.m_uninstall) {
                    AppUtils.uninstallApp(itemMenuListener.adapter.context, itemMenuListener.item.packageName);
                }
                return false;
            }
        }
    }

    public static class GroupViewHolder {
        public ImageView checkbox;
        public ImageView dragHandle;
        public ImageView menu;
        public ProgressBar progress;
        public TextView title;
    }

    /**
     * Cached views for a child row; lastUsedView is null for rows inflated outside apps mode.
     */
    public static class ChildViewHolder {
        public RelativeLayout root;
        public TextView nameView;
        public ImageView icon;
        public TextView ramView;
        public TextView lastUsedView;
        public ImageView checkbox;
        public ImageView menu;
    }
}
