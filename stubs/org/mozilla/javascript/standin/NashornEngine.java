/*
 * Stand-in for the native "spidermonkey" library (the script engine SpiderMonkey.java declares its
 * native methods for): it keeps the natives' contract and hands the work to standalone Nashorn.
 */
package org.mozilla.javascript.standin;

import org.mozilla.javascript.SpiderMonkey;
import org.openjdk.nashorn.api.scripting.AbstractJSObject;
import org.openjdk.nashorn.api.scripting.JSObject;
import org.openjdk.nashorn.api.scripting.NashornException;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;
import org.openjdk.nashorn.internal.runtime.Undefined;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * The engine behind SpiderMonkey's natives. Contexts and objects are int handles; an object handed
 * to Java stays rooted until its context is destroyed, so onDestructorObject is not called. Values
 * cross as JsValue strings: one type digit, then the payload. The first object made with
 * jsNewObject in a context is the global's host: its properties and functions are global names.
 * parseScript runs without a time limit.
 */
public class NashornEngine {
    private static final String VOID = "0";

    private final SpiderMonkey monkey;
    private final NashornScriptEngineFactory factory = new NashornScriptEngineFactory();
    private final HashMap<Integer, Script> scripts = new HashMap<Integer, Script>();
    private final AtomicInteger nextContext = new AtomicInteger(1);

    public NashornEngine(SpiderMonkey monkey) {
        this.monkey = monkey;
    }

    /** One context: a Nashorn engine with its own global, and the handles given out in it. */
    private final class Script {
        final int handle;
        final ScriptEngine engine;
        final Bindings globalScope;
        final ScriptObjectMirror global;
        final ScriptObjectMirror evaluator;
        final ScriptObjectMirror helpers;
        final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
        final HashMap<Object, Integer> handles = new HashMap<Object, Integer>();
        int nextHandle = 1;
        HostObject host;

        Script(int handle) throws ScriptException {
            this.handle = handle;
            engine = factory.getScriptEngine();
            globalScope = engine.getBindings(ScriptContext.ENGINE_SCOPE);
            global = (ScriptObjectMirror) engine.eval("this");
            // taken before the host's names can hide eval, String or JSON
            evaluator = (ScriptObjectMirror) engine.eval("(function(ev) { return function(s) { return ev(s); }; })(eval)");
            helpers = (ScriptObjectMirror) engine.eval("(function(S, J, D) { return {"
                    + "str: function(v) { return S(v); },"
                    + "json: function(v) { return J.stringify(v); },"
                    + "array: function() { return Array.prototype.slice.call(arguments); },"
                    + "date: function(ms) { return new D(ms); },"
                    + "bind: function(g, w, props, fns) {"
                    + "  for (var i = 0; i < props.length; i++) (function(p) { try {"
                    + "    Object.defineProperty(g, p, {get: function() { return w[p]; },"
                    + "      set: function(v) { w[p] = v; }, configurable: true, enumerable: true});"
                    + "  } catch (e) {} })(props[i]);"
                    + "  for (var j = 0; j < fns.length; j++) g[fns[j]] = w[fns[j]];"
                    + "} }; })(String, JSON, Date)");
        }

        int register(Object value) {
            Integer h = handles.get(value);
            if (h == null) {
                h = nextHandle++;
                objects.put(h, value);
                handles.put(value, h);
            }
            return h;
        }

        Object undefined() {
            return Undefined.getUndefined();
        }

        /** A JsValue string as a script value. */
        Object decode(String value) {
            if (value == null || value.length() == 0) {
                return undefined();
            }
            String payload = value.substring(1);
            switch (value.charAt(0)) {
                case '1':
                    return Boolean.valueOf(payload);
                case '2':
                    return Integer.valueOf(payload);
                case '3':
                    return Double.valueOf(payload);
                case '4':
                    return payload;
                case '5':
                case '6':
                case '7':
                    Object o = objects.get(Integer.valueOf(payload));
                    return o == null ? undefined() : o;
                case '8':
                    return null;
                default:
                    return undefined();
            }
        }

        Object[] decode(String[] values) {
            Object[] result = new Object[values == null ? 0 : values.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = decode(values[i]);
            }
            return result;
        }

        /** A script value as a JsValue string. */
        String encode(Object v) {
            if (v == null) {
                return "8";
            } else if (v instanceof Undefined) {
                return VOID;
            } else if (v instanceof Boolean) {
                return "1" + v;
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                    return "2" + (int) d;
                }
                return "3" + d;
            } else if (v instanceof CharSequence) {
                return "4" + v;
            } else if (v instanceof HostObject) {
                return "5" + ((HostObject) v).handle;
            } else if (v instanceof ScriptObjectMirror) {
                ScriptObjectMirror m = (ScriptObjectMirror) v;
                return (m.isFunction() ? "6" : m.isArray() ? "7" : "5") + register(m);
            } else if (v instanceof JSObject && ((JSObject) v).isFunction()) {
                return "6" + register(v);
            }
            return "4" + v;
        }

        String string(Object v) {
            return String.valueOf(helpers.callMember("str", v));
        }

