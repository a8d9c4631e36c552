/*
 * Shows an education entry form whose camera button lets the user attach a document image from the
 * camera or the gallery. Choosing the camera first requests the CAMERA and READ_EXTERNAL_STORAGE
 * permissions. If CAMERA is granted, a capture intent is launched that writes temp.jpg through a
 * FileProvider URI. onActivityResult then decodes the chosen image, shows it circle-cropped on the
 * camera button and stores a 600×400-bounded Base64 copy in base64Image. A date picker writes the
 * graduation date as day/month/year. The steps must run in this order: permission result, then
 * capture or gallery result, then the decode.
 */
package biz.renteto.myhd;

import android.Manifest;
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
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;

public class UpdateEducationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Building blocks for the formatted date; CERO pads single-digit days and months.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS = ":";

    /**
     * Set to external-storage-root/temp.jpg before the capture starts; when the capture returns it
     * is reassigned by scanning that directory.
     */
    private File file;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private ProgressBar progressBar;
    private Bitmap imageBitmap = null;
    private ImageButton camera;

    private EditText etSchool, etDegree, etGraduationDate, etFielStudy;
    private Spinner spinnerKardez;
    private FloatingActionButton fb;

    //params camera img
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against these, not against the permission request code 1.
     */
    private int IMAGE_CAPTURE = 2;
    private int SELECT_PICTURE = 3;
    private Bitmap bitmap;

    //imag64
    private String base64Image;

    //calendar
    public final Calendar c = Calendar.getInstance();


    /**
     * Read once when the activity object is constructed, so the picker opens on that date. MONTH
     * is zero-based (January = 0), the form DatePickerDialog expects, and onDateSet adds 1 back.
     */
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_education);

        Toolbar toolbar = findViewById(R.id.toolbarEducation);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        progressBar = findViewById(R.id.progressBarEducation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        for (int i = 0; i < 100; i++) {
            progressBar.setVisibility(View.GONE);
        }

        camera = findViewById(R.id.update_data_education_camera);
        camera.setOnClickListener(this);

        etSchool = findViewById(R.id.Personal_Information_eSchool);
        etDegree = findViewById(R.id.Personal_Information_eDegree);
        etGraduationDate = findViewById(R.id.Personal_Information_eGraduationDate);
        etFielStudy = findViewById(R.id.Personal_Information_eFieldStudy);

        spinnerKardez = findViewById(R.id.spinn_PerInf_eKardex);

        fb= findViewById(R.id.fabInformationPersonalEducation);
    }
    private void obtenerFecha() {
        // The picked day and month are padded to two digits, so 5 March gives "05" and "03". The
        // results are written to etGraduationDate as day/month/year.
        DatePickerDialog recogerFecha = new DatePickerDialog(getApplicationContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int mesOfYear, int dayOfMonth) {
                //Esta variable lo que realiza es aumentar en uno el mes ya que comienza desde 0 = enero
                final int mesActual = mesOfYear + 1;
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):String.valueOf(mesActual);
                // For example, 5 March 2020 arrives as (2020, 2, 5) and is written as
                // "05/03/2020".
                etGraduationDate.setText(diaFormateado + BARRA + mesFormateado + BARRA + year);
            }
            //Estos valores deben ir en ese orden: año, mes, día
        },anio, mes, dia);

        recogerFecha.show();

    }

    @Override
    public void onClick(View v) {
        // The camera button is the only view this activity is registered on, in onCreate.
        switch (v.getId()){
            case R.id.update_data_education_camera:
                addPicture();
                break;
            case R.id.Personal_Information_eGraduationDate:
                obtenerFecha();
                break;
        }
    }


    private void addPicture() {
        final String titleAlertDialog = getText(R.string.SelectedOption).toString();

        final CharSequence[] options = { "Foto","Galeria" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleAlertDialog);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int element) {
                // The item index follows the options array: 0 is "Foto", 1 is "Galeria";
                // dismissing the cancelable dialog calls neither.
                switch (element){
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public void takeAPicture() {
        // Code 1 routes the grant result to case 1 of onRequestPermissionsResult, which launches
        // the camera.
        int permsRequestCode = 1;
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, perms, permsRequestCode);
    }

    public void getImageFromGallery() {
        Intent galeria = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        galeria.setType("image/*");
        galeria.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(galeria, "Selecione imagen"), SELECT_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on each result so a failed or unrelated result does not leave the previous image
        // in this field.
        bitmap = null;

        BitmapHelper bitmapHelper = new BitmapHelper();

        // The capture result is found by scanning the external storage root for temp.jpg, the name
        // the camera was told to write to. If no entry matches, file remains the directory itself,
        // which is not a regular file, so the missing-file toast appears for that case.
        if ((resultCode == RESULT_OK) && (requestCode ==IMAGE_CAPTURE)){
            //Buscar la imagen temporal en el almacenamiento externo
            file = new File(Environment.getExternalStorageDirectory().toString());

            // listFiles returns null when the directory cannot be read, so an empty array stands
            // in and the directory-not-a-file check below reports the error.
            File[] archivos = file.listFiles();
            for (File temp : archivos != null ? archivos : new File[0]) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if (!file.isFile()) {

                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            //Decodificar la imagen capturada
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            //Redondeo de imagen en Bitmap y set ImageView
            //circleimage --> camera
            camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));

            //Bitmap a base64
            Bitmap imageBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400);
            // The full-size bitmap is only used for the on-screen circle. A separately decoded
            // copy bounded by 600 and 400 is what gets Base64-encoded; requireNonNull throws if
            // that decode returns null.
            base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(imageBitmap));

        }else if ((resultCode == RESULT_OK) && (requestCode == SELECT_PICTURE)) {
            //Uri al archivo seleccionado
            Uri uri_del_archivo_seleccionado = data.getData();

            // Reading the URI may throw IOException, which is printed. base64Image then keeps
            // whatever value it had before.
            try {
                //Obtener el Bitmap a partir de una Uri
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri_del_archivo_seleccionado);

                //Redondeo de imagen en Bitmap y set ImageView
                //circleimage --> camera
                camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));

                //Bitmap a base64
                Bitmap imageBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeUri(uri_del_archivo_seleccionado, this, 600, 400);
                base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(imageBitmap));

            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only grantResults[0], the CAMERA entry in the order requested, decides whether
                // the camera starts; the storage result is not checked here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Same name and location that onActivityResult scans for, so the two must stay
                    // in step.
                    file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

                    // getUriForFile requires the authority to match a provider declared in the
                    // manifest and the file to lie under one of its configured paths; otherwise it
                    // throws IllegalArgumentException.
                    Uri tempUri = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    startActivityForResult(intent, IMAGE_CAPTURE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this,
                            R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                // continúa con la verificación común
            case 2:
                // Case 1 has no break, so for request code 1 this check runs too after the case 1
                // branch.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this,
                            R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
