package com.ti.et.smartview;

import com.ti.et.utils.log.Logger2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Basic logging for a numeric valued attribute
 */
class ValueChangeLogger implements ChangeListener<Number> {

    /**
     * The name used to identify the logged value
     */
    private String loggerName;

    /**
     * Constructs a logger for a value changing
     * 
     * @param loggerName
     *            The name used to identify the logged value
     */
    public ValueChangeLogger(String loggerName) {

        super();

        // A null loggerName throws NullPointerException here. An empty one falls back to the
        // class's simple name.
        if (loggerName.isEmpty()) {
            this.loggerName = ValueChangeLogger.class.getSimpleName();
        } else {
            this.loggerName = loggerName;
        }
    }

    /**
     * Last value reported as changed
     */
    private Number value;

    /**
     * Stays null until changed sees two unequal values.
     */
    public final Number getValue() {

        return value;
    }

    /**
     * Reports the new value to the logger
     * 
     * @param oldValue
     *            The old value before the change
     * @param newValue
     *            The new value after the change
     */
    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

        // A null oldValue throws. Number.equals also compares types, so an Integer 1 and a Double
        // 1.0 count as a change.
        if (!oldValue.equals(newValue)) {

            final String valueChangeLog = "Value Changed TO " + newValue;

            Logger2.debug(loggerName, valueChangeLog);
            value = newValue;
        }
    }

}
