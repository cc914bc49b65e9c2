/*
 * Reads one weight from a network scale. The constructor takes the scale's address and port from
 * stored Settings. Each startListeningScale call runs on a new thread that connects, sends "SI",
 * reads one reply and passes it to onDataReceive. Any exception on the way goes to
 * onDataReceiveFail with its message, and stopScale runs in a finally block after success and
 * failure alike. triggerRead does nothing, so startListeningScale alone drives a read.
 */
package com.galvador.bakerdroid.Scale;

import android.content.Context;
import android.util.Log;

import com.galvador.bakerdroid.Networking.Tcp.TcpConnectionStatus;
import com.galvador.bakerdroid.Networking.Tcp.TcpConnector;
import com.galvador.bakerdroid.Settings.Settings;

public class TCPScale implements Scale {
    private static final String TAG = "TCPScale";
    public static final String CONN_REF_KEY = "connection_refused";

    private final String ipAddress;
    private final int port;

    private TcpConnector con;
    private OnDataReceivedListener mListener;

    private String receivedString = null;
    private Thread communicationThread;


    /**
     * Address and port are read once here, so settings saved later take effect only in a new
     * TCPScale.
     */
    public TCPScale(Context context) {
        Settings settings = new Settings();
        settings.readData(context);
        ipAddress = settings.getScaleIp();
        port = settings.getScalePort();
    }


    @Override
    public final void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mListener = listener;
    }


    @Override
    public void triggerRead() {

    }


    @Override
    public final synchronized void startListeningScale() {

        communicationThread = new Thread() {
            @Override
            public void run() {
                con = new TcpConnector(ipAddress, port);

                try {
                    TcpConnectionStatus s = con.connect();
                    con.send("SI");
                    if (s == TcpConnectionStatus.CONNECTION_REFUSED) {
                        // A refused connection becomes an exception so it takes the same failure
                        // path, and the listener gets "Błąd połączenia z wagą! conn_error".
                        throw new Exception("conn_error");
                    }

                    receivedString = con.receive();

                    if (mListener != null) {
                        Log.i(TAG, "Odebrano z wagi: " + receivedString);
                        mListener.onDataReceive(receivedString);
                        receivedString = null;
                    }

                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onDataReceiveFail("Błąd połączenia z wagą! " + e.getMessage());
                    }
                    Log.e(TAG, "Błąd połączenia z wagą!");
                } finally {
                    stopScale();
                }
            }

        };

        communicationThread.start();
    }


    /**
     * Shares the instance lock with startListeningScale. An exception from disconnect, including
     * the case where con is already null, is only logged. Setting con to null means the next start
     * builds a new connector.
     */
    public final synchronized void stopScale() {
        try {
            con.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Błąd zamykania połączenia!");
        }

        con = null;

    }
}
