package com.galvador.bakerdroid.Networking;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Ta klasa jest odpowiedzialna za przetwarzanie strumieniowe połączeń sieciowych
 */
public final class NetworkHelper {

    /**
     * Prywatny konstruktor, zapobiega przypadkowemu tworzeniu instancji
     */
    private NetworkHelper() {
    }

    /**
     * Wykonuje żądanie GET i zwraca odpowiedź jako String
     *
     * @param urlString url w postaci String
     * @return String z danymi odebranymi z serwera
     * @throws IOException w przypadku błędu
     */
    static String fetchData(String urlString) throws IOException {
        // Inicjalizacja połączenia
        URL url = new URL(urlString);
        // For an http URL, getContent() returns the response stream, which is cast here.
        Object data = url.getContent();
        return getStringFromInputStream((InputStream) data);
    }

    /**
     * Wykonuje konwersję odpowiedzi z InputStream na String
     *
     * @param data dane odebrane z InputStream
     * @return String z danych odebranych z inputStream
     * @throws IOException w przypadku błędu we/wy
     */
    private static String getStringFromInputStream(final InputStream data) throws IOException {
        BufferedReader reader;
        // Konwersja otrzymanych danych do stringa
        try {
            // A null stream makes the InputStreamReader constructor throw NullPointerException,
            // which is reported here as an IOException.
            reader = new BufferedReader(new InputStreamReader(data));
        } catch (NullPointerException e) {
            // InputStream nie był poprawnie zainicjowany, czyli połącznie z serverem się nie udało
            throw new IOException("Błąd pobierania danych!");
        }
        StringBuilder total = new StringBuilder();
        String line;
        // readLine strips line breaks, so lines are joined with no separator. For example, "a\nb"
        // becomes "ab".
        while ((line = reader.readLine()) != null) {
            total.append(line);
        }
        reader.close();
        return total.toString();
    }

    /**
     * Wykonuje żądanie GET i zwraca String z danymi odebranymi
     *
     * @param urlString url w postaci String
     * @param user      nazwa użytkownika serwera z ustawień
     * @param password  hasło serwera z ustawień
     * @return String z danymi odebranymi z serwera
     * @throws MalformedURLException urlString nie jest poprawnym URLem
     * @throws IOException           w przypadku błędu we/wy, także gdy serwer odpowie kodem błędu
     */
    static String fetchDataWithConnection(String urlString, final String user, final String password) throws IOException {
        Log.i("BAKERDROID_HTTP_PREP", urlString);
        // setDefault is process-wide. Each call replaces the global authenticator, so these
        // credentials answer every later authentication challenge until the next call.
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password.toCharArray());
            }
        });

        Log.i("BAKERDROID_HTTP_REQ1", "Connecting to: " + urlString);
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setUseCaches(false);
        connection.connect();

        Log.i("BAKERDROID_HTTP_REQ", connection.toString());
        // Every path below either assigns this value or throws.
        String result = "{}";

        try {
            // A failure to read the status line is only logged, and the body is still requested.
            Log.i("BAKERDROID_HTTP_RES1", "Response code: " + connection.getResponseMessage());
        } catch (Exception e) {
            Log.e("BAKERDROID_HTTP_ERR", e.toString());
        }
        try {
            // For an error status, HttpURLConnection throws here. That exception is wrapped below,
            // so callers only ever see an IOException.
            Object content = connection.getContent();
            Log.i("BAKERDROID_HTTP_RES2", connection.toString());
            result = NetworkHelper.getStringFromInputStream((InputStream) content);
            Log.i("BAKERDROID_HTTP_RES3", result);
        } catch (Exception e) {
            Log.e("BAKERDROID_HTTP_ERR", "Błąd podczas pobierania danych z serwera: " + e.getMessage());
            throw new IOException("Błąd podczas pobierania danych z serwera: " + e.getMessage(), e);
        } finally {
            // The connection is released on both success and failure.
            connection.disconnect();
        }

        return result;
    }
}
