/*
 * Shows the routes for the date, group and variant carried by the launching intent, then opens the
 * next screen chosen by that variant. Each resume starts an AsyncActivityTask with this activity,
 * which implements the AsyncActivity callbacks: retrieveListDataInModel fills a TrasaListModel
 * from the web service, and refreshViews binds it to the ListView through TrasaListAdapter. A row
 * can be chosen by tap, by long press (which opens the Ilekopii copies screen) or by voice.
 * VoiceCommands drives this class's RecognitionListener callbacks, and the listener is restarted
 * after silence, no match and most results, so listening continues. The recognizer is destroyed in
 * onPause and built again in onResume.
 */
package com.galvador.bakerdroid.TrasaList;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.IleKopii.Ilekopii;
import com.galvador.bakerdroid.KontrahentList.KontrahentListActivity;
import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Towar.TowarListActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.Wariant;
import com.galvador.bakerdroid.VoiceRecogniser.VoiceCommands;

import java.io.IOException;
import java.util.ArrayList;

public class TrasaListActivity extends NavbarActivity implements AsyncActivity, RecognitionListener{
    /**
     * The log tag is the simple name of GrupaTowarListActivity, so this screen's log lines appear
     * under that name.
     */
    final String TAG = GrupaTowarListActivity.class.getSimpleName();

    /**
     * Created by the initializer so that onCreate can start the first listener. onPause sets it to
     * null, and onResume builds a new one only when it is null.
     */
    VoiceCommands vc = new VoiceCommands();
    private StatusModel mStatusModel;
    Wariant wariant;
    /**
     * Row last tapped. refreshViews scrolls back to it, so coming back from the next screen keeps
     * the place in the list.
     */
    private int lastSelected = 0;
    /**
     * Scroll target used only by the voice "up" and "down" commands. Touch scrolling and taps
     * never update it.
     */
    private int position = 0;

    private TrasaListModel listModel;

    TrasaListAdapter listAdapter;

    @Override
    protected final int getContentAreaLayoutId() {

        return R.layout.list_layout;
    }

    @Override
    protected final String getNavBarString() {

        return this.getResources().getString(R.string.TrasaListNavbarText);
    }

    ListView listView;

    @Override
    protected final void onResume() {
        super.onResume();
        // Repaints the rows already shown at once, before the async task reloads the list from the
        // server. The reload runs on every resume, including the first.
        if (listAdapter != null) {
          listAdapter.notifyDataSetChanged();
        }

        new AsyncActivityTask(this, this).execute();

        // vc is null only after onPause. On the first resume the listener started in onCreate is
        // therefore left running.
        if(vc == null) {
            vc = new VoiceCommands();

            vc.initListener(this, this);
            vc.startListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops, cancels and destroys the recognizer while the screen is hidden. Setting vc to
        // null afterwards tells onResume to build a fresh one.
        if(vc.getListener()!=null) {
            vc.getListener().stopListening();
            vc.getListener().cancel();
            vc.getListener().destroy();
        }
        vc = null;
        Log.i(TAG, "Listener stoped");
    }

    protected boolean shouldAskPermissions() {
        // Runtime permissions exist only above API 22 (Lollipop MR1). Older versions grant
        // RECORD_AUDIO at install time.
        return(Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }


    @Override
    public final void refreshViews() {

        // Runs after each load. A new adapter is built from the listModel filled by
        // retrieveListDataInModel, and both click listeners are set again.
        listView = findViewById(R.id.ListView);

        listAdapter = new TrasaListAdapter(this, listModel);
        listAdapter.refreshModelData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                lastSelected = position;

                // The row id, cast to int, indexes the adapter's collection. The voice "enter"
                // path passes getItemId of the chosen row, so a spoken choice reaches
                // startNextActivity the same way a tap does.
                Trasa trasa = listAdapter.getCollection().get((int) id);
                startNextActivity(trasa.getId(), trasa.getName());

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id){
                Trasa trasa = listAdapter.getCollection().get((int) id);
                // Reuses the launching intent, so the date, group and variant extras travel on to
                // Ilekopii together with the route id and the GET_PRINT_TRASA_NAME label type.
                Intent i = getIntent();
                Settings ustawienia = new Settings();
                ustawienia.readData(TrasaListActivity.this);

                i.putExtra("trasa_id_key", trasa.getId());
                i.putExtra(Ilekopii.LABEL_TYPE_KEY, StatusModel.GET_PRINT_TRASA_NAME);
                    startActivity(i.setClass(TrasaListActivity.this, Ilekopii.class));

                return true;
            }
        });
        // An empty list leaves the ListView with no adapter. onResults checks for a null adapter
        // before acting on "enter".
        if (!listAdapter.isEmpty()) {
            listView.setAdapter(listAdapter);
        }

