/*
 * A weighing panel that loads its layout, keeps the current weight in mValue, and uses setValue to
 * tell the OnValueChangedListener and refresh both the read-only and editable weight fields. A
 * weight arrives in one of three ways: typed and confirmed as a number, scanned from a barcode
 * whose last six digits add grams to a running total in tempWeight, or pushed in by the host
 * through setValue or setEditText. To pick a batch, the code sends an SSCC and the item symbol
 * from mTowar to the get_lot_no request. It then chooses a lot automatically or through a list
 * dialog, and reports it to OnNewBatchListener and to the host TowarActivity. The host must call
 * setActivity, setmTowar and the listener setters before the handlers run, because they cast
 * activity to TowarActivity and read mTowar.
 */
package com.galvador.bakerdroid.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.bakerdroid.Networking.ApiRequest;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Towar.AmountStringParser;
import com.galvador.bakerdroid.Towar.Towar;
import com.galvador.bakerdroid.Towar.TowarActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaleView extends RelativeLayout {

    /**
     * Current weight in kilograms; setValue is the path that also notifies the listener and
     * redraws the text fields.
     */
    private double mValue;
    private OnNewBatchListener onNewBatchListener;
    private OnNextBasketListener onNextBasketListener;
    private OnValueChangedListener onValueChangedListener;
    /**
     * Reuses the OnValueChangedListener type; it is called only from addToBasket, with the current
     * mValue.
     */
    private OnValueChangedListener onAddToBasketListener;
    private TextView mWeightTextView;
    private EditText mWeightEditTextView;
    private Button mBtnEditZatwierdz;
    private Button mBtnEditNextBasket;
    private TextView mTvKg;
    private Button mZeroButton;
    private Button mZwazButton, mZwazButtonAdd;
    private Button mSymulujButton;
    private Button mBtnChangeBatch;
    private TextView textViewBatch;
    private TextView textViewBatchSscc;
    /**
     * Running sum of scanned barcode weights; the zero button, zero() and a manual confirm each
     * reset it to 0.
     */
    private double tempWeight;

    private Button btnOdczytajKod;
    private EditText scanBarcode;

    private Towar mTowar;

    /**
     * Must be a TowarActivity: the batch handlers cast it without checking, so setActivity has to
     * be called before a batch is requested.
     */
    Activity activity;

    public ScaleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scale_layout, this);

        mWeightTextView = findViewById(R.id.WeightDisplayTextView);
        mWeightEditTextView = findViewById(R.id.WeightDisplayEditTextView);
        mBtnEditZatwierdz = findViewById(R.id.btnEditZatwierdz);
        mBtnEditNextBasket = findViewById(R.id.btnEditNextBasket);
        mTvKg = findViewById(R.id.textViewKg);
        mZeroButton = findViewById(R.id.ScaleZeroBtn);
        mZwazButton = findViewById(R.id.TowarStartListeningButton);
        mZwazButtonAdd = findViewById(R.id.TowarStartListeningButtonAdd);
        mSymulujButton = findViewById(R.id.TowarTriggerReadButton);
        mBtnChangeBatch = findViewById(R.id.btnChangeBatch);
        textViewBatch = findViewById(R.id.textViewBatch);
        textViewBatchSscc = findViewById(R.id.textViewBatchSscc);
        // Opens the SSCC prompt; newBatchDialog does nothing until setOnNewBatchListener has been
        // called.
        mBtnChangeBatch.setOnClickListener(v -> newBatchDialog());
        mZeroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScaleView.this.zero();
                // scanBarcode is hidden below, so this extra reset only applies if something later
                // makes the field visible.
                if (scanBarcode.getVisibility() == VISIBLE) {
                    tempWeight = 0;
                    scanBarcode.setText("");
                    focusBarCodeEditText();
                }
            }
        });
        btnOdczytajKod = findViewById(R.id.btnOdczytajKod);
        // The read-code button stays hidden; the editor action below triggers its handler through
        // performClick.
        btnOdczytajKod.setVisibility(View.GONE);
        scanBarcode = findViewById(R.id.scanBarcode);
        scanBarcode.setVisibility(View.GONE);

        mWeightEditTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Soft keyboard actions come with no key event.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Runs the barcode-or-manual decision in the hidden button's handler. The focus
                // request and clear that follow move focus off the weight field.
                btnOdczytajKod.performClick();
                btnOdczytajKod.requestFocus();
                btnOdczytajKod.clearFocus();
            }
            // Returning true consumes every editor action, including ones that are neither Done
            // nor Enter.
            return true;
        });

        // Odczytaj kod
        btnOdczytajKod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts of 13 or more characters are treated as barcodes, and shorter than 12 as a
                // typed weight. Exactly 12 characters takes neither branch and only refocuses the
                // field.
                if (mWeightEditTextView.getText().length() >= 13) {
                    // checkEAN dereferences mTowar, so setmTowar or initBatch must have supplied a
                    // product first.
                    if (ScaleView.this.checkEAN(mWeightEditTextView.getText().toString())) {
                        double skanowanaWaga = ScaleView.this.parseBarCodeWeight(mWeightEditTextView.getText().toString());
                        Toast.makeText(context, "Pobrano wagę: " + skanowanaWaga + " kg.", Toast.LENGTH_SHORT).show();
                        // Scans accumulate: 1.250 kg then 0.800 kg gives tempWeight 2.05 and
                        // mValue 2.05.
                        tempWeight += skanowanaWaga;
                        mValue = tempWeight;
                        ScaleView.this.setValue(mValue);
                        // setValue has just written the formatted weight into this field; clearing
                        // it leaves the field ready for the next scan.
                        mWeightEditTextView.setText("");
                        TowarActivity.hideKeyboard(activity);
                    } else {
                        Toast.makeText(context, "Pobrany kod nie zgadza się w kodem towaru!", Toast.LENGTH_SHORT).show();
                        mWeightEditTextView.setText("");
                        mWeightEditTextView.requestFocus();
                    }
                } else if (mWeightEditTextView.getText().length() < 12) {
                    // Short input is handled as a typed weight by the confirm handler below.
                    mBtnEditZatwierdz.performClick();
                }
                mWeightEditTextView.requestFocus();
            }
        });
        // Zatwierdz wartość z pola edycji gramatury
        mBtnEditZatwierdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waga = mWeightEditTextView.getText().toString();
                // Empty or non-numeric input leaves the value and the accumulated total unchanged.
                if (!waga.equals("")) {
                    try {
                        // A decimal comma is accepted: "1,25" becomes 1.25. On a parse failure the
                        // method returns before setValue, so the stored value stays as it was.
                        mValue = Double.parseDouble(waga.replace(",", "."));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A typed weight replaces any accumulated scan total instead of adding to it.
                    tempWeight = 0;
                    setValue(mValue);
                    TowarActivity.hideKeyboard(activity);
                }
            }
        });

        // Następny koszyk
        mBtnEditNextBasket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TowarActivity.hideKeyboard(activity);
                // The basket code goes to onNextBasketListener; the dialog returns early if no
                // listener is set.
                newBasketCodeDialog();
            }
        });

        // Obsługa focusowania okna towaru
        mWeightEditTextView.setSelectAllOnFocus(true); // To zaznacza całą zawartość

        // Po kliknięciu ponownie ustaw fokus na polu
        mWeightEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and then requesting focus again makes the select-all-on-focus setting
                // fire on every tap, so typing replaces the old value.
                mWeightEditTextView.clearFocus();
                mWeightEditTextView.requestFocus();
            }
        });
    }

    public void setmTowar(Towar mTowar) {
        this.mTowar = mTowar;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

        // Wspólna metoda do zapytania
    public void makeBatchRequest(String itemCode, String sscc, Consumer<List<Lot>> onSuccess) {
        // The session comes from the host TowarActivity, so the cast fails unless activity is one.
        new ApiRequest(activity, "get_lot_no")
                .addParam("session", ((TowarActivity) activity).getSessionId())
                .addParam("item_code", itemCode)
                .addParam("sscc", sscc)
                .execute(
                    result -> {
                        try {
                            JSONArray data = new JSONObject(result).getJSONArray("data");

                            List<Lot> lots = new ArrayList<>();

                            // When the server returns no lots, the user gets a toast and onSuccess
                            // is not called, so callers only ever get a list with at least one
                            // lot.
                            if (data.length() == 0) {
                                Toast.makeText(activity, "Nie znaleziono partii o podanym kodzie SSCC.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject o = data.getJSONObject(i);
                                Lot lot = new Lot();
                                lot.lotNo = o.getString("LOT_NO");
                                // A missing or mistyped key throws JSONException, which falls
                                // through to the bad-response toast below; lots parsed before it
                                // are dropped.
                                lot.qty = o.getDouble("QTY");
                                lot.itemCode = o.getString("ITEM_CODE");
                                lot.sscc = o.getString("SSCC");
                                lot.status = o.getString("STATUS");
                                lots.add(lot);
                            }
                            onSuccess.accept(lots);

                        } catch (JSONException e) {
                            Toast.makeText(activity, "BŁĄD – niepoprawna odpowiedź serwera", Toast.LENGTH_LONG).show();
                        }
                    },
                    error -> {
                        Log.i("GET_LOT_ERR", "Błąd podczas pobierania partii: " + error.getMessage());
                        Toast.makeText(activity, "Błąd: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                );
    }

    // Metoda do pokazywania dialogu wyboru z listy partii
    private void showLotSelectionDialog(List<Lot> lots) {
        // Empty or null lists show no dialog.
        if (lots == null || lots.isEmpty()) return;
        if (getContext() == null) return;

        // Tworzymy listę stringów (nie obiektów)
        String[] items = new String[lots.size()];
        for (int i = 0; i < lots.size(); i++) {
            Lot lot = lots.get(i);
            // The quantity is cut down to an int for display only, so 12.7 shows as 12; the Lot
            // object keeps the full value.
            items[i] = lot.lotNo + " | ilość: " + (int) lot.qty;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Wybierz partię");

        builder.setItems(items, (dialog, which) -> {
            // which is the index into items, which was built in the same order as lots.
            Lot selectedLot = lots.get(which);
            // Notifies the listener first, then updates both labels and the host's lot id and
            // SSCC. All four stay in step with the chosen lot.
            onNewBatchListener.onNewBatch(selectedLot.lotNo, selectedLot.sscc);
            textViewBatch.setText("Partia: " + selectedLot.lotNo);
            textViewBatchSscc.setText("SSCC: " + selectedLot.sscc);
            ((TowarActivity) activity).setLotId(selectedLot.lotNo);
            ((TowarActivity) activity).setLotSscc(selectedLot.sscc);
            if (activity != null) TowarActivity.hideKeyboard(activity);
        });

        builder.setNegativeButton("Anuluj", null);
        builder.show();
    }

    public void initBatch(String sscc, String lotNo, Towar towarBackup) {
        // Skips the request for the placeholder "Nie wybrano", which other code also uses as the
        // empty batch label.
        if (sscc == null || sscc.isEmpty() || "Nie wybrano".equals(sscc)) return;

        // Upewnij się, że mTowar jest dostępny:
        if (mTowar == null) {
            // mTowar may not be set yet when this runs from setOnNewBatchListener, so the caller's
            // product is used as a fallback.
            mTowar = towarBackup;
        }

        if (mTowar == null) {
            Toast.makeText(getContext(), "Błąd: błąd ustawiania towaru", Toast.LENGTH_LONG).show();
            return;
        }

        // The label and the host's lot id are reset before the async request. If no lot is chosen
        // later, the old batch does not stay on screen.
        textViewBatch.setText("Partia: Nie wybrano");
        ((TowarActivity) activity).setLotId("Nie wybrano");

        makeBatchRequest(mTowar.getSymbol(), sscc, lots -> {
            if (lots.isEmpty()) {
                Toast.makeText(getContext(), "Brak partii dla podanego SSCC", Toast.LENGTH_LONG).show();
                textViewBatch.setText("Partia: Nie wybrano");
                ((TowarActivity) activity).setLotId("Nie wybrano");
                return;
            }

            // A single result is taken without asking the user.
            if (lots.size() == 1) {
                Lot lot = lots.get(0);
                onNewBatchListener.onNewBatch(lot.lotNo, lot.sscc);
                textViewBatch.setText("Partia: " + lot.lotNo);
                textViewBatchSscc.setText("SSCC: " + lot.sscc);
                ((TowarActivity) activity).setLotId(lot.lotNo);
                ((TowarActivity) activity).setLotSscc(lot.sscc);
                return;
            }

            Lot matchingLot = null;
            for (Lot lot : lots) {
                // With several lots, the one whose lotNo equals the previously known batch is
                // restored. For example, lotNo "A2" among A1, A2 and A3 picks A2 silently.
                if (lot.lotNo.equals(lotNo)) {
                    matchingLot = lot;
                    break;
                }
            }

            if (matchingLot != null) {
                onNewBatchListener.onNewBatch(matchingLot.lotNo, matchingLot.sscc);
                textViewBatch.setText("Partia: " + matchingLot.lotNo);
                textViewBatchSscc.setText("SSCC: " + matchingLot.sscc);
                ((TowarActivity) activity).setLotId(matchingLot.lotNo);
                ((TowarActivity) activity).setLotSscc(matchingLot.sscc);
            } else {
                // No match, so the user chooses from the list.
                showLotSelectionDialog(lots);
            }
        });
    }

    public void newBatchDialog() {
        if (onNewBatchListener == null || getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Wprowadź kod SSCC nowej partii");

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Kod SSCC partii");
        builder.setView(input);

        builder.setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newBatchCode = input.getText().toString().trim();
                if (!newBatchCode.isEmpty()) {
                    // mTowar must already be set; its symbol limits the SSCC lookup to the current
                    // item.
                    makeBatchRequest(mTowar.getSymbol(), newBatchCode, lots -> {
                        if (lots.isEmpty()) {
                            Toast.makeText(getContext(), "Brak partii dla podanego SSCC", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (lots.size() == 1) {
                            Lot lot = lots.get(0);
                            onNewBatchListener.onNewBatch(lot.lotNo, lot.sscc);
                            textViewBatch.setText("Partia: " + lot.lotNo);
                            textViewBatchSscc.setText("SSCC: " + lot.sscc);
                            ((TowarActivity) activity).setLotId(lot.lotNo);
                            ((TowarActivity) activity).setLotSscc(lot.sscc);
                            return;
                        }
                        showLotSelectionDialog(lots);
                    });
                    // Hides the keyboard right after the request starts, without waiting for the
                    // response.
                    if (activity != null) TowarActivity.hideKeyboard(activity);
                } else {
                    Toast.makeText(getContext(), "Kod partii nie może być pusty.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (activity != null) TowarActivity.hideKeyboard(activity);
            }
        });
        // Utwórz dialog, ale jeszcze go nie pokazuj
        final AlertDialog dialog = builder.create();

        // Ustaw slucz, który zostanie wywołany, gdy dialog będzie GOTOWY do wyświetlenia
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                input.requestFocus();

                // Pokaż klawiaturę ekranową
                if (dialog.getWindow() != null) {
                    // The soft input mode is set once the dialog window exists, so the keyboard
                    // opens together with the focused input.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        // Teraz pokaż dialog
        dialog.show();
    }

    public void newBasketCodeDialog() {
        if (onNextBasketListener == null || getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Wprowadź kod nowego kosza");

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Kod kosza");
        builder.setView(input);

        builder.setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newBasketCode = input.getText().toString().trim();
                if (!newBasketCode.isEmpty()) {
                    // Only a non-empty, trimmed code is passed on; whitespace alone counts as
                    // empty.
                    onNextBasketListener.onNextBasket(newBasketCode);
                    if (activity != null) TowarActivity.hideKeyboard(activity);
                } else {
                    Toast.makeText(getContext(), "Kod kosza nie może być pusty.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (activity != null) TowarActivity.hideKeyboard(activity);
            }
        });
        // Utwórz dialog, ale jeszcze go nie pokazuj
        final AlertDialog dialog = builder.create();

        // Ustaw slucz, który zostanie wywołany, gdy dialog będzie GOTOWY do wyświetlenia
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                input.requestFocus();

                // Pokaż klawiaturę ekranową
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        // Teraz pokaż dialog
        dialog.show();
    }

    private boolean checkEAN(String barcode) {
        // Any of the product's three EAN codes may match; the loop checks all of them and does not
        // stop at the first hit.
        String[] kody = {
                mTowar.getEan(),
                mTowar.getEan1(),
                mTowar.getEan2()
        };

        boolean check = false;
        for (String s : kody) {
            // A 13-character code must equal an EAN exactly.
            if (barcode.length() == 13 && barcode.equals(s)) {
                check = true;
            }
            // Codes of 17 or more characters are compared on characters 2 to 15, a 14-character
            // slice after a two-character prefix.
            if (barcode.length() >= 17 && barcode.substring(2, 16).equals(s)) {
                check = true;
            }
        }
        return check;
    }

    private void focusBarCodeEditText() {
        scanBarcode.requestFocus();
    }

    private double parseBarCodeWeight(String barcode) {
        // Ostatnie 6 cyfr kodu to waga w gramach
        return Double.valueOf(barcode.substring(barcode.length() - 6, barcode.length())) / 1000.0;
    }

    public Button getAddButton() {
        return mZwazButtonAdd;
    }

    public void showWeightDisplayEditTextView() {
        // INVISIBLE keeps the weigh buttons' layout space, so showing them again does not shift
        // the rest of the layout.
        mZwazButton.setVisibility(INVISIBLE);
        mZwazButtonAdd.setVisibility(INVISIBLE);
        mWeightEditTextView.setVisibility(VISIBLE);
        mWeightTextView.setVisibility(GONE);
        mTvKg.setVisibility(VISIBLE);
    }

    public void hideWeightDisplayEditTextView() {
        mZwazButton.setVisibility(VISIBLE);
        mZwazButtonAdd.setVisibility(VISIBLE);
        // The editable field stays visible in both modes. Only the weigh buttons and the read-only
        // text view switch.
        mWeightEditTextView.setVisibility(VISIBLE);
        mWeightTextView.setVisibility(INVISIBLE);
        mTvKg.setVisibility(VISIBLE);
    }

    public EditText getEditTextView() {
        return mWeightEditTextView;
    }

    public void setEditText(double value) {
        mWeightEditTextView.setText(String.valueOf(value));
        // The value is read back from the text just written, and setValue then stores the same
        // value again and reformats the field.
        this.mValue = Double.parseDouble(mWeightEditTextView.getText().toString());
        this.setValue(value);
    }

    public final void setOnZwazClickListener(View.OnClickListener l) {
        mZwazButton.setOnClickListener(l);
    }

    public final void setOnDodajClickListener(View.OnClickListener l) {
        mZwazButtonAdd.setOnClickListener(l);
    }

    public void setOnNextBasketListener(OnNextBasketListener onNextBasketListener) {
        this.onNextBasketListener = onNextBasketListener;
    }

    public void setOnNewBatchListener(OnNewBatchListener onNewBatchListener, String batchName, String sscc, Towar mTowar) {
        // Labels are set from the caller's values first; initBatch may then replace them once the
        // lot lookup answers.
        this.onNewBatchListener = onNewBatchListener;
        this.textViewBatch.setText("Partia: " + batchName);
        this.textViewBatchSscc.setText("SSCC: " + sscc);
        initBatch(sscc, batchName, mTowar);
    }

    public final void setOnSymulujClickListener(View.OnClickListener l) {
        mSymulujButton.setOnClickListener(l);
    }

    public final double getValue() {
        return this.mValue;
    }

    public final void setValue(double value) {
        // Stores, then notifies, then redraws. The listener has no null check, so
        // setOnValueChangedListener must run before the first setValue.
        this.mValue = value;
        onValueChangedListener.onValueChanged(this.mValue);
        this.updateTextView();
    }

    public final void addToBasket() {
        if (onAddToBasketListener != null) {
            onAddToBasketListener.onValueChanged(mValue);
        }
    }

    public final void updateTextView() {

        // Two renderings of one value: the label uses AmountStringParser, and the editable field
        // uses the DecimalFormat below.
        mWeightTextView.setText(AmountStringParser.parse(mValue, 1));
        // The pattern keeps two to three decimals: 1.5 shows as "1.50" and 0.125 as "0.125".
        mWeightEditTextView.setText(new DecimalFormat("##0.00#").format(mValue));
    }

    public final void zero() {
        setValue(0);
        // Runs the field's click handler, which refocuses it and selects its text.
        mWeightEditTextView.performClick();
        tempWeight = 0;
    }

    public final void setOnAddToBasketListener(OnValueChangedListener onAddToBasketListener) {

        this.onAddToBasketListener = onAddToBasketListener;
        // Registering resets the weight to 0 through setValue, which in turn calls
        // onValueChangedListener.
        setValue(0);
    }

    public final void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {

        this.onValueChangedListener = onValueChangedListener;
        // The reset to 0 tells the new listener the starting weight at once.
        setValue(0);
    }

}
