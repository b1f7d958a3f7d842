/*
 * A NativeHandSignView whose two constructors both call init, which calls setCanDraw(false).
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.util.AttributeSet;

public class HandSignWritingLayout extends NativeHandSignView {
    public HandSignWritingLayout(Context c){
        super(c);
        init();
    }

    public HandSignWritingLayout(final Context c, AttributeSet as){
        super( c, as );
        init();
    }

    private void init(){

        setCanDraw(false);
    }
}
