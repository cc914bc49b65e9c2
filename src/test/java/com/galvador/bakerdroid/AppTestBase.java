package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvador.bakerdroid.Auth.LoginApplication;
import com.galvador.bakerdroid.Settings.Settings;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStub;
import standin.ScaleStub;

/**
 * Starts the back-end and scale stand-ins on free ports and points the app's settings at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Cast to LoginApplication so tests can read and set the session id, date and tranche held
     * there.
     */
    protected LoginApplication app;
    protected BackendStub backend;
    protected ScaleStub scale;

    @Before
    public void startStandIns() throws IOException {
        app = (LoginApplication) RuntimeEnvironment.getApplication();
        backend = new BackendStub(0);
        scale = new ScaleStub(0, 1.25);
        // Starts from the stored values, so only the fields set here change.
        Settings settings = settings();
        settings.setServerIp("127.0.0.1:" + backend.getPort());
        settings.setScaleIp("127.0.0.1");
        settings.setScalePort(scale.getPort());
        settings.setPrinter1Ip("127.0.0.1");
        settings.saveData(app);
    }

    @After
    public void stopStandIns() throws IOException {
        backend.stop();
        scale.stop();
    }

    /**
     * Each call returns a fresh copy read from storage; changes stay local until saveData is
     * called.
     */
    protected Settings settings() {
        Settings settings = new Settings();
        settings.readData(app);
        return settings;
    }

    /** Runs the main looper until the condition holds, while the app's background work lands. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Up to 400 rounds of 25 ms, about 10 s; idle runs the tasks that background work posted,
        // so callbacks fire. The assert re-checks the condition, so a timeout fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The next screen the app starts, which must be of the given type, created and resumed. */
    protected <T extends Activity> T opened(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Intents without a component are passed over. The array lets the lambda keep the
            // first match, because a lambda cannot assign a local variable.
            if (intent != null && intent.getComponent() != null) next[0] = intent;
            return next[0] != null;
        });
        // Only the next started screen is compared, so an earlier, unconsumed start makes this
        // fail.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Logs on with a code from the stand-in's data through the logon screen. */
    protected void logOn() {
        Settings settings = settings();
        // LogonScreenActivity sends a non-empty auto-logon code from onCreate, so building it is
        // enough to log on.
        settings.setAutoLogin("1234");
        settings.saveData(app);
        Robolectric.setupActivity(com.galvador.bakerdroid.Login.LogonScreenActivity.class);
        waitUntil(() -> app.getSessionId() != null);
        // Cleared afterwards so later logon screens in the test do not log on by themselves.
        // Clearing the started activities drops the date picker that a successful logon opens, so
        // opened() sees only later starts.
        settings.setAutoLogin("");
        settings.saveData(app);
        shadowOf(app).clearNextStartedActivities();
    }

    protected static ListView loadedList(Activity screen) {
        ListView list = screen.findViewById(R.id.ListView);
        // Waits for an adapter with at least one row; a list that stays empty fails the wait.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // The latest toast shown in the test, or null if there has been none.
        return text == null ? null : text.toString();
    }
}