        void reportError(Exception e, String filename) {
            int line = 0;
            String file = filename;
            if (e instanceof ScriptException) {
                line = ((ScriptException) e).getLineNumber();
                if (((ScriptException) e).getFileName() != null) {
                    file = ((ScriptException) e).getFileName();
                }
            } else if (e instanceof NashornException) {
                line = ((NashornException) e).getLineNumber();
                if (((NashornException) e).getFileName() != null) {
                    file = ((NashornException) e).getFileName();
                }
            }
            monkey.onJsError(handle, file, line, String.valueOf(e.getMessage()));
        }

        /** Calls a script function or an expression naming one, with the global as this. */
        Object call(Object function, Object[] args) {
            if (function instanceof ScriptObjectMirror && ((ScriptObjectMirror) function).isFunction()) {
                return ((ScriptObjectMirror) function).call(global, args);
            } else if (function instanceof JSObject && ((JSObject) function).isFunction()) {
                return ((JSObject) function).call(global, args);
            }
            throw new IllegalArgumentException("not a function: " + function);
        }
    }

    /** A Java object as scripts see it; its members call back into SpiderMonkey. */
    private final class HostObject extends AbstractJSObject {
        final Script script;
        final int handle;
        final String className;
        final List<String> props;
        final List<String> fns;
        final HashMap<String, Object> members = new HashMap<String, Object>();

        HostObject(Script script, String className, String[] props, String[] fns) {
            this.script = script;
            this.className = className;
            this.props = Arrays.asList(props);
            this.fns = Arrays.asList(fns);
            handle = script.register(this);
        }

        @Override
        public Object getMember(String name) {
            int prop = props.indexOf(name);
            if (prop >= 0) {
                return script.decode(monkey.onGetProp(script.handle, handle, prop));
            }
            int fn = fns.indexOf(name);
            if (fn >= 0 && !members.containsKey(name)) {
                members.put(name, new HostFunction(script, handle, fn, false));
            }
            return members.containsKey(name) ? members.get(name) : script.undefined();
        }

        @Override
        public void setMember(String name, Object value) {
            int prop = props.indexOf(name);
            if (prop >= 0) {
                String v = script.encode(value);
                monkey.onSetProp(script.handle, handle, prop, v.charAt(0) - '0', v.substring(1));
            } else {
                members.put(name, value);
            }
        }

        @Override
        public boolean hasMember(String name) {
            return props.contains(name) || fns.contains(name) || members.containsKey(name);
        }

        @Override
        public void removeMember(String name) {
            members.remove(name);
        }

        @Override
        public Set<String> keySet() {
            Set<String> keys = new LinkedHashSet<String>(props);
            keys.addAll(members.keySet());
            return keys;
        }

        @Override
        public String getClassName() {
            return className;
        }

        @Override
        public Object getDefaultValue(Class<?> hint) {
            return "[object " + className + "]";
        }
    }

    /** A method of a host object (by object handle) or a static one (by class id). */
    private final class HostFunction extends AbstractJSObject {
        final Script script;
        final int owner;
        final int methodId;
        final boolean isStatic;

        HostFunction(Script script, int owner, int methodId, boolean isStatic) {
            this.script = script;
            this.owner = owner;
            this.methodId = methodId;
            this.isStatic = isStatic;
        }

        @Override
        public boolean isFunction() {
            return true;
        }

        @Override
        public Object call(Object thiz, Object... args) {
            String result;
            if (args.length == 0) {
                result = isStatic ? monkey.onCallStaticFunction(script.handle, owner, methodId)
                        : monkey.onCallFunction(script.handle, owner, methodId);
            } else {
                int[] types = new int[args.length];
                String[] values = new String[args.length];
                for (int i = 0; i < args.length; i++) {
                    String v = script.encode(args[i]);
                    types[i] = v.charAt(0) - '0';
                    values[i] = v.substring(1);
                }
                result = isStatic ? monkey.onCallStaticFunction2(script.handle, owner, methodId, types, values)
                        : monkey.onCallFunction2(script.handle, owner, methodId, types, values);
            }
            return script.decode(result);
        }
    }

    /** A class defined with jsInitClass: new builds a host object that Java constructs. */
    private final class HostClass extends AbstractJSObject {
        final Script script;
        final String className;
        final String[] props;
        final String[] fns;
        final List<String> statics;
        final int classId;

        HostClass(Script script, String className, String[] props, String[] fns, String[] statics, int classId) {
            this.script = script;
            this.className = className;
            this.props = props;
            this.fns = fns;
            this.statics = Arrays.asList(statics);
            this.classId = classId;
        }

        @Override
        public boolean isFunction() {
            return true;
        }

        @Override
        public Object call(Object thiz, Object... args) {
            return newObject(args);
        }

        @Override
        public Object newObject(Object... args) {
            HostObject obj = new HostObject(script, className, props, fns);
            int made;
            if (args.length == 0) {
                made = monkey.onConstructObject(script.handle, classId, obj.handle);
            } else {
                int[] types = new int[args.length];
                String[] values = new String[args.length];
                for (int i = 0; i < args.length; i++) {
                    String v = script.encode(args[i]);
                    types[i] = v.charAt(0) - '0';
                    values[i] = v.substring(1);
                }
                made = monkey.onConstructObject2(script.handle, classId, obj.handle, types, values);
            }
            if (made == 0) {
                throw new IllegalStateException("can not construct " + className);
            }
            return obj;
        }

        @Override
        public Object getMember(String name) {
            int i = statics.indexOf(name);
            return i < 0 ? script.undefined() : new HostFunction(script, classId, fns.length + i, true);
        }

        @Override
        public boolean hasMember(String name) {
            return statics.contains(name);
        }

        @Override
        public String getClassName() {
            return "Function";
        }
    }

    private Script script(int jsctx) {
        synchronized (scripts) {
            return scripts.get(jsctx);
        }
    }

    public void init() {
    }

    public void finit() {
        synchronized (scripts) {
            scripts.clear();
        }
    }

    public int newJScript() {
        int handle = nextContext.getAndIncrement();
        try {
            Script script = new Script(handle);
            synchronized (scripts) {
                scripts.put(handle, script);
            }
            return handle;
        } catch (ScriptException e) {
            return 0;
        }
    }

    public int destroyJScript(int jsctx) {
        synchronized (scripts) {
            return scripts.remove(jsctx) == null ? 0 : 1;
        }
    }

    public String parseScript(int jsctx, String source, String filename, int timeoutms, int offOptimized) {
        Script script = script(jsctx);
        if (script == null) {
            return null;
        }
        synchronized (script) {
            try {
                script.engine.put(ScriptEngine.FILENAME, filename);
                return script.encode(script.engine.eval(source));
            } catch (ScriptException e) {
                script.reportError(e, filename);
            } catch (RuntimeException e) {
                script.reportError(e, filename);
            }
            return null;
        }
    }

    public String callFunction(int jsctx, String expression) {
        Script script = script(jsctx);
        if (script == null) {
            return VOID;
        }
        synchronized (script) {
            try {
                return script.encode(script.evaluator.call(null, expression));
            } catch (RuntimeException e) {
                script.reportError(e, expression);
                return VOID;
            }
        }
    }

    public int callFunction2(int jsctx, String functionName, String[] args) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            try {
                script.call(script.evaluator.call(null, functionName), script.decode(args));
                return 1;
            } catch (RuntimeException e) {
                script.reportError(e, functionName);
                return 0;
            }
        }
    }

    public int callJSFunction(int jsctx, int functionHandle) {
        return callJSFunction2(jsctx, functionHandle, new String[0]);
    }

    public int callJSFunction2(int jsctx, int functionHandle, String[] args) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            try {
                script.call(script.objects.get(functionHandle), script.decode(args));
                return 1;
            } catch (RuntimeException e) {
                script.reportError(e, "");
                return 0;
            }
        }
    }

    public int jsNewJson(int jsctx, String json) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            try {
                return script.register(script.evaluator.call(null, "(" + json + ")"));
            } catch (RuntimeException e) {
                script.reportError(e, "");
                return 0;
            }
        }
    }

    public int jsNewObject(int jsctx, String className, String[] props, String[] fns, String[] statics, int classId) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            HostObject obj = new HostObject(script, className, props, fns);
            if (script.host == null) {
                script.host = obj;
                script.helpers.callMember("bind", script.global, obj, props, fns);
            }
            return obj.handle;
        }
    }

    public int jsNewArray(int jsctx, String[] values) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            return script.register(script.helpers.callMember("array", script.decode(values)));
        }
    }

    public int jsNewDate(int jsctx, double ms) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            return script.register(script.helpers.callMember("date", ms));
        }
    }

    public String[] jsArrayToArray(int jsctx, int array) {
        Script script = script(jsctx);
        Object o = script == null ? null : script.objects.get(array);
        if (!(o instanceof ScriptObjectMirror)) {
            return new String[0];
        }
        synchronized (script) {
            ScriptObjectMirror m = (ScriptObjectMirror) o;
            int length = ((Number) m.getMember("length")).intValue();
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                Object element = m.getSlot(i);
                result.add(script.encode(element));
            }
            return result.toArray(new String[result.size()]);
        }
    }

    public int jsInitClass(int jsctx, String className, String[] props, String[] fns, String[] statics, int classId) {
        Script script = script(jsctx);
        if (script == null) {
            return 0;
        }
        synchronized (script) {
            script.globalScope.put(className, new HostClass(script, className, props, fns, statics, classId));
            return 1;
        }
    }

    public String jsobjtoString(int jsctx, int obj) {
        Script script = script(jsctx);
        if (script == null) {
            return null;
        }
        synchronized (script) {
            return script.string(script.objects.get(obj));
        }
    }

    public String jsonToString(int jsctx, int obj) {
        Script script = script(jsctx);
        if (script == null) {
            return null;
        }
        synchronized (script) {
            Object json = script.helpers.callMember("json", script.objects.get(obj));
            return json instanceof String ? (String) json : null;
        }
    }

    /** The keys are the product's: they come from settings (system properties), none is made. */
    public static String setting(String name) {
        return System.getProperty(name);
    }
}
