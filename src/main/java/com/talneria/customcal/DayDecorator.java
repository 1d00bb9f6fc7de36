package com.talneria.customcal;

/**
 * DayDecorator provides interface to customize day cell
 */
public interface DayDecorator {

    /**
     *
     * @param cell Customize cell
     * @return Return true if cell has been decorated.
     */
    boolean decorate(DayView cell);
}
