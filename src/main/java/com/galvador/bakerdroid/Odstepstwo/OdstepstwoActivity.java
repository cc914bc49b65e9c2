/*
 * Lets the user pick one entry from a server-loaded list in a spinner and returns its id to the
 * caller. onCreate hands the activity to an AsyncActivityTask as its AsyncActivity. refreshViews
 * reads listModel, which only retrieveListDataInModel creates, so the data must be loaded before
 * the views are refreshed. The confirm button stays disabled until the spinner reports a
 * selection, and a click either shows a prompt or finishes with the chosen id.
 */
package com.galvador.bakerdroid.Odstepstwo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvador.bakerdroid.Auth.LoginAbstractActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;

import java.io.IOException;

public class OdstepstwoActivity extends LoginAbstractActivity implements AsyncActivity {

	private OdstepstwoListModel listModel;
	private Odstepstwo mOdstepstwo;
	private Button zatwierdzBtn;
	
	public final static String ODSTEPSTWO_ID_KEY = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.odstepstwo_layout);
        new AsyncActivityTask(this,this).execute();
    }
    
	private void setOdstepstwoID() {
		// With nothing chosen, a prompt toast is shown and the activity stays open.
		if(mOdstepstwo == null) {
			Toast.makeText(this, R.string.Odstepstwo_SpinnerPrompt, Toast.LENGTH_SHORT).show();
		} else {
			// Puts the chosen id into the launching intent, returns that intent with RESULT_OK and
			// closes.
			this.setResult(RESULT_OK, 
					getIntent().putExtra(ODSTEPSTWO_ID_KEY, mOdstepstwo.getId()));
			this.finish();
		}
	}

    @Override
    public final void refreshViews() {
    	final OdstepstwoListAdapter listAdapter = new OdstepstwoListAdapter(this, listModel);
    	Spinner spinner = findViewById(R.id.OdstepstwoSpinner);
    	zatwierdzBtn = findViewById(R.id.ZatwierdzOdstepstwoBtn);
    	// Disabled on every refresh until the listener below sees a selection.
    	zatwierdzBtn.setEnabled(false);
    	
        listAdapter.refreshModelData();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				zatwierdzBtn.setEnabled(true);
				// The id from the spinner is cast to int and used as an index into the adapter's
				// collection.
				mOdstepstwo = listAdapter.getCollection().get((int) id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				zatwierdzBtn.setEnabled(false);
			}
		});
		
		zatwierdzBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OdstepstwoActivity.this.setOdstepstwoID();
			}
		});
		// An empty list leaves the spinner without an adapter, so no item can be selected and the
		// button stays disabled.
		if(!listAdapter.isEmpty()) spinner.setAdapter(listAdapter);


        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        // The orientation setting is reread on each refresh. Landscape is locked when it is set;
        // otherwise the sensor decides.
        if (settings.getmHoryzontalnie()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public final void retrieveListDataInModel() throws IOException {
        // Each call builds a fresh model carrying the session id before loading, and a failed
        // request surfaces here as IOException.
        listModel = new OdstepstwoListModel(this);
        listModel.setSessionId(getSessionId());
        listModel.retrieveAll();
    }

    @Override
    public final void onDialogCanceled() {
        // Cancelling closes the activity without setting a result.
        finish();
    }
}
