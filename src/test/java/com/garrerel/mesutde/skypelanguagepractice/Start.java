/*
 * Runs the app as a scripted session: it launches the main screen, prints the list, and then
 * carries out each step taken from the steps property. Chat steps print the intent they start. Add
 * and cancel steps open the form and return from it. Spinner steps change a filter. Each step
 * except chat prints the list again afterwards.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (see README): the server stand-in runs, the launcher starts the app, and what
 * the list shows is printed, a line a row. -Dsteps takes what a user does next, separated by ';':
 * spinnerAge=26-35 (or any main-screen spinner), chat=ROW, add=ID,AGE,GENDER,COUNTRY,NATIVE,PRACTICE,LEVEL,GOAL
 * (a refused form is then cancelled), cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppDriver {

    @Test
    public void run() throws Exception {
        MainActivity main = launch();
        print(main, "started");
        // An absent property yields one empty step, and a trailing ';' yields another; both fall
        // to the last branch's empty check and do nothing.
        for (String step : System.getProperty("steps", "").split(";")) {
            // With a limit of 2, any further '=' stays in the value; only cancel works without a
            // value.
            String[] s = step.trim().split("=", 2);
            if (s[0].equals("chat")) {
                ListView list = main.findViewById(R.id.skypeuserlist);
                // ROW counts from 1, as in the printed list, so chat=3 taps position 2.
                int row = Integer.parseInt(s[1]) - 1;
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                Intent chat = shadowOf(main).getNextStartedActivity();
                System.out.println("started " + chat.getAction() + " " + chat.getDataString());
            } else if (s[0].equals("add") || s[0].equals("cancel")) {
                PopUpMenu form = openForm(main);
                if (s[0].equals("add")) {
                    // A limit of -1 keeps trailing empty fields, so "...,Advanced," still gives
                    // eight values, the last one blank, which the form then refuses.
                    fill(form, s[1].split(",", -1));
                    form.findViewById(R.id.btnSave).performClick();
                    settle();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // A refused form is still open, so it is cancelled here; a saved form has already
                // finished.
                if (!form.isFinishing()) {
                    form.findViewById(R.id.btnCancel).performClick();
                }
                // Returning the result makes the main screen reload before the list is printed.
                returnFrom(form, main);
                print(main, step);
            } else if (!s[0].isEmpty()) {
                // The step name is resolved as a view id in the app's package, so it has to match
                // a main-screen spinner id such as spinnerAge.
                select(main, main.getResources().getIdentifier(s[0], "id", main.getPackageName()), s[1]);
                print(main, step);
            }
        }
    }

    /**
     * Prints one line per row, numbered from 1: the six texts, then the resource entry names of
     * the country and gender images, for example united_kingdom and female.
     */
    static void print(MainActivity main, String after) {
        ListView list = main.findViewById(R.id.skypeuserlist);
        System.out.println("== list after " + after + ":");
        // If the list has no adapter yet, only the header line is printed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder((i + 1) + ".");
            for (int id : new int[] {R.id.tvusername, R.id.tvPracticeLang, R.id.tvLevel, R.id.tvAge, R.id.tvGoal, R.id.tvMyLanguange}) {
                line.append(" | ").append(((TextView) row.findViewById(id)).getText());
            }
            for (int id : new int[] {R.id.imgCountry, R.id.imgGender}) {
                int image = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
                line.append(" | ").append(main.getResources().getResourceEntryName(image));
            }
            System.out.println(line);
        }
    }
}
