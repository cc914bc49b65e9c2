/*
 * Wraps one socket to a fixed address and port for line-based text exchange. connect() must run
 * first: it opens the socket, sets a read timeout and builds the output and input streams that
 * send() and receive() use. disconnect() closes the streams and the socket and clears the socket
 * reference, so a second call does nothing.
 */
package com.galvador.bakerdroid.Networking.Tcp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class TcpConnector {
	static final String TAG = "TcpConnector";
    private final String address;
    private final int port;
    private Socket socket;
    private DataOutputStream output;
    private BufferedReader input;
    /**
     * Read timeout in milliseconds: a receive() that waits longer throws. It does not limit the
     * connect itself.
     */
    private static final int CONNECTION_TIMEOUT = 5000; // 5 sekund

    public TcpConnector(String adr, int serverPort) {
        address = adr;
        port = serverPort;
    }

    public final TcpConnectionStatus connect() throws IOException {
        // Próba nawiązania połączenia
        socket = new Socket(address, port);
        socket.setSoTimeout(CONNECTION_TIMEOUT);  // Ustaw timeout na operacje
        output = new DataOutputStream(socket.getOutputStream());
        input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        return TcpConnectionStatus.OK;
    }

    public final void disconnect() throws IOException {
        try {
            if (socket != null) {
                input.close();
                output.close();
                socket.close();
                socket = null;
            }
        } catch (IOException ex) {
            Log.e(TAG, "Socket closing error!");
            throw ex;
        }
    }

    public final void send(String text) {
        try {
        	// Each message ends with CR LF, and writeBytes writes only the low eight bits of each
        	// char.
        	output.writeBytes(text + "\r\n");
        } catch (NullPointerException e){
            Log.e(TAG,"Błąd wysyłania danych!");
        }
        catch (IOException e){
            Log.e(TAG, "Sending error!");
        }
    }

    public final String receive() throws IOException {
        // Returns one line without its terminator, or null once the server closes the stream. It
        // blocks up to the timeout and then throws.
        return input.readLine();
    }
}
