/*
 * Fragment where the user sets a new PIN by typing it twice. The save button is enabled only while
 * both fields are non-empty. On click, onClick checks that they match, then sendNewPINupdate locks
 * the layout and sends {"pin": ...} with the stored token through apiInterface.update. The
 * callback unlocks the layout and acts on the HTTP status: 200 shows a dialog that opens
 * MainActivity, 406 reports that the PIN already exists, and anything else shows an error toast.
 * The back key is swallowed. myContext is set on attach and cleared on detach, and the network
 * callbacks return early once it is null.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePinFragment extends Fragment implements View.OnClickListener{

    private APIInterface apiInterface;
    private APIInterfaceVacations apiInterfaceTokenVacations;
    private FloatingActionButton fab;
    private EditText txtPIN;
    private EditText txtPINrel;
    private ProgressBar progressBar;
    /**
     * Host activity, set in onAttach and again in onCreateView and cleared in onDetach. The
     * network callbacks test it for null so they do no UI work after the fragment has left.
     */
    private FragmentActivity myContext;
    /**
     * alertDialog holds the success dialog, whose button closes it before starting MainActivity.
     * alertDialogNewPin below is rebuilt by every showAlertDialog call.
     */
    private AlertDialog alertDialog;
    private SharedPreferences sharedPreferences;
    private AlertDialog alertDialogNewPin;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // getActivity is non-null here because onCreateView runs only while the fragment is
        // attached.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View v = inflater.inflate(R.layout.update_pin_not_questions_fragment, container, false);

        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);

        //get the context of the current Activity
        myContext = getActivity();


        //Progressbar widget widget
        progressBar = (ProgressBar) v.findViewById(R.id.progressBarNewPin_NotQuestion);
        //aplica sólo para sistema operativo Android seleccionado
        if (android.os.Build.VERSION.SDK_INT >= 23) {//23 es el valor del sistema operativo Android
            // Context.getColor(int) exists only from API 23, hence the guard.
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // sendNewPINupdate reads its own default preferences instance for the token instead of
        // this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext.getBaseContext());
        txtPIN = v.findViewById(R.id.TxtPIN_NotQuestion);
        txtPINrel = v.findViewById(R.id.TxtRepeatPIN_NotQuestion);
        firebaseAnalytics = FirebaseAnalytics.getInstance(myContext);
        fab = v.findViewById(R.id.fabNewPin_NotQuestion);
        // The button starts disabled and gray until both PIN fields hold text.
        fab.setEnabled(false);
        fab.setOnClickListener(this);


        txtPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit first disables the button, then re-enables it only if this field's
                // new text and the other field are both non-empty. With PIN "12" and repeat empty,
                // it stays gray; typing "1" in repeat enables it with the save icon; clearing
                // either field disables it again.
                fab.setEnabled(false);
                fab.setImageResource(R.mipmap.guardar_gray);
                if (charSequence.toString().length() > 0) {
                    if (txtPINrel.getText().length() > 0) {
                        fab.setEnabled(true);
                        fab.setImageResource(R.mipmap.save);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtPIN.requestFocus();
        txtPINrel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the first watcher with the fields swapped, so the order in which the
                // user fills them does not matter.
                fab.setEnabled(false);
                fab.setImageResource(R.mipmap.guardar_gray);
                if (charSequence.toString().length() > 0) {
                    if (txtPIN.getText().length() > 0) {
                        fab.setEnabled(true);
                        fab.setImageResource(R.mipmap.save);

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Start state: spinner hidden and gray icon, set after the watchers are registered.
        progressBar.setVisibility(View.GONE);
        fab.setImageResource(R.mipmap.guardar_gray);
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;

        }

        //requiered focus on view for register OnKeyListener
        getView().setFocusableInTouchMode(true);

        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key on ACTION_UP is consumed. ACTION_DOWN and every other key
                // return false and get normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //the back key is consumed
                        return true;

                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity. myContext is
        // set before super.onAttach runs.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Clearing this lets a pending network callback see that the fragment has detached and
        // return without touching views.
        myContext = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fabNewPin_NotQuestion:
                // Three outcomes. Both filled and equal sends the PIN. Both filled but different,
                // such as "1234" and "1243", clears both fields and shows NotMatch. Either one
                // empty shows MissinData. The comparison is exact string equality, so "0123" and
                // "123" do not match.
                if (txtPIN.getText().toString().length()!=0 && txtPINrel.getText().toString().length()!=0) {
                    if (txtPIN.getText().toString().equals(txtPINrel.getText().toString())) {
                        progressBar.setVisibility(View.VISIBLE);
                        sendNewPINupdate();
                    }
                    else
                    {
                        txtPIN.setText("");
                        txtPINrel.setText("");
                        txtPIN.requestFocus();
                        showAlertDialog(getText(R.string.NotMatch).toString());
                    }

                } else {
                    // The last requestFocus wins, so focus ends on txtPIN when it is empty and on
                    // the repeat field otherwise.
                    txtPIN.requestFocus();
                    txtPINrel.requestFocus();

                    String mesageValdatePin;
                    if (txtPIN.getText().toString().length() == 0) {
                        txtPIN.requestFocus();
                    }
                    mesageValdatePin=getText(R.string.MissinData).toString();
                    showAlertDialog(mesageValdatePin);
                }
                break;

        }
    }

    private void sendNewPINupdate() {
        // Disables every leaf view in the container and hides the keyboard until a callback
        // re-enables them. The container is found through myContext, so it must be in the
        // activity's view tree.
        enableObjectsLayoutVG(false, myContext.findViewById(R.id.ContentLty_NewPIN_NoQuestion));
        //PROGRESS BAR
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(myContext);
        String token = shared.getString("token", "");
        String employeeNumber = shared.getString("employeeNumber", "");
        JSONObject jsonObjectRequestBody = new JSONObject();
        // If the put fails, body stays an empty string and is still sent. For PIN 1234 the body is
        // {"pin":"1234"}.
        String body = "";
        try {
            jsonObjectRequestBody.put("pin", txtPIN.getText().toString());
            body = jsonObjectRequestBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // enqueue returns at once; Retrofit on Android delivers onResponse or onFailure on the
        // main thread, where the views are touched.
        Call<Object> callPinUpdate = apiInterface.update(token, body);
        callPinUpdate.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // If the fragment has detached, return before touching views. The layout then
                // stays disabled, but it is no longer shown.
                if (myContext == null) {
                    return;
                }
                enableObjectsLayoutVG(true, myContext.findViewById(R.id.ContentLty_NewPIN_NoQuestion));
                progressBar.setVisibility(View.GONE);
                // Retrofit calls onResponse for any HTTP status, so error codes are sorted here.
                // onFailure only covers calls that got no response, such as network errors.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("PINupdated successfully", response.body().toString());
                    // API 23 and above wraps the context in DialogTheme; older versions pass
                    // AlertDialogTheme to the builder.
                    if (Build.VERSION.SDK_INT >= 23) {
                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(UpdatePinFragment.this.myContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
                    }
                    alertDialog.setTitle(getText(R.string.Attention));
                    alertDialog.setMessage(getText(R.string.PINsaved));
                    // Not cancelable, so the dialog can only be closed with the Next button, which
                    // moves on to MainActivity.
                    alertDialog.setCancelable(false);

                    final String messageButton;
                    messageButton = getText(R.string.Next).toString();
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, messageButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            Intent intent = new Intent(getContext().getApplicationContext(), MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task, so Back does not return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                    alertDialog.show();

                } else if (response.code() == 406) {
                    Log.v("save PIN Already", getText(R.string.PinAlready).toString());
                    Toast.makeText(myContext.getBaseContext(), R.string.PinAlready, Toast.LENGTH_LONG).show();
                    showAlertDialog(getText(R.string.PinAlready).toString());

                } else {
                    Toast toast = Toast.makeText(myContext.getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (myContext == null) {
                    return;
                }
                enableObjectsLayoutVG(true, myContext.findViewById(R.id.ContentLty_NewPIN_NoQuestion));
                progressBar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG);
                toast.show();
                call.cancel();
            }
        });
    }

    private void getHomeFragment() {
        Intent intent = new Intent ((myContext),HomeFragment.class);
        startActivity(intent);
    }

    /**
     * Each call builds a new dialog into alertDialogNewPin, themed the same way as the success
     * dialog. It can only be closed with its OK button, which just dismisses it.
     */
    private void showAlertDialog(String mensaje) {
        //colorea
        if (Build.VERSION.SDK_INT >= 23) {
            alertDialogNewPin = new AlertDialog.Builder(new ContextThemeWrapper(this.myContext, R.style.DialogTheme)).create();
        } else {
            alertDialogNewPin = new AlertDialog.Builder(this.myContext, R.style.AlertDialogTheme).create();
        }
        alertDialogNewPin.setTitle(getText(R.string.Attention));
        alertDialogNewPin.setMessage(mensaje);
        alertDialogNewPin.setCancelable(false);

        final String aceptar;
        aceptar = getText(R.string.Ok).toString();
        alertDialogNewPin.setButton(DialogInterface.BUTTON_POSITIVE, aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //Muestrame
        alertDialogNewPin.show();
    }
    /**
     * Walks the tree depth first: it recurses into each ViewGroup and sets enabled and activated
     * only on leaf views, leaving the groups themselves unchanged. The keyboard is handled once
     * per call, so recursion repeats it for every nested group.
     */
    private void enableObjectsLayoutVG(boolean booleanValue, ViewGroup viewgroup) {
        disableKeyboardVirtual(booleanValue);
        for (int x = 0; x < viewgroup.getChildCount(); x++) {
            View v = viewgroup.getChildAt(x);
            if (v instanceof ViewGroup) {
                enableObjectsLayoutVG(booleanValue, (ViewGroup) v);
            } else {
                v.setEnabled(booleanValue);
                v.setActivated(booleanValue);
            }
        }
    }

    /**
     * Same recursive walk as enableObjectsLayoutVG, under a separate name.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean booleanValue, ViewGroup viewgroup) {
        disableKeyboardVirtual(booleanValue);
        for (int x = 0; x < viewgroup.getChildCount(); x++) {
            View v = viewgroup.getChildAt(x);
            if (v instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(booleanValue, (ViewGroup) v);
            } else {
                v.setEnabled(booleanValue);
                v.setActivated(booleanValue);
            }
        }
    }

    /**
     * With false, it clears focus from the focused view and hides the soft keyboard. With true, it
     * clears focus, asks for it again on the same view and asks the input method to show. With no
     * focused view it does nothing. It uses myContext, so it needs the fragment to be attached.
     */
    private void disableKeyboardVirtual(boolean booleanValue) {
        View currentFocus = myContext.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            if (booleanValue)
                currentFocus.requestFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocus != null && !booleanValue)
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        else if (currentFocus != null && booleanValue && inputMethodManager != null)
            inputMethodManager.showSoftInputFromInputMethod(currentFocus.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
    }
}
