package com.norrolor.android.uiwidgets.listener;

import java.util.Calendar;

public interface OnCalendarClickListener {

    /**
     * Called with the tapped day of the shown month.
     */
    public void onCalendarClick(Calendar cal);
}
