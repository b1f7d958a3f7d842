/*
 * Represents a hidden form input that takes no space, supplies no Android view, and holds value,
 * name, alt, id and type strings read from element attributes. Each setter writes its value back
 * into the attribute it was read from, so getParagraphPostParams, which reads the attributes
 * directly rather than the fields, sees the changes. The value read at construction is kept as the
 * default that setDefaultValue restores.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.LinkeHashMap;

/**
 * 隐藏控件
 */
public class HiddenView extends View {

    /**
     * Alt属性
     */
    private String alt_;
    
    /**
     * ID属性
     */
    private String id_;

    /**
     * 输入的类型
     */
    private String type_;
    public HiddenView(Element elem) {
    	super(elem);
        setPropertiesFromAttributes(); // 通过属性赋值
    }

    private void setPropertiesFromAttributes() {

        AttributeSet set = getAttributes();
        // A missing value attribute gives an empty string, which is also what setDefaultValue
        // later restores.
        value_ = set.getAttribute_Str(201, "");
        defaultvalue_ = value_;
        // Name and type fall back to "hidden" when absent; alt and id fall back to empty strings.
        name_ = set.getAttribute_Str(200, "hidden");
        alt_ = set.getAttribute_Str(227, "");
        id_ = set.getAttribute_Str(228, "");
        
        type_ = set.getAttribute_Str(204, "hidden");
        
    }
    
    /*
     * 隐藏控件不占空间
     */
    public int getPreferredSpan(int axis, android.content.Context gContext) {
        // Returns zero along either axis, so layout gives the field no room.
        return 0;
    }

    public android.view.View getView(android.content.Context gContext) {
        // No Android view is created for a hidden field, so callers get null.
        return null;
    }

    /**
     * 获取value
     */
    public String getValue() {
        return value_;
    }

    /**
     * 设置value
     * @param value
     *            重新设置后的值，同时写入属性
     */
    public void setValue(String value) {
        value_ = value;
        // Writing the attribute keeps the value posted by getParagraphPostParams in step with
        // value_.
        getAttributes().setAttribute(201, value_);
    }

    /**
     * 用于记录value值，在恢复时专用
     */
    public void setCacheValue(String text) {
        // Restoring goes through setValue, so the attribute is updated as well as the field.
        setValue(text);
    }

    /**
     * 用于记录value值，在恢复时专用
     */
    public String getCacheValue() {
        return getValue();
    }

    /**
     * 获取控件标识名
     * @return
     */
    public String getName() {
        return name_;
    }  
    
    /**
     * 获取控件类型
     * @return
     */
    public String getType() {
        return type_;
    }
    
    /**
     * 获取alt值
     */
    public String getAlt() {
        return alt_;
    }
    
    /**
     * 获取控件id
     * @return
     */
    public String getID(){
    	return id_;
    }
    
    /**
     * 重写父类的方法，用于设置控件标识名
     * @param name
     */
    public void setName(String name){
    	name_ = name;
    	getAttributes().setAttribute(200, name_);
    }
    
    /**
     * 设置alt值
     * @param alt
     */
    public void setAlt(String alt){
    	alt_ = alt;
    	getAttributes().setAttribute(227, alt_);
    }
    /**
     * 设置ID值
     * @param id
     */
    public void setID(String id){
    	id_ = id;
    	getAttributes().setAttribute(228, id_);
    }
    /**
     * 设置默认输入内容
     */
    public void setDefaultValue(){
    	// Restores the value captured at construction; later setValue calls do not change
    	// defaultvalue_.
    	value_ = defaultvalue_;
    	getAttributes().setAttribute(201, value_);
    }
    
	/**
	 * 获得属性返回Post参数用 
	 * @param postParams
	 * @return 
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		AttributeSet attr = getAttributes();
		// When attribute 222 reads true, the field is left out of the post; when it is absent, it
		// counts as false.
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (disabled == false) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			// A name that is empty or only whitespace is skipped, while an empty value is still
			// posted as "".
			if (name.trim().length() > 0) {
				postParams.put(name, value);
			}
		}
		// Returns true in every case, whether or not a parameter was added.
		return true;
	}
	@Override
	public String getInputtype(){
		return type_;
	}
}
