package biz.renteto.myhd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.TransferRequestAdapter;
import biz.renteto.myhd.pojo.ShiftPreference;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This screen lists the employee's transfer requests, allows approve, reject and detail actions on
 * each row, and drives the new-request flow. That flow runs pending check, then conditions, then
 * shift and department load, then the capture dialog, then save, and each network step locks the
 * UI until its callback runs.
 */
public class TransferRequestActivity extends AppCompatActivity implements View.OnClickListener {

    //Objects graphics
    private ProgressBar progressBar;
    private int topColor;
    private View topView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private FloatingActionButton fabApply;
    private EditText edtJustification;
    private Spinner spinnerShiftTransfer, spinnerDepartment;
    private Button btnSend;
    private ShiftPreference[] transferRequest;
    /**
     * These hold the last spinner positions, where 0 means the placeholder is selected. Both are
     * compared together to decide whether Send is enabled.
     */
    private Integer positionShift, positionDepartment;

    //Object
    private APIInterface apiInterface;
    private ArrayList<ShiftPreference> shiftPreferencesArrayLst = new ArrayList<>();
    private ArrayList<String> arrayListShift = new ArrayList<>(), arrayListShiftValue = new ArrayList<>(),
            arrayListDepartment = new ArrayList<>(), arrayListDepartmentValue = new ArrayList<>();

    //Object class nested
    private TransferRequestAdapter adapter;
    private String title;

