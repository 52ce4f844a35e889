/*
 * Shows a list of junk entries in a RecyclerView, where each JunkItem's own type picks the row
 * layout and holder. Category rows show the category's title, icon and size, plus either a
 * progress spinner or a finished mark. App rows show an app's name and its icon, loaded
 * asynchronously by package name. Which fields are bound depends on the holder class created for
 * the row, not on the item directly.
 */
package j.a.notificationclean.junkadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import junk.model.JunkItem;
import junk.resources.JunkResourceMaps;
import app.iconcache.AppIconLoader;
import app.iconcache.IconLoadCallback;
import app.util.FileSizeUtils;

import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class JunkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public List<JunkItem> items;

    public JunkItemAdapter(Context context, List<JunkItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        JunkItem item = items.get(position);

        // The item's getType value is passed straight through as the view type that
        // onCreateViewHolder branches on.
        return item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 uses the start layout and type 1 uses the clean layout with an AppViewHolder. Any
        // other value uses the group parent layout, still bound as an ItemViewHolder.
        if (viewType == 0){
            view = inflater.inflate(R.layout.item_junk_start, parent, false);
            return new ItemViewHolder(view);
        } else if(viewType == 1){
            view = inflater.inflate(R.layout.item_junk_clean, parent, false);
            return new AppViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_junk_parent, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final JunkItem item = items.get(position);
        // Both type 0 rows and rows of any type other than 0 or 1 take this branch, since both get
        // an ItemViewHolder.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder)holder).size.setText(FileSizeUtils.readableFileSize(item.getCacheSize()));
            ((ItemViewHolder)holder).title.setText(JunkResourceMaps.junkTitleRes.get(item.getItemType()));
            ((ItemViewHolder)holder).icon.setImageDrawable(context.getResources().getDrawable(JunkResourceMaps.junkIconRes.get(item.getItemType())));

            // Exactly one of the finish mark and the spinner is visible. Using INVISIBLE rather
            // than GONE keeps the row's layout the same whichever one is shown.
            if (item.isFinish()) {
                ((ItemViewHolder)holder).finishIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder)holder).progress.setVisibility(View.INVISIBLE);
            } else {
                ((ItemViewHolder)holder).finishIcon.setVisibility(View.INVISIBLE);
                ((ItemViewHolder)holder).progress.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof AppViewHolder){
            ((AppViewHolder)holder).title.setText(item.getAppName());

            // If the app icon cannot be loaded, the fallback comes from the list-icon map keyed by
            // the item's item type.
            AppIconLoader.getBitmapOfPkgName(context, item.getPkgName(), new IconLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {

                    ((AppViewHolder)holder).icon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadError() {
                    ((AppViewHolder)holder).icon.setImageDrawable(
                            context.getResources().getDrawable(JunkResourceMaps.junkListIconRes.get(item.getItemType())));
                }
            });
        }
    }



    /**
     * Holder for app rows, with only an icon and a name and no size or progress views.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public  TextView title;

        public AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for category rows, including the finish mark and progress bar that show whether that
     * category is done.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView finishIcon;
        public ProgressBar progress;

        public  TextView size;
        public ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            finishIcon = (ImageView) view.findViewById(R.id.iv_finish);
            progress = (ProgressBar) view.findViewById(R.id.pb_junk);
            size = (TextView) view.findViewById(R.id.tv_size);
        }
    }
}
