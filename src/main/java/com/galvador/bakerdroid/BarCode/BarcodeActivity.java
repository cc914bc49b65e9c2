package com.galvador.bakerdroid.BarCode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvador.bakerdroid.Navbar.NavbarActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Towar.TowarListActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.TowarKontrahentChooseActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.Wariant;

/**
 * Reads a typed or scanned barcode and opens the goods list filtered by that code, keeping every
 * extra from the launching intent.
 */
public class BarcodeActivity extends NavbarActivity {
	private EditText mBarCodeBox;
	private EditText mInfo;
	private String barcodeString;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode);

		// Getting settings from device:
		Settings settingsObj = new Settings();
		settingsObj.readData(this);

		// Getting views from layout:
		mBarCodeBox = findViewById(R.id.barcodeBox);
		mBarCodeBox.setText("");
		mInfo = findViewById(R.id.info);
		mInfo.setVisibility(View.GONE);

		// Initalizing string:
		barcodeString = "";

		// Listening for user response:
		Button mSearchBtn = findViewById(R.id.searchBtn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			// When user clicks search button, following code runs.
			public void onClick(View v) {
				// Read only when the button is pressed, so an empty box passes an empty string on
				// as the barcode.
				barcodeString = String.valueOf(mBarCodeBox.getText());
				mInfo.setText(barcodeString);
				startNextActivity();
				// Finished so Back from the goods list does not return to the scan screen.
				finish();
			}
		});
		// Change orientation according to settings
		if (settingsObj.getmHoryzontalnie())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onBackPressed() {
		// Reuses the incoming intent so the chooser screen gets back the same extras it sent.
		startActivity(getIntent().setClass(this, TowarKontrahentChooseActivity.class));
		finish();
	}

	private void startNextActivity() {
		// getIntent gets intent from activity that launched this.
		// Then, this intent is passed to the next activity, keeping all
		// arguments.
		Intent i = getIntent().setClass(this, TowarListActivity.class);
		// Set after the copied extras, so these two values replace any "wariant" or "barcode"
		// already in the intent.
		i.putExtra("wariant", Wariant.KOD_KRESKOWY);
		i.putExtra("barcode", barcodeString);
		startActivity(i);
	}
	
	@Override
	protected final int getContentAreaLayoutId() {
		return R.layout.list_layout;
	}

	@Override
	protected final String getNavBarString() {
		return "Skanuj";
	}
}
