/*
 * Java side of a bridge to a native script engine loaded from the spidermonkey library. Java code
 * calls the native methods through gInstance, naming a script context by its int handle. Native
 * code calls back into the on... methods. Each of these looks up the Context for that handle and
 * forwards the call to it. When the handle is unknown, a callback returns 0 or the void encoding
 * instead of failing.
 */
package org.mozilla.javascript;

public class SpiderMonkey {
    public static SpiderMonkey gInstance = null;
    boolean inited = false;

    static {
        if (gInstance == null) {
            gInstance = new SpiderMonkey();
        }
        System.loadLibrary("spidermonkey");
    }

    private SpiderMonkey() {

    }

    /**
     * Shuts down the native side and clears gInstance. The static block does not run again, so
     * afterwards gInstance is null.
     */
    public void destroyInstance() {
        if (gInstance != null) {
            gInstance.finit();
            gInstance = null;
        }
    }

    native private void init();

    /**
     * The inited flag makes repeated calls a no-op, so native init runs at most once per instance.
     * The flag is set before init, so a failing init is not retried.
     */
    public void Init() {
        if (!inited) {
            inited = true;
            init();
        }
    }

    native private void finit();

    native public int newJScript();

    native public int destroyJScript(int jsctx);

    native public String parseScript(int jsctx, String script, String filename, int timeoutms, int offOptimized);

    native public String callFunction(int jsctx, String EncodeFuncName);

    native public int callFunction2(int jsctx, String EncodeFuncName, String[] fargs);

    native public int callJSFunction(int jsctx, int functionHandle);

    native public int callJSFunction2(int jsctx, int functionHandle, String[] fargs);


    native public int jsNewJson(int jsctx, String jsonstr);


    native public int jsNewObject(int jsctx, String classname, String[] propnames, String[] funnames, String[] staticnames, int classid);

    native public int jsNewArray(int jsctx, String[] values);

    native public String[] jsArrayToArray(int jsctx, int jsobj);

    native public String[] jsArrayToStringArray(int jsctx, int jsobj);

    native public int jsInitClass(int jsctx, String clsName, String[] propNames, String[] fnNames, String[] staticFnNames, int flag);

    native public int jsNewDate(int jsctx, double pv);

    native public String jsobjtoString(int jsctx, int jsobj);

    native public String jsonToString(int jsctx, int jsobj);

    native public String getNativeRsaPublicKey(int jsctx, int signal);

    native public String getNativeRsaModulus(int jsctx, int signal);

    native public String getNativeLicenseRsaPublicKey(int jsctx, int signal);

    native public String getNativeLicenseRsaModulus(int jsctx, int signal);

    // Callbacks invoked from native code
    public int onConstructObject(int jsctx, int classId, int objectHandle) {
        // Callbacks resolve jsctx through Context.getContextByHandle. For an unknown handle, int
        // callbacks return 0 and string callbacks return the void encoding from JsValue.newVoid.
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return 0;
        return context.onConstructObject(classId, objectHandle);
    }

    /**
     * paramTypes and paramValues are parallel arrays of type codes and value texts, in the same
     * shape that JsValue.deserialize takes.
     */
    public  int onConstructObject2(int jsctx, int classId, int objectHandle,int[] paramTypes, String[] paramValues) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return 0;
        return context.onConstructObject2(classId, objectHandle, paramTypes, paramValues);
    }

    public int onDestructorObject(int jsctx, int objectId) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return 0;
        return context.onDestructorObject(objectId);
    }

    public String onGetProp(int jsctx, int objectId, int propId) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return JsValue.newVoid();
        return context.onGetProp(objectId, propId);
    }

    public int onSetProp(int jsctx, int objectId, int propId, int valueType, String value) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return 0;
        return context.onSetProp(objectId, propId, valueType, value);
    }

    /**
     * This callback returns an encoded string value, which is why the missing-context case answers
     * with JsValue.newVoid rather than 0.
     */
    public String onCallFunction(int jsctx, int objectId, int methodId) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return JsValue.newVoid();

        return context.onCallFunction(objectId, methodId);
    }

    public String onCallFunction2(int jsctx, int objectId, int methodId,
                                  int[] paramTypes,
                                  String[] paramValues) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return JsValue.newVoid();

        return context.onCallFunction2(objectId, methodId, paramTypes, paramValues);
    }

    /**
     * Static calls pass a class id where instance calls pass an object id.
     */
    public String onCallStaticFunction(int jsctx, int classId, int methodId) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallStaticFunction(classId, methodId);
    }

    public String onCallStaticFunction2(int jsctx, int classId, int methodId, int[] paramTypes, String[] paramValues) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallStaticFunction2(classId, methodId, paramTypes, paramValues);
    }

    /**
     * Script errors arrive with a file name, line number and message, and are passed on to the
     * Context unchanged.
     */
    public int onJsError(int jsctx, String filename, int lineno, String msg) {
        Context context = Context.getContextByHandle(jsctx);
        if (context == null)
            return 0;

        return context.onJsError(filename, lineno, msg);
    }
}
