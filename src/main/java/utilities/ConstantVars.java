package utilities;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * App-wide values and small helpers. The screen size is filled in by MainActivity at start.
 */
public class ConstantVars {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Returns a copy of source turned clockwise by angle degrees (e.g. 90 for an EXIF
     * orientation of 6). The source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
