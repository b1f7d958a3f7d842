/*
 * Script wrapper for a FixView: setView keeps the bound view, and the accessors read and change
 * its attributes, inner HTML and CSS class through it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FixView;
import com.welmerex.gaea.client.html.view.View;

public class JSFixValue extends JSCtrlValue {

    private static final long serialVersionUID = 3668676000062804703L;

    private FixView fix;

    public JSFixValue() {
        super();
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // Throws ClassCastException for any view that is not a FixView; fix stays null until this
        // runs, so every accessor needs it first.
        fix = (FixView) view;
    }

    public String jsGet_id() {
        return fix.getAttributes().getAttribute_Str(228, "");
    }

    public String jsGet_name() {
        return fix.getAttributes().getAttribute_Str(200, "");
    }

    public String jsGet_innerHTML() {
        return fix.getInnerHtml();
    }

    public void jsSet_innerHTML(String innerHTML) {
        fix.setInnerHtml(innerHTML, window_.context_);
    }

    public String jsGet_className() {
        return fix.getCssClassName();
    }

    public void jsSet_className(String className) {
        fix.setCssClassName(className);
    }

    public String jsGet_objName() {
        return "fix";
    }

    public Object jsGet_style() {
        return style;
    }

    @Override
    public String getClassName() {
        return "JSFixValue";
    }
}
