/*
 * Parses CSS text into four lists of selector rules and answers style lookups against them.
 * loadCss passes the text through filterAnnotation, cuts it at each '}' and hands every non-blank
 * piece to parserSheet. parserSheet reads the declarations with parserProperty and files one
 * StyleSheet per comma-separated selector, choosing the list by the selector's shape. The lookup
 * methods each scan one list, most of them from the end so that the later rule wins. Only
 * parserSheet ever adds to the lists.
 */
package com.welmerex.gaea.client.html.css;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MyStyle {
	/**
	 * Selectors with no '.', not starting with '#' and with no '[', such as a bare tag name.
	 */
	private ArrayList<StyleSheet> normalSheets_ = new ArrayList<MyStyle.StyleSheet>();
	/**
	 * Any selector holding a '.', even one that also has '#' or '[', since that test runs first.
	 */
	private ArrayList<StyleSheet> classSheets_ = new ArrayList<MyStyle.StyleSheet>();
	/** "#id" selectors, stored under the bare id. */
	private ArrayList<StyleSheet> idSheets_ = new ArrayList<MyStyle.StyleSheet>();
	private ArrayList<StyleSheet> attributeSheets_ = new ArrayList<MyStyle.StyleSheet>();	//[] selectors
	
	public void clear()
	{
	}
	
	/**
	 * Null or empty input is returned unchanged; other text goes to Utils.splitHtml with the CSS
	 * comment delimiters.
	 */
	public String filterAnnotation(String strCSS)
	{
		if(strCSS!=null && strCSS.length()>0)
			strCSS = Utils.splitHtml(strCSS, "/*", "*/");

		return strCSS;
	}
	
	/**
	 * strCSS must not be null; an empty string returns true at once, and the result is always true
	 * because parserSheet's outcome is not checked.
	 */
	public boolean loadCss(String strCSS, boolean isNewApp)
	{
		if(strCSS.length()<1)return true;
		
		strCSS = filterAnnotation(strCSS);
		
		ArrayList<String> alSheets = Utils.splitStr(strCSS, '}');
		int num=alSheets.size();
		for(int i=0; i<num; i++)
		{
			String strSheet=alSheets.get(i).trim();				//one style rule
			if(strSheet==null||strSheet.length()<=0)continue;
			
			parserSheet(strSheet, isNewApp);
		}
		
		return true;
	}
	
	/**
	 * Returns false when there is no '{' or it is the first character (no selector), or when no
	 * declaration parses; otherwise registers each non-empty selector and returns true.
	 */
	public boolean parserSheet(String noAnnot, boolean isNewApp)
	{
		if(noAnnot==null || noAnnot.length()<1)return false;
		
		int index=noAnnot.indexOf('{');
		if(index<1)return false;
		String selectors =noAnnot.substring(0,index).trim();
		String properties=noAnnot.substring(index+1,noAnnot.length()).trim(); 
		
		if(selectors==null || properties==null)return false;
		
		StyleSheet pSheet=new StyleSheet();
		
		parserProperty(properties, pSheet.property_, isNewApp); 

		// A rule with no usable declaration registers none of its selectors.
		if(pSheet.property_.size()<1)
			return false;		
		
		ArrayList<String> alSelector = Utils.splitStr(selectors, ',');	//a rule may have several selectors
		int selectorCount= alSelector.size();
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		for(int j=0; j<selectorCount; j++)
		{
			String  selector = alSelector.get(j);
			selector = p.matcher(selector).replaceAll("");
			if(selector.length()>=1)
			{	
				// drop a leading non-ASCII char, e.g. a byte order mark
				if(selector.charAt(0)>128)selector=selector.substring(1);			
				// For 'h1, .t' with body 'color:red', this yields a normal sheet 'h1' and a class
				// sheet '.t' sharing one map, so a change made through either shows in both.
				StyleSheet sheet=new StyleSheet();
				sheet.seletor_=selector;
				sheet.property_=pSheet.property_;	//selectors of one rule share its properties
				// Because the '.' test runs before the '#' and '[' tests, both 'div.a[x=1]' and
				// '#id.a' end up in classSheets_.
				if (selector.indexOf(".")>=0)//class
				{	
					classSheets_.add(sheet);
				}else if (selector.charAt(0)=='#')//id, kept without '#' as views look it up
				{
					sheet.seletor_=selector.substring(1);
					idSheets_.add(sheet);
				}else if (selector.indexOf("[")>=0)//attribute
				{	
					attributeSheets_.add(sheet);
				}else{
					normalSheets_.add(sheet);
				}
			}
		}	

		return true;
	}
		
	/**
	 * Splits on ';' and then at the first ':' of each part, so 'background:url(a:b)' keeps
	 * 'url(a:b)' as its value. Parts with no ':', or starting with ':', are skipped, and a
	 * repeated key keeps its last value. Example: 'color: red; text-align:center' with isNewApp
	 * false gives color=red and align=center.
	 */
	static public void parserProperty(String properties, HashMap<String,String> htProperty, boolean isNewApp)
	{
		if(properties!=null && htProperty!=null)
		{
			String[] allProperties=properties.split(";");
			if(allProperties!=null && allProperties.length>0)
			{
				for(int i=0; i<allProperties.length;i++)
				{
					String property=allProperties[i].trim();	//e.g. width:85px	
					int index=property.indexOf(":");
					if(index>=1)
					{
						String key=property.substring(0,index).trim();
						if(!isNewApp && key.equalsIgnoreCase("text-align"))
							key = "align";
						String value=property.substring(index+1).trim();
						htProperty.put(key, value);
					}
				}
			}
		}
	}
	
	/**
	 * Case-insensitive match, scanning from the last rule, so the latest rule wins; returns that
	 * rule's own map rather than a merge or a copy, or a new empty map if none match.
	 */
	public HashMap<String,String> getPropertyFromNormal(String selector)
	{
		HashMap<String,String> normalStyle;
		int count=normalSheets_.size();
		if(count==0)return new HashMap<String,String>();
		for(int i = count-1; i >= 0; i--)
		{
			if ( normalSheets_.get(i).seletor_.trim().equalsIgnoreCase(selector)) {
				normalStyle = normalSheets_.get(i).property_ ;				
				return normalStyle;
			}
		}	
		return new HashMap<String,String>();
	}
	
	/**
	 * Matches from the first '.': for 'div.title' a stored '.title' or 'div.title' qualifies,
	 * searching from the end. Input with no '.' gives a new empty map.
	 */
	public HashMap<String,String> getPropertyFromClass(String selector)
	{
		HashMap<String,String> classStyle;
		int index=selector.indexOf(".");
		if(index>=0)//select class1.class2
		{
			String strClass=selector.substring(index);
			for(int i= classSheets_.size()-1; i >=0 ;i--)
			{
				String	name =	classSheets_.get(i).seletor_;
				if(	name.trim().equalsIgnoreCase(strClass)||
					name.trim().equalsIgnoreCase(selector))
				{	
					classStyle=classSheets_.get(i).property_ ;	
					return classStyle;
				}
			}	
			return new HashMap<String,String>();
		}
		return new HashMap<String,String>(); 
	}

	/**
	 * Merges, for each class name, the last bare '.name' rule into a new map, so later names
	 * overwrite earlier keys: ['a','b'] with .a{color:red} and .b{color:blue} gives color=blue.
	 * Blank names are skipped.
	 */
	public HashMap<String,String> getPropertyFromClass(String[] selectors)
	{
		HashMap<String,String> clasStyle = new HashMap<String,String>();
		int len = selectors.length;
		int count = classSheets_.size() ;
		if(len > 0 && count > 0){			
			for(int i=0; i<len; i++)
			{
				String strClass="."+selectors[i].trim();
				if(strClass.equals(".")){
					continue;
				}
				for(int j = count - 1; j >= 0; j--){
					if( classSheets_.get(j).seletor_.trim().equalsIgnoreCase(strClass) ){
						clasStyle.putAll(classSheets_.get(j).property_);
						break;
					}
				}
			}
		}
		return clasStyle;		
	}

	/**
	 * Same search as getPropertyFromNormal; pass the id without '#', e.g. 'main' for '#main'.
	 */
	public HashMap<String,String> getPropertyFromId(String selector)
	{
		HashMap<String,String> idStyle;
		int count=idSheets_.size();
		if(count==0)return new HashMap<String,String>();
		for(int i = count-1; i >= 0; i--)
		{
			if ( idSheets_.get(i).seletor_.trim().equalsIgnoreCase(selector))
			{
				idStyle = idSheets_.get(i).property_ ;					
				return idStyle;
			}
		}
		return new HashMap<String,String>();
	}
	
	/**
	 * Unlike the other lookups this scans from the first rule and returns the first whose tag part
	 * equals selector and whose attribute value equals the element's, ignoring case.
	 */
	public HashMap<String,String> getPropertyFromAttributes(String selector,Element ele)
	{
		HashMap<String,String> classStyle;
		int count=attributeSheets_.size();
		if(count==0)return new HashMap<String,String>();

		for (int i=0; i<count; i++) {
			int index1,index2,ctrlnum;  //index1="[",index2="]",ctrlnum = "=" ;
			String strValue;
				strValue=attributeSheets_.get(i).seletor_;//[value="2322"] 
				index1=strValue.indexOf("[");
				index2=strValue.indexOf("]");	
				// '[' must follow at least one character, so a rule with no tag part, like
				// '[x=1]', is never used.
				if(index1<=0 || index2<=0 || index2 <= index1){
					continue;
				}	
				String vSelector = strValue.substring(0,index1);//selector
				String vAttrib = strValue.substring(index1,index2);//[value="2322"
				if(vSelector.trim().equalsIgnoreCase(selector))
				{
					// A selector with no '=' gives -1 here and the rule is skipped.
					ctrlnum = vAttrib.indexOf("=");
					if(ctrlnum<0){
						continue;
					}
					String key = vAttrib.substring(1,ctrlnum);
					String value ;
					// For 'input[value="2322"]', vAttrib is '[value="2322"' with '=' at 6, so key
					// is 'value' and this branch drops both quotes to give 2322;
					// 'input[type=text]' gives 'text'.
					if(vAttrib.charAt(ctrlnum+1) == '"'){
						value = vAttrib.substring(ctrlnum+2,vAttrib.length()-1);
					}else{
						value = vAttrib.substring(ctrlnum+1,vAttrib.length());
					}
					
					//single selector
					AttributeSet set = ele.getAttributes();			
					int attrid = HtmlConst.attrNameToId(key);					
					// An attribute the element lacks reads as the empty string.
					String str = set.getAttribute_Str(attrid, "");
					if(str.equalsIgnoreCase(value)){
						classStyle = attributeSheets_.get(i).property_;						
						return classStyle;
					} 
				}
		}
			
		return new HashMap<String,String>();  
	}
	
	/**
	 * One selector with its declarations; every selector of the same rule points at the same
	 * property_ map.
	 */
	static public class StyleSheet
	{
		String seletor_						= "";
		HashMap<String,String> property_	= new HashMap<String,String>(0);
	}
}
