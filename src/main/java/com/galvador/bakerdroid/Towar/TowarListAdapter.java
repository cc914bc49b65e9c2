/*
 * Binds each Towar in the list model to one row: a background colour, an optional checkbox, text
 * colours, a 1-based number, symbol, name and, when enabled, a formatted amount. The checkbox is
 * shown only for items whose checkbox status is "1", and it is ticked exactly when
 * getIloscspakowana is above zero. Ticking sends an update at once, while unticking first asks for
 * confirmation and then sends minus the packed amount. sendUpdate builds a StatusModel from
 * Settings, the session id and the extras of the intent given to the constructor, and hands it to
 * UpdateTask. UpdateTask sends the request off the UI thread, shows any non-"0" status id in a
 * dialog and then asks the activity to refresh.
 */
package com.galvador.bakerdroid.Towar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Status.StatusSource;
import com.galvador.bakerdroid.Utils.UIThreadExecutor;

import java.io.IOException;
import java.io.Serializable;

public class TowarListAdapter extends BaseModelAdapter<TowarListModel, Towar> implements Serializable {

    private StatusModel mStatusModel;

    private Intent intent;
    private String session;
    private boolean mShowAmount = false;
    private TowarListActivity towarListActivity;

    /**
     * Keeps the session id, the intent whose extras fill every later update, and the activity that
     * is refreshed once each update has run.
     */
    public TowarListAdapter(Context context, TowarListModel listModel, String sessId, Intent intent, TowarListActivity towarListActivity) {
        super(context, listModel);
        session = sessId;
        this.intent = intent;
        this.towarListActivity = towarListActivity;


    }

