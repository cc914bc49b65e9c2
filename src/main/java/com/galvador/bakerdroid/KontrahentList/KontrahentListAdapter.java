/*
 * Shows each Kontrahent row in a list_element view and builds a letter index for fast scrolling
 * from the first letter of each row's symbol, or of its name when the symbol is null. Ticking a
 * row's checkbox sends an update straight away. Unticking first asks for confirmation, and on
 * "Tak" sends the negated packed amount. sendUpdate builds a StatusModel from saved settings and
 * the activity intent, and UpdateTask sends it off the UI thread. When the returned status id is
 * not "0", UpdateTask shows that id in a dialog, and then it asks the activity to refresh. The
 * letter index is built once in the constructor, so it reflects only the rows present at that
 * time.
 */
package com.galvador.bakerdroid.KontrahentList;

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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Status.StatusSource;
import com.galvador.bakerdroid.Towar.AmountStringParser;
import com.galvador.bakerdroid.Utils.UIThreadExecutor;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class KontrahentListAdapter extends BaseModelAdapter<KontrahentListModel, Kontrahent> implements SectionIndexer, Serializable {

/**
 * Holds the request built by the latest sendUpdate call; each call replaces it.
 */
private StatusModel mStatusModel;
    /**
     * Read on every bind, so a change made through setShowAmount takes effect the next time rows
     * are drawn.
     */
    private boolean mShowAmount = false;

    /**
     * Copied into each StatusModel as its session id.
     */
    private String session;
    /**
     * Source of the date, transza and packing-type extras that sendUpdate reads on every call.
     */
    private Intent intent;
    /**
     * Told to refresh after each background update finishes.
     */
    private KontrahentListActivity kontrahentListActivity;

    /**
     * Keys are single upper-case letters; each value is the first list position whose symbol or
     * name starts with that letter.
     */
    private HashMap<String, Integer> alphaIndexer;

    /**
     * Sorted copy of the index keys; a section number is an index into this array.
     */
    private String[] sections;

    public KontrahentListAdapter(Context context, KontrahentListModel incomingModel, String session, Intent intent, KontrahentListActivity kontrahentListActivity) {
        super(context,incomingModel);
        this.session = session;
        this.intent = intent;
        this.kontrahentListActivity = kontrahentListActivity;

        alphaIndexer = new HashMap<>();

        // maps each first letter to the first position starting with it
        for (int j = 0; j<incomingModel.getProperties().size(); j++) {
            Kontrahent el = incomingModel.getProperties().get(j);
            String ch;
            // Example: symbols "beta", "Alfa", "Bravo" at positions 0, 1, 2 give B→0 and A→1,
            // because "Bravo" finds B already present; sections becomes ["A","B"].
            if(el.getSymbol()!=null) {
                ch = el.getSymbol().substring(0,1);
            }
            else
             ch = el.getName().substring(0,1);
            // Upper-casing merges "a" and "A" into one section.
            ch = ch.toUpperCase();
            if (!alphaIndexer.containsKey(ch))
                alphaIndexer.put(ch,j);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();

        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        // Sorted in String natural order, so the letter bar is in ascending character order
        // whatever order the rows have.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

    }

    @Override
    public final View getView(final int id, View convertView, final ViewGroup root) {
        View returnView;

        // A new view is inflated only when the list has no recycled view to reuse.
        if (convertView == null)
            returnView = View.inflate(getContext(), R.layout.list_element, null);
        else
            returnView = convertView;

        final Kontrahent k = getProperty(id);

        final RelativeLayout relativeLayout = returnView.findViewById(R.id.element_layout);

        // A recycled view is cleared first, so only ePak0 == 1 rows show the grey background.
        relativeLayout.setBackground(null);
        // The null check comes first because comparing a null wrapper with 1 would unbox it and
        // throw.
        if(k.getePak0()!=null)
        {
            if(k.getePak0()==1)
            relativeLayout.setBackgroundColor(Color.parseColor("#666666"));
        }

        final TextView textView = returnView.findViewById(R.id.ListElementMainTextView);
        final TextView subTextView = returnView.findViewById(R.id.ListElementSubTextView);
        final TextView amountTextView = returnView.findViewById(R.id.ListElementAmountView);
        final TextView number = returnView.findViewById(R.id.number);
        final CheckBox checkBox = returnView.findViewById(R.id.listCheckbox);
        // Check state is taken from the packed amount on every bind: above zero means checked,
        // otherwise unchecked. The model flag is overwritten to match. A recycled view's box is
        // hidden first, so only rows with checkbox status "1" show one.
        checkBox.setVisibility(View.GONE);
        if( k.getStatusCheckbox() != null) {
            if(k.getStatusCheckbox().equals("1")) {
                checkBox.setVisibility(View.VISIBLE);
                if(k.getIloscspakowana()>0) {
                    k.setChecked(true);
                    checkBox.setChecked(true);
                }
                else {
                    k.setChecked(false);
                    checkBox.setChecked(false);
                }
            }


        }


                    // "Tak" unticks the row and sends the negated packed amount, so a row with 5
                    // packed sends an amount of -5. "Nie" keeps the tick and sends nothing.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                checkBox.setChecked(false);
                                k.setChecked(false);
                                k.setIlosc(-k.getIloscspakowana());
                                sendUpdate(k);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                checkBox.setChecked(true);
                                k.setChecked(true);
                                break;



                        }
                    }
                };

                    // A new listener is set on every bind, so a recycled checkbox always acts on
                    // the row it now shows, captured here as k and id.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The click has already toggled the box, so isChecked gives the state
                            // the user just chose.
                            if(checkBox.isChecked()) {
                                Toast.makeText(getContext(), "Przesyłanie Danych", Toast.LENGTH_SHORT).show();
                                k.setChecked(true);
                                sendUpdate(k);
                            }
                            else
                            {
                                // The box is ticked again at once so it stays ticked while the
                                // confirmation dialog is open.
                                checkBox.setChecked(true);

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setCancelable(false);
                                builder.setMessage("Czy jesteś pewien?").setPositiveButton("Tak", dialogClickListener)
                                        .setNegativeButton("Nie", dialogClickListener).show();
                            }
                            // Recorded on both branches, whether or not a dialog was opened.
                            KontrahentListActivity.lastSelected = id;
                        }
                    });

        // Only a non-empty fg_color is applied. Color.parseColor accepts forms such as "#RRGGBB"
        // and throws IllegalArgumentException for text it cannot parse.
        if(k.getFg_color()!=null && !k.getFg_color().isEmpty()) {
            setTextViewColor(textView, k);
            setTextViewColor(subTextView, k);
            setTextViewColor(amountTextView, k);
        }

        // Numbers are 1-based: position 0 shows "1.".
        number.setText(String.valueOf(id+1) + ".");

        if (mShowAmount) {
            amountTextView.setVisibility(View.VISIBLE);
            // The amount text is formatted from ilosc together with the row's weighing flag.
            amountTextView.setText(AmountStringParser.parse(getProperty(id).getIlosc(), getProperty(id).czyWazenie()));

        } else
            amountTextView.setVisibility(View.GONE);

        textView.setText(k.getSymbol());
        subTextView.setText(k.getName());

