/*
 * Gson model of a postal address with three address lines, piso, postal code, country, region2,
 * region3 and a person_number. Gson fills each field only from the JSON key of the same name, and
 * no field has a setter, so a parsed address cannot be changed; any key missing from the reply
 * leaves its getter returning null.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Address {
    @SerializedName("address_line1")
    private String address_line1;

    @SerializedName("address_line2")
    private String address_line2;

    @SerializedName("address_line3")
    private String address_line3;

    @SerializedName("piso")
    private String piso;

    @SerializedName("postal_code")
    private String postal_code;

    @SerializedName("country")
    private String country;

    @SerializedName("region2")
    private String region2;

    @SerializedName("region3")
    private String region3;

    @SerializedName("person_number")
    private String person_number;

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getAddress_line3() {
        return address_line3;
    }

    public String getPiso() {
        return piso;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion2() {
        return region2;
    }

    public String getRegion3() {
        return region3;
    }

    public String getPerson_number() {
        return person_number;
    }
}
