/*
 * Gson model of a question: its id and its pregunta text, both null when their keys are absent.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Question {
    @SerializedName("id")
    private String id;

    @SerializedName("pregunta")
    private String pregunta;

    public String getId() {
        return id;
    }

    public String getPregunta() {
        return pregunta;
    }
}
