/*
 * Lets the user draw a signature with a finger and returns it to the caller. SignaturePad gathers
 * every touch into one Path and draws it. Save refuses an empty pad, then copies the caller's
 * extras into the result and adds the PNG. Both Cancel and back go through onBackPressed, which
 * returns only the copied extras with RESULT_CANCELED.
 */
package biz.renteto.myhd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad. It returns the caller's own extras with the signature as a base64 PNG
 * ("firmabase64") and "status" = "done"; Cancel returns the caller's extras unchanged.
 */
public class CaptureSignature extends AppCompatActivity {

    private SignaturePad signaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        signaturePad = findViewById(R.id.signature_pad);
        Button clear = findViewById(R.id.btn_signature_clear);
        Button save = findViewById(R.id.btn_signature_save);
        Button cancel = findViewById(R.id.btn_signature_cancel);

        // Clear empties the path, so save then counts the pad as empty again.
        clear.setOnClickListener(v -> signaturePad.clear());
        save.setOnClickListener(v -> {
            // A pad with no strokes has an empty path; the user is asked to sign, and no result is
            // set.
            if (signaturePad.isEmpty()) {
                Toast.makeText(this, R.string.sign_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // Copying the caller's extras hands back whatever the caller sent, so it can tell
            // which item this signature belongs to.
            Intent result = callerExtras();
            result.putExtra("firmabase64", signaturePad.toBase64());
            result.putExtra("status", "done");
            setResult(RESULT_OK, result);
            finish();
        });
        cancel.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The Cancel button calls this too, so both ways out return the same extras with
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, callerExtras());
        super.onBackPressed();
    }

    private Intent callerExtras() {
        Intent intent = new Intent();
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        return intent;
    }

    /** Draws the strokes of a finger as black lines on white. */
    public static class SignaturePad extends View {

        /**
         * A single path holds every stroke until clear resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            // The white background is drawn by draw() into the bitmap as well, so the PNG gets a
            // white ground, not a transparent one.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new stroke without a line to it; MOVE, UP and any other action each
            // add a straight segment to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the MOVE events that
            // follow the DOWN.
            return true;
        }

        boolean isEmpty() {
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            invalidate();
        }

        String toBase64() {
            // The bitmap takes the view's laid-out size, so the image matches the pad on screen.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // draw() renders the background and then onDraw's path, which is the same picture the
            // user sees.
            draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the base64 text on one line, with no line breaks inside the extra.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
