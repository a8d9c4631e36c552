/*
 * Describes one period with its "fechaInicial" and "fechaFinal" dates, "capacidad", "inscritos",
 * creator id and "activo" flag, each a String that Gson binds through @SerializedName. Because
 * every value is text, comparing "capacidad" with "inscritos" needs parsing first, since text
 * order puts "9" after "30".
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class VacationsPeriodItem {
    @SerializedName("idPeriodo")
    private String idPeriodo;
    @SerializedName("fechaInicial")
    private String fechaInicial;
    @SerializedName("fechaFinal")
    private String fechaFinal;
    /**
     * The modification date is a fourth raw date string, and nothing here checks that it falls
     * between or after the other two.
     */
    @SerializedName("fechaModificacion")
    private String fechaModificacion;
    @SerializedName("capacidad")
    private String capacidad;
    @SerializedName("idCreador")
    private String idCreador;
    /**
     * The active flag is text rather than a boolean, and its accepted values are not defined here.
     */
    @SerializedName("activo")
    private String activo;
    @SerializedName("inscritos")
    private String inscritos;

    /**
     * The one-line accessors differ from the others only in layout, and all of them pass fields
     * through without checks.
     */
    public String getIdPeriodo() { return idPeriodo; }

    public void setIdPeriodo(String idPeriodo) { this.idPeriodo = idPeriodo; }

    public String getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(String fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(String fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public String getFechaModificacion() {
        return fechaModificacion;
    }

    public void setFechaModificacion(String fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }

    public String getCapacidad() {
        return capacidad;
    }

    public void setCapacidad(String capacidad) {
        this.capacidad = capacidad;
    }

    public String getIdCreador() {
        return idCreador;
    }

    public void setIdCreador(String idCreador) {
        this.idCreador = idCreador;
    }

    public String getActivo() {
        return activo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getInscritos() {
        return inscritos;
    }

    public void setInscritos(String inscritos) {
        this.inscritos = inscritos;
    }
}
