package org.mozilla.javascript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An array on the Java side: the elements as Java values. A script array passed in is read once
 * into arrayList_; one made in Java becomes a new script array when it is handed to a script.
 */
public class NativeArray extends ScriptableObject {
    public List<Object> arrayList_;

    public NativeArray() {
        arrayList_ = new ArrayList<Object>();
    }

    public NativeArray(Object[] items) {
        arrayList_ = new ArrayList<Object>(Arrays.asList(items));
    }

    public NativeArray(List<?> items) {
        arrayList_ = new ArrayList<Object>(items);
    }

    public int getLength() {
        return arrayList_.size();
    }

    public Object get(int index) {
        return arrayList_.get(index);
    }

    @Override
    public String getClassName() {
        return "Array";
    }
}
