/*
 * Fills a ListView with the child rows of one junk group. Each row shows the item's package name,
 * its readable size, an app icon loaded asynchronously and a check mark. Tapping a row's checkbox
 * flips that item's check state and reports the group's index back to the parent adapter. The
 * parent then recomputes the group's overall check state and redraws.
 */
package j.a.notificationclean.junkadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CheckableItem;
import app.model.JunkInfo;
import junk.listener.SelectableItem;
import junk.resources.JunkResourceMaps;
import app.iconcache.AppIconLoader;
import app.iconcache.IconLoadCallback;
import app.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class ContentAdapter extends BaseAdapter {
    public List<CheckableItem<JunkInfo>> models;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Index of the owning group in the parent list; it is passed back on every checkbox tap so the
     * parent knows which group to re-evaluate.
     */
    public int parentPosition;
    public SelectableItem listener;
    /**
     * Group type, used here only as the key for the fallback icon when an app icon fails to load.
     */
    public  int type;

    public ContentAdapter(Context context,
                          List<CheckableItem<JunkInfo>> models, int parentPosition,
                          int type, SelectableItem listener) {
        this.models = models;
        // A null list is replaced by an empty one, so getCount reports 0 and no row is built.
        if (models == null){
            this.models = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parentPosition = parentPosition;
        this.listener = listener;
        this.type =type;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public CheckableItem<JunkInfo> getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ContentViewHolder holder;
        // Rows are recycled: a new row is inflated and its view lookups are cached in a holder
        // stored as the view's tag, and a recycled row reuses that holder.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_junk_content, parent, false);
            holder = new ContentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder)convertView.getTag();
        }

        final CheckableItem<JunkInfo> model = models.get(position);
        final JunkInfo content = model.getContent();
        holder.checkbox.setImageDrawable(context.getResources().getDrawable(
                model.isCheckStatus()? R.drawable.ico_checkbox_on : R.drawable.ico_checkbox_off));
        holder.title.setText(content.packageName);
        // an empty size is shown as 4 bytes
        holder.size.setText(FileSizeUtils.readableFileSize(content.size == 0? 4 : content.size));

        final ContentViewHolder finalHolder = holder;
        // The icon is looked up by content.key, while the title shows content.packageName; on
        // failure the type's list icon is used instead.
        AppIconLoader.getBitmapOfPkgName(context, content.key, new IconLoadCallback() {

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                finalHolder.icon.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadError() {
                finalHolder.icon.setImageDrawable(
                        context.getResources().getDrawable(JunkResourceMaps.junkListIconRes.get(type))
                               );
            }
        });

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model itself is changed rather than the view, because the parent recomputes
                // the group state from these models and then redraws every row from them.
                model.setCheckStatus(!model.isCheckStatus());
                if (listener != null){
                    ((JunkAdapter)listener).onClickJunkList(parentPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row, so findViewById runs once per inflated row instead
     * of on every bind.
     */
    public class ContentViewHolder {
        public ImageView icon;
        public TextView title;
        public  TextView size;
        public  ImageView checkbox;

        public ContentViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            size = (TextView) view.findViewById(R.id.tv_size);
            checkbox = (ImageView) view.findViewById(R.id.ch_click);
        }
    }
}
