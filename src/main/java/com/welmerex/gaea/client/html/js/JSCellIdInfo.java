/*
 * Lets scripts read and write the identity fields of a mobile cell (cell id, country and network
 * codes, location area code, radio type) by going straight to a wrapped CellIDInfo. setCellIdInfo
 * swaps in another CellIDInfo, after which script writes change that object. Both toString forms
 * print the same text, and it also includes latitude and longitude, which have no accessors here.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.location.CellIDInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSCellIdInfo extends ScriptableObject{
    private static final long serialVersionUID = 112313434315L;
    
    /**
     * Starts with a fresh CellIDInfo, so the accessors work even if setCellIdInfo is never called.
     * Passing null to setCellIdInfo makes every accessor throw.
     */
    public CellIDInfo cellIdInfo = new CellIDInfo();
    
    public void setCellIdInfo(CellIDInfo info){
    	this.cellIdInfo = info;
    }
    
    public JSCellIdInfo()
    {
    	
    }
    
    /**
     * The script constructor ignores its arguments and keeps the default CellIDInfo.
     */
    public JSCellIdInfo(JSWindowValue glob, Object[] args){

    }
    public int jsGet_cellId(){
    	return this.cellIdInfo.cellId;
    }
    public String jsGet_countryCode(){
    	// The script name countryCode maps to mobileCountryCode, and networkCode to
    	// mobileNetworkCode.
    	return this.cellIdInfo.mobileCountryCode;
    }
    public String jsGet_networkCode(){
    	return this.cellIdInfo.mobileNetworkCode;
    } 
    public int jsGet_locationAreaCode(){
    	return this.cellIdInfo.locationAreaCode;
    }
    public String jsGet_radioType(){
    	return this.cellIdInfo.radioType;
    } 
    public void jsSet_cellId(int cellId){
    	this.cellIdInfo.cellId = cellId;
    }
    public void jsSet_countryCode(String countryCode){
    	this.cellIdInfo.mobileCountryCode = countryCode;
    }
    public void jsSet_networkCode(String networkCode){
    	this.cellIdInfo.mobileNetworkCode = networkCode;
    } 
    public void jsSet_locationAreaCode(int lac){
    	this.cellIdInfo.locationAreaCode = lac;
    }
    public void jsSet_radioType(String type){
    	this.cellIdInfo.radioType = type;
    } 
    
     
    
    public String getClassName() {
        return "CellIdInfo";
    }
    
    public String jsGet_objName() {
        return "cellidinfo";
    }
    
    /**
     * The script-visible toString builds exactly the same text as the Java toString below, so a
     * change to the format has to be made in both.
     */
    public String jsFunction_toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("cellId=").append(this.cellIdInfo.cellId);
    	sb.append("  mobileCountryCode=").append(this.cellIdInfo.mobileCountryCode);
    	sb.append("  mobileNetworkCode=").append(this.cellIdInfo.mobileNetworkCode);
    	sb.append("  locationAreaCode=").append(this.cellIdInfo.locationAreaCode);
    	sb.append(" radioType=").append(this.cellIdInfo.radioType);
        sb.append(" latitude=").append(this.cellIdInfo.Latitude);
    	sb.append(" Longitude=").append(this.cellIdInfo.Longitude);
    	
    	return sb.toString();
    }
    
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("cellId=").append(this.cellIdInfo.cellId);
    	sb.append("  mobileCountryCode=").append(this.cellIdInfo.mobileCountryCode);
    	sb.append("  mobileNetworkCode=").append(this.cellIdInfo.mobileNetworkCode);
    	sb.append("  locationAreaCode=").append(this.cellIdInfo.locationAreaCode);
    	sb.append(" radioType=").append(this.cellIdInfo.radioType);
        sb.append(" latitude=").append(this.cellIdInfo.Latitude);
    	sb.append(" Longitude=").append(this.cellIdInfo.Longitude);
    	return sb.toString();
    }
}
