package org.mozilla.javascript;

/**
 * A value that has a counterpart in the script engine: the engine's handle of that object and the
 * context it lives in. A handle of 0 means the object has not been handed to a script yet.
 */
public class Scriptable {
    public int jsObjectHandle;
    public Context jsContext;
}