    @SuppressLint("SetTextI18n")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every setting below must be reset for each bind, not only
        // set when it applies.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_element, null);
        }

        Towar t = getProperty(position);

        //Ustawienie tla komorki
        RelativeLayout relativeLayout = convertView.findViewById(R.id.element_layout);
        // A recycled view is cleared first, so an empty or missing colour shows no background;
        // Color.parseColor throws on a malformed string.
        relativeLayout.setBackground(null);
        if (t.getBg_color() != null && !t.getBg_color().equals("")) {
            relativeLayout.setBackgroundColor(Color.parseColor(t.getBg_color()));
        }

        TextView textView = convertView.findViewById(R.id.ListElementMainTextView);
        TextView subTextView = convertView.findViewById(R.id.ListElementSubTextView);
        TextView amountTextView = convertView.findViewById(R.id.ListElementAmountView);
        final CheckBox checkBox = convertView.findViewById(R.id.listCheckbox);
        // A recycled view's box is hidden first, so only rows with checkbox status "1" show one.
        checkBox.setVisibility(View.GONE);
        // A null checkbox status, like any value other than "1", leaves the box hidden.
        if (t.getStatusCheckbox() != null) {
            if (t.getStatusCheckbox().equals("1")) {
                checkBox.setVisibility(View.VISIBLE);
                // The tick is derived again from the packed amount on every bind, and the item's
                // checked flag is overwritten to match, so a getIloscspakowana of 0.5 gives a
                // ticked box and 0 gives an unticked one.
                if (t.getIloscspakowana() > 0) {
                    t.setChecked(true);
                    checkBox.setChecked(true);
                } else {
                    t.setChecked(false);
                    checkBox.setChecked(false);
                }
            }
        }
        // The dialog cannot be cancelled, so one of these two buttons always decides. Yes unticks
        // and sends minus the packed amount, so 3 packed sends -3. No puts the tick back.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    checkBox.setChecked(false);
                    t.setChecked(false);
                    t.setIlosc(-t.getIloscspakowana());
                    sendUpdate(t);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    checkBox.setChecked(true);
                    t.setChecked(true);
                    break;
            }
        };


        checkBox.setOnClickListener(v -> {
            // The box has already toggled by the time this runs, so isChecked gives the state the
            // user has just chosen.
            if (checkBox.isChecked()) {
                Toast.makeText(getContext(), "Przesyłanie Danych", Toast.LENGTH_SHORT).show();

                t.setChecked(true);
                sendUpdate(t);
            } else {
                // The box is ticked again until the dialog answer arrives, so it does not look
                // unticked while the user is still choosing.
                checkBox.setChecked(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setMessage("Czy jesteś pewien?").setPositiveButton("Tak", dialogClickListener)
                        .setNegativeButton("Nie", dialogClickListener).show();
            }

            // Recorded in the activity's static field on both branches, before any dialog answer
            // or upload result.
            TowarListActivity.lastSelected = position;
        });

        //Ustawienie kolorow tekstu; a recycled view first takes back the colour of the number,
        // which is never changed
        TextView number = convertView.findViewById(R.id.number);
        textView.setTextColor(number.getTextColors());
        subTextView.setTextColor(number.getTextColors());
        amountTextView.setTextColor(number.getTextColors());
        // Exact double comparison: 5.0 packed of 5.0 in total takes colour "#330000", while 4.999
        // keeps the default colours set just above.
        if (t.getIloscspakowana() == t.getIloscrazem()) {
            setTextViewColor(textView, "#330000");
            setTextViewColor(subTextView, "#330000");
            setTextViewColor(amountTextView, "#330000");
        }

        // Positions are zero-based, so position 0 shows "1.".
        number.setText(String.valueOf(position + 1) + ".");
        textView.setText(t.getSymbol());
        // The flag comes from setShowAmount, and the amount text is built by AmountStringParser
        // from getIlosc and getCzyWazenie.
        if (mShowAmount) {
            amountTextView.setVisibility(View.VISIBLE);
            amountTextView.setText(AmountStringParser.parse(
                    getProperty(position).getIlosc(),
                    getProperty(position).getCzyWazenie()

            ));
        } else {
            amountTextView.setVisibility(View.GONE);
        }
        subTextView.setText(t.getName());

        return convertView;

    }

    /**
     * Settings are read again on each call, so a changed printer address applies to the next
     * update. Integer extras that are missing default to 0. The amount sent is the item's current
     * getIlosc, which is the negated packed amount after a confirmed untick.
     */
    public void sendUpdate(Towar towar) {
        Settings settings = new Settings();
        settings.readData(getContext());
        mStatusModel = new StatusModel(getContext());
        mStatusModel.setSessionId(session);
        mStatusModel.setPrinter1Ip(settings.getPrinter1Ip());
        mStatusModel.setmTransza(intent.getIntExtra(DatePickerActivity.TRANSZA_ID_KEY, 0));
        mStatusModel.setParams(StatusSource.UPDATE_TRASA_METHOD, intent.getStringExtra(DatePickerActivity.DATE_KEY),
                towar.getId(), towar.getZmpoGuid(),
                intent.getStringExtra("wyjazdGuid"),
                intent.getIntExtra(DatePickerActivity.TYP_PAKOWANIA_ID_KEY, 0),

                towar.getIlosc(), "0", towar.getUuid());

        new UpdateTask().execute(mStatusModel);


    }

    /**
     * Runs one status request per execution and returns no result. Its only outputs are the
     * dialog, the toast and the refresh.
     */
    private class UpdateTask extends AsyncTask<StatusModel, Void, Void> {
        @Override
        protected Void doInBackground(StatusModel... models) {
            try {
                // Each task sends the request it was handed, so quick ticks on several rows each
                // send their own.
                final com.galvador.bakerdroid.Status.Status status = models[0].sendAndRequestStatus();

                // A status id other than "0" is posted to the UI thread and shown as the message
                // of a dialog that cannot be cancelled.
                if (!status.getId().equals("0")) {

                    UIThreadExecutor.runOnUiThread(() -> {
                        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                        adb.setCancelable(false);
                        adb.setIcon(android.R.drawable.stat_notify_error);
                        adb.setTitle("Uwaga!");
                        adb.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                        adb.setMessage(status.getId());
                        adb.create().show();
                    });
                }

            } catch (IOException e) {
                // An IOException with no message is shown by its type.
                String errorString = ErrorHelper.messageOf(e);
                ErrorHelper.throwErrorToast(getContext(), errorString);
                Log.e("ListaTowarówAdapter: ", "Błąd metody UPDATE! " + errorString);
            }
            // Reached after a success, after an error status and after an IOException, so the list
            // reloads in each of these cases.
            towarListActivity.refresh();
            return null;
        }
    }

    public void setTextViewColor(TextView textView, String color) {
        // Color.parseColor accepts forms such as "#330000" and throws IllegalArgumentException on
        // a malformed string.
        textView.setTextColor(Color.parseColor(color));
    }

    public final void setShowAmount(boolean showAmount) {
        // Takes effect only as rows are bound again by getView.
        mShowAmount = showAmount;
    }

}
