package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the periodos array, which is null when the reply lacks that key.
 */
public class VacationsPeriod {
    @SerializedName("periodos")
    private VacationsPeriodItem[] periodos;

    public VacationsPeriodItem[] getPeriodos() {
        return periodos;
    }
}
