/*
 * Turns a base64 string into a file on disk and hands such a file to Android's print service. The
 * print adapter reports the file as one document and copies its bytes unchanged to the printer's
 * output. The Activity given to the constructor supplies both the toast shown when writing fails
 * and the PrintManager.
 */
package biz.renteto.myhd.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import biz.renteto.myhd.R;

/** Writes the PDFs that the backend sends as base64 to a file, and prints such a file. */
public class PDFHelper {

    private final Activity activity;

    public PDFHelper(Activity activity) {
        this.activity = activity;
    }

    public void downloadPDF(File target, String base64Pdf) {
        try (OutputStream out = new FileOutputStream(target)) {
            // The whole decoded PDF is held in memory for a single write, and any existing file at
            // target is replaced.
            out.write(Base64.decode(base64Pdf, Base64.DEFAULT));
        } catch (IOException e) {
            Log.v("downloadPDF", e.getMessage());
            Toast.makeText(activity, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void doPrint(File pdf) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // The file name doubles as the print job name, and the null attributes leave the print
        // settings to the system dialog.
        printManager.print(pdf.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // No page count is set, since the file is never parsed; true tells the framework
                // that the content changed, so it goes on to ask for a write.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(pdf.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(pdf);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    // All pages are reported as written, whatever range was asked for, because the
                    // whole file was copied.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
