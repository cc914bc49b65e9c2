/*
 * Lets the user pick a date and a transza, then opens TowarKontrahentChooseActivity with both.
 * onCreate starts an AsyncActivityTask and sets the DatePicker to today; the picker's listener
 * keeps mYear, mMonth and mDay in step with what the user picks. retrieveListDataInModel loads the
 * transza list into listModel, and refreshViews builds the spinner and the confirm button from it,
 * so the model must be loaded first. The confirm button turns on only after a spinner selection,
 * and screen orientation follows the saved Settings.
 */
package com.galvador.bakerdroid.DatePicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvador.bakerdroid.Auth.LoginAbstractActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivity;
import com.galvador.bakerdroid.Base.Async.AsyncActivityTask;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.TowarKontrahentChooser.TowarKontrahentChooseActivity;
import com.galvador.bakerdroid.Transze.Transza;
import com.galvador.bakerdroid.Transze.TranszaListAdapter;
import com.galvador.bakerdroid.Transze.TranszaListModel;

import java.io.IOException;
import java.util.Calendar;

public class DatePickerActivity extends LoginAbstractActivity implements AsyncActivity
{

    /**
     * Extra keys under which startNextActivity passes the chosen date string, transza id and
     * transza name to the next screen.
     */
    public static final String DATE_KEY = "date_key";
    public static final String TRANSZA_ID_KEY = "transza_key";
    public static final String TYP_PAKOWANIA_ID_KEY = "typ_pakowania_key";
    public static final String TRANSZA_ID_NAZWA = "transza_nazwa";
    public static final String TYP_PAKOWANIA_ID_NAZWA = "typ_pakowania_nazwa";

    private DatePicker mDp;
    /**
     * The date currently chosen in the picker; mMonth is 0-based, as Calendar and DatePicker give
     * it.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Today's date, read once in onCreate and used as the picker's starting value.
     */
    private int mYearNow;
    private int mMonthNow;
    private int mDayNow;
    private Button mDpBtn;
    /**
     * Id of the transza picked in the spinner; -1 means nothing has been picked yet.
     */
    private int mTransza;
    private String mTranszaNazwa;

    /**
     * Filled by retrieveListDataInModel and read by refreshViews to build the spinner adapter.
     */
    private TranszaListModel listModel;


    @Override
    protected void onResume()
    {
        // Landscape is forced when the horizontal setting is on; otherwise the sensor decides the
        // orientation.
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie())
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
            {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        super.onResume();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datepicker_layout);
        new AsyncActivityTask(this,this).execute();
        final Calendar c = Calendar.getInstance();
        mTransza = -1; //invalid value
        mYearNow = c.get(Calendar.YEAR);
        mMonthNow = c.get(Calendar.MONTH);
        mDayNow = c.get(Calendar.DAY_OF_MONTH);
        mYear = mYearNow;
        mMonth = mMonthNow;
        mDay = mDayNow;
        mDp = findViewById(R.id.datePicker);
        // Without this listener the fields would keep today's date whatever the user picks.
        mDp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener()
        {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        });
    }

    private void setmTranszaId()
    {
        if (mTransza == -1) //invalid value
        {
            Toast.makeText(this, R.string.Transza_SpinnerPrompt, Toast.LENGTH_SHORT).show();
        }
        else
            {
            setResult(Activity.RESULT_OK, getIntent().putExtra(TRANSZA_ID_KEY, mTransza));
            finish();
            }
    }

    /**
     * The date, transza id and name travel as intent extras and are also recorded through
     * setCurrentDate and setCurrentTransza.
     */
    private void startNextActivity()
    {
        Intent i = new Intent(this, TowarKontrahentChooseActivity.class);
        Log.i("DatePicker", "host.example data" + createDateString(mYear, mMonth, mDay));
        i.putExtra(DATE_KEY, createDateString(mYear, mMonth, mDay));
        i.putExtra(TRANSZA_ID_KEY, mTransza);
        i.putExtra(TRANSZA_ID_NAZWA, mTranszaNazwa);
        setCurrentDate(createDateString(mYear, mMonth, mDay));
        setCurrentTransza(mTransza);
        startActivity(i);
    }

    /**
     * Builds a year-MM-DD string from a 0-based month, padding month and day to two digits.
     */
    private String createDateString(int year, int month, int day)
    {
        String monthString;
        // The month is 0-based, so below 9 the shown value is one digit: month 8 gives "09", and
        // month 9 gives "10".
        if (month < 9)
        {
            monthString = "0" + Integer.toString(month + 1);

        }
        else
            {
            monthString = Integer.toString(month + 1);
            }
        String dayString;
        // Day 5 gives "05" and day 12 gives "12".
        if (day < 10)
        {
            dayString = "0" + Integer.toString(day);
        }
        else
            {
            dayString = Integer.toString(day);
            }
        return String.valueOf(year) + '-' + monthString + '-' + dayString;
    }

    @Override
    public void refreshViews()
    {


        final TranszaListAdapter listAdapter = new TranszaListAdapter(this, listModel);

        Spinner spinner = findViewById(R.id.TranszaSpinner);
        mDpBtn = findViewById(R.id.datePickerBtn);
        // The button stays off until the spinner reports a selection.
        mDpBtn.setEnabled(false);
        listAdapter.refreshModelData();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                mDpBtn.setEnabled(true);
                // The row id is used as the index into the adapter's collection.
                Transza transza = listAdapter.getCollection().get((int) id);
                mTransza = transza.getmTranszaId();
                mTranszaNazwa = transza.getmTranszaNazwa();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                mDpBtn.setEnabled(false);
            }
        });


        mDpBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setmTranszaId();
            }
        });
        // With an empty list no adapter is set, so no selection fires and the button stays
        // disabled.
        if (!listAdapter.isEmpty())
        {
            spinner.setAdapter(listAdapter);
        }

        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie())
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
            {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        // A tap logs the chosen date with a 1-based month and opens the next screen.
        mDpBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i("DatePicker", "Zatwierdzono datę: " + mDay + ". " + (mMonth + 1) + ". " + mYear);
                startNextActivity();
            }
        });

    }

    @Override
    public final void retrieveListDataInModel() throws IOException
    {
        // The model is given the session id before retrieveAll, and an IOException from the fetch
        // passes to the caller.
        listModel = new TranszaListModel(this);
        listModel.setSessionId(this.getSessionId());
        listModel.retrieveAll();

    }

    @Override
    public final void onDialogCanceled()
    {
        // Closing the loading dialog closes the screen.
        finish();
    }
}
