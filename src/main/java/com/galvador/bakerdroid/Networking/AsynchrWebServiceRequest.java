package com.galvador.bakerdroid.Networking;

import android.content.Context;

import com.galvador.bakerdroid.Scale.OnDataReceivedListener;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Klasa obsługująca asynchroniczne żądania HTTP
 */
public class AsynchrWebServiceRequest extends WebServiceRequest {
    /**
     * Obiekt nasłuchujący ustawiony przed wykonaniem żądania
     */
    private OnDataReceivedListener mListener;

    /**
     * Tworzy nowy asynchroniczne żądanie HTTP
     *
     * @param context obiekt Kontekstu
     */
    public AsynchrWebServiceRequest(Context context) {
        super(context);
    }

    /**
     * Asynchronicznie wykonuje żądanie HTTP
     */
    public final void executeAsynchronously() {
        // Tworzenie wątku w celu wykonania żądania asynchronicznie.
        // Wynik zostanie zwrócony przez interfejs OnDataReceivedListener
        new Thread() {
            @Override
            public void run() {
                // The URL comes from toString(), so the function name and every parameter must be
                // set before this call.
                String urlString = AsynchrWebServiceRequest.this.toString();
                
                // Rozpocznij pobieranie danych
                try {
                    // Gets the data from the web server
                    String receivedData = NetworkHelper.fetchDataWithConnection(urlString, mServerUser, mServerPassword);
                    // The listener runs on this background thread, not the UI thread. It must be
                    // set with setListener before executeAsynchronously, or this call fails.
                    mListener.onDataReceive(receivedData);
                } catch (MalformedURLException e) {
                    mListener.onDataReceiveFail(e.toString());
                } catch (IOException e) {
                    mListener.onDataReceiveFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * Ustawia obiekt nasłuchujący
     *
     * @param listener obiekt nasłuchujący
     */
    public final void setListener(OnDataReceivedListener listener) {
        // The listener is read only when the request finishes, on the worker thread.
        mListener = listener;
    }
}
