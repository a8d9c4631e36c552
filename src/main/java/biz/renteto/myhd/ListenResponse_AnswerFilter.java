package biz.renteto.myhd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.AnswerFilterAdapter;
import biz.renteto.myhd.pojo.AnswerFilter;
import biz.renteto.myhd.pojo.ArrayAnswerFilter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the answer filters passed in as a JSON string extra named "arrayGson". Tapping one opens a
 * read-only dialog with its date, description and resolution.
 */
public class ListenResponse_AnswerFilter extends AppCompatActivity implements View.OnClickListener {
private RecyclerView recyclerView;
private RecyclerView.LayoutManager layoutManager;
private AnswerFilterAdapter adapterFilter;
// Lista de filtro de respuestas.
private ArrayList<AnswerFilter> listaAnswerFilters = new ArrayList<AnswerFilter>();
private APIInterfaceVacations apiInterfaceTokenVacations;
private View vacationsView;
private ArrayAnswerFilter answerFilters;
private Gson gson = new Gson();
private SharedPreferences sharedPreferences;
private SharedPreferences.Editor editor;
private String stringlistaAnswerFilters;
private APIInterfaceVacations apiInterfaceVacations;

// Actividad actual, usada para construir los diálogos.
private Activity myActivity;

//Para el ProgressBar.
private ProgressBar progressBar;

//Color de la parte superior recibido en el intent
private int topColor;
private View topView;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_listen_response_answer_filter);

    // Se obtienen los parámetros mandados al intent.
    Bundle extras = getIntent().getExtras();

    // Se obtiene la conexión local para mantener las preferencias
    // (SharedPreferences), guardadas para la app.
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    // Se reciben y almacenan los parámetros del intent que lanzó la
    // actividad.
    if (extras != null) {
        topColor = extras.getInt("topColor");

        // If any extras are sent, "arrayGson" must be sent too. Gson returns null for a null
        // string, and the for-each loop below would then throw.
        answerFilters = gson.fromJson(getIntent().getStringExtra("arrayGson"), ArrayAnswerFilter.class);
        // The list is cleared first so it holds only this intent's items. The adapter receives
        // this same list instance.
        listaAnswerFilters.clear();

        for (AnswerFilter answerFilter : answerFilters) {
            listaAnswerFilters.add(answerFilter);
        }
        
    }

    // Se llama el toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    myActivity = this;

    // Se agrega el botón a la app bar para regresar.
    Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view_answerListenResponse);
    progressBar = (ProgressBar)findViewById(R.id.progressBarLisRes);
    topView = findViewById(R.id.topView_LisRes);

    // Obtener el Intent que inicio esta actividad y extraer las cadenas
    if(extras != null) {
        topColor = extras.getInt("topColor");
    }

    topView.setBackgroundColor(topColor);

    // The item count comes only from the intent, so each row's size does not change the
    // RecyclerView's size.
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(layoutManager);

    progressBar.setVisibility(View.GONE);

    // topColor goes to the adapter so the rows match the header color.
    adapterFilter = new AnswerFilterAdapter(getApplicationContext(), listaAnswerFilters, topColor, new AnswerFilterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(AnswerFilter answerFilter) {
            // Se muestra la ProgressBar.
            progressBar.setVisibility(View.VISIBLE);
            // The suggestion id is shown as the dialog's search text.
            showDialogPublished(
                    answerFilter.getIdSugerencia(),
                    answerFilter.getFechaCaptura(),
                    answerFilter.getDescripcion(),
                    answerFilter.getResolucion()
            );
            // Se oculta la ProgressBar.
            progressBar.setVisibility(View.GONE);
        }
    });

    recyclerView.setAdapter(adapterFilter);

    // Se oculta la ProgressBar.
    progressBar.setVisibility(View.GONE);
}

@Override
public void onClick(View view) {

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            Log.i("ActionBar", "Atrás!");
            this.finish();
            return true;
    }
    return super.onOptionsItemSelected(item);
}

public void showDialogPublished(String searchText, String dateComment, String comment, String response){

    // Se levanta la ventana del diálogo.
    View mView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_listen_response_published,
            null);
    AlertDialog displayDialog = new AlertDialog.Builder(this).create();

    // Configuración del Dialog
    if (Build.VERSION.SDK_INT < 23) {
        displayDialog = new AlertDialog.Builder(myActivity, R.style.AlertDialogTheme).create();
    } else {
        displayDialog = new AlertDialog.Builder(new ContextThemeWrapper(myActivity, R.style.DialogTheme)).create();
    }
    displayDialog.setTitle(getText(R.string.metalsa_list_resp));
    // Para que no se cierre al hacer clic fuera de él.
    displayDialog.setCancelable(false);

    // Se muestra la ProgressBar.
    progressBar.setVisibility(View.VISIBLE);

    final EditText searchTextView = mView.findViewById(R.id.alert_dialog_listen_response_published_search_field);
    final Button button = mView.findViewById(R.id.alert_dialog_listen_response_published_search_button);
    final TextView dateCommentView = mView.findViewById(R.id.alert_dialog_listen_response_published_date_comment);
    final TextView commentView = mView.findViewById(R.id.alert_dialog_listen_response_published_comment);
    final TextView responseView = mView.findViewById(R.id.alert_dialog_listen_response_published_response);

    // INICIA - Se configura el MEN DIALOG
    // Texto Buscado.
    searchTextView.setText(searchText);
    // The field is disabled so the id can be shown but not edited.
    searchTextView.setEnabled(false);

    dateCommentView.setText(dateComment);

    commentView.setText(comment);
    commentView.setScroller(new Scroller(this));
    commentView.setVerticalScrollBarEnabled(true);
    // ScrollingMovementMethod lets long text scroll by dragging inside the TextView. Scroll bars
    // stay drawn because fading is turned off.
    commentView.setMovementMethod(new ScrollingMovementMethod());
    // The comment bar is 10 px wide and the response bar is 5 px wide.
    commentView.setScrollBarSize(10);
    commentView.setScrollbarFadingEnabled(false);

    responseView.setText(response);
    responseView.setScroller(new Scroller(this));
    responseView.setVerticalScrollBarEnabled(true);
    responseView.setMovementMethod(new ScrollingMovementMethod());
    responseView.setScrollBarSize(5);
    responseView.setScrollbarFadingEnabled(false);
    // FINALIZA - Se configura el MEN DIALOG

    // Se oculta la ProgressBar.
    progressBar.setVisibility(View.GONE);

    // Se implementa el comportamiento del MEN DIALOG.
    // click de los botones del MEN DIALOG.
    displayDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Accept), new DialogInterface.OnClickListener() {
        // The field is disabled and prefilled with the id, so it is empty only when the id is
        // empty. AlertDialog dismisses the dialog on this button either way, so the toast appears
        // after the dialog closes.
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Si se llenaron correctamente los campos.
            if(!searchTextView.getText().toString().isEmpty()){
                // Se muestra la ProgressBar.
                progressBar.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.trouble_report_validate_info, Toast.LENGTH_SHORT).show();
            }

            // Se oculta la ProgressBar.
            progressBar.setVisibility(View.GONE);
        }
    });

    // The custom view must be set before show() for it to appear in the dialog.
    displayDialog.setView(mView);
    displayDialog.show();
}


}