return returnView;

    }
    /**
     * Builds a fresh StatusModel on each call, from saved settings and the activity intent's
     * extras. The transza and packing type default to 0 when the extra is missing. Each background
     * task is handed its own request, so quick ticks on several rows each send their own.
     */
    public void sendUpdate(Kontrahent kontrahent) {
        // Settings are read again on each call, so a changed printer IP is used by the next
        // update.
        Settings settings = new Settings();

        settings.readData(getContext());
        mStatusModel = new StatusModel(getContext());
        mStatusModel.setSessionId(session);
        mStatusModel.setPrinter1Ip(settings.getPrinter1Ip());
        mStatusModel.setmTransza(intent.getIntExtra(DatePickerActivity.TRANSZA_ID_KEY, 0));
        // The amount sent is the row's current ilosc; the "Tak" branch sets it to the negated
        // packed amount just before calling this method.
        mStatusModel.setParams(StatusSource.UPDATE_METHOD, intent.getStringExtra(DatePickerActivity.DATE_KEY),
                "",
                kontrahent.getGuid(),
                "",
                intent.getIntExtra(DatePickerActivity.TYP_PAKOWANIA_ID_KEY, 0),
                kontrahent.getIlosc(),
                "0",
                kontrahent.getUuid());
        // A new task is created each time because an AsyncTask instance can be executed only once.
        new KontrahentListAdapter.UpdateTask().execute(mStatusModel);
    }

    @Override
    public final int getPositionForSection(int section) {
        // Returns the first position for that letter. An index outside sections throws.
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public final int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }

    /**
     * Controls whether getView shows or hides the amount column.
     */
    public final void setShowAmount(boolean showAmount) {
        mShowAmount = showAmount;
    }

    private void setTextViewColor(TextView textView, Kontrahent kontrahent){
        textView.setTextColor(Color.parseColor(kontrahent.getFg_color()));
    }

    /**
     * Sends one StatusModel request on a background thread and reports a nonzero status on the UI
     * thread.
     */
    private class UpdateTask extends AsyncTask<StatusModel, Void,Void> {

        @Override
        protected Void doInBackground(StatusModel... params) {
            try {
                // Blocking network call, which is why it runs in doInBackground.
                final com.galvador.bakerdroid.Status.Status status = params[0].sendAndRequestStatus();
                if(status!=null) {
                    // A null status or an id of "0" shows nothing; any other id becomes the text
                    // of an alert.
                    if(!status.getId().equals("0")) {
                        // Dialogs must be built and shown on the UI thread, so the alert is posted
                        // there.
                        UIThreadExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                                adb.setCancelable(false);
                                adb.setIcon(android.R.drawable.stat_notify_error);
                                adb.setTitle("Uwaga!");
                                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                adb.setMessage(status.getId() );
                                adb.create().show();

                            }
                        });

                    }
                }
            } catch (IOException e) {
                // An error with no message is shown by its type.
                String errorString = ErrorHelper.messageOf(e);
                ErrorHelper.throwErrorToast(getContext(), errorString);
                Log.e("TrasaZbiorczoActivity: ", "Błąd metody UPDATE! " + errorString);
            }
            // Reached after both a normal reply and a caught IOException, so the list reloads in
            // either case.
            kontrahentListActivity.refresh();
            return null;
        }




    }

}
