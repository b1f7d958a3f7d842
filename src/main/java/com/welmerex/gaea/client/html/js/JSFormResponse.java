/*
 * Holds the outcome of a form submission: Java code fills status and responseText through the
 * setters and scripts read them through jsGet_ accessors. The success and fail callbacks and their
 * string forms are not stored here but passed through to the FormView given to setForm. setForm
 * must therefore come before those calls and before responseToFile. The body can be saved to a
 * file under a path resolved against the form's page, or parsed into an XML document wrapper.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSFormResponse extends ScriptableObject {

    private static final long serialVersionUID = 9086126131608059026L;

    private int status;

    /**
     * Starts empty, so an unset response counts as no content in responseToFile and responseToXml.
     */
    private String responseText = "";

    private FormView form;

    public JSFormResponse() {
    }

    /**
     * Ignores its arguments and leaves form null.
     */
    public JSFormResponse(JSWindowValue window, Object[] args) {

    }

    public int jsGet_status() {
        return status;
    }

    public String jsGet_responseText() {
        return responseText;
    }

    public String jsGet_objName() {
        return "formresponse";
    }

    @Override
    public String getClassName() {
        return "JSFormResponse";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public Function getSuccess() {
        return form.getSuccess();
    }

    public void setSuccess(Function success) {
        form.setSuccess(success);
    }

    public Function getFail() {
        return form.getFail();
    }

    public void setFail(Function fail) {
        form.setFail(fail);
    }

    public String getSuccessStr() {
        return form.getSuccessStr();
    }

    public void setSuccessStr(String successStr) {
        form.setSuccessStr(successStr);
    }

    public String getFailStr() {
        return form.getFailStr();
    }

    public void setFailStr(String failStr) {
        form.setFailStr(failStr);
    }

    public FormView getForm() {
        return form;
    }

    public void setForm(FormView form) {
        this.form = form;
    }

    /**
     * A null path or empty response gives false. Otherwise the path is resolved with the page's
     * app id, missing parent folders are made, and the result is whatever FileUtils.writeFile
     * returns.
     */
    public boolean jsFunction_responseToFile(Object[] args) {
        boolean retVal = false;
        String path = JSUtil.getParamString(args, 0);
        if (path == null) {
            retVal = false;
        } else {
            if (responseText == null || responseText.length() <= 0) {
                retVal = false;
            } else {
                HtmlPage page = form.getPage();
                path = Utils.getFileFullPath(page.appid_, path,
                        page.pageLocation_, page.pushidentifier_).replace("//",
                        "/").replace("\\", "/");
                //先创建文件夹
                if (path.lastIndexOf('/') >= 0) {
                    // Cut just after the last '/', e.g. "/d/out/r.txt" gives "/d/out/".
                    String parentPath = path.substring(0, path
                            .lastIndexOf('/') + 1);
                    File file = new File(parentPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                retVal = FileUtils.writeFile(path, responseText);
            }
        }
        return retVal;
    }

    /**
     * Null when the response is empty or DomParser.parseXmlText yields null.
     */
    public JSXMLDocumentValue jsFunction_responseToXml() {
        JSXMLDocumentValue value = null;
        if (responseText == null || responseText.length() <= 0) {
        } else {
            DomElement rspDom = DomParser.parseXmlText(responseText);
            if (rspDom != null) {
                value = new JSXMLDocumentValue(glob_, rspDom);
            }
        }
        return value;
    }

}
