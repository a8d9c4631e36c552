/*
 * Carries one event with its name, a Short id and a list of ListaMes entries as Gson decodes them.
 * It implements Serializable so instances can be written with Java serialization.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RespuestaEventVotacion implements Serializable{

    @SerializedName("nombre_evento")
    private String nombreEvento;
    /**
     * Maps the JSON key "event_id" to a boxed Short, which stays null when the key is absent.
     */
    @SerializedName("event_id")
    private Short id;

    @SerializedName("lista_meses")
    private ArrayList<ListaMes> listaMeses;

    public String getNombreEvento() {
        return nombreEvento;
    }

    public void setNombreEvento(String nombreEvento) {
        this.nombreEvento = nombreEvento;
    }

    /**
     * Hands out the stored list itself, so any edit by the caller shows up in this object.
     */
    public ArrayList<ListaMes> getListaMeses() {
        return listaMeses;
    }

    public void setListaMeses(ArrayList<ListaMes> listaMeses) {
        this.listaMeses = listaMeses;
    }

    public Short getId() {
        return id;
    }

    public void setId(Short id) {
        this.id = id;
    }
}
