/*
 * Builds a week-name header and a 6x7 grid of DayViews once, in the constructor. refreshCalendar
 * then binds the 42 cells to consecutive dates starting at the Sunday on or before the 1st of the
 * month. Each cell is styled by whether it falls in the current month, then by each DayDecorator
 * in list order. precal and nextcal change the calendar passed in and report the new month to the
 * CalendarListener, while taps report the tapped cell's date. At most one cell carries a selection
 * colour, and refreshCalendar drops it.
 */
package com.talneria.customcal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month grid of 6 weeks x 7 days, weeks starting on Sunday. The cells are DayViews tagged
 * "dayOfMonthText1" to "dayOfMonthText42" in grid order. The month title and the previous/next
 * buttons belong to the host layout, which calls precal/nextcal.
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * Cells in row-major order; after a refresh, cell i holds the date i days after the grid's
     * first Sunday.
     */
    private final List<DayView> dayViews = new ArrayList<>();
    private Calendar currentCalendar;
    private List<DayDecorator> decorators;
    private CalendarListener calendarListener;
    private boolean showOverflowDate = true;
    /**
     * Cell coloured by markDayAsSelectedDay; null until a cell is marked and after each refresh.
     */
    private DayView selectedDayView;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 40 dp in pixels, e.g. 80 px at density 2.0; used for the header and every day cell.
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);

        LinearLayout weekNames = new LinearLayout(context);
        // The array is indexed by the Calendar day constants, so the loop runs from SUNDAY (1) to
        // SATURDAY (7).
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setText(shortWeekdays[i].toUpperCase());
            name.setGravity(Gravity.CENTER);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            // Width 0 with weight 1 splits the row evenly across the seven columns.
            weekNames.addView(name, new LayoutParams(0, cellHeight, 1));
        }
        addView(weekNames);

        // One listener shared by all 42 cells. A cell tapped before any refreshCalendar has no
        // date yet and reports null.
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    calendarListener.onDateSelected(((DayView) v).getDate());
                }
            }
        };
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                DayView dayView = new DayView(context);
                // The tag is numbered before the add, giving "dayOfMonthText1" for the first cell
                // up to 42.
                dayView.setTag("dayOfMonthText" + (dayViews.size() + 1));
                dayView.setGravity(Gravity.CENTER);
                dayView.setOnClickListener(dayClick);
                row.addView(dayView, new LayoutParams(0, cellHeight, 1));
                dayViews.add(dayView);
            }
            addView(row);
        }
    }

    /**
     * Read only while styling, so a change shows after the next refreshCalendar.
     */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    /**
     * Applied to visible cells on each refresh and when a marked cell is restored.
     */
    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    // Shows the month of the given calendar, which becomes the current calendar.
    public void refreshCalendar(Calendar calendar) {
        // The reference is kept, not a copy, so precal/nextcal on this same object move the shown
        // month.
        currentCalendar = calendar;
        selectedDayView = null;
        // Walking a clone leaves currentCalendar on the month being shown.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // SUNDAY is 1, so this steps back 0 to 6 days: a 1st on a Wednesday (4) moves back 3 days.
        // At most 6 + 31 = 37 cells are needed, so 42 always cover the month.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (DayView dayView : dayViews) {
            dayView.bind(day.getTime());
            styleDay(dayView);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void precal(Calendar calendar) {
        // Calendar.add rolls the year, so January minus one month gives December of the year
        // before. The caller's calendar object is changed in place.
        calendar.add(Calendar.MONTH, -1);
        changeMonth(calendar);
    }

    public void nextcal(Calendar calendar) {
        calendar.add(Calendar.MONTH, 1);
        changeMonth(calendar);
    }

    /**
     * The grid is redrawn before the listener runs, so the listener sees the new month.
     */
    private void changeMonth(Calendar calendar) {
        refreshCalendar(calendar);
        if (calendarListener != null) {
            calendarListener.onMonthChanged(calendar.getTime());
        }
    }

    // Colours the cell of the date and restores the previously marked one.
    public void markDayAsSelectedDay(Date date, String hexColor) {
        // Only visible cells can match. With no match nothing changes, and the earlier selection
        // stays.
        DayView dayView = findDayView(date);
        if (dayView == null) {
            return;
        }
        if (selectedDayView != null) {
            // Restyling reapplies the default look and decorators to the old cell before the new
            // one is coloured.
            styleDay(selectedDayView);
        }
        dayView.setBackgroundColor(Color.parseColor(hexColor));
        selectedDayView = dayView;
    }

    /**
     * Matches on year and day-of-year in the default time zone, so the time of day is ignored.
     * Overflow days from nearby months match too when they are shown.
     */
    private DayView findDayView(Date date) {
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(date);
        Calendar cell = Calendar.getInstance();
        for (DayView dayView : dayViews) {
            cell.setTime(dayView.getDate());
            if (dayView.getVisibility() == VISIBLE
                    && cell.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
                    && cell.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                return dayView;
            }
        }
        return null;
    }

    // Default look of a cell, then the decorators.
    private void styleDay(DayView dayView) {
        Calendar cell = Calendar.getInstance();
        cell.setTime(dayView.getDate());
        // Relies on currentCalendar, which refreshCalendar sets before any cell is styled.
        boolean sameMonth = cell.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                && cell.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
        // Enabled state and background are reset first, so decorator changes from an earlier month
        // do not stick.
        dayView.setEnabled(true);
        dayView.setBackgroundColor(Color.TRANSPARENT);
        dayView.setTextColor(sameMonth ? Color.BLACK : Color.LTGRAY);
        // INVISIBLE keeps the grid's shape when overflow days are hidden, and hidden cells skip
        // the decorators.
        dayView.setVisibility(sameMonth || showOverflowDate ? VISIBLE : INVISIBLE);
        if (dayView.getVisibility() == VISIBLE && decorators != null) {
            for (DayDecorator decorator : decorators) {
                decorator.decorate(dayView);
            }
        }
    }
}
