/*
 * Wraps a single public token string that Gson maps to the token key.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class LoginVacations {

    @SerializedName("token")
    public String token;

    public LoginVacations(String token) {
        this.token = token;
    }
}
