package org.mozilla.javascript;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWindowValue;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One script context of the engine behind SpiderMonkey, known there by an int handle. It holds the
 * global object and the Java objects the engine refers to by handle, and serves the engine's
 * callbacks: building objects, reading and writing properties and calling methods.
 */
public class Context {
    private static final HashMap<Integer, Context> contexts = new HashMap<Integer, Context>();

    public int jsContextHandle;
    public ScriptableObject global;
    public HashMap<Integer, ScriptableObject> jsobjs = new HashMap<Integer, ScriptableObject>();

    public static Context enter() {
        Context cx = new Context();
        cx.jsContextHandle = SpiderMonkey.gInstance.newJScript();
        synchronized (contexts) {
            contexts.put(cx.jsContextHandle, cx);
        }
        return cx;
    }

    public static void exit(Context cx) {
        if (cx == null) {
            return;
        }
        synchronized (contexts) {
            if (contexts.remove(cx.jsContextHandle) == null) {
                return;
            }
        }
        SpiderMonkey.gInstance.destroyJScript(cx.jsContextHandle);
        cx.jsobjs.clear();
    }

    public static Context getContextByHandle(int handle) {
        synchronized (contexts) {
            return contexts.get(handle);
        }
    }

    /**
     * Builds the global object of this context from the class and the constructor arguments.
     */
    public ScriptableObject initStandardObjects(Object[] args, Class clazz, String className) {
        ClassManager.ClassInfo info = ClassManager.gInstance.importClass(clazz, className);
        try {
            global = (ScriptableObject) findConstructor(clazz, args).newInstance(args);
        } catch (Exception e) {
            Log.e("SpiderMonkey", "Can not create global " + className, e);
            return null;
        }
        global.jsContext = this;
        global.jsObjectHandle = SpiderMonkey.gInstance.jsNewObject(jsContextHandle, info.className,
                info.propNames, info.methodNames, info.staticMethodNames, info.classId);
        jsobjs.put(global.jsObjectHandle, global);
        return global;
    }

    private static Constructor findConstructor(Class clazz, Object[] args) throws NoSuchMethodException {
        for (Constructor c : clazz.getConstructors()) {
            Class[] types = c.getParameterTypes();
            boolean fits = types.length == args.length;
            for (int i = 0; fits && i < types.length; i++) {
                fits = args[i] == null || types[i].isInstance(args[i]);
            }
            if (fits) {
                return c;
            }
        }
        throw new NoSuchMethodException(clazz.getName());
    }

    public Object evaluateString(Scriptable scope, String source, String sourceName, int lineno) {
        return SpiderMonkey.gInstance.parseScript(jsContextHandle, source, sourceName, 0, 0);
    }

    /**
     * Runs the source as the body of a function whose this is thisObj.
     */
    public Object evaluateString(Scriptable scope, String source, String sourceName, int lineno, Scriptable thisObj) {
        return SpiderMonkey.gInstance.callFunction2(jsContextHandle,
                "(function(self, source) { return new Function(source).call(self); })",
                new String[]{toJsValue(thisObj), JsValue.serialize(source)});
    }

    /**
     * Evaluates an expression such as "f(1)" and returns its value.
     */
    public Object callFunction(String expression) {
        String result = SpiderMonkey.gInstance.callFunction(jsContextHandle, expression);
        if (result == null || result.length() == 0) {
            return null;
        }
        return JsValue.deserialize(this, jsobjs, result);
    }

    public int callFunction(String functionName, Object[] args) {
        return SpiderMonkey.gInstance.callFunction2(jsContextHandle, functionName, toJsValues(args));
    }

    public String[] jsArrayToArray(int arrayHandle) {
        return SpiderMonkey.gInstance.jsArrayToArray(jsContextHandle, arrayHandle);
    }

