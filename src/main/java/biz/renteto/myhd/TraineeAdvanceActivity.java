package biz.renteto.myhd;

public class TraineeAdvanceActivity extends androidx.appcompat.app.AppCompatActivity {
}
