package com.galvador.bakerdroid.Networking;

import android.content.Context;
import android.util.Log;

import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Ta klasa obsługuje synchroniczne żądania HTTP
 */
public class WebServiceRequest {

    /**
     * Przechowuje podstawową wersję adresu URL serwera WWW
     */
    private String mRootUrl;
    /**
     * Przechowuje nazwę używanego skryptu sieciowego
     */
    private String mFileName;
    /**
     * Przechowuje kluczową 'functionName'
     */
    private String mFunctionKey;
    /**
     * Żądana nazwa funkcji
     */
    private String mFunctionName;
    /**
     * Sprawdza dostępność sieci przed utworzeniem poprawnego żądania HTTP
     */
    private NetworkStatusChecker mNetworkStatusChecker;
    /**
     * Użytkownik i hasło serwera z ustawień
     */
    final String mServerUser;
    /**
     * These fields are package-visible so that AsynchrWebServiceRequest can pass them to
     * NetworkHelper.
     */
    final String mServerPassword;

    /**
     * Zestaw par nazwa-wartość do wygenerowania poprawnego żądania HTTP
     */
    private final Set<BasicNameValuePair> nameValuePairs;

    /**
     * Tworzy nowe żądanie WebServiceRequest
     *
     * @param context obiekt Kontekstu
     */
    public WebServiceRequest(final Context context) {
        // zestaw HashSet do przechowywania wartości, ponieważ nie potrzebujemy żadnych duplikatów
        nameValuePairs = new HashSet<>();
        Settings settings = new Settings();
        settings.readData(context);
        // A device id of "debug" sends every request under the bakerdroid_debug path on the same
        // server.
        if(settings.getDeviceId().equals("debug")) mRootUrl = "http://" + settings.getServerIp() + "/bakerdroid_debug/";
        else mRootUrl = "http://" + settings.getServerIp() + "/";
        Log.i("BAKERDROID_HTTP_CREATE", mRootUrl);
        mServerUser = settings.getServerUser();
        mServerPassword = settings.getServerPassword();

        // Inicjalizacja wartości mFileName i mFunctionKey wartościami domyślnymi
        mFileName = context.getResources().getString(R.string.default_filename);
        mFunctionKey = context.getResources().getString(R.string.defaultFunctionParameter);

        // inicjalizacja obiektu typu NetworkStatusChecker
        mNetworkStatusChecker = new NetworkStatusChecker(context);
    }

