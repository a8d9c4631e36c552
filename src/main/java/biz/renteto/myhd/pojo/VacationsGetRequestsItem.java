/*
 * Gson model of one vacation request as the backend lists it: idSolicitud, solicitante,
 * fechaInicial, fechaFinal, dias, comentarios, fechaCreacion, fechaEnterado and status. All of
 * them are kept as the unparsed strings the JSON sends.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class VacationsGetRequestsItem {
    @SerializedName("idSolicitud")
    private String idSolicitud;

    @SerializedName("solicitante")
    private String solicitante;

    @SerializedName("fechaInicial")
    private String fechaInicial;

    @SerializedName("fechaFinal")
    private String fechaFinal;

    @SerializedName("dias")
    private String dias;

    @SerializedName("comentarios")
    private String comentarios;

    @SerializedName("fechaCreacion")
    private String fechaCreacion;

    @SerializedName("fechaEnterado")
    private String fechaEnterado;

    @SerializedName("status")
    private String status;

    public String getIdSolicitud() {
        return idSolicitud;
    }

    public String getSolicitante() {
        return solicitante;
    }

    public String getFechaInicial() {
        return fechaInicial;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public String getDias() {
        return dias;
    }

    public String getComentarios() {
        return comentarios;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public String getFechaEnterado() {
        return fechaEnterado;
    }

    /**
     * This is the only setter, so fechaEnterado is the one value a caller can change on a parsed
     * item; the change stays in this object unless the caller sends it on.
     */
    public void setFechaEnterado(String fechaEnterado) {
        this.fechaEnterado = fechaEnterado;
    }

    public String getStatus() {
        return status;
    }
}
