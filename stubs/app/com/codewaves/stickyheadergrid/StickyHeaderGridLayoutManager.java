package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the Sticky-Header-Grid library's layout manager (not served on Maven Central):
 * a vertical grid in which every section header fills a whole row and items take the span the
 * SpanSizeLookup gives them. Headers scroll with the content (they are not pinned).
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    public SpanSizeLookup sectionSpanSizeLookup;
    public int headerBottomOverlapMargin;
    public RecyclerView recyclerView;

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before the view is attached, or with any other adapter, every position gets one
                // span.
                RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
                if (!(adapter instanceof StickyHeaderGridAdapter)) {
                    return 1;
                }
                StickyHeaderGridAdapter sections = (StickyHeaderGridAdapter) adapter;
                int section = sections.getAdapterPositionSection(position);
                int offset = sections.getItemSectionOffset(section, position);
                if (offset < 0) {
                    return getSpanCount();
                }
                int span = sectionSpanSizeLookup == null ? 1 : sectionSpanSizeLookup.getSpanSize(section, offset);
                return Math.max(1, Math.min(span, getSpanCount()));
            }
        });
    }

    public void setHeaderBottomOverlapMargin(int margin) {
        this.headerBottomOverlapMargin = margin;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.sectionSpanSizeLookup = lookup;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
    }

    /**
     * Span of the item at offset within section.
     */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int section, int position);
    }
}
