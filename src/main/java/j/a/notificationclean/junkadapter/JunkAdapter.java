/*
 * Shows junk groups in a RecyclerView as expandable cards, each with a title, total size, expand
 * arrow and three-state checkbox. A group's children sit in a nested ListView driven by
 * ContentAdapter. Check state flows both ways: the group checkbox sets every child, and a child
 * tap comes back through onClickJunkList, which recomputes the group's state from its children.
 * Both paths redraw the whole list and notify the optional ClickCheckListener so the screen can
 * react to the new selection.
 */
package j.a.notificationclean.junkadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CheckableItem;
import app.model.JunkInfo;
import junk.listener.ClickCheckListener;
import junk.listener.SelectableItem;
import junk.model.JunkGroup;
import junk.resources.JunkResourceMaps;
import app.util.FileSizeUtils;

import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class JunkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectableItem {

    public Context context;
    public LayoutInflater inflater;
    public List<JunkGroup> items;
    public ClickCheckListener listener;

    public JunkAdapter(Context context, List<JunkGroup> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same parent layout, so viewType is not consulted.
        View view = inflater.inflate(R.layout.item_junk_parent, parent ,false);
        return new ParentViewHolder(view);
    }

    // 0: nothing checked, 1: partly checked, 2: all checked
    public int getClickType(List<CheckableItem<JunkInfo>> models) {
        // For children checked [true, false] both flags become true and the result is 1. An empty
        // list leaves both flags false and gives 0.
        boolean hasChecked = false;
        boolean hasNotChecked = false;

        for (CheckableItem<JunkInfo> model : models){
            if (model.isCheckStatus()){
                hasChecked = true;
            } else {
                hasNotChecked = true;
            }
        }

        if (hasChecked){
            if (hasNotChecked){
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * Called from ContentAdapter after a child checkbox flips. For example, if all three children
     * of a group were checked (2) and one is unchecked, getClickType returns 1 and the group shows
     * the partial icon after the redraw.
     */
    public void onClickJunkList(int position) {
        JunkGroup junkGroup = items.get(position);
        int clickType = getClickType(junkGroup.getModels());
        junkGroup.setClickType(clickType);
        notifyDataSetChanged();
        if (listener != null){
            listener.onClickCheck();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParentViewHolder){
            final JunkGroup group = items.get(position);
            final List<CheckableItem<JunkInfo>> models = group.getModels();
            final ParentViewHolder parentHolder = (ParentViewHolder) holder;
            // A new ContentAdapter is built on every bind with this adapter as its listener, so
            // child taps reach onClickJunkList with this row's position.
            ContentAdapter adapter = new ContentAdapter(context, models, position,group.getType() , this);
            parentHolder.list.setAdapter(adapter);
            // Group types that have no title entry fall back to the generic clean_name string.
            Integer res = JunkResourceMaps.junkTitleRes.get(group.getType());
            if (res == null){
                res = R.string.clean_name;
            }
            parentHolder.title.setText(res);
            parentHolder.size.setText(FileSizeUtils.readableFileSize(group.getCacheSize()));

            parentHolder.content.setVisibility(group.isShow()?View.VISIBLE : View.GONE);
            parentHolder.icon.setImageDrawable(
                    context.getResources().getDrawable(group.isShow()? R.drawable.ico_list_expanded : R.drawable.ico_list_closed));
            // Any click type other than 0 or 1 is drawn as fully checked.
            if (group.getClickType() == 0){
                parentHolder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_checkbox_off));
            } else if(group.getClickType() == 1){
                parentHolder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_checkbox_middle));
            } else {
                parentHolder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_checkbox_on));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Groups with no children neither expand nor collapse.
                    if (models!=null && models.size()>0){
                        group.setShow(!group.isShow());
                        notifyDataSetChanged();
                    }

                }
            });

            ((ParentViewHolder) holder).checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (models!=null && models.size()!=0){
                        // The group checkbox toggles between all and none: a partial (1) or empty
                        // (0) group becomes all checked (2), and only an all-checked group is
                        // cleared. Because notifyDataSetChanged rebinds the row, the child list is
                        // rebuilt with the new check marks.
                        if (group.getClickType() != 2){
                            group.setClickType(2);
                            applyCheckStatus(JunkAdapter.this, models, true);
                        } else {
                            group.setClickType(0);
                            applyCheckStatus(JunkAdapter.this, models, false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Sets every child to the same check state, then notifies the adapter's ClickCheckListener if
     * one is set. It does not redraw, so callers follow it with notifyDataSetChanged.
     */
    public static void applyCheckStatus(JunkAdapter adapter, List<CheckableItem<JunkInfo>> models, boolean checked){
        for (CheckableItem<JunkInfo> model : models){
            model.setCheckStatus(checked);
        }
        ClickCheckListener listener = adapter.listener;
        if (listener != null) {
            listener.onClickCheck();
        }
    }

    public void setListener(ClickCheckListener listener) {
        this.listener = listener;
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView title;
        public  TextView size;
        public  ImageView checkbox;
        public  ListView list;
        public  View content;

        public ParentViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            size = (TextView) view.findViewById(R.id.tv_size);
            checkbox = (ImageView) view.findViewById(R.id.ch_click);
            list = (ListView) view.findViewById(R.id.lv_content);
            content = view.findViewById(R.id.layout_content);
        }
    }
}
