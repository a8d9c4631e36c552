/*
 * Groups a vacations reply that Gson fills: two boxed Boolean flags, one VacationsBalances object
 * under "saldos" and an array of VacationsRecordItem under "historial".
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Vacations {
    @SerializedName("coordinador")
    private Boolean coordinador;
    @SerializedName("saldos")
    private VacationsBalances saldos;
    @SerializedName("historial")
    private VacationsRecordItem[] historial;
    /**
     * As a boxed Boolean it is null when the key is absent, so using getStatus() directly as an if
     * condition throws NullPointerException in that case.
     */
    @SerializedName("status")
    private Boolean status;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public VacationsBalances getSaldos() {
        return saldos;
    }
    public void setSaldos(VacationsBalances saldos) {
        this.saldos = saldos;
    }
    /**
     * Returns the array itself, which is null rather than empty when the key is missing.
     */
    public VacationsRecordItem[] getHistorial() {
        return historial;
    }
    public void setHistorial(VacationsRecordItem[] historial) {
        this.historial = historial;
    }
    public Boolean getCoordinador() {
        return coordinador;
    }
    public void setCoordinador(Boolean coordinador) {
        this.coordinador = coordinador;
    }
}
