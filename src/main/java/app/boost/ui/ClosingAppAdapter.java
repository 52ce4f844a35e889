/*
 * Lists the apps being closed and marks the one currently in progress. setCurrentClosingApp stores
 * that app and redraws, and getView shows the closing-state text only on the row whose package
 * name matches it.
 */
package app.boost.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.boost.AppUtils;
import app.boost.model.AppInfo;
import app.util.Logger;

import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class ClosingAppAdapter extends BaseAdapter {
    /**
     * Compared by packageName, not by object identity; null means no row is marked.
     */
    public AppInfo currentClosingApp;
    public Context context;

    public List<AppInfo> items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClosingAppViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the item's root are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_closing_app_child, null);
            holder = new ClosingAppViewHolder();
            holder.nameView = convertView.findViewById(R.id.txt_appName);
            holder.icon = convertView.findViewById(R.id.img_appIcon);
            holder.statusIcon = convertView.findViewById(R.id.img_status);
            holder.stateView = convertView.findViewById(R.id.txt_closing_state);
            convertView.setTag(holder);
        } else {
            holder = (ClosingAppViewHolder) convertView.getTag();
        }
        AppInfo app = getItem(position);
        if (app != null) {
            // The status icon is hidden on every bind.
            holder.statusIcon.setVisibility(View.GONE);
            holder.nameView.setText(app.appName);
            holder.icon.setImageDrawable(AppUtils.getDrawable(context, app.packageName));
            String pname = app.packageName;
            Logger.logDebug("ClosingAppAdapter", "pname:" + pname + ",mCurrentClosingApp pname:" + (currentClosingApp != null ? currentClosingApp.packageName : null));
            // The state text shows only when the row's package is non-empty and equals the current
            // app's. For example, row "a.b" with current "a.b" shows it, and no row shows it while
            // the current app is null.
            if (TextUtils.isEmpty(pname) || currentClosingApp == null || !pname.equals(currentClosingApp.packageName)) {
                holder.stateView.setVisibility(View.GONE);
            } else {
                holder.stateView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public ClosingAppAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null list yields zero rows; getItem then returns null and getView leaves the row unbound.
     */
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public AppInfo getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The redraw moves the marker as soon as the current app changes.
     */
    public void setCurrentClosingApp(AppInfo app) {
        this.currentClosingApp = app;
        notifyDataSetChanged();
    }


    public class ClosingAppViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ImageView statusIcon;
        public TextView stateView;

        public ClosingAppViewHolder() {
        }
    }
}
