/*
 * Stand-in for the native "spidermonkey" library: a Robolectric shadow of SpiderMonkey that skips
 * loading the library and sends each native method to NashornEngine.
 */
package org.mozilla.javascript.standin;

import org.mozilla.javascript.SpiderMonkey;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;

/**
 * Registered through robolectric.properties (shadows= and instrumentedPackages=). The RSA natives
 * answer with the settings spidermonkey.rsa.publicKey and spidermonkey.rsa.modulus (null when unset).
 */
@Implements(SpiderMonkey.class)
public class ShadowSpiderMonkey {
    @RealObject
    private SpiderMonkey realObject;
    private NashornEngine engine;

    @Implementation
    protected static void __staticInitializer__() {
        if (SpiderMonkey.gInstance == null) {
            try {
                Constructor<SpiderMonkey> constructor = SpiderMonkey.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                SpiderMonkey.gInstance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected void init() {
        engine = new NashornEngine(realObject);
        engine.init();
    }

    @Implementation
    protected void finit() {
        if (engine != null) {
            engine.finit();
        }
    }

    @Implementation
    protected int newJScript() {
        return engine.newJScript();
    }

    @Implementation
    protected int destroyJScript(int jsctx) {
        return engine.destroyJScript(jsctx);
    }

    @Implementation
    protected String parseScript(int jsctx, String script, String filename, int timeoutms, int offOptimized) {
        return engine.parseScript(jsctx, script, filename, timeoutms, offOptimized);
    }

    @Implementation
    protected String callFunction(int jsctx, String encodeFuncName) {
        return engine.callFunction(jsctx, encodeFuncName);
    }

    @Implementation
    protected int callFunction2(int jsctx, String encodeFuncName, String[] fargs) {
        return engine.callFunction2(jsctx, encodeFuncName, fargs);
    }

    @Implementation
    protected int callJSFunction(int jsctx, int functionHandle) {
        return engine.callJSFunction(jsctx, functionHandle);
    }

    @Implementation
    protected int callJSFunction2(int jsctx, int functionHandle, String[] fargs) {
        return engine.callJSFunction2(jsctx, functionHandle, fargs);
    }

    @Implementation
    protected int jsNewJson(int jsctx, String jsonstr) {
        return engine.jsNewJson(jsctx, jsonstr);
    }

    @Implementation
    protected int jsNewObject(int jsctx, String classname, String[] propnames, String[] funnames, String[] staticnames, int classid) {
        return engine.jsNewObject(jsctx, classname, propnames, funnames, staticnames, classid);
    }

    @Implementation
    protected int jsNewArray(int jsctx, String[] values) {
        return engine.jsNewArray(jsctx, values);
    }

    @Implementation
    protected String[] jsArrayToArray(int jsctx, int jsobj) {
        return engine.jsArrayToArray(jsctx, jsobj);
    }

    @Implementation
    protected int jsInitClass(int jsctx, String clsName, String[] propNames, String[] fnNames, String[] staticFnNames, int flag) {
        return engine.jsInitClass(jsctx, clsName, propNames, fnNames, staticFnNames, flag);
    }

    @Implementation
    protected int jsNewDate(int jsctx, double pv) {
        return engine.jsNewDate(jsctx, pv);
    }

    @Implementation
    protected String jsobjtoString(int jsctx, int jsobj) {
        return engine.jsobjtoString(jsctx, jsobj);
    }

    @Implementation
    protected String jsonToString(int jsctx, int jsobj) {
        return engine.jsonToString(jsctx, jsobj);
    }

    @Implementation
    protected String getNativeRsaPublicKey(int jsctx, int signal) {
        return NashornEngine.setting("spidermonkey.rsa.publicKey");
    }

    @Implementation
    protected String getNativeRsaModulus(int jsctx, int signal) {
        return NashornEngine.setting("spidermonkey.rsa.modulus");
    }
}
