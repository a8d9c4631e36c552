/*
 * Shows one Flex request in detail. The caller passes a JSON array string as "json" and an index
 * string as "position", and onCreate picks that element and fills four text views with its dates,
 * reason, status and cancel reason.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexLocationSubMenuDetail extends BaseActivity {
    private TextView dates;
    private TextView reason;
    private TextView status;
    private TextView statusReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        dates = (TextView) findViewById(R.id.FLSDstartEnd);
        reason =(TextView) findViewById(R.id.FLSDreason);
        status =(TextView) findViewById(R.id.FLSDstatus);
        statusReason = (TextView) findViewById(R.id.FLSDstatusReason);



        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_flex_sub_menu_detail));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        getSupportActionBar().setTitle("");

        Intent intent = getIntent();

        // position must be a decimal index inside the array; it is parsed twice below and gives
        // the same element both times.
        String detail = intent.getStringExtra("position");

        Log.d("FROM_JSON", intent.getStringExtra("json"));


        try {
            JSONArray jsonArray = new JSONArray(intent.getStringExtra("json"));
            JSONObject jsonObject = jsonArray.getJSONObject(Integer.parseInt(detail));
            Log.d("JSONObject", jsonObject.toString());
            Log.d("FROM_JSON", jsonArray.get(Integer.parseInt(detail)).toString());

            dates.setText(getResources().getString(R.string.start) + ": " + jsonObject.get("start_date")+" "+
                    getResources().getString(R.string.end)+": " + jsonObject.get("end_date"));
            reason.setText(getResources().getString(R.string.reason) + ": "+ jsonObject.get("reason"));

            // status_text must be a JSON string for the cast; it is always drawn in the same red.
            status.setText((String) jsonObject.get("status_text"));
            status.setTextColor(Color.rgb(227,65,65));

            // isNull is true both for a missing key and for a JSON null, and either case hides the
            // row instead of showing empty text.
            if (!jsonObject.isNull("cancel_reason")){
                statusReason.setText((String) jsonObject.get("cancel_reason"));
            }else{
                statusReason.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            // A missing field or an out-of-range index is only logged, and the views keep whatever
            // they held before.
            e.printStackTrace();
        }
    }
}
