/*
 * Shows an existing comment passed in through the intent extras and lets the user send a new
 * comment text for the same record. Pressing the floating button checks that the text field is not
 * empty, then opens a confirmation dialog. Its Save button sends an asynchronous request with a
 * JSON body holding "comments" and "id", plus the token stored in default preferences. The reply's
 * "codigo" decides the outcome: "200" brings a success dialog through showAlertDialogWithFinish,
 * and any other value shows the reply's "resultado" text. The id read from the extras is shared
 * between the lifecycle methods and the request.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailFlexLocationComentario extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private Activity mContext;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    /**
     * id identifies the record the comment is sent for, comments holds the text received in the
     * extras, and addComment holds the last text sent.
     */
    private String id, comments, addComment;
    private Toolbar toolbar;
    private TextView idCommentMostrar;
    private EditText addTextCommentario;
    private FloatingActionButton fab;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is inflated without a parent and inserted at index 0 of drawer, a field from
        // BaseActivity, so the views looked up below exist only after this insertion.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_event_flex_location_comentario, null, false);
        drawer.addView(contentView, 0);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        idCommentMostrar = (TextView) findViewById(R.id.idCommentMostrar);
        addTextCommentario = (EditText) findViewById(R.id.addTextCommentario);
        fab = (FloatingActionButton) findViewById(R.id.fab_flex);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            comments = bundle.getString("comments");
            // The literal text "null" is treated as no comment and shown as an empty field.
            idCommentMostrar.setText(comments.equals("null") ? "" : comments);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_detail_flex_location);
        toolbar.setTitle("Comentarios");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The progress bar stays hidden until a request is started.
        progressBar.setVisibility(View.GONE);

        fab.setOnClickListener(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The id is read from the same extras again each time the screen starts.
            id = bundle.getString("id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //enviar JSON con el comentario
    public void putFlexCommentario() {

        String commentText = "";

        if (addTextCommentario.getText() != null) {
            commentText = addTextCommentario.getText().toString();
        }
        addComment = commentText;
        Map<String, String> postData = new HashMap<>();
        // The map becomes, for example, {"comments": "ok", "id": "7"}, and new JSONObject(map)
        // serializes it as {"comments":"ok","id":"7"}.
        postData.put("comments", "" + addComment);
        postData.put("id", id);
        JSONObject json = new JSONObject(postData);

        progressBar.setVisibility(View.VISIBLE);

        // If no token has been stored, an empty string is sent.
        String token = PreferenceManager.getDefaultSharedPreferences(mContext).getString("token", "");
        Call<String> call = apiInterface.saveComentario(token, json.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                // Only HTTP 200 is parsed; any other status shows its code as the title and its
                // message as the body.
                if (response.code() == 200) {
                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // "codigo" may arrive as a number or a string, and toString lets both
                            // forms compare equal to "200". If the key is absent, get throws a
                            // JSONException, which is caught below, and no dialog is shown.
                            Object codigo = jsonObject.get("codigo");
                            String mensaje = codigo.toString();

                            if (mensaje.equals("200")) {
                                MyHdAlertDialog.showAlertDialogWithFinish(mContext, DetailFlexLocationComentario.this.getString(R.string.Information), mContext.getString(R.string.successUpdate));

                            } else {
                                Object resultado = jsonObject.get("resultado");
                                // The cast requires "resultado" to be a JSON string.
                                String resultadoMensaje = (String) resultado;
                                MyHdAlertDialog.showAlertDialog(mContext, mContext.getString(R.string.attention), resultadoMensaje);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else { //code error
                    MyHdAlertDialog.showAlertDialogWithFinish(mContext, Integer.toString(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                MyHdAlertDialog.showAlertDialogWithFinish(mContext, "Error", call.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the floating button is handled. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.fab_flex:
                validarCamposVacios();
                break;

        }

    }

    private void dialogFlex() {

        AlertDialog alertDialog;
        // On API 23 and later, the dialog theme is applied through a ContextThemeWrapper. Older
        // versions pass it to the builder directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(mContext, R.style.DialogTheme).create();
        }

        alertDialog.setCancelable(true);
        alertDialog.setTitle(mContext.getString(R.string.commentsLbl));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.btnSave), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Save sends whatever text the field holds at the moment of the click.
                putFlexCommentario();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond the dialog's default dismissal.
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    public void validarCamposVacios() {
        // Only zero-length text is rejected, so a comment of only spaces passes to the
        // confirmation dialog.
        if (addTextCommentario.getText().toString().isEmpty()) {
            MyHdAlertDialog.showAlertDialog_OnlyMessage(this, getString(R.string.Information), mContext.getString(R.string.selectComment));
        } else {

            dialogFlex();
        }
    }


}
