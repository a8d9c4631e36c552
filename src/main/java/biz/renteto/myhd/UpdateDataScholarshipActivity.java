/*
 * Collects one education record (study type, field, institution, end date, official document type
 * and a photo) and posts it to the server as a JSON string. Startup chains two catalog requests:
 * the study-type catalog, then on success the document catalog, whose completion hides the
 * progress bar. The selection dialogs do nothing until their array is filled. Each dialog choice
 * sets both a label and a stored index. The photo arrives through onActivityResult, from the
 * camera after the permission callback or from a content picker, and is kept as Base64 text.
 * saveData validates every field, then either sends the record or shakes the invalid fields.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.Scholarship;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataScholarshipActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Built once in onCreate; every request sends the "token" value from default shared
     * preferences, or an empty string when none is stored.
     */
    private APIInterface apiInterface;

    private FloatingActionButton fab;

    private ProgressBar progressBar;

    // Catalog array
    private CatalogCommons[] careersArray;
    /**
     * Filled by getDocumentType; while null or empty, selectDocumentType returns without opening a
     * dialog.
     */
    private CatalogCommons[] documentsArray;

    private Scholarship[] scholarship;

    // Selected index in each catalog
    private int careerTypeIndex;
    /**
     * Both indexes start at 0 and change only in the pick dialogs; saveData reads them only after
     * the label checks show a dialog choice was made.
     */
    private int documentTypeIndex;

    private Bitmap bitmap;
    private ImageButton camera;
    private File file;
    /**
     * Request code used by the permission callback when starting the camera, and matched in
     * onActivityResult to take the camera branch.
     */
    private int IMAGE_CAPTURE = 2;     // Código a usar en el intent del a cámara.
    /**
     * Request code for the content picker started in getImageFromGallery, matched in
     * onActivityResult.
     */
    private int SELECT_PICTURE = 3;
    private Bitmap imageBitmap=null;
    /**
     * Set to "" in onCreate and filled only after a photo is decoded; saveData treats the empty
     * string as no photo.
     */
    private String base64Image;     // Imagen en bas64 para adjuntar a la requisiciion

    // Fields
    private View careerType;
    private TextView careerTypeText;
    private EditText career;
    private EditText institution;
    private View datePicker;
    private TextView datePickerText;
    private View document;
    private TextView documentText;
    private View sex;
    private TextView sexText;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private View topView;
    private int topColor;
    private String option;

    private boolean fabOptionEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_scholarship);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be non-null before saveData calls isEmpty on it.
        base64Image = "";

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button is the only trigger for validation and sending.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // CREATE API
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        // CREATE PROGRESS BAR
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }


        // FIND FIELDS ON XML TO USE THEM ON JAVA

        camera = (ImageButton) findViewById(R.id.update_data_scholarship_camera);
        camera.setOnClickListener(this);

        careerType = findViewById(R.id.update_data_scholarship_career_type_btn);
        careerType.setOnClickListener(this);
        careerTypeText = (TextView) findViewById(R.id.update_data_scholarship_career_type_tv);

        career = (EditText) findViewById(R.id.update_data_scholarship_career);

        institution = (EditText) findViewById(R.id.update_data_scholarship_institution);

        datePickerText = (TextView) findViewById(R.id.update_data_scholarship_date_picker_tv);
        datePicker = findViewById(R.id.update_data_scholarship_date_picker_btn);
        datePicker.setOnClickListener(this);

        documentText = (TextView) findViewById(R.id.update_data_scholarship_document_tv);
        document = findViewById(R.id.update_data_scholarship_document_btn);
        document.setOnClickListener(this);

        // Starts the catalog chain; getTypeCareer calls getDocumentType after it succeeds.
        getTypeCareer();
    }

    private void getScholarship(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateDataScholarshipActivity.this);

        String token = sharedPreferences.getString("token", "");

        Call<Scholarship[]> call = apiInterface.getScholarship(token);
        call.enqueue(new Callback<Scholarship[]>() {
            @Override
            public void onResponse(Call<Scholarship[]> call, Response<Scholarship[]> response) {
                if(response.code() == 200){
                    Log.v("getScholarship resp", response.toString());
                    scholarship = response.body();

                    getTypeCareer();
                } else {
                    Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Scholarship[]> call, Throwable t) {
                Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
    /**
     * Sends the JSON built by saveData. A 200 reply shows a non-cancelable dialog whose OK button
     * closes the Activity. Any other code or a failure hides the progress bar and shows a toast,
     * leaving the form filled so the user can send again.
     */
    private void postScholarship(String input){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateDataScholarshipActivity.this);

        String token = sharedPreferences.getString("token", "");

        Call<Object> call = apiInterface.postSaveEducation(token, input);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.v("postScholarship", response.toString());

                progressBar.setVisibility(View.GONE);
                if(response.code() == 200){
                    Log.v("postScholarship resp", response.toString());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataScholarshipActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.update_send);
                    builder.setMessage(R.string.update_successful);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.show();
                } else {
                    Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
    /**
     * Loads the "ESCOLARIDAD" catalog into careersArray. Only a 200 reply continues to the
     * document request; on any other outcome the progress bar is never hidden here.
     */
    private void getTypeCareer() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateDataScholarshipActivity.this);

        String token = sharedPreferences.getString("token", "");

        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, "ESCOLARIDAD");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getTypeCareer resp", response.toString());
                    careersArray = response.body();

                    getDocumentType();
                } else {
                    Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Requests the "DOCUMENTOS" catalog filtered by the "ESCOLARIDAD" attribute. Each outcome
     * hides the progress bar, which makes this the last step of the startup chain.
     */
    private void getDocumentType() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateDataScholarshipActivity.this);

        String token = sharedPreferences.getString("token", "");

        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, "DOCUMENTOS", "ESCOLARIDAD");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getDocumentType resp", response.toString());
                    documentsArray = response.body();

                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four field taps by view id; the floating button has its own listener and
        // never reaches this switch.
        switch (view.getId()){
            case R.id.update_data_scholarship_camera : {
                addPicture();
                break;
            }
            case R.id.update_data_scholarship_career_type_btn:{
                pickCareerType();
                break;
            }
            case R.id.update_data_scholarship_document_btn: {
                selectDocumentType();
                break;
            }
            case R.id.update_data_scholarship_date_picker_btn:{
                pickDate();
                break;
            }
        }
    }

    /**
     * Returns true only when the request has been queued. Returns false when the JSON could not be
     * built or any field is invalid.
     */
    private Boolean saveData(){
        Boolean isCareerValid = !career.getText().toString().isEmpty();
        Boolean isInstitutionValid = !institution.getText().toString().isEmpty();
        // These three checks compare the labels with their initial placeholder text, so the
        // literals must match the layout text exactly. Any dialog choice replaces the label and
        // passes the check.
        Boolean isDateValid = !datePickerText.getText().toString().equals("Fecha final de estudios");
        Boolean isCareerTypeValid = !careerTypeText.getText().toString().equals("Tipo de estudio");
        Boolean isDocumentValid = !documentText.getText().toString().equals("Documento oficial");
        Boolean isImageValid = !base64Image.isEmpty();

        String invalidFields = "";
        int invalidFieldsNum = 0;

        // All six checks must pass before anything is sent; otherwise no JSON is built and the
        // shake-and-toast path runs.
        Boolean isScholarshipValid = isCareerValid && isInstitutionValid && isDateValid && isCareerTypeValid && isDocumentValid && isImageValid;
        if(isScholarshipValid){
            try {
                JSONObject userJSON = new JSONObject();

                // Uses the index stored by the career-type dialog; the label check above ensures
                // that dialog was used at least once.
                userJSON.put("codigo", careersArray[careerTypeIndex].getCodigo());
                userJSON.put("document_code", documentsArray[documentTypeIndex].getCodigo());
                userJSON.put("especializacion", career.getText().toString());
                userJSON.put("fecha_adquisicion", datePickerText.getText().toString());
                // The "file_name" key carries the Base64 image data itself.
                userJSON.put("file_name", base64Image);
                userJSON.put("universidad", institution.getText().toString());

                // Shown before queuing; postScholarship hides it on every outcome.
                progressBar.setVisibility(View.VISIBLE);
                postScholarship(userJSON.toString());

                // IF REQUEST IS SENT, RETURN TRUE
                return  true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // IF ERROR, RETURN
            return false;
        }

        // Every invalid field shakes and adds its name to one message. Example: with only the
        // institution and date invalid, the institution step gives count 1 and text "institución";
        // the date step gives count 2 and text "institución, fecha final de estudios".
        if(!isCareerValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            career.startAnimation(shake);
            invalidFieldsNum += 1;
            invalidFields += "estudio";
        }
        if(!isInstitutionValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            institution.startAnimation(shake);
            invalidFieldsNum += 1;
            // The first invalid field replaces the empty string and later ones append with a
            // comma, so the list never starts with a separator.
            invalidFields = invalidFieldsNum > 1 ?  invalidFields + ", institución" : "institución";
        }
        if(!isDateValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            datePicker.startAnimation(shake);
            invalidFieldsNum += 1;
            invalidFields = invalidFieldsNum > 1 ?  invalidFields + ", fecha final de estudios" : "fecha final de estudios";
        }
        if(!isCareerTypeValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            careerType.startAnimation(shake);
            invalidFieldsNum += 1;
            invalidFields = invalidFieldsNum > 1 ?  invalidFields + ", tipo de estudio" : "tipo de estudio";
        }
        if (!isDocumentValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            document.startAnimation(shake);
            invalidFieldsNum += 1;
            invalidFields = invalidFieldsNum > 1 ?  invalidFields + ", documento" : "documento";
        }
        if(!isImageValid){
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            camera.startAnimation(shake);
            invalidFieldsNum += 1;
            invalidFields = invalidFieldsNum > 1 ?  invalidFields + ", camara" : "camara";
        }

        // Count 1 uses the singular prompt and any higher count the plural one; this line is
        // reached only when at least one check failed.
        Toast.makeText(UpdateDataScholarshipActivity.this,
                invalidFieldsNum == 1 ? "Favor de validar el siguiente campo:   " + invalidFields
                        : "Favor de validar los siguientes campos: " + invalidFields,
                Toast.LENGTH_LONG
        ).show();

        return false;
    }
    /**
     * Opens a date dialog preset to the current day. The chosen date is written only to the label,
     * which saveData sends as "fecha_adquisicion".
     */
    private void pickDate(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so it is shifted by one, and nothing is
                        // zero-padded. Example: day 5 with month index 0 gives text beginning
                        // "5/1/", followed by the year.
                        datePickerText.setText(dayOfMonth + "/" + (monthOfYear + 1)+ "/" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * Lists each catalog description in catalog order, so the tapped position maps straight to
     * documentsArray.
     */
    private void selectDocumentType() {
        if(documentsArray == null || documentsArray.length <= 0) return;

        final String[] descriptions = new String[documentsArray.length];
        for(int i = 0; i < descriptions.length; i++){
            descriptions[i] = documentsArray[i].getDescripcion();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataScholarshipActivity.this);
        builder.setTitle("Seleccione el tipo de documento");
        builder.setItems(descriptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                documentText.setText(descriptions[which]);
                // Kept alongside the label because the request needs the catalog code, not the
                // description shown.
                documentTypeIndex = which;
            }
        });

        builder.show();
    }
    private void pickCareerType() {
        // Does nothing until getTypeCareer has stored a non-empty catalog.
        if(careersArray == null || careersArray.length <= 0) return;

        final String[] allCareers = new String[careersArray.length];
        for(int i = 0; i < allCareers.length; i++){
            allCareers[i] = careersArray[i].getDescripcion();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataScholarshipActivity.this);
        builder.setTitle("Seleccione el tipo de documento");
        builder.setItems(allCareers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                careerTypeText.setText(allCareers[which]);
                // Index into careersArray, read by saveData for the "codigo" value.
                careerTypeIndex = which;
            }
        });

        builder.show();
    }
    /**
     * Position 0 starts the camera path and position 1 the picker path; dismissing the dialog does
     * nothing.
     */
    private void addPicture() {
        final CharSequence[] options = {"Foto", "Galeria"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Elige una opción");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0 : //Tomar Foto
                        takeAPicture();
                        break;
                    case 1 : //Seleccionar de galería
                        getImageFromGallery();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }
    public void getImageFromGallery(){
        Intent getIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getIntent, "Seleccione imagen"), SELECT_PICTURE);
    }
    /**
     * Only asks for camera permission with request code 1; the capture itself starts in
     * onRequestPermissionsResult.
     */
    public void takeAPicture(){
        ActivityCompat.requestPermissions(UpdateDataScholarshipActivity.this,new String[]{Manifest.permission.CAMERA},1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared on every result, so a failed camera decode leaves it null.
        bitmap=null;
        BitmapHelper helper = new BitmapHelper();
        Uri uri;
        // Looks for "temp.jpg" in the external storage root, the path the permission callback gave
        // the camera. If the name is not listed, file stays the directory itself, decodeFile
        // returns null, and the second error toast shows.
        if(resultCode== Activity.RESULT_OK && requestCode==IMAGE_CAPTURE) {
            file = new File(Environment.getExternalStorageDirectory().toString());
            File[] listed = file.listFiles();
            // A null listing is replaced by an empty array, so the loop simply does not run.
            for (File temp : listed != null ? listed : new File[0]) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if (!file.exists()) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The preview is a circular copy of the full bitmap. The stored Base64 comes from a
            // separate load through BitmapAdaptado with arguments 600 and 400.
            camera.setImageBitmap(helper.getCircleBitmap(bitmap));
            base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400));
        }else if(resultCode== Activity.RESULT_OK && requestCode==SELECT_PICTURE) {
            uri=intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                camera.setImageBitmap(helper.getCircleBitmap(bitmap));
                base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(uri, this,600, 400));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Request code 1 comes from takeAPicture. When permission is granted, the camera is told to
     * write into temp.jpg through a FileProvider URI, and onActivityResult later reads that same
     * file name. When it is denied, a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int permission,String[] permision,int[] results){
        switch (permission){
            case 1:
                if(results.length>0 && results[0]==PackageManager.PERMISSION_GRANTED){
                    Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file = new File(Environment.getExternalStorageDirectory(),
                            "temp.jpg");
                    // FileProvider.getUriForFile throws IllegalArgumentException unless the
                    // authority matches a provider declared in the manifest that covers this path.
                    final Uri photoURI = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent,IMAGE_CAPTURE);
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }

            case 2:

                if(results.length>0 && results[0]==PackageManager.PERMISSION_GRANTED){

                }
                else{
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
