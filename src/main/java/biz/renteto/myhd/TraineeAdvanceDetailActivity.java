package biz.renteto.myhd;

public class TraineeAdvanceDetailActivity extends androidx.appcompat.app.AppCompatActivity {
}
