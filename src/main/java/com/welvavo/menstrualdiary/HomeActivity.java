/*
 * Shows a summary of the last menstruation and predictions for the next ovulation, fertile window
 * and menstruation, using the MenstrualDiary singleton. onCreate refreshes the singleton's history
 * once and looks up the views; onResume fills each field again, showing "-" when a value is
 * missing. The ovulation and fertile-window rows are shown or hidden according to a saved
 * preference.
 */
package com.welvavo.menstrualdiary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

public class HomeActivity extends BaseActivity
{
    private MenstrualDiary diary = null;

    private TextView lastMenstrualDate;

    private TextView lastMenstrualDuration;

    private TextView nextOvulationDate;
    
    private TextView nextFertileInterval;
    
    private TextView nextMenstrualDate;
    
    private TextView nextMenstrualDays;
    
    private View nextOvulationDateView;
    
    private View nextFertileIntervalView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        diary = MenstrualDiary.getInstance();

        // History is updated only when the activity is created; later resumes read whatever the
        // singleton already holds.
        diary.updateHistory(this);

        lastMenstrualDate = (TextView) findViewById(R.id.last_menstrual_date_text);

        lastMenstrualDuration = (TextView) findViewById(R.id.last_menstrual_duration_text);

        nextOvulationDate = (TextView) findViewById(R.id.next_ovulation_date_text);

        nextFertileInterval = (TextView) findViewById(R.id.next_fertile_interval_text);
        
        nextMenstrualDate = (TextView) findViewById(R.id.next_menstrual_date_text);

        nextMenstrualDays = (TextView) findViewById(R.id.next_menstrual_days_text);
        
        nextOvulationDateView = findViewById(R.id.next_ovulation_date);

        nextFertileIntervalView = findViewById(R.id.next_fertile_interval);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        getParent().setTitle(R.string.mmd_home_tab);

        if (diary.getLastMentrualDate() != null)
        {
            lastMenstrualDate.setText(Util.getDateString(diary.getLastMentrualDate()));
        }
        else
        {
            lastMenstrualDate.setText("-");
        }

        // A duration of zero or less is treated as unknown and shown as "-".
        if (diary.getLastMentrualDuration() > 0)
        {
            int duration = diary.getLastMentrualDuration();
            lastMenstrualDuration.setText(getResources().getQuantityString(R.plurals.days_plural,
                    duration, duration));
        }
        else
        {
            lastMenstrualDuration.setText("-");
        }
        
        Calendar date = diary.getFertileDay();
        
        if (date != null)
        {
            nextOvulationDate.setText(Util.getDateString(date.getTime()));
            
            // The fertile window runs from three days before to two days after the predicted
            // ovulation day, e.g. ovulation on the 14th gives 11th - 16th.
            Calendar startDate = (Calendar) date.clone();
            startDate.add(Calendar.DAY_OF_MONTH, -3);
            
            Calendar endDate = (Calendar) date.clone();
            endDate.add(Calendar.DAY_OF_MONTH, 2);

            nextFertileInterval.setText(Util.getDateString(startDate.getTime()) + " - " + Util.getDateString(endDate.getTime()));
        }
        else
        {
            nextOvulationDate.setText("-");
            nextFertileInterval.setText("-");
        }
        
        date = diary.getNextMenstrualDay(this);

        if (date != null)
        {                     
            // Uses the full date style of the device's default locale, unlike the other fields.
            nextMenstrualDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(date.getTime()));

            Calendar cal = Calendar.getInstance();
            // The count from now until the predicted day is cast to int and used both to pick the
            // plural form and as the number shown.
            int dayBetween = (int) Util.daysBetween(cal, date);
            
            nextMenstrualDays.setText(getResources().getQuantityString(R.plurals.days_plural,
                    dayBetween, dayBetween));
        }
        else
        {
            nextMenstrualDate.setText("-");
            nextMenstrualDays.setText("-");
        }
        
        // The ovulation rows are filled in either way; this only decides whether they are visible.
        if (SharedPreferencesHelper.getShowOvulation(this))
        {
            nextOvulationDateView.setVisibility(View.VISIBLE);
            nextFertileIntervalView.setVisibility(View.VISIBLE);
        }
        else
        {
            nextOvulationDateView.setVisibility(View.GONE);
            nextFertileIntervalView.setVisibility(View.GONE);
        }
    }
}
