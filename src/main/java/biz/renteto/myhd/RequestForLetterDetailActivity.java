/*
 * Fetches a letter document from the server as Base64, saves it as a PDF in the app's external
 * files folder, shows it, and lets the user print or share it. onCreate reads the option, title
 * and header colour from the launching intent and calls getDocument. On a success code,
 * getDocument keeps the payload in base64PDF and asks for storage permissions.
 * onRequestPermissionsResult then writes the file, renders it with showPDF and reveals the
 * floating menu. Print and share both read that same fixed file path, so they depend on the grant
 * step having written it.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class RequestForLetterDetailActivity extends AppCompatActivity {

    /**
     * base64PDF carries the payload from the getDocument callback to onRequestPermissionsResult,
     * which writes it to disk, and to showPDF, which decodes it again for display.
     */
    private String title,option,base64PDF,pdfFileName;

    private PDFView pdfView;
    private PDFHelper pdfHelper;
    private byte[] decodedString;
    private Activity mContext;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    private Integer pageNumber = 0;
    private View topView,fabFrame;
    /**
     * Stays 0 (fully transparent) when the intent has no extras or no "topColor" extra, because
     * Bundle.getInt defaults to 0.
     */
    private int topColor;

    private LinearLayout fabPrint,fabSendMail,fabShare;
    private FloatingActionButton fabSettings;

    /**
     * Tracks whether the print and share entries are showing, so the main button can toggle
     * between openSubMenusFab and closeSubMenusFab.
     */
    private boolean fabExpanded = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_letter_detail);
        mContext = this;
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);
        // Context.getColor(int) only exists from API 23, so older devices keep the progress bar's
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        fabFrame = findViewById(R.id.fab_frame_letter);
        topView = findViewById(R.id.topView);
        pdfHelper = new PDFHelper(this);


        Bundle extras = getIntent().getExtras();
        // Without extras, option and title stay null, so the title is cleared and getDocument
        // sends a null option.
        if(extras != null) {
            option = extras.getString("option");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }
        setTitle(title);
        topView.setBackgroundColor(topColor);



        try {
            // The menu and viewer stay hidden until the permission callback has written the file;
            // only the granted branch makes them visible again.
            progressBar.setVisibility(View.VISIBLE);
            fabFrame.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            // The request is queued asynchronously, so this try only catches errors raised while
            // starting it, not errors from the response.
            getDocument(option);

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        fabSettings = findViewById(R.id.fab_letter_main);
        fabPrint = findViewById(R.id.fab_layout_print);
        fabSendMail = findViewById(R.id.fab_layout_send);
        fabShare = findViewById(R.id.fab_layout_share);


        fabSettings.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (fabExpanded == true)
                {
                    closeSubMenusFab();
                }
                else
                {
                    openSubMenusFab();
                }

            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                closeSubMenusFab();

                // Prints the file written in onRequestPermissionsResult, at the same path the
                // share action uses.
                File pdfPathFile = new File(getExternalFilesDir(null).getAbsoluteFile()+ "/" + "carta" + ".pdf");
                pdfHelper.doPrint(pdfPathFile);
            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail(option);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                closeSubMenusFab();

                // FileProvider turns the private file into a content URI; the authority must match
                // a provider declared in the manifest, and the read-grant flag lets the chosen app
                // open it.
                Uri uriPdfPath = FileProvider.getUriForFile(RequestForLetterDetailActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile()+ "/" + "carta" + ".pdf"));

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uriPdfPath);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                RequestForLetterDetailActivity.this.startActivity(Intent.createChooser(share, "Compartir"));
            }
        });
        // Starts collapsed so only the main button is visible.
        closeSubMenusFab();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Print and share become INVISIBLE and keep their layout space; send-mail is set to GONE here
     * and in openSubMenusFab alike.
     */
    private void closeSubMenusFab(){
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab(){
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    private void getDocument(String option) {

        // Every leaf view in both layouts is disabled while the request runs; onResponse
        // re-enables them before checking the status code.
        enableObjectsLayoutVG(false, findViewById(R.id.activity_request_for_letter_detail));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_request_for_letter_detail));
        progressBar.setVisibility(View.VISIBLE);

        // A one-element array lets the anonymous callback replace the object, since captured
        // locals must be effectively final.
        JSONObject[] jsonObject = {new JSONObject()};
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to an empty token when none has been saved.
        String token = sharedPreferences.getString("token","");
        Call<Object> call = apiInterface.getDocumentLetterByID(token,option);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.v("getID InformativeDocume", String.valueOf(response.body()));
                enableObjectsLayoutVG(true, findViewById(R.id.activity_request_for_letter_detail));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_request_for_letter_detail));
                progressBar.setVisibility(View.GONE);
                // Only HTTP 200 is parsed; any other status hides the progress bar and shows the
                // generic request error.
                if (response.code() == 200) {

                    jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());

                    try {
                        String codigo = jsonObject[0].getString("codigo");
                        // Keeps the text before the first '.', so a code of "200.0" becomes "200"
                        // for the comparison below.
                        codigo = codigo.substring(0, codigo.indexOf('.'));

                        String base64PDF_ = jsonObject[0].getString("resultado");
                        // Any other code leaves base64PDF unchanged and the viewer hidden, with no
                        // message, since the progress bar is already gone.
                        if(codigo.equals("200")){
                            base64PDF = base64PDF_;
                            // Request code 1 matches the case handled in
                            // onRequestPermissionsResult, where display continues; nothing more
                            // happens in this callback.
                            ActivityCompat.requestPermissions(RequestForLetterDetailActivity.this, new String[]{READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Shows the parse error text so a malformed body is visible to the user
                        // instead of failing silently.
                        Toast.makeText(RequestForLetterDetailActivity.this,(e.getMessage()+"  2131886526"),Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            // he aqui el error al consultar al servicio web
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                Log.v("getDocument",String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * Asks the server to mail the letter identified by que, authenticated with the stored token; a
     * 200 response opens a non-cancelable dialog whose OK button only dismisses it.
     */
    private void sendMail(String que) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("token","");

        Call<Object> call = apiInterface.sendMailLetter(token,que);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail",  response.body().toString());
                    AlertDialog.Builder builder = new AlertDialog.Builder(RequestForLetterDetailActivity.this);
                    builder.setTitle(getText(R.string.SuccessFull).toString());
                    builder.setCancelable(false);
                    String correo = getText(R.string.SendEmailYour).toString() + " @corp.example";
                    builder.setMessage(correo);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error , Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error , Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //Save to SDCARD
                    File pdfPathFile;
                    // Fixed name, so each successful load overwrites the previous letter's file.
                    pdfPathFile = new File(getExternalFilesDir(null).getAbsoluteFile()+ "/" + "carta" + ".pdf");

                    // from a base64 PDF string
                    pdfHelper.downloadPDF(pdfPathFile,base64PDF);
                    // showPDF decodes base64PDF itself, so the on-screen document comes from
                    // memory, not from the file just written.
                    showPDF();
                    progressBar.setVisibility(View.GONE);
                    fabFrame.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void showPDF() {

        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);

        pdfView = findViewById(R.id.pdfView);
        // Re-finding the view gives the same PDFView found in onCreate, and fromBytes renders
        // straight from the decoded byte array.
        pdfView.fromBytes(decodedString).load();
    }

    /**
     * Recurses through nested groups and toggles only leaf views; the groups themselves keep their
     * state. It also calls disableKeyboardVirtual, so each use together with the coordinator
     * variant runs the keyboard logic twice.
     */
    private void enableObjectsLayoutVG(boolean flag, ViewGroup lay) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < lay.getChildCount(); i++) {
            View view = lay.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutVG(flag, (ViewGroup) view);
            }else{
                view.setEnabled(flag);
                view.setActivated(flag);
            }
        }
    }

    /**
     * Same walk as enableObjectsLayoutVG, applied to the content layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean flag, ViewGroup lay) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < lay.getChildCount(); i++) {
            View view = lay.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(flag, (ViewGroup) view);
            }else{
                view.setEnabled(flag);
                view.setActivated(flag);
            }
        }
    }

    /**
     * With flag false the focused view loses focus and the keyboard is hidden; with flag true
     * focus is cleared, requested again, and the keyboard is asked to show. Nothing happens to the
     * keyboard when no view has focus.
     */
    private void disableKeyboardVirtual(boolean flag){

        View view = mContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if(flag)
                view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(view!= null && !flag) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if(view!= null && flag) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), 1);
        }
    }

}
