/*
 * Collects up to five page images for a tax form, either from the camera or from a gallery pick,
 * lists them in a reorderable list, and uploads them as one JSON payload of Base64 strings. A
 * photo starts in addPicture and takePicture, which asks for permission. The grant in
 * onRequestPermissionsResult opens the camera on a temp file. onActivityResult then rotates,
 * compresses and encodes the image into base64Image and calls addImageAttachedList.
 * addImageAttachedList rebuilds the adapter through setRecyclerVier. listDocumentsAttached and
 * num_doc_faltantes are shared between these steps and the adapter's click callback, and
 * sendAttachedDocuments_Scholarship reads the list in order when it posts it.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.TaxFormsAttachDocumentsAdapter;
import biz.renteto.myhd.apis.APIClient_SeveralPorts;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the single click listener for all four floating buttons, and onClick tells them apart
 * by view id.
 */
public class TaxFormsAttachDocuments extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Request code whose result branch reads the photo back from the URI of the file field, so
     * that file must be set before the result arrives.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final String ETIQUETA_ERROR = "ERROR";
    private static final String NOMBRE_DIRECTORIO = "MiPdf";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Handled in onRequestPermissionsResult, where a denial only shows a toast.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * IMAGE_CAPTURE tags the camera launch made after the camera permission is granted, and
     * SELECT_PICTURE tags the gallery chooser; onActivityResult picks its branch by these values.
     */
    private int PICK_IMAGE_REQUEST = 1, IMAGE_CAPTURE = 2, SELECT_PICTURE = 3;

    /**
     * 50x50 thumbnail made from the latest captured or picked image.
     */
    private BitmapDrawable drawableRight;
    /**
     * Static, so it is shared by every instance of this activity; it holds the most recent encoded
     * image, and addImageAttachedList reads it, so it must be assigned just before that call.
     */
    private static String base64Image;
    /**
     * Set to 5 only when the launching intent carries extras; otherwise it stays null until
     * addImageAttachedList assigns it. It is recounted there, replaced from the adapter callback
     * and decremented once per "C" entry, and the adapter receives it on each rebuild.
     */
    private Integer num_doc_faltantes;
    private ProgressBar progressBar;
    private Activity mContext;
    private Bitmap bitmap;
    private Long idBeca;
    private String title;
    private int topColor;
    private AlertDialog alertDialog;
    private FloatingActionButton fab_OptionMenus,
            fab_AddAttachDocuments, fab_SendAttachDocuments,
            fab_previewPDF;
    private LinearLayout fabSubMenus, fabSubMenu_SendAttachPDFDocument, fabSubMenu_AddAttachPitcCaptScann;
    private Animation showFab, hideFab;
    /**
     * Tracks whether the submenu is open, so the options button alternates between showing and
     * hiding it.
     */
    private Boolean subMenuFab = false;
    private ImageButton camera;

    /**
     * Each entry maps "document" to a Base64 JPEG or null, "type_document" to "P" or "C", and
     * "num_page" to a label; list order is the upload order.
     */
    private ArrayList<HashMap<String, String>> listDocumentsAttached = new ArrayList<>();
    private HashMap<String, String>[] listDocumentsPagePDF = new HashMap[5];

    private RecyclerView recyclerView;
    private View topView;
    private RelativeLayout layout_previewPDFDocument;
    private APIInterface apiInterface;
    /**
     * Absolute path of the temp file made by createImageFile; the camera result branch only runs
     * while this is non-null.
     */
    private String mCurrentPhotoPath;
    private File file;
    private LinearLayout.LayoutParams llp;

    /**
     * Two service clients, one per port; the upload uses index 1.
     */
    private APIInterface[] apiInterface_SeveralPorts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attached_tax_forms);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list_documents_attach);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_add_documents);
        progressBar.setVisibility(View.GONE);

        fab_OptionMenus = (FloatingActionButton) findViewById(R.id.fab_attach_page_documents_pdf); //Opciones
        fab_OptionMenus.setEnabled(true);
        fab_OptionMenus.setOnClickListener(this);
        fabSubMenus = (LinearLayout) findViewById(R.id.fabSubMenuLayout_AttachDocuments_Page_PDF);
        fabSubMenus.setVisibility(View.GONE);

        //Botones del submenu de la vista
        fab_AddAttachDocuments = (FloatingActionButton) findViewById(R.id.fabAddDocuments_tax_forms_each_page_PDF);
        fab_AddAttachDocuments.setOnClickListener(this);
        fab_SendAttachDocuments = (FloatingActionButton) findViewById(R.id.fabSendDocuments_Attached_Scholarship);
        fab_SendAttachDocuments.setOnClickListener(this);
        fab_previewPDF = (FloatingActionButton) findViewById(R.id.fab_preview_pdf_documents);
        fab_previewPDF.setOnClickListener(this);

        fabSubMenu_SendAttachPDFDocument = findViewById(R.id.fab_layout_send_attached_documents);
        fabSubMenu_AddAttachPitcCaptScann = findViewById(R.id.fab_layout_attached_page_pdf_documents);

        topView = findViewById(R.id.topView_attached);
        progressBar.setVisibility(View.GONE);

        // Without extras, idBeca, title and topColor keep their defaults, so the top bar gets
        // color 0, which is fully transparent.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            idBeca = extras.getLong("idBeca");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
            num_doc_faltantes = 5;
        }
        topView.setBackgroundColor(topColor);

        Toolbar toolbar = findViewById(R.id.toolbar_attach_documents);
        toolbar.setTitle(getString(R.string.title_home_tax_forms));
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A span count of 1 makes the grid a single column of document rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager (this,1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Attaches drag handling so the user can reorder pages by long-press dragging.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(createItemTouchHelper());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        apiInterface_SeveralPorts = new APIInterface[2];
        // getClient returns an array of clients and is called once per index, so the two
        // interfaces come from separate calls.
        apiInterface_SeveralPorts[0] = APIClient_SeveralPorts.getClient(this)[0].create(APIInterface.class);
        apiInterface_SeveralPorts[1] = APIClient_SeveralPorts.getClient(this)[1].create(APIInterface.class);

        // Kept for the adapter, the delete dialog and the keyboard helper, which all need an
        // Activity context.
        mContext = this;
        showFab = AnimationUtils.loadAnimation(this, R.anim.fab_show);
        hideFab = AnimationUtils.loadAnimation(this, R.anim.fab_hide_attach);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The list is always empty at creation, so the send option stays hidden until the first
        // image is added.
        if(listDocumentsAttached == null || listDocumentsAttached.size() == 0){
            fabSubMenu_SendAttachPDFDocument.setVisibility(View.GONE);
        }
    }

    private ItemTouchHelper.SimpleCallback createItemTouchHelper () {
        // getMovementFlags below overrides the directions passed to this constructor, so only the
        // drag directions it returns take effect.
        return new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder onMoveStart, RecyclerView.ViewHolder targetNotifyItemChanged) {
                // Swapping entries in the shared list makes the upload order follow the dragged
                // order; for example, dragging row 2 above row 1 swaps indices 1 and 0, and the
                // first JSON array element becomes the former second image.
                Collections.swap(listDocumentsAttached, onMoveStart.getAdapterPosition(), targetNotifyItemChanged.getAdapterPosition());
                recyclerView.getAdapter().notifyItemMoved(onMoveStart.getAdapterPosition(), targetNotifyItemChanged.getAdapterPosition());
                recyclerView.getAdapter().notifyDataSetChanged();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Removal is delegated to the adapter's removeItem at the swiped position.
                final TaxFormsAttachDocumentsAdapter taxFormsAttachDocumentsAdapter = (TaxFormsAttachDocumentsAdapter) recyclerView.getAdapter();
                taxFormsAttachDocumentsAdapter.removeItem(viewHolder.getAdapterPosition());
            }

            @Override
            public int getMovementFlags (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Solo se permite arrastrar los items
                final int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the add, send, options and preview buttons.
        switch (v.getId()) {
            case R.id.fabAddDocuments_tax_forms_each_page_PDF:
                addPicture();
                break;

            case R.id.fabSendDocuments_Attached_Scholarship:
                sendAttachedDocuments_Scholarship();
                break;

            case R.id.fab_attach_page_documents_pdf:
                // The submenu visibility, its enabled state and the flag change together, so the
                // next tap always does the opposite.
                if (!subMenuFab) {
                    fabSubMenus.setVisibility(View.VISIBLE);
                    fabSubMenus.setEnabled(true);
                    fabSubMenus.setAnimation(showFab);
                    subMenuFab = true;
                } else {
                    fabSubMenus.setAnimation(hideFab);
                    fabSubMenus.setVisibility(View.GONE);
                    fabSubMenus.setEnabled(false);
                    subMenuFab = false;
                }
                break;

            case R.id.fab_preview_pdf_documents:

                // When write access is missing, it is requested under request code 1000; this tap
                // does nothing else.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1000);
                }
                break;
        }
    }

    private void addPicture() {
        // Option 0 opens the camera flow and option 1 opens the gallery, matching the order of the
        // array below.
        String tituloAlerta = getText(R.string.SelectedOption).toString();
        final CharSequence[] opciones = {"Photo", "Galery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tituloAlerta);
        builder.setItems(opciones,
                new DialogInterface.OnClickListener() {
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
     * Metodo pedir permiso de tomar la imagen
     */
    public void takeAPicture() {
        // Requests both permissions under code 1; the camera is opened only from
        // onRequestPermissionsResult, and only when the first grant, CAMERA, succeeds.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Abrir galeria
     */
    public void getImageFromGallery() {
        // setAction below replaces the action given here, so the chooser gets an
        // ACTION_GET_CONTENT intent for any image type, and its result returns under
        // SELECT_PICTURE.
        Intent galleryIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, getText(R.string.SelectImage).toString()), SELECT_PICTURE);
    }

    /**
     * Receive the captured or selected image, encode it in Base64 and add it to the attached list
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is cleared, but each branch below works on its own local bitmap.
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;
        BitmapHelper bitmapHelper = new BitmapHelper();

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // Reads the full image from the file the camera wrote to, and also keeps a 50x50
                // thumbnail of it.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
                drawableRight = resizeWithBitmap(bitmap);
                // Rotates 90 degrees clockwise, compresses to JPEG at quality 50 and encodes with
                // Base64.DEFAULT, which inserts a line break every 76 characters.
                Bitmap newImage = rotateImage(bitmap, 90);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                newImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);

                // Only a non-empty encoding is added to the list.
                if (base64Image != null && base64Image.length() > 0) {
                    addImageAttachedList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Foto tomada con la camara, guardada en mCurrentPhotoPath
        if (resultCode == RESULT_OK && mCurrentPhotoPath != null && (requestCode == IMAGE_CAPTURE
                || requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)) {

            file = new File(mCurrentPhotoPath);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap newImage = rotateImage(bitmap, 90);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The encoded image comes from this second decode of the same file, rotated 90 degrees
            // and compressed at quality 50.
            Bitmap rotateImage = BitmapFactory.decodeFile(file.getPath());
            newImage = rotateImage(rotateImage, 90);
            newImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);

            if (base64Image != null && base64Image.length() > 0) {
                addImageAttachedList();
            }

            Log.d("base64Image", base64Image);
        }
        else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            Uri selectedImage = data.getData();
            Bitmap rotateImageGet = null;

            try {
                // The rotated full-size bitmap becomes the thumbnail drawable without any scaling.
                Bitmap bitmap = rotateImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage), 90);
                drawableRight = new BitmapDrawable(this.getResources(), bitmap);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The image is read from the URI again and rotated again, and that copy is the one
                // encoded.
                rotateImageGet = rotateImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage), 90);
                rotateImageGet.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String invoiceImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                base64Image = invoiceImage;

                if (base64Image != null && base64Image.length() > 0) {
                    addImageAttachedList();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // Routes by the request code used when the permission was asked for.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Only the first result is checked, with no length check first.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                // grantResults[0] is the CAMERA result, because CAMERA comes first in the array
                // takePicture requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    try {
                        // createImageFile sets both file and mCurrentPhotoPath, and the
                        // FileProvider content URI tells the camera where to write. The authority
                        // must match a provider declared in the manifest. If creating the file
                        // fails, the camera still opens, but without EXTRA_OUTPUT.
                        Uri uriFiles = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file = createImageFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFiles);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "FILE ERROR", Toast.LENGTH_SHORT).show();
                    }

                    // runOnUiThread runs the launch at once when already on the main thread; the
                    // result comes back under IMAGE_CAPTURE.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(intent, IMAGE_CAPTURE);
                        }
                    });
                } else {
                    // On denial, the spinner is hidden and the user is told that writing to the
                    // device was not allowed.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Code 2 only reports a denial; nothing is launched when it is granted.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Rotate Image
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        // postRotate turns about the origin, and createBitmap with this matrix sizes the output to
        // the rotated bounds, so a 4000x3000 source yields a 3000x4000 bitmap. Filtering is on for
        // smoother edges.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight()
                , matrix, true);
    }

    /**
     * Metodo para redimencionar imagen
     */
    private BitmapDrawable resize(BitmapDrawable drawable) {
        // Scales to exactly 50x50 without keeping the aspect ratio and without filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), 50, 50, false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Metodo para redimencionar imagen Segundo
     */
    private BitmapDrawable resizeWithBitmap(Bitmap bitmap) {
        // Same 50x50 scaling as resize, but it starts from a Bitmap instead of a drawable.
        Bitmap bitmap_second = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
        return new BitmapDrawable(getResources(), bitmap_second);
    }

    /**
     * Crea el archivo temporal donde se guarda la foto
     */
    private File createImageFile() throws IOException {
        final String imageFileName = ".jpg";
        // App-specific external storage needs no runtime permission; if it is unavailable this
        // returns null, and createTempFile then uses the default temp directory.
        final File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Produces a unique name of the form temp<random>.jpg, so repeated captures do not
        // overwrite each other.
        final File image = File.createTempFile("temp", imageFileName, storageDir);

        // Recorded so that onActivityResult can decode the photo after the camera returns.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Agrego la imagen el adjunto listo.
     */
    private void addImageAttachedList() {

        if(listDocumentsAttached == null){
            listDocumentsAttached = new ArrayList<>();
        }

        // Every new entry is type "P" and carries the current base64Image.
        final HashMap<String, String> mapDocumentAttached = new HashMap<>();
        mapDocumentAttached.put("document", base64Image);
        mapDocumentAttached.put("type_document", "P");


        // The first image is appended with the label "Page ".
        if (listDocumentsAttached.size() == 0) {
            mapDocumentAttached.put("num_page", "Page ");
            listDocumentsAttached.add(mapDocumentAttached);

        } else {

            // The counter starts at -1 and counts filled entries. The first entry whose document
            // is null is reused, labelled by its 1-based index, and the counter is forced back to
            // -1 so nothing is appended. For example, with [filled, null, filled], slot 1 becomes
            // "Page 2". With three filled entries, the counter ends at 2, so the image is appended
            // at index 3.
            num_doc_faltantes = -1;
            for (int i = 0; i < listDocumentsAttached.size(); i++) {

                if (listDocumentsAttached.get(i).get("document") == null) {
                    mapDocumentAttached.put("num_page", "Page " + (i + 1) );
                    listDocumentsAttached.set(i, mapDocumentAttached);
                    num_doc_faltantes = -1;
                    break;
                } else {
                    num_doc_faltantes++;
                }
            }

            if (num_doc_faltantes >= 0) {
                mapDocumentAttached.put("num_page", "Page " );
                listDocumentsAttached.add(mapDocumentAttached);
            }
        }

        // The add option is hidden when exactly five entries exist and shown at any other count.
        if (listDocumentsAttached.size() == 5) {
            fabSubMenu_AddAttachPitcCaptScann.setVisibility(View.GONE);
        } else {
            fabSubMenu_AddAttachPitcCaptScann.setVisibility(View.VISIBLE);
        }

        // Rebuilds the adapter so the new entry appears.
        setRecyclerVier();
    }

    /**
     * Mustra el arreglo de lista de imagenes/Documentos
     */
    private void setRecyclerVier() {
        // A new adapter is created on each refresh. It gets the shared list, the bar color, the
        // current counter and a callback for the adapter's "C" (change) and "D" (delete) events.
        recyclerView.setAdapter(new TaxFormsAttachDocumentsAdapter(
                mContext,
                listDocumentsAttached, topColor,
                num_doc_faltantes,
                new TaxFormsAttachDocumentsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HashMap<String, String> mapEnvio, int positionArray, String typeClick,
                                            Integer count_exists_documents) {
                        switch (typeClick) {
                            // For a change, the adapter's count replaces the counter and its map
                            // replaces the entry, then browseListDocuments recounts before the
                            // refresh.
                            case "C":
                                num_doc_faltantes = count_exists_documents;
                                listDocumentsAttached.set(positionArray, mapEnvio);
                                browseListDocuments();
                                break;
                            case "D":
                                if (typeClick.toUpperCase().equals("D")) {
                                    // Deletion goes through a confirmation dialog before the list
                                    // is touched.
                                    deleteItemRecord_Scholarship(positionArray, mapEnvio);
                                }
                                break;
                        }
                    }
                }));

        // Refreshes the send option visibility against the new list size.
        setPositionSubMenus();
    }

    private void browseListDocuments() {
        // Subtracts one from the counter for each entry of type "C"; for example, a count of 5
        // with two "C" entries becomes 3. Every entry must have a "type_document" value, or equals
        // throws.
        for (int i = 0; i < listDocumentsAttached.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            if (listDocumentsAttached.get(i).get("type_document").equals("C")) {
                num_doc_faltantes--;
            }
        }
        // setRecyclerVier already calls setPositionSubMenus, so the submenus are updated twice.
        setRecyclerVier();
        setPositionSubMenus();
    }

    private void setPositionSubMenus() {
        // The send option is shown only while at least one entry exists.
        if (listDocumentsAttached.size() == 0) {
            fabSubMenu_SendAttachPDFDocument.setVisibility(View.GONE);
            fabSubMenus.setAnimation(showFab);
        } else {
            fabSubMenu_SendAttachPDFDocument.setVisibility(View.VISIBLE);
            fabSubMenus.setAnimation(showFab);
        }
    }

    private void deleteItemRecord_Scholarship(int position, HashMap<String, String> mapDataEvent) {

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
        // On API 23 and above the dialog is themed through a ContextThemeWrapper; below that, the
        // theme is passed to the builder.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(mContext, R.style.DialogTheme).create();
        }

        alertDialog.setTitle("" + getText(R.string.Attention));
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("" + getText(R.string.DeleteConfirmation));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.OkDelete).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();

                if (listDocumentsAttached != null && listDocumentsAttached.size() > 0) {

                    String typeDocument = mapDataEvent.get("type_document");
                    // Removing a "C" entry lowers the counter once here, before
                    // browseListDocuments subtracts again for each "C" entry that remains.
                    if(typeDocument.equals("C")){
                        num_doc_faltantes--;
                    }

                    HashMap<String, String> mapEnvio = new HashMap<>();
                    mapEnvio.put("document", null);
                    mapEnvio.put("type_document", "P");
                    mapEnvio.put("num_page", "Page " + (position + 1 ) );
                    // remove(Object) deletes the first entry whose map equals this one by content,
                    // and later entries shift down by one.
                    listDocumentsAttached.remove(mapDataEvent);
                    // Same five-entry rule as in addImageAttachedList, checked again after the
                    // removal.
                    if (listDocumentsAttached.size() == 5) {
                        fabSubMenu_AddAttachPitcCaptScann.setVisibility(View.GONE);
                    } else {
                        fabSubMenu_AddAttachPitcCaptScann.setVisibility(View.VISIBLE);
                    }

                    browseListDocuments();
                }

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getText(R.string.Cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void sendAttachedDocuments_Scholarship() {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The JSON array gets the entries' documents in list order, which is the order the
            // user arranged by dragging.
            for (int i = 0; i < listDocumentsAttached.size(); i++) {
                JSONObject jsonObjectIMG = new JSONObject();
                jsonObjectIMG.put("file", listDocumentsAttached.get(i).get("document"));
                jsonArray.put(listDocumentsAttached.get(i).get("document"));
            }

            // The body has the form {"file":[...Base64 strings...],"es_base64":1}.
            jsonObject.put("file", jsonArray);
            jsonObject.put("es_base64", 1);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        //Disable layout.
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_lyt_Attach_Page_Document_PDF));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_lyt_Attach_Page_Document_PDF));

        progressBar.setVisibility(View.VISIBLE);

        // If no token has been stored, an empty string is sent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext());
        String token = prefs.getString("token", "");
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // touched directly in them.
        apiInterface_SeveralPorts[1].saveAttachedTaxForms(token, jsonObject.toString()).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The spinner is hidden first on every response path.
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.code() == 200) {
                                //Enable layout.
                                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_lyt_Attach_Page_Document_PDF));
                                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_lyt_Attach_Page_Document_PDF));

                                Log.d("Send Attach Documents", response.toString());

                                Gson gson = new Gson();
                                // Gson turns the untyped body back into JSON text so that org.json
                                // can read fields from it.
                                String JSON = gson.toJson(response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(JSON);

                                    // Only the first three characters of "codigo" are compared, so
                                    // "2001" counts as success; anything not starting with "200"
                                    // or "5.0" shows a warning. A code shorter than three
                                    // characters makes substring throw.
                                    if (!jsonObject.getString("codigo").substring(0, 3).equals("200") &&
                                            !jsonObject.getString("codigo").substring(0, 3).equals("5.0")) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    String MessageAlert;
                                                    // isNull is true for both a missing key and a JSON
                                                    // null, and either case uses the fixed fallback
                                                    // message.
                                                    if (jsonObject.isNull("resultado")) {
                                                        MessageAlert = "No se guardaron los archivos adjunto";
                                                    } else {
                                                        MessageAlert = jsonObject.getString("resultado");
                                                    }

                                                    MyHdAlertDialog.showAlertDialog_OnlyMessage(
                                                            TaxFormsAttachDocuments.this,
                                                            getString(R.string.warning),
                                                            MessageAlert);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // On success, an information dialog shows the
                                                // saved-data message.
                                                MyHdAlertDialog.showAlertDialogWithFinish(TaxFormsAttachDocuments.this,
                                                        getString(R.string.Information),
                                                        TaxFormsAttachDocuments.this
                                                                .getResources().getString(R.string.MessageFullWhenSaveUpdate));
                                            }
                                        });
                                    }

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any HTTP status other than 200 is shown with its numeric
                                        // code as the title and the status message as the body.
                                        MyHdAlertDialog.showAlertDialogWithFinish(TaxFormsAttachDocuments.this,
                                                Integer.toString(response.code()),
                                                response.message());
                                    }
                                });
                            }

                        } else {
                            //Enable layout.
                            enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_lyt_Attach_Page_Document_PDF));
                            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_lyt_Attach_Page_Document_PDF));

                            Log.d("Send Attach Documents", "response null");
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        //Enable layout.
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_lyt_Attach_Page_Document_PDF));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_lyt_Attach_Page_Document_PDF));
                        Toast.makeText(TaxFormsAttachDocuments.this.getApplicationContext(),
                                TaxFormsAttachDocuments.this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Walks the view tree depth-first and changes only leaf views, not the groups that contain
     * them. Each recursive call also runs the keyboard helper, once per nested group.
     */
    private void enableObjectsLayoutVG(boolean newState, ViewGroup mGroup) {
        disableKeyboardVirtual(newState);

        int count = mGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutVG(newState, (ViewGroup) view);
            } else {
                view.setEnabled(newState);
                view.setActivated(newState);
            }
        }
    }

    /**
     * Does the same walk as enableObjectsLayoutVG; it is applied to the content layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean newState, ViewGroup mGroup) {
        disableKeyboardVirtual(newState);
        int count = mGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(newState, (ViewGroup) view);
            } else {
                view.setEnabled(newState);
                view.setActivated(newState);
            }
        }
    }

    private void disableKeyboardVirtual(final boolean estado) {
        // Uses the currently focused view. With no focused view, the keyboard is left alone.
        final View activityRootView = mContext.getCurrentFocus();
        if (activityRootView != null) {
            activityRootView.clearFocus();
            // Focus is always cleared, but it is requested back only when enabling.
            if (estado) {
                activityRootView.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Hides the soft keyboard when disabling and asks for it implicitly when enabling, in both
        // cases through the focused view's window token.
        if (activityRootView != null && !estado) {
            imm.hideSoftInputFromWindow(activityRootView.getWindowToken(), 0);
        } else if (activityRootView != null && estado) {
            imm.showSoftInputFromInputMethod(activityRootView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance, removes the
        // activities above it and passes it the title and color.
        Intent intentBack = new Intent(this, MainActivity.class);
        intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentBack.putExtra("title", getString(R.string.app_name));
        intentBack.putExtra("topColor", topColor);
        startActivity(intentBack);
        finish();
        // Returning false tells the toolbar the up action was not consumed; the activity has
        // already been finished.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except Back is left to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        Intent intentBack = new Intent(this, MainActivity.class);
        intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentBack.putExtra("title", getString(R.string.app_name));
        intentBack.putExtra("topColor", topColor);
        startActivity(intentBack);
        finish();
        // After finishing, Back is also passed to the default handler.
        return super.onKeyDown(keyCode, event);
    }
}
