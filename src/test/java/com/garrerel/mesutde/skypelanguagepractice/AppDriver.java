package com.garrerel.mesutde.skypelanguagepractice;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PracticeServer;

/** Runs the server stand-in and the app as a phone does, for the tests and the start. */
public abstract class AppDriver {
    PracticeServer server;
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer().useAsProxy();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() throws Exception {
        background.shutdown();
        server.stop();
    }

    /** Starts the activity that an intent names, as the system resolves it, and waits for its loads. */
    <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The launcher's tap on the app's icon. */
    MainActivity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** Runs the main thread and the background tasks until neither has work left. */
    void settle() {
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (background.runAll() > 0);
    }

    void select(Activity activity, int spinnerId, String entry) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(entry));
        settle();
    }

    /** Taps the main screen's add button and starts the form it asks for. */
    PopUpMenu openForm(MainActivity main) throws Exception {
        main.findViewById(R.id.btnAddPerson).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
        return start(asked.intent);
    }

    /** Skype ID, age, gender, country, native language, practice language, level, goal. */
    void fill(PopUpMenu form, String... values) {
        ((EditText) form.findViewById(R.id.etName)).setText(values[0]);
        int[] spinners = {R.id.addSpinnerAge, R.id.addSpinnerGender, R.id.addSpinnerCountry, R.id.addSpinnerLanguage,
                R.id.addSpinnerPractice, R.id.addSpinnerLevel, R.id.addSpinnerGoal};
        for (int i = 0; i < spinners.length; i++) {
            select(form, spinners[i], values[i + 1]);
        }
    }

    /** The form has finished: its result goes back to the main screen as the system hands it on. */
    void returnFrom(PopUpMenu form, MainActivity main) {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
    }

    List<String> shownIds(MainActivity main) {
        ListView list = main.findViewById(R.id.skypeuserlist);
        List<String> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((SkypeUserInformation) list.getAdapter().getItem(i)).getUsername());
        }
        return ids;
    }
}
