/*
 * Fakes a scale reading for use without hardware. startListeningScale starts a thread that checks
 * once per second until triggerRead stores a value, hands that value to the listener and then
 * ends, so each start serves one reading.
 */
package com.galvador.bakerdroid.Scale;

import android.util.Log;

public class SimulatedScale implements Scale {

    private static final double DEFAULT_VALUE = 1.5;
    private static final double ROZRZUT = 100.0;
    private static final double THOUSAND = 1000.0;
    private static final int TIME_INTERVAL = 1000;

    protected static final String TAG = "SimulatedScale";
    // volatile, so the polling thread sees the value that triggerRead sets on the UI thread.
    private volatile String receivedString = null;
    private OnDataReceivedListener mListener;



    @Override
    public final void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mListener = listener;
    }


    @Override
    public final void triggerRead(){
        // Gives a value from 1.5 to 1.599. For example, a random 0.4237 times 100 floors to 42,
        // and 42/1000 added to 1.5 gives "1.542".
        receivedString = String.valueOf(DEFAULT_VALUE + Math.floor(Math.random()*ROZRZUT)/THOUSAND);
    }


    @Override
    public final void startListeningScale(){
        new Thread (){
            @Override
            public void run(){
                // Clearing here drops any value that triggerRead set before this thread ran.
                receivedString = null;
                while (receivedString == null || receivedString.length() == 0) {
                    try {
                        sleep(TIME_INTERVAL);
                    } catch (Exception e) {
                        Log.e(TAG,"Błąd przy odczytywaniu z symulowanej wagi...");
                    }
                }

                // With no listener set, the reading stays stored and is not delivered.
                if (mListener != null) {
                    mListener.onDataReceive(receivedString);
                    receivedString = null;
                }
            }

        }.start();
    }
}
