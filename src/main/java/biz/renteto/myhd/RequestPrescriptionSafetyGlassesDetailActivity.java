/*
 * Shows a safety glasses or safety shoes request letter as a PDF, and lets the user print it or
 * share it. The intent extras choose between two paths. When idFactory is "HOP", a confirmation
 * dialog sends the signature to the API, either as a new request or as an update, and the base64
 * "resultado" of the reply becomes base64PDF. Otherwise base64PDF is read straight from the
 * extras. On both paths the PDF is shown only through a storage permission request:
 * onRequestPermissionsResult writes base64PDF to carta.pdf in the app's external files directory
 * and decodes it into the PDFView, and the print and share buttons then read that same file. While
 * an API call is in flight, the controls in two layouts are disabled, and onResponse enables them
 * again.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The extras read in onCreate fill most fields, and the API callbacks and the permission callback
 * share those fields.
 */
public class RequestPrescriptionSafetyGlassesDetailActivity extends AppCompatActivity {

    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private ProgressBar progressBar;
    private View fabFrame;
    /**
     * Status code passed in by the caller. "204" makes onCreate read id_solicitud. In sendRequest
     * the PDF is shown only when it is "200", and an approval dialog is shown when it is "401".
     */
    private String codigoResponse;
    /**
     * On the "HOP" path this is the signature sent as "firma". On the other path the extra with
     * the same key carries the PDF, which goes into base64PDF instead.
     */
    private String firmabase64;
    private Activity myContext;
    private AlertDialog alertDialog;
    /**
     * Chooses what confirming the first dialog does: "200" sends a new request and "204" sends an
     * update.
     */
    private String codigo;
    /**
     * Read only when codigoResponse is "204", so in every other case it stays null.
     */
    private String id_solicitud;
    private String msgResultado;
    private PDFHelper pdfHelper;
    /**
     * Must hold the base64 PDF before any storage permission request, because
     * onRequestPermissionsResult writes and decodes whatever this field holds at that moment.
     */
    private String base64PDF;
    private byte[] decodedString;
    private PDFView pdfView;
    private Integer pageNumber = 0;
    private View topView;
    private int topColor;
    private LinearLayout fabSendMail, fabPrint, fabShare;
    private FloatingActionButton fabSettings;
    private boolean fabExpanded = false;
    /**
     * Set to "0" whenever extras exist and passed to sendMail. It stays null if the activity
     * starts without extras.
     */
    private String option;
    /**
     * Every requestPermissions call in this class passes the literal 1, so each one lands in this
     * case of onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 1;
    /**
     * optionS_G equal to "G" selects the glasses endpoints and title, and any other value selects
     * the shoes ones.
     */
    private String idGlasses, idFactory, factoryDesc, glassesDesc, optionS_G, title;
    private String pdfFileName;
    File myPathBKP;

    //region onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_prescription_safety_glasses);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarGlassesPdf);
        // The toolbar must be installed as the action bar before getSupportActionBar is called.
        // Without it that call returns null and requireNonNull throws.
        setSupportActionBar(toolbar);

        //Establecer el título del toolbar
        toolbar.setTitle(R.string.TitleShowViewPDFGlasses);

        //Mostrar la flecha de retroceso
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        //Crear instancia de la API
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //Get default shared preference
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //get activity context
        myContext = this;

        //get pdfview
        pdfView = (PDFView) findViewById(R.id.pdfViewGlasses);

        //get progress
        progressBar = (ProgressBar) findViewById(R.id.progressBarGlassesPdf);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(this.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        //get layout
        fabFrame = (View) findViewById(R.id.fab_frame_GlassesSafety);

        //get topView
        topView = findViewById(R.id.topViewGlassesPDF);

        pdfHelper = new PDFHelper(this);

        //Obtener parámetros si existen para el PDF
        Bundle parameters = this.getIntent().getExtras();
        // Without extras no request is sent and no PDF is loaded, so the screen opens with an
        // empty viewer.
        if (parameters != null) {
            option = "0";
            // The idFactory extra is required here, because getString returns null for a missing
            // key and equals would then throw. Only the exact value "HOP" takes the confirmation
            // path.
            if (parameters.getString("idFactory").equals("HOP")) {
                idFactory = parameters.getString("idFactory");
                codigo = parameters.getString("codigo");
                codigoResponse = parameters.getString("codigoResponse");

                // codigoResponse must be present on this path, for the same reason as idFactory.
                if (codigoResponse.equals("204")) {
                    id_solicitud = parameters.getString("id_solicitud");
                }

                msgResultado = parameters.getString("msgResultado");
                firmabase64 = parameters.getString("firmabase64");
                idGlasses = parameters.getString("tipo_servicio");
                optionS_G = parameters.getString("ShoesOrGlasses");

                //Se coloca el título dependiendo del módulo: lentes o calzado de seguridad
                if (optionS_G.equals("G")) {
                    toolbar.setTitle(R.string.TitleShowViewPDFGlasses);
                    setSupportActionBar(toolbar);
                } else {
                    toolbar.setTitle(R.string.TitleShowViewPDFShoe);
                    setSupportActionBar(toolbar);
                }

                //region Mensajes Informativos del API
                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this.myContext, R.style.DialogTheme)).create();
                // A ContextThemeWrapper is used from API 23 on, and older versions use the
                // two-argument Builder with another dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this.myContext, R.style.DialogTheme)).create();
                } else {
                    alertDialog = new AlertDialog.Builder(this.myContext, R.style.MyAlertDialogTheme).create();
                }
                // Set Title
                alertDialog.setTitle(getText(R.string.Information));

