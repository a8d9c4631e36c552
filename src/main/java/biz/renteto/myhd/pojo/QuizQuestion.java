/*
 * Gson model of a survey; both fields are public, so callers can read or replace them without
 * getters.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class QuizQuestion {
    @SerializedName("id")
    public String id;

    /** The assigned survey's questions. */
    @SerializedName("encuesta_admin_pregunta_list")
    public QuizQuestionItem[] encuesta_admin_pregunta_list;

    public String getId() {
        return id;
    }
}
