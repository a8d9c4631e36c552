/*
 * Turns a bitmap into a round one: it draws a centre-cropped square through an opaque oval mask on
 * a transparent canvas, so the corners come out transparent.
 */
package biz.renteto.myhd.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

public class BitmapHelper {

    public Bitmap getCircleBitmap(Bitmap bitmap) {
        // The square's side is the shorter edge, so a 300x200 image gives a 200x200 crop and a
        // circle of diameter 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        Bitmap output = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // SRC_IN keeps the photo's pixels only where the oval was drawn, which is why the oval
        // must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(thumbnail, rect, rect, paint);

        return output;
    }
}
