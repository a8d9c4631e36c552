package biz.renteto.myhd;

public class TroubleReportFragment extends androidx.fragment.app.Fragment {
    public TroubleReportFragment() { }
}
