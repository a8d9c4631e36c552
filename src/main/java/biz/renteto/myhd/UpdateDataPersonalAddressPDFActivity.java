/*
 * Fetches an address letter from the API as Base64 text and shows it in a PDF viewer, with a
 * floating menu to print, share or request the letter by mail. Control runs from onCreate to
 * getDocument. A 200 response stores the text and asks for storage permissions, and only the
 * permission callback for request code 1 writes the file, displays the document and reveals the
 * menu. The print and share actions read the file that callback writes. The id taken from the
 * launching intent is used for both the document request and the mail request.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.PDFHelper;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataPersonalAddressPDFActivity extends AppCompatActivity {
    private PDFView pdfView;
    private String pdfFileName;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    /**
     * Holds the bytes decoded from base64PDF in showPDF.
     */
    private byte[] decodedString;
    /**
     * Stays null until getDocument gets a 200 response, and onRequestPermissionsResult reads it
     * after that.
     */
    private String base64PDF;
    private PDFHelper pdfHelper;
    private Integer pageNumber = 0;
    private String option;
    private FloatingActionButton fabSettings;
    private LinearLayout fabPrint, fabSendMail, fabShare;
    /**
     * Tracks whether the print and share actions are showing, so the main button can toggle them.
     */
    private boolean fabExpanded = false;
    private String title;
    private View fabFrame, topView;
    /**
     * Stays 0 when the intent carries no color, and setBackgroundColor(0) then gives a transparent
     * top bar.
     */
    private int topColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_data_personal_address_pdf);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        apiInterface = APIClient.getClient(UpdateDataPersonalAddressPDFActivity.this).create(APIInterface.class);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Context.getColor(int) exists only from API 23, so on older devices the spinner keeps its
        // default tint.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            drawable.setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN );
        }

        fabFrame = findViewById(R.id.fab_frame_letter);
        topView = findViewById(R.id.topView);
        pdfHelper = new PDFHelper(this);

        Bundle bundle = getIntent().getExtras();

        // Without extras, option stays null and is still sent as the id in getDocument.
        if(bundle!=null) {
            option = bundle.getString("id");
            topColor = bundle.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        // The try block only catches exceptions raised while the request is built and enqueued,
        // because the response callbacks run later, outside it.
        try {
            // The viewer and the menu stay hidden until the permission callback has the document
            // to show.
            progressBar.setVisibility(View.VISIBLE);
            fabFrame.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            getDocument(option);
        }catch (Exception ex){
            Log.e("error", ex.getMessage());
        }

        fabSettings = (FloatingActionButton) findViewById(R.id.fab_letter_main);
        fabPrint = (LinearLayout) findViewById(R.id.fab_layout_print);
        fabSendMail = (LinearLayout) findViewById(R.id.fab_layout_send);
        fabShare = (LinearLayout) findViewById(R.id.fab_layout_share);

        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(fabExpanded){
                    closeSubMenusFab();
                }else{
                    openSubMenusFab();
                }

            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Uses the same path that onRequestPermissionsResult writes, so printing only has
                // a file after a granted permission.
                File pdfFile = new File(getExternalFilesDir(null).getAbsoluteFile() + "/direccion.pdf");
                pdfHelper.doPrint(pdfFile);

            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either sendMail callback hides this spinner again.
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail(option);

            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();

                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // matches a provider configured for the app that exposes this path.
                Uri uri = FileProvider.getUriForFile(UpdateDataPersonalAddressPDFActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile() + "/direccion.pdf"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The receiving app can only read the content URI because of this read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Compartir"));

            }
        });

        // The menu starts collapsed, which matches the initial fabExpanded value of false.
        closeSubMenusFab();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void closeSubMenusFab(){
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    private void openSubMenusFab(){
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    private void getDocument(String id){

        // The auth token comes from default shared preferences, and an empty string is sent when
        // none is stored.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("token", "");

        Call<String> call = apiInterface.getPDFaddress(token, id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Only status 200 counts as success, so any other code, including other 2xx codes,
                // shows the error toast.
                if(response.code() == 200) {
                    Log.v("getDocument", response.body());
                    base64PDF = response.body();

                    // The body is stored before this request because the document is only
                    // displayed in onRequestPermissionsResult under request code 1. The spinner
                    // keeps running until that callback hides it.
                    ActivityCompat.requestPermissions(UpdateDataPersonalAddressPDFActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                }else{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                Log.v("getDocument", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                // Cancels the call after a transport failure, and the spinner has already been
                // hidden just above.
                call.cancel();
            }
        });

    }

    private void sendMail(String id){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("token", "");

        Call<Object> call = apiInterface.sendMailLetter(token, id);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) { if(response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail", response.body().toString());

                    // setCancelable(false) means the dialog closes only through its OK button,
                    // whose empty listener simply lets the dialog dismiss.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UpdateDataPersonalAddressPDFActivity.this);
                    builder.setTitle("Solicitud existosa");
                    builder.setCancelable(false);
                    builder.setMessage("El documento se enviará a tu correo electronico @corp.example");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();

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

        // Only request code 1, the code sent from getDocument, is handled, and any other code is
        // ignored.
        switch (requestCode) {
            case 1:
                // Only the first result, for READ_EXTERNAL_STORAGE, is checked. The
                // WRITE_EXTERNAL_STORAGE result at index 1 is not examined.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File pdfFile = new File(getExternalFilesDir(null).getAbsoluteFile() + "/direccion.pdf");
                    // The Base64 text is written to a file for the print and share actions.
                    // showPDF then decodes the same text in memory, so the on-screen view does not
                    // read this file.
                    pdfHelper.downloadPDF(pdfFile, base64PDF);
                    showPDF();
                    progressBar.setVisibility(View.GONE);
                    fabFrame.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void showPDF(){
        // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        decodedString = Base64.decode(base64PDF, 0);
        // Looks up the same view that onCreate already stored in this field.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.fromBytes(decodedString).load();

    }
}
