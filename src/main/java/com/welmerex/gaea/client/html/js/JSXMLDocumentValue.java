/*
 * Wraps a parsed XML tree as a Rhino scriptable object so page scripts can parse XML text or an
 * app file, create elements, look nodes up by id or name and serialize the tree back to text. The
 * one piece of shared state is domElement_, the root node: parseXmlText, parseXmlFile and
 * appendRootElement replace it, and every query and toXml reads it. Returned element wrappers hold
 * the same DomElement objects, so edits made through them show up in later toXml output.
 * parseXmlFile reads glob_, which of the constructors here only the (window, args) one sets.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSXMLDocumentValue extends ScriptableObject {

    private static final long serialVersionUID = -7860126319165399058L;
    /**
     * Root of the tree; null until a successful parse or appendRootElement.
     */
    public DomElement domElement_;

    public JSXMLDocumentValue() {
    }

    /**
     * The script arguments are ignored, so the document starts with no tree.
     */
    public JSXMLDocumentValue(JSWindowValue window, Object[] args) {
        this.glob_ = window;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the tree reference so the nodes are no longer held by this wrapper.
        domElement_ = null;
    }

    /**
     * Wraps an existing tree; the window is not stored, so glob_ stays unset.
     */
    public JSXMLDocumentValue(JSWindowValue window, DomElement domElement) {
        this.domElement_ = domElement;
    }

    /**
     * Wraps domElement_ even when it is null, whereas getRootElement returns null in that case.
     */
    public JSXMLElementValue jsGet_rootElement() {
        return new JSXMLElementValue(domElement_);
    }

    /**
     * Returns true only when the parser returns without throwing; on an exception the message is
     * logged and the assignment is skipped, so the previous tree stays in place.
     */
    public boolean jsFunction_parseXmlText(Object[] args) {
        boolean parsesuc = false;
        String xtext = JSUtil.getParamString(args, 0);
        try {
            domElement_ = DomParser.parseXmlDocumentText(xtext);
            parsesuc = true;
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return parsesuc;
    }

    public String jsGet_objName() {
        return "xmldocument";
    }

    /**
     * The script path is resolved against the current app id and the page's location and push
     * identifier. Returns false for an existing encoded file or when an exception is thrown.
     */
    public boolean jsFunction_parseXmlFile(Object[] args) {
        boolean parsesuc = false;
        String path = JSUtil.getParamString(args, 0);

        HtmlPage page = this.glob_.getPageWindow();
        String appid_ = Global.getGlobal().currentApp_;
        String fileName = Utils.getFileFullPath(appid_, path, page.pageLocation_, page.pushidentifier_);

        try {
            File file = new File(fileName);
            // an existing encoded file is not parsed here
            if (!file.exists() || file.isDirectory() || !PluginDecodeUtils.isFileEncode(file)) {
                String xhtml = FileUtils.readFile(fileName, GaeaMain.getContext());
                if (xhtml != null) {
                    domElement_ = DomParser.parseXmlDocumentText(xhtml);
                }
                // Set even when readFile yields null, so true does not guarantee the tree changed.
                parsesuc = true;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return parsesuc;
    }

    /**
     * Creates a detached node with a null parent that is not part of this document until it is
     * passed to appendChild or appendRootElement.
     */
    public JSXMLElementValue jsFunction_createElement(Object[] args) {
        String name = JSUtil.getParamString(args, 0);

        DomElement dom = new DomElement(null);
        dom.name_ = name;

        return new JSXMLElementValue(dom);
    }

    public String jsFunction_toXml() {
        String rst = null;
        DomElement det = domElement_;
        if (det != null) {
            rst = det.toXml();
        }

        return rst;
    }

    public DomElement getDomElement() {
        return domElement_;
    }

    /**
     * Pre-order depth-first search that returns the first node whose id attribute equals id_. For
     * example, if the root and one of its children both have id "a", the root is returned. The
     * comparison relies on getAttribute returning non-null.
     */
    DomElement getDomWithId(DomElement dom, String id_) {

        DomElement findDom = null;

        if (dom == null) {
            return findDom;
        }
        String idAttr = dom.getAttribute("id");
        if (idAttr.equals(id_)) {
            findDom = dom;
            return findDom;
        }

        int size = dom.childElements_.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                DomElement childDom = dom.childElements_.get(i);
                findDom = getDomWithId(childDom, id_);
                if (findDom != null) {
                    return findDom;
                }
            }
        }

        return findDom;

    }

    /**
     * Adds every node in the subtree whose name equals name to rst in pre-order, including dom
     * itself. The result is only in rst; the return value is null in every case.
     */
    DomElement getDomWithName(DomElement dom, String name, ArrayList<DomElement> rst) {

        DomElement findDom = null;
        if (dom == null) {
            return findDom;
        } else {
            String nameAttr = dom.getName();
            if (nameAttr.equals(name)) {
                rst.add(dom);
            }

            int cnt = dom.childElements_.size();
            for (int i = 0; i < cnt; i++) {
                DomElement ele = dom.childElements_.get(i);
                getDomWithName(ele, name, rst);
            }
            return findDom;

        }

    }

    /**
     * Returns null when no node matches or there is no tree.
     */
    public JSXMLElementValue jsFunction_getElementById(Object[] args) {
        String id = JSUtil.getParamString(args, 0);
        JSXMLElementValue jsv = null;

        DomElement findDom = this.getDomWithId(domElement_, id);
        if (findDom != null) {
            jsv = new JSXMLElementValue(findDom);
        }

        return jsv;
    }

    /**
     * A root with children is searched in full; a leaf root only compares its own name. The result
     * is always a new NativeArray, which is empty when nothing matches or there is no tree.
     */
    public Object jsFunction_getElementsByName(Object[] args) {
        String name = JSUtil.getParamString(args, 0);

        DomElement det = domElement_;
        ArrayList<Object> je = new ArrayList<Object>();
        if (det != null) {
            if (det.childElements_.size() > 0) {

                ArrayList<DomElement> rst = new ArrayList<DomElement>();
                getDomWithName(det, name, rst);

                for (int i = 0; i < rst.size(); i++) {
                    DomElement domelement = rst.get(i);
                    JSXMLElementValue jsv = new JSXMLElementValue(domelement);
                    je.add(jsv);
                }
            } else {
                String nodeName = det.getName();
                if (nodeName.equals(name)) {
                    je.add(new JSXMLElementValue(det));
                }
            }

        }

        return new NativeArray(je);
    }

    public JSXMLElementValue jsFunction_getRootElement(Object[] args) {
        JSXMLElementValue jsv = null;
        DomElement det = getDomElement();
        if (det != null) {
            jsv = new JSXMLElementValue(det);
        }

        return jsv;
    }

    /**
     * Replaces the whole tree with the argument's node, sharing it rather than copying it. args[0]
     * must be a JSXMLElementValue, or the cast throws ClassCastException.
     */
    public void jsFunction_appendRootElement(Object[] args) {
        JSXMLElementValue jsv = (JSXMLElementValue) args[0];

        DomElement addDom = jsv.getDomElement();
        domElement_ = addDom;

    }

    @Override
    public String getClassName() {
        // Rhino uses this as the script-visible class name.
        return "XMLDocument";
    }

}
