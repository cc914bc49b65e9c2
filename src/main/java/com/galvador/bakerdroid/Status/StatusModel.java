/*
 * Builds one status-update or label-print call to the web service and turns its JSON reply into a
 * Status. Callers first fill the mutable request fields through the setters or a setParams
 * overload, then call sendAndRequestStatus, which hands off to the inner StatusWebModel. That
 * inner class switches on the chosen StatusSource to pick the function name and parameters,
 * appends the session id for every handled source, runs the request and passes the reply text to
 * parseFromJSONString. Fields persist between calls, so any value a later call does not reset
 * keeps what an earlier call set.
 */
package com.galvador.bakerdroid.Status;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.galvador.bakerdroid.Base.AbstractModel;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Json.JSONParseable;
import com.galvador.bakerdroid.Networking.WebServiceRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusModel extends AbstractModel<Status> implements JSONParseable<Status> {

  private static final String TAG = "StatusModel";

  private final StatusWebModel webModel;

  /**
   * Function names sent to the service; the UPDATE name serves three sources, and
   * GET_PRINT_TOWAR_NAME is also passed by TowarListActivity as a label type.
   */
  public static final String GET_UPDATE_METHOD_NAME = "UPDATE";
  public static final String GET_ZERUJ_METHOD_NAME = "ZERUJWYDANIA";
  public static final String GET_PRINT_TRASA_NAME = "LABEL_TRASA_SELECT";
 public static final String GET_PRINT_KONTRAH_NAME = "LABEL_KONTRAH_SELECT";
 public static final String GET_PRINT_TOWAR_NAME = "LABEL_TOWAR_SELECT";

 /**
  * Sent only by the three update sources; set through setUuid or the update setParams overloads.
  */
 private String uuid;

 public String getUuid() {
  return uuid;
 }

 public void setUuid(String uuid) {
  this.uuid = uuid;
 }



  /**
   * Must be set before sending, because the switch in retrieveWithId throws NullPointerException
   * on a null enum.
   */
  private StatusSource mStatusSource;

 /**
  * Sent as prnip only when checkPrinterIp accepts it.
  */
 private String mPrinter1Ip;
  private String mGuid;
  private double mIlosc;
  private String mTrasa;
  private String mKontrahent;
  private int mTypPakowania;
  private String mStatusToSend;
  private String mZmpoGuid;
  private int mTransza;
  private String mDate;

  public StatusModel(final Context context) {
    super(context);
    webModel = new StatusWebModel();
  }
  public void setGuid(String mGuid) {
    this.mGuid = mGuid;
  }
  public void setStatusSource(StatusSource mStatusSource) {
    this.mStatusSource = mStatusSource;
  }
  public void setDate(String mDate) {
    this.mDate = mDate;
  }
  public void setTrasa(String mTrasa) {this.mTrasa = mTrasa;  }
  public String getKontrahent() {
    return mKontrahent;
  }
  public void setKontrahent(String mKontrahent) {
    this.mKontrahent = mKontrahent;
  }
  public void setPrinter1Ip(String mPrinter1Ip) {this.mPrinter1Ip = mPrinter1Ip;}
  public void setIlosc(double ilosc) {mIlosc = ilosc;}
  public void setmTransza(int mTransza) {this.mTransza = mTransza;}
  /**
   * Non-numeric or null text falls back to 0, since Integer.parseInt throws NumberFormatException
   * for both; "3" gives 3 and "3a" gives 0.
   */
  public void setmTransza(String mTransza) {
    try {
      this.mTransza = Integer.parseInt(mTransza);
    }catch (NumberFormatException e){
      this.mTransza = 0;
    }
  }


 /**
  * Sets the fields used by UPDATE_METHOD and UPDATE_BARCODE_METHOD; mGuid, mTrasa and the printer
  * address keep their earlier values.
  */
 public final void setParams(final StatusSource source, final String date, final String zmpoguid, final double ilosc, final String status, final String uuid) {
    mStatusSource = source;
    mDate = date;
    mZmpoGuid = zmpoguid;
    mIlosc = ilosc;
    mStatusToSend = status;
    this.uuid = uuid;
  }

 /**
  * Sets the fields for UPDATE_TRASA_METHOD. A null trasa leaves the previous mTrasa in place
  * rather than clearing it, and zmpoGuid must not be null because retrieveWithId calls equals on
  * it for this source.
  */
 public final void setParams(final StatusSource source, final String date, final String guid, final String zmpoGuid, final String trasa, int typPakowania, final double ilosc, final String status, final String uuid) {
     mStatusSource = source;
     mDate = date;
     mGuid = guid;
     mZmpoGuid = zmpoGuid;
     if (trasa != null){
       mTrasa = trasa;
     }
     mTypPakowania = typPakowania;
     mIlosc = ilosc;
     mStatusToSend = status;
    this.uuid = uuid;
 }

 /**
  * Enough for PRINT_TRASA_METHOD, which also sends mIlosc and the printer address left over from
  * earlier setters.
  */
 public final void setParams(final StatusSource source, final String date, final String trasa) {
   mStatusSource = source;
   mDate = date;
   mTrasa = trasa;
 }


 /**
  * Covers PRINT_TOWAR_ZBIORCZO_METHOD, whose only parameters besides the printer address are guid
  * and ilosc.
  */
 public final void setParams(final StatusSource source, final String date, final String guid, final double ilosc) {
    mStatusSource = source;
    mDate = date;
    mGuid = guid;
    mIlosc = ilosc;
  }

 /**
  * Suits ZERUJ_WYDANIA_METHOD, which sends nothing but the function name and session.
  */
 public final void setParams(final StatusSource source, final String date) {
   mStatusSource = source;
   mDate = date;
 }

  public final StatusSource getSource() {
    return mStatusSource;
  }

  /**
   * Runs the request on the calling thread; StatusWebModel ignores the id argument.
   */
  public final Status sendAndRequestStatus() throws IOException{
    return webModel.retrieveWithId(null);
 }



  /**
   * Always returns null; this model offers no lookup by id.
   */
  @Override
  public final Status getWithId(String id) {
    return null;
  }

  /**
   * Expects a JSON array and copies the status string of its first element into the id, so a reply
   * [{"status":"X"}] gives id X. Null input, an empty array, malformed JSON or a missing status
   * key all yield a Status whose id was never set; the empty array also raises a toast and a log
   * entry.
   */
  @Override
  public final Status parseFromJSONString(String data) {
    Status s = new Status();
    if (data != null) {
      try {
        final JSONArray jArray = new JSONArray(data);
        if (jArray.length() > 0) {
           // The first element is turned back into text and reparsed, so it must itself be a JSON
           // object.
           final String singleStatus = jArray.get(0).toString();
          final JSONObject singleStatusJSON = new JSONObject(singleStatus);
          s.setId(singleStatusJSON.getString("status"));
        } else {
          ErrorHelper.throwErrorToast(getContext(), "Błąd metody UPDATE!");
          Log.e(TAG, "Błąd metody UPDATE!" + "Błąd, brak odpowiedzi, array length 0");
        }
      }catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return s;
  }
  /**
   * Inner non-static class, so it reads the outer model's fields directly at send time.
   */
  private class StatusWebModel extends WebModel {


    @Override
    public Status retrieveWithId(String id) throws IOException {
      final Context context = getContext();
      WebServiceRequest request = new WebServiceRequest(context);

      switch (mStatusSource) {
        case UPDATE_METHOD:
          request.setFunctionName(GET_UPDATE_METHOD_NAME);
          request.addKeyAndValue("zmpoguid", mZmpoGuid);
          request.addKeyAndValue("ilosc", Double.toString(mIlosc));
          request.addKeyAndValue("status", mStatusToSend);
          if (checkPrinterIp()) {
            request.addKeyAndValue("prnip", mPrinter1Ip);
          }
          // isbarcode 0 here and 1 in the next branch is the only difference between the two
          // update sources.
          request.addKeyAndValue("isbarcode", 0);
          request.addKeyAndValue("uuid", uuid);
          break;
        case UPDATE_BARCODE_METHOD:
          request.setFunctionName(GET_UPDATE_METHOD_NAME);
          request.addKeyAndValue("zmpoguid", mZmpoGuid);
          request.addKeyAndValue("ilosc", Double.toString(mIlosc));
          request.addKeyAndValue("status", mStatusToSend);
          if (checkPrinterIp()) {
            request.addKeyAndValue("prnip", mPrinter1Ip);
          }
          request.addKeyAndValue("isbarcode", 1);
          request.addKeyAndValue("uuid", uuid);
          break;
        case ZERUJ_WYDANIA_METHOD:
          request.setFunctionName(GET_ZERUJ_METHOD_NAME);
          break;
        case UPDATE_TRASA_METHOD:
          request.setFunctionName(GET_UPDATE_METHOD_NAME);
          request.addKeyAndValue("towrguid", mGuid);
          if (mTrasa != null){
            request.addKeyAndValue("trasa", mTrasa);
          }
          request.addKeyAndValue("typ_pakowania", mTypPakowania);
          // zmpoguid is sent only when non-empty; an empty string leaves it out.
          if (!mZmpoGuid.equals("")){
            request.addKeyAndValue("zmpoguid", mZmpoGuid);
          }
          request.addKeyAndValue("ilosc", Double.toString(mIlosc));
          request.addKeyAndValue("status", mStatusToSend);
          request.addKeyAndValue("uuid", uuid);
          break;
        case PRINT_TRASA_METHOD:
          request.setFunctionName(GET_PRINT_TRASA_NAME);
          request.addKeyAndValue("trasa", mTrasa);
          if (checkPrinterIp()) {
            request.addKeyAndValue("prnip", mPrinter1Ip);
          }
          request.addKeyAndValue("ilosc" , Double.toString(mIlosc));
          break;
        case PRINT_KONTRAH_METHOD:
          request.setFunctionName(GET_PRINT_KONTRAH_NAME);
          request.addKeyAndValue("kontrguid", mKontrahent);
          request.addKeyAndValue("transzasped", mTransza);
          if (checkPrinterIp()) {
            request.addKeyAndValue("prnip", mPrinter1Ip);
          }
          break;
        case PRINT_TOWAR_ZBIORCZO_METHOD:
          request.setFunctionName(GET_PRINT_TOWAR_NAME);
          request.addKeyAndValue("towrguid", mGuid);
          request.addKeyAndValue("ilosc", Double.toString(mIlosc));
          if (checkPrinterIp()) {
            request.addKeyAndValue("prnip", mPrinter1Ip);
          }
          break;
        // Returns null without building or sending a request.
        default: return null;
      }
      // Added after the switch so every handled source carries the session id.
      request.addKeyAndValue("session", getSessionId());
      Log.i("Request", request.toString());

      Log.i(TAG, "Wybrano metodę! " + mStatusSource.toString());

      // Stays empty if the call is rejected for running on the main thread; parsing "" then fails
      // inside parseFromJSONString and yields a Status with no id.
      String response = "";
      try {
        // Other exceptions, such as the IOException this method declares, are not caught here and
        // reach the caller.
        response = request.execute();
      } catch (NetworkOnMainThreadException e) {
        final String errorString = e.getMessage();
        if (errorString != null && errorString.length() > 0) {
          ErrorHelper.throwErrorToast(getContext(), errorString);
          Log.e(TAG, "Błąd metody UPDATE!" + errorString);
        }
      }
      return parseFromJSONString(response);
    }



    private boolean checkPrinterIp() {
         return(mPrinter1Ip != null && !mPrinter1Ip.equals("") && mPrinter1Ip.length() > 7);
  }

}
}
