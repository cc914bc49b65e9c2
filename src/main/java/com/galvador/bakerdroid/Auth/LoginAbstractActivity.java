package com.galvador.bakerdroid.Auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.Settings.Settings;

/**
 * Base for screens that need a session; every create and resume checks for a session ID and sends
 * the user to the logon screen if none is set.
 */
public abstract class LoginAbstractActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so a missing session is caught first; finish() here does not
		// stop the rest of onCreate in the subclass.
		checkLogin();

		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		// Checked again on resume because the session can be cleared while this activity is in the
		// background.
		checkLogin();
		checkOrientation();

		super.onResume();
	}

	/**
	 * Checks login status, if session ID is null then redirect to login page.
	 */
	private void checkLogin() {
		// Check login status in every activity.
		if (((LoginApplication) this.getApplication()).getSessionId() == null) {
			startActivity(new Intent(LoginAbstractActivity.this,
					LogonScreenActivity.class));
			// Closes this activity so Back from the logon screen does not return to a screen with
			// no session.
			finish();
		}
	}
	
	/**
	 * Sets the screen orientation according to the horizontal setting.
	 */
	private void checkOrientation() {
		// Settings are read fresh on each resume so an orientation change made in settings applies
		// when returning here.
		Settings settingsObj = new Settings();
		settingsObj.readData(getApplicationContext());
		if (settingsObj.getmHoryzontalnie())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	

	/**
	 * Gets session ID from application variable.
	 * 
	 * @return Returns session ID.
	 */
	public String getSessionId() {
		return ((LoginApplication) this.getApplication()).getSessionId();
	}

	/**
	 * Sets ID of the accepted lot.
	 * 
	 * @param lotId
	 */
	public void setLotId(String lotId) {
		((LoginApplication) this.getApplication()).setLotId(lotId);
	}

	/**
	 * Returns ID of accepted lot.
	 * 
	 * @return
	 */
	public String getLotId() {
		return ((LoginApplication) this.getApplication()).getLotId();
	}

	/**
	 * Sets SSCC note of currently prepared lot.
	 * 
	 * @param lotSscc
	 */
	public void setLotSscc(String lotSscc) {
		((LoginApplication) this.getApplication()).setLotSscc(lotSscc);
	}

	/**
	 * Returns SSCC of currently prepared lot.
	 * 
	 * @return
	 */
	public String getLotSscc() {
		return ((LoginApplication) this.getApplication()).getLotSscc();
	}
	
	/**
	 * Setting current date in application global variable.
	 * @param date
	 */
	public void setCurrentDate(String date) {
		((LoginApplication) this.getApplication()).setCurrentDate(date);
	}
	
	/**
	 * Retriving current date from application global variable
	 * @return
	 */
	public String getCurrentDate() {
		return ((LoginApplication) this.getApplication()).getCurrentDate();
	}

	/**
	 * Setting current transza in application global variable.
	 */
	public void setCurrentTransza(int transza) {
		((LoginApplication) this.getApplication()).setCurrentTransza(transza);
	}
	
	/**
	 * Retriving current transza.
	 */
	public int getCurrentTransza() {
		return ((LoginApplication) this.getApplication()).getCurrentTransza();
	}
}
