/*
 * Lists the groups for the current transza and date under the navbar. Each onResume starts an
 * AsyncActivityTask; retrieveListDataInModel builds the model from the stored transza, date and
 * session id, and refreshViews binds it to the ListView. Tapping a row adds its WyjazdGUID and
 * InfP to this activity's intent and opens KontrahentListActivity with it, while back reuses the
 * same intent to return to TowarKontrahentChooseActivity. onCreate also asks for the RECORD_AUDIO
 * permission.
 */
package com.galvador.bakerdroid.GrupaTowarowaList;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.KontrahentList.KontrahentListActivity;
import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.TowarKontrahentChooser.TowarKontrahentChooseActivity;

import java.io.IOException;

public class GrupaTowarListActivity extends NavbarActivity implements AsyncActivity {
    GrupaTowarListAdapter listAdapter;
    ListView listView;
    private GrupaTowarListModel listModel;
    /**
     * Position of the last tapped row, used by setSelection after each reload so the list reopens
     * at that row.
     */
    private int lastSelected = 0;
    final String TAG = GrupaTowarListActivity.class.getSimpleName();

    @Override
    protected final void onResume() {
        super.onResume();
        // Redraws the old rows at once, before the reload started on the next line replaces the
        // adapter.
        if (listAdapter != null) listAdapter.notifyDataSetChanged();
        new AsyncActivityTask(this, this).execute();

    }

    @Override
    public void onBackPressed() {
        // The incoming intent is reused, so its extras go back with it.
        startActivity(getIntent().setClass(this, TowarKontrahentChooseActivity.class));
        finish();
    }

    //Proszenie o pozwolenie na nagrywanie
    protected boolean shouldAskPermissions() {
        // Always true, so the permission request runs on every onCreate.
        return true;
    }

    protected void askPermissions() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO};
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findViewById(R.id.ListView);

        if (shouldAskPermissions()) {
            askPermissions();
        }

    }

    private void startNextActivity(String wyjazdId, String wyjazdName) {
        // This is the activity's own intent, so setClass changes its target; onBackPressed sets
        // the target again before reusing it.
        Intent i = getIntent();
        i.putExtra("wyjazdGuid", wyjazdId);
        i.putExtra("wyjazdName", wyjazdName);
        startActivity(i.setClass(this, KontrahentListActivity.class));
    }

    @Override
    protected final String getNavBarString() {
        return getResources().getString(R.string.GrupaTowarListNavbarText);
    }


    @Override
    public final void refreshViews() {
        listAdapter = new GrupaTowarListAdapter(this, listModel);
        listAdapter.refreshModelData();

        // The row id is used as the index into the adapter's collection.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            lastSelected = position;
            GrupaTowar grupa = listAdapter.getCollection().get((int) id);
            startNextActivity(grupa.getWyjazdGUID(), grupa.getInfP());

        });
        // An empty result clears the adapter so rows from an earlier load don't stay on screen.
        if (!listAdapter.isEmpty()) {
            listView.setAdapter(listAdapter);
        }
        if (listAdapter.getCount() == 0) {
            listView.setAdapter(null);
        }
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        listView.setSelection(lastSelected);

    }

    @Override
    public final void retrieveListDataInModel() throws IOException {
        listModel = new GrupaTowarListModel(this);
        // The model sends the transza as pGUID and the date as xStatus.
        listModel.setTransza(getCurrentTransza());
        listModel.setDate(getCurrentDate());
        listModel.setSessionId(this.getSessionId());
        listModel.retrieveAll();
    }

    @Override
    protected final int getContentAreaLayoutId() {
        return R.layout.list_layout;
    }

    @Override
    public final void onDialogCanceled() {
        finish();
    }
}
