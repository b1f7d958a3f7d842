/*
 * Encodes values passed between Java and the native script engine as strings: a one-digit type
 * code (the TYPE_ constants) followed by the value text. serialize and the newVoid/newInt helpers
 * produce that form, and the two deserialize overloads turn it back into Java objects. For object,
 * function and array codes the text is a numeric handle, resolved through a handle-to-object map
 * or by wrapping the handle. Scalar codes go to getObj.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class JsValue {
    final static public int TYPE_VOID = 0;
    final static public int TYPE_Bool = 1;
    final static public int TYPE_Int = 2;
    final static public int TYPE_Double = 3;
    final static public int TYPE_String = 4;
    final static public int TYPE_Object = 5;
    final static public int TYPE_Function = 6;
    final static public int TYPE_Array = 7;
    final static public int TYPE_Null = 8;
    int type;
    String value;


    public JsValue(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public static String newVoid() {
        return "0";
    }
    public static String newInt(int i) {
        return "2"+i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The code is written as one digit, so only codes 0 to 9 round-trip; for example, type 4
        // with value abc gives 4abc.
        sb.append((char) (type + '0'));
        if (value != null) {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Examples: null gives 8, Boolean.TRUE gives 1true, Integer 5 gives 25, a Long 7 gives 37, and
     * a Scriptable with handle 12 gives 512. Types not listed give an empty string.
     */
    public static String serialize(Object obj) {
        if (obj == null) {
            return "8";
        } else if (obj instanceof Void) {

            return "0";
        } else if (obj instanceof Boolean) {
            return "1" + obj;
        } else if (obj instanceof Integer) {
            return "2" + obj;
        } else if (obj instanceof Double || obj instanceof Long) {
            return "3" + obj;
        } else if (obj instanceof String) {
            return "4" + obj;
        } else if (obj instanceof Function) {
            return "6" + ((Scriptable) obj).jsObjectHandle;
        } else if (obj instanceof Scriptable) {
            return "5" + ((Scriptable) obj).jsObjectHandle;
        } else {
            return "";
        }
    }

    /**
     * paramTypes and paramValues are parallel, and for codes 5, 6 and 7 the value is a decimal
     * handle. Objects already in jsobjs are reused; otherwise a new wrapper bound to content is
     * created and is not added to jsobjs.
     */
    public static Object[] deserialize(Context content, HashMap<Integer, ScriptableObject> jsobjs, int[] paramTypes, String[] paramValues) {
        Object[] results = new Object[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            if (paramTypes[i] == TYPE_Object) {
                int ojs = Integer.parseInt(paramValues[i]);
                results[i] = jsobjs.get(ojs);
                if (results[i] == null) {
                    ScriptableObject so;
                    so = new ScriptableObject();
                    so.jsObjectHandle = ojs;
                    so.jsContext = content;
                    results[i] = so;
                }
            } else if (paramTypes[i] == TYPE_Function) {
                int ojs = Integer.parseInt(paramValues[i]);
                results[i] = jsobjs.get(ojs);
                if (results[i] == null) {
                    Function fun;
                    fun = new Function();
                    fun.jsObjectHandle = ojs;
                    fun.jsContext = content;
                    results[i] = fun;
                }
            } else if (paramTypes[i] == TYPE_Array) {
                // Arrays always refetch their elements from the engine. Each element is a
                // type-prefixed string decoded by the single-value overload, so nested arrays
                // recurse. A cached NativeArray has its element list replaced, and anything else
                // is replaced by a new array.
                int ojs = Integer.parseInt(paramValues[i]);
                results[i] = jsobjs.get(ojs);
                String[] params = content.jsArrayToArray(ojs);
                Object[] objs = new Object[params.length];
                for (int j = 0; j < params.length; j++) {
                    objs[j] = deserialize(content, jsobjs, params[j]);
                }

                NativeArray array;
                if(results[i] instanceof NativeArray) {
                    array = (NativeArray)results[i];
                } else {
                    array = null;
                }
                if (array == null) {
                    array = new NativeArray(objs);
                    array.jsObjectHandle = ojs;
                    array.jsContext = content;
                    results[i]=array;
                } else {
                    array.arrayList_ = Arrays.asList(objs);
                }
            } else {
                JsValue jsVal = new JsValue(paramTypes[i], paramValues[i]);
                results[i] = jsVal.getObj();
            }
        }
        return results;
    }

    public static Object  deserialize(Context content, HashMap<Integer, ScriptableObject> jsobjs, String paramValue) {
        // The first character is the type and the rest is the value: 25 decodes to Integer 5 and
        // 42 to the String 2. Unlike the array overload, a cached array is returned as is, without
        // refetching its elements.
        int type = Integer.parseInt(paramValue.substring(0, 1));
        String s = paramValue.substring(1);
        Object rt=null;
        if (type == TYPE_Object) {
            int ojs = Integer.parseInt(s);
            rt = jsobjs.get(ojs);
            if (rt == null) {
                ScriptableObject so;
                so = new ScriptableObject();
                so.jsObjectHandle = ojs;
                so.jsContext = content;
                rt = so;
            }
        } else if (type == TYPE_Function) {
            int ojs = Integer.parseInt(s);
            rt = jsobjs.get(ojs);
            if (rt == null) {
                Function fun;
                fun = new Function();
                fun.jsObjectHandle = ojs;
                fun.jsContext = content;
                rt = fun;
            }
        } else if (type == TYPE_Array) {
            int ojs = Integer.parseInt(s);
            rt = jsobjs.get(ojs);
            if (rt == null) {
                String[] params = content.jsArrayToArray(ojs);
                Object[] objs = new Object[params.length];
                for (int j = 0; j < params.length; j++) {
                    objs[j] = deserialize(content, jsobjs, params[j]);
                }

                NativeArray array = new NativeArray(objs);
                array.jsObjectHandle = ojs;
                array.jsContext = content;
                rt = array;
            }

        } else {
            JsValue jsVal = new JsValue(type, s);
            rt = jsVal.getObj();
        }
        return rt;
    }

    /**
     * Handle codes fall to default and give null, void gives an empty string, and null gives the
     * string null. Bool is true only for exactly true. An unparsable Int or Double is caught and
     * yields Integer 0.
     */
    public Object getObj() {
        Object o = null;
        try {
            switch (type) {
                case TYPE_VOID:
                    o = "";
                    break;
                case TYPE_Bool:
                    o = new Boolean("true".equals(value));
                    break;
                case TYPE_Int:
                    o = new Integer(value);
                    break;
                case TYPE_Double:
                    o = Double.valueOf(value);
                    break;
                case TYPE_String:
                    o = value;
                    break;
                case TYPE_Null:
                    o = "null";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("JsValue", "getObj fail==");
            o = 0;
        }
        return o;
    }
}
