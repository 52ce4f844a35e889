/*
 * Span size lookup for the duplicate photos grid that gives every item one span and ignores its
 * activity argument.
 */
package app.booster.callback;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import dordeto.clean.photo.junk.fast.booster.activity.DupPhotosActivity;

public class DupPhotosSpanSizeLookup extends StickyHeaderGridLayoutManager.SpanSizeLookup {

    public DupPhotosSpanSizeLookup(DupPhotosActivity activity){

    }

    @Override
    public int getSpanSize(int section, int position) {
        return 1;
    }
}
