/*
 * Fetches a base64-encoded PDF from the API for the document id passed in the "option" extra,
 * writes it to a file, shows it in a PDF viewer, and offers print and share actions for that file.
 * onCreate starts getDocumentByID, whose response stores the base64 text in base64PDF and asks for
 * storage permissions. onRequestPermissionsResult then writes the file and renders the bytes, so
 * the document appears only after that callback. The print and share buttons both read the same
 * fixed file in the app's external files directory, and the button frame stays hidden until that
 * file has been written.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPrintableFormsDetailActivity extends AppCompatActivity {

    private Integer pageNumber = 0;
    private String option;
    private String title;
    private int topColor;
    private Activity mContext;
    private String base64PDF;
    private APIInterface apiInterface;
    private String pdfFileName;
    private PDFHelper pdfHelper;
    private PDFView pdfView;
    private byte[] decodedString;
    private ProgressBar progressBar;
    private View fabFrame, topView;
    private LinearLayout fabPrint, fabSendMail, fabShare;
    private FloatingActionButton fabSettings;
    /**
     * Tracks whether the print and share sub-buttons are showing, so the main button can toggle
     * between openSubMenusFab and closeSubMenusFab.
     */
    private boolean fabExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_printable_forms_detail);
        Toolbar toolbar = findViewById(R.id.toolbarPrintablePDF);
        setSupportActionBar(toolbar);
        mContext = this;
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        mContext = this;
        pdfView = findViewById(R.id.pdfViewPrintablePDF);
        progressBar = findViewById(R.id.progressBar_PrintableFormsPDF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        fabFrame = findViewById(R.id.fab_frame_printable_forms);
        topView = findViewById(R.id.topViewPrintablePDF);
        pdfHelper = new PDFHelper(this);

        // Without extras, option and title stay null and topColor keeps its default 0, which
        // paints the top view transparent.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            option = b.getString("option");
            title = b.getString("title");
            topColor = b.getInt("topColor");
        }
        setTitle(title);
        topView.setBackgroundColor(topColor);

        try {
            progressBar.setVisibility(View.VISIBLE);
            // The action buttons and the viewer stay hidden until onRequestPermissionsResult has
            // written and loaded the PDF, so print and share can't run before the file exists.
            fabFrame.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            // This only enqueues the request, so the catch sees errors raised while setting up the
            // call, not network or parsing failures.
            getDocumentByID(option);

        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        fabSettings = findViewById(R.id.fab_printable_forms_main);
        fabPrint = findViewById(R.id.fab_layout_print_printable_forms);
        fabSendMail = findViewById(R.id.fab_layout_send_printable_forms);
        fabShare = findViewById(R.id.fab_layout_share_printable_forms);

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
            public void onClick(View v) {
                closeSubMenusFab();
                // Reads the file written in onRequestPermissionsResult; the path must match the
                // one built there.
                File file = new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf");
                pdfHelper.doPrint(file);
            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The progress bar shown here is hidden again on every sendMail callback path.
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail(option);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                closeSubMenusFab();
                File file = new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf");
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(RequestPrintableFormsDetailActivity.this, "com.metalsa.myhdusa.provider", file);
                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND);
                intentShareFile.setType("application/pdf");
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the receiving app can't open the content URI.
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intentShareFile, "Compartir"));
            }
        });
        // Sets the initial hidden state of the sub-buttons to match fabExpanded being false.
        closeSubMenusFab();
        // enable back button
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    private void closeSubMenusFab() {
        fabPrint.setVisibility(View.INVISIBLE);
        // Send-mail stays GONE in both the open and closed states, so only print and share ever
        // appear.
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

    private void getDocumentByID(String option) {
    // A one-element array lets the anonymous callback assign the parsed object, because captured
    // locals must be effectively final.
    final JSONObject[] jsonObject = new JSONObject[]{new JSONObject()};
    // Disables every leaf view in both layouts while the request runs; onResponse re-enables them,
    // but onFailure does not.
    enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.content_printable_forms_detail));
    enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.activity_printable_forms_detail));
        progressBar.setVisibility(View.VISIBLE);
        // Falls back to an empty token if none was ever stored in the default preferences.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        Call<Object> call = apiInterface.getPrintableFormsID(token,option);
        call.enqueue(new Callback<Object>() {

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.content_printable_forms_detail));
            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_printable_forms_detail));
            progressBar.setVisibility(View.GONE);
            Log.v("getPrintable Form byID", String.valueOf(response.body()));
            String codigoString;
            if (response.code() == 200) {
                // JSONObject.wrap turns a Map body into a JSONObject; the cast assumes the
                // converter produced a map-like body.
                jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                try {
                    codigoString = jsonObject[0].getString("codigo");
                    // The server's "codigo" holds a number with a decimal part, so it is cut at
                    // the first dot; for example, "200.0" becomes "200".
                    String mCodigo = codigoString.substring(0, codigoString.indexOf("."));
                    String mResultado = jsonObject[0].getString("resultado");
                    // Any other code leaves the viewer and the buttons hidden without a message.
                    if (mCodigo.equals("200")) {
                        base64PDF = mResultado;
                        // Request code 1 matches the case handled in onRequestPermissionsResult,
                        // which is where the file is written and the PDF is shown.
                        ActivityCompat.requestPermissions((Activity) RequestPrintableFormsDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RequestPrintableFormsDetailActivity.this, e.getMessage() + "  " + getString(R.string.request_error), Toast.LENGTH_LONG).show();
                }
            }else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
            Log.v("getDocument", String.valueOf(t.getMessage()));
            call.cancel();
        }
    });
}

    private void sendMail(String option) {

        // Uses the same stored token as getDocumentByID, defaulting to an empty string.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        Call<Object> call = apiInterface.sendMailLetter(token, option);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail", response.body().toString());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RequestPrintableFormsDetailActivity.this);
                    alertDialog.setTitle(getText(R.string.SuccessFull).toString());
                    // Because the dialog can't be cancelled, only the OK button closes it; the
                    // empty listener relies on the dialog dismissing itself after the click.
                    alertDialog.setCancelable(false);
                    // The message is the localized text followed by a fixed mail domain suffix.
                    alertDialog.setMessage(getText(R.string.SendEmailYour).toString() + " @company.example");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else {
                    progressBar.setVisibility(View.GONE);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Only the first result, the read-storage permission, decides the outcome; the
                // write result is not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Each loaded document overwrites the same fixed file name, so print and share
                    // always use the most recently loaded form.
                    File file = new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf");
                    pdfHelper.downloadPDF(file, base64PDF);
                    // The viewer is filled from the base64 text held in memory, not from the file
                    // just written.
                    showPDF();
                    progressBar.setVisibility(View.GONE);
                    fabFrame.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showPDF() {
        // Base64.DEFAULT accepts input that contains line breaks, and it throws
        // IllegalArgumentException on malformed text.
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);

        pdfView = findViewById(R.id.pdfViewPrintablePDF);
        pdfView.fromBytes(decodedString)
                .load();
    }

    /**
     * Walks the tree recursively and changes only leaf views; nested ViewGroups keep their own
     * enabled state. The keyboard helper runs once for each group visited.
     */
    private void enableObjectsLayoutVG(boolean enabled, ViewGroup vg) {
        disableKeyboardVirtual(enabled);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(enabled, (ViewGroup) child);
            } else {
                child.setEnabled(enabled);
                child.setActivated(enabled);
            }
        }
    }

    /**
     * Has the same logic as enableObjectsLayoutVG and is applied to the outer activity layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enabled, ViewGroup vg) {
        disableKeyboardVirtual(enabled);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(enabled, (ViewGroup) child);
            } else {
                child.setEnabled(enabled);
                child.setActivated(enabled);
            }
        }
    }

    /**
     * With enabled false, clears focus and hides the soft keyboard. With true, clears focus, then
     * requests it again and asks the input method to show. Nothing happens when no view has focus.
     */
    private void disableKeyboardVirtual(boolean enabled) {
        View view = mContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (enabled) {
                view.requestFocus();
            }
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (view != null && !enabled) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && enabled) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
