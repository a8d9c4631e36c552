/*
 * Gson model of one notification with id, titulo, mensaje and liga strings; it has only getters,
 * and a key missing from the JSON leaves its field null.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class MassiveNotifications {
    @SerializedName("id")
    private String id;

    @SerializedName("titulo")
    private String titulo;

    @SerializedName("mensaje")
    private String mensaje;

    @SerializedName("liga")
    private String liga;

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getLiga() {
        return liga;
    }
}
