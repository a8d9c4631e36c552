/*
 * Holds one record of twelve String fields that Gson maps from the keys in each @SerializedName
 * annotation, with plain accessors that each touch one field.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class EmergencyContact {

    @SerializedName("id")
    private String id;

    @SerializedName("person_number")
    private String person_number;

    /**
     * contact_type and des_contact_type are set separately, so nothing keeps the description in
     * step with the code.
     */
    @SerializedName("contact_type")
    private String contact_type;

    @SerializedName("des_contact_type")
    private String des_contact_type;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    /**
     * The field and its accessors are spelled countr_code_number, while the JSON key is
     * country_code_number; the annotation bridges the two, so callers use the field's spelling.
     */
    @SerializedName("country_code_number")
    private String countr_code_number;

    /**
     * The phone number is split over three independent strings; building a full number means
     * joining countr_code_number, area_code and phone, and any of them may be null.
     */
    @SerializedName("area_code")
    private String area_code;

    @SerializedName("phone")
    private String phone;

    @SerializedName("source_system_id")
    private String source_system_id;

    /**
     * Text, not a number: sorting contacts by it as strings puts "10" before "2", so parse it
     * first to get numeric order.
     */
    @SerializedName("priority")
    private String priority;

    /**
     * Separate from id: Gson fills each from its own key, and neither setter changes the other.
     */
    @SerializedName("id_old")
    private String id_old;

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

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getDes_contact_type() {
        return des_contact_type;
    }

    public void setDes_contact_type(String des_contact_type) {
        this.des_contact_type = des_contact_type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCountr_code_number() {
        return countr_code_number;
    }

    public void setCountr_code_number(String countr_code_number) {
        this.countr_code_number = countr_code_number;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSource_system_id() {
        return source_system_id;
    }

    public void setSource_system_id(String source_system_id) {
        this.source_system_id = source_system_id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getId_old() {
        return id_old;
    }

    public void setId_old(String id_old) {
        this.id_old = id_old;
    }
}
