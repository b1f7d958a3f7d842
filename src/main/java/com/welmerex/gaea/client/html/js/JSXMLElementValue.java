/*
 * Exposes one node of an XML tree to scripts. Scripts can read its name, text, id, attributes,
 * parent and children, change its attributes, text and child list, and serialize it to a string or
 * an app file. Each wrapper holds a reference to a DomElement that may be shared with the document
 * and with other wrappers, so a change made through one is visible through all of them. Getters
 * such as childNodes and parentNode build new wrappers on every call. Searches by id or name start
 * at this node and cover only its subtree.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class JSXMLElementValue extends JSCtrlValue {

    private static final long serialVersionUID = -5116453444939727041L;
    /**
     * Null after onDestroy or with the no-arg constructor. getAttribute, name, text, toXml,
     * setAttribute, removeAttribute, removeChild and toXmlFile test for null before using it.
     */
    private DomElement domElement_;

    public JSXMLElementValue() {
    }

    /**
     * args[0] must be a DomElement, or the cast throws ClassCastException.
     */
    public JSXMLElementValue(JSWindowValue window, Object[] args) {
        this.glob_ = window;
        this.domElement_ = (DomElement) args[0];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        domElement_ = null;
    }

    @Override
    public String toString() {
        // Returns the same fixed text whatever the node holds.
        return "<root/>";
    }

    public JSXMLElementValue(DomElement domElement) {
        domElement_ = domElement;
    }

    DomElement getDomElement() {
        return domElement_;
    }

    public void selectChildNodes(String name) {
        if (domElement_ != null) {
            ArrayList<DomElement> rst = domElement_.selectChildNodes(name);
            for (int i = 0; i < rst.size(); i++) {
            }
        }
    }

    public void selectChildNode(String name) {
        if (domElement_ != null) {
            ArrayList<DomElement> rst = domElement_.selectChildNodes(name);
            for (int i = 0; i < rst.size(); i++) {
            }
        }
    }

    /**
     * Same pre-order, first-match id search as the document's, but started from this node.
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
     * Unlike the document's version, once a node's name matches, its descendants are not searched.
     * For a>b>b searched for "b", only the outer b is collected. The recursive calls start with
     * findDom null and never assign it, so the return value is null in every case and the matches
     * are only in rst.
     */
    DomElement getDomWithName(DomElement dom, String name, ArrayList<DomElement> rst) {

        DomElement findDom = null;
        if (dom == null) {
            return findDom;
        } else {
            String nameAttr = dom.getName();
            if (nameAttr.equals(name)) {
                rst.add(dom);
            } else {
                if (dom.childElements_.size() > 0) {
                    for (int i = 0; i < dom.childElements_.size(); i++) {
                        DomElement childDom = dom.childElements_.get(i);
                        findDom = getDomWithName(childDom, name, rst);
                        if (findDom != null) {
                            rst.add(findDom);
                        }
                    }
                }
            }
            return findDom;

        }

    }

    public JSXMLElementValue jsFunction_getElementById(Object[] args) {
        String id = JSUtil.getParamString(args, 0);
        JSXMLElementValue jsv = null;

        DomElement findDom = getDomWithId(domElement_, id);
        if (findDom != null) {
            jsv = new JSXMLElementValue(findDom);
        }

        return jsv;
    }

    /**
     * Same branching as the document's lookup, applied to this node's subtree with the search
     * above.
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

    /**
     * Returns null when no node is wrapped.
     */
    public String jsFunction_getAttribute(Object[] args) {
        String attrName = JSUtil.getParamString(args, 0);
        String value = null;

        if (domElement_ != null) {
            value = domElement_.getAttribute(attrName);
        }

        return value;
    }

    /**
     * Builds one attribute wrapper per map entry, in the map's iteration order; an element with no
     * attributes yields an empty array.
     */
    public Object jsGet_attributes() {
        Object result = null;
        int len = domElement_.attributes_.size();
        if (len > 0) {
            Iterator<Map.Entry<String, String>> it = domElement_.attributes_.entrySet().iterator();
            Object[] ja = new Object[len];
            for (int i = 0; i < len; i++) {
                Map.Entry<String, String> e = it.next();
                ja[i] = new JSXMLAttributeValue(e.getKey(), e.getValue());
            }
            result = new NativeArray(ja);
        } else {
            result = new NativeArray(new Object[0]);
        }
        return result;
    }

    /**
     * Children with a null or empty name, such as text nodes, are filtered out before the array is
     * sized. For children text, <a/>, text, the result has length 1 and no null slots.
     */
    public Object jsGet_childNodes() {
        Object result = null;
        int len = domElement_.childElements_.size();
        if (len > 0) {
            Iterator<DomElement> it = domElement_.childElements_.iterator();
            ArrayList<DomElement> docList = new ArrayList<DomElement>();
            for (int i = 0; i < len; i++) {
                DomElement domelement = it.next();
                if (domelement.name_ != null && domelement.name_.length() > 0) {
                    docList.add(domelement);
                }
            }

            Object[] ja = new Object[docList.size()];
            for (int i = 0; i < docList.size(); i++) {
                DomElement domelement = docList.get(i);
                ja[i] = new JSXMLElementValue(domelement);
            }
            result = new NativeArray(ja);
        } else {
            result = new NativeArray(new Object[0]);
        }

        return result;
    }

    /**
     * Returns an empty string, never null, when there is no node or no name.
     */
    public String jsGet_name() {
        String rst = "";
        if (domElement_ != null && domElement_.name_ != null) {
            rst = domElement_.name_;
        }
        return rst;
    }

    /**
     * Returns null when this node has no parent.
     */
    public Object jsGet_parentNode() {
        Object result = null;
        DomElement parent = domElement_.pParent_;
        if (parent != null) {
            result = new JSXMLElementValue(parent);
        }
        return result;
    }

    /**
     * Returns an empty string when there is no node or the node's text is null.
     */
    public String jsGet_text() {
        String rst = "";
        if (domElement_ != null && domElement_.getText() != null) {
            rst = domElement_.getText();
        }
        return rst;
    }

    public String jsGet_id() {
        return domElement_.getAttribute("id");
    }

    public String jsGet_objName() {
        return "xmlelement";
    }

    public void jsFunction_setAttribute(Object[] args) {
        if (domElement_ != null) {
            String attrName = JSUtil.getParamString(args, 0);
            String attrValue = JSUtil.getParamString(args, 1);
            domElement_.setAttribute(attrName, attrValue);
        }
    }

    public void jsFunction_removeAttribute(Object[] args) {
        if (domElement_ != null) {
            String attrName = JSUtil.getParamString(args, 0);
            domElement_.removeAttribute(attrName);
        }
    }

    public String jsFunction_toXml() {
        if (domElement_ != null) {
            return domElement_.toXml();
        }
        return "";
    }

    /**
     * Resolves the name against the window's app id with an empty page location and a null push
     * identifier. The document's parseXmlFile uses the page's location instead.
     */
    public void jsFunction_toXmlFile(Object[] args) {
        String fileName = JSUtil.getParamString(args, 0);

        String path = Utils.getFileFullPath(getWindow().appid_, fileName, "", null);
        if (domElement_ != null) {
            domElement_.toXmlFile(path);
        }
    }

    /**
     * Sets the child's parent pointer and appends it at the end of this node's children. The child
     * node is linked, not copied.
     */
    public void jsFunction_appendChild(Object[] args) {
        JSXMLElementValue dom = (JSXMLElementValue) args[0];
        dom.domElement_.pParent_ = domElement_;
        domElement_.childElements_.add(dom.domElement_);
    }

    /**
     * Delegates the removal to DomElement.removeChild with the argument's node.
     */
    public void jsFunction_removeChild(Object[] args) {
        if (domElement_ != null) {
            JSXMLElementValue removeChild = (JSXMLElementValue) args[0];
            domElement_.removeChild(removeChild.domElement_);
        }
    }

    public String jsFunction_getText() {
        return domElement_.getText();
    }

    public String jsFunction_getName() {
        return domElement_.getName();
    }

    /**
     * On a node with children, only the first non-empty text child is replaced. <a>old<b/></a>
     * becomes <a>new<b/></a>, while a node whose children are all named keeps its text unchanged.
     * A node with no children is set directly.
     */
    public void jsFunction_setText(Object[] args) {
        String text = JSUtil.getParamString(args, 0);
        if (domElement_.childElements_ != null && domElement_.childElements_.size() > 0) {
            // replace the first non-empty text node among the children
            for (int i = 0; i < domElement_.childElements_.size(); i++) {
                DomElement ele = domElement_.childElements_.get(i);
                if (ele.name_ == null || ele.name_.length() <= 0) {
                    if (ele.text_ != null && ele.text_.length() > 0) {
                        ele.text_ = text;
                        break;
                    }
                }
            }
        } else {
            domElement_.setText(text);
        }
    }

    @Override
    public String getClassName() {
        return "XMLElement";
    }

}
