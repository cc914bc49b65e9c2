/*
 * Shows the goods of one order for the customer and trip passed in the launching Intent, and
 * routes taps to the next screens. onCreate reads the extras with empty defaults and creates the
 * list model, and each onResume starts an AsyncActivityTask with this activity. As the
 * AsyncActivity, it implements retrieveListDataInModel, which loads data through the model, and
 * refreshViews, which rebuilds the adapter, handlers and orientation. A tap opens TowarActivity
 * for an item not fully packed, a long press opens Ilekopii for a goods label, and Back returns to
 * the customer list.
 */
package com.galvador.bakerdroid.Towar;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.IleKopii.Ilekopii;
import com.galvador.bakerdroid.KontrahentList.Kontrahent;
import com.galvador.bakerdroid.KontrahentList.KontrahentListActivity;
import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;

import java.io.IOException;
import java.util.ArrayList;

public class TowarListActivity extends NavbarActivity implements AsyncActivity {

	final String TAG = GrupaTowarListActivity.class.getSimpleName();
	//statyczna zmienna przechowujaca pozycje wczesniej wybranego produktu
	public static int lastSelected = 0;
	private Kontrahent kontrahent;
	private String wyjazdGuid, wyjazdName, ssccCode;
	ListView listView;
	TowarListAdapter listAdapter;
	private TowarListModel listModel;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		wyjazdGuid = intent.getStringExtra("wyjazdGuid");
		wyjazdName = intent.getStringExtra("wyjazdName");
		// A null name becomes "", so the value handed on in Intents is never null.
		if (wyjazdName == null) {
			wyjazdName = "";
		}

		// A missing customer becomes an empty Kontrahent, so later getGuid and getName calls have
		// an object to work on.
		kontrahent = (Kontrahent) intent.getSerializableExtra("kontrahent");
		if (kontrahent == null) {
			kontrahent = new Kontrahent();
		}

		// A missing or empty sscc extra both end up as "".
		if (intent.getStringExtra("sscc") != null){
			ssccCode = (!intent.getStringExtra("sscc").isEmpty()) ? intent.getStringExtra("sscc") : "";
		}else{
			ssccCode = "";
		}

		listModel = new TowarListModel(this);
		// Given to the model once here; every later load in retrieveListDataInModel reuses this
		// model.
		listModel.setSessionId(getSessionId());

		// shouldAskPermissions always returns true, so the microphone permission is requested on
		// every creation.
		if (shouldAskPermissions()) {
			askPermissions();
		}
	}

	protected boolean shouldAskPermissions() {
		return true;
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
	protected final void onResume() {
		super.onResume();
		// Null on the first resume, before refreshViews has built an adapter.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		// A new task on every resume, so coming back from TowarActivity or Ilekopii reloads the
		// list.
		new AsyncActivityTask(this, this).execute();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back step: opens the customer list with the trip and customer, and
		// finishes this screen.
		navigateBackToKontrahentList();
	}

	private void navigateBackToKontrahentList() {
		Intent i = new Intent(this, KontrahentListActivity.class);
		i.putExtra("wyjazdGuid", wyjazdGuid);
		i.putExtra("wyjazdName", wyjazdName);
		i.putExtra("kontrahent", kontrahent);
		startActivity(i);
		finish();
	}

	@Override
	public final void retrieveListDataInModel() throws IOException {
		listModel.setWyjazdGuid(wyjazdGuid);
		listModel.setKontrahentGuid(kontrahent.getGuid());
		listModel.setBarcode(getIntent().getStringExtra("barcode"));
		listModel.retrieveAll();
	}

	/**
	 * Reruns onResume on the UI thread, so another thread can call it to reload the list.
	 */
	public void refresh () {
		runOnUiThread(this::onResume);
	}

	@Override
	public final void refreshViews() {
		listView = findViewById(R.id.ListView);
		Intent i = getIntent();
		// A fresh adapter on every refresh, built from the model's latest data.
		listAdapter = new TowarListAdapter(this, listModel, getSessionId(), i, this);
		listAdapter.refreshModelData();
		listView.setOnItemClickListener((parent, v, position, id) -> {
			// Indexes the collection by the row id, not by the position.
			Towar towar = listAdapter.getCollection().get((int) id);
			lastSelected = position;

			// Exact double comparison: 5.0 packed of 5.0 shows the locked toast, while 4.0 of 5.0
			// opens the item; the else-if is the exact opposite, so one branch always runs.
			if (!(towar.getIloscspakowana() == towar.getIloscrazem())) {
				// A copy of the whole collection goes along with the tapped position.
				startNextActivity(towar, new ArrayList<>(listAdapter.getCollection()), position);
			} else  if (towar.getIloscspakowana() == towar.getIloscrazem()) {
				Toast.makeText(TowarListActivity.this, "Pozycja zablokowana!", Toast.LENGTH_SHORT).show();
			}
		});

		listView.setOnItemLongClickListener((parent, v, position, id) -> {
			Towar towar = listAdapter.getCollection().get((int) id);

			// Reuses this activity's own Intent, so any extras it arrived with, such as a barcode,
			// also reach Ilekopii, and the added extras stay on this Intent afterwards.
			Intent intent = getIntent();
			intent.putExtra("towarId", towar.getId());
			intent.putExtra("towarIlosc", towar.getIlosc());
			intent.putExtra(Ilekopii.LABEL_TYPE_KEY, StatusModel.GET_PRINT_TOWAR_NAME);
			startActivity(intent.setClass(TowarListActivity.this, Ilekopii.class));

			// Returning true consumes the long press, so the tap handler does not also run.
			return true;
		});

		// The adapter is attached only when it has rows; an empty list gets a null adapter
		// instead.
		if(!listAdapter.isEmpty()) {
			listAdapter.setShowAmount(true);
			listView.setAdapter(listAdapter);
		}

		if(listAdapter.getCount() == 0) {
			listView.setAdapter(null);
		}

		// Orientation is re-read from saved settings on every refresh: landscape when set,
		// otherwise following the sensor.
		final Settings setting = new Settings();
		setting.readData(getApplicationContext());
		if (setting.getmHoryzontalnie()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Restores the scroll position to the last tapped row.
		if (!listAdapter.getCollection().isEmpty()) {
			listView.setSelection(lastSelected);
		}

	}

	/**
	 * Mutates getIntent() as well, so these extras persist on this activity's Intent and carry
	 * over any extras it arrived with.
	 */
	private void startNextActivity(Towar towar, ArrayList<Towar> listaTowarow, int wybranaPozycja) {
		Intent i = getIntent();
		i.putExtra("wyjazdGuid", wyjazdGuid);
		i.putExtra("wyjazdName", wyjazdName);
		i.putExtra("kontrahent", kontrahent);
		i.putExtra("sscc", ssccCode);
		i.putExtra("wybranaPozycja", wybranaPozycja);
		i.putExtra("lista", listaTowarow);
		i.putExtra("towar", towar);
		startActivity(i.setClass(this, TowarActivity.class));
	}


	@Override
	protected final int getContentAreaLayoutId() {
		return R.layout.list_layout;
	}

	@Override
	protected final String getNavBarString() {
		// Falls back to fixed text if kontrahent is null.
		return "Zamowienie dla: " + (kontrahent != null ? kontrahent.getName() : "Brak kontrahenta");
	}

	@Override
	public final void onDialogCanceled() {
		// Cancelling the dialog ends this screen.
		finish();
	}

	private interface OnPackedListener {
		void onSuccess(String guid);
	}

}
