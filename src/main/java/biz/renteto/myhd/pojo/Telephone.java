/*
 * Holds a "pais" value, the "phone_cel" and "phone_home" numbers and their separate area codes,
 * each a private String that Gson binds through @SerializedName. The fields are declared after
 * their accessors, but Gson binds by the annotation, so declaration order has no effect on
 * decoding.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Telephone {

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    @SerializedName("pais")
    private String pais;

    public String getPhone_cel() {
        return phone_cel;
    }

    public void setPhone_cel(String phone_cel) {
        this.phone_cel = phone_cel;
    }

    @SerializedName("phone_cel")
    private String phone_cel;


    public String getPhone_home() {
        return phone_home;
    }

    public void setPhone_home(String phone_home) {
        this.phone_home = phone_home;
    }

    /**
     * The blank line does not detach this annotation, which still applies to phone_home below.
     */
    @SerializedName("phone_home")

    private String phone_home;

    public String getArea_code_home() {
        return area_code_home;
    }

    public void setArea_code_home(String area_code_home) {
        this.area_code_home = area_code_home;
    }

    /**
     * Area codes are kept apart from the numbers, and nothing here combines them.
     */
    public String getArea_code_cel() {
        return area_code_cel;
    }

    public void setArea_code_cel(String area_code_cel) {
        this.area_code_cel = area_code_cel;
    }

    @SerializedName("area_code_home")
    private String area_code_home;

    @SerializedName("area_code_cel")
    private String area_code_cel;
}
