/*
 * Robolectric tests of the main screen against the five people the server loads for each test:
 * their order on launch, the texts and icons of a row, how the spinner filters combine, and the
 * chat intent a tapped row starts. Every test launches the app anew through AppDriver, so filter
 * choices never carry from one test to the next.
 */
package com.garrerel.mesutde.skypelanguagepractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppDriver {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsEachPersonOnceNewestFirstWithNoDialogLeftOpen() throws Exception {
        MainActivity main = launch();

        // Each seeded ID must appear exactly once, in the order the test name calls newest first.
        assertEquals(Arrays.asList("lucia.gomez", "emily.jones", "mehmet_kaya", "carlos.ruiz88", "anna.weber"), shownIds(main));
        ListView list = main.findViewById(R.id.skypeuserlist);
        // A null convertView makes the adapter inflate a fresh row for position 1 (emily.jones)
        // without the list having to lay it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Skype ID : emily.jones", text(row, R.id.tvusername));
        assertEquals("Practice Language : Turkish", text(row, R.id.tvPracticeLang));
        assertEquals("Level : Beginner", text(row, R.id.tvLevel));
        assertEquals("Age : 19", text(row, R.id.tvAge));
        assertEquals("Goal : Speaking practice", text(row, R.id.tvGoal));
        assertEquals("Native Language : English", text(row, R.id.tvMyLanguange));
        // getCreatedFromResId gives the drawable resource behind the image, which shows that
        // country and gender are mapped to pictures and not only to text.
        assertEquals(R.drawable.united_kingdom, shadowOf(((ImageView) row.findViewById(R.id.imgCountry)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.female, shadowOf(((ImageView) row.findViewById(R.id.imgGender)).getDrawable()).getCreatedFromResId());
        // Row 2, mehmet_kaya, gives a male row to compare with the female one above.
        View male = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.male, shadowOf(((ImageView) male.findViewById(R.id.imgGender)).getDrawable()).getCreatedFromResId());
        // Any dialog opened while the list loaded must be closed once loading has settled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void filtersCombineAndTheBlankEntryDropsOne() throws Exception {
        MainActivity main = launch();

        // Filters add up: Male leaves two people, and 26-35 then narrows them to carlos.ruiz88.
        select(main, R.id.spinnerGender, "Male");
        assertEquals(Arrays.asList("mehmet_kaya", "carlos.ruiz88"), shownIds(main));
        select(main, R.id.spinnerAge, "26-35");
        assertEquals(Arrays.asList("carlos.ruiz88"), shownIds(main));
        // The blank gender entry drops only that filter, so the age filter alone lets lucia.gomez
        // back in.
        select(main, R.id.spinnerGender, "");
        assertEquals(Arrays.asList("lucia.gomez", "carlos.ruiz88"), shownIds(main));
        select(main, R.id.spinnerCountry, "Spain");
        select(main, R.id.spinnerLevel, "Intermediate");
        select(main, R.id.spinnerLanguage, "German");
        assertEquals(Arrays.asList("lucia.gomez"), shownIds(main));
        // Changing one filter replaces its earlier value, and a combination that nobody matches
        // shows an empty list.
        select(main, R.id.spinnerLanguage, "Turkish");
        assertEquals(Arrays.asList(), shownIds(main));

        // Once every filter is blank again, all five people show.
        for (int spinner : new int[] {R.id.spinnerAge, R.id.spinnerCountry, R.id.spinnerLevel, R.id.spinnerLanguage}) {
            select(main, spinner, "");
        }
        assertEquals(5, shownIds(main).size());
    }

    @Test
    public void tappingARowStartsAChatWithThatId() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.skypeuserlist);

        // Position 2 is the third row, mehmet_kaya, whose ID must end up in the chat URI.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("skype:mehmet_kaya?chat", chat.getDataString());
    }
}
