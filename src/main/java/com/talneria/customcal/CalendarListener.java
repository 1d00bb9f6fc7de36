package com.talneria.customcal;

import java.util.Date;

/**
 * Callbacks for picking a day and for moving to another month.
 */
public interface CalendarListener {

    /**
     * Called when user select a date in the calendar.
     *
     * @param date selected date.
     */


    void onDateSelected(Date date);

    /**
     * Called when user select a next/previous button to navigate in the calendar
     *
     * @param date currently viewed month.
     */
    void onMonthChanged(Date date);
}
