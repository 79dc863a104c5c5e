/*
 * Sends one registration to the server's register script as a URL-encoded POST, off the main
 * thread, and then shows the outcome as a toast. doInBackground builds the body from the eight
 * values that follow the action word and returns one of two messages. onPostExecute receives that
 * message on the main thread.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class backgroundTaskRegister extends AsyncTask<String, Void, String> {
    Context ctx;
    String reg_url = "http://langpractice.example/Project/SkypeLanguagePractice/register.php";
    /**
     * Names and order of the posted fields; fields[i] is paired with params[i + 1], so callers
     * pass the action word first and then the eight values in this order.
     */
    String[] fields = {"skypeID", "age", "gender", "country", "motherlanguage", "pLanguage", "pLangLevel", "goal"};

    public backgroundTaskRegister(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any action word other than "register" skips the request and returns the failure message.
        if (params[0].equals("register")) {
            try {
                URL url = new URL(reg_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = "";
                for (int i = 0; i < fields.length; i++) {
                    // For example, the values Ida_fischer and 28 give
                    // "skypeID=Ida_fischer&age=28&..."; URLEncoder turns a space into "+" and
                    // escapes non-ASCII letters as UTF-8 bytes.
                    data += (i == 0 ? "" : "&") + URLEncoder.encode(fields[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
                }
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();
                // Opening the response stream makes the request complete and reads the status; a
                // refused connection or an error status throws IOException, which ends at the
                // failure message.
                InputStream is = httpURLConnection.getInputStream();
                is.close();
                httpURLConnection.disconnect();
                return "Registration success";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "Registration failed.Make sure that your internet is connected.please try again later.";
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with whichever of the two messages doInBackground returned.
        Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
    }
}
