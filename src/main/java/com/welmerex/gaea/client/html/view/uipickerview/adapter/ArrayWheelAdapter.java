/*
 * Supplies wheel picker rows from a fixed array, turning each element into display text and
 * mapping a text back to its position.
 */
package com.welmerex.gaea.client.html.view.uipickerview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }

	@Override
	public CharSequence getItemText(int index) {
		CharSequence ret = null;
		// Out-of-range indexes, negatives included, give null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence elements are returned as they are, and anything else is shown through
			// its toString.
			ret = (item instanceof CharSequence) ? (CharSequence) item : item
					.toString();
		}
		return ret;
	}

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
    //根据文本给出角标（多个匹配时取最后一个，无匹配时为0）
    
    public int getIndex(String text){
    	int index=0;
    	for(int i=0;i<getItemsCount();i++){
    		CharSequence item = getItemText(i);
    		if(item.equals(text)){
    			index=i;
    		}
    	}
    	return index;
    }
}
