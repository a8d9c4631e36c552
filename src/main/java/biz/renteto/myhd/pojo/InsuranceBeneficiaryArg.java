/*
 * Holds fourteen string fields, each bound by @SerializedName to a JSON key for Gson, with one
 * plain getter and setter per field. It declares no constructor, so the implicit one creates an
 * instance with every field null, and any value never set stays null. With Gson's default
 * settings, null fields are left out of the encoded JSON. Thirteen of its keys match those in
 * InsuranceBeneficiary, so values can be copied field by field between the two classes, though
 * nothing here does that copying.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Request-side counterpart of InsuranceBeneficiary that adds a middle name.
 */
public class InsuranceBeneficiaryArg {
    @SerializedName("beneficiary_id")
    private String beneficiary_id;
    @SerializedName("person_id")
    private String person_id;
    @SerializedName("employee_number")
    private String employee_number;
    @SerializedName("ucm_document_id")
    private String ucm_document_id;
    @SerializedName("first_name")
    private String first_name;
    /**
     * middle_name has no counterpart in InsuranceBeneficiary, so a copy made from a beneficiary
     * leaves it null unless it is set separately.
     */
    @SerializedName("middle_name")
    private String middle_name;
    @SerializedName("paternal_last_name")
    private String paternal_last_name;
    @SerializedName("maternal_last_name")
    private String maternal_last_name;
    @SerializedName("relationship")
    private String relationship;
    /**
     * birth_date is passed through as text with no format check.
     */
    @SerializedName("birth_date")
    private String birth_date;
    /**
     * Being a String, percentage is written by Gson as a JSON string, not a number.
     */
    @SerializedName("percentage")
    private String percentage;
    @SerializedName("position")
    private String position;
    @SerializedName("address")
    private String address;
    @SerializedName("type_number_document")
    private String type_number_document;

    public String getBeneficiary_id() {
        return beneficiary_id;
    }

    public void setBeneficiary_id(String beneficiary_id) {
        this.beneficiary_id = beneficiary_id;
    }

    /**
     * Setters store the value unchanged, including null or empty strings.
     */
    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getEmployee_number() {
        return employee_number;
    }

    public void setEmployee_number(String employee_number) {
        this.employee_number = employee_number;
    }

    public String getUcm_document_id() {
        return ucm_document_id;
    }

    public void setUcm_document_id(String ucm_document_id) {
        this.ucm_document_id = ucm_document_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getPaternal_last_name() {
        return paternal_last_name;
    }

    public void setPaternal_last_name(String paternal_last_name) {
        this.paternal_last_name = paternal_last_name;
    }

    public String getMaternal_last_name() {
        return maternal_last_name;
    }

    public void setMaternal_last_name(String maternal_last_name) {
        this.maternal_last_name = maternal_last_name;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType_number_document() {
        return type_number_document;
    }

    public void setType_number_document(String type_number_document) {
        this.type_number_document = type_number_document;
    }
}