        if (listAdapter.getCount() == 0) {
            listView.setAdapter(null);
        }

        Settings settings = new Settings();
        settings.readData(getApplicationContext());

        // Landscape is forced when the settings ask for horizontal layout. Otherwise the sensor
        // sets the orientation.
        if(settings.getmHoryzontalnie()) {
            TrasaListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            TrasaListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        listView.setSelection(lastSelected);
    }

    @Override
    public final void retrieveListDataInModel() throws IOException {
        // A fresh model is built on each load from the intent extras. Transza and typ pakowania
        // default to 0 when absent. wariant must be present, because the model's request needs it.
        // An IOException from retrieveAll propagates to the caller.
        this.listModel = new TrasaListModel(this);

        this.listModel.setDate(this.getIntent().getStringExtra(DatePickerActivity.DATE_KEY));
        this.listModel.setGrupa(this.getIntent().getStringExtra("grupa_id_key"));
        this.listModel.setTransza(this.getIntent().getIntExtra(DatePickerActivity.TRANSZA_ID_KEY, 0));
        this.listModel.setTypPakowania(this.getIntent().getIntExtra(DatePickerActivity.TYP_PAKOWANIA_ID_KEY, 0));
        this.listModel.setSessionId(this.getSessionId());
        this.listModel.setWariant((Wariant) this.getIntent().getSerializableExtra("wariant"));
        this.listModel.retrieveAll();
    }

    @Override
    public final void onDialogCanceled() {
        // Closing the screen when the dialog is cancelled means no half-loaded list is left on
        // display.
        this.finish();
    }


    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Asks for RECORD_AUDIO on every creation on API 23 and later, with request code 200.
        if(shouldAskPermissions()){
            askPermissions();
        }

        // vc is created with the field initializer, so the first listener starts here, not in
        // onResume. The list view is taken first, as results may come before the list loads.
        listView = findViewById(R.id.ListView);
        vc.initListener(this, this);
        vc.startListener();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {
        // Starting the listener again as soon as speech ends keeps the recognizer listening
        // between commands.
        vc.startListener();
    }

