/*
 * Loads the list of tranches from the web service and turns the JSON reply into Transza objects.
 * retrieveAll asks the private web model to send a request with the session id, log the raw reply
 * and pass it to parseListFromJSONString, then stores the resulting list with setProperties. Each
 * array element is parsed on its own by parseFromJSONString.
 */
package com.galvador.bakerdroid.Transze;

import android.content.Context;
import android.util.Log;

import com.galvador.bakerdroid.Base.AbstractListModel;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Json.JSONParseableList;
import com.galvador.bakerdroid.Networking.WebServiceRequest;
import com.galvador.bakerdroid.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranszaListModel extends AbstractListModel<Transza> implements JSONParseableList<Transza> {
    private final TranszaListWebModel webModel = new TranszaListWebModel();

    public TranszaListModel(Context context){
        super(context);
    }

    @Override
    public final Transza getWithId(String uid) {
        // The web model's retrieveWithId ignores the id and returns null.
        return webModel.retrieveWithId(uid);
    }

    @Override
    public final void retrieveAll() throws IOException {
        setProperties(webModel.retrieveAll());
    }

    @Override
    public final Transza parseFromJSONString(String jsonString) {
        Transza transza = new Transza();
        JSONObject jRoot;

        try{
            // A missing key or non-object input throws here and is only logged, so the caller gets
            // a Transza with whatever fields were set before the failure; for example, a reply
            // with Transza_sped but no Nazwa gives an id and a null name.
            jRoot = new JSONObject(jsonString);

            transza.setmTranszaId(jRoot.getInt("Transza_sped"));
            transza.setmTranszaNazwa(jRoot.getString("Nazwa"));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return transza;
    }

    /*
    Ładowanie transz
     */
    @Override
    public final List<Transza> parseListFromJSONString(String jsonString) {
        List<Transza> list = new ArrayList<>();

        try{
            JSONArray jArray = new JSONArray(jsonString);
            // An empty array is reported through ErrorHelper with the empty-list message and never
            // enters the loop.
            if(jArray.toString().equals("[]")){
                ErrorHelper.throwError(getContext(), R.string.emptyListError);
            }
            //note: to get an arraylist with n elements, you must iterate with i from 0 to (n-1)
            else {
                for(int i = 0; i < jArray.length(); i++){ //note: array is empty if zero elements
                    // Each element is turned back into text and parsed alone, so one malformed
                    // element gives a Transza with null fields instead of failing the whole list.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // Invalid JSON is logged and shown, and the caller gets the list built so far, possibly
            // empty.
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }

    /**
     * Non-static inner class, so it can call the enclosing model's parseListFromJSONString.
     */
    private class TranszaListWebModel extends WebListModel{
        private static final String GET_TRANSZE_ARRAY_METHOD_NAME = "SELECT.Transze.Sped";

        private TranszaListWebModel() {
        }

        @Override
        @Deprecated
        public Transza retrieveWithId(String specificId) {
            return null;
        }

        @Override
        public List<Transza> retrieveAll() throws IOException {
            WebServiceRequest request = new WebServiceRequest(getContext());
            request.setFunctionName(GET_TRANSZE_ARRAY_METHOD_NAME);
            request.addKeyAndValue("session", getSessionId());
            String response = request.execute();
            Log.i("TranszaListModel","Response: " + response);
            return parseListFromJSONString(response);
        }
    }
}
