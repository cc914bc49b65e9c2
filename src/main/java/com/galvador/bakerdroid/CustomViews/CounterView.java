/*
 * Shows an editable quantity counter with buttons and lets the user pick a production lot (batch)
 * by SSCC code for the current item. The decrement, increment, restore and zero buttons change
 * mValue, report it to the OnValueChangedListener, then redraw the field. The batch flow goes from
 * an SSCC code through makeBatchRequest, which returns a list of Lot objects. A single lot, or one
 * whose number matches the stored one, is applied directly; otherwise showLotSelectionDialog lets
 * the user choose. Callers must call setActivity with a TowarActivity and
 * setOnValueChangedListener before the buttons are used, because the handlers cast and call both
 * without null checks.
 */
package com.galvador.bakerdroid.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.bakerdroid.Networking.ApiRequest;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Towar.AmountStringParser;
import com.galvador.bakerdroid.Towar.Towar;
import com.galvador.bakerdroid.Towar.TowarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounterView extends LinearLayout {

    /**
     * Current count; typed entry can make it fractional, e.g. "2.5", and decrementing 0.5 gives
     * -0.5, since the only guard is mValue > 0.
     */
    private double mValue;
    /**
     * Value restored by the restore button; setDefaultValue writes both this and mValue.
     */
    private double mDefaultValue;
    private EditText mCounterTextView;
    private Button mIncButton;
    private Button mDecButton;
    private Button mZeroButton;
    private Button mBtnChangeBatch;
    private Button mPrzywrocButton;
    private OnValueChangedListener onValueChangedListener;
    private OnNewBatchListener onNewBatchListener;

    /**
     * Must be a TowarActivity, because the batch code casts it to reach the session id and the lot
     * setters.
     */
    Activity activity;
    public void setActivity(Activity activity){this.activity = activity;}
    private TextView textViewBatch;
    private TextView textViewBatchSscc;
    /**
     * Its symbol is the item_code sent in lot requests; initBatch falls back to towarBackup when
     * it is null.
     */
    private Towar mTowar;
    public void setmTowar(Towar mTowar){this.mTowar = mTowar;}

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        mValue = 0;
        mDefaultValue = 0;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this layout, so findViewById on
        // this view finds them.
        View v = inflater.inflate(R.layout.counter_layout, this);

        mDecButton = findViewById(R.id.DecrementBtn);
        mCounterTextView = v.findViewById(R.id.iloscTextView);
        mIncButton = findViewById(R.id.IncrementBtn);
        mZeroButton = findViewById(R.id.ZeroCountBtn);
        mPrzywrocButton = findViewById(R.id.PrzywrocBtn);
        mBtnChangeBatch = findViewById(R.id.btnChangeBatch);
        textViewBatch = findViewById(R.id.textViewBatch);
        textViewBatchSscc = findViewById(R.id.textViewBatchSscc);

        mBtnChangeBatch.setOnClickListener(v1 -> {
            newBatchDialog();
        });


        mDecButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Decrement only when positive, e.g. 3 becomes 2, while 0 stays 0 but the listener
                // is still notified.
                if (mValue > 0) {
                    mValue--;
                }
                onValueChangedListener.onValueChanged(mValue);
                updateTextView();
            }
        });

        mIncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mValue++;
                onValueChangedListener.onValueChanged(mValue);
                updateTextView();
            }
        });

        mPrzywrocButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mValue = mDefaultValue;
                onValueChangedListener.onValueChanged(mValue);
                updateTextView();
            }
        });

        mZeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mValue = 0;
                onValueChangedListener.onValueChanged(mValue);
                updateTextView();
            }
        });

        // Tapping the field clears it and sets mValue to 0 without notifying the listener, which
        // only hears the value after the edit is confirmed.
        mCounterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCounterTextView.setText("");
                mValue = 0;
            }
        });

        mCounterTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The condition is (event with the numpad Enter key) OR the Done action; && binds
                // tighter than ||.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER || actionId == EditorInfo.IME_ACTION_DONE){
                    // Only the " szt." suffix is stripped before parsing; empty or other text is
                    // rejected and the value stays as it was (0 after a tap on the field).
                    try {
                        // Only the " szt." suffix is stripped, e.g. "12 szt." gives 12.0; text
                        // like "abc" leaves mValue unchanged.
                        mValue = Double.valueOf(mCounterTextView.getText().toString().replace(" szt.", ""));
                    } catch (NumberFormatException e) {
                        // mValue keeps its value
                    }
                    onValueChangedListener.onValueChanged(mValue);
                    updateTextView();
                }
                // Returning false leaves the event unconsumed, so the default handling for the
                // action still runs.
                return false;
            }
        });
    }

    /**
     * Sends the session, item code and SSCC to get_lot_no and parses the "data" array into Lot
     * objects. An empty array shows a toast and returns without calling onSuccess, so onSuccess
     * only receives a non-empty list.
     */
    public void makeBatchRequest(String itemCode, String newBatchSSCC, Consumer<List<Lot>> onSuccess) {
        new ApiRequest(activity, "get_lot_no")
                .addParam("session", ((TowarActivity) activity).getSessionId())
                .addParam("item_code", itemCode)
                .addParam("sscc", newBatchSSCC)
                .execute(response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray arr = root.getJSONArray("data");

                        // parsowanie JSON -> tworzenie obiektów Lot i dodawanie do listy
                        List<Lot> lots = new ArrayList<>();

                        if(arr.length() == 0) {
                            Toast.makeText(activity, "Nie znaleziono partii o podanym kodzie SSCC.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            Lot lot = new Lot();
                            lot.lotNo = o.getString("LOT_NO");
                            // A missing or mistyped key throws JSONException, which drops the
                            // whole list and shows the invalid-response toast.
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
                }, e -> {
                    // The network-error callback only logs and shows a toast; labels and activity
                    // state stay as they were.
                    Log.i("GET_LOT_ERR", "Błąd podczas pobierania partii: " + e.getMessage());
                    Toast.makeText(activity, "Błąd: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
    }

    private void showLotSelectionDialog(List<Lot> lots) {
        if (lots == null || lots.isEmpty() || getContext() == null) return;

        String[] items = new String[lots.size()];
        for (int i = 0; i < lots.size(); i++) {
            Lot lot = lots.get(i);
            // The quantity is cast to int for display, so 12.7 shows as 12.
            items[i] = lot.lotNo + " | ilość: " + (int) lot.qty;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Wybierz partię");
        builder.setItems(items, (dialog, which) -> {
            // which is the tapped row index, and it matches the lots list because items was built
            // in the same order.
            Lot selectedLot = lots.get(which);
            onNewBatchListener.onNewBatch(selectedLot.lotNo, selectedLot.sscc);
            textViewBatch.setText("Partia: " + selectedLot.lotNo);
            textViewBatchSscc.setText("SSCC: "+selectedLot.sscc);
            ((TowarActivity) activity).setLotId(selectedLot.lotNo);
            ((TowarActivity) activity).setLotSscc(selectedLot.sscc);
            if (activity != null) {
                TowarActivity.hideKeyboard(activity);
            }
        });
        builder.setNegativeButton("Anuluj", null);
        builder.show();
    }

    public void initBatch(String batchSscc, String lotNo, Towar towarBackup){

        // "Nie wybrano" is the placeholder for no batch, so it is treated like an empty code and
        // no request is made.
        if(batchSscc == null || batchSscc.isEmpty() || "Nie wybrano".equals(batchSscc)) return;

        if (mTowar == null) {
            mTowar = towarBackup;
        }
        if(mTowar == null){
            Toast.makeText(getContext(), "Błąd: bład ustawiania towaru", Toast.LENGTH_LONG).show();
            return;
        }

        // Resets the label and the activity's lot id before the request, so a failed request
        // leaves "Nie wybrano" in place.
        textViewBatch.setText("Partia: Nie wybrano");
        ((TowarActivity) activity).setLotId("Nie wybrano");

        // Resolution order: a single lot is taken as is, then a lot whose number equals lotNo, and
        // only then the selection dialog.
        makeBatchRequest(mTowar.getSymbol(), batchSscc, lots -> {
            if (lots.isEmpty()) {
                Toast.makeText(getContext(), "Brak partii dla podanego SSCC", Toast.LENGTH_LONG).show();
                textViewBatch.setText("Partia: Nie wybrano");
                ((TowarActivity) activity).setLotId("Nie wybrano");
                return;
            }

            if (lots.size() == 1) {
                Lot lot = lots.get(0);
                onNewBatchListener.onNewBatch(lot.lotNo, lot.sscc);
                textViewBatch.setText("Partia: " + lot.lotNo);
                textViewBatchSscc.setText("SSCC: "+lot.sscc);
                ((TowarActivity) activity).setLotId(lot.lotNo);
                ((TowarActivity) activity).setLotSscc(lot.sscc);
                return;
            }

            Lot matchingLot = null;
            for (Lot lot : lots) {
                // The first lot with an equal number wins; a null lotNo never matches, so several
                // lots then lead to the dialog.
                if (lot.lotNo.equals(lotNo)) {
                    matchingLot = lot;
                    break;
                }
            }

            if (matchingLot != null) {
                onNewBatchListener.onNewBatch(matchingLot.lotNo, matchingLot.sscc);
                textViewBatch.setText("Partia: " + matchingLot.lotNo);
                textViewBatchSscc.setText("SSCC: "+ matchingLot.sscc);
                ((TowarActivity) activity).setLotId(matchingLot.lotNo);
                ((TowarActivity) activity).setLotSscc(matchingLot.sscc);
                return;
            }

            showLotSelectionDialog(lots);
        });
    }

    public void newBatchDialog(){
        // Without a batch listener the dialog is not shown, so the change-batch button does
        // nothing until setOnNewBatchListener has run.
        if (onNewBatchListener == null || getContext() == null) return;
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
                    // Requires mTowar to be set. Unlike initBatch, several lots always go to the
                    // dialog, because no lot number is matched here.
                    makeBatchRequest(mTowar.getSymbol(),newBatchCode, lots -> {
                        if (lots.isEmpty()) {
                            Toast.makeText(getContext(), "Brak partii dla podanego SSCC", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (lots.size() == 1) {
                            Lot lot = lots.get(0);
                            onNewBatchListener.onNewBatch(lot.lotNo, lot.sscc);
                            textViewBatch.setText("Partia: " + lot.lotNo);
                            textViewBatchSscc.setText("SSCC: "+lot.sscc);
                            ((TowarActivity) activity).setLotId(lot.lotNo);
                            ((TowarActivity) activity).setLotSscc(lot.sscc);
                            return;
                        }

                        showLotSelectionDialog(lots);
                    });
                    // The keyboard is hidden right after the request starts, before any response
                    // arrives.
                    if (activity != null) {
                        TowarActivity.hideKeyboard(activity);
                    }
                } else {
                    Toast.makeText(getContext(), "Kod partii nie może być pusty.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (activity != null) {
                    TowarActivity.hideKeyboard(activity);
                }
            }
        });

        final AlertDialog dialog = builder.create();

        // Focus and keyboard mode are set on show, because the dialog window exists only once it
        // is displayed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                input.requestFocus();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the given lot and SSCC at once, then initBatch re-resolves them from the server. For a
     * usable SSCC, initBatch switches the label to "Nie wybrano" until the response arrives.
     */
    public void setOnNewBatchListener(OnNewBatchListener newBatchListener, String lotId, String lotSscc, Towar mTowar) {
        this.onNewBatchListener = newBatchListener;
        textViewBatch.setText("Partia: " + lotId);
        textViewBatchSscc.setText("SSCC: " + lotSscc);
        initBatch(lotSscc, lotId, mTowar);
    }

    protected final void updateTextView() {
        mCounterTextView.setText(AmountStringParser.parse(mValue, 0));
    }

    public final double getValue() {
        return mValue;
    }

    /**
     * Sets both the default and the current value and redraws, without notifying the listener.
     */
    public final void setDefaultValue(double defval) {
        mDefaultValue = defval;
        mValue = defval;
        updateTextView();
    }

    /**
     * Clears the count and redraws without notifying the listener, unlike the zero button.
     */
    public final void zero() {
        mValue = 0;
        updateTextView();
    }

    public final void setOnValueChangedListener(
            OnValueChangedListener l) {
        onValueChangedListener = l;
        // The new listener is called at once with the current value, so it must not be null.
        l.onValueChanged(mValue);
    }
}