    @Override
    public void onError(int error) {
        // Only ERROR_NO_MATCH and ERROR_SPEECH_TIMEOUT restart listening. After any other error
        // the recognizer stays idle until an onPause/onResume cycle rebuilds vc. Errors are only
        // logged, never shown to the user.
        try {
            String errorMessage = "";

            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    errorMessage = "Audio recording error";
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    errorMessage = "Client side error";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errorMessage = "Insufficient permissions";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    errorMessage = "Network error";
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    errorMessage = "Network timeout";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    errorMessage = "No match";
                    vc.startListener();
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    errorMessage = "RecognitionService busy";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    errorMessage = "error from server";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errorMessage = "No speech input";
                    vc.startListener();
                    break;
                default:
                    errorMessage = "Not recognised";
                    break;
            }
            Log.e(TAG, errorMessage);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }
    @Override
    public void onResults(Bundle bundle) {
        final ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // ilosc is the last visible position minus the first, which is one less than the number of
        // rows on screen. For example, with rows 10 to 19 visible it is 9.
        int ilosc = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

        Log.i(TAG, "Ilosc na ekranie: " + ilosc);
        Log.i(TAG, "Pozycja: " + position);

        if (matches != null) {
            for (String item : matches
                    ) {
                Log.i(TAG, "Rozpoznano słowo: " + item);
            }
            // executeCommands maps the spoken matches to a command string. A value that matches
            // none of these cases does nothing and does not restart listening.
            switch (vc.executeCommands(matches, this)) {
                case "up":
                    // Moves back by twice ilosc. From position 18 with ilosc 9, this goes to row
                    // 0.
                    position = position - (ilosc * 2);
                    Log.i(TAG, "Pozycja: " + position);
                    listView.setSelection(position);
                    vc.startListener();
                    break;
                case "down":
                    // Moves forward by twice ilosc. From 0 with ilosc 9, the selection jumps to
                    // row 18, about two screens down.
                    position = position + ilosc + ilosc;
                    Log.i(TAG, "Pozycja: " + position);
                    listView.setSelection(position);
                    vc.startListener();
                    break;
                case "enter":
                    // Spoken item numbers are 1-based, so 1 means row 0; the performed click also
                    // uses index-1 as the row id; there is no row 0. An empty or unloaded list has
                    // no adapter.
                    if(listView.getAdapter() != null && vc.getWybranaPozycja() > 0 && listView.getAdapter().getCount() >= vc.getWybranaPozycja()) {
                        listView.performItemClick(listView.getAdapter().getView(vc.getWybranaPozycja() - 1, null, null), vc.getWybranaPozycja() - 1, listView.getAdapter().getItemId(vc.getWybranaPozycja() - 1));
                        // Listening stops without a restart because the click opens the next
                        // screen. onPause then tears the recognizer down.
                        vc.getListener().stopListening();
                        break;
                    }else {
                        Toast.makeText(this, "Lista nie posiada takiej pozycji", Toast.LENGTH_SHORT).show();
                        // A number outside the list only shows the toast, and listening resumes so
                        // the user can try again.
                        vc.startListener();
                        break;
                    }
                case "nothing":
                    Toast.makeText(this, this.getResources().getString(R.string.nieRozpoznano), Toast.LENGTH_SHORT).show();
                    vc.startListener();
                    break;

            }
        }

    }

    @Override
    public void onPartialResults(Bundle bundle) {

    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        Log.e(TAG, "event" + eventType + bundle.toString());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void startNextActivity(String trasaId, String trasaName) {
        // Adds the route name and id to the launching intent, so every extra it already carries,
        // such as date, group and variant, reaches the next screen as well.
        Intent i = getIntent();

        i.putExtra("trasa_name_key", trasaName);
        i.putExtra("trasa_id_key", trasaId);
        // The intent must carry "wariant", because a switch on a null enum throws
        // NullPointerException.
        wariant = (Wariant) i.getSerializableExtra("wariant");

        // GRUPA_TOW_KONTR, TRASA_GRUPA_KONTR_TOWAR and TRASA_GRUPA_TOW_ZBIORCZO open
        // GrupaTowarListActivity. GRUPA_TRASA_KONTR_TOWAR opens KontrahentListActivity, and
        // GRUPA_TRASA_TOW_ZBIORCZO opens TowarListActivity. Any other value starts nothing, and
        // the screen stays as it is.
        switch (wariant) {
            case GRUPA_TOW_KONTR:
                startActivity(i.setClass(TrasaListActivity.this, GrupaTowarListActivity.class));
                break;
            case TRASA_GRUPA_KONTR_TOWAR:
                startActivity(i.setClass(TrasaListActivity.this, GrupaTowarListActivity.class));
                break;
            case TRASA_GRUPA_TOW_ZBIORCZO:
                startActivity(i.setClass(TrasaListActivity.this, GrupaTowarListActivity.class));
                break;
            case GRUPA_TRASA_KONTR_TOWAR:
                startActivity(i.setClass(TrasaListActivity.this, KontrahentListActivity.class));
                break;
            case GRUPA_TRASA_TOW_ZBIORCZO:
                startActivity(i.setClass(TrasaListActivity.this, TowarListActivity.class));
                break;
        }
    }



    }