    private List<String> input;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_request);
        //Inicializar objetos

        //Se instancia para referenciar toolbar con su id y custom, se puede configurar la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_transfer_request);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Creamos una vista con View, asignandole la referencia del objeto id del view
        topView = findViewById(R.id.topView_transfer_request);

        //Recibir valores enviador por el inteten en este caso los colores
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When no extras arrive, topColor stays 0, which is fully transparent, for both the
            // top view and the adapter.
            topColor = extras.getInt("topColor");
        }

        //Modificar colores de toolbar
        topView.setBackgroundColor(topColor);

        //Instanciamos la api de retrofit pasandole el contexto de la clase, esto nos retorna un
        //objeto apiInterfase que contiene los objetos necesarios para realizar las peticiones
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //Creamos objetos graficos para mostrar lista de posiciones
        recyclerView = findViewById(R.id.recycler_view_transfer_request);
        progressBar = findViewById(R.id.progressBar_transfer_request);

        //Modificar color de progressbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        //Mejorar rendimiento recyclerview si se conoce de antemano el tamaño del rv
        recyclerView.setHasFixedSize(true);

        //Administrador de lista, se utiliza el layoutmanager en este caso linear
        layoutManager = new LinearLayoutManager(getApplicationContext());

        //Establecer administrador de diseño, establecer administrador de programación al
        //RecyclerView
        recyclerView.setLayoutManager(layoutManager);

        //Instanciar botón flotante
        fabApply = findViewById(R.id.fab_save_transfer_request);

        //Establecer a botón el evento onClick
        fabApply.setOnClickListener(this);

        //Instanciar spinner y asignar estilos
        spinnerShiftTransfer = new Spinner(getBaseContext(),Spinner.MODE_DROPDOWN);
        spinnerShiftTransfer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                btnSend.setEnabled(false);
                positionShift = position;

                // Send is enabled only when both spinners are past the placeholder at index 0.
                // Each listener first disables the button and then re-enables it, so choosing the
                // placeholder again in either spinner switches it back off.
                if (position > 0 && positionDepartment > 0){
                    btnSend.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDepartment = new Spinner(getBaseContext(),Spinner.MODE_DROPDOWN);
        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                btnSend.setEnabled(false);
                positionDepartment = position;

                // This mirrors the shift spinner's rule. Both positions must be greater than zero
                // before the Send button becomes usable.
                if (position > 0 && positionShift > 0){
                    btnSend.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list loads once on creation. Later refreshes depend on the dialog helpers used in
        // the callbacks.
        getTransferRequest();

    }

    private void getTransferRequest() {

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty token is passed when none is stored, and the server's response code then
        // decides what the user sees.
        String token = preferences.getString("token", "");

        //Se instancia la clase asincrona callback para obtener la respuesta de la api una vez que
        //sea realizada la respuesta se ejecuta el método onResponse
        apiInterface.allTransferRequestByEmployee(token).enqueue(new Callback<ShiftPreference[]>() {
            @Override
            public void onResponse(Call<ShiftPreference[]> call, Response<ShiftPreference[]> response) {

                //Desbloqueamos todos los objetos
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                //Desbloqueamos todos los objetos
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);

                //Obtener codigo http enviado por la api para verificar que sea un codigo satisfactorio
                if (response.code() == 200) {

                    //Desplegar la respuesta completa en la consola de logcat
                    Log.v("openPositions answer", Arrays.toString(response.body()));

                    // transferRequest is the shared backing array for the list adapter and for the
                    // detail and approve/reject handlers, which all index into it by position.
                    transferRequest = response.body();

                    // An empty array shows the "no information" toast and leaves the recycler
                    // without a new adapter.
                    if (transferRequest.length > 0) {

                        //Quitar progress
                        progressBar.setVisibility(View.GONE);

                        //Creamos un adaptador personalizado, se le indica con que clase realizará el apareamiento
                        //Se le pasa un objeto de la clase list a la cual se le asignó la respuesta de la api
                        //ya pareada
                        prepareListenerRecyclerView();

                    } else {

                        //Ocultar barra de progreso para indicar que ya llegó una respuesta
                        progressBar.setVisibility(View.GONE);

                        //Mostrar notificación de que no hay respuesta
                        Toast.makeText(getApplicationContext(),
                                R.string.NoExistInformation, Toast.LENGTH_LONG).show();
                    }

                } else {

                    //Ocultar barra de progreso para indicar que ya llegó una respuesta
                    progressBar.setVisibility(View.GONE);

                    //Mostrar notificación de que hay un error en la API
                    Toast.makeText(getApplicationContext(), R.string.request_error,
                            Toast.LENGTH_LONG).show();
                }
            }

            // On failure, the controls disabled before the request are re-enabled here and the
            // progress bar is hidden.
            @Override
            public void onFailure(Call<ShiftPreference[]> call, Throwable t) {
                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                //Mostrar notificación de que hay un error en la API
                Toast.makeText(getApplicationContext(), R.string.request_error,
                        Toast.LENGTH_LONG).show();

                //Cancelamos la petición
                call.cancel();
            }
        });
    }

    private void validatePendingRequested() {

        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ////Crear objeto json y agragar propiedad location
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty location is sent when no "employeeLocation" has been stored.
            jsonObject.put("location", preferences.getString("employeeLocation", "" ));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        String token = preferences.getString("token", "");
        // The location object is sent as a raw JSON string rather than as a typed body.
        Call<Object> call = apiInterface.validPendingTransferRequest(token, jsonObject.toString());

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                //Desbloqueamos todos los objetos
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                //Desbloqueamos todos los objetos
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                // The controls are unlocked before the result is checked, so every outcome leaves
                // the screen usable. The repeated unlocks in the branches below run the same walk
                // again.
                progressBar.setVisibility(View.GONE);
                // Retrofit does not pass a null response to onResponse, so in practice only the
                // code check decides the branch.
                if (response != null) {
                    if (response.code() == 200) {
                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                        Log.d("valid pending request", response.toString());
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());

                        try {

                            // The generic body is serialised back to JSON by Gson and then
                            // reparsed with org.json, so keys can be read by name. This depends on
                            // the body being an object; an array body throws here and no dialog is
                            // shown.
                            JSONObject jsonObject = new JSONObject(json);
                            // Only the first three characters of "codigo" decide the branch, so
                            // any value that starts with "205" or "200" is treated the same as the
                            // bare code. "205" shows the server's "resultado" text and refreshes.
                            // "200" starts the conditions dialog. Anything else opens the
                            // justification box.
                            String code = jsonObject.getString("codigo").substring(0, 3);

                            if(code.equals("205")){

                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MyHdAlertDialog.showAlertDialogWithRefresh(TransferRequestActivity.this,
                                                    getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else if(code.equals("200")) {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showConditionsShiftPreference();
                                    }
                                });

                            } else {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String message;
                                        try {

                                            // The server's "resultado" text is preferred, and the
                                            // string resource is used only when that key is null
                                            // or missing.
                                            if(jsonObject.isNull("resultado")){
                                                message = getString(R.string.msgTextResult);
                                            }else {
                                                message = jsonObject.getString("resultado");
                                            }

                                            // The justification box is shown with request index 0.
                                            // That index is not used by the box, which only sends
                                            // the typed text.
                                            showEnterBoxJustification(0, message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title of this dialog is the HTTP status code and its text is
                                // the status message. The dialog's helper name suggests it
                                // finishes the screen.
                                MyHdAlertDialog.showAlertDialogWithFinish(TransferRequestActivity.this,
                                        Integer.toString(response.code()), response.message());
                            }
                        });
                    }

                } else {
                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                    Log.d("valid request pending", "response null");
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            // This failure path hides the progress bar and restores the controls that were
            // disabled before the call.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void getEmployeeInformationAndAvaibleTurn(){
        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ////Crear objeto json y agragar propiedad location
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", preferences.getString("employeeLocation", "" ));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        String token = preferences.getString("token", "");
        // Unlike the pending check, this call sends only the token. The location object built
        // above is not passed to it.
        Call<Object> call = apiInterface.getItEmployeeInformation(token);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                //Desbloqueamos todos los objetos
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                //Desbloqueamos todos los objetos
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.code() == 200) {
                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                        Log.d("valid pending request", response.toString());
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // getJSONArray throws when "shift_transfer" is absent, and the catch
                            // below then ends the flow without showing any dialog.
                            final JSONArray jsonArray = jsonObject.getJSONArray("shift_transfer");

                            // This tests the length of the "shift_transfer" array, so an empty
                            // shift list leads to the justification box.
                            if(jsonArray.length() > 0){

                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Both lists are cleared before they are refilled, so
                                            // repeated requests do not pile up duplicate entries
                                            // or push descriptions and codes out of alignment.
                                            arrayListShift.clear();
                                            arrayListShiftValue.clear();

                                            // This placeholder must stay at index 0. The spinner
                                            // listeners treat position 0 as "nothing chosen", and
                                            // saveInformationTransferRequest subtracts one for it.
                                            arrayListShift.add("* Select Shift *");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                jsonArray.getJSONObject(i);
                                                arrayListShift.add(jsonArray.getJSONObject(i).getString("descripcion"));
                                                // Each "codigo" here is stored at the same index as
                                                // its "descripcion" minus one, because the display
                                                // list starts with the placeholder.
                                                arrayListShiftValue.add(jsonArray.getJSONObject(i).getString("codigo"));
                                            }

                                            //Instanciar Array Adapter
                                            ArrayAdapter<String> objArrayAdapterShift = new ArrayAdapter<>(TransferRequestActivity.this.getBaseContext(), R.layout.simple_spinner_dropdown_item_obm, arrayListShift);
                                            objArrayAdapterShift.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_obm);
                                            spinnerShiftTransfer.setAdapter(objArrayAdapterShift);


                                            // Departments are loaded only after the shift spinner
                                            // has an adapter. The chain runs shift list, then
                                            // department list, then the capture dialog, so each
                                            // step can rely on the one before it.
                                            getDeparmentTransferRequest(jsonObject.getString("clock_number"), jsonObject.getString("department"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String message;
                                        try {

                                            if(jsonObject.isNull("resultado")){
                                                message = getString(R.string.msgTextResult);
                                            }else {
                                                message = jsonObject.getString("resultado");
                                            }

                                            showEnterBoxJustification(0, message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(TransferRequestActivity.this,
                                        Integer.toString(response.code()), response.message());
                            }
                        });
                    }

                } else {
                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                    Log.d("valid request pending", "response null");
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                call.cancel();
            }
        });
    }

    private void getDeparmentTransferRequest(String clockNumber, String department) {
        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ////Crear objeto json y agragar propiedad location
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", preferences.getString("employeeLocation", "" ));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        String token = preferences.getString("token", "");
        // Only the token is sent. The clockNumber and department parameters are passed through to
        // the capture dialog, not to this request.
        Call<Object> call = apiInterface.getDeparmentTransferRequest(token);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                //Desbloqueamos todos los objetos
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                //Desbloqueamos todos los objetos
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.code() == 200) {
                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                        Log.d("getDept transferRequest", response.toString());
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());

                        try {

                            // This response is expected to be a top-level JSON array. An object
                            // body throws and is only printed to the log.
                            final JSONArray jsonArray = new JSONArray(json);

                            // An empty department array skips the whole UI step. In that case the
                            // capture dialog never appears.
                            if(jsonArray.length() > 0){

                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            arrayListDepartment.clear();
                                            arrayListDepartmentValue.clear();

                                            // This placeholder at index 0 pairs with the minus-one
                                            // lookup into arrayListDepartmentValue when the
                                            // request is saved.
                                            arrayListDepartment.add("* Select Department *");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                jsonArray.getJSONObject(i);
                                                arrayListDepartment.add(jsonArray.getJSONObject(i).getString("descripcion"));
                                                // The value lists stay index-aligned with their
                                                // display lists minus the placeholder. Entry i of
                                                // the value list belongs to display entry i+1.
                                                arrayListDepartmentValue.add(jsonArray.getJSONObject(i).getString("id_cc"));
                                            }

                                            //Instanciar Array Adapter
                                            ArrayAdapter<String> objArrayAdapterDepartment = new ArrayAdapter<>(TransferRequestActivity.this.getBaseContext(), R.layout.simple_spinner_dropdown_item_obm, arrayListDepartment);
                                            objArrayAdapterDepartment.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_obm);
                                            spinnerDepartment.setAdapter(objArrayAdapterDepartment);

                                            // The capture dialog opens only from this point, after
                                            // both spinners have adapters. If the department array
                                            // is empty, no dialog is shown and the flow stops
                                            // silently.
                                            captureNewRequestTransferRequest(clockNumber, department);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(TransferRequestActivity.this,
                                        Integer.toString(response.code()), response.message());
                            }
                        });
                    }

                } else {
                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                    Log.d("valid request pending", "response null");
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                call.cancel();
            }
        });
    }

    /**
     * This builds a new adapter over transferRequest on every load. Row clicks report the action
     * name and the row position.
     */
    private void prepareListenerRecyclerView() {
        //Creamos un adaptador personalizado, se le indica con que clase realizará el apareamiento
        //Se le pasa un objeto de la clase list a la cual se le asignó la respuesta de la api
        //ya pareada
        TransferRequestAdapter adapter = new TransferRequestAdapter(this.getBaseContext(), transferRequest, topColor, new TransferRequestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String actionBtn, Integer idRequest) {

                // The progress bar is hidden again as soon as the switch returns. The network
                // calls are asynchronous, so their own callbacks control its later visibility.
                progressBar.setVisibility(View.VISIBLE);

                // Action names are upper-cased before matching, so the adapter may send them in
                // any case.
                switch (actionBtn.toUpperCase()) {

                    case "APPROVE":
                        //Crear objeto json con el id y el estatus de la solicitud
                        JSONObject jsonObject = new JSONObject();
                        try {

                            // idRequest is used as an index into transferRequest, not as a server
                            // id, so it must be the adapter position of the tapped row. The server
                            // id is taken from that element.
                            jsonObject.put("id", transferRequest[idRequest].getId());
                            // Status "3" is sent for approval and "4" for rejection. These strings
                            // are what the server receives for the two actions.
                            jsonObject.put("status", "3");

                            //Realizar peticion a la API
                            acceptRejectTransferRequest(jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case "REJECTION":
                        //Crear objeto json con el id y el estatus de la solicitud
                        JSONObject jsonObjecNo = new JSONObject();
                        try {

                            // A rejection always sends an empty "comentarios", because no text is
                            // collected here.
                            jsonObjecNo.put("comentarios", "");
                            jsonObjecNo.put("id", transferRequest[idRequest].getId());
                            jsonObjecNo.put("status", "4");

                            //Realizar peticion a la API
                            acceptRejectTransferRequest(jsonObjecNo.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "DETAIL":
                        showDetailTransferRequest(idRequest);
                        break;

                    // "APPLY" is accepted from the adapter but does nothing here. The new-request
                    // flow starts from the floating button instead.
                    case "APPLY":
                        break;
                }

                progressBar.setVisibility(View.GONE);

            }
        });

        //Se establece el adaptador que se encargará de modificar el comportamiento de las vistas
        //del RecyclerView
        recyclerView.setAdapter(adapter);
    }

    /**
     * The JSON string is sent as built by the caller. The success and non-success outcomes both
     * refresh through the dialog helper, while other HTTP codes show the code and message.
     */
    private void acceptRejectTransferRequest(String JSON){

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String token = preferences.getString("token", "");
        Call<Object> call = apiInterface.acceptRejectTransferRequestByEmpoyee(token, JSON);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);

                if(response != null){
                    Log.d("accept/reject Request", response.toString());
                } else {
                    Log.d("accept/reject Request", "reponse is null");
                }

                if (response != null) {

                    if (response.code() == 200) {

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // As with the pending check, only the leading three characters of
                            // "codigo" are compared. Any value that does not start with "200" is
                            // shown as a warning.
                            String code = jsonObject.getString("codigo").substring(0, 3);

                            if (code.equals("200")) {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MyHdAlertDialog.showAlertDialogWithRefresh(TransferRequestActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            String message;

                                            if(jsonObject.isNull("resultado")){
                                                message = getString(R.string.notSaveRequestShiftPreference);
                                            }else {
                                                message = jsonObject.getString("resultado");
                                            }
                                            MyHdAlertDialog.showAlertDialogWithRefresh(TransferRequestActivity.this, getString(R.string.warning), message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(TransferRequestActivity.this,
                                        Integer.toString(response.code()), response.message());
                            }
                        });
                    }

                }else {
                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                }
            }


            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                call.cancel();
            }
        });

    }

    /**
     * A null argument builds the request from the two spinner selections, and any non-null
     * argument sends a justification instead. The spinner branch requires both spinners to be past
     * the placeholder, otherwise the minus-one index is -1.
     */
    private void saveInformationTransferRequest(String justificationDenied){
        //Crear objeto json con los datos de la solicitud
        JSONObject jsonObject = new JSONObject();
        try {

            if(justificationDenied == null && arrayListShift.size() > 0 && arrayListShiftValue.size() > 0){
                // The spinner position is reduced by one because index 0 of each spinner list is
                // the "* Select ... *" placeholder, which has no matching entry in the value
                // lists. For example, choosing the third visible item (position 2) sends
                // arrayListShiftValue.get(1). This branch is used only when no justification text
                // is passed, which is the path taken by the Send button of the new-request dialog.
                jsonObject.put("turno", arrayListShiftValue.get(spinnerShiftTransfer.getSelectedItemPosition() - 1));
                jsonObject.put("departamento", arrayListDepartmentValue.get(spinnerDepartment.getSelectedItemPosition() - 1));
                jsonObject.put("oomentario", "");
            } else {
                jsonObject.put("justification", edtJustification.getText().toString());
                jsonObject.put("justification", justificationDenied);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Bloqueamos todos los objetos
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

        //Bloqueamos todos los objetos
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_transferRequestAll));

        //Mostrar una barra de progreso como indicador para indicar que se está esperando una respuesta de la api
        progressBar.setVisibility(View.VISIBLE);

        //Obtener bearer token de la API para poder consumir los servicios
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String token = preferences.getString("token", "");
        Call<Object> call = apiInterface.saveTransferRequestByEmpoyee(token,  jsonObject.toString());

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);

                if(response != null){
                    Log.d("Save Shift Request", response.toString());
                } else {
                    Log.d("Save Shift Request", "reponse is null");
                }

                if (response != null) {

                    if (response.code() == 200) {

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                        //Desbloqueamos todos los objetos
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));

                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // The outcome is decided by the first three characters of "codigo". In
                            // both branches the dialog refreshes, and only the title and the
                            // fallback text differ.
                            String code = jsonObject.getString("codigo").substring(0, 3);

                            if (code.equals("200")) {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MyHdAlertDialog.showAlertDialogWithRefresh(TransferRequestActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            String message;

                                            if(jsonObject.isNull("resultado")){
                                                message = getString(R.string.notSaveRequestShiftPreference);
                                            }else {
                                                message = jsonObject.getString("resultado");
                                            }

                                            MyHdAlertDialog.showAlertDialogWithRefresh(TransferRequestActivity.this, getString(R.string.warning), message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Establecer hilo para fuerce a ejecución en la interfaz gráfica
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(TransferRequestActivity.this,
                                        Integer.toString(response.code()), response.message());
                            }
                        });
                    }

                }else {
                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));

                    //Desbloqueamos todos los objetos
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                }
            }


            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                //Ocultar barra de progreso para indicar que ya llegó una respuesta
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_transferRequestAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_transferRequestAll));
                call.cancel();
            }
        });
    }

    /**
     * The box is not cancelable, so it closes only through Apply, which sends the text, or Cancel,
     * which sends nothing.
     */
    private void showEnterBoxJustification(final Integer idRequest, String message) {
        AlertDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(TransferRequestActivity.this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(TransferRequestActivity.this, R.style.DialogTheme).create();
        }

        // Set an EditText view to get user input
        edtJustification = new EditText(TransferRequestActivity.this);
        // The justification is capped at 200 characters when typed. Multi-line text is allowed,
        // but the action key shows Done.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(200);
        edtJustification.setFilters(filters);
        edtJustification.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtJustification.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // mutate() gives this EditText its own background drawable, so tinting it does not change
        // other views that share the same drawable.
        edtJustification.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.tab_indicator_text), PorterDuff.Mode.SRC_ATOP);

        edtJustification.setTextColor(getResources().getColor(R.color.black));

        dialog.setView(edtJustification);

        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.applyTxtBtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();

                //Realizar peticion a la API
                saveInformationTransferRequest(edtJustification.getText().toString());
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "cancel");
                dialog.dismiss();
            }
        });

        // A freshly created dialog is not yet showing, so this check always passes here. show()
        // must run before getButton, because the buttons do not exist until then.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // The buttons exist only after show(), so the caps change has to follow the show call.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * The dialog is not cancelable, so the user must accept or decline the conditions explicitly.
     */
    private void showConditionsShiftPreference() {
        AlertDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(TransferRequestActivity.this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(TransferRequestActivity.this, R.style.DialogTheme).create();
        }

        dialog.setTitle(getString(R.string.HdrTxtTransferRequest));

        dialog.setMessage(getString(R.string.TxtTransferRequest));
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.TxtBtnAccept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();
                // Only accepting the conditions continues to the data load. Declining just closes
                // the dialog.
                getEmployeeInformationAndAvaibleTurn();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.TxtBtnNoAccept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "cancel");
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * This places both field spinners in one vertical layout inside a non-cancelable dialog. The
     * clock and department values appear only in the message, because the HTML formatting turns
     * the newlines into spaces.
     */
    private void captureNewRequestTransferRequest(String clockNumber, String departmentNumber) {
        AlertDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(TransferRequestActivity.this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(TransferRequestActivity.this, R.style.DialogTheme).create();
        }

        // Crear un nuevo LinearLayout to display the rows
        LinearLayout[] linearLayout = {new LinearLayout(this)}; //Se utilizar arreglo para evitar error de compilación
        linearLayout[0].setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        //Agregar spinner para turno
        spinnerShiftTransfer.setBackgroundColor(Color.WHITE);
        spinnerShiftTransfer.setPopupBackgroundResource(R.color.colorGrayQuaternary);
        spinnerShiftTransfer.setLayoutParams(lp);

        // The padding values are in raw pixels, not density-independent units. The top value
        // reuses a LayoutParams constant as a number.
        linearLayout[0].setPadding(0x1b, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);// margen izquierdo del adaptador
        linearLayout[0].setLayoutParams(lp);
        linearLayout[0].addView(spinnerShiftTransfer);
        dialog.setView(linearLayout[0]);

        spinnerDepartment.setBackgroundColor(Color.WHITE);
        spinnerDepartment.setPopupBackgroundResource(R.color.colorGrayQuaternary);
        spinnerDepartment.setLayoutParams(lp);

        // Añadir el nuevo row  al  LinearLayout
        linearLayout[0].addView(spinnerDepartment);
        dialog.setView(linearLayout[0]);

        dialog.setTitle(Html.fromHtml(getString(R.string.HdrTxtShiftPreference) +  "\n \r"));

        // Html.fromHtml collapses "\n" into a space, so both labels end up on one line unless the
        // text contains HTML breaks.
        dialog.setMessage(Html.fromHtml("<b>" + getString(R.string.ClockNumberShiftPreference) + "</b>: " + clockNumber + "\n<b>" +
                getString(R.string.DepartmentNumberShiftPreference) + "</b>: " + departmentNumber + "\n"));

        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();

                //Realizar peticion a la API
                saveInformationTransferRequest(null);
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "cancel");
                dialog.dismiss();
                // Cancel detaches both spinners from this layout and clears their adapters. The
                // spinners are fields reused by the next capture dialog, and a View that still has
                // a parent cannot be added to another layout.
                linearLayout[0].removeAllViews();
                linearLayout[0] =null;
                // Clearing the adapters means a later dialog shows only what the next load fills
                // in.
                spinnerShiftTransfer.setAdapter(null);
                spinnerDepartment.setAdapter(null);
            }
        });


        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

        //Establecer evento para cambiar alert dialog cuando se conozca el valor de spinner
        btnSend = new Button(TransferRequestActivity.this);
        // btnSend must refer to the dialog's real positive button, and AlertDialog creates that
        // button only inside show(). This assignment therefore has to stay after dialog.show().
        // The spinner listeners call btnSend, so they depend on it being set here before the user
        // can change a selection.
        btnSend = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Send starts disabled because both spinners begin on their placeholder items, and the
        // listeners enable it only once real choices are made.
        btnSend.setEnabled(false);

    }

    /**
     * This shows the four current and requested values of the request at position idRequest. Each
     * one falls back to a fixed English text when the field is null.
     */
    private void showDetailTransferRequest(final Integer idRequest) {
        AlertDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(TransferRequestActivity.this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(TransferRequestActivity.this, R.style.DialogTheme).create();
        }

        //==============
        //Crear un nuevo LinearLayout a visualizar la columnas
        LinearLayout[] linearLayout = {new LinearLayout(this)}; //Se utilizar arreglo para evitar error de compilación
        linearLayout[0].setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //===========================================================
        // TextView vacío como primera fila del layout
        TextView titleString = new TextView(this);
        linearLayout[0].addView(titleString);

        //Label Department
        TextView texTitle = new TextView(this);
        texTitle.setTypeface(Typeface.DEFAULT_BOLD);
        texTitle.setTextColor(getResources().getColor(R.color.black));
        texTitle.setText(getString(R.string.currentDepartmentTR) + ":");
        //Agregar padding al layout para crear margenes a los labels
        linearLayout[0].setPadding(0x1b, 0x0f, 0, 0);
        linearLayout[0].setLayoutParams(lp);
        linearLayout[0].addView(texTitle);

        // Creamos el row de Department actual TextView con tamaño fijo
        TextView textView = new TextView(this);
        // Each row shows the server value, or a fixed English fallback when the field is null.
        // Because setText(null) shows an empty text, the null check has to come after it to
        // overwrite it.
        textView.setText(transferRequest[idRequest].getCurrentDepartment());

        if(transferRequest[idRequest].getCurrentDepartment() == null){
            textView.setText("No department current");
        }
        //Agregar padding al textview para crear margenes a los labels
        textView.setPadding(0x02, 0, 0, 0);
        // Añadir el nuevo row  al  LinearLayout
        linearLayout[0].addView(textView);

        //Label Department
        TextView txtRequestedDepartment = new TextView(this);
        txtRequestedDepartment.setTypeface(Typeface.DEFAULT_BOLD);
        txtRequestedDepartment.setTextColor(getResources().getColor(R.color.black));
        txtRequestedDepartment.setText(getString(R.string.requestedDepartmentTR) + ":");
        //Agregar padding al textview para crear margenes a los labels
        txtRequestedDepartment.setPadding(0, 0x0a, 0, 0);
        linearLayout[0].addView(txtRequestedDepartment);

        // Creamos el row de Department requested TextView con tamaño fijo
        TextView departmentRequested = new TextView(this);
        departmentRequested.setText(transferRequest[idRequest].getRequestDepartment());

        if(transferRequest[idRequest].getRequestDepartment() == null){
            departmentRequested.setText("No department requested");
        }
        //Agregar padding al textview para crear margenes a los labels
        departmentRequested.setPadding(0x02, 0, 0, 0);
        // Añadir el nuevo row  al  LinearLayout
        linearLayout[0].addView(departmentRequested);


        //Label current shift
        TextView labelCurrentShift = new TextView(this);
        labelCurrentShift.setTypeface(Typeface.DEFAULT_BOLD);
        labelCurrentShift.setTextColor(getResources().getColor(R.color.black));
        labelCurrentShift.setText(getString(R.string.currentShiftTR) + ":");
        //Agregar padding al textview para crear margenes a los labels
        labelCurrentShift.setPadding(0, 0x0a, 0, 0);
        linearLayout[0].addView(labelCurrentShift);

        // Creamos el row de turno actual con TextView
        TextView currentShift = new TextView(this);
        currentShift.setText(transferRequest[idRequest].getCurrentShift());

        if(transferRequest[idRequest].getCurrentShift() == null){
            currentShift.setText("No current shift");
        }
        //Agregar padding al textview para crear margenes de los valores enviados por la api
        currentShift.setPadding(0x02, 0, 0, 0);
        // Añadir el nuevo row  al  LinearLayout
        linearLayout[0].addView(currentShift);


        //Label requested shift
        TextView labelRequestedShift = new TextView(this);
        labelRequestedShift.setTypeface(Typeface.DEFAULT_BOLD);
        labelRequestedShift.setTextColor(getResources().getColor(R.color.black));
        labelRequestedShift.setText(getString(R.string.requestedShiftTR) + ":");
        //Agregar padding al textview para crear margenes a los labels
        labelRequestedShift.setPadding(0, 0x0a, 0, 0);
        linearLayout[0].addView(labelRequestedShift);

        // Creamos el row de turno solicitado con TextView
        TextView requestedShift = new TextView(this);
        requestedShift.setText(transferRequest[idRequest].getRequestedShift());

        if(transferRequest[idRequest].getRequestedShift() == null){
            requestedShift.setText("No shift requested");
        }
        //Agregar padding al textview para crear margenes de los valores enviados por la api
        requestedShift.setPadding(0x02, 0, 0, 0);
        // Añadir el nuevo row  al  LinearLayout
        linearLayout[0].addView(requestedShift);

        //Agregar establecer linearlayout configurado con las filas y campos al alertdialog
        dialog.setView(linearLayout[0]);
        //===========================================================

        dialog.setTitle(R.string.HdrTxtTransferRequest);

        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();
                //Limpiar referencia del layout
                linearLayout[0].removeAllViews();
                // The layout reference is cleared after its children are removed, and the dialog
                // is dismissed just before.
                linearLayout[0] =null;
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        // This dialog defines only a positive button, so this lookup relies on getButton's result
        // for a button that was never set.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab_save_transfer_request:
                //Realizar petición a la api
                validatePendingRequested();
                break;

            default:
                break;

        }
    }

    /**
     * This recursively sets enabled and activated on leaf views only. ViewGroups themselves keep
     * their own state, and only their descendants change.
     */
    private void enableObjectsLayoutVG(boolean enable, ViewGroup layout) {

        // The keyboard handling runs on every call, including each recursive call for nested
        // groups, so it repeats once per ViewGroup in the tree.
        disableKeyboardVirtual(enable);

        for (int i = 0; i < layout.getChildCount(); i++) {

            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {

                enableObjectsLayoutVG(enable, (ViewGroup) child);

            } else {

                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }

    }

    /**
     * This walk is identical to enableObjectsLayoutVG. It is applied to the content layout while
     * the other is applied to the root layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enable, ViewGroup layout) {

        disableKeyboardVirtual(enable);

        for (int i = 0; i < layout.getChildCount(); i++) {

            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {

                enableObjectsLayoutCoordinatorVG(enable, (ViewGroup) child);

            } else {

                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }

    }

    /**
     * With enable false, the focused view loses focus and the keyboard is hidden. With enable
     * true, focus is requested again and the keyboard is asked to show. Nothing happens when no
     * view has focus.
     */
    private void disableKeyboardVirtual(boolean enable) {

        //Ocultar o mostrar el teclado virtual según el estado de la vista con foco
        View view = this.getCurrentFocus();
        if (view != null) {
            // Focus is cleared first in both cases. When enabling, the same view then requests
            // focus again, so focus returns to it only if it can still take focus.
            view.clearFocus();
            if (enable) {
                view.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && !enable) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && enable) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }

    }

}
