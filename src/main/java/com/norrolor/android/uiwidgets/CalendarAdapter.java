package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrolor.android.R;
import com.norrolor.android.utils.Utils;

import java.util.Calendar;

/**
 * Day cells of one month for the calendar grid, Sunday first. Each day's cell carries that day's
 * Calendar, at midnight, as its tag; the blank cells before the 1st carry none.
 */
public class CalendarAdapter extends BaseAdapter {
    private Context mContext;
    private Calendar month;
    private Calendar selectedDate;

    public CalendarAdapter(Context context, Calendar monthCalendar) {
        mContext = context;
        // The given calendar is the shown month, and a copy of it the selected day.
        month = monthCalendar;
        selectedDate = (Calendar) monthCalendar.clone();
    }

    /**
     * The shown month. prevMonth and nextMonth move this same object.
     */
    public Calendar getMonth() {
        return month;
    }

    public void prevMonth() {
        month.add(Calendar.MONTH, -1);
        notifyDataSetChanged();
    }

    public void nextMonth() {
        month.add(Calendar.MONTH, 1);
        notifyDataSetChanged();
    }

    public void setSelected(Calendar cal) {
        selectedDate = cal;
        notifyDataSetChanged();
    }

    public Calendar getSelected() {
        return selectedDate;
    }

    public boolean isDateSame(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The 1st of the shown month, at midnight.
     */
    private Calendar firstDay() {
        Calendar first = Utils.dateOnly(month);
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    /**
     * Number of blank cells before the 1st.
     */
    private int firstDayOffset() {
        return firstDay().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    public int getCount() {
        return firstDayOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Object getItem(int position) {
        int day = position - firstDayOffset() + 1;
        if (day < 1) {
            return null;
        }
        Calendar cal = firstDay();
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A month has at most 42 cells, so each is inflated fresh and keeps no colour set for
        // another day.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.calendar_item, parent, false);
        TextView date = (TextView) v.findViewById(R.id.date);

        Calendar cal = (Calendar) getItem(position);
        if (cal == null) {
            date.setText("");
        } else {
            date.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            v.setTag(cal);
            if (selectedDate != null && isDateSame(cal, selectedDate)) {
                // The grid may clear the view's selected state when it lays the cell out, so the
                // selected look is its own background.
                v.setSelected(true);
                v.setBackgroundResource(R.drawable.calendar_cell_selected);
            }
        }
        return v;
    }
}
