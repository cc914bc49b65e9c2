package com.galvador.bakerdroid.Scale;

/**
 * Callback contract for scale readings; implementations may call it from a background thread, not
 * the UI thread.
 */
public interface OnDataReceivedListener {

	/**
	 * Wywoływane po poprawnym odebraniu danych z wagi
	 * @param data proponowana wartość
     */
	public void onDataReceive(String data);

	/**
	 * Wywoływane w przypadku błędu transmisji
	 * @param msg komunikat błędu
     */
	public void onDataReceiveFail(String msg);
}
