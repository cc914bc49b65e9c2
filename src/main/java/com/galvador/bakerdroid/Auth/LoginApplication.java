/*
 * Holds process-wide state in one Application object: the session ID, the chosen lot ID and SSCC,
 * the current date and the current transza. Each is a plain field behind a getter and setter, and
 * the values last only as long as the process.
 */
package com.galvador.bakerdroid.Auth;

import android.app.Application;

public class LoginApplication extends Application {
	/**
	 * Null until setSessionId is called; LoginAbstractActivity treats null here as logged out and
	 * opens the logon screen.
	 */
	private String mSessionId;
	private String lotId;
	private String lotSscc;
	private String currentDate;
	/**
	 * Defaults to 0 until setCurrentTransza is called.
	 */
	private int currentTransza;

	public final void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public final String getSessionId() {
		return mSessionId;
	}
	
	public final String getLotId() {
		return this.lotId;
	}
	
	public final void setLotId(String lotId) {
		this.lotId = lotId;
	}
	
	public final String getLotSscc() {
		return this.lotSscc;
	}

	public final void setLotSscc(String lotSscc) {
		this.lotSscc = lotSscc;
	}
	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public int getCurrentTransza() {
		return currentTransza;
	}

	public void setCurrentTransza(int currentTransza) {
		this.currentTransza = currentTransza;
	}
}
