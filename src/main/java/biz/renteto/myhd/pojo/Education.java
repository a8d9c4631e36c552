/*
 * Holds a record of seventeen String fields that Gson maps from the JSON keys in each
 * @SerializedName annotation. Because the class is Serializable and every field is a String, the
 * record can also be written with Java serialization. Values stay raw text, and each accessor
 * reads or replaces one field only.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape, so adding or
 * removing a field makes instances serialized earlier unreadable.
 */
public class Education implements Serializable{

    @SerializedName("id")
    private String id;

    @SerializedName("degree")
    private String degree;

    @SerializedName("field_study")
    private String field_study;

    @SerializedName("school")
    private String school;

    /**
     * country_code, country_id and country_name are three separate strings, and nothing keeps them
     * describing the same country.
     */
    @SerializedName("country_code")
    private String country_code;

    @SerializedName("country_id")
    private String country_id;

    @SerializedName("country_name")
    private String country_name;

    @SerializedName("state_us")
    private String state_us;

    /**
     * A year held as text, so comparing or sorting needs parsing first; string order matches
     * numeric order only for values of equal length, since "2000" sorts before "999" as text.
     */
    @SerializedName("year_adquisicion")
    private String year_adquisicion;

    /**
     * document_code, file_name, nombre_documento and document_type are four unrelated fields here,
     * and each must be set on its own.
     */
    @SerializedName("document_code")
    private String document_code;

    @SerializedName("file_name")
    private String file_name;

    @SerializedName("estatus")
    private String estatus;

    @SerializedName("person_number")
    private String person_number;

    /**
     * Kept as the received text, with no date parsing.
     */
    @SerializedName("fecha_solicitud")
    private String fecha_solicitud;

    @SerializedName("nombre_documento")
    private String nombre_documento;

    @SerializedName("document_type")
    private String document_type;

    @SerializedName("created_by")
    private String created_by;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getField_study() {
        return field_study;
    }

    public void setField_study(String field_study) {
        this.field_study = field_study;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_us() {
        return state_us;
    }

    public void setState_us(String state_us) {
        this.state_us = state_us;
    }

    public String getYear_adquisicion() {
        return year_adquisicion;
    }

    public void setYear_adquisicion(String year_adquisicion) {
        this.year_adquisicion = year_adquisicion;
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

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getFecha_solicitud() {
        return fecha_solicitud;
    }

    public void setFecha_solicitud(String fecha_solicitud) {
        this.fecha_solicitud = fecha_solicitud;
    }

    public String getNombre_documento() {
        return nombre_documento;
    }

    public void setNombre_documento(String nombre_documento) {
        this.nombre_documento = nombre_documento;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    /**
     * Like every field, this is null until it is set or supplied by the JSON.
     */
    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }
}
