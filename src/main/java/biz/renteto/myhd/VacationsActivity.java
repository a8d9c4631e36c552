package biz.renteto.myhd;

public class VacationsActivity extends androidx.appcompat.app.AppCompatActivity {
}
