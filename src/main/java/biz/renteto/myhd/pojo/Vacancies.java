/*
 * Describes one vacancy as Gson decodes it: nineteen private fields bound to JSON keys, one Short
 * and eighteen Strings, with plain accessors. It implements Serializable so a vacancy can be
 * written with Java serialization. Dates, flags and ids are all kept as text, leaving parsing and
 * interpretation to callers.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vacancies implements Serializable {

    /**
     * This is the only numeric field. As a boxed Short it is null when the key is missing, and
     * unboxing that null in a caller throws NullPointerException.
     */
    @SerializedName("aplica_request")
    private Short aplica_request;
    @SerializedName("comments")
    private String comments;
    @SerializedName("country_code")
    private String country_code;
    @SerializedName("desc_location")
    private String desc_location;
    /**
     * The three date fields stay raw Strings. Comparing them as text orders them correctly only
     * when the server sends a fixed-width format with the most significant part first.
     */
    @SerializedName("fecha_fin")
    private String fecha_fin;
    @SerializedName("fecha_publicacion")
    private String fecha_publicacion;
    @SerializedName("fecha_registro")
    private String fecha_registro;
    /**
     * location, location_id and desc_location are separate keys, and nothing here keeps the three
     * consistent.
     */
    @SerializedName("location")
    private String location;
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("person_type")
    private String person_type;
    /**
     * requisition_number here and requisition_id further down map to different JSON keys and
     * fields, so setting one leaves the other untouched.
     */
    @SerializedName("requisition_number")
    private String requisition_number;
    @SerializedName("tipo_contrato")
    private String tipo_contrato;
    @SerializedName("title")
    private String title;
    @SerializedName("interna_description")
    private String interna_description;
    /**
     * A flag carried as a String rather than a boolean, and this class does not say which text
     * values count as set.
     */
    @SerializedName("is_bid")
    private String is_bid;

    public Short getAplica_request() {
        return aplica_request;
    }

    public void setAplica_request(Short aplica_request) {
        this.aplica_request = aplica_request;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getDesc_location() {
        return desc_location;
    }

    public void setDesc_location(String desc_location) {
        this.desc_location = desc_location;
    }

    public String getFecha_fin() {
        return fecha_fin;
    }

    public void setFecha_fin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }

    public String getFecha_publicacion() {
        return fecha_publicacion;
    }

    public void setFecha_publicacion(String fecha_publicacion) {
        this.fecha_publicacion = fecha_publicacion;
    }

    public String getFecha_registro() {
        return fecha_registro;
    }

    public void setFecha_registro(String fecha_registro) {
        this.fecha_registro = fecha_registro;
    }

    public String getInterna_description() {
        return interna_description;
    }

    public void setInterna_description(String interna_description) {
        this.interna_description = interna_description;
    }

    public String getIs_bid() {
        return is_bid;
    }

    public void setIs_bid(String is_bid) {
        this.is_bid = is_bid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getPerson_type() {
        return person_type;
    }

    public void setPerson_type(String person_type) {
        this.person_type = person_type;
    }

    public String getRequisition_number() {
        return requisition_number;
    }

    public void setRequisition_number(String requisition_number) {
        this.requisition_number = requisition_number;
    }

    public String getTipo_contrato() {
        return tipo_contrato;
    }

    public void setTipo_contrato(String tipo_contrato) {
        this.tipo_contrato = tipo_contrato;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequisitionId() {
        return requisitionId;
    }

    public void setRequisitionId(String requisitionId) {
        this.requisitionId = requisitionId;
    }

    @SerializedName("requisition_id")
    private String requisitionId;
    public String getSbu() {
        return sbu;
    }

    public void setSbu(String sbu) {
        this.sbu = sbu;
    }

    @SerializedName("sbu")
    private String sbu;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @SerializedName("department")
    private String department;

    public String getEmailReclutador() {
        return emailReclutador;
    }

    public void setEmailReclutador(String emailReclutador) {
        this.emailReclutador = emailReclutador;
    }

    /**
     * The JSON key "email_reclutador" maps to a camel-case field, unlike the snake_case fields
     * above, so the Java name is no guide to the key.
     */
    @SerializedName("email_reclutador")
    private String emailReclutador;
}
