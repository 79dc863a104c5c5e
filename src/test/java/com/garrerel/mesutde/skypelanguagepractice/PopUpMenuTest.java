/*
 * Robolectric tests of the add-person form, which the main screen opens for a result. Saving runs
 * the registration task in the background, and the server's database is read directly through
 * server.db to confirm what was stored. The toasts checked are the task's two messages and the
 * form's own refusals. After the form closes, returnFrom hands its result back and the main list
 * reloads.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopUpMenuTest extends AppDriver {

    /**
     * Counts the rows in the server's table; the seed holds five, so 5 means that nothing was
     * inserted.
     */
    int people() throws Exception {
        ResultSet count = server.db.createStatement().executeQuery("SELECT COUNT(*) FROM skypelangpractice");
        count.next();
        return count.getInt(1);
    }

    @Test
    public void addingYourselfPutsYouFirstOnTheReloadedList() throws Exception {
        MainActivity main = launch();
        PopUpMenu form = openForm(main);
        // The form must be started with request code 123, the code the main screen's result
        // handling receives.
        assertEquals(123, shadowOf(main).peekNextStartedActivityForResult().requestCode);

        fill(form, "Ida_fischer", "28", "Female", "Germany", "German", "English", "Advanced", "Friendship");
        form.findViewById(R.id.btnSave).performClick();
        // settle runs the queued registration task and then its toast on the main thread.
        settle();

        assertEquals("Registration success", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The posted age arrives as text; the INT column stores it as the number 28 that getInt
        // reads back.
        PreparedStatement query = server.db.prepareStatement("SELECT * FROM skypelangpractice WHERE skypeID = ?");
        query.setString(1, "Ida_fischer");
        ResultSet row = query.executeQuery();
        assertTrue(row.next());
        assertEquals(28, row.getInt("age"));
        assertEquals("German", row.getString("motherlanguage"));
        assertEquals("English", row.getString("pLanguage"));
        assertEquals("Advanced", row.getString("pLangLevel"));
        assertEquals("Friendship", row.getString("goal"));
        // Delivering the form's result makes the main screen reload, so the new person leads a
        // list of six.
        returnFrom(form, main);
        assertEquals("Ida_fischer", shownIds(main).get(0));
        assertEquals(6, shownIds(main).size());
    }

    @Test
    public void saveWhileTheServerIsDownSaysItFailed() throws Exception {
        PopUpMenu form = openForm(launch());
        fill(form, "lena_fischer", "28", "Female", "Germany", "German", "English", "Advanced", "Friendship");
        // Stopping the server after the form is filled leaves the proxy port closed, so the POST
        // fails to connect and the task returns its failure message.
        server.stop();

        form.findViewById(R.id.btnSave).performClick();
        settle();

        assertEquals("Registration failed.Make sure that your internet is connected.please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRefusesAnEmptyFieldOrAnIdWithASpaceOrTurkishLetter() throws Exception {
        MainActivity main = launch();
        // In each case the first string is the expected toast and the eight values follow: an
        // empty ID, an empty level, an ID with a space, and an ID with the Turkish letter ş.
        String[][] refused = {
                {"Please fill in all the text boxes", "", "28", "Female", "Germany", "German", "English", "Advanced", "Friendship"},
                {"Please fill in all the text boxes", "lena", "28", "Female", "Germany", "German", "English", "", "Friendship"},
                {"Turkish characters and spaces in user name should not be", "lena fischer", "28", "Female", "Germany", "German", "English", "Advanced", "Friendship"},
                {"Turkish characters and spaces in user name should not be", "ayşe", "28", "Female", "Turkey", "Turkish", "English", "Advanced", "Friendship"},
        };
        for (String[] input : refused) {
            PopUpMenu form = openForm(main);
            // Drops the expected toast so that only the eight form values reach fill.
            fill(form, Arrays.copyOfRange(input, 1, input.length));
            form.findViewById(R.id.btnSave).performClick();
            settle();

            assertEquals(input[0], ShadowToast.getTextOfLatestToast());
            // A refused form stays open and adds no row.
            assertFalse(form.isFinishing());
            assertEquals(5, people());
            // Takes the pending start off the queue, so the next openForm peeks at its own request
            // and not at the one just used.
            shadowOf(main).getNextStartedActivityForResult();
        }
    }

    @Test
    public void cancelClosesTheFormAndTheListReloads() throws Exception {
        MainActivity main = launch();
        // The Male filter first narrows the list to two, so the reload after cancelling can be
        // seen to bring back all five.
        select(main, R.id.spinnerGender, "Male");
        assertEquals(2, shownIds(main).size());
        PopUpMenu form = openForm(main);

        form.findViewById(R.id.btnCancel).performClick();

        assertTrue(form.isFinishing());
        returnFrom(form, main);
        assertEquals(5, shownIds(main).size());
        // Cancelling posts nothing, so the table still holds the five seeded people.
        assertEquals(5, people());
    }
}
