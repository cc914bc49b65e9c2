/*
 * Fetches packing types from the web service and parses them into TypPakowania objects, in the
 * same flow as the tranche model. retrieveAll asks the private web model to run the request with
 * the session id and stores the parsed list through setProperties. The raw reply goes straight to
 * parseListFromJSONString without logging, and each array element is parsed on its own by
 * parseFromJSONString.
 */
package com.galvador.bakerdroid.TypyPakowania;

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

public class TypyPakowaniaListModel extends AbstractListModel<TypPakowania> implements JSONParseableList<TypPakowania> {
    private final TypPakowaniaListWebModel webModel = new TypPakowaniaListWebModel();

    public TypyPakowaniaListModel(Context context){
        super(context);
    }

    @Override
    public final TypPakowania getWithId(String uid) {
        // Goes to the web model, whose retrieveWithId returns null for any id.
        return webModel.retrieveWithId(uid);
    }

    @Override
    public final void retrieveAll() throws IOException {
        setProperties(webModel.retrieveAll());
    }

    @Override
    public final TypPakowania parseFromJSONString(String jsonString) {
        TypPakowania typPakowania = new TypPakowania();
        JSONObject jRoot;

        try{
            // Parse failures are only logged: a missing value or displayvalue key leaves the
            // matching field null, and a value that cannot be read as an integer also throws
            // JSONException here.
            jRoot = new JSONObject(jsonString);

            typPakowania.setmTypPakowaniaId(jRoot.getInt("value"));
            typPakowania.setmTypPakowaniaNazwa(jRoot.getString("displayvalue"));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return typPakowania;
    }

    @Override
    public final List<TypPakowania> parseListFromJSONString(String jsonString) {
        List<TypPakowania> list = new ArrayList<>();

        try{
            JSONArray jArray = new JSONArray(jsonString);
            // An empty array is reported with the empty-list message and skips the loop.
            if(jArray.toString().equals("[]")){
                ErrorHelper.throwError(getContext(), R.string.emptyListError);
            }
            //note: to get an arraylist with n elements, you must iterate with i from 0 to (n-1)
            else {
                for(int i = 0; i < jArray.length(); i++){ //note: array is empty if zero elements
                    // Re-serialising each element lets a malformed one yield a blank TypPakowania
                    // without stopping the others.
                    list.add(parseFromJSONString(jArray.get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // Invalid JSON is logged and shown to the user, and an empty list is returned.
            e.printStackTrace();
            ErrorHelper.throwErrorToast(getContext(), "BŁĄD – niepoprawna odpowiedź serwera");
        }
        return list;
    }

    /**
     * Non-static, so it reaches the enclosing model's parser.
     */
    private class TypPakowaniaListWebModel extends WebListModel{
        private static final String GET_ARRAY_METHOD_NAME = "TYPY_PAKOWANIA";

        private TypPakowaniaListWebModel() {
        }

        @Override
        @Deprecated
        public TypPakowania retrieveWithId(String specificId) {
            return null;
        }

        @Override
        public List<TypPakowania> retrieveAll() throws IOException {
            WebServiceRequest request = new WebServiceRequest(getContext());
            request.setFunctionName(GET_ARRAY_METHOD_NAME);
            request.addKeyAndValue("session", getSessionId());
            return parseListFromJSONString(request.execute());
        }
    }
}
