/*
 * Shows the customers of one wyjazd, named by the wyjazdGuid extra, and lets the user open, pack
 * or print each one. The list is reloaded on every onResume through AsyncActivityTask, which is
 * given this activity as its AsyncActivity: retrieveListDataInModel fills the shared
 * KontrahentListModel and refreshViews builds a new adapter over it. A tap passes the customer to
 * TowarListActivity. A long press either asks to mark the customer packed or sends a label print,
 * and both report only through toasts. The static lastSelected keeps the tapped row so the list
 * scrolls back to it on return.
 */
package com.galvador.bakerdroid.KontrahentList;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.Networking.ApiRequest;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Towar.TowarListActivity;

import java.io.IOException;

import org.json.JSONArray;

public class KontrahentListActivity extends NavbarActivity implements AsyncActivity {
    /**
     * Uses GrupaTowarListActivity's simple name, so this screen's log lines appear under that tag.
     */
    final String TAG = GrupaTowarListActivity.class.getSimpleName();
    ListView listView;
    public KontrahentListAdapter listAdapter;
    private KontrahentListModel listModel;
    private String wyjazdGuid;

    private String wyjazdName;

    /**
     * Ostatni zaznaczony wiersz na ListView - do ustawiania scrolla
     */
    public static int lastSelected = 0;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are also forwarded to TowarListActivity; wyjazdGuid goes into the model here
        // and again before each load.
        this.wyjazdGuid = getIntent().getStringExtra("wyjazdGuid");
        this.wyjazdName = getIntent().getStringExtra("wyjazdName");

