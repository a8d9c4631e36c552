/*
 * Shows one notification's title, date, hour and message, and when the launching intent carries a
 * non-empty url, fetches a Base64 PDF over Retrofit and renders it in place of the message text.
 * Control flows from onCreate to getDocument, whose callback stores the body in base64PDF and
 * requests storage permissions; onRequestPermissionsResult then writes the file and calls showPDF.
 * The floating action menu for print and share is revealed only after that step, and both actions
 * read the same file path that the permission handler wrote.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.PDFHelper;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailActivity extends AppCompatActivity {

    private APIInterface apiInterface;
    private TextView titleTv, dateTv, messageTv, hourTv;
    /**
     * base64PDF is set by the network callback and read later by the permission handler and
     * showPDF, so it links those otherwise separate steps.
     */
    private String title, date, hour, message, url, comments, base64PDF;
    private PDFView pdfView;
    private byte[] decodedString;
    private PDFHelper pdfHelper;
    private ProgressBar progressBar;
    private FloatingActionButton fabSettings;
    private int topColor;
    private View fabFrame;
    private LinearLayout fabPrint, fabSendMail, fabShare;
    /**
     * Tracks whether the print and share sub-buttons are showing, so the main button can toggle
     * between opening and closing them.
     */
    private boolean fabExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The Retrofit service is built once here and reused by getDocument for the PDF request.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        pdfHelper = new PDFHelper(this);

        // Each field stays null when the activity starts without extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            date = extras.getString("date");
            hour = extras.getString("hour");
            message = extras.getString("message");
            comments = extras.getString("comments");
            url = extras.getString("url");
        }

        titleTv = findViewById(R.id.notifications_detail_title);
        dateTv = findViewById(R.id.notifications_detail_date);
        hourTv = findViewById(R.id.notifications_detail_hour);
        messageTv = findViewById(R.id.notification_detail_body);
        pdfView = findViewById(R.id.notification_detail_pdf);
        progressBar = findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        fabFrame = findViewById(R.id.fab_frame_letter);

        titleTv.setText(title);
        dateTv.setText(date);
        hourTv.setText(hour);

        // Si no hay PDF, solo se mostrará el mensaje y el PDF se oculta
        if (!url.equals("")) {
            // A non-empty url means a PDF is expected, so the PDF area takes the message's place
            // on screen.
            messageTv.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }

        // Si no hay comentarios, se muestra el mensaje sin ellos.
        if (!comments.equals("")) {
            // For message "Hi" and comments "Ok", the text becomes "Hi", three line breaks, the
            // Comments string resource, a colon, a line break, then "Ok".
            String text = message + "\n\n" + "\n" + getText(R.string.Comments) + ":\n" + comments;
            messageTv.setText(text);
        } else {
            messageTv.setText(message);
        }

        // Validamos de inmediato, si debemos de mostrar el PDF o no
        if (!url.equals("")) {
            // The spinner stays visible until the request fails or the permission result finishes
            // loading the PDF.
            progressBar.setVisibility(View.VISIBLE);
            // Aquí pedimos y decodificamos el PDF
            try {
                // The request sends only the stored token; the argument given here is not part of
                // the call.
                getDocument("133970");
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // With no PDF there is nothing to print or share, so the whole action menu is hidden.
            fabFrame.setVisibility(View.GONE);
        }

        // FloatingActionButton Init
        fabSettings = findViewById(R.id.fab_letter_main);
        fabPrint = findViewById(R.id.fab_layout_print);
        fabSendMail = findViewById(R.id.fab_layout_send);
        fabShare = findViewById(R.id.fab_layout_share);

        // Tapping the main button alternates between opening and closing the sub-menu, based on
        // fabExpanded.
        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }

            }
        });


        // FAB listen
        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Imprimimos el PDF guardado en el almacenamiento
                File doc = new File(getExternalFilesDir(null).getAbsoluteFile() + "/seguroauto.pdf");
                // This path matches the file written in onRequestPermissionsResult, so printing
                // depends on that write having happened first.
                pdfHelper.doPrint(doc);
            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Compartimos el PDF guardado en el almacenamiento
                File doc = new File(getExternalFilesDir(null).getAbsoluteFile() + "/seguroauto.pdf");
                // FileProvider only builds the content URI if this authority matches a provider
                // declared in the app manifest with a path that covers the external files
                // directory.
                Uri uri = FileProvider.getUriForFile(NotificationDetailActivity.this, "com.metalsa.myhdusa.provider", doc);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content URI without having
                // storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });


        // Ocultamos las opciones del FAB button
        closeSubMenusFab();
    }

    /**
     * Print and share become INVISIBLE, so they keep their layout space, while send-mail is GONE
     * here and in openSubMenusFab, so it never appears.
     */
    private void closeSubMenusFab() {
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    private void openSubMenusFab() {
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    private void getDocument(String q) {
        // The token is read from default shared preferences and falls back to an empty string when
        // it has never been saved.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        apiInterface.notificationsPDF(token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Only a 200 response counts as success; any other status, such as 401 or 500,
                // hides the spinner and shows the error toast.
                if (response.code() == 200) {

                    Log.v("getDocument", response.body());
                    // Guardamos el PDF en base64 y pedimos permisos de almacenamiento
                    base64PDF = response.body();
                    // Request code 1 must match the case in onRequestPermissionsResult, because
                    // the PDF is only written and displayed from there.
                    ActivityCompat.requestPermissions(NotificationDetailActivity.this, new String[]
                            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                // Cancelling marks this call as finished so it is not reused.
                call.cancel();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, sent by getDocument, is handled; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    File doc = new File(getExternalFilesDir(null).getAbsoluteFile() + "/seguroauto.pdf");

                    // The helper gets both the target file and the Base64 text, and writing here
                    // comes before the print and share buttons are enabled.
                    pdfHelper.downloadPDF(doc, base64PDF);
                    showPDF();
                    progressBar.setVisibility(View.GONE);
                    // The action menu only becomes visible once the file has been written, so
                    // print and share have a document to read.
                    fabFrame.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    // On denial, or an empty result when the dialog is dismissed, the spinner
                    // stops and no PDF is shown.
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showPDF() {

        // Base64.DEFAULT accepts the line breaks some servers insert into long encoded bodies.
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);

        pdfView = findViewById(R.id.notification_detail_pdf);

        // The viewer renders from the decoded bytes in memory, not from the file saved to storage.
        pdfView.fromBytes(decodedString).load();

    }


}
