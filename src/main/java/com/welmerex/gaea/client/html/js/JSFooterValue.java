/*
 * Script wrapper for a footer block: setView keeps the view as a BlockView, and the accessors
 * expose its id, CSS class and inner HTML. innerHTML is set with the shared GaeaMain.context_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

public class JSFooterValue extends JSCtrlValue {

    private static final long serialVersionUID = -5777574271374817169L;

    private BlockView footerView;

    public JSFooterValue() {
        super();
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // The cast fails for a view that is not a BlockView; the accessors use footerView, so
        // setView must run before them.
        this.footerView = (BlockView) view;
    }

    public String jsGet_id() {
        return (footerView).id_;
    }

    @Override
    public String getClassName() {
        return "JSFooterValue";
    }

    public String jsGet_className() {
        return footerView.getCssClassName();
    }

    public void jsSet_className(String className) {
        footerView.setCssClassName(className);
    }

    public String jsGet_objName() {
        return "footer";
    }

    public void jsSet_innerHTML(String innerHTML) {
        footerView.setInnerHtml(innerHTML, GaeaMain.context_);
    }

    public String jsGet_innerHTML() {
        return footerView.getInnerHtml();
    }

    public Object jsGet_style() {
        return super.jsGet_style();
    }
}
