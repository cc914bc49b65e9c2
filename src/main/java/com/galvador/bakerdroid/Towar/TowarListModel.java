/*
 * Loads the goods lines for one trip and customer, or for one scanned barcode, through the web
 * function "SELECT.Pozycje.1Klient". The JSON array in the reply is turned into Towar objects and
 * stored with setProperties. The GUID or barcode setters must be called before retrieveAll. The
 * inner web model reads the outer barcode and context directly, so both classes share that state.
 */
package com.galvador.bakerdroid.Towar;

import android.content.Context;
import android.util.Log;

import com.galvador.bakerdroid.Base.AbstractListModel;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Json.JSONParseableList;
import com.galvador.bakerdroid.Networking.WebServiceRequest;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TowarListModel extends AbstractListModel<Towar> implements JSONParseableList<Towar>, Serializable {

    private final TowarWebModel webModel = new TowarWebModel();

    private String kontrahentGuid;
    private String wyjazdGuid;
    private String barcode;

    public TowarListModel(Context c) {
        super(c);
    }

    @Override
    public final Towar getWithId(String id) {
        // TowarWebModel.retrieveWithId returns null, so this method returns null for every id.
        return webModel.retrieveWithId(id);
    }

    @Override
    public final void retrieveAll() throws IOException {
        // Both GUIDs, or a barcode, must be set before calling, otherwise null values go into the
        // request.
        setProperties(webModel.retrieveAll(wyjazdGuid, kontrahentGuid));
    }

    @Override
    public final Towar parseFromJSONString(String string) {
        // Every key read below is required, because getString, getDouble and getInt throw when a
        // key is missing. Any such error replaces t with a blank Towar, which drops the name set
        // here.
        Towar t = new Towar();
        t.setName(string);
        JSONObject jRoot;

        try {
            jRoot = new JSONObject(string);
            Log.i(TowarListModel.class.getSimpleName() + " Json: ", jRoot.toString());
            t.setSymbol(jRoot.getString("Symbol"));
            t.setName(jRoot.getString("nazwa"));
            t.setId(jRoot.getString("IdnTowr"));
            t.setGuid(jRoot.getString("GUID"));
            t.setUwagi(jRoot.getString("uwagi"));
            t.setIlosc(jRoot.getDouble("IloscDoSpak"));
            // Only a jednostka of 2 gives CzyWazenie 1; any other value, for example 1, gives 0.
            t.setCzyWazenie(jRoot.getInt("jednostka") == 2 ? 1 : 0);
            t.setIloscrazem(jRoot.getDouble("IloscZam"));
            t.setIloscspakowana(jRoot.getDouble("IloscSpak"));
            t.setEan(jRoot.getString("ean"));
            t.setEan1(jRoot.getString("ean1"));
            t.setEan2(jRoot.getString("ean2"));
            t.setTolerancjaMinus(jRoot.getDouble("tolerancjaminus"));
            t.setTolerancjaPlus(jRoot.getDouble("tolerancjaplus"));
            t.setTara(jRoot.getDouble("tara"));

        } catch (JSONException e) {
            t = new Towar();
        }

        return t;
    }

    @Override
    public final List<Towar> parseListFromJSONString(String string) {
        List<Towar> list = new ArrayList<>();
        JSONArray jArray;
        try {
            // A reply that is not a JSON array throws JSONException and takes the error branch
            // below.
            jArray = new JSONArray(string);
            // An empty array shows a toast and returns an empty list; a JSON error also returns an
            // empty list, with its own toast.
            if (jArray.toString().equals("[]")) {
                ErrorHelper.throwErrorToast(getContext(), "Lista pusta");
            } else {
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is turned back into a string and parsed on its own, so a bad
                    // element becomes a blank Towar and the list keeps its length.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }

    public final void setKontrahentGuid(String kontrahentGuid) {
        this.kontrahentGuid = kontrahentGuid;
    }

    public String getKontrahentGuid() {
        return kontrahentGuid;
    }

    public void setWyjazdGuid(String wyjazdGuid) {
        this.wyjazdGuid = wyjazdGuid;
    }

    public String getWyjazdGuid() {
        return wyjazdGuid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    private class TowarWebModel extends WebListModel {
        @Deprecated
        @Override
        public Towar retrieveWithId(String id) {
            return null;
        } // This method is deprecated. Use retrieveAll(String, String) instead

        @Deprecated
        @Override
        public List<Towar> retrieveAll() {
            return null;
        } // This method is deprecated. Use retrieveAll(String, String) instead

        public List<Towar> retrieveAll(String wyjazdGuid, String kontrahentGuid) throws IOException {
            // The request carries the session id taken from the outer model's context.
            WebServiceRequest request = getRequestWithSessId(TowarListModel.this.getContext());
            request.setFunctionName("SELECT.Pozycje.1Klient");
            // A scanned code asks for the lines carrying it, in place of a trip and customer.
            if (barcode != null) {
                request.addKeyAndValue("barcode", barcode);
            } else {
                request.addKeyAndValue("WyjazdGUID", wyjazdGuid);
                request.addKeyAndValue("KontrGUID", kontrahentGuid);
            }
            Log.i(TowarListModel.class.getSimpleName(), request.toString());
            // An IOException from execute reaches the caller of retrieveAll without being caught
            // here.
            return parseListFromJSONString(request.execute());
        }
    }
}
