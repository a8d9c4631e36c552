/*
 * Fetches one of two training PDFs from the server as Base64 text, shows it, and lets the user
 * print or share it; one of the two can also be mailed. onCreate picks the document type from the
 * "option" extra, wires the floating-button sub-menu and starts getDocument. A 200 reply stores
 * the body in base64PDF and asks for storage permissions. onRequestPermissionsResult then writes
 * the file named by pdfFile() and renders the PDF. Print and share read that same file, and their
 * buttons appear only after a granted write makes the frame visible.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * The employee's training PDF for a row of the training menu: option "2" training by level
 * (kardexnivel, which can also be sent by e-mail), option "3" the training record (kardex).
 */
public class TraineeAdvanceDetailActivity extends AppCompatActivity {

    /**
     * Retrofit service built in onCreate; getDocument and sendMail both go through it, each
     * sending the token kept under "token" in default preferences.
     */
    private APIInterface apiInterface;
    private PDFView pdfView;
    /**
     * Base64 text of the PDF from the last 200 reply; it is stored before the permission request
     * so that onRequestPermissionsResult can write and show it.
     */
    private String base64PDF;
    private String title;
    private String option;
    /**
     * Server document type and file-name stem, either "kardexnivel" or "kardex", fixed once in
     * onCreate.
     */
    private String kardexTipo;
    private int topColor;
    private ProgressBar progressBar;
    private FloatingActionButton fabSettings;
    private LinearLayout fabPrint, fabSendMail, fabShare;
    /**
     * Whether the print, mail and share items are showing; the main button toggles on it, and each
     * sub-menu click resets it through closeSubMenusFab.
     */
    private boolean fabExpanded = false;
    private View fabFrame;
    private View topView;
    private PDFHelper pdfHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainee_advance_detail);

        // With no extras, option and title stay null and topColor stays 0, so the screen falls
        // back to "kardex" with an untitled toolbar.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = extras.getString("option");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }
        // Only an exact "2" selects "kardexnivel"; any other option, null included, selects
        // "kardex", e.g. "3" gives the file kardex.pdf.
        kardexTipo = "2".equals(option) ? "kardexnivel" : "kardex";

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists here; the up arrow is handled
        // in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        pdfHelper = new PDFHelper(this);

        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);
        fabFrame = findViewById(R.id.fab_frame_letter);
        topView = findViewById(R.id.topView);
        topView.setBackgroundColor(topColor);

        fabSettings = findViewById(R.id.fab_letter_main);
        fabPrint = findViewById(R.id.fab_layout_print);
        fabSendMail = findViewById(R.id.fab_layout_send);
        fabShare = findViewById(R.id.fab_layout_share);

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

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Prints the file written after the permission grant; the frame that holds this
                // button stays hidden until then.
                pdfHelper.doPrint(pdfFile());
            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request and hidden again by either sendMail callback.
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail();
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("application/pdf");
                // The URI comes from the FileProvider under this authority. The read-grant flag
                // below lets the receiving app open it without its own storage access.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(TraineeAdvanceDetailActivity.this, "com.metalsa.myhdusa.provider", pdfFile()));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Wrapped in a chooser, so the user picks the receiving app on each share.
                startActivity(Intent.createChooser(share, "Compartir"));
            }
        });

        // Starts with the sub-menu collapsed and the flag false, whatever the layout declares;
        // viewer and buttons stay hidden until the document arrives.
        closeSubMenusFab();
        progressBar.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        getDocument();
    }

    private File pdfFile() {
        // Resolves to the app's external files dir plus the stem, e.g. kardexnivel.pdf for option
        // "2". Writing, printing and sharing all use this name, so a newer download replaces the
        // older file.
        return new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + kardexTipo + ".pdf");
    }

    private void closeSubMenusFab() {
        fabPrint.setVisibility(View.GONE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.GONE);
        fabExpanded = false;
    }

    // Only the training by level can be sent by e-mail
    private void openSubMenusFab() {
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(kardexTipo.equals("kardexnivel") ? View.VISIBLE : View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    private void getDocument() {
        // Read fresh on each call, so a token saved after sign-in is used.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");

        apiInterface.kardex(token, kardexTipo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only status 200 counts. Any other code, including 204, hides the spinner and
                // shows the request error, and the viewer stays hidden.
                if (response.code() == 200) {
                    base64PDF = response.body();
                    // The PDF is not written here: that waits for the answer to request code 1,
                    // which onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(TraineeAdvanceDetailActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                Log.v("getDocument", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                // Cancels the call once the failure has been reported; the viewer and buttons stay
                // hidden.
                call.cancel();
            }
        });
    }

    private void sendMail() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("token", "");

        // Sends only the token, not kardexTipo; the button that leads here shows only for
        // "kardexnivel".
        apiInterface.sendMailKardex(token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TraineeAdvanceDetailActivity.this);
                    builder.setTitle(getText(R.string.SuccessFull).toString());
                    // Not cancelable, so the dialog closes only through OK, whose listener does
                    // nothing more.
                    builder.setCancelable(false);
                    // The address comes from "employeeMail" in preferences and is appended after
                    // one space.
                    builder.setMessage(getText(R.string.SendEmailYour).toString() + " " + sharedPreferences.getString("employeeMail", ""));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result decides, which is the read permission in request order. An
            // empty array, as when the request is interrupted, falls to the denied branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The file is written before the frame is shown, so print and share find it on
                // disk.
                pdfHelper.downloadPDF(pdfFile(), base64PDF);
                progressBar.setVisibility(View.GONE);
                fabFrame.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.VISIBLE);
                // The viewer renders the decoded bytes from memory rather than reading the written
                // file.
                pdfView.fromBytes(Base64.decode(base64PDF, Base64.DEFAULT)).load();
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
