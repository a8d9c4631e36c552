package biz.renteto.myhd;

public class NewUpdatePinActivity extends androidx.appcompat.app.AppCompatActivity {
}
