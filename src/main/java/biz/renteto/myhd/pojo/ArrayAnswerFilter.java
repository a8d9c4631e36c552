/*
 * A list of AnswerFilter objects that also carries one separate AnswerFilter field, mapped by Gson
 * to the key arrayAnswer and distinct from the list's own elements.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayAnswerFilter extends ArrayList<AnswerFilter> implements Serializable{

    @SerializedName("arrayAnswer")
    private AnswerFilter arrayAnswer;

    public AnswerFilter getArrayAnswer() {
        return arrayAnswer;
    }

    public void setArrayAnswer(AnswerFilter arrayAnswer) {
        this.arrayAnswer = arrayAnswer;
    }
}
