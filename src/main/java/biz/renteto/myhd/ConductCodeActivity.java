package biz.renteto.myhd;

public class ConductCodeActivity extends androidx.appcompat.app.AppCompatActivity {
}
