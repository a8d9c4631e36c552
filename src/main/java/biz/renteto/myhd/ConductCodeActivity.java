/*
 * Shows the code of conduct as a PDF, with a questionnaire to answer under it. onCreate starts
 * both requests at once. The PDF answer carries base64 in "resultado", which is saved to a file
 * through PDFHelper and loaded into the viewer. The questionnaire answer becomes one row map per
 * question, plus a parallel questionnaireSelected array that the adapter's listener updates as the
 * user answers. Saving sends every answer, and only when all questions have one. On 200, the
 * activity in "nameClass" is started again and this screen finishes.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.ConductCodeAdapter;
import biz.renteto.myhd.helpers.PDFHelper;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the code of conduct (PDF) and its yes/no questionnaire. Once the answers are saved the
 * server lifts the block, and the screen returns to the class passed as "nameClass".
 */
public class ConductCodeActivity extends AppCompatActivity {

    private APIInterface apiInterface;
    private PDFView pdfView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PDFHelper pdfHelper;
    private String token;
    /**
     * This is where the screen returns after saving; it comes from the "nameClass" extra as a
     * Class.
     */
    private Class<?> nameClass;
    /**
     * Holds one map per question, in the same order as arrayQuestionnaire and
     * questionnaireSelected.
     */
    private ArrayList<HashMap<String, String>> questionnaireArrayHM = new ArrayList<>();
    /**
     * These are the parsed answer objects as they came, handed to the adapter as well.
     */
    private ArrayList<Object> arrayQuestionnaire = new ArrayList<>();
    /**
     * Slot i holds question i's answer, 0 or 1, or null while unanswered. Before the questionnaire
     * arrives the array is empty, so a save at that point sends {"respuestas":[]}.
     */
    private Integer[] questionnaireSelected = new Integer[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conduct_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTitle(extras.getString("title"));
            nameClass = (Class<?>) extras.getSerializable("nameClass");
        }

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        // The token is read once here, and all three calls of this screen use it.
        token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        pdfHelper = new PDFHelper(this);
        pdfView = findViewById(R.id.pdfViewConductCode);
        progressBar = findViewById(R.id.progressBarConductCode);
        recyclerView = findViewById(R.id.recycler_view_conduct_code);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Button sendButton = findViewById(R.id.btn_conduct_code_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuestionnaire();
            }
        });

        // Only the PDF callbacks hide the bar again; the questionnaire's callbacks don't touch it.
        progressBar.setVisibility(View.VISIBLE);
        getConductCodePDF();
        getQuestionnaire();
    }

    private void getConductCodePDF() {
        apiInterface.retrieveConductCodePDFBase64(token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    try {
                        // JSONObject.wrap turns the map that Gson parsed the body into into a
                        // JSONObject. A missing "resultado" throws a JSONException, which is only
                        // logged, and the viewer stays empty.
                        String base64PDF = ((JSONObject) JSONObject.wrap(response.body())).getString("resultado");
                        // A copy is written to codigo_conducta.pdf in the app's external files
                        // directory through PDFHelper.
                        pdfHelper.downloadPDF(new File(getExternalFilesDir(null), "codigo_conducta.pdf"), base64PDF);
                        // The viewer gets the same base64 text, decoded to the PDF bytes.
                        pdfView.fromBytes(Base64.decode(base64PDF, Base64.DEFAULT)).load();
                    } catch (JSONException e) {
                        Log.v("getConductCodePDF", e.getMessage());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /** Each question becomes a row map (id, pregunta, respuesta, bandera_comentario, comentario). */
    private void getQuestionnaire() {
        apiInterface.recoverAllQuestionario(token).enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {
                if (response.code() == 200 && response.body() != null) {
                    arrayQuestionnaire = new ArrayList<>(Arrays.asList(response.body()));
                    // The new array is sized to the question count, and every slot starts as null,
                    // meaning unanswered.
                    questionnaireSelected = new Integer[arrayQuestionnaire.size()];
                    for (int i = 0; i < arrayQuestionnaire.size(); i++) {
                        // A missing key gives "" from optString, so every row map holds all five
                        // keys; a JSON null can come back as the text "null", which
                        // saveQuestionnaire turns into "".
                        JSONObject item = (JSONObject) JSONObject.wrap(arrayQuestionnaire.get(i));
                        HashMap<String, String> row = new HashMap<>();
                        for (String key : new String[]{"id", "pregunta", "respuesta", "bandera_comentario", "comentario"}) {
                            row.put(key, item.optString(key));
                        }
                        // Only the exact texts "0" and "1" preselect an answer. Any other value
                        // leaves the slot null, and the question must be answered before saving.
                        if (row.get("respuesta").equals("0") || row.get("respuesta").equals("1")) {
                            questionnaireSelected[i] = Integer.valueOf(row.get("respuesta"));
                        }
                        questionnaireArrayHM.add(row);
                    }
                    // The adapter shares this same questionnaireSelected array, so the answers it
                    // shows are the ones the listener writes.
                    recyclerView.setAdapter(new ConductCodeAdapter(ConductCodeActivity.this, questionnaireArrayHM,
                            arrayQuestionnaire, questionnaireSelected, new ConductCodeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Integer item, int array, String comment) {
                            // array is the question's index and item its answer; a null comment
                            // keeps the comment the row already had.
                            questionnaireSelected[array] = item;
                            questionnaireArrayHM.get(array).put("respuesta", item.toString());
                            if (comment != null) {
                                questionnaireArrayHM.get(array).put("comentario", comment);
                            }
                        }
                    }));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /** Sends every answer; the server lifts the block, and the screen goes back to nameClass. */
    private void saveQuestionnaire() {
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < questionnaireArrayHM.size(); i++) {
                // One unanswered question stops the whole save before anything is sent; with three
                // questions and slot 1 still null, only the toast appears.
                if (questionnaireSelected[i] == null) {
                    Toast.makeText(this, R.string.validate_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                String comment = questionnaireArrayHM.get(i).get("comentario");
                // The answer comes from questionnaireSelected as an Integer, not from the row
                // map's "respuesta" text.
                answers.put(new JSONObject()
                        .put("id_pregunta", questionnaireArrayHM.get(i).get("id"))
                        .put("respuesta", questionnaireSelected[i])
                        .put("comentario", comment == null || comment.equals("null") ? "" : comment));
            }
            progressBar.setVisibility(View.VISIBLE);
            // The body looks like {"respuestas":[{"id_pregunta":…, "respuesta":0|1,
            // "comentario":…}, …]}.
            apiInterface.saveQuestionnarieConductCode(token, new JSONObject().put("respuestas", answers).toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        Toast.makeText(getApplicationContext(), R.string.MessageFullWhenSaveUpdate, Toast.LENGTH_LONG).show();
                        // CLEAR_TOP brings back an instance of nameClass already in the task and
                        // removes the screens above it.
                        startActivity(new Intent(ConductCodeActivity.this, nameClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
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
        }
    }
}
