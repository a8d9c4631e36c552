/*
 * Shows a form for an emergency contact and lets the user attach a photo from the camera or the
 * gallery, keeping the result as a base64 string in base64Image. Tapping the camera button opens a
 * two-item dialog in addPicture. Choosing the camera calls takeAPicture, which asks for
 * permissions; onRequestPermissionsResult then starts the camera, which writes to temp.jpg in
 * external storage. Choosing the gallery opens a content chooser. Both paths end in
 * onActivityResult, which tells them apart by request code, scales the image through
 * BitmapAdaptado and encodes it. The fields file, bitmap and base64Image are shared across these
 * callbacks.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class UpdateEmergencyContactDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etName, etPhoneNumber;
    private FloatingActionButton fb;
    private APIInterface apiInterface;
    private Bitmap bitmap, imageBitmap = null;
    private ProgressBar progressBar;
    /**
     * IMAGE_CAPTURE (2) tags the camera launch and SELECT_PICTURE (3) tags the gallery chooser,
     * and onActivityResult branches on them. The permission request uses the literal 1 on its own,
     * which case 1 of onRequestPermissionsResult matches.
     */
    private int PICK_IMAGE_REQUEST = 1, IMAGE_CAPTURE = 2, SELECT_PICTURE = 3;
    private File file;
    private String base64Image;
    private static final String CERO = "0";
    private static final String BARRA = "/";
    /**
     * c is read once, when the instance is created, so mes, dia and anio hold that moment's date.
     * mes comes from Calendar.MONTH and is zero-based, which is the form DatePickerDialog expects.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    private static final String DOS_PUNTOS =":";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_emergency_contact);

        Toolbar miActionbar = findViewById(R.id.toolbarEmergencyContact);
        setSupportActionBar(miActionbar);

        //Cliente para realizar peticiones de servicio
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //SE HABILITA EL PROGRESSBAR
        progressBar = findViewById(R.id.progressBarEmergencyContact);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);

        }
        for (int i = 0; i < 100; i++) {
            progressBar.setVisibility(View.GONE);
        }
        etName = findViewById(R.id.Personal_Information_primaryPhone);
        etPhoneNumber= findViewById(R.id.Personal_Information_secondaryPhone);
        //Boton flotante
        fb = findViewById(R.id.fabPersonalInformationEmergencyContact);

        //Se coloca el actionbar
        ActionBar supportAxionBar = this.getSupportActionBar();
        // Throws NullPointerException if no action bar is set, so setSupportActionBar above must
        // run first.
        Objects.requireNonNull(supportAxionBar);
        supportAxionBar.setDisplayHomeAsUpEnabled(true);



    }

    private void obtenerFecha() {

        DatePickerDialog recogerFecha = new DatePickerDialog(getApplicationContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear arrives zero-based, so March comes in as 2 and becomes 3,
                        // then "03". A day of 7 gives "07", and 12 stays "12".
                        final int monthAux = monthOfYear + 1;
                        String monthF = (monthAux < 10) ? CERO + monthAux : String.valueOf(monthAux);
                        String dayF = (dayOfMonth < 10) ? CERO + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

                    }
                }
                , anio, mes, dia);

        //Muestro el widget
        recogerFecha.show();

    }


    @Override
    public void onClick(View v) {//OnClickListener<--implements
        // Only the camera button's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.update_data_name_camera:
                addPicture();
                break;

        }
    }

    private void addPicture() {
        //adding photo
        final CharSequence[] options = {"Foto", "Galeria"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String optionSelect = getText(R.string.SelectedOption).toString();
        builder.setTitle(optionSelect);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // item is the index into options, so 0 is "Foto" (camera) and 1 is "Galeria".
                switch (item) {
                    case 0:// Usar la camara
                        takeAPicture();
                        break;
                    case 1:// Usar la galeria
                        getImageFromGallery();
                        break;
                    default:
                        break;

                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

    }

    /**
     * Request code 1 sends the answer to case 1 of onRequestPermissionsResult. There only
     * grantResults[0], the CAMERA result, decides whether the camera starts.
     */
    public void takeAPicture() {
        //ask for camera and storage read permissions
        ActivityCompat.requestPermissions(UpdateEmergencyContactDetailActivity.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
    }

    public void getImageFromGallery() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Selecione imagen"), SELECT_PICTURE);

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bitmap is cleared on every result. base64Image keeps its last value unless one of the
        // branches below replaces it.
        bitmap = null;
        BitmapHelper helper = new BitmapHelper();


        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_CAPTURE) {
            // Rather than reuse the file set when the camera started, this scans the root of
            // external storage for an entry named temp.jpg. If listFiles returns null or finds no
            // match, file stays the directory, isFile is false, and the method shows a toast and
            // returns.
            file = new File(Environment.getExternalStorageDirectory()
                    .toString());

            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    if (temp.getName().equals("temp.jpg")) {
                        file = temp;
                        break;
                    }
                }
            }
            if (!file.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;

            }

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


            // Makes a scaled copy from the path, passing 600 and 400. requireNonNull turns a null
            // result into a NullPointerException rather than encoding nothing.
            Bitmap adaptedBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400);
            //Convierto a base64
            base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(adaptedBitmap));
        } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
            Uri selectedImage = data.getData();
            // try to get the bitmap obtained from gallery...
            try {
                // The returned bitmap is not kept. If this throws IOException, the rest of the try
                // is skipped and base64Image keeps its previous value.
                MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                Bitmap adaptedBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImage,this,600,400);
                //Convert de Bitmap to Base64
                base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(adaptedBitmap));


            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case 1: {
                //camera permission was granted by the user
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intentCamara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider builds a content Uri for temp.jpg in the root of external
                    // storage, the same name onActivityResult looks for. The authority string must
                    // match a provider declared for the app, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(UpdateEmergencyContactDetailActivity.this, "com.metalsa.myhdusa.provider", (file = new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    intentCamara.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intentCamara, IMAGE_CAPTURE);

                } else {

                    //camera permission was denied by the user
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateEmergencyContactDetailActivity.this,
                            R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Cases 1 and 2 both continue to the shared denial check below; any other request code
            // returns without reaching it.
            case 2:
                break;
            default:
                return;
        }
        //permission was denied by the user
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(UpdateEmergencyContactDetailActivity.this,
                    R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
