package app.iconcache;

import android.graphics.Bitmap;

/**
 * Receives either a loaded icon bitmap or a failure from AppIconLoader.
 */
public interface IconLoadCallback {

    void onLoadSuccess(Bitmap bitmap);
    void onLoadError();

}
