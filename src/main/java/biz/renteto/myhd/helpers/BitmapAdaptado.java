/*
 * Reads an image from a file path or a content Uri in two decoding passes: the first reads only
 * its bounds, and the second reads its pixels at the power-of-two reduction that sampleSize picks.
 * The other method turns a Bitmap into base64 JPEG text.
 */
package biz.renteto.myhd.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes photos reduced to about the requested size, and encodes them as base64 for the backend. */
public class BitmapAdaptado {

    public static Bitmap getBitmapAdaptadoDesdeDireccion(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize only takes effect on the second decode, so it is set between the two
        // passes, once the first pass has filled outWidth and outHeight.
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapAdaptadoDesdeUri(Uri uri, Context context, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        // The stream is opened again because the first decode has already consumed the one before.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static String getStringBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses at JPEG quality 90, and Base64.DEFAULT also inserts line breaks into the
        // output text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /** The largest power of two that still keeps the image at least maxWidth x maxHeight. */
    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        // For a 4000x3000 image and a 1000x750 limit, 2 gives 2000x1500 and 4 gives 1000x750, but
        // 8 would give only 500 wide, so the result is 4.
        while (options.outWidth / (inSampleSize * 2) >= maxWidth && options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