    public static String toString(Object value) {
        if (value instanceof Scriptable && ((Scriptable) value).jsContext != null) {
            Scriptable s = (Scriptable) value;
            return SpiderMonkey.gInstance.jsobjtoString(s.jsContext.jsContextHandle, s.jsObjectHandle);
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    public static double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        String s = toString(value).trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * A script object as JSON text; a string stays as it is.
     */
    public static String jsonToString(Object value) {
        if (value instanceof Scriptable && ((Scriptable) value).jsContext != null) {
            Scriptable s = (Scriptable) value;
            return SpiderMonkey.gInstance.jsonToString(s.jsContext.jsContextHandle, s.jsObjectHandle);
        }
        return value == null ? null : String.valueOf(value);
    }

    String[] toJsValues(Object[] values) {
        String[] result = new String[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toJsValue(values[i]);
        }
        return result;
    }

    /**
     * Encodes a Java value for the engine. An object made in Java gets its script counterpart
     * first: a host object, an array, a JSON value or a date.
     */
    String toJsValue(Object value) {
        if (value instanceof ScriptableObject && ((ScriptableObject) value).jsObjectHandle == 0) {
            ScriptableObject so = (ScriptableObject) value;
            int handle;
            if (so instanceof NativeArray) {
                handle = SpiderMonkey.gInstance.jsNewArray(jsContextHandle, toJsValues(((NativeArray) so).arrayList_.toArray()));
            } else if (so instanceof NativeJson) {
                handle = SpiderMonkey.gInstance.jsNewJson(jsContextHandle, ((NativeJson) so).jsonString_);
            } else if (so instanceof NativeDate) {
                handle = SpiderMonkey.gInstance.jsNewDate(jsContextHandle, ((NativeDate) so).date_);
            } else {
                ClassManager.ClassInfo info = ClassManager.gInstance.importClass(so.getClass(), so.getClassName());
                if (info == null) {
                    return JsValue.newVoid();
                }
                handle = SpiderMonkey.gInstance.jsNewObject(jsContextHandle, info.className, info.propNames,
                        info.methodNames, info.staticMethodNames, info.classId);
            }
            so.jsObjectHandle = handle;
            so.jsContext = this;
            jsobjs.put(handle, so);
        }
        return JsValue.serialize(value);
    }

    /**
     * A class that is only built from script arguments gets an empty argument list.
     */
    public int onConstructObject(int classId, int objectHandle) {
        ClassManager.ClassInfo info = ClassManager.gInstance.getClassById(classId);
        try {
            if (info != null && global != null) {
                info.clazz.getConstructor(global.getClass());
            }
        } catch (NoSuchMethodException e) {
            return construct(classId, objectHandle, new Object[]{global, new Object[0]});
        }
        return construct(classId, objectHandle, new Object[]{global});
    }

    public int onConstructObject2(int classId, int objectHandle, int[] paramTypes, String[] paramValues) {
        Object[] args = JsValue.deserialize(this, jsobjs, paramTypes, paramValues);
        return construct(classId, objectHandle, new Object[]{global, args});
    }

    private int construct(int classId, int objectHandle, Object[] ctorArgs) {
        ClassManager.ClassInfo info = ClassManager.gInstance.getClassById(classId);
        if (info == null) {
            return 0;
        }
        Object obj = info.newInstance(ctorArgs);
        if (!(obj instanceof ScriptableObject)) {
            return 0;
        }
        ScriptableObject so = (ScriptableObject) obj;
        so.jsObjectHandle = objectHandle;
        so.jsContext = this;
        jsobjs.put(objectHandle, so);
        return 1;
    }

    public int onDestructorObject(int objectId) {
        jsobjs.remove(objectId);
        return 1;
    }

    public String onGetProp(int objectId, int propId) {
        ScriptableObject obj = jsobjs.get(objectId);
        ClassManager.ClassInfo info = obj == null ? null : ClassManager.gInstance.getClassInfoByClass(obj.getClass());
        if (info == null || propId >= info.getMethods.length || info.getMethods[propId] == null) {
            return JsValue.newVoid();
        }
        return invoke(obj, info.getMethods[propId], new Object[0]);
    }

    public int onSetProp(int objectId, int propId, int valueType, String value) {
        ScriptableObject obj = jsobjs.get(objectId);
        ClassManager.ClassInfo info = obj == null ? null : ClassManager.gInstance.getClassInfoByClass(obj.getClass());
        if (info == null || propId >= info.setMethods.length || info.setMethods[propId] == null) {
            return 0;
        }
        Object[] args = JsValue.deserialize(this, jsobjs, new int[]{valueType}, new String[]{value});
        invoke(obj, info.setMethods[propId], args);
        return 1;
    }

    public String onCallFunction(int objectId, int methodId) {
        return onCallFunction2(objectId, methodId, new int[0], new String[0]);
    }

    public String onCallFunction2(int objectId, int methodId, int[] paramTypes, String[] paramValues) {
        ScriptableObject obj = jsobjs.get(objectId);
        ClassManager.ClassInfo info = obj == null ? null : ClassManager.gInstance.getClassInfoByClass(obj.getClass());
        Method method = info == null ? null : info.getMethodInfo(methodId);
        if (method == null) {
            return JsValue.newVoid();
        }
        return invoke(obj, method, JsValue.deserialize(this, jsobjs, paramTypes, paramValues));
    }

    public String onCallStaticFunction(int classId, int methodId) {
        return onCallStaticFunction2(classId, methodId, new int[0], new String[0]);
    }

    public String onCallStaticFunction2(int classId, int methodId, int[] paramTypes, String[] paramValues) {
        ClassManager.ClassInfo info = ClassManager.gInstance.getClassById(classId);
        Method method = info == null ? null : info.getMethodInfo(methodId);
        if (method == null) {
            return JsValue.newVoid();
        }
        return invoke(null, method, JsValue.deserialize(this, jsobjs, paramTypes, paramValues));
    }

    /**
     * Reports a script error with the place in the page's scripts that the line maps to.
     */
    public int onJsError(String filename, int lineno, String msg) {
        String where = "";
        if (global instanceof JSWindowValue) {
            HtmlPage page = ((JSWindowValue) global).getPageWindow();
            if (page != null) {
                where = page.getNumByErrorLineNum(lineno);
            }
        }
        Log.e("SpiderMonkey", filename + ":" + lineno + " " + msg + "\r\n" + where);
        return 1;
    }

    /**
     * Calls a jsFunction_, jsGet_ or jsSet_ method. A method taking Object[] gets all the
     * arguments; other parameters get the arguments one by one, converted to their types.
     */
    private String invoke(Object target, Method method, Object[] args) {
        Class[] types = method.getParameterTypes();
        Object[] params;
        if (types.length == 1 && types[0] == Object[].class) {
            params = new Object[]{args};
        } else {
            params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                params[i] = coerce(i < args.length ? args[i] : null, types[i]);
            }
        }
        try {
            method.setAccessible(true);
            Object result = method.invoke(target, params);
            if (method.getReturnType() == void.class) {
                return JsValue.newVoid();
            }
            return toJsValue(result);
        } catch (Exception e) {
            Log.e("SpiderMonkey", "call " + method.getName() + " fail", e);
            return JsValue.newVoid();
        }
    }

    private static Object coerce(Object value, Class type) {
        if (type == String.class) {
            return value == null ? null : toString(value);
        } else if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Number) {
                double d = ((Number) value).doubleValue();
                return d != 0 && !Double.isNaN(d);
            }
            return value instanceof Boolean ? value : Boolean.valueOf("true".equals(toString(value)));
        } else if (type == int.class || type == Integer.class) {
            double d = toNumber(value);
            return Double.isNaN(d) ? 0 : (int) d;
        } else if (type == long.class || type == Long.class) {
            double d = toNumber(value);
            return Double.isNaN(d) ? 0L : (long) d;
        } else if (type == double.class || type == Double.class) {
            return toNumber(value);
        } else if (type == float.class || type == Float.class) {
            return (float) toNumber(value);
        }
        return type.isInstance(value) ? value : null;
    }
}
