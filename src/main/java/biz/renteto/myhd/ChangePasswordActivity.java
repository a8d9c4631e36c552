package biz.renteto.myhd;

public class ChangePasswordActivity extends androidx.appcompat.app.AppCompatActivity {
}
