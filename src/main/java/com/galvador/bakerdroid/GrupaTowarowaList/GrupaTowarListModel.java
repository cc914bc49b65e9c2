/*
 * Fetches the groups for a transza and date from the service function SELECT.Wyjazdy.1D and turns
 * the returned JSON array into GrupaTowar objects. retrieveAll hands the work to the inner web
 * model and stores the result with setProperties. The transza and date must be set before
 * retrieveAll, because the request reads them through getTransza and getDate.
 */
package com.galvador.bakerdroid.GrupaTowarowaList;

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

public class GrupaTowarListModel extends AbstractListModel<GrupaTowar> implements JSONParseableList<GrupaTowar> {

    private final GrupaTowarListWebModel webModel;
    private String mTrasaId;
    private Wariant wariant;

    public GrupaTowarListModel(Context context) {
        super(context);
        webModel = new GrupaTowarListWebModel();
    }

    private class GrupaTowarListWebModel extends AbstractListModel<GrupaTowar>.WebListModel {
        private GrupaTowarListWebModel() {
            super();
        }

        /** This method is not used in this class */
        @Override
        @Deprecated
        public GrupaTowar retrieveWithId(String id) throws IOException {
            return null;
        }

        @Override
        public List<GrupaTowar> retrieveAll() throws IOException {
            // The request carries the session id; any IOException from execute passes to the
            // caller.
            WebServiceRequest request = getRequestWithSessId(getContext());

            request.addKeyAndValue("pGUID", getTransza());
            request.addKeyAndValue("xStatus", getDate());
            request.setFunctionName("SELECT.Wyjazdy.1D");
            return parseListFromJSONString(request.execute());
        }
    }

    /**
     * This method is not used in this class
     */
    @Override
    @Deprecated
    public final GrupaTowar getWithId(String id) throws IOException {
        return null;
    }

    @Override
    public final void retrieveAll() throws IOException {
        // The parsed list replaces the stored properties, and on a parse error it is the partial
        // or empty list.
        setProperties(webModel.retrieveAll());
    }

    @Override
    public final GrupaTowar parseFromJSONString(String data) {
        GrupaTowar gt;
        try {
            // Any missing key throws a JSONException, and the catch then returns an empty
            // GrupaTowar instead of the half-filled one.
            JSONObject jRoot = new JSONObject(data);
            gt = new GrupaTowar();
            gt.setInfP(jRoot.getString("InfP"));
            gt.setWyjazdGUID(jRoot.getString("WyjazdGUID"));
            gt.setwStatus(jRoot.getString("wStatus"));
            gt.setwOpis(jRoot.getString("wOpis"));
            gt.setOpFlag(jRoot.getString("opFlag"));
            gt.setOpFlagStr(jRoot.getString("opFlagStr"));
            gt.setcK(jRoot.getString("cK"));
            gt.setcK0(jRoot.getString("cK0"));
            gt.setePak0(jRoot.getString("ePak0"));
        } catch (JSONException e) {
            e.printStackTrace();
            gt = new GrupaTowar();
        }
        return gt;
    }

    @Override
    public final List<GrupaTowar> parseListFromJSONString(String data) {
        List<GrupaTowar> list = new ArrayList<GrupaTowar>();
        try {
            JSONArray jArray = new JSONArray(data);

            // An empty array produces a toast and an empty list. A parse error is shown and returns
            // whatever was collected before the failure.
            if (jArray.toString().equals("[]")) //The server returned no elements
            {
                // ErrorHelper posts the toast to the UI thread, so this can run on the loading
                // thread.
                ErrorHelper.throwErrorToast(getContext(), "Lista pusta");
            } else {
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is turned back into text and parsed on its own, so an element
                    // that isn't an object becomes an empty GrupaTowar and the loop goes on.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Input that isn't a JSON array gives this toast and an empty list.
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");

        }
        return list;
    }
}
