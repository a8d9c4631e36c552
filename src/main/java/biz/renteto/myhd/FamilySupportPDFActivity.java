/*
 * Shows a PDF fetched from the backend and lets the user print it or share it. onCreate reads the
 * extras, wires the floating buttons and calls getDocument, which locks the layout and asks one of
 * two endpoints for the PDF as Base64 text, picked by the desition extra. On a good reply the text
 * is kept in base64PDF and storage permission is requested. onRequestPermissionsResult then writes
 * the decoded document to carta.pdf in the app's external files folder and shows it. Print and
 * share both read that same file, so they depend on the download having finished first.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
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
import biz.renteto.myhd.utils.MyHdAlertDialog;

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
 * Holds the request parameters from the launching intent, the Base64 text of the last downloaded
 * document, and the state of the floating submenu between the network callbacks, the permission
 * callback and the button handlers.
 */
public class FamilySupportPDFActivity extends AppCompatActivity {

    private LinearLayout fabPrint, fabSendMail, fabShare;
    private boolean fabExpanded = false;
    private FloatingActionButton fabSettings;

    private Activity myContext;
    /**
     * Raw PDF bytes decoded from base64PDF in showPDF and passed to the viewer.
     */
    private byte[] decodedString;
    /**
     * base64PDF is written by the network callbacks and read in onRequestPermissionsResult, so it
     * must be set before permission is requested. option is set to "0" only when extras are
     * present, and it is the parameter sent by sendMail.
     */
    private String base64PDF, title, id, option, path;
    private PDFView pdfView;
    private APIInterface apiInterface;
    private ProgressBar progressBar;
    /**
     * desition selects the endpoint in getDocument: 0 for the document request by id, 1 for the
     * learning catalogue.
     */
    private int topColor, desition;
    private Integer pageNumber = 0;
    private String pdfFileName;
    private String idFactory;
    private String urlPolitics = "";
    private PDFHelper pdfHelper;

