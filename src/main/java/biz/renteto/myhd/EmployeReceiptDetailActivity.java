/*
 * Shows one pay receipt as a PDF and lets the employee accept or dispute it. On creation it reads
 * the receipt id, title, color and status from the launching intent and asks the API for the
 * document using the token stored in default preferences. The base64 body is kept in a field, and
 * storage permission is requested. Only after the first permission is granted is the body written
 * to recibo.pdf in the app's external files directory and decoded into the viewer. The receipt
 * menu posts accept or reject feedback and then returns to MainActivity, while the letter menu
 * prints or shares the saved file.
 */
package biz.renteto.myhd;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.PDFHelper;
import biz.renteto.myhd.pojo.EmployeeReceiptResponse;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeReceiptDetailActivity extends AppCompatActivity {

    /**
     * Receipt id from the "id" extra. It is the document fetched, the "invoice" sent as feedback,
     * the "option" in the returned result and the "idReceipt" passed to the complaint screen.
     */
    private String option;
    private String pdfFileName;
    private Integer pageNumber = 0;
    /**
     * Raw PDF bytes that showPDF decodes from base64PDF; they are replaced on each decode.
     */
    byte[] decodedString;
    private PDFView pdfView;
    /**
     * Base64 body of the last successful document response. It must be set before
     * onRequestPermissionsResult reads it to save and display the PDF.
     */
    private String base64PDF;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    private FloatingActionButton fabEmployeeReceiptMain, fabLetterMain;
    private LinearLayout fabEmployeeReceiptAgree, fabEmployeeReceiptDisagree, fabLetterSend, fabLetterPrint, fabLetterShare;
    /**
     * Open state of each floating submenu. Only the open and close helpers write these flags, so
     * the main buttons toggle by reading them.
     */
    private boolean fabExpandedReceipt = false, fabExpandedLetter = false;

    private View fabFrameEmployeeReceipt, fabFrameLetterReceipt;
    /**
     * Reasons picked in the disagree dialog, each followed by its own "," entry. The list is
     * cleared on every Ok press.
     */
    private List<String> optionsSelected;

    /**
     * Writes the decoded receipt to a file and prints a saved file.
     */
    private PDFHelper pdfHelper;


    private View topView;
    private int topColor;
    private String title;
    private String status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe_receipt_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        fabFrameEmployeeReceipt = findViewById(R.id.fab_frame_receipt);
        fabFrameLetterReceipt = findViewById(R.id.fab_frame_letter);

        topView = findViewById(R.id.topView);

        pdfHelper = new PDFHelper(this);

        optionsSelected = new ArrayList<>();

        // When there are no extras, option, title and status stay null and topColor stays 0. The
        // header then reads "Periodo null" and the fetch is sent a null id.
        Bundle extras = getIntent().getExtras();
        Log.v("getReceiptDetail","oncreate");
        if (extras != null) {
            option = extras.getString("id");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
            status = extras.getString("status");
        }
        title = "Periodo " + title;
        setTitle(title);
        topView.setBackgroundColor(topColor);
        // The viewer and both floating frames stay hidden while loading. Only the receipt frame
        // and the viewer are shown again, after a permission grant. The catch sees only exceptions
        // thrown while enqueuing; network outcomes arrive in getDocument's callbacks.
        try {
            progressBar.setVisibility(View.VISIBLE);
            fabFrameEmployeeReceipt.setVisibility(View.GONE);
            fabFrameLetterReceipt.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            Log.v("getReceiptDetail","getDocument");
            getDocument(option);
        } catch (Exception e) {
            Log.e("error",e.getMessage());
        }

        //init fab menu receipt
        fabEmployeeReceiptMain = findViewById(R.id.fab_receipt_main);
        fabEmployeeReceiptAgree = findViewById(R.id.fab_layout_agree);
        fabEmployeeReceiptDisagree = findViewById(R.id.fab_layout_disagree);

        //init fab menu letter
        fabLetterMain = findViewById(R.id.fab_letter_main);
        fabLetterSend = findViewById(R.id.fab_layout_send);
        fabLetterPrint = findViewById(R.id.fab_layout_print);
        fabLetterShare = findViewById(R.id.fab_layout_share);

        fabEmployeeReceiptMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the menu: an open menu closes and a closed one opens, based on
                // fabExpandedReceipt.
                if(fabExpandedReceipt) {
                    closeSubMenusFabReceipt();
                } else {
                    openSubMenusFabReceipt();
                }
            }
        });

        fabLetterMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fabExpandedLetter) {
                    closeSubMenusFabLetter();
                } else {
                    openSubMenusFabLetter();
                }
            }
        });

        //fab receipt
        fabEmployeeReceiptAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance payload: response 1 with an empty detail. A failed put is only
                // printed, so whatever was built is still sent.
                JSONObject employeeResponse = new JSONObject();
                try {
                    employeeResponse.put("invoice", option);
                    employeeResponse.put("response", 1);
                    employeeResponse.put("detail", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                receiptFeedback(employeeResponse);
            }
        });

        //fab receipt
        fabEmployeeReceiptDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(EmployeReceiptDetailActivity.this);
                final String[] items = {"Ausentismo", "Incapacidad", "Tiempo extra", "Descuentos"};
                final boolean[] checkedItems = {false, false, false, false,false};
                final List<String> itemsList = Arrays.asList(items);
                builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticks are written straight into checkedItems, which the Ok handler reads
                        // later. Because the dialog is not cancelable and has no other button, Ok
                        // is the only way to close it.
                        checkedItems[which] = isChecked;
                    }
                });

                builder.setCancelable(false);
                builder.setTitle("Elige un motivo");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: ticking Ausentismo and Descuentos gives [Ausentismo, ",",
                        // Descuentos, ","]. Joining the first size-1 entries drops the trailing
                        // separator and yields "Ausentismo,Descuentos".
                        optionsSelected.clear();
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                optionsSelected.add(itemsList.get(i));
                                optionsSelected.add(",");
                            }
                        }
                        String selected = "";
                        for (int i = 0; i < (optionsSelected.size() - 1); i++) {
                            selected += optionsSelected.get(i);
                        }
                        // With nothing ticked the list is empty and the join loop runs zero times,
                        // leaving "". The user is then warned and nothing is posted.
                        if(selected.equals("")) {
                            Toast.makeText(EmployeReceiptDetailActivity.this, getText(R.string.SelectLeastOneOption), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject employeeResponse = new JSONObject();
                                employeeResponse.put("invoice",option);
                                // Rejection payload: response 0, with the comma-joined reasons as
                                // detail.
                                employeeResponse.put("response", 0);
                                employeeResponse.put("detail", selected);
                                receiptFeedback(employeeResponse);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        //fab letter
        fabLetterPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFabLetter();
                // Reuses the file that onRequestPermissionsResult writes. If permission was
                // denied, the file may not exist.
                File pdfDirectory = new File(getExternalFilesDir(null).getAbsoluteFile() + "/recibo.pdf");
                pdfHelper.doPrint(pdfDirectory);
            }
        });

        //fab letter
        fabLetterSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                closeSubMenusFabLetter();
            }
        });

        //fab letter
        fabLetterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFabLetter();
                File pdfDirectory = new File(getExternalFilesDir(null).getAbsoluteFile() + "/recibo.pdf");

                // FileProvider turns the private file into a content URI. The authority has to
                // match a provider declared for the app, or getUriForFile throws
                // IllegalArgumentException.
                android.net.Uri pdfUri = FileProvider.getUriForFile(EmployeReceiptDetailActivity.this, "com.metalsa.myhdusa.provider", pdfDirectory);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                // Lets the app chosen in the chooser read the content URI without holding storage
                // permission itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            }
        });
        // Both submenus start hidden with their flags false, so the first tap on either main
        // button opens its submenu.
        closeSubMenusFabReceipt();
        closeSubMenusFabLetter();
    }

    //closes FAB submenus
    private void closeSubMenusFabReceipt(){
        fabEmployeeReceiptAgree.setVisibility(View.INVISIBLE);
        fabEmployeeReceiptDisagree.setVisibility(View.INVISIBLE);
        fabExpandedReceipt = false;
    }

    //Opens FAB submenus
    private void openSubMenusFabReceipt(){
        fabEmployeeReceiptAgree.setVisibility(View.VISIBLE);
        fabEmployeeReceiptDisagree.setVisibility(View.VISIBLE);
        fabExpandedReceipt = true;
    }

    private void openSubMenusFabLetter(){
        fabLetterSend.setVisibility(View.VISIBLE);
        fabLetterPrint.setVisibility(View.VISIBLE);
        fabLetterShare.setVisibility(View.VISIBLE);
        fabExpandedLetter = true;
    }

    //closes FAB submenus
    private void closeSubMenusFabLetter(){
        fabLetterSend.setVisibility(View.INVISIBLE);
        fabLetterPrint.setVisibility(View.INVISIBLE);
        fabLetterShare.setVisibility(View.INVISIBLE);
        fabExpandedLetter = false;
    }

    /**
     * Posts the feedback JSON as a string together with the stored token; the token is an empty
     * string when none is saved. A 200 reply is turned into an activity result, and any other
     * outcome hides the spinner and shows an error toast.
     */
    private void receiptFeedback(final JSONObject employeeResponse) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("token", "");
        Log.v("employeeResponse",employeeResponse.toString());
        Call<EmployeeReceiptResponse> call = apiInterface.postReceiptFeedBack(token, employeeResponse.toString());
        call.enqueue(new Callback<EmployeeReceiptResponse>() {
            @Override
            public void onResponse(Call<EmployeeReceiptResponse> call, Response<EmployeeReceiptResponse> response) {
                if(response.code() == 200) {
                    String responseValue = "0";
                    try {
                        // Reads back the value this screen put under "response". The default "0"
                        // means a failed read is reported as not accepted.
                        responseValue = employeeResponse.get("response").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    // Example: an accept click stored 1, and toString gives "1", so the result is
                    // "Aceptado". A rejection stored 0, which gives "No Aceptado".
                    if(responseValue.equals("1")) {
                        bundle.putString("result","Aceptado");
                        bundle.putString("option",option);
                    } else {
                        bundle.putString("result","No Aceptado");
                        bundle.putString("option",option);
                    }
                    // The result is set before MainActivity is started. With
                    // FLAG_ACTIVITY_CLEAR_TOP, when MainActivity is already in the task, the
                    // activities above it, this one included, are closed.
                    Intent upIntent = new Intent();
                    upIntent.putExtras(bundle);
                    setResult(RESULT_OK,upIntent);
                    Intent intent = new Intent(EmployeReceiptDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<EmployeeReceiptResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(),R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * Fetches the receipt body as a plain string. Saving and display do not happen here; they wait
     * for the permission result, matched by request code 1.
     */
    private void getDocument(String document) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("token", "");
        Call<String> call = apiInterface.getReceiptDetail(token,document);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.code() == 200) {
                    if(response.body() != null) {
                        Log.v("getReceiptDetail",response.body());
                        base64PDF = response.body();
                        // The permission answer arrives later in onRequestPermissionsResult with
                        // code 1. Until then the spinner stays visible and the viewer stays
                        // hidden.
                        ActivityCompat.requestPermissions(EmployeReceiptDetailActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "dfgfño", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "ño", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(),R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only grantResults[0] is checked. In the request array that is READ_EXTERNAL_STORAGE, so
        // the write grant is not inspected.
        if(requestCode == 1) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File pdfDirectory = new File(getExternalFilesDir(null).getAbsoluteFile() + "/recibo.pdf");
                // The file is written first so print and share can find it. showPDF then decodes
                // the same base64 string separately for the viewer, without reading the file back.
                pdfHelper.downloadPDF(pdfDirectory,base64PDF);
                showPDF();
                progressBar.setVisibility(View.GONE);
                fabFrameEmployeeReceipt.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPDF() {
        // DEFAULT mode tolerates line breaks in the body. Input that is not valid base64 makes
        // decode throw IllegalArgumentException.
        decodedString = Base64.decode(base64PDF, Base64.DEFAULT);
        pdfView = findViewById(R.id.pdfView);
        pdfView.fromBytes(decodedString)
                .load();
    }

    /**
     * The complaint menu is inflated unless the stored syndicate is the string "null" or
     * "MET_FUERA". A missing key reads as "" and still gets the menu; "MET_FUERA" returns early
     * with no items.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String syndicate = sp.getString("employeeSyndicate","");
        if(!syndicate.equals("null")) {
            if(syndicate.equals("MET_FUERA")) {
                //members outside syndicate
                return true;
            }
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_employee_receipt_detail, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the complaint screen for this receipt. Every item, this one included, returns
        // false, leaving further handling such as the up arrow to the framework.
        if(item.getItemId() == R.id.menu_employee_receipt_detail_complaint) {
            Intent intent = new Intent(this,EmployeeReceiptComplaintActivity.class);
            intent.putExtra("idReceipt",option);
            startActivity(intent);
        }
        return false;
    }
}
