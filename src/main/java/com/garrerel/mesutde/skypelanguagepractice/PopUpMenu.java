/*
 * Collects a new partner's Skype ID and seven spinner choices, checks them, and passes them to
 * backgroundTaskRegister with the method "register" before closing. save_user reads every input
 * into the fields and rejects any blank value. It then rejects IDs containing a space or one of
 * the Turkish letters that TurkceHarcKontrol lists. Closing returns to MainActivity, whose
 * onActivityResult reloads the list for this screen's request code whether or not the save ran.
 * BackgroundTask fetches params[0] with Jsoup behind a progress dialog and discards the reply.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.jsoup.Jsoup;

public class PopUpMenu extends AppCompatActivity {

    String SkypeID, age, gender, country, nlanguage, planguage, level, goal;
    EditText etUsernameAdd;
    ProgressDialog pd;
    ProgressBar pb;
    SearchableSpinner spinnerAddgender, spinnerAddCountry, spinnerAddNativeLanguage, spinnerAddPractice, spinnerAddAge, spinnerAddLevel, spinnerAddGoal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_menu);

        spinnerAddgender = findViewById(R.id.addSpinnerGender);

        spinnerAddCountry = findViewById(R.id.addSpinnerCountry);


        spinnerAddNativeLanguage = findViewById(R.id.addSpinnerLanguage);


        spinnerAddAge = findViewById(R.id.addSpinnerAge);


        spinnerAddPractice = findViewById(R.id.addSpinnerPractice);


        spinnerAddLevel = findViewById(R.id.addSpinnerLevel);


        spinnerAddGoal = findViewById(R.id.addSpinnerGoal);
        etUsernameAdd = findViewById(R.id.etName);

    }

    public void cancel(View view) {
        finish();
    }
    // false if the text contains spaces or Turkish-specific letters
    public boolean TurkceHarcKontrol(final String metin){
        // Scans every character; a match sets kontrol to false and nothing sets it back, so e.g.
        // "ali veli" fails on the space while an empty string passes. Only the listed characters
        // count, so 'Ğ', 'Ü', 'Ö' and 'Ş' pass.
        Boolean kontrol=true;
        for (int harfSay=0; harfSay<metin.length();harfSay++){
            switch (metin.charAt(harfSay)){
                case 'ğ':
                    kontrol=false;
                    break;
                case 'ü':
                    kontrol=false;
                    break;
                case 'ö':
                    kontrol=false;
                    break;
                case 'ı':
                    kontrol=false;
                    break;
                case 'Ç':
                    kontrol=false;
                    break;
                case 'ç':
                    kontrol=false;
                    break;
                case 'ş':
                    kontrol=false;
                    break;
                case 'İ':
                    kontrol=false;
                    break;
                case ' ':
                    kontrol=false;
                    break;
            }

        }
        return kontrol;
    }

    public void save_user(View view) {
        // Each spinner must have a selected item, because getSelectedItem() returns null otherwise
        // and toString() would throw.
        SkypeID = etUsernameAdd.getText().toString().trim();
        gender = spinnerAddgender.getSelectedItem().toString().trim();
        country = spinnerAddCountry.getSelectedItem().toString().trim();
        nlanguage = spinnerAddNativeLanguage.getSelectedItem().toString().trim();
        planguage = spinnerAddPractice.getSelectedItem().toString().trim();
        age = spinnerAddAge.getSelectedItem().toString().trim();
        level = spinnerAddLevel.getSelectedItem().toString().trim();
        goal = spinnerAddGoal.getSelectedItem().toString().trim();

        // matches("") is true only for an empty string, so a value of only spaces counts as blank
        // after trim().
        if (etUsernameAdd.getText().toString().trim().matches("") || spinnerAddgender.getSelectedItem().toString().trim().matches("")
                || spinnerAddCountry.getSelectedItem().toString().trim().matches("") || spinnerAddNativeLanguage.getSelectedItem().toString().trim().matches("")
                || spinnerAddPractice.getSelectedItem().toString().trim().matches("") || spinnerAddAge.getSelectedItem().toString().trim().matches("")
                || spinnerAddLevel.getSelectedItem().toString().trim().matches("") || spinnerAddGoal.getSelectedItem().toString().trim().matches("")) {
            Toast.makeText(PopUpMenu.this, "Please fill in all the text boxes", Toast.LENGTH_LONG).show();
        } else {
            // Checked after trim(), so leading and trailing spaces are dropped rather than
            // rejected; only inner spaces fail.
            if(TurkceHarcKontrol(etUsernameAdd.getText().toString().trim())){

                String method = "register";
                backgroundTaskRegister b = new backgroundTaskRegister(this);
                // Arguments go in the order method, ID, age, gender, country, native language,
                // practice language, level, goal.
                b.execute(method, SkypeID, age, gender, country, nlanguage, planguage, level, goal);

                // Closes without waiting for the task and without setResult, so MainActivity
                // receives RESULT_CANCELED; it reloads on the request code alone.
                finish();
            }else {
                Toast.makeText(PopUpMenu.this,"Turkish characters and spaces in user name should not be",Toast.LENGTH_SHORT).show();
            }

        }
    }
    public class BackgroundTask extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PopUpMenu.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The response text is read and dropped, and any failure, including the 30-second
                // timeout, is only printed.
                Jsoup.connect(params[0]).ignoreContentType(true).timeout(30000).userAgent("Mozilla").get().text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog whether the request succeeded or failed.
            pd.dismiss();


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
        }
    }

}
