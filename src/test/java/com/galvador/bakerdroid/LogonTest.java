package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogonTest extends AppTestBase {
    @Test
    public void typedKnownCodeOpensDateAndTranche() {
        LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
        ((EditText) logon.findViewById(R.id.LogonCodeEdit)).setText("5678");
        logon.findViewById(R.id.LogonButton).performClick();
        opened(DatePickerActivity.class);
        assertNotNull(app.getSessionId());
        waitUntil(logon::isFinishing);
    }

    @Test
    public void autoLogonCodeLogsOnAtOnce() {
        Settings settings = settings();
        settings.setAutoLogin("1234");
        settings.saveData(app);
        Robolectric.setupActivity(LogonScreenActivity.class);
        opened(DatePickerActivity.class);
        assertNotNull(app.getSessionId());
    }

    @Test
    public void unknownCodeIsRefusedAndScreenStays() {
        LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
        ((EditText) logon.findViewById(R.id.LogonCodeEdit)).setText("0000");
        logon.findViewById(R.id.LogonButton).performClick();
        waitUntil(() -> toast() != null);
        assertEquals("Odmowa logowania: Nieznany kod", toast());
        assertNull(app.getSessionId());
        assertFalse(logon.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettings() {
        LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
        logon.findViewById(R.id.LogonSettingsButton).performClick();
        opened(SettingsActivity.class);
    }
}
