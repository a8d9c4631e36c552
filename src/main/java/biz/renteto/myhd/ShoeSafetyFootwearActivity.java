package biz.renteto.myhd;

public class ShoeSafetyFootwearActivity extends androidx.appcompat.app.AppCompatActivity {
}
