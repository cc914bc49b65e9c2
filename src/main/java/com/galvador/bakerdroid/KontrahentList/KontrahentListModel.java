/*
 * Holds the Kontrahent rows for one WyjazdGUID and loads them from the web service. retrieveAll
 * goes through the inner KontrahentWebModel, which sends "SELECT.Klienci.1Wyjazd" with the GUID
 * given to setWyjazdGuid. parseListFromJSONString then splits the JSON array reply, and
 * parseFromJSONString turns each element into a Kontrahent. The GUID is read when the request is
 * built, so setWyjazdGuid must be called before retrieveAll.
 */
package com.galvador.bakerdroid.KontrahentList;

import android.content.Context;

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

public class KontrahentListModel extends AbstractListModel<Kontrahent> implements JSONParseableList<Kontrahent>, Serializable {

    /**
     * Read only when retrieveAll builds the request, so it can change between loads.
     */
    private String wyjazdGuid;

    private final KontrahentWebModel webModel = new KontrahentWebModel();

    public void setWyjazdGuid(String wyjazdGuid) {
        this.wyjazdGuid = wyjazdGuid;
    }

    public String getWyjazdGuid() {
        return wyjazdGuid;
    }

    public KontrahentListModel(Context context) { super(context); }

    @Override
    public final Kontrahent getWithId(String id) throws IOException {
        return webModel.retrieveWithId(id);
    }

    @Override
    public void retrieveAll() throws IOException {
        setProperties(webModel.retrieveAll());
    }

    @Override
    public final Kontrahent parseFromJSONString(String data) {
        Kontrahent k = new Kontrahent();
        // The raw text is stored as the name first, so a row whose JSON fails to parse still shows
        // that text.
        k.setName(data);

        JSONObject jRoot;

        try {
            jRoot = new JSONObject(data);

            // Fields are set in this order, and a missing key stops the sequence there; for
            // example, with no WyjazdGUID the row also gets no ePak0.
            try {
                k.setId(jRoot.getString("KontrGUID"));
                k.setName(jRoot.getString("KontrS"));
                k.setGuid(jRoot.getString("KontrGUID"));
                k.setWyjazdguid(jRoot.getString("WyjazdGUID"));
                k.setePak0(jRoot.getInt("ePak0"));



            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return k;
    }

    @Override
    public final List<Kontrahent> parseListFromJSONString(String data) {
        List<Kontrahent> list = new ArrayList<>();
        JSONArray jArray;
        try {

            jArray = new JSONArray(data);

            // An empty array raises the "Lista pusta" toast and returns an empty list.
            if(jArray.toString().equals("[]"))
            {
                ErrorHelper.throwErrorToast(getContext(), "Lista pusta");
            }
            else
            for (int i = 0; i < jArray.length(); i++) {

                // Each element is turned back into a string and parsed again by
                // parseFromJSONString.
                list.add(parseFromJSONString(jArray.get(i).toString()));
            }

        } catch (JSONException e) {
            // A malformed response is shown and gives the rows parsed so far, or an empty list.
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }

        return list;
    }

    /**
     * Inner (non-static) class, so it can read the outer model's WyjazdGUID, context and parse
     * methods.
     */
    public class KontrahentWebModel extends AbstractListModel<Kontrahent>.WebListModel implements Serializable {

        @Override
        public Kontrahent retrieveWithId(String id) {
            return null;
        }

        @Override
        public List<Kontrahent> retrieveAll() throws IOException {
            return retrieveAll(getWyjazdGuid());
        }

        public List<Kontrahent> retrieveAll(String wyjazdGuid) throws IOException {
            // The request carries the session id taken from the outer model's context.
            WebServiceRequest request = getRequestWithSessId(KontrahentListModel.this.getContext());
            request.setFunctionName("SELECT.Klienci.1Wyjazd");

            request.addKeyAndValue("WyjazdGUID",wyjazdGuid);


            return parseListFromJSONString(request.execute());
        }

    }
}
