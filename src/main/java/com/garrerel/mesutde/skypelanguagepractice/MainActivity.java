/*
 * Lists language-practice partners fetched from a PHP endpoint as JSON, lets the user filter them
 * with five searchable spinners, and opens a Skype chat for a tapped row. Every spinner change
 * calls CallSqlExecute. It merges the remembered per-filter clauses, picked by the prm flags, into
 * one select statement and starts a new BackgroundTask2. That task posts the statement and parses
 * the reply into SkypeUserInformation rows off the UI thread. Back on the UI thread it copies them
 * into the shared list mv behind a new SkypeUserAdapter. Returning from the add-person screen
 * reloads the full unfiltered list, and BackgroundTask is a GET-based loader that fills mv the
 * same way.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {
    ListView skypeuserlist;
    ProgressBar pb;
    /**
     * Backing list for every adapter this activity creates. CallSqlExecute and onActivityResult
     * clear it, and BackgroundTask2.onPostExecute refills it from the task's own rows on the UI
     * thread.
     */
    ArrayList<SkypeUserInformation> mv;
    ProgressDialog pd;
    /**
     * Holds the current line while BackgroundTask2 reads a response, and is null once the read
     * loop ends.
     */
    String json_string;
    String JSON_STRING;
    /**
     * Active-filter flags in the fixed order age, gender, country, level, practice language. An
     * entry stays null until its spinner first reports a selection, and null, like "0", leaves
     * that clause out.
     */
    String[] prm = new String[5];
    /**
     * Last clause built for each filter, each ending in " and ". They persist between calls, so
     * changing one spinner keeps the other filters in the next statement.
     */
    String age, gender, country, level, planguage;

    /**
     * Ad wrapper tied to this activity; onResume and onPause forward the lifecycle to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);



    @Override
    protected void onResume() {
        super.onResume();

        startAppAd.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#12A5F4")));
        setContentView(R.layout.activity_main);
        startAppAd.showAd();
        startAppAd.loadAd();

        mv = new ArrayList<SkypeUserInformation>();
        skypeuserlist = findViewById(R.id.skypeuserlist);
        final SearchableSpinner gender = findViewById(R.id.spinnerGender);

        final SearchableSpinner age = findViewById(R.id.spinnerAge);


        final SearchableSpinner country = findViewById(R.id.spinnerCountry);


        final SearchableSpinner level = findViewById(R.id.spinnerLevel);


        final SearchableSpinner plang = findViewById(R.id.spinnerLanguage);


        // Initial load of all rows with no where clause.
        BackgroundTask2 lg = new BackgroundTask2();
        lg.execute("http://langpractice.example/Project/SkypeLanguagePractice/jsongetdata.php", "select * from skypelangpractice", null);
        skypeuserlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Blocks further taps until the next load's onPostExecute makes the list clickable
                // again.
                skypeuserlist.setClickable(false);
                TextView c = view.findViewById(R.id.tvusername);
                String usernameLabel = c.getText().toString();
                // strip the "Skype ID :" label to get the bare user name
                String username = usernameLabel.substring(10, usernameLabel.length());
                // For a label "Skype ID : alice", substring(10) leaves " alice" and trim() drops
                // the space, giving "skype:alice?chat". This depends on the exact prefix that
                // SkypeUserAdapter writes.
                String SkypeName = "skype:" + username.trim() + "?chat";
                Uri skypeUri = Uri.parse(SkypeName);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
                // Targets the Skype app's main activity directly, so startActivity throws
                // ActivityNotFoundException when that component isn't installed; NEW_TASK opens it
                // in its own task.
                myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);

            }
        });
        age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The value comes from R.array.age at the selected position, so that array must
                // list the spinner's entries in the same order; position 0 turns the age filter
                // off.
                CallSqlExecute("age", getResources().getStringArray(R.array.age)[i], i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CallSqlExecute("gender", getResources().getStringArray(R.array.gender)[i], i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CallSqlExecute("level", getResources().getStringArray(R.array.level)[i], i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CallSqlExecute("country", getResources().getStringArray(R.array.countries)[i], i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        plang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CallSqlExecute("plang", getResources().getStringArray(R.array.language)[i], i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads rows with a Jsoup GET of params[0] and appends them straight into mv, then attaches a
     * new adapter. Unlike BackgroundTask2, it keeps the server's order and doesn't clear mv first.
     */
    public class BackgroundTask extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The whole response's text is parsed as a JSON array. ignoreContentType lets
                // Jsoup accept a non-HTML body, and the request gives up after 30 seconds.
                String udata = Jsoup.connect(params[0]).ignoreContentType(true).timeout(30000).userAgent("Mozilla").get().text();
                JSONArray ja = new JSONArray(udata);
                // Writes the row count back into the caller's argument array at index 1.
                params[1] = String.valueOf((ja.length()));

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject skype = ja.getJSONObject(i);
                    String skypeID = skype.getString("skypeID");
                    String age = skype.getString("age");
                    String gender = skype.getString("gender");
                    String country = skype.getString("country");
                    String native_language = skype.getString("motherlanguage");
                    String practiche_language = skype.getString("pLanguage");
                    String level = skype.getString("pLangLevel");
                    String goal = skype.getString("goal");
                    int genderx;
                    // The test is case-sensitive, so "Female" doesn't contain "Male" and gets the
                    // female icon, as does any value without "Male".
                    if (gender.contains("Male")) {
                        genderx = R.drawable.male;
                    } else {
                        genderx = R.drawable.female;
                    }
                    String nLang;
                    // org.json's getString returns the text "null" for a JSON null, which is shown
                    // as " - ".
                    if (native_language.contains("null") || native_language == null) {
                        nLang = " - ";
                    } else {
                        nLang = native_language;
                    }
                    // country name -> flag drawable name
                    String lastCountry = country.toLowerCase();
                    // E.g. "New Zealand" becomes "new_zealand"; getIdentifier returns 0 when no
                    // drawable has that name.
                    lastCountry = lastCountry.replace(" ", "_");
                    // toLowerCase uses the default locale, which under Turkish turns 'I' into
                    // dotless 'ı'; replacing it keeps a name like "Italy" mapping to "italy".
                    lastCountry = lastCountry.replace("ı", "i");
                    int countryx = getResources().getIdentifier(lastCountry, "drawable", getPackageName());
                    mv.add(new SkypeUserInformation(skypeID, countryx, level, age, goal, practiche_language, nLang, genderx));
                }
            } catch (Exception e) {
                // On any error, rows added before the failure stay in mv.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Re-enables the taps that the click handler disabled.
            skypeuserlist.setClickable(true);
            SkypeUserAdapter skadapter = new SkypeUserAdapter(MainActivity.this, R.layout.listview_cols, mv);

            skypeuserlist.setAdapter(skadapter);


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

    /**
     * Rebuilds the statement from all five filters, not just the changed one, and starts a fresh
     * load. E.g. age "18-25" at position 2 with no other active filter gives "select * from
     * skypelangpractice where age BETWEEN '18' AND '25' " once the trailing "and " is cut. With no
     * active filter it gives "select * from skypelangpractice".
     */
    public void CallSqlExecute(String tag, String SelectedText, Integer position) {
        // Clears the shown rows right away so old results disappear while the new load runs.
        mv.clear();
        skypeuserlist.setAdapter(null);
        String urld = "http://langpractice.example/Project/SkypeLanguagePractice/jsongetdata.php";
        String StandartUrl = "select * from skypelangpractice where ";

        // prm marks which filters are active ("1") or reset to the first entry ("0")
        if (tag == "age") {
            if (position != 0) {
                prm[0] = "1";
                // Age labels must have the form "low-high"; a label without '-' makes yas[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] yas = SelectedText.split("-");
                age = "age BETWEEN '" + yas[0] + "' AND '" + yas[1] + "' and ";
            } else {
                prm[0] = "0";
            }
        }
        if (tag == "gender") {
            if (position != 0) {
                prm[1] = "1";
            } else {
                prm[1] = "0";
            }
            // Unlike age, this clause is rebuilt even at position 0, but the "0" flag keeps it out
            // of the statement; country, level and language work the same way.
            gender = "gender='" + SelectedText + "' and ";


        }
        if (tag == "country") {
            if (position != 0) {
                prm[2] = "1";
            } else {
                prm[2] = "0";
            }
            country = "country='" + SelectedText + "' and ";

        }
        if (tag == "level") {
            if (position != 0) {
                prm[3] = "1";
            } else {
                prm[3] = "0";
            }
            level = "pLangLevel='" + SelectedText + "' and ";

        }
        if (tag == "plang") {
            if (position != 0) {
                prm[4] = "1";
            } else {
                prm[4] = "0";
            }
            planguage = "pLanguage='" + SelectedText + "' and ";

        }


        // Clauses are appended in this fixed order, whichever spinner changed.
        if (prm[0] == "1") {
            StandartUrl += age;
        }
        if (prm[1] == "1") {
            StandartUrl += gender;
        }
        if (prm[2] == "1") {
            StandartUrl += country;
        }
        if (prm[3] == "1") {
            StandartUrl += level;
        }
        if (prm[4] == "1") {
            StandartUrl += planguage;
        }
        // drop the trailing "and" / empty "where"
        if (StandartUrl.endsWith(" and ")) {
            // Cuts four characters, "and ", which leaves one trailing space.
            StandartUrl = StandartUrl.substring(0, StandartUrl.length() - 4);
        }

        if (StandartUrl.endsWith(" where ")) {
            // Reached only when no filter is active; removes "where " and then trims the remaining
            // trailing space.
            StandartUrl = StandartUrl.substring(0, StandartUrl.length() - 6).trim();
        }


        // Each call starts an independent task, and nothing cancels a load that is still running.
        BackgroundTask2 lg = new BackgroundTask2();
        lg.execute(urld, StandartUrl, null);


    }




    /**
     * Opens PopUpMenu with request code 123, which onActivityResult reacts to.
     */
    public void addNewPerson(View view) {
        Intent frm2 = new Intent(MainActivity.this, PopUpMenu.class);
        startActivityForResult(frm2, 123);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 123 whatever the result code, so a cancelled form reloads too. The
        // load is unfiltered, though prm and the clauses stay set for the next spinner change.
        if (requestCode == 123) {
            mv.clear();
            skypeuserlist.setAdapter(null);
            BackgroundTask2 lg = new BackgroundTask2();
            lg.execute("http://langpractice.example/Project/SkypeLanguagePractice/jsongetdata.php", "select * from skypelangpractice", null);

        }

    }

    /**
     * Loads rows by POSTing Params[1] as the form field "url" to Params[0]. Rows collect in the
     * task's own list and reach mv only on the UI thread.
     */
    class BackgroundTask2 extends AsyncTask<String, Void, Void> {

        String json_url = "http://langpractice.example/Project/SkypeLanguagePractice/jsongetdata.php";
        // each load has its own dialog and rows: the five spinners each start one on start
        ProgressDialog pd;
        ArrayList<SkypeUserInformation> rows = new ArrayList<SkypeUserInformation>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(String... Params) {
            try {
                URL url = new URL(Params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // URLEncoder form-encodes the statement, so spaces become '+' and '=' and quotes
                // are percent-escaped.
                String data = URLEncoder.encode("url", "UTF-8") + "=" + URLEncoder.encode(Params[1], "UTF-8");
                bufferedWriter.write(data);

                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();
                InputStream is = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                while ((json_string = bufferedReader.readLine()) != null) {

                    sb.append(json_string + "\n");
                }


                // Replies of three characters or fewer, such as "[]" plus the appended newline,
                // are skipped with no toast, leaving an empty list.
                if (sb.toString().length() > 3) {

                    JSONArray ja = new JSONArray(sb.toString());

                    // Walks from the last element down, so the list shows rows in reverse of the
                    // reply's order.
                    for (int i = ja.length() - 1; i >= 0; i--) {


                        JSONObject skype = ja.getJSONObject(i);
                        String skypeID = skype.getString("skypeID");
                        String age = skype.getString("age");
                        String gender = skype.getString("gender");
                        String country = skype.getString("country");
                        String native_language = skype.getString("motherlanguage");
                        String practiche_language = skype.getString("pLanguage");
                        String level = skype.getString("pLangLevel");
                        String goal = skype.getString("goal");

                        int genderx;
                        if (gender.contains("Male")) {
                            genderx = R.drawable.male;
                        } else {
                            genderx = R.drawable.female;
                        }
                        String nLang;
                        if (native_language.contains("null") || native_language == null) {
                            nLang = " - ";
                        } else {
                            nLang = native_language;
                        }
                        // country name -> flag drawable name
                        String lastCountry = country.toLowerCase();
                        lastCountry = lastCountry.replace(" ", "_");
                        lastCountry = lastCountry.replace("ı", "i");


                        int countryx = getResources().getIdentifier(lastCountry, "drawable", getPackageName());

                        rows.add(new SkypeUserInformation(skypeID, countryx, level, age, goal, practiche_language, nLang, genderx));

                    }

                    // Reached only for a reply longer than three characters that parses to an
                    // empty array; the Toast has to be shown on the UI thread.
                    if (rows.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "database error.Make sure that your internet is connected.please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                bufferedReader.close();
                is.close();
                httpURLConnection.disconnect();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // pd is this task's own dialog, so overlapping loads each dismiss the one they showed.
            pd.dismiss();
            skypeuserlist.setClickable(true);
            // Replaces rather than appends, so when loads overlap the list shows whichever
            // finished last.
            mv.clear();
            mv.addAll(rows);
            SkypeUserAdapter skadapter = new SkypeUserAdapter(MainActivity.this, R.layout.listview_cols, mv);


            skypeuserlist.setAdapter(skadapter);




        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }
}
