package biz.renteto.myhd;

public class AskForAdvanceActivity extends androidx.appcompat.app.AppCompatActivity {
}
