/*
 * Binds a photo grid with sticky headers from a map of item lists, one section per key. Each
 * header shows the album name of its section's first item. Tapping a photo works out its current
 * section and offset and puts the matching Album in the application's browser slot. It then opens
 * the duplicate-photo screen with albums, the whole map and dupSetId as extras, or the plain image
 * screen when dupSetId is 0. sectionKeys must stay in step with sectionMap, and
 * notifyAllSectionsDataSetChanged brings them back in step.
 */
package app.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.storage.Album;
import app.model.storage.MediaItem;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.DupPhotosActivity;
import dordeto.clean.photo.junk.fast.booster.activity.ImagesActivity;
import dordeto.clean.photo.junk.fast.booster.view.MyImageView;

/**
 * Sectioned grid. Each key of sectionMap is one section and its list holds that section's items.
 * Sections follow the map's key iteration order.
 */
public class PhotosAdapter extends StickyHeaderGridAdapter {
    public Context context;
    public Map<Long, ArrayList<MediaItem>> sectionMap;
    public List<Long> sectionKeys;
    public List<Album> albums;

    /**
     * A value of 0 opens ImagesActivity on click, and any other value opens DupPhotosActivity. A
     * positive value also replaces the album name used for the lookup with a numbered group title.
     */
    public int dupSetId;

    public PhotosAdapter(Context context, Map<Long, ArrayList<MediaItem>> sectionMap, List<Album> albums, RecyclerView recyclerView, int dupSetId) {
        super();
        this.sectionMap = sectionMap;
        this.albums = albums;
        this.context = context;
        this.dupSetId = dupSetId;
        // A snapshot of the keys, taken again by notifyAllSectionsDataSetChanged.
        sectionKeys = new ArrayList<Long>();
        sectionKeys.addAll(sectionMap.keySet());
    }

    /**
     * Takes the keys again, since groups emptied by a removal leave the map.
     */
    @Override
    public void notifyAllSectionsDataSetChanged() {
        sectionKeys = new ArrayList<Long>(sectionMap.keySet());
        super.notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // This counts the map, not sectionKeys. After changing sectionMap, callers must call
        // notifyAllSectionsDataSetChanged, or sectionKeys.get can go out of range.
        return sectionMap.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // A null key, or a key with no list, gives an empty section.
        if (sectionKeys.get(section) != null && sectionMap.get(sectionKeys.get(section)) != null)
            return sectionMap.get(sectionKeys.get(section)).size();

        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_item_image, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        HeaderHolder holder = (HeaderHolder) viewHolder;

        String sectionName = "";
        // The label stays empty when the key, its list or the first item is null.
        if (sectionKeys.get(section) != null && sectionMap.get(sectionKeys.get(section)) != null && sectionMap.get(sectionKeys.get(section)).get(0) != null) {
            sectionName = this.sectionMap.get(sectionKeys.get(section)).get(0).getAlbumName();
        }

        holder.label.setText(sectionName);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int section, final int offset) {
        final ItemHolder holder = (ItemHolder) viewHolder;

        // Uses the section and offset passed at bind time. The click handler below works them out
        // again instead.
        String filePath = this.sectionMap.get(sectionKeys.get(section)).get(offset).getFilePath();

        Glide.with(context)
          .load(Uri.fromFile(new File(filePath)))
          .placeholder(R.drawable.gallery_default)
          .centerCrop()
          .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationEx app = ApplicationEx.getInstance();

                // Worked out from the holder's current adapter position, so a click after items
                // have shifted, with no rebind, still reads the item now shown.
                int click_section = getAdapterPositionSection(holder.getAdapterPosition());
                int click_offset = getItemSectionOffset(click_section, holder.getAdapterPosition());
                int click_position = holder.getAdapterPosition();

                String albumName = sectionMap.get(sectionKeys.get(click_section)).get(click_offset).getAlbumName();
                String filePath = sectionMap.get(sectionKeys.get(click_section)).get(click_offset).getFilePath();

                Logger.logDebug("astools", "showGallery PhotosAdapter click_section: " + click_section + ", click_offset: " + click_offset + ", click_position: " + click_position + ", headers.get(click_section): " + sectionKeys.get(click_section));

                Intent intent;

                if (dupSetId > 0) {
                    if (albums != null && albums.size() > 0) {
                        // Example: click_section 2 fills the group title with "3", and the loop
                        // below then picks the album with exactly that name.
                        albumName = String.format(context.getString(R.string.title_group), String.valueOf(click_section + 1));
                    }
                }

                Logger.logDebug("astools", "showGallery PhotosAdapter onclick filePath: " + filePath);
                Logger.logDebug("astools", "showGallery PhotosAdapter onclick albumName: " + albumName);

                if (dupSetId != 0) {
                    if (albums != null) {
                        // The first album with an equal name wins. If none matches,
                        // setBrowserAlbum is not called and the album set earlier stays.
                        for (Album album : albums) {
                            if (album.getName().equals(albumName)) {
                                app.setBrowserAlbum(album);
                                break;
                            }
                        }
                    }

                    intent = new Intent(context, DupPhotosActivity.class);
                    // These casts throw ClassCastException unless the concrete list and map types
                    // are Serializable.
                    intent.putExtra("dupAlbumList", (Serializable) albums);
                    intent.putExtra("dupImageMap", (Serializable) sectionMap);
                    intent.putExtra("dupSetId", dupSetId);
                } else {
                    if (albums != null) {
                        for (Album album : albums) {
                            if (album.getName().equals(albumName)) {
                                app.setBrowserAlbum(album);
                                break;
                            }
                        }
                    }

                    // This intent carries no extras. The album chosen above reaches the next
                    // screen only through setBrowserAlbum.
                    intent = new Intent(context, ImagesActivity.class);
                }

                context.startActivity(intent);
            }
        });
    }

    public static class HeaderHolder extends HeaderViewHolder {

        public TextView label;

        public HeaderHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public static class ItemHolder extends ItemViewHolder {

        public MyImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (MyImageView) itemView.findViewById(R.id.grid_item_image);
        }
    }
}
