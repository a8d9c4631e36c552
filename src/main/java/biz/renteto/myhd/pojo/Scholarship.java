/*
 * Models one scholarship record as Gson reads it: thirteen String fields, each tied to a JSON key
 * by @SerializedName, with plain getters and setters over public fields. No field is parsed or
 * checked, so dates, status and year arrive exactly as the server text and any conversion is up to
 * callers.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Scholarship {

    @SerializedName("id")
    public String id;
    @SerializedName("nom_contenido")
    public String nom_contenido;
    @SerializedName("codigo")
    public String codigo;
    @SerializedName("especializacion")
    public String especializacion;
    @SerializedName("universidad")
    public String universidad;
    /**
     * The date is held as raw text, not as a date type. Its format is whatever the JSON carries,
     * so parsing must happen where the value is used.
     */
    @SerializedName("fecha_adquisicion")
    public String fecha_adquisicion;
    /**
     * document_code and file_name are separate keys, and nothing here links them or checks that
     * either is present.
     */
    @SerializedName("document_code")
    public String document_code;
    @SerializedName("file_name")
    public String file_name;
    /**
     * Status stays an untyped String, and this class defines no set of allowed values.
     */
    @SerializedName("estatus")
    public String estatus;
    @SerializedName("person_number")
    public String person_number;
    @SerializedName("fecha_solicitud")
    public String fecha_solicitud;
    @SerializedName("comentario")
    public String comentario;
    /**
     * Year is also a String, so sorting records by it compares text, and text order puts "10"
     * before "9".
     */
    @SerializedName("year")
    public String year;

    /**
     * The setters and getters only pass values through, with no null check or format check.
     */
    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }
    public String getCodigo() {
        return codigo;
    }
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    public String getNom_contenido() {
        return nom_contenido;
    }
    public void setNom_contenido(String nom_contenido) {
        this.nom_contenido = nom_contenido;
    }
    public String getEspecializacion() {
        return especializacion;
    }
    public void setEspecializacion(String especializacion) {
        this.especializacion = especializacion;
    }
    public String getUniversidad() {
        return universidad;
    }
    public void setUniversidad(String universidad) {
        this.universidad = universidad;
    }
    public String getFecha_adquisicion() {
        return fecha_adquisicion;
    }
    public void setFecha_adquisicion(String fecha_adquisicion) {
        this.fecha_adquisicion = fecha_adquisicion;
    }
    public String getDocument_code() {
        return document_code;
    }
    public void setDocument_code(String document_code) {
        this.document_code = document_code;
    }
    public String getFile_name() {
        return file_name;
    }
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
    public String getEstatus() {
        return estatus;
    }
    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }
    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }
    public String getPerson_number() {
        return person_number;
    }
    public String getFecha_solicitud() {
        return fecha_solicitud;
    }
    public void setFecha_solicitud(String fecha_solicitud) {
        this.fecha_solicitud = fecha_solicitud;
    }
    public String getComentario() {
        return comentario;
    }
    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
    public String getYear() {
        return year;
    }
    public void setYear(String year) {
        this.year = year;
    }

}
