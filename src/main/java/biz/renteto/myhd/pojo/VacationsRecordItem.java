package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacation record row: concepto, rango, dias and autorizo, each kept as the
 * string the JSON sends, so dias is not a number.
 */
public class VacationsRecordItem {
    @SerializedName("concepto")
    private String concepto;

    @SerializedName("rango")
    private String rango;

    @SerializedName("dias")
    private String dias;

    @SerializedName("autorizo")
    private String autorizo;

    public String getConcepto() {
        return concepto;
    }

    public String getRango() {
        return rango;
    }

    public String getDias() {
        return dias;
    }

    public String getAutorizo() {
        return autorizo;
    }
}
