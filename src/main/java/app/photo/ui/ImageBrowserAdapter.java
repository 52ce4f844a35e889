/*
 * Backs a list of media files. Each row shows a Glide thumbnail loaded from the file path and a
 * size-and-name caption, and its check mark is always hidden. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package app.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.storage.MediaItem;
import app.util.Logger;
import app.util.FileSizeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;
import java.util.Objects;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;

public class ImageBrowserAdapter extends BaseAdapter {

  public List<MediaItem> items;

  public Context context;

  public ImageBrowserAdapter(Context context, List<MediaItem> items) {
    this.items = items;
    this.context = context;
  }

  /**
   * A null list reports 0 rows, so getView is never asked to bind from it.
   */
  public int getCount() {
    if (items == null) {
      return 0;
    } else {
      return items.size();
    }
  }


  public Object getItem(int position) {
    if (items == null) {
      return null;
    } else {
      return items.get(position);
    }
  }


  /**
   * Every row reports id 0, so ids do not tell rows apart.
   */
  public long getItemId(int position) {
    return 0;
  }


  public View getView(int position, View convertView, ViewGroup parent) {
    MediaItem item = (MediaItem) getItem(position);
    View view = null;
    ViewHolder holder = null;

    // A new view stores its holder as tag. A recycled view reuses that holder and skips the
    // findViewById lookups.
    if (convertView == null) {
      holder = new ViewHolder();

      view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_item_layout, null);

      holder.imageView = (ImageView) view.findViewById(R.id.image);
      holder.checkView = (TextView) view.findViewById(R.id.check);
      holder.infoView = (TextView) view.findViewById(R.id.image_info);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) convertView.getTag();
    }

    // Any Throwable from building or starting the load, such as from a null path, is logged, and
    // the row still gets its caption below.
    try {
      // Load the thumbnail with Glide, cropped to the view
      Glide.with(context)
        .load(Uri.fromFile(new File(item.getFilePath())))
        .placeholder(R.drawable.gallery_default)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .into(holder.imageView);
    } catch (Throwable th) {
      th.printStackTrace();
      Logger.logError("astools", "ImageBrowserAdapter error: " + th.getMessage());
    }

    // Precondition: context must be an Activity, or this cast throws ClassCastException.
    ApplicationEx app = (ApplicationEx) ((Activity) context).getApplication();
    Objects.requireNonNull(app);
    holder.checkView.setVisibility(View.GONE);

    // The caption is the formatted size, then " | ", then the file name.
    holder.infoView.setText(FileSizeUtils.valueToDiskSize(item.getSize()) + " | " + item.getName());

    return view;
  }

  public static class ViewHolder {
    public ImageView imageView;
    public TextView checkView;
    public TextView infoView;
  }
}
