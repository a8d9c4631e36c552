/*
 * Holds one address record that Gson fills from JSON or writes back to it, each @SerializedName
 * key mapping to the field below it. Every field is a String, so dates, ids and codes pass through
 * as raw text with no parsing or checking. The getters and setters only read or replace one field
 * each, so nothing depends on the order of calls.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Address_New {

    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without changing the
     * wire format; a key absent from the JSON leaves its field null.
     */
    @SerializedName("id")
    private String id;

    /**
     * Kept as text exactly as received; any date format check or conversion has to happen where
     * the value is used.
     */
    @SerializedName("start_date")
    private String start_date;

    @SerializedName("person_number")
    private String person_number;

    @SerializedName("number_and_street")
    private String number_and_street;

    @SerializedName("county")
    private String county;

    @SerializedName("country")
    private String country;

    @SerializedName("postal_code")
    private String postal_code;

    /**
     * Stored beside county and country as an independent value; nothing here checks that these
     * fields agree with each other.
     */
    @SerializedName("state_us")
    private String state_us;

    @SerializedName("address_type")
    private String address_type;

    /**
     * Separate from id above: Gson fills each from its own key, and neither setter touches the
     * other field.
     */
    @SerializedName("address_id")
    private String address_id;

    @SerializedName("person_addr_usage_id")
    private String person_addr_usage_id;

    @SerializedName("town_or_city")
    private String town_or_city;

    /**
     * The start and end dates are two unrelated strings here, so no order between them is
     * enforced.
     */
    @SerializedName("effective_start_date")
    private String effective_start_date;

    @SerializedName("effective_end_date")
    private String effective_end_date;

    @SerializedName("document_code")
    private String document_code;

    @SerializedName("legislation_code")
    private String legislation_code;

    /**
     * The status arrives as an uninterpreted string; comparing it against expected values is left
     * to the caller.
     */
    @SerializedName("estatus")
    private String estatus;

    @SerializedName("process_id")
    private String process_id;

    /**
     * Like the other fields, this is null after deserialisation when the JSON lacks the key, so
     * callers reading it should allow for null.
     */
    @SerializedName("created_by")
    private String created_by;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getNumber_and_street() {
        return number_and_street;

    }

    public void setNumber_and_street(String number_and_street) {
        this.number_and_street = number_and_street;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getState_us() {
        return state_us;
    }

    public void setState_us(String state_us) {
        this.state_us = state_us;
    }

    public String getAddress_type() {
        return address_type;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getPerson_addr_usage_id() {
        return person_addr_usage_id;
    }

    public void setPerson_addr_usage_id(String person_addr_usage_id) {
        this.person_addr_usage_id = person_addr_usage_id;
    }

    public String getTown_or_city() {
        return town_or_city;
    }

    public void setTown_or_city(String town_or_city) {
        this.town_or_city = town_or_city;
    }

    public String getEffective_start_date() {
        return effective_start_date;
    }

    public void setEffective_start_date(String effective_start_date) {
        this.effective_start_date = effective_start_date;
    }

    public String getEffective_end_date() {
        return effective_end_date;
    }

    public void setEffective_end_date(String effective_end_date) {
        this.effective_end_date = effective_end_date;
    }

    public String getDocument_code() {
        return document_code;
    }

    public void setDocument_code(String document_code) {
        this.document_code = document_code;
    }

    public String getLegislation_code() {
        return legislation_code;
    }

    public void setLegislation_code(String legislation_code) {
        this.legislation_code = legislation_code;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getProcess_id() {
        return process_id;
    }

    public void setProcess_id(String process_id) {
        this.process_id = process_id;
    }


    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }
}
