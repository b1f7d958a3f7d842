package org.mozilla.javascript;

/**
 * A script function held by Java, for example a callback a script passed in. Calls run with the
 * global object as this; the result is the engine's status.
 */
public class Function extends ScriptableObject {

    public Function() {
    }

    public int call() {
        if (jsContext == null) {
            return 0;
        }
        return SpiderMonkey.gInstance.callJSFunction(jsContext.jsContextHandle, jsObjectHandle);
    }

    public int call(Object[] args) {
        if (jsContext == null) {
            return 0;
        }
        return SpiderMonkey.gInstance.callJSFunction2(jsContext.jsContextHandle, jsObjectHandle,
                jsContext.toJsValues(args));
    }
}
