/*
 * Holds the app's connection, device and login settings in memory and moves them to and from one
 * private SharedPreferences file. readData fills every field, falling back to built-in defaults
 * for the scale address, the scale port and the server address, to an empty string for the other
 * text fields, and to false for the horizontal flag. saveData writes every field back in a single
 * commit. Callers create a Settings, call readData, change fields through setters, then call
 * saveData; setters alone store nothing.
 */
package com.galvador.bakerdroid.Settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	// Stałe domyślne wartości ustawień
	private static final String DEFAULT_SERVER_IP = "192.168.1.1";
	private static final String DEFAULT_SCALE_IP = "192.168.0.2";
	private static final int DEFAULT_SCALE_PORT = 1001;

	// Klucze embedowane
	private static final String PREFERENCES_KEY = "BakerDroidPrefs";
	/**
	 * These keys are used by both saveData and readData. Renaming one leaves the old stored value
	 * unread, and readData then returns the default.
	 */
	private static final String SERVER_KEY = "BakerDroidServerPref";
	private static final String SCALE_IP_KEY = "BakerDroidScalePref";
	private static final String SCALE_PORT_KEY = "BakerDroidScalePortPref";
	private static final String PRINTER1_IP_KEY = "BakerDroidPrinter1Pref";
	private static final String DEVICEID_KEY = "BakerDroidDeviceIdPref";
	private static final String AUTOLOGIN_KEY = "BakerDroidAutologinPref";
	private static final String SERVER_USER_KEY = "BakerDroidServerUserPref";
	private static final String SERVER_PASSWORD_KEY = "BakerDroidServerPasswordPref";


	// Adres IP serwera
	private String mServerIp;

	// Adres IP wagi
	private String mScaleIp;

	// Adres IP drukarki
	private String mPrinter1Ip;

	// Port używany do komunikacji z wagą
	private int mScalePort;

	// Identyfikator urządzenia
	private String mDeviceId;

	// Automatyczne logowanie na danego użytkownika (poprzez kod)
	private String mAutoLogin;

	// Użytkownik i hasło, którymi aplikacja loguje się do serwera
	private String mServerUser;
	private String mServerPassword;

	/**
	 * Boxed and null until readData or setmHoryzontalnie runs. saveData and SettingsActivity unbox
	 * it, so one of those must run first.
	 */
	private Boolean mHoryzontalnie;

	/**
	 * commit writes synchronously and returns whether the write succeeded. The settings screen
	 * closes only when this returns true.
	 */
	public final boolean saveData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SCALE_IP_KEY, mScaleIp);
		editor.putInt(SCALE_PORT_KEY, mScalePort);
		editor.putString(SERVER_KEY, mServerIp);
		editor.putString(AUTOLOGIN_KEY, mAutoLogin);
		editor.putString(DEVICEID_KEY, mDeviceId);
		editor.putString(PRINTER1_IP_KEY, mPrinter1Ip);
		editor.putString(SERVER_USER_KEY, mServerUser);
		editor.putString(SERVER_PASSWORD_KEY, mServerPassword);
		// The literal key "Horyzont" must match the one in readData.
		editor.putBoolean("Horyzont",mHoryzontalnie);

		return editor.commit();
	}

	/**
	 * Until this runs, the string getters return null and getScalePort returns 0.
	 */
	public final void readData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);

		mScaleIp = prefs.getString(SCALE_IP_KEY, DEFAULT_SCALE_IP);
		mScalePort = prefs.getInt(SCALE_PORT_KEY, DEFAULT_SCALE_PORT);
		mServerIp = prefs.getString(SERVER_KEY, DEFAULT_SERVER_IP);
		mAutoLogin = prefs.getString(AUTOLOGIN_KEY, "");
		mDeviceId = prefs.getString(DEVICEID_KEY, "");
		mPrinter1Ip = prefs.getString(PRINTER1_IP_KEY, "");
		mServerUser = prefs.getString(SERVER_USER_KEY, "");
		mServerPassword = prefs.getString(SERVER_PASSWORD_KEY, "");
		mHoryzontalnie = prefs.getBoolean("Horyzont",false);
	}

    public Boolean getmHoryzontalnie() {
        return mHoryzontalnie;
    }

    public void setmHoryzontalnie(Boolean mHoryzontalnie) {
        this.mHoryzontalnie = mHoryzontalnie;
    }

    public final void setScaleIp(String ip) {
		mScaleIp = ip;
	}

	public final String getScaleIp() {
		return mScaleIp;
	}
	
	public final void setServerIp(String ip) {
		mServerIp = ip;
	}

	public final String getServerIp() {
		return mServerIp;
	}

	public final void setScalePort(int port) {
		mScalePort = port;
	}

	public final int getScalePort() {
		return mScalePort;
	}
	
	public final void setPrinter1Ip(String ip) {
		mPrinter1Ip = ip;
	}

	public final String getPrinter1Ip() {
		return mPrinter1Ip;
	}


	public final void setAutoLogin(String code) {
		mAutoLogin = code;
	}

	public final String getAutoLogin() {
		return mAutoLogin;
	}

	public final void setDeviceId(String code) {
		mDeviceId = code;
	}

	public final String getDeviceId() {
		return mDeviceId;
	}

	public final void setServerUser(String user) {
		mServerUser = user;
	}

	public final String getServerUser() {
		return mServerUser;
	}

	public final void setServerPassword(String password) {
		mServerPassword = password;
	}

	public final String getServerPassword() {
		return mServerPassword;
	}

	
}
