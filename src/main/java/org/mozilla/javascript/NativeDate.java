package org.mozilla.javascript;

/**
 * A date made in Java; it becomes a script Date when it is handed to a script.
 */
public class NativeDate extends ScriptableObject {
    public double date_;

    public NativeDate(long ms) {
        date_ = ms;
    }

    @Override
    public String getClassName() {
        return "Date";
    }
}
