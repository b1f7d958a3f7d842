/*
 * Keeps one registry of Java classes exposed to the script engine, reached through gInstance.
 * importClass scans a class once by reflection. It turns public methods prefixed jsGet_, jsSet_
 * and jsFunction_ into property and function tables in a ClassInfo, and files that record under
 * three maps: by name, by id and by Class. The lookup methods only read those maps, so a class is
 * found only after it has been imported. ClassInfo then turns method ids into Method objects and
 * builds instances by reflection.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassManager {
    public static ClassManager gInstance = new ClassManager();

    LinkedHashMap<String, ClassInfo> nameClasses = new LinkedHashMap<String, ClassInfo>();
    LinkedHashMap<Integer, ClassInfo> idClasses = new LinkedHashMap<Integer, ClassInfo>();
    LinkedHashMap<Class, ClassInfo> clazzClasses = new LinkedHashMap<Class, ClassInfo>();

    private ClassManager() {

    }

    public ClassInfo importClass(Class clazz, String className) {
        ClassInfo info = null;
        // A class that was already imported returns its cached record, so a different className
        // passed on a later call is ignored.
        if (clazzClasses.containsKey(clazz)) {
            info = clazzClasses.get(clazz);
        } else {
            info = new ClassInfo();
            // Ids are assigned from the count of registered classes, so the first class gets 0,
            // the second 1, even when two classes resolve to the same className.
            info.classId = idClasses.size();
            info.clazz = clazz;
            try {
                // Creating a throwaway instance checks that the class has a usable no-argument
                // constructor and is a Scriptable. Only then is the caller's className used;
                // otherwise the Java class name is the fallback and the failure is logged.
                Scriptable scriptable = (Scriptable) clazz.newInstance();
                info.className = className;
            } catch (Exception e) {
                info.className = clazz.getName();
                Log.e("ClassManager", "Can not get contructor of class " + info.className);
            }
            List<String> propNames = new ArrayList<String>();
            List<String> methodNames = new ArrayList<String>();
            Map<String, Method> getMethods = new HashMap<String, Method>();
            Map<String, Method> setMethods = new HashMap<String, Method>();
            List<Method> callMethods = new ArrayList<Method>();

            List<String> staticMethodNames = new ArrayList<String>();
            List<Method> callStaticMethods = new ArrayList<Method>();
            try {
                Method[] methods = clazz.getMethods();
                for (Method method : methods) {
                    String name = method.getName();
                    if (name.startsWith("jsGet_")) {
                        // Strips the six-character prefix, so jsGet_width becomes the property
                        // width; a property with both a getter and a setter is listed once.
                        name = name.substring(6);
                        if (!propNames.contains(name))
                            propNames.add(name);
                        getMethods.put(name, method);

                    } else if (name.startsWith("jsSet_")) {
                        name = name.substring(6);
                        if (!propNames.contains(name))
                            propNames.add(name);
                        setMethods.put(name, method);

                    } else if (name.startsWith("jsFunction_")) {
                        // Strips the eleven-character jsFunction_ prefix. Overloads are each
                        // added, so a name may appear more than once.
                        name = name.substring(11);
                        boolean isStatic = Modifier.isStatic(method.getModifiers());
                        if (isStatic) {
                            staticMethodNames.add(name);
                            callStaticMethods.add(method);

                        } else {
                            methodNames.add(name);
                            callMethods.add(method);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ClassManager", "get method fail " + clazz, e);
                Log.e(e.getMessage());
                // When reflection fails, nothing is registered and null is returned, so callers
                // must handle a null record.
                return null;
            }
            info.propNames = propNames.toArray(new String[propNames.size()]);
            info.methodNames = methodNames.toArray(new String[methodNames.size()]);
            // These arrays are parallel to propNames: index i holds the accessor for propNames[i],
            // or null when that side is missing. For example, a class with only jsGet_x gets a
            // null setter at x's index.
            info.getMethods = new Method[info.propNames.length];
            info.setMethods = new Method[info.propNames.length];
            info.staticMethodNames = staticMethodNames.toArray(new String[staticMethodNames.size()]);
            info.functionMethods = callMethods.toArray(new Method[methodNames.size()]);
            info.staticFunctionMethods = callStaticMethods.toArray(new Method[callStaticMethods.size()]);
            for (int i = 0; i < propNames.size(); i++) {
                String name = propNames.get(i);
                info.getMethods[i] = getMethods.get(name);
                info.setMethods[i] = setMethods.get(name);
            }
            Log.d("SpiderMonkey", "propNames = " + info.propNames.length + ", " + propNames);
            Log.d("SpiderMonkey", "methodNames = " + info.methodNames.length + "," + methodNames);
            // Two classes with the same className leave the name map pointing at the later one,
            // while both keep their own ids and Class entries.
            nameClasses.put(info.className, info);
            idClasses.put(info.classId, info);
            clazzClasses.put(info.clazz, info);
        }
        return info;
    }

    public ClassInfo getClassById(int id) {
        return idClasses.get(id);
    }

    public ClassInfo getClassByName(String name) {
        return nameClasses.get(name);
    }

    public ClassInfo getClassInfoByClass(Class clazz) {
        return clazzClasses.get(clazz);
    }

    /**
     * Reflection tables for one imported class; the order of functionMethods and
     * staticFunctionMethods defines the method ids used by getMethodInfo.
     */
    public static class ClassInfo {
        public int classId;
        public String className;
        public Class clazz;
        public String[] propNames;
        public String[] methodNames;
        public Method[] getMethods;
        public Method[] setMethods;
        public Method[] functionMethods;
        public String[] staticMethodNames;
        public Method[] staticFunctionMethods;

        public Object newInstance(Object[] params) {
            // Constructor lookup uses each argument's runtime class, and getConstructor matches
            // declared types exactly, so an Integer argument does not select an int parameter. A
            // null element throws here.
            Class<?> ARG_TYPES[] = new Class<?>[params.length];
            for (int i = 0; i < params.length; i++) {
                ARG_TYPES[i] = params[i].getClass();
            }
            Constructor cst = null;
            try {
                cst = clazz.getConstructor(ARG_TYPES);
            } catch (Exception e) {
                Log.e("ClassManager", "Can not get contructor of class " + className, e);
                Log.e(e.getMessage());
            }
            Object obj = null;
            try {
                // When no constructor was found, cst is null and the exception thrown here is
                // caught as well, so any failure returns null.
                obj = cst.newInstance(params);
            } catch (Exception e) {

                Log.e("ClassManager", "Can not create instance of class " + className, e);
                Log.e(e.getMessage());
            }
            return obj;
        }

        public Method getMethodInfo(int methodId) {
            Method method = null;
            int funSize = functionMethods.length;
            // Instance functions take the first ids and statics follow. With 3 instance and 2
            // static functions, id 1 is functionMethods[1], id 4 is staticFunctionMethods[1], and
            // id 5 gives null.
            if (methodId < funSize) {
                method = functionMethods[methodId];
            } else if ((methodId - funSize) < staticFunctionMethods.length) {
                method = staticFunctionMethods[methodId - funSize];
            }
            return method;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Produces, for example, id=0 name=Foo proplen=2[a, b] methodLen=1[run].
            sb.append("id=").append(classId)
                    .append(" name=").append(className)
                    .append(" proplen=").append(propNames.length)
                    .append(Arrays.asList(propNames)).append(" methodLen=")
                    .append(methodNames.length)
                    .append(Arrays.asList(methodNames));
            return sb.toString();
        }
    }
}
