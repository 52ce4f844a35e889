package app.booster.callback;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanSpanSizeLookup extends StickyHeaderGridLayoutManager.SpanSizeLookup {

    public PhotoScanSpanSizeLookup(PhotoScanActivity activity) {
    }

    @Override
    public int getSpanSize(int position, int totalSpanSize) {
        // Every position takes one span, header or item, whatever the total span count.
        return 1;
    }
}
