/*
 * Pairs a display label with a stored value, the constructor taking the label first; toString
 * returns the label.
 */
package com.smart.internet.speed.meter.utility;

public class OptionItem {

    String value,
            label;

    public OptionItem(String label, String value) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
