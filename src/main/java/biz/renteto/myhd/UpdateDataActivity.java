package biz.renteto.myhd;

public class UpdateDataActivity extends androidx.appcompat.app.AppCompatActivity {
}
