package biz.renteto.myhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class imageHandler {

    /** Decodes the drawable resource and scales it to width x height pixels. */
    public static BitmapDrawable resize(Context context, int width, int height, int drawableResId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        // Filter false means no smoothing. The aspect ratio is not kept, and width and height must
        // both be above zero.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
        return new BitmapDrawable(context.getResources(), bitmapResized);
    }
}
