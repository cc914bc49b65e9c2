/*
 * Loads summary route records for one goods id from a web service and turns the JSON reply into
 * TrasaZbiorczo objects. A caller sets the goods id, then retrieveAll sends a TRASY_ZBIORCZO
 * request through the inner web model, parses the returned array and stores the list with
 * setProperties. getWithId uses the same service function with an "id" key and parses one object.
 * Parse problems are reported with a printed trace or a toast rather than thrown.
 */
package com.galvador.bakerdroid.TrasaZbiorczo;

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

public class TrasaZbiorczoModel extends AbstractListModel<TrasaZbiorczo>
        implements JSONParseableList<TrasaZbiorczo>, Serializable {


    private final TrasaZbiorczoWebModel webModel = new TrasaZbiorczoWebModel();
    /**
     * Read by the inner web model when it builds the list request, so set it before calling
     * retrieveAll.
     */
    private String mTowarId;

    public TrasaZbiorczoModel(Context context) {
        super(context);
    }

    public String getTowarId() {
        return mTowarId;
    }

    public void setTowarId(String towarId) {
        this.mTowarId = towarId;
    }

    @Override
    public final TrasaZbiorczo getWithId(String id) throws IOException {
        return webModel.retrieveWithId(id);
    }

    @Override
    public final void retrieveAll() throws IOException {
        // Replaces the model's list with the parsed routes, so an empty or malformed reply leaves
        // an empty list.
        setProperties(webModel.retrieveAll());
    }

    @Override
    public final TrasaZbiorczo parseFromJSONString(String JSONString) {
        // Every key is required, because getString, getDouble and getInt throw JSONException when
        // a key is missing or cannot be converted, and the half-filled object is then dropped.
        try {
            final JSONObject jRoot = new JSONObject(JSONString);
            TrasaZbiorczo t = new TrasaZbiorczo();
            // The route code fills both the id and trasaId.
            t.setId(jRoot.getString("trasa"));
            t.setName(jRoot.getString("opis"));
            t.setTrasaId(jRoot.getString("trasa"));
            t.setTowarId(jRoot.getString("idntowr"));
            t.setTowarSymbol(jRoot.getString("symbol"));
            t.setIlosc(jRoot.getDouble("iloscdo"));
            t.setBg_color(jRoot.getString("bg_color"));
            t.setFg_color(jRoot.getString("fg_color"));
            t.setNazwa(jRoot.getString("nazwa"));
            t.setWazenie(jRoot.getInt("wazenie"));
            t.setTolerancjaminus(jRoot.getDouble("tolerancjaminus"));
            t.setTolerancjaplus(jRoot.getDouble("tolerancjaplus"));
            t.setTara(jRoot.getDouble("tara"));
            t.setEan(jRoot.getString("ean"));
            t.setEan1(jRoot.getString("ean1"));
            t.setEan2(jRoot.getString("ean2"));
            t.setIloscrazem(jRoot.getDouble("iloscrazem"));
            t.setIloscspakowana(jRoot.getDouble("iloscspakowana"));
            t.setStatusCheckbox(jRoot.getString("checkbox"));
            t.setUuid(jRoot.getString("uuid"));
            return t;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get a blank TrasaZbiorczo rather than
        // null, and list entries are never null.
        return new TrasaZbiorczo();
    }

    @Override
    public final List<TrasaZbiorczo> parseListFromJSONString(String result) {
        List<TrasaZbiorczo> list = new ArrayList<>();
        JSONArray jArray;
        try {

            jArray = new JSONArray(result);
            // An empty array prints as "[]", so this catches a reply with no routes; the user sees
            // a toast and the returned list stays empty.
            if (jArray.toString().equals("[]")) {
                ErrorHelper.throwErrorToast(getContext(), "Lista pusta");
            } else {
                int k = jArray.length();
                for (int i = 0; i < k; i++) {
                    // Each element is turned back into text and parsed on its own, so a reply with
                    // three objects gives three items in the same order.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            // Reached when the reply is not a JSON array, and the list returned is then empty.
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }

    /**
     * Not static, so its requests use the outer model's context, goods id and parsers.
     */
    private class TrasaZbiorczoWebModel extends WebListModel {

        private static final String GET_ARRAY_METHOD_NAME = "TRASY_ZBIORCZO";

        private TrasaZbiorczoWebModel() {
            super();
        }

        @Override
        @Deprecated
        public TrasaZbiorczo retrieveWithId(String id) throws IOException {
            WebServiceRequest request = getRequestWithSessIdAndDate(getContext());
            request.setFunctionName(GET_ARRAY_METHOD_NAME);
            request.addKeyAndValue("id", id);
            String response = "";
            try {
                response = request.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return parseFromJSONString(response);
        }

        @Override
        public List<TrasaZbiorczo> retrieveAll() throws IOException {
            WebServiceRequest request = getRequestWithSessIdAndDate(getContext());
            request.setFunctionName(GET_ARRAY_METHOD_NAME);
            request.addKeyAndValue("towrguid", getTowarId());
            Log.i("TrasaZbiorczo",request.toString());
            request.addKeyAndValue("status", "checkbox");
            // Unlike retrieveWithId, a network IOException here goes on to the caller of
            // retrieveAll.
            String response = request.execute();
            return parseListFromJSONString(response);
        }
    }
}
