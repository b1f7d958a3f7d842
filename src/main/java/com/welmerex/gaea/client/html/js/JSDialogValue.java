/*
 * Script object for a dialog control. Every property and function forwards to the DialogView
 * attached through setView. These cover the OK and cancel buttons' text, link and target, the icon
 * and title, whether the footer and title bar show, the inner HTML, and show and hide. id and name
 * are read from the view's attributes with "" passed as the fallback.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Dialog控件的JS对象
 * 
 */
public class JSDialogValue extends JSCtrlValue {
    private static final long serialVersionUID = 3668676000062804703L;
    /**
     * Set only by setView; every accessor dereferences it, so setView has to run before scripts
     * touch the object.
     */
    private DialogView dialog;

    @Override
    public void setView(View view) {
        super.setView(view);
        dialog = (DialogView) view;
    }

    public String jsGet_id() {

        return dialog.getAttributes().getAttribute_Str(228, "");
    }

    public String jsGet_name() {

        return dialog.getAttributes().getAttribute_Str(200, "");
    }

    public String jsGet_oktext() {

        return dialog.getOkText();

    }

    public void jsSet_oktext(String okText) {

        dialog.setOkText(okText);

    }

    public String jsGet_okhref() {

        return dialog.getOkHref();

    }

    public void jsSet_okhref(String okhref) {

        dialog.setOkHref(okhref);

    }

    public String jsGet_oktarget() {

        return dialog.getOkTarget();

    }

    public void jsSet_oktarget(String oktarget) {

        dialog.setOkTarget(oktarget);

    }

    public String jsGet_canceltext() {

        return dialog.getCancelText();

    }

    public void jsSet_canceltext(String text) {

        dialog.setCancenText(text);

    }

    public String jsGet_cancelhref() {

        return dialog.getCancelHref();

    }

    public void jsSet_cancelhref(String text) {

        dialog.setCancelHref(text);

    }

    public String jsGet_canceltarget() {

        return dialog.getCancelTarget();

    }

    public void jsSet_canceltarget(String text) {

        dialog.setCancelTarget(text);

    }

    public String jsGet_icon() {

        return dialog.getIcon();

    }

    public void jsSet_icon(String text) {

        dialog.setIcon(text);

    }

    public boolean jsGet_isshowfooter() {

        // Reads the view's field directly, while the setter goes through setShowFooter; the title
        // flag below works the same way.
        return dialog.isShowFooter_;

    }

    public void jsSet_isshowfooter(boolean showFooter) {

        dialog.setShowFooter(showFooter);

    }

    public boolean jsGet_isshowtitle() {

        return dialog.isShowTile_;

    }

    public void jsSet_isshowtitle(boolean showTitle) {

        dialog.setShowTitle(showTitle);

    }

    public String jsGet_title() {

        return dialog.getTitle();

    }

    public void jsSet_title(String text) {

        dialog.setTitle(text);

    }

    public String jsGet_innerHTML() {
        return dialog.getInnerHtml();
    }

    public void jsSet_innerHTML(String html) {

        // Unlike the getter, the setter also hands the view the window's context_.
        dialog.setInnerHtml(html, window_.context_);

    }

    public void jsFunction_show() {
        dialog.show();
    }

    public void jsFunction_hide() {

        dialog.hide();
    }

    public String jsGet_className() {
        return dialog.getCssClassName();

    }

    public void jsSet_className(String className) {

        dialog.setCssClassName(className);

    }

    public String jsGet_objName() {

        return "dialog";
    }

    @Override
    public Object jsGet_style() {

        // Returns the inherited style field directly instead of going through super.jsGet_style().
        return style;
    }

    @Override
    public String getClassName() {

        // Rhino uses this name as the class name scripts see for the object.
        return "JSDialogValue";
    }

}