        listModel = new KontrahentListModel(KontrahentListActivity.this);
        listModel.setWyjazdGuid(this.wyjazdGuid);
        listModel.setSessionId(getSessionId());
        if (shouldAskPermissions()) {
            askPermissions();
        }
    }
    /**
     * Always true here, so RECORD_AUDIO is requested each time the screen is created.
     */
    protected boolean shouldAskPermissions() {
        return true;
    }

    protected void askPermissions() {
        String permissions = Manifest.permission.RECORD_AUDIO;
        int requestCode = 200;
        requestPermissions(new String[] {permissions}, requestCode);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Null on the first resume, because the adapter is created only in refreshViews.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // A new task starts on every resume, so coming back from the next screen reloads the list.
        new AsyncActivityTask(this, this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "Listener stoped");
    }

    @Override
    public void onBackPressed() {
        // Reuses the current intent with all its extras and only changes its target, so the group
        // screen gets the same wyjazd data; finish removes this screen from the back stack.
        Intent intent = getIntent();
        startActivity(intent.setClass(this, GrupaTowarListActivity.class));
        finish();
    }

    private void startNextActivity(Kontrahent kontrahent) {
        Intent intent = new Intent();
        intent.putExtra("wyjazdGuid", this.wyjazdGuid);
        intent.putExtra("wyjazdName", this.wyjazdName);
        // Kontrahent is Serializable, so the whole object travels as one extra.
        intent.putExtra("kontrahent", kontrahent);
        startActivity(intent.setClass(KontrahentListActivity.this, TowarListActivity.class));
    }

    @Override
    protected final int getContentAreaLayoutId() {
        return R.layout.list_layout;
    }

    public void refresh() {
        // Posts onResume to the UI thread, so this can be called from any thread and leads to a
        // fresh load.
        runOnUiThread(this::onResume);
    }

    @Override
    protected final String getNavBarString() {
        return "Wybierz kontrahenta";
    }

    private void packKontrahent(Kontrahent k) {
        // The request is sent only after the user confirms with Tak; the list is not reloaded
        // afterwards, so the row keeps its old look until the next resume.
        new AlertDialog.Builder(this)
                .setTitle("Potwierdzenie")
                .setMessage("Czy na pewno chcesz oznaczyć tego klienta jako spakowanego?")
                .setPositiveButton("Tak", (dialog, which) -> new ApiRequest(this, "SPEC.Klient.Spakowany")
                        .addParam("session", getSessionId())
                        .addParam("WyjazdGUID", k.getWyjazdguid())
                        .addParam("KontrGUID", k.getGuid())
                        .execute(r -> {
                            Log.i("SPEC.Klient.Spakowany", r);
                            Toast.makeText(this, "Klient spakowany", Toast.LENGTH_LONG).show();
                        }, e -> {
                            Log.i("SPEC.Klient.Spak_ERR", "Błąd podczas pakowania klienta: " + e.getMessage());
                            Toast.makeText(this, "Błąd: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }))
                .setNegativeButton("Anuluj", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void printKontrahent(Kontrahent k) {
        Settings s = new Settings();
        s.readData(this);
        // wyjazdGuid is sent as transzasped, and the printer address comes from the Settings read
        // just above.
        new ApiRequest(this, StatusModel.GET_PRINT_KONTRAH_NAME)
                .addParam("session", getSessionId())
                .addParam("transzasped", wyjazdGuid)
                .addParam("kontrguid", k.getGuid())
                .addParam("prnip", s.getPrinter1Ip())
                .execute(r -> {
                    try {
                        Log.i("KONTRAH_PRINT", r);
                        // The response must be a JSON array whose first object has a string
                        // status; "0" means success and shows nothing.
                        String status = new JSONArray(r).getJSONObject(0).getString("status");
                        if (!status.equals("0")) {
                            // An empty status is reported as -1, so the toast reads "Błąd wydruku!
                            // [err:-1]".
                            if (status.isEmpty()) status = "-1";
                            Log.i("KONTRAH_PRINT_ERR", "Błąd wydruku! [err:" + status + "]");
                            Toast.makeText(this, "Błąd wydruku! [err:" + status + "]", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("KONTRAH_PRINT_ERR", "Błąd wydruku: " + e.getMessage());
                        Toast.makeText(this, "Błąd: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, e -> {
                    Log.i("KONTRAH_PRINT_ERR", "Błąd wydruku: " + e.getMessage());
                    Toast.makeText(this, "Błąd: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
    }

    @Override
    public final void refreshViews() {
        Log.i(TAG, "refreshViews");
        Intent intent = getIntent();
        // A new adapter over the same model is built on every refresh, so the listeners below are
        // attached again each time.
        listAdapter = new KontrahentListAdapter(
                KontrahentListActivity.this,
                listModel,
                getSessionId(),
                intent,
                this);
        listAdapter.refreshModelData();
        listView = findViewById(R.id.ListView);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            lastSelected = position;
            // The row id, not the position, indexes the adapter's collection.
            final Kontrahent kontrahent = listAdapter.getCollection().get((int) id);
            startNextActivity(kontrahent);
        });
        listView.setOnItemLongClickListener((parent, v, position, id) -> {
            final Kontrahent k = listAdapter.getCollection().get((int) id);
            // ePak0 equal to 1 asks to pack the customer; null or any other value prints its
            // label.
            if (k.getePak0()  != null && k.getePak0()== 1) packKontrahent(k);
            else printKontrahent(k);
            // Returning true consumes the long press, so the tap handler does not also open the
            // customer.
            return true;
        });
        // An empty list leaves the ListView with a null adapter, so no rows from an earlier load
        // stay on screen.
        if (!listAdapter.isEmpty()) {
            listAdapter.setShowAmount(false);
            listView.setAdapter(listAdapter);
        }
        if (listAdapter.getCount() == 0) {
            listView.setAdapter(null);
        }
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        //ustawienie pozycji scrollowania na liscie
        listView.setSelection(lastSelected);
    }

    @Override
    public final void retrieveListDataInModel() throws IOException {
        Log.i(TAG, "retrieveListDataInModel");
        // wyjazdGuid is set again before retrieveAll, whose IOException passes back to the task.
        listModel.setWyjazdGuid(wyjazdGuid);
        listModel.retrieveAll();
    }


    @Override
    public final void onDialogCanceled() {
        // Cancelling the loading dialog closes the whole screen.
        finish();
    }
}
