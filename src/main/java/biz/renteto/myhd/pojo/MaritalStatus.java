/*
 * Holds thirteen string fields bound by @SerializedName to JSON keys, with one plain getter and
 * setter each, so Gson can encode and decode the record unchanged. With only the implicit
 * constructor, every field starts null and stays so until it is set or decoded. No value is
 * validated, so dates, codes and identifiers keep the exact text they were given.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class MaritalStatus {
    @SerializedName("person_number")
    private String person_number;
    @SerializedName("marital_status")
    private String marital_status;
    /**
     * marital_status_date and the two effective dates are independent strings, and nothing here
     * checks that start precedes end or that either holds a date.
     */
    @SerializedName("marital_status_date")
    private String marital_status_date;
    @SerializedName("person_legislative_id")
    private String person_legislative_id;
    @SerializedName("legislation_code")
    private String legislation_code;
    @SerializedName("effective_end_date")
    private String effective_end_date;
    @SerializedName("effective_start_date")
    private String effective_start_date;
    @SerializedName("created_by")
    private String created_by;
    /**
     * entorno is stored verbatim, with no fixed set of values enforced.
     */
    @SerializedName("entorno")
    private String entorno;
    /**
     * document_type and file_name are plain text fields, and no file is read or written through
     * this class.
     */
    @SerializedName("document_type")
    private String document_type;
    @SerializedName("file_name")
    private String file_name;
    /**
     * dependiente is held as a String, so Gson reads a JSON boolean or number under this key as
     * its text form.
     */
    @SerializedName("dependiente")
    private String dependiente;
    /**
     * person_id sits beside person_number as a separate field, and setting one does not fill the
     * other.
     */
    @SerializedName("person_id")
    private String person_id;

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getMarital_status_date() {
        return marital_status_date;
    }

    public void setMarital_status_date(String marital_status_date) {
        this.marital_status_date = marital_status_date;
    }

    public String getPerson_legislative_id() {
        return person_legislative_id;
    }

    public void setPerson_legislative_id(String person_legislative_id) {
        this.person_legislative_id = person_legislative_id;
    }

    public String getLegislation_code() {
        return legislation_code;
    }

    public void setLegislation_code(String legislation_code) {
        this.legislation_code = legislation_code;
    }

    public String getEffective_end_date() {
        return effective_end_date;
    }

    public void setEffective_end_date(String effective_end_date) {
        this.effective_end_date = effective_end_date;
    }

    public String getEffective_start_date() {
        return effective_start_date;
    }

    public void setEffective_start_date(String effective_start_date) {
        this.effective_start_date = effective_start_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setEntorno(String entorno) {
        this.entorno = entorno;
    }

    public String getEntorno() {
        return entorno;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getDependiente() {
        return dependiente;
    }

    public void setDependiente(String dependiente) {
        this.dependiente = dependiente;
    }
}
