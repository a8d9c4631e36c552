/*
 * Runs a screen where the user changes their marital status and, for statuses that involve a
 * partner, enters that person's data and three document photos, then posts everything as one JSON
 * string. onCreate starts three asynchronous catalog loads. getDocument chains to getSex.
 * getMaritalStatusList chains to getMaritalStatus, which calls prepareInfo and reveals the fab.
 * getDNI loads on its own. The fab switches between a read-only mode and an edit mode; saving runs
 * saveData, which treats any text view still showing its placeholder label, or any empty base64
 * string, as missing, then builds the payload for the chosen status and hands it to
 * postMaritalStatus. Photos go through optionImage (which slot), addPicture (camera or gallery),
 * the camera permission callback and onActivityResult, which writes the base64 string for that
 * slot.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.MaritalStatus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles the nine form controls by view id, while the fab has its own listener in
 * onCreate because it switches modes rather than editing a field.
 */
public class UpdateDataChangeMaritalStatusActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, checked again in onActivityResult; each image slot
     * has one capture code and one gallery code, so the result handler knows both where the image
     * came from and which of the three base64 fields to fill. The camera permission uses its own
     * code 1, which is unrelated to these.
     */
    private int PICK_IMAGE_REQUEST = 1,
            IMAGE_CAPTURE = 2,
            SELECT_PICTURE = 3,
            IMAGE_CAPTURE_DEPENDENT = 4,
            SELECT_PICTURE_DEPENDENT = 5,
            IMAGE_CAPTURE_DEPENDENT_DNI = 6,
            SELECT_PICTURE_DEPENDENT_DNI = 7;

    //marital status
    private View maritalStatusButton , changeDataButton, documentButton, datePickerButton, maritalSexButton, documentDependentButton;
    /**
     * Each text view shows either its placeholder label from the layout or code, or the value the
     * user picked; saveData finds missing fields by comparing against those exact placeholders,
     * such as "Estado civil", so changing a label in one place means changing it in the other.
     */
    private TextView maritalStatusText, changeDataText, documentText, datePickerText, maritalSexText, documentDependentText;

    //date picker
    private int mYear ,
                mMonth ,
                mDay ,
                mHour ,
                mMinute ;

    //image
    private Bitmap bitmap;
    private Bitmap imageBitmap = null;
    /**
     * Target of a camera capture: onRequestPermissionsResult sets it to temp.jpg in the external
     * storage root, and onActivityResult sets it again by scanning that directory.
     */
    private File file;
    /**
     * The three base64 fields start as "" in onCreate, and an empty string is the only thing
     * saveData checks to decide that a photo is missing.
     */
    private String selectedImagePath, base64Image, base64ImageDependent, base64ImageDNI;
    private boolean firstImage;
    /**
     * Which image slot the next photo belongs to: 1 the status document, 2 the dependent's
     * document, 3 the dependent's DNI. onClick sets it before addPicture; getImageFromGallery and
     * onRequestPermissionsResult read it, and with 0 neither of their switches starts anything.
     */
    private int optionImage ;
    /**
     * The camera buttons also act as previews: onActivityResult puts a circular copy of the chosen
     * image on the button that started it.
     */
    private ImageButton cameraDocument, cameraDependentDocument, cameraDependentDocumentDNI;

    /**
     * Description lists shown in the picker dialogs, built by appending in the catalog callbacks,
     * so their order matches the arrays below and a dialog position can index the array directly.
     */
    private List<String> documentsList, documentsListForMaritalStatus, sexList;

    /**
     * Catalog entries from the server; saveData sends their getCodigo() values, picked with the
     * matching index field, while the dialogs show getDescripcion(). Only element 0 of
     * documentDNITypes is read.
     */
    private CatalogCommons[] documentArray, sexArray, maritalStatusList, documentArrayForMaritalStatus, documentDNITypes;
    /**
     * Indices are set by the picker dialogs and start at Java's default 0; saveData only reads
     * them once validation has confirmed the matching text view left its placeholder, which
     * happens only through those dialogs.
     */
    private int documentTypeIndex, parentIndex, sexIndex, maritalStatusIndex, relationshipIndex, documentArrayForMaritalStatusIndex;
    private String documentTypeCode, documentTypeDesc;

    //views
    private EditText firstLastName, secondLastName, firstName, middleName;
    /**
     * Container for the partner's fields; manageViews shows it only for "Casado" and
     * "Concubinato", the two statuses whose saveData branch requires that data.
     */
    private View dependentView;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * false means read-only mode with the edit icon; true means edit mode, where the next fab tap
     * attempts a save.
     */
    private boolean fabOptionEdit = false;

    private APIInterface apiInterface;
    /**
     * Current record from the server; null until getMaritalStatus gets a 200, and saveData reads
     * its person_id for every status except "Casado" and "Concubinato".
     */
    private MaritalStatus maritalStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_change_marital_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull turns a missing action bar into an immediate exception here instead of a
        // later null dereference.
        ActionBar bar = Objects.requireNonNull(getSupportActionBar());
        bar.setDisplayHomeAsUpEnabled(true);

        // One Retrofit-backed interface shared by all six network methods below.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        optionImage = 0;

        progressBar = findViewById(R.id.progressBar);

        // Context.getColor exists only from API 23, so older devices keep the default spinner
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        maritalStatusText = findViewById(R.id.update_data_marital_status_tv);
        maritalStatusButton = findViewById(R.id.update_data_marital_status_btn);
        changeDataText = findViewById(R.id.update_data_change_date_tv);
        changeDataButton = findViewById(R.id.update_data_change_date_btn);
        documentText = findViewById(R.id.update_data_marital_document_tv);
        documentButton = findViewById(R.id.update_data_marital_document_btn);
        cameraDocument = findViewById(R.id.update_data_marital_camera);
        dependentView = findViewById(R.id.update_data_marital_dependent_view);
        firstLastName = findViewById(R.id.update_data_marital_dependent_first_last_name);
        secondLastName = findViewById(R.id.update_data_marital_dependent_second_last_name);
        firstName = findViewById(R.id.update_data_marital_dependent_first_name);
        middleName = findViewById(R.id.update_data_marital_dependent_middle_name);
        datePickerText = findViewById(R.id.update_data_marital_date_picker_tv);
        datePickerButton = findViewById(R.id.update_data_marital_date_picker_btn);
        maritalSexText = findViewById(R.id.update_data_marital_sex_tv);
        maritalSexButton = findViewById(R.id.update_data_marital_sex_btn);
        documentDependentText = findViewById(R.id.update_data_marital_document_dependent_tv);
        documentDependentButton = findViewById(R.id.update_data_marital_document_dependent_btn);
        cameraDependentDocument = findViewById(R.id.update_data_marital_dependent_camera);
        cameraDependentDocumentDNI = findViewById(R.id.update_data_marital_dependent_camera_dni);
        fab = findViewById(R.id.fab);

        maritalStatusButton.setOnClickListener(this);
        changeDataButton.setOnClickListener(this);
        documentButton.setOnClickListener(this);
        cameraDocument.setOnClickListener(this);
        datePickerButton.setOnClickListener(this);
        maritalSexButton.setOnClickListener(this);
        documentDependentButton.setOnClickListener(this);
        cameraDependentDocument.setOnClickListener(this);
        cameraDependentDocumentDNI.setOnClickListener(this);

        // Status-specific sections stay hidden until a status is picked; manageViews then reveals
        // the ones that status needs.
        documentButton.setVisibility(View.GONE);
        changeDataButton.setVisibility(View.GONE);
        cameraDocument.setVisibility(View.GONE);
        dependentView.setVisibility(View.GONE);

        // The status button stays disabled until the fab switches to edit mode, which also keeps
        // pickMaritalStatus from running before maritalStatusList has loaded, because the fab is
        // hidden until then.
        maritalStatusButton.setEnabled(false);

        // Empty strings rather than null, so saveData's isEmpty checks are safe before any photo
        // is taken.
        base64Image = "";
        base64ImageDependent = "";
        base64ImageDNI = "";

        documentsList = new ArrayList<>();
        documentsListForMaritalStatus = new ArrayList<>();
        sexList = new ArrayList<>();

        // Storage permissions use request code 2; onRequestPermissionsResult only shows a message
        // when the first result, READ_EXTERNAL_STORAGE, is denied.
        ActivityCompat.requestPermissions(UpdateDataChangeMaritalStatusActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap saves, and the form locks again only when saveData returns
                // true, that is, when validation passed and the POST was queued; on false the user
                // stays in edit mode to correct the shaken fields.
                if (fabOptionEdit) {
                    if (saveData()) {
                        fabOptionEdit = false;

                        maritalStatusButton.setEnabled(false);
                        changeDataButton.setEnabled(false);
                        documentButton.setEnabled(false);
                        cameraDocument.setEnabled(false);
                        firstLastName.setEnabled(false);
                        secondLastName.setEnabled(false);
                        firstName.setEnabled(false);
                        middleName.setEnabled(false);
                        datePickerButton.setEnabled(false);
                        maritalSexButton.setEnabled(false);
                        documentDependentButton.setEnabled(false);
                        cameraDependentDocument.setEnabled(false);

                        // Icon swap marks the return to read-only mode; the next tap takes the
                        // else branch.
                        fab.setImageResource(R.mipmap.edit);
                    }
                } else {
                    // Entering edit mode unlocks the inputs and swaps the icon to save.
                    fabOptionEdit = true;

                    maritalStatusButton.setEnabled(true);
                    changeDataButton.setEnabled(true);
                    documentButton.setEnabled(true);
                    cameraDocument.setEnabled(true);
                    firstLastName.setEnabled(true);
                    secondLastName.setEnabled(true);
                    firstName.setEnabled(true);
                    middleName.setEnabled(true);
                    datePickerButton.setEnabled(true);
                    maritalSexButton.setEnabled(true);
                    documentDependentButton.setEnabled(true);
                    cameraDependentDocument.setEnabled(true);

                    // Resetting both labels to their placeholders makes saveData treat status and
                    // change date as missing, so every edit session needs a fresh status choice,
                    // which also runs manageViews and loads that status's documents, and a fresh
                    // date.
                    maritalStatusText.setText("Estado civil");
                    changeDataText.setText("Fecha de cambio de estado civil");

                    fab.setImageResource(R.mipmap.save);
                }
            }
        });

        // The three loads run in parallel and can finish in any order; the spinner stays up and
        // the fab hidden until getMaritalStatus succeeds, which only runs after the status catalog
        // arrives, because prepareInfo looks codes up in that catalog.
        try {
            progressBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            getDocument();
            getMaritalStatusList();
            getDNI();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values depends on them being compile-time constants, which holds in an
        // application module.
        switch (v.getId()){
            case R.id.update_data_marital_document_dependent_btn:
                selectDocumentType();
                break;
            case R.id.update_data_marital_status_btn:
                pickMaritalStatus();
                break;
            case R.id.update_data_marital_document_btn:
                Log.v("ADF","SAEF");
                pickDocument();
                break;
            case R.id.update_data_marital_sex_btn:
                selectSex();
                break;
            case R.id.update_data_marital_date_picker_btn:
                pickDate();
                break;
            case R.id.update_data_change_date_btn:
                Log.v("ADF","SAEF");
                pickChangeDate();
                break;
            // optionImage must be set before addPicture, because the camera and gallery paths only
            // read it later, from asynchronous callbacks.
            case R.id.update_data_marital_camera:
                optionImage = 1;
                addPicture();
                break;
            case R.id.update_data_marital_dependent_camera:
                optionImage = 2;
                addPicture();
                break;
            case R.id.update_data_marital_dependent_camera_dni:
                optionImage = 3;
                addPicture();
                break;
        }
    }

    /**
     * Asks whether to use the camera (item 0) or the gallery (item 1); the camera path only
     * requests permission here and starts the capture in onRequestPermissionsResult.
     */
    private void addPicture(){
        final CharSequence[] options = { "Foto", "Galeria" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Elige una opci\u00f3n");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;
                }
            }
        });
        AlertDialog addDialog = builder.create();
        // Dismissing the dialog starts nothing, but optionImage keeps the slot set by onClick
        // until another camera button changes it.
        addDialog.setCancelable(true);
        addDialog.show();
    }

    /**
     * Items come from sexList, which stays empty until getSex succeeds, so an earlier tap shows a
     * dialog with no choices.
     */
    private void selectSex(){
        CharSequence[] sex = sexList.toArray(new String[sexList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el sexo");
        builder.setItems(sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                maritalSexText.setText(sex[which]);
                // which indexes sexArray directly because sexList was built from sexArray in the
                // same order.
                sexIndex = which;
            }
        });
        builder.show();
    }

    /**
     * Dialog for the dependent's document type, built from documentsList, which getDocument fills
     * in the same order as documentArray.
     */
    private void selectDocumentType(){
        CharSequence[] documents = documentsList.toArray(new String[documentsList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el tipo de documento");
        builder.setItems(documents, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                documentDependentText.setText(documents[which]);
                // saveData uses this index into documentArray to send document_code.
                documentTypeIndex = which;
            }
        });
        builder.show();
    }

    /**
     * Opens the birth date picker at today's date, reusing the shared mYear, mMonth and mDay
     * fields only as initial values.
     */
    private void pickDate(){
        //Get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the text view
                        datePickerText.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Same picker flow as pickDate, but the result goes into changeDataText, which saveData sends
     * as marital_status_date.
     */
    private void pickChangeDate(){
        //Get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the text view
                        changeDataText.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    //image
    public void takeAPicture(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    public void getImageFromGallery(){
        Intent intent = null;
        switch (optionImage){
            case 1:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Seleccione imagen"), SELECT_PICTURE);
                break;
            case 2:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Seleccione imagen"), SELECT_PICTURE_DEPENDENT);
                break;
            case 3:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Seleccione imagen"), SELECT_PICTURE_DEPENDENT_DNI);
                break;
        }
    }

    /**
     * Each successful request code fills one slot; results other than RESULT_OK, such as a
     * cancelled picker, match no branch, so the slot keeps its earlier image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;
        BitmapHelper helper = new BitmapHelper();
        // The camera wrote to temp.jpg through EXTRA_OUTPUT; the code scans the external storage
        // root for that name instead of using the stored file directly.
        if (resultCode == Activity.RESULT_OK &&  requestCode == IMAGE_CAPTURE){
            file = new File(Environment.getExternalStorageDirectory()
                    .toString());
            // listFiles returns null when the directory cannot be read, for example without
            // storage permission, so the capture is reported as failed.
            File[] listed = file.listFiles();
            if (listed == null) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            for (File temp : listed) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            // If no temp.jpg was found, file still points at the directory, isFile is false, and
            // the error toast shows.
            if(!file.isFile()){
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The full decoded image only feeds the circular preview; the base64 text comes from
            // BitmapAdaptado given the path with 600 and 400, so the preview and the uploaded
            // image come from separate decodes.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            cameraDocument.setImageBitmap(helper.getCircleBitmap(bitmap));
            base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400));
        }else if(resultCode == Activity.RESULT_OK &&  requestCode == SELECT_PICTURE){
            Uri selectedImageUri;
            selectedImageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageUri);
                cameraDocument.setImageBitmap(helper.getCircleBitmap(bitmap));
                base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImageUri, this, 600, 400));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(resultCode == Activity.RESULT_OK &&  requestCode == IMAGE_CAPTURE_DEPENDENT){
            file = new File(Environment.getExternalStorageDirectory()
                    .toString());
            File[] listed = file.listFiles();
            if (listed == null) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            for (File temp : listed) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if(!file.isFile()){
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            cameraDependentDocument.setImageBitmap(helper.getCircleBitmap(bitmap));
            base64ImageDependent = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400));
        }else if(resultCode == Activity.RESULT_OK &&  requestCode == SELECT_PICTURE_DEPENDENT){
            Uri selectedImageUri;
            selectedImageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageUri);
                cameraDependentDocument.setImageBitmap(helper.getCircleBitmap(bitmap));
                base64ImageDependent = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImageUri, this, 600, 400));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(resultCode == Activity.RESULT_OK &&  requestCode == IMAGE_CAPTURE_DEPENDENT_DNI){
            file = new File(Environment.getExternalStorageDirectory()
                    .toString());
            File[] listed = file.listFiles();
            if (listed == null) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            for (File temp : listed) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if(!file.isFile()){
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            cameraDependentDocumentDNI.setImageBitmap(helper.getCircleBitmap(bitmap));
            base64ImageDNI = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400));
        }else if(resultCode == Activity.RESULT_OK &&  requestCode == SELECT_PICTURE_DEPENDENT_DNI){
            Uri selectedImageUri;
            selectedImageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImageUri);
                cameraDependentDocumentDNI.setImageBitmap(helper.getCircleBitmap(bitmap));
                base64ImageDNI = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImageUri, this, 600, 400));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the form against the chosen status, then either queues the POST and returns true
     * or shakes each missing control, shows one toast naming them all and returns false.
     */
    private Boolean saveData(){

        // Every check starts true, so any field a status does not require passes automatically.
        Boolean maritalStatusCheck = true, changeDateCheck = true, documentCheck = true,
                documentImageCheck = true, firstLastNameCheck = true, secondLastNameCheck = true,
                firstNameCheck = true, middleNamesCheck = true, datePickerCheck = true,
                sexCheck = true, documentDependentCheck = true, dependentImageCheck = true,
                dniImageCheck = true;

        // Both checks compare against the exact placeholder strings; for example, a status picked
        // but no date leaves changeDateCheck false.
        maritalStatusCheck = !maritalStatusText.getText().toString().equals("Estado civil");
        changeDateCheck = !changeDataText.getText().toString().equals("Fecha de cambio de estado civil");
        // Keys on the displayed catalog description. Statuses not listed, such as "Separado", need
        // only the status and the change date; "Casado" and "Concubinato" need the partner's data
        // and all three photos; "Viudo" and "Divorciado" need the document type and its photo.
        switch (maritalStatusText.getText().toString()){
            //select a case for marital status
            case "Casado":
                documentCheck = !documentText.getText().toString().equals("Documento");
                documentImageCheck = !base64Image.isEmpty();
                firstLastNameCheck = !firstLastName.getText().toString().isEmpty();
                // In the married case the second last name and middle names are optional, so these
                // checks stay true.
                secondLastNameCheck = true;
                firstNameCheck = !firstName.getText().toString().isEmpty();
                middleNamesCheck = true;
                datePickerCheck = !datePickerText.getText().toString().equals("Fecha de nacimiento");
                sexCheck = !maritalSexText.getText().toString().equals("Sexo");
                documentDependentCheck = !documentDependentText.getText().toString().equals("Documento oficial");
                dependentImageCheck = !base64ImageDependent.isEmpty();
                dniImageCheck = !base64ImageDNI.isEmpty();
                break;
            case "Soltero":
                break;
            case "Concubinato":
                documentCheck = !documentText.getText().toString().equals("Documento");
                documentImageCheck = !base64Image.isEmpty();
                firstLastNameCheck = !firstLastName.getText().toString().isEmpty();
                firstNameCheck = !firstName.getText().toString().isEmpty();
                datePickerCheck = !datePickerText.getText().toString().equals("Fecha de nacimiento");
                sexCheck = !maritalSexText.getText().toString().equals("Sexo");
                documentDependentCheck = !documentDependentText.getText().toString().equals("Documento oficial");
                dependentImageCheck = !base64ImageDependent.isEmpty();
                dniImageCheck = !base64ImageDNI.isEmpty();
                break;
            case "Viudo":
                documentCheck = !documentText.getText().toString().equals("Documento");
                documentImageCheck = !base64Image.isEmpty();
                break;
            case "Divorciado":
                documentCheck = !documentText.getText().toString().equals("Documento");
                documentImageCheck = !base64Image.isEmpty();
                break;
        }


        //check if all fields have information
        Boolean saveInfo;
        // Saving needs every check true; a single false sends control to the error branch.
        saveInfo = maritalStatusCheck && changeDateCheck && documentCheck
                && documentImageCheck && firstLastNameCheck && secondLastNameCheck
                && firstNameCheck && middleNamesCheck && datePickerCheck && sexCheck
                && documentDependentCheck && dependentImageCheck && dniImageCheck;


        String label = "";
        int errorCount = 0;

        // documentText can only leave "Documento" through pickDocument, which returns early while
        // documentArrayForMaritalStatus is null, so passing validation means that array is loaded
        // for the branches that read it.
        if (saveInfo){
            try {
                JSONObject data = new JSONObject();
                JSONObject dependent = new JSONObject();

                Date currentDate = new Date(System.currentTimeMillis());
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = df.format(currentDate);

                // Every payload carries marital_status, marital_status_date and the constant
                // legislation_code "AR". The partnered statuses add the document and a nested
                // "dependiente" object without person_id; "Viudo" and "Divorciado" add the
                // document and person_id; all others send person_id only.
                switch (maritalStatusText.getText().toString()){
                    case "Casado": {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        // The index comes from pickDocument and is reset to 0 whenever a new
                        // status is picked.
                        data.put("document_type", documentArrayForMaritalStatus[documentArrayForMaritalStatusIndex].getCodigo());
                        data.put("file_name", base64Image);

                        // Partner fields come straight from the inputs; the second last name is
                        // sent as previous_last_name and may be empty.
                        dependent.put("contact_type", "S");
                        dependent.put("date_of_birth", datePickerText.getText().toString());
                        dependent.put("document_code", documentArray[documentTypeIndex].getCodigo());
                        dependent.put("first_name", firstName.getText().toString());
                        dependent.put("last_name", firstLastName.getText().toString());
                        dependent.put("middle_names", middleName.getText().toString());
                        dependent.put("sex", sexArray[sexIndex].getCodigo());
                        dependent.put("previous_last_name", secondLastName.getText().toString());
                        dependent.put("file_name", base64ImageDependent);
                        // The DNI document code is always the first entry of the catalog from
                        // getDNI, so getDNI must have succeeded with at least one entry before a
                        // partnered status can be saved.
                        dependent.put("document_code2", documentDNITypes[0].getCodigo());
                        dependent.put("file_name2", base64ImageDNI);

                        // The partner object is nested under "dependiente" instead of being
                        // flattened into data.
                        data.put("dependiente", dependent);
                        break;
                    }
                    // Single status needs no document; the server gets the person_id from the
                    // record loaded by getMaritalStatus.
                    case "Soltero": {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("person_id", maritalStatus.getPerson_id());
                        break;
                    }
                    // Same payload as "Casado", field for field, including the nested partner
                    // object.
                    case "Concubinato": {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("document_type", documentArrayForMaritalStatus[documentArrayForMaritalStatusIndex].getCodigo());
                        data.put("file_name", base64Image);

                        dependent.put("contact_type", "S");
                        dependent.put("date_of_birth", datePickerText.getText().toString());
                        dependent.put("document_code", documentArray[documentTypeIndex].getCodigo());
                        dependent.put("first_name", firstName.getText().toString());
                        dependent.put("last_name", firstLastName.getText().toString());
                        dependent.put("middle_names", middleName.getText().toString());
                        dependent.put("sex", sexArray[sexIndex].getCodigo());
                        dependent.put("previous_last_name", secondLastName.getText().toString());
                        dependent.put("file_name", base64ImageDependent);
                        dependent.put("document_code2", documentDNITypes[0].getCodigo());
                        dependent.put("file_name2", base64ImageDNI);

                        data.put("dependiente", dependent);
                        break;
                    }
                    // Widowed and divorced payloads add the status document and its photo, plus
                    // person_id, with no partner object.
                    case "Viudo": {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("document_type", documentArrayForMaritalStatus[documentArrayForMaritalStatusIndex].getCodigo());
                        data.put("file_name", base64Image);
                        data.put("person_id", maritalStatus.getPerson_id());
                        break;
                    }
                    case "Divorciado": {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("document_type", documentArrayForMaritalStatus[documentArrayForMaritalStatusIndex].getCodigo());
                        data.put("file_name", base64Image);
                        data.put("person_id", maritalStatus.getPerson_id());
                        break;
                    }
                    // "Separado" and the default case send the same minimal payload as "Soltero".
                    case "Separado":{
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("person_id", maritalStatus.getPerson_id());
                        break;
                    }
                    default: {
                        data.put("marital_status", maritalStatusList[maritalStatusIndex].getCodigo());
                        data.put("marital_status_date", changeDataText.getText().toString());
                        data.put("legislation_code", "AR");
                        data.put("person_id", maritalStatus.getPerson_id());
                        break;
                    }
                }

                // true is returned once the request is queued, not when the server accepts it; the
                // server's answer arrives later in postMaritalStatus's callback.
                progressBar.setVisibility(View.VISIBLE);
                postMaritalStatus(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }else {
            // Every failed check shakes its own control; the first one found sets label and later
            // ones append ", name". For example, missing status and date give errorCount 2 and
            // label "estado civil, fecha de cambio".
            if (!maritalStatusCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                maritalStatusButton.startAnimation(animation);
                errorCount++;
                label = "estado civil";
            }
            if (!changeDateCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                changeDataText.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", fecha de cambio";
                }else {
                    label = "fecha de cambio";
                }
            }
            if (!documentCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                documentText.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", tipo de documento";
                }else {
                    label = "tipo de documento";
                }
            }
            if (!documentImageCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                cameraDocument.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", imagen de documento";
                }else {
                    label = "imagen de documento";
                }
            }
            if (!firstLastNameCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                firstLastName.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", primer apellido";
                }else {
                    label = "primer apellido";
                }

            }
            if (!secondLastNameCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                secondLastName.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", segundo apellido";
                }else {
                    label = "segundo apellido";
                }

            }
            if (!firstNameCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                firstName.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", primer nombre";
                }else {
                    label = "primer nombre";
                }
            }
            // This branch shakes the middle name field but adds nothing to errorCount or label.
            if (!middleNamesCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                middleName.startAnimation(animation);

            }
            if (!datePickerCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                datePickerButton.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", fecha de nacimiento";
                }else {
                    label = "fecha de nacimiento";
                }

            }
            if (!sexCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                maritalSexButton.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", sexo";
                }else {
                    label ="sexo";
                }
            }
            if (!dependentImageCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                cameraDependentDocument.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", imagen de documento de dependiente";
                }else {
                    label = "imagen de documento de dependiente";
                }
            }
            if (!documentDependentCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                documentDependentButton.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", tipo de documento de dependiente";
                }else {
                    label = "tipo de documento de dependiente";
                }
            }
            if (!dniImageCheck){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                cameraDependentDocumentDNI.startAnimation(animation);
                if (++errorCount > 1){
                    label += ", dni de dependiente";
                }else {
                    label = "dni de dependiente";
                }
            }
            // Exactly one error selects the singular message, otherwise the plural; at least one
            // counted check is false whenever this branch runs, so errorCount is at least 1.
            Toast.makeText(this, errorCount == 1 ? "Favor de validar el siguiente campo: " +"  " + label : "Favor de validar los siguientes campos: " + label,  Toast.LENGTH_LONG ).show();
            return false;
        }
    }

    /**
     * Sends the JSON string with the token saved under "token" in default shared preferences, or
     * "" if none is saved.
     */
    private void postMaritalStatus(String data){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        Call<Object> call = apiInterface.maritalStatusPost(token, data);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the generic error toast.
                if(response.code() == 200){
                    Log.v("postTelephone respuesta", response.toString());
                    progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataChangeMaritalStatusActivity.this);
                    builder.setTitle(R.string.update_send);
                    // The success dialog cannot be dismissed by back or outside taps, so OK, which
                    // closes the screen, is the only way out.
                    builder.setCancelable(false);
                    builder.setMessage(R.string.update_successful);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network or conversion failures end here; the form stays as it was, and the fab
                // is already back in read-only mode because saveData returned true.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Loads the user's current record; it runs only after the status catalog is stored, because
     * prepareInfo maps the record's code through that catalog.
     */
    private void getMaritalStatus(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        Call<MaritalStatus> call = apiInterface.maritalStatus(token);
        call.enqueue(new Callback<MaritalStatus>() {
            @Override
            public void onResponse(Call<MaritalStatus> call, Response<MaritalStatus> response) {
                progressBar.setVisibility(View.GONE);
                if(response.code() == 200){
                    Log.v("maritalStatus respuesta", response.toString());
                    progressBar.setVisibility(View.GONE);
                    // The fab first appears here, so editing, and every dialog that needs the
                    // catalogs, cannot start before the record and status catalog have loaded.
                    fab.setVisibility(View.VISIBLE);

                    maritalStatus = response.body();
                    prepareInfo();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MaritalStatus> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Shows the description of the catalog entry whose code matches the record; there is no break,
     * so with duplicate codes the last match wins, and with no match the text is left unchanged.
     * manageViews is not called, so the sections stay hidden until the user picks a status.
     */
    private void prepareInfo() {
        for (int i = 0; i < maritalStatusList.length; i++) {
            if (maritalStatus.getMarital_status().equals(maritalStatusList[i].getCodigo())){
                maritalStatusText.setText(maritalStatusList[i].getDescripcion());
            }
        }
    }

    /**
     * Loads the "ESTADO_CIVIL" catalog and, only on a 200, chains getMaritalStatus; any failure
     * stops the chain, leaving the fab hidden.
     */
    private void getMaritalStatusList(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "ESTADO_CIVIL";
        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, catalog);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("maritalStatus respuesta", response.toString());

                    maritalStatusList = response.body();
                    getMaritalStatus();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Lists every status description in catalog order, so the dialog position is also the index
     * into maritalStatusList.
     */
    private void pickMaritalStatus(){
        String[] strings = new String[maritalStatusList.length];

        for (int i = 0; i < maritalStatusList.length; i++){
            strings[i] = maritalStatusList[i].getDescripcion();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione un estado civil");
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                maritalStatusText.setText(maritalStatusList[which].getDescripcion());
                maritalStatusIndex = which;
                // Picking a status clears the previous document choice and nulls its catalog, so
                // pickDocument ignores taps until the catalog for the new status arrives and
                // saveData treats the document as missing.
                documentText.setText("Documento");
                documentArrayForMaritalStatusIndex = 0;
                documentArrayForMaritalStatus = null;
                // Shows or hides the sections for the new status, then requests that status's
                // document catalog.
                manageViews(maritalStatusList[which].getDescripcion());
                getDocumentsForMaritalStatus();
            }
        });
        builder.show();
    }

    /**
     * Returns silently while the document catalog for the current status has not arrived yet or
     * was cleared by pickMaritalStatus.
     */
    private void pickDocument(){
        if (documentArrayForMaritalStatus == null) {
            return;
        }
        String[] strings = new String[documentArrayForMaritalStatus.length];

        for (int i = 0; i < documentArrayForMaritalStatus.length; i++){
            strings[i] = documentArrayForMaritalStatus[i].getDescripcion();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione un tipo de documento");
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                documentText.setText(documentArrayForMaritalStatus[which].getDescripcion());
                documentArrayForMaritalStatusIndex = which;
                // manageViews only acts on the six status descriptions, so a document description
                // reaches its default and changes nothing. The catalog is then requested again for
                // the current status and replaces the array while the chosen index stays.
                manageViews(documentArrayForMaritalStatus[which].getDescripcion());
                getDocumentsForMaritalStatus();
            }
        });
        builder.show();
    }

    /**
     * Requests the "DOCUMENTOS" catalog filtered by ESTADO_CIVIL equal to the upper-cased status
     * description, so "Casado" becomes "CASADO".
     */
    private void getDocumentsForMaritalStatus(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "DOCUMENTOS";
        String valueName = "ESTADO_CIVIL";
        String value = maritalStatusList[maritalStatusIndex].getDescripcion().toUpperCase();
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute2(token, catalog, valueName, value);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getDocument marital", Arrays.toString(response.body()));

                    // pickDocument reads this array; each success replaces it, while the
                    // description list below is only appended to.
                    documentArrayForMaritalStatus = response.body();

                    for (int i = 0; i < response.body().length; i++){
                        documentsListForMaritalStatus.add(response.body()[i].getDescripcion());
                    }
                }else {
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Visibility table by status description: the change date button shows for all six; the
     * document button and camera for "Casado", "Concubinato", "Viudo" and "Divorciado"; the
     * partner section only for "Casado" and "Concubinato". Any other text leaves the views as they
     * are.
     */
    private void manageViews(String string){
        switch (string){
            case "Casado":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.VISIBLE);
                cameraDocument.setVisibility(View.VISIBLE);
                dependentView.setVisibility(View.VISIBLE);
                break;
            case "Soltero":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.GONE);
                cameraDocument.setVisibility(View.GONE);
                dependentView.setVisibility(View.GONE);
                break;
            case "Concubinato":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.VISIBLE);
                cameraDocument.setVisibility(View.VISIBLE);
                dependentView.setVisibility(View.VISIBLE);
                break;
            case "Viudo":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.VISIBLE);
                cameraDocument.setVisibility(View.VISIBLE);
                dependentView.setVisibility(View.GONE);
                break;
            case "Divorciado":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.VISIBLE);
                cameraDocument.setVisibility(View.VISIBLE);
                dependentView.setVisibility(View.GONE);
                break;
            case "Separado":
                changeDataButton.setVisibility(View.VISIBLE);
                documentButton.setVisibility(View.GONE);
                cameraDocument.setVisibility(View.GONE);
                dependentView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Code 1 is the camera request from takeAPicture, and code 2 the storage request from
     * onCreate; any other code returns without showing a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    // The capture writes to temp.jpg in the external storage root through a
                    // FileProvider URI, and onActivityResult later looks for that same file name.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file));
                    this.file = file;
                    // optionImage chooses the capture request code, which decides which slot
                    // onActivityResult fills.
                    switch (optionImage){
                        case 1:
                            startActivityForResult(intent, IMAGE_CAPTURE);
                            break;
                        case 2:
                            startActivityForResult(intent, IMAGE_CAPTURE_DEPENDENT);
                            break;
                        case 3:
                            startActivityForResult(intent, IMAGE_CAPTURE_DEPENDENT_DNI);
                            break;
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                break;
            default:
                return;
        }
        // Codes 1 and 2 both reach this check, which looks only at the first result; for the
        // storage request that is READ_EXTERNAL_STORAGE.
        if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {

        } else {
            Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the "SEXO" catalog, runs only after getDocument succeeds, and stores entries in
     * sexArray and descriptions in sexList in the same order.
     */
    private void getSex(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "SEXO";
        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, catalog);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getSex respuesta", Arrays.toString(response.body()));

                    sexArray = response.body();

                    for (int i = 0; i < response.body().length; i++){
                        sexList.add(response.body()[i].getDescripcion());
                    }
                }else {
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Loads the dependent document types ("DOCUMENTOS" with "DEPENDIENTES"), fills documentArray
     * and documentsList, then chains getSex, so the sex catalog loads only if this call returns
     * 200.
     */
    private void getDocument() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "DOCUMENTOS";
        String value = "DEPENDIENTES";
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, catalog, value);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getDocument respuesta", Arrays.toString(response.body()));

                    documentArray = response.body();

                    // Appends without clearing, so each successful call adds its descriptions
                    // after any already in documentsList.
                    for (int i = 0; i < response.body().length; i++) {
                        documentsList.add(response.body()[i].getDescripcion());
                    }
                    getSex();
                } else {
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Sends the same request as getDocument and handles it the same way: it replaces
     * documentArray, appends to documentsList and chains getSex.
     */
    private void getCivilStatus(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "DOCUMENTOS";
        String value = "DEPENDIENTES";
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, catalog, value);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getDocument respuesta", Arrays.toString(response.body()));

                    documentArray = response.body();

                    for (int i = 0; i < response.body().length; i++){
                        documentsList.add(response.body()[i].getDescripcion());
                    }
                    getSex();
                }else {
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Loads "DOCUMENTOS" filtered by ESTADO_CIVIL equal to "DEPENDIENTES"; its first entry
     * supplies document_code2 in the partnered payloads, and on failure documentDNITypes stays
     * null without touching the spinner.
     */
    private void getDNI(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        String catalog = "DOCUMENTOS";
        String valueName = "ESTADO_CIVIL";
        String value = "DEPENDIENTES";
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute2(token, catalog, valueName, value);
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getCountry respuesta", response.toString());
                    documentDNITypes = response.body();
                }else {
                    Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataChangeMaritalStatusActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

}
