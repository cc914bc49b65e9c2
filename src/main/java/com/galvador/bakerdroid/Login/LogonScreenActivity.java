/*
 * Sends a logon code through ApiRequest and, when the back end accepts it, stores the returned
 * session on the application object, opens the date picker and finishes, so Back never returns to
 * this screen. onCreate wires the logon and settings buttons before any auto-logon request goes
 * out. onResume re-reads the orientation flag on every return, so a choice saved in the settings
 * screen applies as soon as the user comes back.
 */
package com.galvador.bakerdroid.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvador.bakerdroid.Auth.LoginApplication;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.Networking.ApiRequest;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Settings.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logon screen: the user's code is sent to the LOGIN call, and the session id it answers with is
 * kept for every later call. A non-empty auto-logon code from the settings logs on at once.
 */
public class LogonScreenActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logon_layout);
        final EditText codeEdit = findViewById(R.id.LogonCodeEdit);
        Button logonButton = findViewById(R.id.LogonButton);
        // The field is read when the button is tapped, so whatever is typed by then is sent; an
        // empty field is sent as an empty code, with no check.
        logonButton.setOnClickListener(v -> logon(codeEdit.getText().toString()));
        Button settingsButton = findViewById(R.id.LogonSettingsButton);
        settingsButton.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        Settings settings = new Settings();
        settings.readData(this);
        // The auto-logon runs only from onCreate; if the code is refused, the screen stays and
        // shows the status, and returning from settings does not retry it.
        if (!settings.getAutoLogin().isEmpty()) {
            logon(settings.getAutoLogin());
        }
    }

    @Override
    protected void onResume() {
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        // Read here rather than in onCreate so a value saved in SettingsActivity takes effect on
        // return; with the flag off, SCREEN_ORIENTATION_SENSOR lets the device rotate freely.
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onResume();
    }

    /**
     * The reply is a one-object array: status "0" with the session id, or another status, which is
     * shown to the user while the screen stays.
     */
    private void logon(String code) {
        // The second callback reports transport failures using the exception's message; the first
        // handles any reply body, including a refusal.
        new ApiRequest(this, "LOGIN")
                .addParam("kod", code)
                .execute(response -> {
                    try {
                        // Only the first element is read; an empty array or a body that is not a
                        // JSON array throws JSONException and reaches the catch below.
                        JSONObject reply = new JSONArray(response).getJSONObject(0);
                        String status = reply.getString("status");
                        // The status is compared as text, and "0" is the only value treated as
                        // success.
                        if (status.equals("0")) {
                            ((LoginApplication) getApplication()).setSessionId(reply.getString("session"));
                            startActivity(new Intent(this, DatePickerActivity.class));
                            finish();
                        } else {
                            Toast.makeText(this, getString(R.string.LogonRefused) + ": " + status, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply missing "status", or a success reply missing "session", also
                        // ends here, because getString throws JSONException for an absent key.
                        Toast.makeText(this, "BŁĄD – niepoprawna odpowiedź serwera", Toast.LENGTH_LONG).show();
                    }
                }, e -> Toast.makeText(this, "Błąd: " + e.getMessage(), Toast.LENGTH_LONG).show());
    }
}
