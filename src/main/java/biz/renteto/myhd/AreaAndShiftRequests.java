package biz.renteto.myhd;

public class AreaAndShiftRequests extends androidx.appcompat.app.AppCompatActivity {
}
