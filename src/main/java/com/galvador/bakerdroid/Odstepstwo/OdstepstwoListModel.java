/*
 * Loads the entry list from the server and parses it from JSON. retrieveAll sends one request
 * carrying the session id through the inner web model and stores the parsed list as the model's
 * properties. getWithId delegates to the web model, which always returns null. Each array element
 * is parsed on its own into an entry with an id and a reason.
 */
package com.galvador.bakerdroid.Odstepstwo;

import android.content.Context;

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

public class OdstepstwoListModel extends AbstractListModel<Odstepstwo> implements
        JSONParseableList<Odstepstwo> {
    private final OdstepstwoListWebModel webModel;

    public OdstepstwoListModel(Context context) {
        super(context);
        webModel = new OdstepstwoListWebModel();
    }

    @Override
    public final Odstepstwo getWithId(String id) {
        return webModel.retrieveWithId(id);
    }

    @Override
    public final void retrieveAll() throws IOException {
        setProperties(webModel.retrieveAll());
    }
    
    private class OdstepstwoListWebModel extends WebListModel {
    	/**
    	 * Function name placed in the request URL.
    	 */
    	private static final String GET_ARRAY_METHOD_NAME = "ODSTEPSTWA";

        @Override
        @Deprecated
        public Odstepstwo retrieveWithId(String id) {
            return null;
        }

        @Override
        public List<Odstepstwo> retrieveAll() throws IOException {
            //send web request
            WebServiceRequest request = new WebServiceRequest(getContext());
            request.setFunctionName(GET_ARRAY_METHOD_NAME);
            // addKeyAndValue throws IOException when the session id is null, so no request is sent
            // then.
            request.addKeyAndValue("session",getSessionId());
            //parse the data returned by request to list
            return parseListFromJSONString(request.execute());
        }
    }

    @Override
    public final Odstepstwo parseFromJSONString(String data) {
    	Odstepstwo od = new Odstepstwo();

        try {
            JSONObject jRoot = new JSONObject(data);
            // A missing idn or opis throws here and is only printed. The partly filled entry is
            // still returned, so it may lack an id or a reason.
            od.setId(jRoot.getString("idn"));
            od.setReason(jRoot.getString("opis"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return od;
    }

    @Override
    public final List<Odstepstwo> parseListFromJSONString(String data) {
        List<Odstepstwo> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(data);
            // An empty array is passed to ErrorHelper with the empty-list message, and no entries
            // are parsed.
            if(jArray.toString().equals("[]")) {
            	ErrorHelper.throwError(getContext(), R.string.emptyListError);
            } else {
            	for(int i = 0; i < jArray.length(); i++) {
            		// Each element is turned back into a JSON string and parsed by
            		// parseFromJSONString.
            		list.add(parseFromJSONString(jArray.get(i).toString()));
            	}
            }
        } catch (JSONException e) {
            // A response that is not a JSON array goes to ErrorHelper's toast with an
            // invalid-response message instead of yielding entries.
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }
}
