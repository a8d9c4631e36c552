/*
 * Describes one quiz question as Gson decodes it: four String fields plus a nested array of
 * QuizQuestionItemMultiple options under "encuesta_opciones_pregunta_list". The fields are public
 * and the accessors only pass them through, so both routes read and write the same state.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class QuizQuestionItem {

    @SerializedName("id")
    public String id;
    @SerializedName("titulo_pregunta")
    public String titulo_pregunta;
    /**
     * Kept as raw text, and nothing here gives its values a meaning, so any branching on it
     * happens in callers.
     */
    @SerializedName("tipo_pregunta")
    public String tipo_pregunta;
    @SerializedName("id_encuesta_admin")
    public String id_encuesta_admin;
    /**
     * Null when the key is missing from the JSON and empty when the server sends [], so code that
     * iterates it must handle both cases.
     */
    @SerializedName("encuesta_opciones_pregunta_list")
    public QuizQuestionItemMultiple[] encuesta_opciones_pregunta_list;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitulo_pregunta() {
        return titulo_pregunta;
    }
    public void setTitulo_pregunta(String titulo_pregunta) {
        this.titulo_pregunta = titulo_pregunta;
    }
    public String getTipo_pregunta() {
        return tipo_pregunta;
    }
    public void setTipo_pregunta(String tipo_pregunta) {
        this.tipo_pregunta = tipo_pregunta;
    }
    public String getId_encuesta_admin() {
        return id_encuesta_admin;
    }
    public void setId_encuesta_admin(String id_encuesta_admin) {
        this.id_encuesta_admin = id_encuesta_admin;
    }
    /**
     * Returns the array itself, not a copy, so changes made through it also change this item.
     */
    public QuizQuestionItemMultiple[] getEncuesta_opciones_pregunta_list() {
        return encuesta_opciones_pregunta_list;
    }
    public void setEncuesta_opciones_pregunta_list(QuizQuestionItemMultiple[] encuesta_opciones_pregunta_list) {
        this.encuesta_opciones_pregunta_list = encuesta_opciones_pregunta_list;
    }

}
