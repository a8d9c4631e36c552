/*
 * Gson model of a reply that holds only a token string.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Answer {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
