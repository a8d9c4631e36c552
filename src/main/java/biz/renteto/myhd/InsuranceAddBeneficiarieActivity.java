/*
 * Collects one beneficiary's details from nine text fields and hands them back to the activity
 * that started it, as an Intent result. Tapping save checks that eight of the fields hold
 * non-blank text. It then copies the trimmed values into an InsuranceBeneficiaryArg, reads them
 * back out as string extras, sets RESULT_OK and closes. The Up arrow closes the screen without
 * setting a result.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.InsuranceBeneficiaryArg;

/**
 * Form for one life-insurance beneficiary. Save returns it to InsuranceActivity (request code 90)
 * as the String extras firstLastName, secondLastName, firstName, middleName, percentaje,
 * relationship, position, address and typeNumberDocument; every field but the middle name is needed.
 */
public class InsuranceAddBeneficiarieActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate. The save listener reads them later, so they must be set before any
     * click can arrive.
     */
    private EditText firstLastName, secondLastName, firstName, middleName, percentaje, relationship, position, address, typeNumberDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_add_beneficiarie);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.insurance_add_title);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // before with the layout's toolbar. The Up arrow enabled here is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstLastName = (EditText) findViewById(R.id.et_insurance_add_first_last_name);
        secondLastName = (EditText) findViewById(R.id.et_insurance_add_second_last_name);
        firstName = (EditText) findViewById(R.id.et_insurance_add_first_name);
        middleName = (EditText) findViewById(R.id.et_insurance_add_middle_name);
        percentaje = (EditText) findViewById(R.id.et_insurance_add_percentaje);
        relationship = (EditText) findViewById(R.id.et_insurance_add_relationship);
        position = (EditText) findViewById(R.id.et_insurance_add_position);
        address = (EditText) findViewById(R.id.et_insurance_add_address);
        typeNumberDocument = (EditText) findViewById(R.id.et_insurance_add_type_number_document);

        Button save = (Button) findViewById(R.id.btn_insurance_add_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field except middleName, so a blank middle name is allowed and goes back
                // as an empty string.
                EditText[] required = {firstLastName, secondLastName, firstName, percentaje, relationship, position, address, typeNumberDocument};
                for (EditText field : required) {
                    // Trimming first means a field of only spaces counts as empty. The loop
                    // returns at the first empty field, so one toast shows however many are blank,
                    // and nothing is returned to the caller.
                    if (field.getText().toString().trim().isEmpty()) {
                        Toast.makeText(InsuranceAddBeneficiarieActivity.this, R.string.insurance_dialog_data_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The object only carries the trimmed values on their way into the extras; the
                // caller receives plain strings, not the object.
                InsuranceBeneficiaryArg beneficiary = new InsuranceBeneficiaryArg();
                beneficiary.setPaternal_last_name(firstLastName.getText().toString().trim());
                beneficiary.setMaternal_last_name(secondLastName.getText().toString().trim());
                beneficiary.setFirst_name(firstName.getText().toString().trim());
                beneficiary.setMiddle_name(middleName.getText().toString().trim());
                beneficiary.setPercentage(percentaje.getText().toString().trim());
                beneficiary.setRelationship(relationship.getText().toString().trim());
                beneficiary.setPosition(position.getText().toString().trim());
                beneficiary.setAddress(address.getText().toString().trim());
                beneficiary.setType_number_document(typeNumberDocument.getText().toString().trim());

                // The extra keys are what the caller reads, so they keep their exact spelling,
                // including percentaje. The percentage goes as the trimmed text exactly as typed.
                Intent result = new Intent();
                result.putExtra("firstLastName", beneficiary.getPaternal_last_name());
                result.putExtra("secondLastName", beneficiary.getMaternal_last_name());
                result.putExtra("firstName", beneficiary.getFirst_name());
                result.putExtra("middleName", beneficiary.getMiddle_name());
                result.putExtra("percentaje", beneficiary.getPercentage());
                result.putExtra("relationship", beneficiary.getRelationship());
                result.putExtra("position", beneficiary.getPosition());
                result.putExtra("address", beneficiary.getAddress());
                result.putExtra("typeNumberDocument", beneficiary.getType_number_document());
                // setResult must come before finish, so that the starting activity receives
                // RESULT_OK together with these extras.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the Up arrow sets no result, so the caller gets RESULT_CANCELED with no data.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
