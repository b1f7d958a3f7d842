/*
 * Defines alignment codes on a 0 to 100 scale, with 0 near or top, 50 center and 100 far or
 * bottom, plus report-type codes. The parsers map alignment keywords to those codes, comparing
 * case-insensitively. Null, empty or unrecognised input returns defaultValue unchanged.
 */
package com.welmerex.gaea.client.os;

public class ViewConstants {
    public static class TextAlign {
        public final static short ALIGN_NEAR = 0;
        public final static short ALIGN_FAR = 100;
        public final static short ALIGN_CENTER = 50;
    };
    
    public static class Align {
        public final static short ALIGN_NEAR = 0;
        public final static short ALIGN_FAR = 100;
        public final static short ALIGN_CENTER = 50;
    };
    
    public static class Valign {
        public final static short VALIGN_TOP = 0;
        public final static short VALIGN_BOTTOM = 100;
        public final static short VALIGN_CENTER = 50;
    };
    
    public static class TextValign {
        public final static short VALIGN_TOP = 0;
        public final static short VALIGN_BOTTOM = 100;
        public final static short VALIGN_CENTER = 50;
    };
	
	public static class RePortType {
		public final static short RT_ERROR = 0;
		public final static short RT_CSV = 1;
		public final static short RT_XML = 2;
		public final static short RT_ELMENT = 3;
		public final static short RT_USELOCALDATA = 4;
		public final static short RT_USEHTTPDATA = 5;
		public final static short RT_USEDATAERROR = 6;
	};
	
	/**
	 * Vertical keywords are top, middle and bottom; for example parseValignStr("Middle", -1) gives
	 * 50, while "center" is not recognised and gives -1.
	 */
	public static int parseValignStr(String alignStr,int defaultValue){
		int value = defaultValue;
		
		if(alignStr!=null && alignStr.length()>0){
			if(alignStr.equalsIgnoreCase("top")){
				value = Valign.VALIGN_TOP;
			}else if(alignStr.equalsIgnoreCase("middle")){
				value = Valign.VALIGN_CENTER;
			}else if(alignStr.equalsIgnoreCase("bottom")){
				value = Valign.VALIGN_BOTTOM;
			}
		}			
		return value;
	}
    
    /**
     * Uses the same keywords and returns Valign codes; TextValign holds equal values, so the
     * results match either class.
     */
    public static int parseTextValignStr(String textAlignStr,int defaultValue){
        int value = defaultValue;
        
        if(textAlignStr!=null && textAlignStr.length()>0){
            if(textAlignStr.equalsIgnoreCase("top")){
                value = Valign.VALIGN_TOP;
            }else if(textAlignStr.equalsIgnoreCase("middle")){
                value = Valign.VALIGN_CENTER;
            }else if(textAlignStr.equalsIgnoreCase("bottom")){
                value = Valign.VALIGN_BOTTOM;
            }
        }           
        return value;
    }
    
    /**
     * Horizontal keywords are left, right and center; for example "RIGHT" gives 100, while
     * "middle" falls through to defaultValue.
     */
    public static int parseAlignStr(String alignStr,int defaultValue){
        int value = defaultValue;
        
        if(alignStr!=null && alignStr.length()>0){
            if(alignStr.equalsIgnoreCase("left")){
                value = Align.ALIGN_NEAR;
            }else if(alignStr.equalsIgnoreCase("right")){
                value = Align.ALIGN_FAR;
            }else if(alignStr.equalsIgnoreCase("center")){
                value = Align.ALIGN_CENTER;
            }
        }           
        return value;
    }
    
    /**
     * Same keywords and results as parseAlignStr, taken from TextAlign.
     */
    public static int parseTextAlignStr(String textAlignStr,int defaultValue){
        int value = defaultValue;
        
        if(textAlignStr!=null && textAlignStr.length()>0){
            if(textAlignStr.equalsIgnoreCase("left")){
                value = TextAlign.ALIGN_NEAR;
            }else if(textAlignStr.equalsIgnoreCase("right")){
                value = TextAlign.ALIGN_FAR;
            }else if(textAlignStr.equalsIgnoreCase("center")){
                value = TextAlign.ALIGN_CENTER;
            }
        }           
        return value;
    }
};
