// Host side, not the app: a Robolectric shadow for org.opencv.android.Utils, whose bitmap conversions are
// JNI in OpenCV's Android .so only. Done here in Java: a Bitmap becomes an RGBA CV_8UC4 Mat and back.
package host;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Utils.class, isInAndroidSdk = false)
public class ShadowOpenCVUtils {

    // Like the native: any bitmap config gives RGBA; alpha stays premultiplied unless asked otherwise.
    @Implementation
    protected static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
        // Any bitmap config is read here, while OpenCV asserts that the bitmap is RGBA_8888 or
        // RGB_565.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], a = p >>> 24;
            for (int c = 0; c < 3; c++) {
                int v = (p >> (16 - 8 * c)) & 0xff;
                rgba[i * 4 + c] = (byte) (unPremultiplyAlpha ? v : v * a / 255);
            }
            rgba[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    // Gray (CV_8UC1), RGB (CV_8UC3) or RGBA (CV_8UC4) Mat of the bitmap's size into the bitmap.
    @Implementation
    protected static void matToBitmap(Mat mat, Bitmap bitmap, boolean premultiplyAlpha) {
        int w = mat.cols(), h = mat.rows(), n = mat.channels();
        // Only depth and size are checked here, so a 2-channel Mat passes, while OpenCV asserts
        // CV_8UC1, CV_8UC3 or CV_8UC4.
        if (mat.depth() != CvType.CV_8U || w != bitmap.getWidth() || h != bitmap.getHeight()) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit the bitmap");
        }
        byte[] data = new byte[w * h * n];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * n] & 0xff;
            int g = n >= 3 ? data[i * n + 1] & 0xff : r;
            int b = n >= 3 ? data[i * n + 2] & 0xff : r;
            int a = n == 4 ? data[i * n + 3] & 0xff : 255;
            if (!premultiplyAlpha && a > 0) {
                // Without premultiplyAlpha the Mat is copied as the bitmap's premultiplied storage, while
                // setPixels takes unpremultiplied colours: divide the alpha back out.
                r = Math.min(255, r * 255 / a);
                g = Math.min(255, g * 255 / a);
                b = Math.min(255, b * 255 / a);
            }
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
