package com.zenvinex.InBleX;

import com.zenvinex.InBleX.stub.Component;

public class ComponentFactory {
    public Component createComponent(String name) {
        // Only the exact name "InBleX" builds a component; any other name yields null, and a null
        // name throws here.
        if (name.equals("InBleX")) {
            return new InBleComponent();
        }
        return null;
    }
}
