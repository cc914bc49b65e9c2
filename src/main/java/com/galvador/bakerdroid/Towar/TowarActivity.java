/*
 * Shows one goods item so the operator can weigh it on a TCP scale or count it, checks the result
 * against the ordered amount and its tolerances, and posts it into a basket through API calls.
 * onCreate reads the item, the item list, the contractor and the variant from the Intent, wires
 * the views and listeners, then calls initTowar to fill the screen. Each value change in ScaleView
 * or CounterView goes through updateTextViews to czyOdstepstwoOK, which swaps the confirm and
 * deviation buttons. Adding to a basket runs newBasketCodeDialog, then makeKeepRequest
 * (SSCC.KEEP), then addToBasket (POZ.ADD), then the caller's callback. nextProduct loads the next
 * listed item on this same screen or returns to TowarListActivity; the basket, batch and deviation
 * fields are shared by all these steps.
 */
package com.galvador.bakerdroid.Towar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.bakerdroid.Auth.LoginAbstractActivity;
import com.galvador.bakerdroid.BarCode.BarcodeActivity;
import com.galvador.bakerdroid.CustomViews.CounterView;
import com.galvador.bakerdroid.CustomViews.ScaleView;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.KontrahentList.Kontrahent;
import com.galvador.bakerdroid.Networking.ApiRequest;
import com.galvador.bakerdroid.Odstepstwo.Odstepstwo;
import com.galvador.bakerdroid.Odstepstwo.OdstepstwoActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Scale.OnDataReceivedListener;
import com.galvador.bakerdroid.Scale.Scale;
import com.galvador.bakerdroid.Scale.ScaleStringParser;
import com.galvador.bakerdroid.Scale.SimulatedScale;
import com.galvador.bakerdroid.Scale.TCPScale;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.TowarKontrahentChooser.Wariant;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TowarActivity extends LoginAbstractActivity {
    /**
     * Request code that onActivityResult matches to store the deviation id returned by
     * OdstepstwoActivity.
     */
    public static final int ODSTEPSTWO_ACTIVITY = 0;

    private static final String TAG = "TowarActivity";

    private TextView mTowarNameTextView;
    private TextView mTowarIloscTextView;
    private TextView mTowarKontrahentTextView;
    private TextView mTowarUwagiTextView;
    private ImageButton nextItem;
    private ImageButton prevItem;
    private TextView basketNameTextView;
    private TextView mOdstepstwoTextView;
    private ScaleView mScaleView;
    private CounterView mCounterView;
    private Button zatwierdzDalejBtn;
    private Button mZatwierdzButton;
    private Button deviationBtn;
    private Towar mTowar;
    /**
     * Holds the deviation as measured value minus ordered amount; initTowar resets it for each
     * loaded item.
     */
    private Odstepstwo mOdstepstwo;
    /**
     * Tolerances are compared against deviation divided by mIlosc in czyOdstepstwoOK, so they act
     * as fractions of the ordered amount.
     */
    private double mTolerancjaPlus;
    private double mTolerancjaMinus;
    private double mIlosc;
    /**
     * Tare taken from the item and subtracted from every raw scale reading before it is shown.
     */
    private double mTara;
    /**
     * Index of the current item inside wczesniejszalista, or -1 when the item is not in that
     * filtered list.
     */
    public int wybranaPozycja;
    public String nazwaWczesniejszejListy;
    /**
     * Only items with a positive amount and weighing mode 1, filled by fillTowarFromIntent;
     * nextProduct removes entries from it.
     */
    public ArrayList<Towar> wczesniejszalista;

    /**
     * Progress dialog shared by wykonajWazenie, the scale listener and onPause, so each of them
     * checks or dismisses the same instance.
     */
    private ProgressDialog dialog = null;
    private Scale waga;
    /**
     * Set just before each scale request and read when the reading arrives: true adds the reading
     * to the shown weight, false replaces it.
     */
    private boolean dodajWage;
    private Kontrahent kontrahent;
    public Wariant wariant;
    private String wyjazdGuid;
    private String wyjazdName;
    /**
     * Basket code read by both SSCC.KEEP and POZ.ADD; set from the basket dialog or the ScaleView
     * next-basket listener and passed back to the list screen.
     */
    private String ssccCode = ""; // Kod koszyka
    /**
     * onCreate sets this to the placeholder "Nie wybrano" when no lot is known, and addToBasket
     * refuses that placeholder until setNewBatchCode supplies a real code.
     */
    private String batchCode = ""; // Kod partii
    private String batchCodeSscc = "";  //Kod SSCC partii


    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // Flaga HIDE_NOT_ALWAYS
        }
    }

    /**
     * Stores the add-or-replace flag first, because the reading comes back later on the data
     * listener set in onCreate, which reads dodajWage and dismisses this dialog. Cancelling the
     * dialog stops a TCPScale so the pending read ends.
     */
    private void wykonajWazenie(boolean dodaj) {
        dodajWage = dodaj;

        Log.i(TAG, "Wysłano zapytanie do wagi...");

        dialog = new ProgressDialog(TowarActivity.this);
        dialog.setMessage("Proszę czekać");
        dialog.setTitle("Łączę się z wagą");
        dialog.setCancelable(true);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface someDialog) {
                if (waga instanceof TCPScale) {
                    Log.i(TAG, "Anulowano zapytanie do wagi!");
                    ((TCPScale) waga).stopScale();
                }
            }
        });

        // Requires waga to exist already; onCreate creates it before any weigh button can be
        // pressed.
        waga.startListeningScale();
    }

    /**
     * Copies the amounts from mTowar and chooses the input view by weighing mode: 1 and 2 show
     * ScaleView, where 2 also shows the manual weight field, and any other value shows CounterView
     * preset to the ordered amount. Both views always get the item, and it is called again by
     * nextProduct for each new item.
     */
    private void initTowar() {
        mTowarNameTextView.setText(mTowar.getName());

        String uwagi = mTowar.getUwagi();
        mTowarUwagiTextView.setText(uwagi);
        // The literal text "null" is treated like a missing note, since matches("null") only
        // matches that exact string.
        if (uwagi == null || "".equals(uwagi) || uwagi.matches("null"))
            mTowarUwagiTextView.setVisibility(View.GONE);
        else
            mTowarUwagiTextView.setVisibility(View.VISIBLE);

        mIlosc = mTowar.getIlosc();
        mTolerancjaMinus = mTowar.getTolerancjaMinus();
        mTolerancjaPlus = mTowar.getTolerancjaPlus();
        mTara = mTowar.getTara();

        // A fresh deviation for each item starts at the ordered amount with id "0", the id the
        // deviation screen result later replaces.
        mOdstepstwo = new Odstepstwo();
        mOdstepstwo.setAmount(mIlosc);
        mOdstepstwo.setId("0");

        if (mTowar.getCzyWazenie() == 1 || mTowar.getCzyWazenie() == 2) {
            mScaleView.setVisibility(View.VISIBLE);
            mScaleView.setmTowar(mTowar);
            mCounterView.setVisibility(View.GONE);

            if (mTowar.getCzyWazenie() == 1)
                mScaleView.hideWeightDisplayEditTextView();
            if (mTowar.getCzyWazenie() == 2) {
                mScaleView.showWeightDisplayEditTextView();
            }
        } else {
            mCounterView.setmTowar(mTowar);
            mScaleView.setmTowar(mTowar);
            mScaleView.setVisibility(View.GONE);
            mCounterView.setVisibility(View.VISIBLE);

            mCounterView.setDefaultValue(mTowar.getIlosc());
        }
        // The scale value is cleared for every item, so a weight from the previous item is never
        // carried over.
        mScaleView.setValue(0);
        mScaleView.setActivity(this);
        mCounterView.setActivity(this);
    }

    /**
     * Expects a JSON array whose first object has an ERR field; only ERR 0 counts as success, and
     * a missing ERR becomes -1. For example [{"ERR":3,"MSG":"x"}] shows "BŁĄD: x" and returns
     * false. An empty array or text that is not JSON also shows a toast and returns false.
     */
    private boolean isApiSuccess(String response, Context context) {
        try {
            JSONArray arr = new JSONArray(response);
            if (arr.length() == 0) {
                Toast.makeText(context, "Pusta odpowiedź z API", Toast.LENGTH_LONG).show();
                return false;
            }
            JSONObject obj = arr.getJSONObject(0);

            int err = obj.optInt("ERR", -1);
            String msg = obj.optString("MSG", "Nieznany błąd");

            if (err == 0) {
                return true;
            } else {
                Toast.makeText(context, "BŁĄD: " + msg, Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (JSONException e) {
            Toast.makeText(context, "Błąd parsowania JSON", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Sends SSCC.KEEP for the current ssccCode, session, trip and contractor. onSuccess runs only
     * when isApiSuccess accepts the reply; a rejected reply shows the API toast plus "niepoprawny
     * kosz", and a transport error is logged and shown. In both failure cases onSuccess is not
     * called.
     */
    private void makeKeepRequest(Consumer<String> onSuccess) {
        new ApiRequest(this, "SSCC.KEEP")
                .addParam("session", getSessionId())
                .addParam("SSCC", ssccCode)
                .addParam("WyjazdGUID", wyjazdGuid)
                .addParam("KontrGUID", kontrahent.getGuid())
                .execute(
                        result -> {
                            if (isApiSuccess(result, this)) {
                                onSuccess.accept("ok");
                            } else {
                                Toast.makeText(this, "BŁĄD - niepoprawny kosz", Toast.LENGTH_LONG).show();
                            }
                        },
                        error -> {
                            Log.i("SSCC.KEEP_ERR", "Błąd podczas pobierania kosza: " + error.getMessage());
                            Toast.makeText(this, "Błąd: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                );
    }


    /**
     * Receives the outcome of addToBasket: the raw POZ.ADD response on success, or a message on a
     * failed check or request.
     */
    public interface AddToBasketCallback {
        void onSuccess(String response);

        void onFailure(String errorMessage);
    }

    private interface OnPackedListener {
        void onSuccess(String message);
    }

    /**
     * Opens a text dialog prefilled with the current basket code. On confirm the trimmed code
     * replaces ssccCode before makeKeepRequest runs, because both the KEEP and the ADD request
     * read that field.
     */
    public void newBasketCodeDialog(AddToBasketCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Wprowadź kod kosza");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Kod kosza");
        input.setText(ssccCode);
        builder.setView(input);

        builder.setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newBasketCode = input.getText().toString().trim();
                // An empty code only shows a toast; the callback is not called and no request is
                // sent.
                if (!newBasketCode.isEmpty()) {

                    ssccCode = newBasketCode; // Aktualizujemy kod koszyka
                    makeKeepRequest(v -> addToBasket(callback));
                    hideKeyboard(TowarActivity.this);
                } else {
                    Toast.makeText(TowarActivity.this, "Kod kosza nie może być pusty.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                hideKeyboard(TowarActivity.this);
            }
        });

        // The dialog is created before the show listener is set, because that listener needs its
        // window to force the keyboard open.
        final AlertDialog dialog = builder.create();

        // Obsługa poprawnego ustawienia fokusu i otwarcia klawiatury
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus goes to the field on show, and the soft input is set to visible so the
                // operator can type at once.
                input.requestFocus();
                // Upewnij się, że okno dialogowe ma ustawioną miękką klawiaturę, która jest widoczna
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks run in order: basket code, lot code, lot SSCC. The first one missing reports
     * onFailure and stops, and the placeholder "Nie wybrano" counts as missing. Only when all
     * three pass is POZ.ADD sent.
     */
    private void addToBasket(AddToBasketCallback callback) {
        // Sprawdzenie, czy kod kosza został wpisany
        if (ssccCode == null || ssccCode.isEmpty()) {
            if (callback != null) callback.onFailure("Kod kosza jest pusty.");
            return;
        }

        // Sprawdzenie kodu partii
        if (batchCode == null || batchCode.isEmpty() || "Nie wybrano".equals(batchCode)) {
            if (callback != null) callback.onFailure("Kod partii jest pusty.");
            return;
        }

        // Sprawdzenie kodu SSCC partii
        if (batchCodeSscc == null || batchCodeSscc.isEmpty() || "Nie wybrano".equals(batchCodeSscc)) {
            if (callback != null) callback.onFailure("Kod SSCC partii jest pusty.");
            return;
        }

        // Wykonanie zapytania POZ.ADD
        // Ilość (waga lub liczba sztuk) procesowane dynamicznie
        boolean isWeight = mTowar.getCzyWazenie() == 1 || mTowar.getCzyWazenie() == 2;

        // The quantity is sent as the double's string form, for example 12.5 becomes "12.5", and a
        // successful response is passed to onSuccess as received.
        new ApiRequest(this, "POZ.ADD")
                .addParam("session", getSessionId())
                .addParam("SSCC", ssccCode)
                .addParam("WyjazdGUID", wyjazdGuid)
                .addParam("KontrGUID", kontrahent.getGuid())
                .addParam("pGUID", mTowar.getGuid())
                .addParam("ilosc", "" + (isWeight ? mScaleView.getValue() : mCounterView.getValue()))

                .addParam("nr_partii", batchCode)
                .addParam("SSCC_Prod", batchCodeSscc)
                .execute(
                        result -> {
                            // Wywołaj callback sukcesu
                            if (callback != null) callback.onSuccess(result);
                        },
                        error -> {
                            Log.i("POZ.ADD_ERR", "Błąd podczas dodawania pozycji do zamówienia: " + error.getMessage());
                            String errorMessage = "Błąd podczas dodawania pozycji do zamówienia: " + error.getMessage();
                            // Wywołaj callback błędu
                            if (callback != null) callback.onFailure(errorMessage);
                        }
                );
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Order matters here: fillTowarFromIntent must run before initViews and before the
        // listeners, because they all use mTowar, and it has already called finish when it returns
        // with mTowar null.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.towar_layout);

        fillTowarFromIntent();

        if (mTowar == null) {
            return; // Upewnij się, że towar jest poprawnie przekazany
        }

        initViews();
        Log.i(TAG, " Aktualna pozycja: " + wybranaPozycja);

        // A missing contractor finishes the activity, because SSCC.KEEP and POZ.ADD both read its
        // GUID.
        kontrahent = (Kontrahent) getIntent().getSerializableExtra("kontrahent");
        wariant = (Wariant) getIntent().getSerializableExtra("wariant");
        if (kontrahent == null) {
            Log.e(TAG, "Kontrahent is null! Cannot proceed.");
            Toast.makeText(this, "Błąd: Kontrahent jest pusty!", Toast.LENGTH_LONG).show();
            finish();
        }

        // Barcode variant starts with the continue button; other variants start with the deviation
        // button. czyOdstepstwoOK changes both buttons again on each value change.
        if (wariant == Wariant.KOD_KRESKOWY) {
            zatwierdzDalejBtn.setVisibility(View.VISIBLE);
            deviationBtn.setVisibility(View.GONE);
        } else {
            zatwierdzDalejBtn.setVisibility(View.GONE);
            deviationBtn.setVisibility(View.VISIBLE);
        }
// Inicjalizacja mOdstepstwo przed użyciem w lambdzie
        mOdstepstwo = new Odstepstwo();
        mOdstepstwo.setAmount(mIlosc);
        mOdstepstwo.setId("0");

        wyjazdGuid = getIntent().getStringExtra("wyjazdGuid");
        wyjazdName = getIntent().getStringExtra("wyjazdName");

        mTowarKontrahentTextView.setText(mTowar.getNazwaKontrahenta());
        String nazwaKontrahenta = mTowar.getNazwaKontrahenta();
        if (nazwaKontrahenta == null || "".equals(nazwaKontrahenta) || nazwaKontrahenta.matches("null"))
            mTowarKontrahentTextView.setVisibility(View.GONE);

        mScaleView.setOnZwazClickListener((v) -> {
            wykonajWazenie(false);
        });

        mScaleView.setOnDodajClickListener((v) -> {
            wykonajWazenie(true);
        });

        mScaleView.setOnSymulujClickListener((v) -> {
            waga.triggerRead();

        });

        mScaleView.setOnValueChangedListener(this::updateTextViews);
        // A basket code supplied by ScaleView replaces ssccCode directly and is shown, skipping
        // the dialog and the KEEP check.
        mScaleView.setOnNextBasketListener(code -> {
            ssccCode = code;
            basketNameTextView.setText(code);
        });

        batchCode = getLotId();
        batchCodeSscc = getLotSscc();

        // Missing lot values become the placeholder "Nie wybrano", which is shown to the operator
        // and rejected by addToBasket.
        if (batchCode == null || batchCode.isEmpty()) {
            batchCode = "Nie wybrano";
        }
        if (batchCodeSscc == null || batchCodeSscc.isEmpty()) {
            batchCodeSscc = "Nie wybrano";
        }


        mCounterView.setOnValueChangedListener(this::updateTextViews);

        // Adding from the scale view only reports the result and stays on this item; the confirm
        // button below also leaves to the list.
        mScaleView.setOnAddToBasketListener((v) -> {
            newBasketCodeDialog(new AddToBasketCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i("AddToBasket", "Odpowiedź serwera: " + response);
                    Toast.makeText(TowarActivity.this, "Dodano do kosza", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.e("AddToBasket", "Błąd: " + errorMessage);
                    Toast.makeText(TowarActivity.this, "Błąd: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        });

        waga = new TCPScale(this);
        // Readings come from the scale connection; the dialog is dismissed there, and the UI
        // update is posted to the main thread.
        waga.setOnDataReceivedListener(new OnDataReceivedListener() {
            @Override
            public void onDataReceive(String receivedData) {
                dialog.dismiss();
                runOnUiThread(() -> {
                    // Tare is subtracted, the result is rounded to two decimals and negatives
                    // become 0. For example raw 12.347 with tare 0.5 gives 11.847, rounded to
                    // 11.85; in add mode a shown 3.2 becomes 15.05.
                    double wynikWazenia = (ScaleStringParser.parse(receivedData) - mTara);
                    wynikWazenia = Math.round(wynikWazenia * 100.0) / 100.0;
                    if (wynikWazenia < 0) {
                        wynikWazenia = 0;
                    }
                    if (dodajWage) {
                        mScaleView.setValue(mScaleView.getValue() + wynikWazenia);
                    } else
                        mScaleView.setValue(Math.round(wynikWazenia * 100.0) / 100.0);
                });
            }

            @Override
            public void onDataReceiveFail(String reason) {
                // The error is shown only while the dialog is still open, so a read the operator
                // already cancelled fails quietly; the TCP scale is stopped in either case.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    ErrorHelper.throwErrorFromThread(TowarActivity.this, reason);
                }
                if (waga instanceof TCPScale) {
                    ((TCPScale) waga).stopScale();
                }
            }
        });
        //deviationBtn Do Listy towarów
        deviationBtn.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("Potwierdzenie");
            builder.setMessage("Czy na pewno chcesz ustawić odstępstwo?");

            builder.setPositiveButton("OK", (dialog, which) -> {
                Toast.makeText(v.getContext(), "Odstępstwo zostało ustawione.", Toast.LENGTH_SHORT).show();
                nextProduct();
            });

            builder.setNegativeButton("Anuluj", (dialog, which) -> dialog.cancel());

            AlertDialog dialog = builder.create();
            dialog.show();
        });
//zatwierdzDalejBtn
        zatwierdzDalejBtn.setOnClickListener(v -> {
            nextProduct();
        });
//ZatwierdzBtn do listy towarów
        mZatwierdzButton.setOnClickListener(v -> {
            newBasketCodeDialog(new AddToBasketCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i("AddToBasket", "Odpowiedź serwera: " + response);
                    Toast.makeText(TowarActivity.this, "Dodano do kosza", Toast.LENGTH_LONG).show();
                    Intent intent = getIntent(); // Uzyskaj istniejący intent
                    intent.putExtra("wyjazdGuid", wyjazdGuid); // Przekaż wyjazdGuid
                    intent.putExtra("wyjazdName", intent.getStringExtra("wyjazdName") != null ? intent.getStringExtra("wyjazdName") : ""); // Przekaż wyjazdName
                    intent.putExtra("kontrahent", kontrahent); // Przekaż kontrahenta
                    intent.putExtra("sscc", ssccCode); // Przekaż kod koszyka

                    // Reuses the incoming Intent, so its original extras such as the item list
                    // travel back along with the trip, contractor and basket code.
                    startActivity(intent.setClass(TowarActivity.this, TowarListActivity.class));
                    finish();
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.e("AddToBasket", "Błąd: " + errorMessage);
                    Toast.makeText(TowarActivity.this, "Błąd: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        });

        // Runs after all listeners are attached, so the views it fills already report changes to
        // updateTextViews.
        initTowar();

        // Both views start from the current lot codes and report new ones through setNewBatchCode,
        // which addToBasket then checks.
        mScaleView.setOnNewBatchListener(this::setNewBatchCode, batchCode, batchCodeSscc, mTowar);
        mCounterView.setOnNewBatchListener(this::setNewBatchCode, batchCode, batchCodeSscc, mTowar);

        if (waga instanceof SimulatedScale) {
            Toast.makeText(this,
                    "Symulacja danych z wagi poprzez wciśnięcie przycisku wyszukiwania",
                    Toast.LENGTH_LONG).show();
        }
        // RECORD_AUDIO is requested on every create, because shouldAskPermissions returns true
        // here.
        if (shouldAskPermissions()) {
            askPermissions();
        }
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        // The landscape setting locks the screen; otherwise the sensor decides the orientation.
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Both navigation arrows start hidden; the checks below only hide them further.
        nextItem.setVisibility(View.GONE);
        prevItem.setVisibility(View.GONE);

        if (wczesniejszalista != null) {

            if (wczesniejszalista.size() == 1) {
                nextItem.setVisibility(View.GONE);
                prevItem.setVisibility(View.GONE);
            }

            if (wybranaPozycja == 0) {
                prevItem.setVisibility(View.GONE);
            }

            if (wybranaPozycja - 1 == wczesniejszalista.size()) {
                nextItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the incoming Intent, so extras like "lista" and "towar" stay, and adds the trip,
     * contractor and basket code. An absent trip name is sent as "".
     */
    private void goBackToList() {
        Intent i = getIntent(); // Uzyskaj istniejący intent
        i.putExtra("wyjazdGuid", wyjazdGuid); // Przekaż wyjazdGuid
        i.putExtra("wyjazdName", i.getStringExtra("wyjazdName") != null ? i.getStringExtra("wyjazdName") : ""); // Przekaż wyjazdName
        i.putExtra("kontrahent", kontrahent); // Przekaż kontrahenta
        i.putExtra("sscc", ssccCode); // Przekaż kod koszyka

        startActivity(i.setClass(this, TowarListActivity.class));
        finish();
    }

    /**
     * Removes the current item from the filtered list and shows the one now at the same index on
     * this screen. For a list of 3 at index 0, the former second item loads; at index 2 the index
     * is clamped to 1. With index -1 or an empty list it returns to the list screen, and emptying
     * the list also returns there.
     */
    private void nextProduct() {
        // Sprawdź, czy są inne produkty na liście
        if (wczesniejszalista != null && !wczesniejszalista.isEmpty() && wybranaPozycja >= 0 && wybranaPozycja < wczesniejszalista.size()) {
            // Usuń bieżący produkt z listy
            wczesniejszalista.remove(wybranaPozycja);

            // Jeśli lista jest pusta, wróć do listy towarów
            if (wczesniejszalista.isEmpty()) {
                Toast.makeText(this, "Wszystkie towary zostały przetworzone.", Toast.LENGTH_LONG).show();
                goBackToList();
                return;
            }

            // Dostosuj pozycję, jeśli usunięty element był ostatni w liście
            if (wybranaPozycja >= wczesniejszalista.size()) {
                wybranaPozycja = wczesniejszalista.size() - 1;
            }

            // Załaduj nowy towar
            mTowar = wczesniejszalista.get(wybranaPozycja);
            initTowar();
            Toast.makeText(this, "Załadowano następny towar: " + mTowar.getName(), Toast.LENGTH_SHORT).show();
        } else {
            // Jeśli nie ma więcej produktów, wróć do listy
            goBackToList();
        }
    }

    /**
     * Always true here, so askPermissions runs on every onCreate.
     */
    protected boolean shouldAskPermissions() {
        return true;
    }

    /**
     * Request code 200 is not handled in this activity's result callbacks.
     */
    protected void askPermissions() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    private void initViews() {
        //inicjalizacja widoków

        mTowarNameTextView = this.findViewById(R.id.TowarNameTextView);
        mTowarIloscTextView = this.findViewById(R.id.TowarIloscTextView);
        mTowarKontrahentTextView = this.findViewById(R.id.TowarKontrahentTextView);
        mTowarUwagiTextView = this.findViewById(R.id.TowarUwagiTextView);
        mScaleView = this.findViewById(R.id.ScaleView);
        mCounterView = this.findViewById(R.id.CounterView);
        mOdstepstwoTextView = this.findViewById(R.id.OdstepstwoTextView);
        mZatwierdzButton = this.findViewById(R.id.ZatwierdzBtn);
        nextItem = this.findViewById(R.id.nastepnyItem);
        prevItem = this.findViewById(R.id.poprzedniItem);
        zatwierdzDalejBtn = this.findViewById(R.id.ZatwierdzDalejBtn);
        deviationBtn = this.findViewById(R.id.deviationBtn);
        basketNameTextView = findViewById(R.id.BasketNameTextView);
    }

    /**
     * Builds the navigation list from the Intent's "lista" extra, keeping only positive-amount
     * items with weighing mode 1, and then reads the current item. The extra key
     * "nazwaWszesniejszejListy" is used as spelled.
     */
    private void fillTowarFromIntent() {
        mTowar = new Towar();
        //Pobranie towaru z Intent
        Intent i = getIntent();

        // Pobierz listę towarów z listy towarów
        wczesniejszalista = new ArrayList<>();
        ArrayList<Towar> sourceList = (ArrayList<Towar>) i.getSerializableExtra("lista");
        if (sourceList != null) {
            for (Towar item : sourceList) {
                // Only items with a positive amount and weighing mode 1 are kept for next/previous
                // navigation; the current item's place is looked up in this filtered list below.
                if (item.getIlosc() > 0 && item.getCzyWazenie() == 1) {
                    wczesniejszalista.add(item);

                }
            }
        }
        for (Towar item : wczesniejszalista) {
            Log.i(TAG, "Previous item: " + item.getName() + ", GUID: " + item.getGuid());
        }

        nazwaWczesniejszejListy = i.getStringExtra("nazwaWszesniejszejListy");
        // Replaces the placeholder Towar created above; a missing extra finishes the activity and
        // leaves mTowar null for onCreate to check.
        mTowar = (Towar) i.getSerializableExtra("towar");
        if (mTowar == null) {
            Log.e(TAG, "Towar is null! Cannot proceed.");
            Toast.makeText(this, "Błąd: Towar jest pusty!", Toast.LENGTH_LONG).show();
            finish(); // Zakończ aktywność, jeśli towar jest pusty
            return;
        }
        // The sender's index counts every row, so the item's own place (-1 when it was filtered
        // out) is used instead.
        wybranaPozycja = -1;
        // Compares GUIDs, so each kept item must have a non-null GUID; if several match, the last
        // one found sets the index.
        for (int n = 0; n < wczesniejszalista.size(); n++) {
            if (wczesniejszalista.get(n).getGuid().equals(mTowar.getGuid())) wybranaPozycja = n;
        }
    }

    /**
     * Deviation is value minus ordered amount; ordered 10 with a value of 10.4 gives 0.4. Both
     * numbers are formatted by weighing mode before the tolerance check colours the result.
     */
    private void updateTextViews(double value) {
        mOdstepstwo.setAmount(value - mIlosc);

        mOdstepstwoTextView.setText(AmountStringParser.parse(mOdstepstwo.getAmount(), mTowar.getCzyWazenie()));
        mTowarIloscTextView.setText(AmountStringParser.parse(mIlosc, mTowar.getCzyWazenie()));

        czyOdstepstwoOK();
    }

    /**
     * Called by ScaleView and CounterView when the operator picks a lot; both codes are replaced
     * together so they always belong to one lot.
     */
    private void setNewBatchCode(String value, String sscc) {
        batchCode = value;
        batchCodeSscc = sscc;
    }

    /**
     * Consumes the search key; it triggers a read only when waga is a SimulatedScale.
     */
    @Override
    public final boolean onSearchRequested() {
        if (waga instanceof SimulatedScale) {
            waga.triggerRead();
        }
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onPause() {
        // Dismisses the shared progress dialog; the scale connection itself is not stopped here.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onPause();
        Log.i(TAG, "Listener stoped");

    }

    @Override
    public void onBackPressed() {
        // Barcode variant goes back to BarcodeActivity with the same Intent; other variants open a
        // new list Intent carrying only trip, trip name, contractor and basket code.
        if (wariant == Wariant.KOD_KRESKOWY) {
            startActivity(getIntent().setClass(this, BarcodeActivity.class));
            finish();
        } else {
            Intent i = new Intent(this, TowarListActivity.class);
            i.putExtra("wyjazdGuid", wyjazdGuid);
            i.putExtra("wyjazdName", wyjazdName);
            i.putExtra("kontrahent", kontrahent);
            i.putExtra("sscc", ssccCode);
            startActivity(i);
            finish();
        }
    }

    /**
     * Compares deviation divided by ordered amount with the tolerances. With ordered 10 and both
     * tolerances 0.05, a value of 10.4 gives 0.04, which is within range: white text and the
     * continue button. A value of 11 gives 0.1: red text and the deviation button. With an ordered
     * amount of 0 and a deviation of 0, the ratio is NaN, both comparisons are false, and the
     * result counts as within range.
     */
    private boolean czyOdstepstwoOK() {
        Log.i(TAG, "ilosc: " + mIlosc +
                "; sc: " + mScaleView.getValue() +
                "; cv: " + mCounterView.getValue() +
                "; odst.: " + mOdstepstwo.getAmount() +
                "; tol.-: " + mTolerancjaMinus +
                "; tol.+: " + mTolerancjaPlus +
                "wazenie: " + mTowar.getCzyWazenie());

        if (mOdstepstwo.getAmount() / mIlosc > mTolerancjaPlus || mOdstepstwo.getAmount() / mIlosc < -mTolerancjaMinus) {


            mOdstepstwoTextView.setTextColor(Color.RED);
            zatwierdzDalejBtn.setVisibility(View.GONE);
            deviationBtn.setVisibility(View.VISIBLE);
            return false;
        } else {
            mOdstepstwoTextView.setTextColor(Color.WHITE);
            zatwierdzDalejBtn.setVisibility(View.VISIBLE);
            deviationBtn.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An accepted deviation result stores its id on mOdstepstwo and removes that extra from
        // the returned Intent; any other request code is ignored.
        switch (requestCode) {
            case ODSTEPSTWO_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    mOdstepstwo.setId(data.getStringExtra(OdstepstwoActivity.ODSTEPSTWO_ID_KEY));
                    data.removeExtra(OdstepstwoActivity.ODSTEPSTWO_ID_KEY);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
