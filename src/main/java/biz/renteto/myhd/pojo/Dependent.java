/*
 * Holds one record of twenty-one String fields that Gson fills from the JSON key named in each
 * @SerializedName annotation. Names, dates, codes and audit values all stay raw text; nothing here
 * parses or validates them or relates one field to another. Getters and setters each touch only
 * their own field, so the object has no rules about call order, and a field absent from the JSON
 * simply stays null.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Dependent {

    @SerializedName("id")
    private String id;

    /**
     * person_number and person_id come from separate keys and are stored independently; setting
     * one never updates the other.
     */
    @SerializedName("person_number")
    private String person_number;

    @SerializedName("person_id")
    private String person_id;

    /**
     * The code and its text in description_contact_type are two unlinked fields, so changing one
     * leaves the other stale unless both are set.
     */
    @SerializedName("contact_type")
    private String contact_type;

    @SerializedName("sex")
    private String sex;

    /**
     * Stored as the string received; any age or date calculation must first parse it using the
     * format the JSON supplies.
     */
    @SerializedName("date_of_birth")
    private String date_of_birth;

    @SerializedName("first_name")
    private String first_name;

    /**
     * Plural key, single String: however many middle names arrive, they are held as one value.
     */
    @SerializedName("middle_names")
    private String middle_names;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("previous_last_name")
    private String previous_last_name;

    /**
     * documento and file_name are independent strings, and neither is checked against the other.
     */
    @SerializedName("documento")
    private String documento;

    @SerializedName("file_name")
    private String file_name;

    @SerializedName("effective_end_date")
    private String effective_end_date;

    /**
     * The creation and last-update pairs are plain audit strings; no setter here stamps them
     * automatically, so they change only when set explicitly.
     */
    @SerializedName("creation_date")
    private String creation_date;

    @SerializedName("created_by")
    private String created_by;

    @SerializedName("last_update_date")
    private String last_update_date;

    @SerializedName("last_update_by")
    private String last_update_by;

    @SerializedName("entorno")
    private String entorno;

    @SerializedName("description_contact_type")
    private String description_contact_type;

    @SerializedName("legislation_code")
    private String legislation_code;

    /**
     * The last of the mapped keys; as with every field, the Java name can change freely but the
     * annotation string must match the JSON.
     */
    @SerializedName("source_system_id")
    private String source_system_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_names() {
        return middle_names;
    }

    public void setMiddle_names(String middle_names) {
        this.middle_names = middle_names;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPrevious_last_name() {
        return previous_last_name;
    }

    public void setPrevious_last_name(String previous_last_name) {
        this.previous_last_name = previous_last_name;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getEffective_end_date() {
        return effective_end_date;
    }

    public void setEffective_end_date(String effective_end_date) {
        this.effective_end_date = effective_end_date;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getLast_update_date() {
        return last_update_date;
    }

    public void setLast_update_date(String last_update_date) {
        this.last_update_date = last_update_date;
    }

    public String getLast_update_by() {
        return last_update_by;
    }

    public void setLast_update_by(String last_update_by) {
        this.last_update_by = last_update_by;
    }

    public String getEntorno() {
        return entorno;
    }

    public void setEntorno(String entorno) {
        this.entorno = entorno;
    }

    /**
     * These accessors come before those of description_contact_type, the reverse of the field
     * order; Gson maps by annotation, so this order has no effect.
     */
    public String getLegislation_code() {
        return legislation_code;
    }

    public void setLegislation_code(String legislation_code) {
        this.legislation_code = legislation_code;
    }

    public String getDescription_contact_type() {
        return description_contact_type;
    }

    public void setDescription_contact_type(String description_contact_type) {
        this.description_contact_type = description_contact_type;
    }

    public String getSource_system_id() {
        return source_system_id;
    }

    public void setSource_system_id(String source_system_id) {
        this.source_system_id = source_system_id;
    }
}
