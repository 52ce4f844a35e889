/*
 * Shows a RecyclerView list of apps for notification blocking, using each item's type as its view
 * type. Type 0 rows get an icon, a name and a checkbox; any other type gets a plain separator row.
 * Tapping a checkbox flips that item's checked flag and rebuilds a comma-joined list of the
 * package names of every unchecked type-0 item. It stores that list in MMKV under a fixed key and
 * then redraws the row. When nothing is unchecked, a placeholder is stored instead of an empty
 * string. Icons load by package name through a callback, with the system default app icon as the
 * fallback.
 */
package notification.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppItem;
import app.iconcache.AppIconLoader;
import app.iconcache.IconLoadCallback;

import com.tencent.mmkv.MMKV;

import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * 通知屏蔽
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Backing list, used as given; each item's type must be 0 for an app row, and any other value
     * makes a separator.
     */
    public List<AppItem> items;
    public LayoutInflater inflater;
    /**
     * Default MMKV instance, fetched once per adapter and written on every checkbox tap.
     */
    public MMKV mmkv;

    public NotificationAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        mmkv = MMKV.defaultMMKV();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is returned as the view type, which is what chooses the holder in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator holders have nothing to bind, so only app rows are filled in.
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder viewHolder = (SettingViewHolder) holder;
            viewHolder.title.setText(items.get(position).getAppName());
            viewHolder.checkbox.setImageDrawable(context.getResources().getDrawable(items.get(position).isClick() ?
                    R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off));
            // On success the loaded bitmap is shown; on error the stock Android default app icon
            // is shown instead.
            AppIconLoader.getBitmapOfPkgName(context, items.get(position).getPkgName(), new IconLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    viewHolder.icon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadError() {
                    viewHolder.icon.setImageDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                }
            });
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling first means the string rebuilt below already reflects the new
                    // state.
                    items.get(position).setClick(!items.get(position).isClick());
                    // The stored value lists the package names of app items that are not checked,
                    // joined by commas (the separator row has no package). For example, if only a
                    // and b are unchecked, the value is "a,b".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isClick() || items.get(i).getType() != 0) {
                            continue;
                        }
                        sb.append(items.get(i).getPkgName()).append(",");
                    }

                    // 去掉末尾的逗号
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String ret = sb.toString();
                    // With every app checked the builder stays empty. The placeholder keeps the
                    // stored value non-empty: for example, all items checked stores
                    // "no_notification".
                    if (ret.equals("")) {
                        ret = "no_notification";
                    }
                    // The whole list is rewritten on each tap rather than updated one package at a
                    // time.
                    mmkv.encode("notification_white_key", ret);
                    // Only this row is redrawn, which is enough to swap its checkbox image.
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0：应用条目，其余为分隔条目
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_nc_setting, parent, false);
            return new SettingViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_nc_segmentation, parent, false);
            return new SegmentViewHolder(view);
        }
    }

    /**
     * Holder for separator rows; it looks up no views.
     */
    public static class SegmentViewHolder extends RecyclerView.ViewHolder {

        public SegmentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for app rows; the three views are looked up once when the holder is created.
     */
    public static class SettingViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ImageView checkbox;

        public SettingViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            checkbox = itemView.findViewById(R.id.iv_click);
        }
    }
}
