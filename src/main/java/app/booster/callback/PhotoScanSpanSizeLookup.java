package app.booster.callback;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanSpanSizeLookup extends StickyHeaderGridLayoutManager.SpanSizeLookup {

    public PhotoScanSpanSizeLookup(PhotoScanActivity activity) {
    }

    @Override
    public int getSpanSize(int section, int position) {
        // Every item takes one span, whatever its section or position.
        return 1;
    }
}