                // Set Message
                alertDialog.setMessage(parameters.getString("msgResultado") + "\n");

                // Set not cancelable
                alertDialog.setCancelable(false);

                // Set Button
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                    // After dismissing, codigo "200" sends a new request and "204" sends an
                    // update. Any other value only closes the dialog and sends nothing.
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        if (codigo.equals("200")) {
                            sendRequest();
                        } else if (codigo.equals("204")) {
                            sendRequestUpdate();
                        }
                    }
                });

                // Set Button
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                    // Declining leaves this screen and opens UpdateDataSafetyActivity, so no
                    // request is sent.
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();
                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                // Display a message on alert dialog
                alertDialog.show();
                //endregion

            } else
            {
                // The PDF comes ready in the "firmabase64" extra. Requesting storage permission
                // leads to onRequestPermissionsResult, which writes the file and displays it.
                idFactory = parameters.getString("idFactory");
                base64PDF = parameters.getString("firmabase64");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        //region ColorPDF
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getColor again needs API 23, so below that the top strip keeps its layout color.
            topView.setBackgroundColor(this.getColor(R.color.colorGrayPrimary));
        }
        //endregion

        //region Buttons
        try {
            // The spinner is hidden and the viewer shown at once, before any PDF has loaded. Later
            // steps show the spinner again while a request runs.
            progressBar.setVisibility(View.GONE);
            fabFrame.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        fabSettings = (FloatingActionButton) findViewById(R.id.fab_letter_mainGlasses);
        fabPrint = (LinearLayout) findViewById(R.id.fab_layout_printGlasses);
        fabSendMail = (LinearLayout) findViewById(R.id.fab_layout_sendGlasses);
        fabShare = (LinearLayout) findViewById(R.id.fab_layout_shareGlasses);

        // The main button toggles the submenu, and fabExpanded records which state is current.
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
                // Prints carta.pdf as last written by onRequestPermissionsResult.
                File pdfLetter = new File(getExternalFilesDir(null).getAbsoluteFile() + "/carta.pdf");
                pdfHelper.doPrint(pdfLetter);
            }
        });

        fabSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays visible until sendMail's callback hides it, on success or on
                // failure.
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFab();
                sendMail(option);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();
                // carta.pdf is exposed through a FileProvider content URI, because a raw file path
                // cannot be handed to another app. The read-permission flag below lets the app
                // that receives it open the URI.
                Uri uri = FileProvider.getUriForFile(RequestPrescriptionSafetyGlassesDetailActivity.this, "com.metalsa.myhdusa.provider", new File(getExternalFilesDir(null).getAbsoluteFile() + "/carta.pdf"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });

        // The screen starts with the submenu collapsed and fabExpanded false, so the first tap on
        // the main button opens it.
        closeSubMenusFab();
        //endregion

    }

    //endregion

    //region Funciones del Api

    private void sendRequest() {

        //Deshabilitar todos los controles dentro del formulario principal local
        ViewGroup layoutBase = (ViewGroup) findViewById(R.id.activity_request_prescription_safety_glasses);
        // The controls are disabled so the user cannot act again while the call is pending.
        // onResponse enables them again.
        enableObjectsLayoutVG(false, layoutBase);

        //Deshabilitar todos los controles dentro del formulario Coordinator (FloatButton - Condicionado)
        layoutBase = (ViewGroup) findViewById(R.id.content_request_prescription_safety_glasses);
        enableObjectsLayoutCoordinatorVG(false, layoutBase);

        progressBar.setVisibility(View.VISIBLE);

        // The body carries the signature, an empty justification, the plant and the service type
        // from the extras.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firma", firmabase64);
            jsonObject.put("justificacion", "");
            jsonObject.put("planta", idFactory);
            jsonObject.put("tipo_servicio", idGlasses);

            Call<Object> objectCall;

            if (optionS_G.equals("G")) {
                // The token saved in default preferences goes with the call, and an empty string
                // is sent if none is stored.
                objectCall = apiInterface.sendRequestGlasses(sharedPreferences.getString("token", ""), jsonObject.toString());
            } else {
                objectCall = apiInterface.sendRequestShoes(sharedPreferences.getString("token", ""), jsonObject.toString());
            }

            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // views directly.
            objectCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    //Habilitar todos los controles dentro del formulario principal local
                    ViewGroup layoutBase = (ViewGroup) findViewById(R.id.activity_request_prescription_safety_glasses);
                    enableObjectsLayoutVG(true, layoutBase);

                    //Habilitar todos los controles dentro del formulario Coordinator (FloatButton - Condicionado)
                    layoutBase = (ViewGroup) findViewById(R.id.content_request_prescription_safety_glasses);
                    enableObjectsLayoutCoordinatorVG(true, layoutBase);

                    // Only HTTP 200 is parsed. Any other status hides the spinner and shows a
                    // toast, and the user stays on this screen.
                    if (response.code() == 200) {
                        Log.v("requesShoe answer", response.body().toString());
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(response.body());

                        try {
                            String codigo = jsonObject.getString("codigo");
                            // The server's code can come back as a decimal string. getValueCodigo
                            // cuts it at the first dot, so "200.0" becomes "200".
                            String codigoS = getValueCodigo(codigo);

                            String resultado = jsonObject.getString("resultado");

                            // All three checks must pass to show the PDF: "resultado" longer than
                            // 2 characters, server code 200, and caller code "200". For example,
                            // an empty "resultado" skips the display even when both codes are 200.
                            if (jsonObject.getString("resultado").length() > 2 && codigoS.equals("200") && codigoResponse.equals("200")) {
                                base64PDF = resultado;
                                ActivityCompat.requestPermissions(RequestPrescriptionSafetyGlassesDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }

                            //region Mensaje de Aviso
                            if (codigoResponse.equals("401") && codigoS.equals("200")) {
                                alertDialog = new AlertDialog.Builder(myContext).create();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                } else {
                                    alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                }

                                // Set Title
                                alertDialog.setTitle(getText(R.string.Information));

                                // Set Message
                                alertDialog.setMessage(msgResultado + "\n" + getText(R.string.MessageApprovalCode).toString() + " : " + codigoS);

                                // Set not cancelable
                                alertDialog.setCancelable(false);

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });

                                // Display a message on alert dialog
                                alertDialog.show();
                            }
                            //endregion

                            //region Control de envío
                            if (!codigoS.equals("200")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                // Set Title
                                alertDialog.setTitle(getText(R.string.Information));

                                // Set Message
                                alertDialog.setMessage("\n" + getText(R.string.ServerWrogAnswer).toString() + " : " + codigoS + "\n");

                                // Set not cancelable
                                alertDialog.setCancelable(false);

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });

                                alertDialog.show();
                            }
                            //endregion
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse error, such as a missing "codigo" or "resultado" key,
                            // ends here. It shows a toast and the screen stays open.
                            Toast.makeText(RequestPrescriptionSafetyGlassesDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RequestPrescriptionSafetyGlassesDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            // Reached only if building the request body fails, in which case no call is sent. The
            // controls disabled above stay disabled.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the signature with the existing request id to the update endpoint. Unlike sendRequest,
     * it shows the returned PDF without checking codigoResponse.
     */
    private void sendRequestUpdate() {

        //Deshabilitar todos los controles dentro del formulario principal local
        ViewGroup layoutBase = (ViewGroup) findViewById(R.id.activity_request_prescription_safety_glasses);
        enableObjectsLayoutVG(false, layoutBase);

        //Deshabilitar todos los controles dentro del formulario Coordinator (FloatButton - Condicionado)
        layoutBase = (ViewGroup) findViewById(R.id.content_request_prescription_safety_glasses);
        enableObjectsLayoutCoordinatorVG(false, layoutBase);

        progressBar.setVisibility(View.VISIBLE);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firma", firmabase64);
            // With org.json, putting a null value removes the key. If id_solicitud or firmabase64
            // was never set, that field is left out of the body rather than sent as null.
            jsonObject.put("id", id_solicitud);
            Call<Object> objectCall;

            if (optionS_G.equals("G")) {
                // Selects the glasses or shoes update endpoint the same way sendRequest does.
                objectCall = apiInterface.sendRequestGlassesUpdate(sharedPreferences.getString("token", ""), jsonObject.toString());
            } else {
                objectCall = apiInterface.sendRequestShoeUpdate(sharedPreferences.getString("token", ""), jsonObject.toString());
            }

            objectCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);

                    //Habilitar todos los controles dentro del formulario principal local
                    ViewGroup layoutBase = (ViewGroup) findViewById(R.id.activity_request_prescription_safety_glasses);
                    enableObjectsLayoutVG(true, layoutBase);

                    //Habilitar todos los controles dentro del formulario Coordinator (FloatButton - Condicionado)
                    layoutBase = (ViewGroup) findViewById(R.id.content_request_prescription_safety_glasses);
                    enableObjectsLayoutCoordinatorVG(true, layoutBase);

                    // The parsing matches sendRequest: only HTTP 200 is read, and codigo is
                    // normalized the same way.
                    if (response.code() == 200) {
                        Log.v("requesShoeUpdate answer", response.body().toString());
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            String codigo = jsonObject.getString("codigo");
                            String codigoS = getValueCodigo(codigo);

                            String resultado = jsonObject.getString("resultado");
                            // The PDF is shown when "resultado" is longer than 2 characters and
                            // the server code is 200.
                            if (jsonObject.getString("resultado").length() > 2 && codigoS.equals("200")) {
                                base64PDF = resultado;
                                ActivityCompat.requestPermissions(RequestPrescriptionSafetyGlassesDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                if (!codigoS.equals("200")) {
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                    //region Dialog Info
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                    }

                                    // Set Title
                                    alertDialog.setTitle(getText(R.string.Information));

                                    // Set Message
                                    alertDialog.setMessage("\n" + getText(R.string.ServerWrogAnswer).toString() + " : " + codigoS + "\n");

                                    // Set not cancelable
                                    alertDialog.setCancelable(false);

                                    // Display a next action button on alert dialog
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                            finish();
                                            Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    alertDialog.show();
                                    //endregion
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RequestPrescriptionSafetyGlassesDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                            // The response has already arrived, so the cancel changes nothing for
                            // this exchange.
                            call.cancel();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RequestPrescriptionSafetyGlassesDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the text before the first dot when the dot is not the first character. For example,
     * "200.0" gives "200", "204" stays "204" and ".5" stays ".5". A null or the text "null" is
     * returned unchanged.
     */
    private String getValueCodigo(String codigo) {
        String codReturn = codigo;
        if (codigo != null && !(codigo.equals("null"))) {
            int posicion = codigo.indexOf(".");
            if (posicion > 0) {
                codReturn = codigo.substring(0, posicion);
            }
        }

        return codReturn;
    }

    /**
     * Walks the view tree recursively and enables or disables each leaf view. Containers
     * themselves are left as they are. The keyboard is updated again at every container level the
     * walk enters.
     */
    private void enableObjectsLayoutVG(boolean option, ViewGroup viewGroup) {

        //disableKeyboard
        disableKeyboardVirtual(option);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View controlView = viewGroup.getChildAt(i);
            if (controlView instanceof ViewGroup) {
                enableObjectsLayoutVG(option, ((ViewGroup) controlView));
            } else {
                controlView.setEnabled(option);
                controlView.setActivated(option);
            }
        }
    }

    /**
     * Same recursive walk as enableObjectsLayoutVG, run on the second layout so its views follow
     * the same enabled state.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean option, ViewGroup viewGroup) {


        //disableKeyboard
        disableKeyboardVirtual(option);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View controlView = viewGroup.getChildAt(i);
            if (controlView instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(option, ((ViewGroup) controlView));
            } else {
                controlView.setEnabled(option);
                controlView.setActivated(option);
            }
        }
    }

    /**
     * Works only on the focused view; with no focused view nothing happens. Focus is cleared
     * first. When enabling, focus is requested back and the soft keyboard asked to show; when
     * disabling, the keyboard is hidden.
     */
    private void disableKeyboardVirtual(boolean option) {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (option) {
                view.requestFocus();
            }
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && !option) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && option) {
            inputMethodManager.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //endregion

    //region Funciones FAB

    private void closeSubMenusFab() {
        fabPrint.setVisibility(View.INVISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        fabPrint.setVisibility(View.VISIBLE);
        fabSendMail.setVisibility(View.GONE);
        fabShare.setVisibility(View.VISIBLE);

        fabExpanded = true;
    }


    //endregion

    //region Funciones con el API
    private void getDocument(String id_document) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("token", "");

        Call<String> call2 = apiInterface.getDocumentByID(token, id_document);
        call2.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    Log.v("getDocument", response.body());
                    base64PDF = response.body();
                    //region Get permissions to READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
                    ActivityCompat.requestPermissions(RequestPrescriptionSafetyGlassesDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    //endregion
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
                call.cancel();
            }
        });

    }

    /**
     * Calls the shoes request endpoint with empty signature, justification and shoe type and only
     * the plant, so the letter is fetched without a signature.
     */
    private void getDocumentShoeSafety() {

        final JSONObject jsonObject = new JSONObject();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("token", "");

        try {
            jsonObject.put("firma", "");
            jsonObject.put("justificacion", "");
            jsonObject.put("tipo_calzado", "");
            jsonObject.put("planta", idFactory);

            Call<Object> call = apiInterface.sendRequestShoes(token, jsonObject.toString());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);

                    if (response.body() != null) {
                        Log.v("GetPdfShoe document", response.body().toString());
                    } else {
                        Log.v("ERROR PDF BussinesRules", String.valueOf(response.code()));
                    }

                    if (response.code() == 200) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            String codigo = jsonObject.getString("codigo");
                            // Unlike getValueCodigo, this keeps the first three characters, so
                            // "200.0" becomes "200" and "2000" also becomes "200".
                            if (codigo.length() > 3) {
                                codigo = codigo.substring(0, 3);
                            }

                            // base64PDF is overwritten even when the checks below fail, so a later
                            // permission result would write that value.
                            base64PDF = jsonObject.getString("resultado");

                            //Recibo el código
                            if (base64PDF.length() >= 3 && codigo.equals("200")) {
                                //region Get permissions to READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
                                ActivityCompat.requestPermissions(RequestPrescriptionSafetyGlassesDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                //endregion
                            } else {
                                //region Mensajes Informativos del API
                                alertDialog = new AlertDialog.Builder(myContext).create();

                                // Set Title
                                alertDialog.setTitle(getText(R.string.Information));

                                // Set Message
                                alertDialog.setMessage("\n" + getText(R.string.MessageApprovalCode).toString() + " : ");

                                // Set not cancelable
                                alertDialog.setCancelable(false);

                                // Pressing the button leaves this screen for
                                // UpdateDataSafetyActivity.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });

                                // Display a message on alert dialog
                                alertDialog.show();
                                //endregion
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RequestPrescriptionSafetyGlassesDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    Log.v("getDocument", String.valueOf(t.getMessage()));
                    progressBar.setVisibility(View.GONE);
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the token and option to the mail endpoint. HTTP 200 shows a dialog whose OK button
     * only closes it, and any other outcome shows a toast. The spinner is hidden in every callback
     * path.
     */
    private void sendMail(String option) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("token", "");

        Call<Object> call = apiInterface.sendMailLetter(token, option);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("sendMail", response.body().toString());
                    AlertDialog.Builder builder = new AlertDialog.Builder(RequestPrescriptionSafetyGlassesDetailActivity.this);

                    builder.setTitle(getText(R.string.SuccessFull).toString());
                    builder.setCancelable(false);
                    builder.setMessage(getText(R.string.SendEmailYour).toString() + " @corp.example");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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

    //endregion

    //region override
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1, the storage permission, is handled, and any other code is ignored.
        switch (requestCode) {
            //Requerimiento de Permisos de Almacenamiento
            case STORAGE_PERMISSION_CODE: {
                // Only the first result, READ_EXTERNAL_STORAGE, is checked. An empty result array,
                // as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File pdfLetter = new File(getExternalFilesDir(null).getAbsoluteFile() + "/carta.pdf");
                    // Keeps a second File object holding the same path as pdfLetter.
                    myPathBKP = new File(String.valueOf(pdfLetter));

                    // The file is written before the view loads, so print and share find the
                    // current letter. showPDF decodes base64PDF directly rather than reading the
                    // file.
                    pdfHelper.downloadPDF(pdfLetter, base64PDF);
                    showPDF();
                    progressBar.setVisibility(View.GONE);
                    fabFrame.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);
                } else {
                    // When permission is denied, nothing is written or shown, so print and share
                    // still point at whatever carta.pdf already held.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Base64.DEFAULT accepts input with line breaks, and malformed input makes Base64.decode throw
     * IllegalArgumentException. The view is looked up again and loaded from the decoded bytes in
     * memory.
     */
    private void showPDF() {
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);
        pdfView = (PDFView) findViewById(R.id.pdfViewGlasses);
        pdfView.fromBytes(decodedString).load();
    }

    //endregion
}
