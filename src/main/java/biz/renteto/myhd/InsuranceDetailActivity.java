/*
 * Fetches an insurance document as Base64 text from the API, stores it to a file in app-specific
 * external storage, renders it in a PDF viewer and offers print and share actions on that file.
 * onCreate wires the views and starts getDocument, whose asynchronous callback keeps the response
 * text in base64PDF and then requests storage permissions. The rest of the flow continues in
 * onRequestPermissionsResult, which writes the file, displays the bytes and only then reveals the
 * viewer and the action button frame. Print, share and the download step all use the same
 * seguro.pdf path.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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

/**
 * Screen that shows one insurance PDF; the intent extras only supply the header colour and are
 * read once in onCreate.
 */
public class InsuranceDetailActivity extends AppCompatActivity {

    APIInterface apiInterface;
    Integer pageNumber = 0;
    PDFView pdfView;
    /**
     * Bytes decoded in showPDF and handed straight to the viewer; the viewer does not read the
     * saved file.
     */
    byte[] decodedString;
    String pdfFileName;
    /**
     * Set only by a 200 response, then read after the permission result arrives, so it must be
     * filled before that callback runs.
     */
    String base64PDF;
    private String title;
    // Referencia al ProgressBar de la vista
    private ProgressBar progressBar;
    private FloatingActionButton fabSettings;
    private LinearLayout fabPrint;
    private LinearLayout fabSendMail;
    private LinearLayout fabShare;
    /**
     * Mirrors whether the sub-actions are showing; every open and close path updates it so the
     * main button toggles correctly.
     */
    private boolean fabExpanded = false; //Esto ayuda a saber si el open o close del sub FAB Layout: se encuentra abierta o cerrada.
    /**
     * Bundle.getInt gives 0 when the extra is absent, and colour 0 is fully transparent, so the
     * header shows no colour in that case.
     */
    private int topColor;
    private View topView;
    private String option;
    private PDFHelper pdfHelper;
    private View fabFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_detail);
        // Se llama el toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Se agrega el botón a la app bar para regresar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        //Se pone el color de la ProgressBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        fabFrame = findViewById(R.id.fab_frame_letter);
        topView = findViewById(R.id.topView);
        pdfHelper = new PDFHelper(this);

        // Obtener el Intent que inicio esta actividad y extraer las cadenas
        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            option = extras.getString("option");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        try {
            // Spinner shows while the viewer and action frame stay hidden until the document has
            // been saved and loaded.
            progressBar.setVisibility(View.VISIBLE);
            fabFrame.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            // Returns as soon as the request is queued, so this catch covers only building the
            // call, not any network or decoding error.
            getDocument();
        } catch (Exception err) {
            Log.e("error", err.getMessage());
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
                } else {
                    openSubMenusFab();
                }
            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // Same path the download step wrote, so printing works on the saved copy.
                File file = new File(getExternalFilesDir(null).getAbsoluteFile()+"/seguro.pdf");
                pdfHelper.doPrint(file);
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

                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(InsuranceDetailActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile()+"/seguro.pdf"));

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the app chosen in the chooser read the content URI without holding storage
                // permission itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Compartir"));
            }
        });

        //Para tenerlar inicialmente cerradas
        closeSubMenusFab();
    }

    //Cerrar el FAB
    private void closeSubMenusFab(){
        fabPrint.setVisibility(View.GONE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.GONE);
        fabExpanded = false;
    }

    //Abrir el FAB
    private void openSubMenusFab(){
        fabPrint.setVisibility(View.VISIBLE);
        // The send-mail action stays hidden even when expanded, so only print and share appear.
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);
        //Se cambia el estado a abierto
        fabExpanded = true;
    }

    private void getDocument() {
        // Token saved in default shared preferences, sent with the request through the API
        // interface.
        String myToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token","");

        Call<String> call = apiInterface.insurancePDF(myToken);
        call.enqueue(new Callback<String>() {
            // Si el servidor responde a la petición de HTTP
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to the error toast.
                if(response.code() == 200) {
                    Log.v("getDocument", response.body());
                    // The body is the whole document as Base64 text, kept for the permission
                    // callback.
                    base64PDF = response.body();
                    // Se encarga de solicitar a los permisos necesarios para leer y escribir archivos en el dispositivo
                    ActivityCompat.requestPermissions(
                            InsuranceDetailActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            1
                    );
                } else {
                    // Hides the spinner so the screen does not stay in a loading state after an
                    // error.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            // Si ocurre un error al realizar la petición al servidor
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                Log.v("getDocument", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in getDocument's success branch.
        if(requestCode == 1) {
            // Only the first result, the read permission, decides whether the document is saved
            // and shown.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                File file = new File(getExternalFilesDir(null).getAbsoluteFile() +"/seguro.pdf");
                // Passes the stored Base64 text and the target file to the helper before anything
                // is displayed, so print and share find the file once the frame appears.
                pdfHelper.downloadPDF(file, base64PDF);
                showPDF();
                progressBar.setVisibility(View.GONE);
                // Action frame is shown only on this path, so the file-based actions are reachable
                // only after the save step ran.
                fabFrame.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.VISIBLE);

            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPDF() {
        // #1 - Se decodifica el base64 que viene del servicio
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);

        // #2 - Se crea el object PDF
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.fromBytes(decodedString)
                .load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closes this screen and returns to the previous activity; returning true marks
                // the Up press as handled.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
