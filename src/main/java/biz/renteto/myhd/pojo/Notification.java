/*
 * Holds ten string fields that Gson binds to JSON keys through @SerializedName, read and replaced
 * through plain accessors with no checks. Absent keys leave their fields null, and the fecha value
 * stays unparsed text.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Notification {
    /**
     * personal_id and person_number are separate keys and fields, and neither accessor falls back
     * to the other.
     */
    @SerializedName("personal_id")
    private String personal_id;
    @SerializedName("comentarios")
    private String comentarios;
    @SerializedName("fecha")
    private String fecha;
    @SerializedName("tipo_mensaje")
    private String tipo_mensaje;
    @SerializedName("id")
    private String id;
    @SerializedName("person_number")
    private String person_number;
    /**
     * status, tipo_mensaje and tipo_transaccion are free text, and no allowed set of values is
     * enforced here.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("tipo_transaccion")
    private String tipo_transaccion;
    /**
     * url_anexo_auto is only stored as a string; nothing here parses it or opens the address it
     * holds.
     */
    @SerializedName("url_anexo_auto")
    private String url_anexo_auto;
    @SerializedName("titulo")
    private String titulo;

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Returns the id key's value as a String, so a numeric id from the JSON comes back as text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTipo_mensaje() {
        return tipo_mensaje;
    }

    public void setTipo_mensaje(String tipo_mensaje) {
        this.tipo_mensaje = tipo_mensaje;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getPersonal_id() {
        return personal_id;
    }

    public void setPersonal_id(String personal_id) {
        this.personal_id = personal_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipo_transaccion() {
        return tipo_transaccion;
    }

    public void setTipo_transaccion(String tipo_transaccion) {
        this.tipo_transaccion = tipo_transaccion;
    }

    public String getUrl_anexo_auto() {
        return url_anexo_auto;
    }

    public void setUrl_anexo_auto(String url_anexo_auto) {
        this.url_anexo_auto = url_anexo_auto;
    }
}
