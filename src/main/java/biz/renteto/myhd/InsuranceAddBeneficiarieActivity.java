package biz.renteto.myhd;

public class InsuranceAddBeneficiarieActivity extends androidx.appcompat.app.AppCompatActivity {
}
