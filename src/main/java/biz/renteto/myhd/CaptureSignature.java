package biz.renteto.myhd;

public class CaptureSignature extends androidx.appcompat.app.AppCompatActivity {
}
