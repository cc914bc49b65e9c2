/*
 * Loads routes from the web service function TRASY and turns the JSON reply into Trasa objects.
 * retrieveAll starts from getRequestWithSessIdAndDate, adds the group filter when one is set, and
 * adds status=checkbox for the two ZBIORCZO variants. It then stores the parsed list with
 * setProperties. Group and variant are read from the outer model, so both must be set before
 * retrieveAll. Parse errors show a toast and give an empty list or a blank Trasa instead of
 * throwing.
 */
package com.galvador.bakerdroid.TrasaList;

import android.content.Context;

import com.galvador.bakerdroid.Base.AbstractListModel;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Json.JSONParseableList;
import com.galvador.bakerdroid.Networking.WebServiceRequest;
import com.galvador.bakerdroid.TowarKontrahentChooser.Wariant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrasaListModel extends AbstractListModel<Trasa> implements JSONParseableList<Trasa> {

    private final TrasaListWebModel webModel = new TrasaListWebModel();

    private Wariant wariant;

    private class TrasaListWebModel extends WebListModel {
        @Override
        @Deprecated
        public Trasa retrieveWithId(String id) throws IOException {
            // An IOException here is only printed, which leaves the response empty. Parsing the
            // empty text then fails, and a blank Trasa is returned.
            WebServiceRequest request = this.getRequestWithSessIdAndDate(TrasaListModel.this.getContext());
            request.setFunctionName(GET_SINGLE_METHOD_NAME);
            request.addKeyAndValue("id", id);
            String response = "";
            try {
                response = request.execute();
            }catch (IOException e) {
                e.printStackTrace();
            }
            return parseFromJSONString(response);
        }

        private static final String GET_SINGLE_METHOD_NAME = "TRASY";
        private static final String GET_ARRAY_METHOD_NAME = "TRASY";
        @Override
        public List<Trasa> retrieveAll() throws IOException {
            WebServiceRequest request = this.getRequestWithSessIdAndDate(TrasaListModel.this.getContext());
            request.setFunctionName(GET_ARRAY_METHOD_NAME);
            // The grupa key is sent only when the group is non-empty.
            if(!"".equals(TrasaListModel.this.getGrupa()) && TrasaListModel.this.getGrupa() != null) {
                request.addKeyAndValue("grupa", TrasaListModel.this.getGrupa());
            }
            // getWariant must not be null here, because equals is called on it. TrasaListActivity
            // sets it from the "wariant" extra.
            if(TrasaListModel.this.getWariant().equals(Wariant.GRUPA_TRASA_TOW_ZBIORCZO) || TrasaListModel.this.getWariant().equals(Wariant.TRASA_GRUPA_TOW_ZBIORCZO)){
                request.addKeyAndValue("status", "checkbox");
            }
            // Unlike in retrieveWithId, an IOException from execute propagates to the caller.
            return parseListFromJSONString(request.execute());
        }
    }

    public TrasaListModel(Context context) {
        super(context);
    }

    @Override
    public final Trasa getWithId(String id) throws IOException {
        return webModel.retrieveWithId(id);
    }

    @Override
    public final void retrieveAll() throws IOException {
        setProperties(webModel.retrieveAll());
    }

    public Wariant getWariant() {
        return wariant;
    }

    public void setWariant(Wariant wariant) {
        this.wariant = wariant;
    }

    @Override
    public final Trasa parseFromJSONString(String data) {
        try {
            JSONObject jRoot = new JSONObject(data);
            Trasa t = new Trasa();
            // All four keys are required. A missing key throws JSONException, and a blank Trasa
            // (name "Trasa", no id or colours) is returned instead, so one bad element still adds
            // a row.
            t.setId(jRoot.getString("idn"));
            t.setName(jRoot.getString("opis"));
            t.setBg_color(jRoot.getString("bg_color"));
            t.setFg_color(jRoot.getString("fg_color"));
            return t;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Trasa();
    }

    @Override
    public final List<Trasa> parseListFromJSONString(String data) {
        List<Trasa> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(data);
            // An empty array shows the "Lista pusta" toast and returns an empty list. Text that is
            // not a JSON array shows the server-error toast and also returns an empty list.
            if (jArray.toString().equals("[]")) {
                ErrorHelper.throwErrorToast(getContext(), "Lista pusta");
            } else {
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is turned back into text and parsed again by
                    // parseFromJSONString.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }
}
