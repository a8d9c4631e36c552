/*
 * Groups a list of RespuestaMes entries under an id and a mes string, decoded by Gson from the
 * keys shown.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListaMes {
    /**
     * A Short wrapper rather than short, so a missing id reads as null instead of 0.
     */
    @SerializedName("id")
    private Short id;
    @SerializedName("mes")
    private String mes;
    @SerializedName("respuestas")
    private ArrayList<RespuestaMes> respuestas;

    public Short getId() {
        return id;
    }

    public void setId(Short id) {
        this.id = id;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public ArrayList<RespuestaMes> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(ArrayList<RespuestaMes> respuestas) {
        this.respuestas = respuestas;
    }
}
