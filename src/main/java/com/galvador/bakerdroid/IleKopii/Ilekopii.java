/*
 * Asks how many copies of a label to print and sends one print request for that count. onCreate
 * reads the label type from the intent, fills the edit box with a default count and applies the
 * orientation setting. The OK handler builds a StatusModel from the intent extras, the printer
 * address and the entered count, then hands it to UpdateTask, which sends it off the UI thread.
 * Both buttons close the screen, so the request goes on after the activity is gone.
 */
package com.galvador.bakerdroid.IleKopii;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Status.StatusSource;

import java.io.IOException;

public class Ilekopii extends NavbarActivity {
    /**
     * Klucz definiujący którą etykietę drukujemy: towarową czy trasową
     */
    public static final String LABEL_TYPE_KEY = "LABEL_TYPE";

    private static final String TAG = "IleKopiiActivity";

    /**
     * ilosc kopii, która trafi do StatusModel
     */
    private static long Ile = 1;

    /**
     * Set from the intent in onCreate and compared again in the OK handler to pick the print
     * method; equals is called on it directly, so the intent must carry this extra.
     */
    private String LabelType = null;
    /**
     * Built fresh on each OK click and read by UpdateTask on its background thread, so it has to
     * be fully set up before execute is called.
     */
    private StatusModel mStatusModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilekopii);
        final TextView IleLabel = findViewById(R.id.IleLabel);
        final EditText IleEdit = findViewById(R.id.IleEdit);



        final Intent i = getIntent();
        this.LabelType = i.getStringExtra(LABEL_TYPE_KEY);

        if (LabelType.equals(StatusModel.GET_PRINT_TOWAR_NAME)) {
            IleLabel.setText("Ile kopii nalepki?");
            // getDoubleExtra falls back to 1 when the extra is missing, and Math.round gives a
            // long, turning for example 2.5 into 3 and 2.4 into 2.
            try {
                // dla nalepek towarów domyślna liczba kopii to ilość towaru
                Ile = Math.round(i.getDoubleExtra("towarIlosc", 1));
            } catch (NumberFormatException nfe) {
                // tak na wszelki wypadek
                Ile = 1;
            }

        } else if (LabelType.equals(StatusModel.GET_PRINT_TRASA_NAME)) {
            // dla etykiety trasy domyślnie jeden kosz
            IleLabel.setText("Ile koszy?");
            Ile = 1;
        }
        // Ile is static, so when the label type matches neither branch the box shows the count
        // left over from the last use of this screen.
        IleEdit.setText(String.valueOf(Ile));

        // Settings is read here only to choose orientation: landscape when getmHoryzontalnie
        // returns true, otherwise following the sensor.
        Settings settings = new Settings();
        settings.readData(this.getApplicationContext());
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        final Button OKButton = findViewById(R.id.IleKopiiOKButton);
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = getIntent();
                try {
                    // Any text that is not an integer, including an empty box or a number too
                    // large for int, fails to parse and becomes 1.
                    Ile = Integer.parseInt(IleEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Ile = 1;
                }

                // A count of zero or below sends nothing, but the screen still closes below.
                if (Ile > 0) {
                    Settings settings = new Settings(); // wczytaj adres drukarki
                    settings.readData(Ilekopii.this);
                    mStatusModel = new StatusModel(Ilekopii.this);
                    mStatusModel.setSessionId(getSessionId());
                    mStatusModel.setPrinter1Ip(settings.getPrinter1Ip());

                    mStatusModel.setDate(i.getStringExtra(DatePickerActivity.DATE_KEY));
                    // A missing transza id is sent as 0.
                    mStatusModel.setmTransza(i.getIntExtra(DatePickerActivity.TRANSZA_ID_KEY, 0));
                    mStatusModel.setIlosc(Ile);


                    // jeśli drukujemy pojedynczy towar:
                    if (LabelType.equals(StatusModel.GET_PRINT_TOWAR_NAME)) {
                        mStatusModel.setStatusSource(StatusSource.PRINT_TOWAR_ZBIORCZO_METHOD);
                        mStatusModel.setGuid(i.getStringExtra("towarId"));
                    } else if (LabelType.equals(StatusModel.GET_PRINT_TRASA_NAME)) {
                        // jeśli drukujemy etykietę trasy:
                        mStatusModel.setStatusSource(StatusSource.PRINT_TRASA_METHOD);
                        mStatusModel.setTrasa(i.getStringExtra("trasa_id_key"));
                    }

                    // finish() follows right away, so the request goes on in the background after
                    // the screen closes; a failure is reported only through the toast and log in
                    // UpdateTask.
                    new UpdateTask().execute();

                }
                finish();
            }
        });

        final Button CancelButton = findViewById(R.id.IleKopiiCancelButton);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentAreaLayoutId() {
        return R.layout.list_layout;
    }

    @Override
    protected String getNavBarString() {
        return "Podaj ilość?";
    }

    /**
     * Sends the prepared mStatusModel off the UI thread; there is no onPostExecute, so a
     * successful send gives no feedback here.
     */
    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            try {
                mStatusModel.sendAndRequestStatus();
            } catch (IOException e) {
                // An IOException without a message is shown by its type.
                String errorString = ErrorHelper.messageOf(e);
                ErrorHelper.throwErrorToast(Ilekopii.this, errorString);
                Log.e(TAG, "Błąd metody UPDATE! "+errorString);
            }


            return null;
        }
    }
}
