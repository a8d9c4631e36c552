package biz.renteto.myhd;

public class ResetPinActivity extends androidx.appcompat.app.AppCompatActivity {
}
