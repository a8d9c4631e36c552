/*
 * Carries one employee's record as decoded by Gson, with each field taking the JSON value whose
 * key its @SerializedName gives. The getters and setters read and write those fields directly,
 * with no checks or conversion. Every value is a String except atributos_extras, which Gson fills
 * as a nested AttributesExtras object. Keys absent from the JSON leave their fields null, so
 * callers must handle null from any getter.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so an Employee can go through Java serialization. The atributos_extras
 * field is serialized along with it, which works only when its AttributesExtras value is itself
 * Serializable or null.
 */
public class Employee implements Serializable {
    @SerializedName("middle_name")
    private String middle_name;
    @SerializedName("suffix")
    private String suffix;
    @SerializedName("aplicacion")
    private String aplicacion;
    @SerializedName("compania")
    private String compania;
    /**
     * The date of birth is kept as the raw JSON string; no date format is checked or parsed here.
     */
    @SerializedName("date_of_birth")
    private String date_of_birth;
    @SerializedName("e_mail")
    private String e_mail;
    @SerializedName("entorno")
    private String entorno;
    /**
     * foto and fotobase64 are independent fields mapped from separate keys, so setting one never
     * updates the other.
     */
    @SerializedName("foto")
    private String foto;
    @SerializedName("id_perfil")
    private String id_perfil;
    @SerializedName("id_quiosco")
    private String id_quiosco;
    @SerializedName("id_registro_log")
    private String id_registro_log;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("location")
    private String location;
    @SerializedName("n_empleado")
    private String n_empleado;
    @SerializedName("password")
    private String password;
    @SerializedName("person_id")
    private String person_id;
    @SerializedName("quiosco_light")
    private String quiosco_light;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("fotobase64")
    private String fotobase64;
    /**
     * Holds a nested JSON object rather than a string, so Gson fails to decode a plain scalar
     * value found under this key.
     */
    @SerializedName("atributos_extras")
    private AttributesExtras atributos_extras;
    /**
     * The JSON key is plural while the field and its accessors use the singular activo_vacation,
     * so the mapping depends on this annotation, not on the field name.
     */
    @SerializedName("activo_vacations")
    private String activo_vacation;

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getAplicacion() {
        return aplicacion;
    }

    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }

    public String getCompania() {
        return compania;
    }

    public void setCompania(String compania) {
        this.compania = compania;
    }

    /**
     * Stores whatever text it gets, so an empty or badly formed date is accepted unchanged.
     */
    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getE_mail() {
        return e_mail;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    public String getEntorno() {
        return entorno;
    }

    public void setEntorno(String entorno) {
        this.entorno = entorno;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getId_perfil() {
        return id_perfil;
    }

    public void setId_perfil(String id_perfil) {
        this.id_perfil = id_perfil;
    }

    public String getId_quiosco() {
        return id_quiosco;
    }

    public void setId_quiosco(String id_quiosco) {
        this.id_quiosco = id_quiosco;
    }

    public String getId_registro_log() {
        return id_registro_log;
    }

    public void setId_registro_log(String id_registro_log) {
        this.id_registro_log = id_registro_log;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getN_empleado() {
        return n_empleado;
    }

    public void setN_empleado(String n_empleado) {
        this.n_empleado = n_empleado;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getQuiosco_light() {
        return quiosco_light;
    }

    public void setQuiosco_light(String quiosco_light) {
        this.quiosco_light = quiosco_light;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFotobase64() {
        return fotobase64;
    }

    public void setFotobase64(String fotobase64) {
        this.fotobase64 = fotobase64;
    }

    /**
     * Returns the stored AttributesExtras reference itself, so changes made through it show up in
     * this Employee.
     */
    public AttributesExtras getAtributos_extras() {
        return atributos_extras;
    }

    /**
     * Stores the given reference as is; passing null clears the nested attributes.
     */
    public void setAtributos_extras(AttributesExtras atributos_extras) {
        this.atributos_extras = atributos_extras;
    }

    public String getActivo_vacation() {
        return activo_vacation;
    }

    public void setActivo_vacation(String activo_vacation) {
        this.activo_vacation = activo_vacation;
    }
}
