package org.mozilla.javascript;

import com.welmerex.gaea.client.html.js.JSWindowValue;

/**
 * Base of the Java objects scripts see. Its jsGet_, jsSet_ and jsFunction_ methods become the
 * script object's properties and functions (see ClassManager).
 */
public class ScriptableObject extends Scriptable {
    /** The page's global window object. */
    public JSWindowValue glob_;

    public ScriptableObject() {
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public void onDestroy() {
    }

    /**
     * Registers the class under the name its own getClassName gives; a class that cannot be
     * built without arguments is registered under its Java name, as ClassManager does.
     */
    public static void defineClass(Scriptable scope, Class clazz) {
        String name;
        try {
            name = ((ScriptableObject) clazz.newInstance()).getClassName();
        } catch (Exception e) {
            name = clazz.getName();
        }
        defineClass(scope, clazz, name);
    }

    /**
     * Makes the class a constructor named className in the scope's context.
     */
    public static void defineClass(Scriptable scope, Class clazz, String className) {
        ClassManager.ClassInfo info = ClassManager.gInstance.importClass(clazz, className);
        if (info == null || scope.jsContext == null) {
            return;
        }
        SpiderMonkey.gInstance.jsInitClass(scope.jsContext.jsContextHandle, info.className,
                info.propNames, info.methodNames, info.staticMethodNames, info.classId);
    }
}