    private View fabFrame;
    private View topView;
    private AlertDialog alertDialog;
    /**
     * Request code matched in onRequestPermissionsResult to tell this storage request apart from
     * others.
     */
    private static final int STORAGE_PERMISSION_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_support_pdf);

        // Defaults that hold when the intent carries no extras: desition 0 takes the by-id branch
        // and path starts empty.
        desition = 0;
        path = "";

        Bundle extras = getIntent().getExtras();

        // Every field read here stays null when its key is missing from the bundle, except
        // desition, which getInt returns as 0.
        if (extras != null) {
            option = "0";
            urlPolitics = extras.getString("url");
            title = extras.getString("title");
            desition = extras.getInt("desition");
            path = extras.getString("path");
            id = extras.getString("id");
        }



        Toolbar toolbar = findViewById(R.id.toolbarSupportFamilyPdf);
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        // The home arrow this enables is handled in onOptionsItemSelected by finishing the
        // activity.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Retrofit service built for this context; every request below goes through it.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        myContext = this;



        pdfView = (PDFView) findViewById(R.id.pdfViewFamilySupport);
        progressBar = (ProgressBar) findViewById(R.id.progressBarFamilySupportPdf);
        // getColor(int) on Context exists only from API 23, hence the version checks here and for
        // the top view.
        if  (android.os.Build.VERSION.SDK_INT >= 23)
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN );

        fabFrame = (View) findViewById(R.id.fab_frame_FamilySupport);
        topView = (View) findViewById(R.id.topViewFamilySupportPDF);
        pdfHelper = new PDFHelper(this);
        if  (android.os.Build.VERSION.SDK_INT >= 23) {
            topView.setBackgroundColor(getColor(R.color.colorGrayPrimary));
        }

        // The spinner is hidden here but getDocument shows it again at the end of onCreate until a
        // reply arrives.
        try {
            progressBar.setVisibility(View.GONE);
            fabFrame.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.e("error",ex.getMessage());
        }

        fabSettings = (FloatingActionButton) findViewById(R.id.fab_letter_mainFamilySupport);
        // The main button starts hidden, so the submenu can only open once something makes it
        // visible again.
        fabSettings.setVisibility(View.GONE);
        fabPrint = (LinearLayout) findViewById(R.id.fab_layout_printFamilySupport);
        fabSendMail = (LinearLayout) findViewById(R.id.fab_layout_sendFamilySupport);
        fabShare = (LinearLayout) findViewById(R.id.fab_layout_shareFamilySupport);

        // Toggles the submenu, with fabExpanded tracking which state it is in.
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

                // Prints the file written in onRequestPermissionsResult, so it expects a document
                // to have been downloaded already.
                File file = new File(getExternalFilesDir(null).getAbsoluteFile() + "/carta.pdf");
                pdfHelper.doPrint(file);

            }
        });


        // Spinner shown here is hidden again by either sendMail callback.
        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();

                sendMail(option);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();

                // A FileProvider content URI is required to hand a private file to another app.
                // The authority must match the provider declared in the manifest, or getUriForFile
                // throws.
                Uri path = FileProvider.getUriForFile(FamilySupportPDFActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile() + "/" + "carta" + ".pdf"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, path);
                // Without this grant the receiving app cannot open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });

        // Starts with the submenu collapsed and fabExpanded false, matching the initial
        // visibility.
        closeSubMenusFab();
        getDocument(urlPolitics);


    }


    /**
     * Hides print and share but keeps their space with INVISIBLE. The mail entry is set GONE in
     * both this method and openSubMenusFab.
     */
    private void closeSubMenusFab() {
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        fabPrint.setVisibility(View.VISIBLE);
        // The mail entry stays GONE even when the submenu opens, so only print and share appear.
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    /**
     * Locks the screen, requests the PDF and stores its Base64 text. Both outcomes unlock the
     * screen again. A desition other than 0 or 1 sends no request, so the spinner and the locked
     * layout stay as they are.
     */
    private void getDocument(String url) {

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.Activiy_family_support_pdf);
        // Input is turned off in all three view trees while the request runs, and each callback
        // below turns it back on.
        enableObjectsLayoutVG(false, viewGroup);

        ViewGroup viewGroupCoordinator = (ViewGroup) findViewById(R.id.Content_family_support_pdf);
        enableObjectsLayoutCoordinatorVG(false, viewGroupCoordinator);

        ViewGroup fabViewCoordinator = (ViewGroup) findViewById(R.id.fab_frame_FamilySupport);
        enableObjectsLayoutCoordinatorVG(false, fabViewCoordinator);

        progressBar.setVisibility(View.VISIBLE);

        // Auth token saved in default preferences, sent with every request. When none is saved,
        // the empty default is sent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("token", "");
        // A one-element array so the anonymous callback can assign to it while the local stays
        // effectively final.
        final JSONObject[] result = {new JSONObject()};

        JSONObject aJSONObject = new JSONObject();

        try {
            aJSONObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (desition) {
            case 0:
                // Requests the document by the id extra, together with the country string
                // resource.
                Call<Object> callPoliticsPdf = apiInterface.getPoliticsPDF(token, id, getResources().getString(R.string.countrySignature) ) ;
                callPoliticsPdf.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The screen is unlocked before the status is checked, so it comes back on
                        // success and on error alike.
                        progressBar.setVisibility(View.GONE);

                        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.Activiy_family_support_pdf);
                        enableObjectsLayoutVG(true, viewGroup);

                        ViewGroup viewGroupCoordinator = (ViewGroup) findViewById(R.id.Content_family_support_pdf);
                        enableObjectsLayoutCoordinatorVG(true, viewGroupCoordinator);

                        ViewGroup fabViewCoordinator = (ViewGroup) findViewById(R.id.fab_frame_FamilySupport);
                        enableObjectsLayoutCoordinatorVG(true, fabViewCoordinator);

                        if (response.code() == 200) {
                            Log.v("getDocument Politics", response.body().toString());

                            // wrap converts a Map body into a JSONObject. The cast expects the
                            // JSON object to have been parsed into a map.
                            result[0] = (JSONObject) JSONObject.wrap(response.body());

                            try {
                                base64PDF = result[0].getString("resultado");

                                String code = result[0].getString("codigo");
                                // The code arrives with a decimal part and is cut at the first
                                // dot, so "200.0" becomes "200" and "404.0" becomes "404".
                                code = code.substring(0,code.indexOf("."));

                                if  ( (code.equals("200"))){
                                    // The display happens only after the permission result, in
                                    // onRequestPermissionsResult. base64PDF was already set above.
                                    ActivityCompat.requestPermissions(FamilySupportPDFActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                                } else if  ( (code.equals("404")) ){
                                    String description = result[0].getString("resultado");
                                    // On 404 the resultado field carries a message instead of a
                                    // PDF. It is shown in a dialog that finishes the activity.
                                    MyHdAlertDialog.showAlertDialogWithFinish(myContext, " ", description);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Non-200 HTTP status: the server's own codigo field is never read on
                            // this path.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {

                        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.Activiy_family_support_pdf);
                        enableObjectsLayoutVG(true, viewGroup);

                        ViewGroup viewGroupCoordinator = (ViewGroup) findViewById(R.id.Content_family_support_pdf);
                        enableObjectsLayoutCoordinatorVG(true, viewGroupCoordinator);


                        ViewGroup fabViewCoordinator = (ViewGroup) findViewById(R.id.fab_frame_FamilySupport);
                        enableObjectsLayoutCoordinatorVG(true, fabViewCoordinator);

                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        Log.v("getDocument",String.valueOf(t.getMessage()));
                        progressBar.setVisibility(View.GONE);
                        call.cancel();
                    }
                });
                break;
            case 1:
                path = "learningcatalogo";
                // Builds the full URL from the servers array, indexed by the enviromentServer
                // string as an integer. With "1", the second entry gets
                // "/hdgo-global-common/api/learningcatalogo/pdf64/" appended.
                path = getResources().getStringArray(R.array.servers)[Integer.parseInt(getString(R.string.enviromentServer))] + "/hdgo-global-common/api/" + path + "/pdf64/";
                Call<String> callLP = apiInterface.getPDFpolitics__LearningCourses(token, path);
                callLP.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressBar.setVisibility(View.GONE);

                        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.Activiy_family_support_pdf);
                        enableObjectsLayoutVG(true, viewGroup);

                        ViewGroup viewGroupCoordinator = (ViewGroup) findViewById(R.id.Content_family_support_pdf);
                        enableObjectsLayoutCoordinatorVG(true, viewGroupCoordinator);


                        ViewGroup fabViewCoordinator = (ViewGroup) findViewById(R.id.fab_frame_FamilySupport);
                        enableObjectsLayoutCoordinatorVG(true, fabViewCoordinator);

                        if (response.code() == 200) {
                            Log.v("getDocument Politics", response.body().toString());

                            try {
                                // This endpoint returns the Base64 text as the whole body, with no
                                // wrapping JSON.
                                base64PDF = response.body().toString();
                                ActivityCompat.requestPermissions(FamilySupportPDFActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {


                        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.Activiy_family_support_pdf);
                        enableObjectsLayoutVG(true, viewGroup);

                        ViewGroup viewGroupCoordinator = (ViewGroup) findViewById(R.id.Content_family_support_pdf);
                        enableObjectsLayoutCoordinatorVG(true, viewGroupCoordinator);


                        ViewGroup fabViewCoordinator = (ViewGroup) findViewById(R.id.fab_frame_FamilySupport);
                        enableObjectsLayoutCoordinatorVG(true, fabViewCoordinator);

                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        Log.v("getDocument",String.valueOf(t.getMessage()));
                        progressBar.setVisibility(View.GONE);
                        call.cancel();
                    }

                });
                break;
        }
    }




    /**
     * Asks the backend to mail the document, passing option as the parameter. A 200 reply shows a
     * confirmation dialog, and any other outcome shows a toast.
     */
    private void sendMail(String params) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("token", "");

        // Uses the same stored token as getDocument.
        Call<Object> call = apiInterface.sendMailLetter(token, params);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail", response.body().toString());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(FamilySupportPDFActivity.this);

                    alertDialog.setTitle(getText(R.string.SuccessFull).toString());
                    alertDialog.setCancelable(false);

                    alertDialog.setMessage(getText(R.string.SendEmailYour).toString() + " @corp.example");
                    // The listener is empty because the positive button already dismisses the
                    // dialog. setCancelable(false) leaves OK as the only way to close it.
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
                // On network failure no dialog appears; the spinner is hidden after the toast.
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }

        });
    }

    /**
     * Second half of the download path: runs after getDocument has stored base64PDF and asked for
     * storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result, for the read permission, decides the outcome. An empty array,
            // as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                // Same path that print and share read, so each download overwrites the previous
                // one.
                File file = new File(getExternalFilesDir(null).getAbsoluteFile() + "/carta.pdf");
                pdfHelper.downloadPDF(file, base64PDF);
                // Decodes base64PDF again for the viewer. It does not read back the file just
                // written.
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

    /**
     * Decodes the whole Base64 text in memory and loads the bytes straight into the viewer.
     */
    private void showPDF() {
        // DEFAULT accepts line breaks within the Base64 text. Malformed input makes decode throw
        // IllegalArgumentException.
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);
        pdfView = (PDFView) findViewById(R.id.pdfViewFamilySupport);
        pdfView.fromBytes(decodedString).load();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the tree depth first and enables or disables only leaf views, never the groups
     * themselves. The keyboard helper runs once per group visited, nested groups included.
     */
    private void enableObjectsLayoutVG(final boolean bool, final ViewGroup viewGroup) {
        disableKeyboardVirtual(bool);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutVG(bool, (ViewGroup) view);
            } else {
                view.setEnabled(bool);
                view.setActivated(bool);
            }
        }
    }

    /**
     * Same walk as enableObjectsLayoutVG, applied to the content and floating-button trees.
     */
    private void enableObjectsLayoutCoordinatorVG(final boolean bool, final ViewGroup viewGroup) {
        disableKeyboardVirtual(bool);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(bool, (ViewGroup) view);
            } else {
                view.setEnabled(bool);
                view.setActivated(bool);
            }

        }
    }

    /**
     * The focused view is read before clearFocus so its window token is still at hand. false
     * clears focus and hides the keyboard. true re-requests focus and asks the keyboard to show
     * implicitly.
     */
    private void disableKeyboardVirtual(boolean bool){
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if(bool)
            {
                view.requestFocus();
            }
        }
        InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so the keyboard is left alone in both
        // cases.
        if(view != null && !bool)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        else if(view != null && bool)
        {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
