/*
 * Shows a PDF that arrives as base64 text in the launching intent's "firmabase64" extra, and
 * offers print, share and mail actions from a floating action button menu. onCreate reads the
 * extras and asks for storage permissions. The PDF is actually written to disk through PDFHelper
 * and decoded into the viewer in the permission callback, so the base64PDF field must be set
 * before any permission request. The two network fetch methods end the same way: they store
 * returned base64 in that field and request permissions again, so every path renders through the
 * same callback. Print and share use the file on disk, while mail asks the server to send a letter
 * chosen by the option field.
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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

/**
 * Shows a PDF given as base64 and offers print, share and mail actions on it. The decoded file is
 * always written to and read from the fixed path carta.pdf in the app's own external files
 * folder, so print and share act on whatever was written there last.
 */
public class RequestShoeSafetyDetailActivity extends AppCompatActivity{
    /**
     * Looked up again by showPDF from the same view id before loading.
     */
    private PDFView pdfView;
    private Integer pageNumber = 0;
    /**
     * option is set to "0" in onCreate only when extras exist, and it is passed unchanged to
     * sendMail, so it stays null if the activity starts without extras.
     */
    private String pdfFileName, option, title;
    /**
     * base64PDF is read by onRequestPermissionsResult and showPDF, so it must be assigned before
     * permissions are requested. idFactory is sent as the "planta" field in getDocumentShoeSafety.
     */
    private String base64PDF, idFactory;
    private LinearLayout fabPrint, fabSendMail, fabShare;
    private FloatingActionButton fabSettings;
    /**
     * Only openSubMenusFab and closeSubMenusFab change this, and the main button's listener reads
     * it to choose between them.
     */
    private boolean fabExpanded = false;
    private APIInterface apiInterface;
    /**
     * Raw PDF bytes decoded from base64PDF and handed to PDFView; the viewer loads from memory,
     * not from the file on disk.
     */
    private byte[] decodedString;
    private ProgressBar progressBar;
    private AlertDialog alertDialog;
    /**
     * This activity, used as the base context wrapped with the dialog theme in
     * getDocumentShoeSafety.
     */
    private Activity myContext;
    private PDFHelper pdfHelper;
    /**
     * Every permission request in this class uses this code, so the intent, getDocument and
     * getDocumentShoeSafety all end in the same rendering branch of onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 1;
    private View topView;
    private View fabFrame;
    private int topColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_shoe_safety_detail);
        Toolbar toolbar = findViewById(R.id.toolbarShoePdf);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.TitleShowViewPDFShoe);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        myContext = this;
        pdfView = findViewById(R.id.pdfViewShoe);
        progressBar = findViewById(R.id.progressBarShoePdf);
        // Context.getColor(int) exists from API 23 (M), so the spinner is tinted only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        fabFrame = findViewById(R.id.fab_frame_ShoeSafety);
        topView = findViewById(R.id.topViewShoePDF);
        pdfHelper = new PDFHelper(this);
        Bundle extras = getIntent().getExtras();
        // Without extras no permission request is made, so nothing is written or decoded and the
        // viewer stays empty.
        if (extras != null) {
            option = "0";
            idFactory = extras.getString("idFactory");
            base64PDF = extras.getString("firmabase64");
            // The answer arrives later in onRequestPermissionsResult, which writes the file and
            // shows the PDF; nothing is rendered in onCreate itself.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topView.setBackgroundColor(getColor(R.color.colorGrayPrimary));
        }
        // The menu and viewer are made visible before the PDF has loaded; the permission callback
        // sets the same visibility again after loading.
        try {
            progressBar.setVisibility(View.GONE);
            fabFrame.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            Log.e("error", e.getMessage());
        }
        fabSettings = findViewById(R.id.fab_letter_mainShoe);
        fabPrint = findViewById(R.id.fab_layout_printShoe);
        fabSendMail = findViewById(R.id.fab_layout_sendShoe);
        fabShare = findViewById(R.id.fab_layout_shareShoe);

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
                // Uses the file written in onRequestPermissionsResult; when permission was denied,
                // this screen did not write it.
                File pdfFile = new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf");
                pdfHelper.doPrint(pdfFile);
            }
        });
        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays visible until either sendMail callback hides it.
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail(option);
            }
        });
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Display share chooser
                Uri myUri = FileProvider.getUriForFile(RequestShoeSafetyDetailActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, myUri);
                // The read grant lets whichever app the user picks open the content URI without
                // storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });
        // The screen starts with the submenus hidden and fabExpanded false.
        closeSubMenusFab();
    }

    //closes FAB submenus
    private void closeSubMenusFab() {
        // Print and share use INVISIBLE, so they keep their layout space. The mail entry is GONE
        // in both the open and closed states.
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        // Only print and share are shown; the mail layout stays GONE here too.
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    //Consumir servicio que trae carta PDF por ID
    private void getDocument(String id) {
        // A missing token becomes the empty string and is sent as is.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        apiInterface.getDocumentByID(token, id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Only HTTP 200 counts. The body is taken as the base64 text, and the permission
                // request then triggers writing and rendering.
                if (response.code() == 200){
                    Log.v("getDocument", response.body());
                    base64PDF = response.body();
                    ActivityCompat.requestPermissions(RequestShoeSafetyDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                Log.v("getDocument", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }
    /**
     * Posts a request JSON with empty "firma", "justificacion" and "tipo_calzado" fields and
     * idFactory as "planta". The server reply decides whether the PDF is shown or a dialog sends
     * the user to UpdateDataSafetyActivity.
     */
    private void getDocumentShoeSafety(){
        JSONObject jsonObject = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        try {
            jsonObject.put("firma", "");
            jsonObject.put("justificacion", "");
            jsonObject.put("tipo_calzado", "");
            jsonObject.put("planta", idFactory);
            apiInterface.sendRequestShoes(token, jsonObject.toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        Log.v("GetPdfShoe document", response.body().toString());
                    } else {
                        Log.v("ERROR PDF BussinesRules", String.valueOf(response.code()));
                    }
                    if (response.code() == 200){
                        try {
                            // JSONObject.wrap turns a Map body into a JSONObject, so "codigo" and
                            // "resultado" can be read by name; a missing key throws JSONException,
                            // caught below.
                            JSONObject obj = (JSONObject) JSONObject.wrap(response.body());
                            String codeResponse = obj.getString("codigo");
                            String code = codeResponse;
                            // Only the first three characters of "codigo" are compared. For
                            // example, "200-OK" becomes "200" and passes, while "20" stays "20"
                            // and fails.
                            if (codeResponse.length() > 3) {
                                code = codeResponse.substring(0,3);
                            }
                            base64PDF = obj.getString("resultado");
                            // A result shorter than 3 characters, or any code other than "200",
                            // shows the blocking dialog instead of the PDF.
                            if (base64PDF.length() >= 3 && code.equals("200")) {
                                ActivityCompat.requestPermissions(RequestShoeSafetyDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                            }
                            else {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Information));
                                String message = "\n"+ getText(R.string.MessageApprovalCode).toString()  + " : " ;
                                alertDialog.setMessage(message);
                                // The dialog cannot be dismissed by back or by an outside tap, so
                                // the Next button is the only way out.
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        // This screen is finished before UpdateDataSafetyActivity
                                        // starts, so back from there does not return here.
                                        finish();
                                        Intent update = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(update);
                                    }
                                });
                                alertDialog.show();
                            }
                        }catch (JSONException ex){
                            ex.printStackTrace();
                            Toast.makeText(RequestShoeSafetyDetailActivity.this, ex.getMessage() + "  " + getString(R.string.request_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    Log.v("getDocument", String.valueOf(t.getMessage()));
                    progressBar.setVisibility(View.GONE);
                    call.cancel();
                }
            });
        }catch (JSONException ex){
            ex.printStackTrace();
            Toast.makeText(RequestShoeSafetyDetailActivity.this, ex.getMessage() + "  " + getString(R.string.request_error), Toast.LENGTH_LONG).show();
        }
    }

    private void sendMail(String option){
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        // The option string is forwarded as the letter selector. The token comes from default
        // preferences, as in the other calls.
        apiInterface.sendMailLetter(token, option).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // Only HTTP 200 shows the success dialog, whose OK button just dismisses it; other
                // codes show the error toast.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail", response.body().toString());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(RequestShoeSafetyDetailActivity.this);
                    dialog.setTitle(getText(R.string.SuccessFull).toString());
                    dialog.setCancelable(false);
                    dialog.setMessage(getText(R.string.SendEmailYour).toString() + " @empresa.example");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it comes
            // first in each request array; the WRITE result is not examined.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File pdfFile = new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf");
                // The base64 is written to the fixed file for print and share, and then showPDF
                // decodes the same string again into memory for the viewer.
                pdfHelper.downloadPDF(pdfFile, base64PDF);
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
    private void showPDF() {
        // Base64.DEFAULT tolerates line breaks in the input; malformed text makes decode throw
        // IllegalArgumentException.
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);
        pdfView = findViewById(R.id.pdfViewShoe);
        pdfView.fromBytes(decodedString).load();
    }
}
