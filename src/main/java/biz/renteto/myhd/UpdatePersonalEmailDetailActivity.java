/*
 * Loads the signed-in user's personal email address from the server, lets the user edit it, and
 * saves the change, using the token kept in the default shared preferences for both requests. On
 * create the form is locked, and getPersonalEmail fills the field and records the loaded value in
 * emailGenuine. The edit button unlocks the field and sets flag, and every text change runs
 * validChangesEmail to decide which floating button shows. Save checks the format, asks for
 * confirmation, then saveORupdatePersonalEMail posts the address and either leads back to
 * UpdateDataActivity or, on a refused or failed request, restores emailGenuine. A separate path
 * takes a photo by camera or gallery and keeps it as a Base64 string in base64Image.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * As a View.OnClickListener the activity only reacts to the update_data_name_camera view; the two
 * floating buttons use their own anonymous listeners set in onCreate.
 */
public class UpdatePersonalEmailDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap imageBitmap = null;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private FloatingActionButton fb;

    private int PICK_IMAGE_REQUEST = 1;
    private static final String CERO = "0";
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS = ":";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 2 marks a
     * camera capture, 3 a gallery pick.
     */
    private int IMAGE_CAPTURE = 2;
    private int SELECT_PICTURE = 3;
    /**
     * The calendar is read once when the activity object is built, so the picker in obtenerFecha
     * opens on that day; MONTH is zero based, so January gives 0.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    /**
     * Set to temp.jpg in external storage just before the camera starts, then reassigned from a
     * directory listing in onActivityResult.
     */
    private File file;
    private Bitmap bitmap;
    private String base64Image;
    private AlertDialog alertDialog;
    private Activity myContext;
    private EditText etEmailAddress;
    private FloatingActionButton fbSave;
    /**
     * Stays false until the edit button is pressed; validChangesEmail uses it to keep the save
     * button visible but dimmed, instead of bringing the edit button back, when the text matches
     * the original.
     */
    private boolean flag = false;
    /**
     * Holds the last address loaded from the server; it is both the baseline for detecting an edit
     * and the value written back when a save does not succeed.
     */
    private String emailGenuine;


    /**
     * Wires the toolbar, the Retrofit interface and both floating buttons, registers the text
     * watcher, and then starts the first load. The watcher must exist before the load so that
     * writing the fetched address into the field runs validChangesEmail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_personal_email);
        Toolbar toolbar = findViewById(R.id.toolbarPersonalEmail);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; setSupportActionBar on the line above has
        // just installed one from the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        myContext = this;
        progressBar = findViewById(R.id.progressBarPersonalEmail);
        // Context.getColor(int) exists from API 23 on; older devices keep the spinner's default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter
                    (getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        for (int i = 0; i < 1000; i++) {
            progressBar.setVisibility(View.VISIBLE);
        }
        etEmailAddress=findViewById(R.id.Personal_Information_emailAddress);
        // The field starts not focusable so nothing can be typed before the edit button is
        // pressed.
        etEmailAddress.setFocusable(false);
        fbSave = findViewById(R.id.fabPersonalInformacionPersonalEmailSave);
        fb = findViewById(R.id.fabPersonalInformacionPersonalEmail);


        // The edit button unlocks both view trees and the field, swaps itself for the save button,
        // and leaves save disabled at 0.2 alpha until validChangesEmail sees a real change.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.contente_personal_information_email));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_personal_information_email));
                etEmailAddress.setFocusable(true);
                etEmailAddress.setFocusableInTouchMode(true);
                etEmailAddress.setEnabled(true);
                etEmailAddress.requestFocus();

                disableKeyboardVirtual(true);
                fb.setVisibility(View.GONE);
                fb.setEnabled(false);
                fbSave.setVisibility(View.VISIBLE);
                fbSave.setEnabled(false);
                fbSave.setImageResource(R.mipmap.save);
                fbSave.setAlpha(0.2f);

                // With flag true, retyping the original address keeps save shown but dimmed rather
                // than restoring the edit button.
                flag = true;

            }
        });

        // Only an address that passes validarEmail reaches the confirmation dialog; anything else
        // gets a notice dialog and no request is sent.
        fbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress=etEmailAddress.getText().toString();

                if (validarEmail(emailAddress)) {

                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                    alertDialog.setTitle(myContext.getText(R.string.UpdateConfirmation));
                    // Not cancelable, so the dialog can only be closed through Yes or No.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("\n"
                            + getText(R.string.ReviewUpdate)
                            + "\n\n"
                            + getText(R.string.PersonalEmail) + ":\n"
                            + etEmailAddress.getText().toString()
                    );

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);


                            // Save is disabled and dimmed before the request starts, so a second
                            // tap cannot send the address again while the call is pending.
                            fbSave.setEnabled(false);
                            fbSave.setAlpha(0.2f);
                            fbSave.setImageResource(R.mipmap.save);

                            saveORupdatePersonalEMail();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                } else {

                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();

                    alertDialog.setTitle(getText(R.string.Attention));
                    alertDialog.setMessage(getText(R.string.EmailStructure) + "\n");
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                            // After the format notice the field regains focus and both buttons
                            // show, with save disabled; the next keystroke runs validChangesEmail
                            // again and sets the final state.
                            etEmailAddress.requestFocus();

                            fb.setEnabled(true);
                            fb.setVisibility(View.VISIBLE);

                            fbSave.setVisibility(View.VISIBLE);
                            fbSave.setAlpha(0.2f);

                            fbSave.setEnabled(false);


                        }
                    });
                    alertDialog.show();

                }
            }
        });

        // Only onTextChanged does work; it also fires for programmatic setText, such as when the
        // loaded or restored address is written.
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validChangesEmail(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // enqueue returns at once, so the two lines below hide the edit button before any reply; a
        // successful load shows it again.
        getPersonalEmail();
        fb.setVisibility(View.GONE);
        fb.setEnabled(false);
    }

    private boolean validarEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }




    /**
     * Locks both view trees, sends {"email": <field text>} as a JSON string together with the
     * stored token, and handles the reply asynchronously.
     */
    private void saveORupdatePersonalEMail() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.contente_personal_information_email));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.activity_personal_information_email));
        progressBar.setVisibility(View.VISIBLE);
        // A one-element array lets the anonymous callback replace the JSONObject, since captured
        // local variables must be effectively final.
        final JSONObject[] jsonObject = {new JSONObject()};

        try {
            jsonObject[0].put("email", etEmailAddress.getText().toString());
            // The token falls back to "" when none is stored in preferences.
            Call<Object> call = apiInterface.saveORupdatePersonalEmail(sharedPreferences.getString("token", ""), jsonObject[0].toString());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);

                    // Only status 200 counts as answered; any other code, including other 2xx
                    // codes, takes the restore branch below.
                    if (response.code() == 200) {

                        Log.v("save Personal Email", response.body().toString());
                        try {
                            // The reply body is wrapped into a JSONObject; getString below throws
                            // JSONException if "resultado" is missing, which ends in the catch
                            // with a toast only.
                            jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());

                            // The "resultado" value is kept apart, so emailGenuine still holds the
                            // last confirmed address.
                            String resultado = jsonObject[0].getString("resultado");

                            // The comparison ignores case, so "ok" and "Ok" also count as success.
                            // Any other result value restores the field and unlocks the form, as
                            // on a non-200 reply.
                            if (resultado.toUpperCase().equals("OK")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Attention));
                                alertDialog.setMessage(getText(R.string.update_successful) + "\n");

                                alertDialog.setCancelable(false);

                                // Confirming the success dialog is the only exit: the screen
                                // finishes and UpdateDataActivity is started with CLEAR_TOP, which
                                // removes activities above an existing instance in the task.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();

                                        Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();


                                    }
                                });
                                alertDialog.show();

                            } else {
                                etEmailAddress.setText(emailGenuine);
                                Toast.makeText(UpdatePersonalEmailDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.contente_personal_information_email));
                                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_personal_information_email));
                                fb.setEnabled(true);
                                fb.setVisibility(View.VISIBLE);
                                fbSave.setVisibility(View.GONE);
                                fbSave.setEnabled(false);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UpdatePersonalEmailDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        // Order matters here: setText fires the watcher first, and with text equal
                        // to emailGenuine and flag true it shows save dimmed; the lines that
                        // follow then hide save and bring the edit button back.
                        etEmailAddress.setText(emailGenuine);
                        Toast.makeText(UpdatePersonalEmailDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();

                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.contente_personal_information_email));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_personal_information_email));

                        fb.setEnabled(true);
                        fb.setVisibility(View.VISIBLE);

                        fbSave.setVisibility(View.GONE);
                        fbSave.setEnabled(false);


                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Network or conversion failures get the same restore as a non-200 reply, with
                    // the field refocused.
                    etEmailAddress.setText(emailGenuine);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.contente_personal_information_email));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarPersonalEmail));

                    fb.setEnabled(true);
                    fb.setVisibility(View.VISIBLE);

                    etEmailAddress.requestFocus();

                    fbSave.setVisibility(View.GONE);
                    fbSave.setEnabled(false);


                    Toast.makeText(UpdatePersonalEmailDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(UpdatePersonalEmailDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Locks the form and fetches the stored address with the token; the edit button appears only
     * after a 200 reply that parses, so any error leaves the address read-only.
     */
    private void getPersonalEmail() {

        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.contente_personal_information_email));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.activity_personal_information_email));
        progressBar.setVisibility(View.VISIBLE);
        final JSONObject[] jsonObject = {new JSONObject()};
        Call<Object> call = apiInterface.getPersonalEmail(sharedPreferences.getString("token", ""));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Log.v("getPersonEmail Answer", response.body().toString());
                    try {
                        // Same wrapping as in the save reply; a missing "email" key throws
                        // JSONException and skips showing the edit button.
                        jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());

                        // emailGenuine is set before setText so that the watcher compares against
                        // the fresh value, finds no change, and with flag still false shows the
                        // edit button.
                        emailGenuine=jsonObject[0].getString("email");
                        etEmailAddress.setText(jsonObject[0].getString("email"));

                        fb.setVisibility(View.VISIBLE);
                        fb.setEnabled(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(UpdatePersonalEmailDetailActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(UpdatePersonalEmailDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
                // Runs on every reply, success or not, and only re-enables the views under the
                // toolbar; the content group stays disabled until the edit button is pressed.
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarPersonalEmail));


            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(UpdatePersonalEmailDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarPersonalEmail));

            }
        });

    }

    protected void validChangesEmail(String s) {
        if (s.length() > 0 && !s.equals(emailGenuine)&&!emailGenuine.isEmpty()) {
            fb.setVisibility(View.GONE);
            fb.setEnabled(false);


            fbSave.setImageResource(R.mipmap.save);
            fbSave.setEnabled(true);
            fbSave.setVisibility(View.VISIBLE);
            fbSave.setAlpha(1.0f);

        } else {
            if (!flag) {
                fb.setVisibility(View.VISIBLE);
                fb.setEnabled(true);
                fbSave.setImageResource(R.mipmap.save);
                fbSave.setEnabled(false);
                fbSave.setVisibility(View.GONE);

            } else {


                fbSave.setImageResource(R.mipmap.save);
                fbSave.setEnabled(false);
                fbSave.setVisibility(View.VISIBLE);
                fbSave.setAlpha(0.2f);

            }
        }
    }

    /**
     * Opens a date picker starting at the calendar fields; the listener turns the zero-based month
     * into a 1-based string, so 0 becomes "1".
     */
    private void obtenerFecha() {
        DatePickerDialog recogerFecha = new DatePickerDialog(getApplicationContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String day = String.valueOf(dayOfMonth);
                String monthF = String.valueOf(month + 1);

            }
        }, anio, mes, dia);
        recogerFecha.show();
    }

    /**
     * Routes clicks by view id; only the camera view is handled, and it opens the picture source
     * dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.update_data_name_camera:
                addPicture();
                break;
        }

    }

    /**
     * Offers two items, where index 0 starts the camera through the permission request and index 1
     * opens the gallery chooser; tapping outside closes the dialog.
     */
    private void addPicture() {

        String titulo = getText(R.string.SelectedOption).toString();
        final CharSequence[] option = {"Photo", "Galery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);

        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Asks for CAMERA and READ_EXTERNAL_STORAGE with request code 1; the camera itself is launched
     * only from onRequestPermissionsResult once the first permission is granted.
     */
    public void takeAPicture() {


        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, 1);

    }

    public void getImageFromGallery() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecione imagen"), SELECT_PICTURE);
    }

    /**
     * Both branches end by scaling the image with the sizes 600 and 400 and storing its Base64
     * form in base64Image; requireNonNull throws if scaling returns null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;
        BitmapHelper bitmap1 = new BitmapHelper();
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {

            // The camera wrote to temp.jpg in the external storage root, so the root is listed to
            // find that file again.
            file = new File(Environment.getExternalStorageDirectory().toString());

            // listFiles returns null when the directory cannot be read, and the loop is then
            // skipped. If temp.jpg is not found, file stays the directory itself, which the
            // check below treats as a failed capture.
            File[] archivos = file.listFiles();
            for (File temp : archivos != null ? archivos : new File[0]) {

                if (temp.getName().equals("temp.jpg")) {

                    file = temp;
                    break;

                }
            }


            if (!file.isFile()) {

                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;

            } else {
                // recupera el mapa de bits de la memoria
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


            }

            Bitmap adaptedBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400);
            Objects.requireNonNull(adaptedBitmap);

            base64Image = BitmapAdaptado.getStringBase64(adaptedBitmap);

        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {

            // The picked image's URI comes from the result intent; getBitmap declares IOException,
            // which the catch below logs, and its bitmap is not kept.
            Uri path = data.getData();

            try {
                MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                Bitmap adaptedBitmap = BitmapAdaptado.getBitmapAdaptadoDesdeUri(path, this, 600, 400);
                Objects.requireNonNull(adaptedBitmap);
                base64Image = BitmapAdaptado.getStringBase64(adaptedBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * For code 1 only grantResults[0], the CAMERA result, is checked; a grant launches the
     * capture, a denial hides the spinner and shows a toast, and either way the grant test after
     * the switch runs once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The assignment inside the argument points file at temp.jpg before
                    // FileProvider turns it into a content URI that the camera app writes to.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file = new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, IMAGE_CAPTURE);
                    break;

                } else {

                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                    break;

                }

            case 2:
                break;

            // Unknown request codes return here and skip the grant check after the switch.
            default:
                return;

        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


        } else {

            Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();

        }
    }




    /**
     * Walks the tree recursively, enabling or disabling and activating each leaf view; nested
     * ViewGroups are only descended into, and the keyboard call repeats at each nesting level.
     */
    private void enableObjectsLayoutVG(boolean enabled, ViewGroup viewGroup) {
        disableKeyboardVirtual(enabled);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {

                enableObjectsLayoutVG(enabled, (ViewGroup) child);

            } else {

                child.setEnabled(enabled);
                child.setActivated(enabled);

            }
        }
    }

    /**
     * Same walk as enableObjectsLayoutVG; it is used for the outer activity root and for the
     * toolbar tree.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enabled, ViewGroup viewGroup) {
        disableKeyboardVirtual(enabled);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {

                enableObjectsLayoutCoordinatorVG(enabled, (ViewGroup) child);

            } else {

                child.setEnabled(enabled);
                child.setActivated(enabled);

            }
        }
    }

    /**
     * Works only on the currently focused view: focus is cleared and, when focus is true,
     * requested again with the soft keyboard asked to show implicitly; when false the keyboard is
     * hidden. With no focused view nothing changes.
     */
    private void disableKeyboardVirtual(boolean focus) {
        View view = myContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();

            if (focus) {

                view.requestFocus();

            }

        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        if (view != null && !focus) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && focus) {
            inputMethodManager.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }


}
