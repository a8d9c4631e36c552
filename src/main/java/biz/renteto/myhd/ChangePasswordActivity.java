package biz.renteto.myhd;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Host of ChangePasswordFragment after ConfirmIdentityActivity. The fragment reads the session
 * token from the preferences, so the "token" extra is stored there first.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbarChangePassword);
        setSupportActionBar(toolbar);

        // The token must be stored before the fragment is created, because the fragment reads it
        // from the preferences. A missing extra puts null, which removes the key.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                .putString("token", getIntent().getStringExtra("token"))
                .apply();

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameChangePassword, new ChangePasswordFragment())
                    .commit();
        }
    }
}
