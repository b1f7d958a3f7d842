/*
 * Returns a new InComponent for the name "InComponent", otherwise null.
 */
package com.zenvinex.InComponent;

import com.zenvinex.InComponent.stub.Component;

public class ComponentFactory {
	public Component createComponent(String name){
		if(name.equals("InComponent")){
			return new InComponent();
		}
		return null;
	} 

	
}
