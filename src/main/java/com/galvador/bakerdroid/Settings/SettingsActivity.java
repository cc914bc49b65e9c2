/*
 * Shows the settings screen. onCreate loads stored Settings into the text fields and the
 * horizontal checkbox. The save button copies every field back into that same Settings object,
 * saves it, and closes the screen only if the save succeeds. The static helpers form a separate
 * chain: saveLog dumps the logcat buffer to log.txt in the app's data directory, then reads it
 * back through getStringFromFile and convertStreamToString, and logs it Base64-encoded.
 */
package com.galvador.bakerdroid.Settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvador.bakerdroid.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SettingsActivity extends Activity{

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings_layout);
            // Final so the click listener can capture it; the listener changes and saves this same
            // instance.
            final Settings settings = new Settings();
            settings.readData(SettingsActivity.this);

            final EditText serverEdit = findViewById(R.id.SettingsActivityServerEdit);
            serverEdit.setText(settings.getServerIp());

            final EditText serverUserEdit = findViewById(R.id.SettingsActivityServerUserEdit);
            serverUserEdit.setText(settings.getServerUser());

            final EditText serverPasswordEdit = findViewById(R.id.SettingsActivityServerPasswordEdit);
            serverPasswordEdit.setText(settings.getServerPassword());

            final EditText scaleEdit = findViewById(R.id.SettingsActivityScaleEdit);
            scaleEdit.setText(settings.getScaleIp());

            final EditText printer1Edit = findViewById(R.id.SettingsActivityPrinter1Edit);
            printer1Edit.setText(settings.getPrinter1Ip());

            final EditText scalePortEdit = findViewById(R.id.SettingsActivityScalePortEdit);
            scalePortEdit.setText(String.valueOf(settings.getScalePort()));

            final EditText autoLoginEdit = findViewById(R.id.SettingsActivityAutoLoginEdit);
            autoLoginEdit.setText(String.valueOf(settings.getAutoLogin()));

            final EditText deviceIdEdit = findViewById(R.id.SettingsActivityDeviceIdEdit);
            deviceIdEdit.setText(String.valueOf(settings.getDeviceId()));

            final CheckBox checkBoxHoryzontalnie = findViewById(R.id.checkBoxHoryzontal);

            // Unboxing is fine here because readData has set the flag, defaulting to false.
            if(settings.getmHoryzontalnie())
                checkBoxHoryzontalnie.setChecked(true);
            else
                checkBoxHoryzontalnie.setChecked(false);

            Button saveButton = findViewById(R.id.SettingsActivitySaveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    settings.setScaleIp(scaleEdit.getText().toString());
                    settings.setPrinter1Ip(printer1Edit.getText().toString());
                    settings.setServerIp(serverEdit.getText().toString());
                    settings.setServerUser(serverUserEdit.getText().toString());
                    settings.setServerPassword(serverPasswordEdit.getText().toString());
                    try {
                        // Text that parses, such as "1001", replaces the port. Text beyond int
                        // range, such as "99999999999", also throws NumberFormatException.
                        settings.setScalePort(Integer.parseInt(scalePortEdit.getText().toString()));
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric port text keeps the stored port.
                    }
                    settings.setAutoLogin(autoLoginEdit.getText().toString());
                    settings.setDeviceId(deviceIdEdit.getText().toString());
                    if(checkBoxHoryzontalnie.isChecked())
                        settings.setmHoryzontalnie(true);
                    else
                        settings.setmHoryzontalnie(false);



                    // On a failed commit the screen stays open with the entered text still in the
                    // fields.
                    boolean saveSucceeded = settings.saveData(SettingsActivity.this);
                    if (saveSucceeded) {
                        finish();
                    }
                }
            });
        }
    /**
     * Each of the two steps catches its own errors, so reading is tried even if the dump failed. A
     * missing file makes FileInputStream throw, and that exception is printed. The whole file goes
     * out as one Log.i message.
     */
    public static void saveLog(Context context) {
        File logFile = new File(context.getApplicationInfo().dataDir, "log.txt");
        try {
            // logcat -d ends once the log is written, so the file is read only after it ends.
            Runtime.getRuntime().exec("logcat -d -v time -f " + logFile.getAbsolutePath()).waitFor();
            Log.i(" get log ok","SUCCESS");
        } catch (IOException | InterruptedException e) {
            Log.i("error on get log","ERROR");
            e.printStackTrace();
        }

        try {
            String b64File = base64Encode(getStringFromFile(logFile.getPath()));
            Log.i("LOG BASE64",b64File);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static String base64Encode(String token) {
        // getBytes uses the platform default charset. Base64.DEFAULT adds line breaks to the
        // encoded text.
        return Base64.encodeToString(token.getBytes(), Base64.DEFAULT);
    }

    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Reads line by line and ends every line with "\n". Thus "\r\n" endings become "\n", a final
     * line without a newline gains one, and an empty stream gives "". Closing the reader also
     * closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    }