    /**
     * Generuje żądanie HTTP i zwraca String z danymi odebranymi z serwera.
     * To jest synchroniczne żądanie.
     *
     * @return String z danymi odebranymi z serwera
     * @throws IOException w przypadku błędu we/wy
     */
    public final String execute() throws IOException {
        // Uzyskanie adresu URL do pobrania danych z
        String urlString = toString();
        // Offline is checked before any connection is made.
        if (mNetworkStatusChecker.isOnline()) {
            return NetworkHelper.fetchDataWithConnection(urlString, mServerUser, mServerPassword);
        } else {
            // The message is the NETWORK_UNAVAILABLE constant, so callers can match the exception
            // message against it.
            throw new IOException(NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Dodaje nową parę nazwa-wartość do żądania HTTP
     *
     * @param name  nazwa parametru żądania HTTP, która będzie generowana
     * @param value wartość parametru
     * @return true, jeśli wartość została wstawiona do zestawu i false w przeciwnym razie
     * @throws IOException w przypadku błędu we/wy
     */
    public final boolean addKeyAndValue(String name, String value) throws IOException {
        Log.i("BAKERDROID_HTTP_PREP", "Adding key: " + name + " value: " + value);
        if (value != null) {
            // The value is URL-encoded as UTF-8 before it is stored, but the name is not. A pair
            // with the same name and the same value is kept once, and this returns false. The same
            // name with different values keeps both pairs.
            return nameValuePairs.add(new BasicNameValuePair(name,
                    URLEncoder.encode(value, "UTF-8")));
        } else {
            // A null value is rejected, so the request is never sent without it.
            throw new IOException("Bad value for web request" + value);
        }
    }

    /**
     * Dodaje nową parę nazwa-wartość do żądania HTTP
     *
     * @param name  nazwa parametru żądania HTTP, która będzie generowana
     * @param value wartość parametru
     * @return true, jeśli wartość została wstawiona do zestawu i false w przeciwnym razie
     */
    public final boolean addKeyAndValue(String name, int value) {
        Log.i("BAKERDROID_HTTP_PREP", "Adding key: " + name + " value: " + value);
        // An int needs no encoding, because digits and a minus sign are URL-safe.
        return nameValuePairs.add(new BasicNameValuePair(name, String.valueOf(value)));
    }

    /**
     * Generuje żądanie HTTP z adresu URL, nazwy pliku
     * zawierającego skrypt sieciowy, nazwy żądanej funkcji
     * i wszystkich parametrów
     *
     * @return adres URL żądania HTTP
     */
    @Override
    public final String toString() {
        StringBuilder requestString = new StringBuilder();

        // Dodaj podstawowy adres internetowy
        requestString.append(mRootUrl);
        // get_lot_no uses its own name as the path. The dummy "x=1" lets every parameter below
        // start with "&".
        if ("get_lot_no".equals(mFunctionName)) {
            requestString.append(mFunctionName); // dodaj nazwę żądanej funkcji
            requestString.append("?x=1"); // dodaj znak zapytania, aby oddzielić poprzednią sekcję od następnej
        } else {
            requestString.append(mFileName); // dodaj nazwę żądanego pliku
            requestString.append("?"); // dodaj separator
            requestString.append(mFunctionKey); // dodaj klucz funkcji
            requestString.append("="); // dodaj separator
            requestString.append(mFunctionName); // dodaj nazwę żądanej funkcji
        }

        Log.i("BAKERDROID_HTTP_PREP", requestString.toString() + " " + nameValuePairs.size() + " pairs " +
                nameValuePairs.toString());

        // Jeśli są jakieś parametry, dodaj je do żądania
        if (nameValuePairs.size() > 0) {
            // HashSet order is unspecified, so the parameter order in the URL can differ from the
            // insertion order.
            Iterator<BasicNameValuePair> iterator = nameValuePairs.iterator();

            // Uzyskaj wszystkie pary nazwa-wartość i dodaj je do żądania
            while (iterator.hasNext()) {
                BasicNameValuePair pair = iterator.next();
                requestString.append("&");
                // BasicNameValuePair.toString() gives "name=value". The value was already encoded
                // when it was added.
                requestString.append(pair.toString());
            }
        }
        return requestString.toString();
    }

    /**
     * Ustawia nazwę wywoływanej funkcji. Skrypt sieciowy na serwerze
     * musi mieć taką funkcję.
     *
     * @param functionName nazwa funkcji serwerowej
     */
    public final void setFunctionName(String functionName) {
        mFunctionName = functionName;
    }

    /**
     * Ustawia nazwę skryptu sieciowego, na którym uruchamiana jest funkcja
     *
     * @param theNewFileName nazwa pliku, który chcesz ustawić
     */
    public final void setFileName(String theNewFileName) {
        mFileName = theNewFileName;
    }

    /**
     * Zwraca nazwę skryptu sieciowego, na którym uruchamiane będzie żądanie HTTP
     *
     * @return nazwa pliku na adresie URL
     */
    public final String getFileName() {
        return mFileName;
    }

    /**
     * Ustawia wartość klucza funkcji, aby można było poprawnie odwoływać się do skryptu sieciowego
     *
     * @param theNewFunctionKey nowa wartość klucza
     */
    public final void setFunctionKey(String theNewFunctionKey) {
        mFunctionKey = theNewFunctionKey;
    }

    /**
     * Pobiera String, który będzie używany do odwoływania się do funkcji serwera
     *
     * @return wartość klucza
     */
    public final String getFunctionKey() {
        return mFunctionKey;
    }

    /**
     * Pobiera podstawowy adres URL usługi sieciowej
     *
     * @return podstawowy adres URL usługi sieciowej
     */
    public final String getRootUrl() {
        return mRootUrl;
    }

    /**
     * Ustawia podstawowy adres URL usługi sieciowej
     *
     * @param rootUrl nowy podstawowy adres URL
     */
    public final void setRootUrl(String rootUrl) {
        // The root must end with "/", because toString() appends the file name directly after it.
        mRootUrl = rootUrl;
    }
    public static final String NETWORK_UNAVAILABLE = "NETWORK_UNAVAILABLE";
}
