/*
 * Drives the logon screen under Robolectric and checks what follows. A typed code, or an
 * auto-logon code saved in the settings, opens the date picker and sets a session id. An unknown
 * code leaves the screen open with a refusal toast and no session, and the settings button opens
 * the settings screen. One test puts a local HTTP server that demands Basic authentication in
 * front of the logon request and checks that the user and password saved on the settings screen
 * reach it.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;
import android.widget.EditText;

import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Settings.SettingsActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogonTest extends AppTestBase {
    @Test
    public void typedKnownCodeOpensDateAndTranche() {
        LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
        ((EditText) logon.findViewById(R.id.LogonCodeEdit)).setText("5678");
        // Clicking submits the code; the session id is checked only after the date picker has
        // opened.
        logon.findViewById(R.id.LogonButton).performClick();
        opened(DatePickerActivity.class);
        assertNotNull(app.getSessionId());
        // The logon screen's finishing is polled rather than asserted at once, because it may only
        // happen after the next screen has started.
        waitUntil(logon::isFinishing);
    }

    @Test
    public void autoLogonCodeLogsOnAtOnce() {
        Settings settings = settings();
        settings.setAutoLogin("1234");
        // The code is saved before the logon screen is created, so it is already stored when the
        // screen starts and no button press is needed.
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
        // The refusal arrives asynchronously, so the test polls for the toast before reading its
        // text.
        waitUntil(() -> toast() != null);
        assertEquals("Odmowa logowania: Nieznany kod", toast());
        assertNull(app.getSessionId());
        assertFalse(logon.isFinishing());
    }

    @Test
    public void serverAskingForCredentialsGetsThoseFromTheSettings() throws IOException {
        // The handler runs on the server's thread while the test thread reads this list, hence a
        // thread-safe list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // server setting is typed.
        HttpServer guarded = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        guarded.createContext("/", exchange -> {
            String credentials = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = "[{\"status\":\"Nieznany kod\"}]".getBytes(StandardCharsets.UTF_8);
            // A request without credentials gets a 401 with a Basic challenge and no body, since
            // length -1 means none. Only a request carrying an Authorization header is recorded
            // and answered with the same refusal JSON an unknown code produces.
            if (credentials == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"piekarnia\"");
                exchange.sendResponseHeaders(401, -1);
            } else {
                sent.add(credentials);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        guarded.start();
        try {
            SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
            ((EditText) settings.findViewById(R.id.SettingsActivityServerEdit)).setText("127.0.0.1:" + guarded.getAddress().getPort());
            ((EditText) settings.findViewById(R.id.SettingsActivityServerUserEdit)).setText("piekarz");
            ((EditText) settings.findViewById(R.id.SettingsActivityServerPasswordEdit)).setText("chleb");
            // Saving stores the server, user and password before the logon screen is built.
            settings.findViewById(R.id.SettingsActivitySaveButton).performClick();

            LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
            ((EditText) logon.findViewById(R.id.LogonCodeEdit)).setText("0000");
            logon.findViewById(R.id.LogonButton).performClick();
            waitUntil(() -> toast() != null);
            assertEquals("Odmowa logowania: Nieznany kod", toast());
            // The expected header is "Basic " plus the Base64 of "user:password" without line
            // breaks, and it must be the first value recorded.
            assertEquals("Basic " + Base64.encodeToString("piekarz:chleb".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), sent.get(0));
        } finally {
            // The server is stopped in finally so the port is released even when an assertion
            // fails.
            guarded.stop(0);
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        LogonScreenActivity logon = Robolectric.setupActivity(LogonScreenActivity.class);
        logon.findViewById(R.id.LogonSettingsButton).performClick();
        opened(SettingsActivity.class);
    }
}
