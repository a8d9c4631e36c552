/*
 * Holds one record of three Strings that Gson reads from the keys fecha, hora_entrada and
 * hora_salida. The values are kept as raw text, so nothing checks that hora_salida comes after
 * hora_entrada.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Checks {

    @SerializedName("fecha")
    private String mFecha;

    @SerializedName("hora_entrada")
    private String mHoraEntrada;

    @SerializedName("hora_salida")
    private String mHoraSalida;

    public String getFecha() {
        return mFecha;
    }

    public void setFecha(String fecha) {
        mFecha = fecha;
    }

    public String getHoraEntrada() {
        return mHoraEntrada;
    }

    public void setHoraEntrada(String horaEntrada) {
        mHoraEntrada = horaEntrada;
    }

    public String getHoraSalida() {
        return mHoraSalida;
    }

    public void setHoraSalida(String horaSalida) {
        mHoraSalida = horaSalida;
    }
}
