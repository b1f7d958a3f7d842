/*
 * Stores one element's style properties as raw strings in a map keyed by property name, and
 * converts them on demand into pixels, colours, font sizes, image paths, alignment codes and
 * flags. Entries arrive through beginCSS, put, addCSSTab and the setters. Each getter looks up its
 * key at read time, so nothing is parsed or cached in advance, and most getters fall back to a
 * default the caller passes. Lengths go through parseLength, whose unit rules depend on the static
 * isNewApp and unitType fields shared by all instances; margin and padding shorthands go through
 * parseStyle. Colours, font sizes, image URLs and alignment words are handed to CSSUtil,
 * ViewConstants and Utils.
 */
package com.welmerex.gaea.client.html.css;

import android.graphics.Typeface;
import android.widget.TextView;

import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.ViewConstants;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * css属性设置类
 */
public class CSSTable {
   /**
    * Static, so every instance shares it. The constructor resets it to false and setNewApp sets
    * it, and the last of these calls decides parseLength's em conversion, setAlign,
    * setVerticalAlign, getSubmenuFontsize and getMenuFontSize. Methods that take an isNewApp
    * parameter use that parameter instead.
    */
   private static boolean isNewApp = false;
   public static final String Tag = "CSSTable";

   /**
    * Result codes of getImageViewBackGroundColor, which returns USEIMAGE, USECOLOR or NOTFOUND.
    */
   public static final int USEIMAGE = 50;
   public static final int USECOLOR = 51;
   public static final int NOTFOUND = 52;
   public static final int UNKOWN = 53;
   public static final int IMAGEERROR = 54;

   /**
    * Codes returned by getDisplay for the words block and none.
    */
   public final static int BLOCK_DISPLAY = 0;
   public final static int NONE_DISPLAY = 1;

   /**
    * Codes returned by getVisibility for the words inherit, visible and hidden.
    */
   public final static int INHERIT_VISIBILITY = 0;
   public final static int VISIBLE_VISIBILITY = 1;
   public final static int HIDDEN_VISIBILITY = 2;

   /**
    * Maps a property name to its raw value as written in the style. Values stay unparsed and each
    * getter converts its value again on every call. dispose sets this to null when the map held
    * entries.
    */
   public HashMap<String, String> csstab = null;//css属性存储map
   /**
    * Set through setView; clone hands the same reference to the copy rather than copying the view.
    */
   public View pView; // 当前属性类的view对象
   
   /**
    * Static and shared by all instances. The four-argument parseLength compares it with
    * AppDataInfo.UNIT.UNIT_PX to decide how a number with no unit is converted. The constructor
    * does not reset it.
    */
   public static int unitType;
   
   /**
    * Although called on an instance, this changes unitType for every CSSTable, including tables
    * built earlier.
    */
   public void setUnitType(int type){
      unitType = type;
   }

   /**
    * Resets the shared isNewApp flag to false, so creating any table, including one made by clone,
    * undoes an earlier setNewApp for all instances. When the flag is needed, call setNewApp after
    * the last construction.
    */
   public CSSTable() {
      isNewApp = false;
      csstab = new HashMap<String, String>();
   }

   /**
    * 开始解析索引
    * @param hcss
    */
   public void beginCSS(HashMap<String, String> hcss) {
      // A null or empty map adds nothing. Otherwise the entries are merged in and replace values
      // for keys already present, so a later call wins over an earlier one.
      if (hcss != null && !hcss.isEmpty()) {
         csstab.putAll(hcss);
      }
   }
   
   public void setView(View view){
      pView =view;
   }

   /**
    * Sets the static flag, so it applies to every instance until the next construction resets it.
    */
   public void setNewApp(boolean newApp) {
      isNewApp = newApp;
   }

   /**
    * Returns the raw string, or null when the key is absent.
    */
   public String get(String key) {
      return csstab.get(key);
   }

   public void setStyleHeight(String height) {
      csstab.put("height", height);
   }

   /**
    * 将带有单位的字符串转化为数字
    * 
    * @param lenthStr
    *                需要转化的字符串
    * @param totalLen
    *                表示百分比下容器的大小
    * @param defaultLen
    *                带了不认识的单位的字符串转出来的int对应要返回的默认值
    * @param isWidth
    *                是否是宽度上的转化
    * @return
    */
   public static int parseLength(String lenthStr, int totalLen, int defaultLen, boolean isWidth) {
      int ret = defaultLen;
      // A null or blank string returns defaultLen untouched, skipping both the unit conversion and
      // the screen clamp at the end.
      if (lenthStr == null || lenthStr.trim().length() == 0) {
         return ret;
      }

      String _str;
      int tmpLen;
      // _plus stays true only when no unit suffix is recognised. The whole string then goes
      // through the unit-less conversion after the chain.
      boolean _plus = true;
      // Suffixes are found by substring search in a fixed order. dpx must be tested before px and
      // dp because "dpx" contains both, and apx before px because "apx" contains "px". Only the
      // text before the suffix is parsed.
      tmpLen = lenthStr.indexOf("dpx");
      if (tmpLen != -1) {//dpx
         _str = lenthStr.substring(0, tmpLen);
         // For dpx the number is used as raw pixels, with no density or screen scaling; defaultLen
         // is passed to Utils.parseToInt as its fallback.
         ret = Utils.parseToInt(_str, defaultLen);
         _plus = false;
      }else{
         tmpLen = lenthStr.indexOf("apx");
         if (tmpLen != -1) {//apx
            _str = lenthStr.substring(0, tmpLen);
            // apx is also taken as raw pixels.
            ret = Utils.parseToInt(_str, defaultLen);
            _plus = false;
         }
         else{
            tmpLen = lenthStr.indexOf("px");
            if (tmpLen != -1) {
               _str = lenthStr.substring(0, tmpLen);
               ret = Utils.parseToInt(_str, defaultLen);
               // px is scaled to the screen by Utils.getScreenWidthNum or
               // Utils.getScreenHeightNum, chosen by isWidth. When parsing hands back defaultLen,
               // that default is scaled the same way.
               if(isWidth){
                  ret = Utils.getScreenWidthNum(ret);
               }else{
                  ret = Utils.getScreenHeightNum(ret);
               }
               _plus = false;
            } else {
               tmpLen = lenthStr.indexOf("em");//转为对应的字体大小
               if (tmpLen != -1) {
                  // For em the whole string, not only the prefix, goes to Utils.getEmSize with 1
                  // as fallback. The static isNewApp then selects how Utils.getFontSizeByEm maps
                  // it to a size.
                  double emSize = Utils.getEmSize(lenthStr, 1);
                  ret = Utils.getFontSizeByEm(emSize, isNewApp);
                  _plus = false;
               }else{
                  tmpLen = lenthStr.indexOf("dp");//dp转为px
                  if (tmpLen != -1) {
                     int dp = Utils.parseToInt(lenthStr.substring(0, tmpLen), defaultLen);
                     // dp is converted from density-independent units to pixels by
                     // Utils.changeDipToPx.
                     ret = Utils.changeDipToPx(dp);
                     _plus = false;
                  }else{
                     tmpLen = lenthStr.indexOf("%");
                     if (tmpLen != -1) {
                        _str = lenthStr.substring(0, tmpLen);
                        // Percent of totalLen. For "50%" with totalLen 320 the result is 50 * (320
                        // * 0.01) = 160. The prefix is parsed as an int and the product is
                        // truncated by the cast.
                        double tmpLent = Utils.parseToInt(_str, defaultLen);
                        ret = (int) (tmpLent * (totalLen * 0.01));
                        _plus = false;
                     } 
                  }
               }
            }
         }
      }
      // No suffix was recognised, so the whole string is parsed. If unitType equals UNIT_PX the
      // number is scaled to the screen like px; otherwise it is treated as dp, so "12" becomes
      // Utils.changeDipToPx(12).
      if(_plus){
         tmpLen = Utils.parseToInt(lenthStr, defaultLen);
         if(unitType==AppDataInfo.UNIT.UNIT_PX){
            if(isWidth){
               ret = Utils.getScreenWidthNum(tmpLen);
            }else{
               ret = Utils.getScreenHeightNum(tmpLen);
            }
         }else{
            ret = Utils.changeDipToPx(tmpLen);
         }
      }
      // A result larger than the screen on the measured axis is replaced by totalLen. With a
      // screen width of 720, "800dpx" as a width returns totalLen, and callers passing 0 or -1 as
      // totalLen get 0 or -1. The clamp also applies to percentages and to a defaultLen produced
      // by a failed parse.
      if (ret > Utils.getScreenWidth() && isWidth) {
         ret = totalLen;
      } else if (ret > Utils.getScreenHeight() && !isWidth) {
         ret = totalLen;
      }

      return ret;
   }
   

   /**
    * 将带有单位的字符串转化为数字
    * 
    * @param lenthStr
    *                需要转化的字符串
    * @param totalLen
    *                表示百分比下容器的大小
    * @param defaultLen
    *                带了不认识的单位的字符串转出来的int对应要返回的默认值
    * @return
    */
   public static int parseLength(String lenthStr, int totalLen, int defaultLen) {
      int ret = defaultLen;
      // In this class only getTableStyleWidth calls this overload. A null or blank string returns
      // defaultLen.
      if (lenthStr == null || lenthStr.trim().length() == 0) {
         return ret;
      }

      String _str;
      int tmpLen;
      boolean _plus = true;
      // Differs from the four-argument form in three ways: px is a raw pixel count with no screen
      // scaling, bare numbers ignore unitType, and no result is clamped to the screen size.
      tmpLen = lenthStr.indexOf("dpx");
      if (tmpLen != -1) {//dpx
         _str = lenthStr.substring(0, tmpLen);
         ret = Utils.parseToInt(_str, defaultLen);
         _plus = false;
      }else{
         // "dpx" has already been handled above. A string with "apx" skips this branch and is
         // taken by the "apx" branch below.
         tmpLen = lenthStr.indexOf("px");
         if (tmpLen != -1 && lenthStr.indexOf("apx") == -1) {
            _str = lenthStr.substring(0, tmpLen);
            ret = Utils.parseToInt(_str, defaultLen);
            _plus = false;
         } else {
            tmpLen = lenthStr.indexOf("em");//转为对应的字体大小
            if (tmpLen != -1) {
               double emSize = Utils.getEmSize(lenthStr, 1);
               ret = Utils.getFontSizeByEm(emSize, isNewApp);
               _plus = false;
            }else{
               tmpLen = lenthStr.indexOf("dp");//dp转为px
               if (tmpLen != -1) {
                  int dp = Utils.parseToInt(lenthStr.substring(0, tmpLen), defaultLen);
                  ret = Utils.changeDipToPx(dp);
                  _plus = false;
               }else{
                  tmpLen = lenthStr.indexOf("%");
                  if (tmpLen != -1) {
                     _str = lenthStr.substring(0, tmpLen);
                     double tmpLent = Utils.parseToInt(_str, defaultLen);
                     // Percent of totalLen, truncated: "25%" with totalLen 400 gives 25 * 4.0 =
                     // 100.
                     ret = (int) (tmpLent * (totalLen * 0.01));
                     _plus = false;
                  } else {
                     tmpLen = lenthStr.indexOf("apx");
                     // apx is reached only here, after em, dp and % have been ruled out. "10apx"
                     // contains none of them, so it arrives here and yields raw pixels 10.
                     if (tmpLen != -1) {//apx
                        _str = lenthStr.substring(0, tmpLen);
                        ret = Utils.parseToInt(_str, defaultLen);
                        _plus = false;
                     }
                  } 
               }
            }
         }
      }
      if(_plus){
         // A bare number is always treated as dp here, whatever unitType holds.
         ret = Utils.changeDipToPx(Utils.parseToInt(lenthStr, defaultLen));
      }
      
      return ret;
   }

   /**
    * 获取size属性值
    */
   public int getSize(int defSize) {
      String value = csstab.get("size");
      // Uses percent base 0 and height rules. A percentage therefore yields 0, and a value taller
      // than the screen is clamped to 0.
      return parseLength(value, 0, defSize, false);
   }

   /**
    * 当前显示的TableView占据的宽度
    * 
    * @return
    */
   public int getTableStyleWidth(int totalWidth, int defaultWidth) {
      String widthStr = csstab.get("width");
      // Uses the three-argument parseLength. px is not scaled to the screen and no clamp applies,
      // unlike getStyleWidth, which reads the same key.
      return parseLength(widthStr, totalWidth, defaultWidth);
   }
   
   /**
    * 当前显示的TableView占据的宽度
    * 
    * @return
    */
   public int getStyleWidth(int totalWidth, int defaultWidth) {
      String widthStr = csstab.get("width");
      // Same width key as getTableStyleWidth, but px is scaled to the screen, bare numbers follow
      // unitType, and values wider than the screen are replaced by totalWidth.
      return parseLength(widthStr, totalWidth, defaultWidth, true);
   }

   /**
    * 当前显示的TableView占据的最小宽度
    * 
    * @return
    */
   public int getMinWidth(int totalWidth, int defaultWidth) {
      String minWidthStr = csstab.get("min-width");
      // min-width and max-width follow the same width rules, with totalWidth as the percent base.
      return parseLength(minWidthStr, totalWidth, defaultWidth, true);
   }

   /**
    * 当前显示的TableView占据的最大宽度
    * 
    * @return
    */
   public int getMaxWidth(int totalWidth, int defaultWidth) {
      String maxWidthStr = csstab.get("max-width");
      return parseLength(maxWidthStr, totalWidth, defaultWidth, true);
   }

   /**
    * 滚动范围
    * @param totalWidth
    * @param defaultWidth
    * @return
    */
   public int getStyleRange(int totalWidth, int defaultWidth) {
      String widthStr = csstab.get("range");
      // The range is a length parsed with width rules; a percentage is taken of totalWidth.
      return parseLength(widthStr, totalWidth, defaultWidth, true);
   }


   /**
    * 实时滚动时控件离屏幕边缘的最小距离
    * @param totalWidth
    * @param defaultWidth
    * @return
    */
   public int getStyleDistance(int totalWidth, int defaultWidth) {
      String disStr = csstab.get("distance");
      // The distance is also parsed with width rules, so px scales by screen width.
      return parseLength(disStr, totalWidth, defaultWidth, true);
   }


   /**
    * 图表cell宽度 -1表示未设置
    * 
    * @param sw
    * @return
    */
   public int getCellWidth(int sw) {
      String widthStr = csstab.get("cell-width");
      // -1 is the default, so callers can tell an unset width from a parsed one. A value wider
      // than the screen returns sw instead.
      return parseLength(widthStr, sw, -1, true);
   }

   /**
    * 图表cell高度 -1表示未设置
    * 
    * @param sw
    * @return
    */
   public int getCellHeight(int sw) {
      String heightStr = csstab.get("cell-height");
      // Parsed with isWidth true like getCellWidth. px is scaled by screen width, the clamp
      // compares against screen width, and sw is the percent base.
      return parseLength(heightStr, sw, -1, true);
   }

   /**
    * 设置样式宽度
    * 
    * @param value
    */
   public void setStyleWidth(String value) {
      csstab.put("width", value);
   }

   /**
    * 获取遮罩宽度
    * 
    * @param sw
    * @return
    */
   public int getOverlayWidth(int sw, int defaultWidth) {
      String widthStr = csstab.get("overlay-width");
      // The overlay width uses width rules with sw as the percent base.
      return parseLength(widthStr, sw, defaultWidth, true);
   }

   /**
    * 获取view图片的宽度
    * 
    * @param defaultWidth
    * @param totalWidth
    * @return
    */
   public int getViewIconWidth(int defaultWidth, int totalWidth) {
      String width_ = csstab.get("icon-width");
      // The arguments come in the order default, then percent base, which is the reverse of
      // getStyleWidth's order.
      return parseLength(width_, totalWidth, defaultWidth, true);
   }

   /**
    * 获取view图片的较高
    * 
    * @param defaultHeight
    * @param totalHeight
    * @return
    */
   public int getViewIconHeight(int defaultHeight, int totalHeight) {
      String height_ = csstab.get("icon-height");
      // This height key is parsed with isWidth true, so px scaling and the clamp follow the screen
      // width.
      return parseLength(height_, totalHeight, defaultHeight, true);
   }

   /**
    * 获得字体颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("color");
      // The raw value, null when absent, goes to CSSUtil.parseColor together with the default and
      // the transparency flag. Most colour getters below differ from this one only in the key they
      // read, and some fix the transparency flag instead of taking it.
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 根据key值获取颜色
    * @param key
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getColor(String key, int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get(key);
      // Generic form for keys without a dedicated getter; the key comes first, unlike getCssColor.
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获得左边字体颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getLColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("lcolor");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }
   
   /**
    * 获得副标题体颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getSndFontColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("sndcolor");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }
   /**
    * 获取下载进度条背景色渐进色开始色
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getDownloadBgColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("startcolor");
      // The download bar uses the startcolor key for its start colour and getDownloadFillColor
      // uses endcolor, both through the same colour parsing.
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取下载进度条颜色渐进色结束色
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getDownloadFillColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("endcolor");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }
   
   /**
    * 获取titlefont的大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getTitleFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("title-font-size");
      // Font sizes are delegated to CSSUtil.getFontSize with the caller's isNewApp, which shadows
      // the static field of the same name.
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取是titlefont的颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getTitleFontColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("title-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取控件正常字体的颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getButtonFontColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("button-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取控件点击字体的颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getButtonFontClickColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("button-click-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取提示文本字体的颜色
    * 
    * @param defauleColor
    * @param isSupportTransparent
    * @return
    */
   public int getPromptColor(int defauleColor, boolean isSupportTransparent) {
      String getStr = csstab.get("prompt-color");
      return CSSUtil.parseColor(getStr, defauleColor, isSupportTransparent);
   }

   /**
    * 获取控件选择时候的颜色 用于textedit等控件的框的选中状态
    * 
    * @param defauleColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderSelectedColor(int defauleColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-color-focus");
      return CSSUtil.parseColor(getStr, defauleColor, isSupportTransparent);
   }

   /**
    * 设置对象是否被隐藏
    * 
    * @param defaultValue
    * @return
    */
   public int getDisplay(int defaultValue) {
      String getStr = csstab.get("display");
      // Matching ignores case. Any other word, such as inline, returns defaultValue rather than a
      // display code.
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("block")) {
            return BLOCK_DISPLAY;
         }

         if (getStr.equalsIgnoreCase("none")) {
            return NONE_DISPLAY;
         }
      }
      return defaultValue;
   }

   /**
    * 设置对象是否被隐藏
    * 
    * @param value
    *                none, block
    */
   public void setDisplay(String value) {
      // A null value is ignored rather than stored, so it cannot erase an existing display entry.
      // Any other string is stored as given, even an unknown word.
      if (value == null) {
         return;
      }

      csstab.put("display", value);
   }

   public int getVisibility(int defaultValue) {
      String getStr = csstab.get("visibility");

      // Matching ignores case. Unknown or absent values return defaultValue.
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("inherit")) {
            return INHERIT_VISIBILITY;
         }

         if (getStr.equalsIgnoreCase("visible")) {
            return VISIBLE_VISIBILITY;
         }

         if (getStr.equalsIgnoreCase("hidden")) {
            return HIDDEN_VISIBILITY;
         }
      }
      return defaultValue;
   }

   /**
    * 获取预览文字大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getPreivewFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("previewfont-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 设置对象是否被隐藏
    * 
    * @param value
    *                inherit, visible, hidden
    */
   public void setVisibility(String value) {
      // As in setDisplay, null is ignored and any other string is stored unchecked.
      if (value == null) {
         return;
      }

      csstab.put("visibility", value);
   }

   /**
    * 获取字体风格
    * 
    * @return 32:斜体 8:正常
    */
   public int getFontStyle() {
      // Returns 32 for oblique or italic (any case) and 8 otherwise, including when the key is
      // absent, because this getter takes no default. These codes match the style argument of
      // getTextViewByFontWightAndFontStyle.
      boolean fontStyle = false;
      String getStr = csstab.get("font-style");
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("oblique")
               || (getStr.equalsIgnoreCase("italic"))) {
            fontStyle = true;
         }
      }

      return fontStyle ? 32 : 8;
   }


   /**
    * 获取字体大小
    * @param fontsize
    * @param fontNormalSize
    * @return
    */
   public int getToastFontSize(int fontsize, int fontNormalSize) {
      String getStr = csstab.get("font-size");
      // Reads the same font-size key as getFontSize, but CSSUtil.calculateFontSize computes the
      // size from the two sizes passed in.
      return CSSUtil.calculateFontSize(getStr, fontsize, fontNormalSize);
   }
   
   /**
    * 获取字体大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("font-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }
   
   /**
    * 根据key，获取字体大小
    * @param key
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getFontSize(String key,int defaultSize, boolean isNewApp) {
      String getStr = csstab.get(key);
      // Generic form of getFontSize for any key.
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 设置输入方向
    * 
    * @param defaultDir
    * @return
    */
   public String getDirection(String defaultDir) {
      String getStr = csstab.get("direction");
      // Only "right", in any letter case, is recognised, and it is returned in lower case.
      // Everything else, including "left", gives defaultDir.
      if (getStr != null && getStr.length() > 0
            && getStr.equalsIgnoreCase("right")) {
         return "right";
      }
      
      return defaultDir;
     
   }

   /**
    * 获取option高度
    * 
    * @param defaultHeight
    * @param totalHeight
    * @return
    */
   public int getOptionHeight(int defaultHeight, int totalHeight) {
      String height_ = csstab.get("option-height");
      // Parsed with isWidth true. The first argument is the default and the second the percent
      // base.
      return parseLength(height_, totalHeight, defaultHeight, true);
   }

   /**
    * 获取option间距
    * 
    * @param defaultHeight
    * @param totalHeight
    * @return
    */
   public int getOptionDistance(int defaultHeight, int totalHeight) {
      String distance = csstab.get("option-distance");
      return parseLength(distance, totalHeight, defaultHeight, true);
   }

   /**
    * 获取top
    * 
    * @param defaultHeight
    * @param totalHeight
    * @return
    */
   public int getTop(int defaultHeight, int totalHeight) {
      String distance = csstab.get("top");
      // top and bottom are also parsed with isWidth true, so px scaling and the clamp follow the
      // screen width.
      return parseLength(distance, totalHeight, defaultHeight, true);
   }

   /**
    * 获取bottom
    * 
    * @param defaultHeight
    * @param totalHeight
    * @return
    */
   public int getBottom(int defaultHeight, int totalHeight) {
      String distance = csstab.get("bottom");
      return parseLength(distance, totalHeight, defaultHeight, true);
   }

   /**
    * 获取titlefont的大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getTitleLFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("title-left-font-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取按键分类字体大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getButtonFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("button-font-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取按键右边标签的大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getRiconFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("riconfont-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取副标题字体大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getSndFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("sndfont-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取字体粗细 16:粗体 8:正常
    * 
    * @param defaultWeight
    * @return
    */
   public int getFontWeight(int defaultWeight) {
      String getStr = csstab.get("font-weight");
      // bold gives 16 and normal gives 8, both ignoring case. Numeric weights such as 700, and
      // other words, leave defaultWeight unchanged.
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("bold")) {
            defaultWeight = 16;
         }else if (getStr.equalsIgnoreCase("normal")) {
            defaultWeight = 8;
         }
      }
      return defaultWeight;
   }
   
   /**
    * 副标题是否为bold
    * 
    * @param defaultWeight
    * @return
    */
   public int getSndFontWeight(int defaultWeight) {
      String getStr = csstab.get("sndfont-weight");
      // Uses the same mapping as getFontWeight, reading sndfont-weight.
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("bold")) {
            defaultWeight = 16;
         }else if (getStr.equalsIgnoreCase("normal")) {
            defaultWeight = 8;
         }
      }
      return defaultWeight;
   }

   /**
    * 按字体粗细(16:粗体)和风格(32:斜体)设置TextView的字体
    */
   public static TextView getTextViewByFontWightAndFontStyle(int weight,int style, TextView tv){
      // Takes the codes from getFontWeight (16 for bold) and getFontStyle (32 for italic). Each
      // typeface applied is MONOSPACE. When neither bold nor italic is requested, the TextView's
      // typeface is left as it was, and the same TextView is returned either way.
      if(weight==16&&style==32){
         tv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);        
      }else if(weight==16&&style!=32){
         tv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
      }else if(weight!=16&&style==32){
         tv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);   
      }
      return tv;
   }
   
   
   /**
    * 获取view的背景颜色
    * 
    * @param ImgBgColor
    *                提供给view设置背景颜色所用
    * @return
    */
   public int getImageViewBackGroundColor(Point ImgBgColor, int TAGID) {
      // Decides whether the view should draw an image, a colour or nothing, in that priority. A
      // chosen colour is written into ImgBgColor.x_, which serves as an out-parameter.
      int type = NOTFOUND;

      // 获取background-image字段，默认为空
      String bgimg = getBackgroundImage("");
      // A background image wins outright. USEIMAGE is returned and ImgBgColor is not touched, even
      // when a background-color is also set.
      if (bgimg != null && bgimg.length() > 0) {
         type = USEIMAGE;
      } else {
         // 获取background-color，默认为透明
         String color = csstab.get("background-color");
         if (color != null && color.length() > 0) {
            // transparent, in any case, leaves the result at NOTFOUND. Otherwise the colour is
            // parsed with 0 as fallback, and a result of 0 also leaves NOTFOUND, so only a
            // non-zero colour is written and reported as USECOLOR.
            if (!color.equalsIgnoreCase("transparent")) {
               int col = CSSUtil.parseColor(color, 0);
               if (col != 0) {
                  if (ImgBgColor != null) {
                     ImgBgColor.x_ = col;
                  }
                  type = USECOLOR;
               }
            }
         } else {
            // 如果background-color字段没有，判断类型，如果是webedit类型，设为黑色
            if (TAGID == 3) {
               if (ImgBgColor != null) {
                  ImgBgColor.x_ = UIbase.COLOR_Black;
               }
               type = USECOLOR;
            }
         }
      }

      return type;

   }

   /**
    * 获取图片展示的填充方式
    * 
    * @param defaultFill
    * @return
    */
   public int getBackgroundFillMode(int defaultFill) {
      String fillMode = csstab.get("background-fillmode");
      // An empty or absent value returns defaultFill without consulting Utils.getFillMode.
      if (fillMode != null && fillMode.length() > 0) {
         return Utils.getFillMode(fillMode, defaultFill);
      }
      return defaultFill;
   }

   /**
    * 获取imageview的缩放模式
    * 
    * @param defaultFill
    * @return
    */
   public ImgView.Scaletype getImageScaleType(ImgView.Scaletype defaultFill) {
      String fillMode = csstab.get("scaletype");
      if (fillMode != null && fillMode.length() > 0) {
         // Only center_crop, in any case, maps to a scale type; every other value returns
         // defaultFill. getScaleType reads the same key but returns the raw string.
         if (fillMode.equalsIgnoreCase("center_crop")) {
            return ImgView.Scaletype.center_crop;
         }
      }
      return defaultFill;
   }

   /**
    * 获取点击的时候背景展示的填充方式
    * 
    * @param defaultFill
    * @return
    */
   public int getBackgroundClickFillMode(int defaultFill) {
      String fillMode = csstab.get("background-click-fillmode");
      if (fillMode != null && fillMode.length() > 0) {
         return Utils.getFillMode(fillMode, defaultFill);
      }
      return defaultFill;
   }


   /**
    * 获取button的左边圆点图片
    * 
    * @return
    */
   public String getIcon() {
      String getStr = csstab.get("icon");
      // Image getters pass the raw value, possibly null, to CSSUtil.parseImgUrl and return its
      // result directly. Only the getters that take a defaultPath substitute that path for a null
      // or empty result.
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取文件图标的路径
    * @return
    */
   public String getFileIcon() {
      String getStr = csstab.get("fileicon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取button的右边圆点图片
    * 
    * @return
    */
   public String getClickIcon() {
      String getStr = csstab.get("clickicon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取右箭头图标路径
    * 
    * @return
    */
   public String getRIcon() {
      String getStr = csstab.get("ricon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取右箭头点击后的图标路径
    * @return
    */
   public String getClickRIcon() {
      String getStr = csstab.get("clickricon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   public String getBackgroundFillModeTextValue() {
      // Returns the unparsed fill mode, or "" for an absent key, so callers need no null check.
      String fillMode = csstab.get("background-fillmode");
      if (fillMode == null) {
         return "";
      } else {
         return fillMode;
      }
   }

   /**
    * 获取窗口遮罩图片名称
    * 
    * @return
    */
   public String getOverlayImage() {
      String getStr = csstab.get("overlay");
      return CSSUtil.parseImgUrl(getStr);

   }
   
   /**
    * 获取select的图片
    * @return
    */
   public String getSelectIcon(){
      String getStr = csstab.get("select-icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取回退图片
    * @return
    */
   public String getBackIcon(){
      String getStr = csstab.get("back-icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取button遮罩图片名称
    * 
    * @return
    */
   public String getButtonOverlayImage() {
      String getStr = csstab.get("button-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取遮罩图片名称
    * 
    * @return
    */
   public String getOverlayClickImage() {
      String getStr = csstab.get("overlay-click");
      return CSSUtil.parseImgUrl(getStr);
   }


   /**
    * 获取button的边框半径
    */
   public int getBorderRadius(int defaultRadius) {
      String getStr = csstab.get("border-radius");
      // Every "dp" is stripped before parsing, so "6dp" reads as 6 and is converted to pixels, and
      // a bare number is treated as dp too. defaultRadius is also parseToInt's fallback, so that
      // path converts it as dp, whereas an absent or empty key returns it unconverted.
      if(getStr!=null && getStr.length()>0){
         return Utils.changeDipToPx(Utils.parseToInt(getStr.replaceAll("dp", ""), defaultRadius));
      }
      return defaultRadius;
   }
   
   /**
    * 根据key值获取dp值
    * @return
    */
   public int getDpi(String key,int defaultValue){
      String getStr = csstab.get(key);
      if(getStr!=null && getStr.length()>0){
         // Applies the same dp handling as getBorderRadius to any key.
         return Utils.changeDipToPx(Utils.parseToInt(getStr.replaceAll("dp", ""), defaultValue));
      }
      return defaultValue;
   }
   
   /**
    * 获取button的背景半径
    */
   public int getBackGroundRadius(int defaultRadius) {
      String ret = csstab.get("background-radius");
      // Reads the same key as getBackgroundColorRadius, but converts dp to pixels, while that
      // method returns the plain integer.
      if(ret!=null && ret.length()>0){
         return Utils.changeDipToPx(Utils.parseToInt(ret.replaceAll("dp", ""), defaultRadius));
      }
      return defaultRadius;
   }
   
   /**
    * 获取button文字位置，上下左右
    * 
    * @param defaultValign
    * @return
    */
   public int getContentValign(int defaultValign) {
      String getStr = csstab.get("content-valign");
      // The word is mapped by ViewConstants.parseValignStr. getContentIconAlign and
      // getButtonLocation both read button-location, one through parseAlignStr and the other with
      // its own left/right mapping.
      return ViewConstants.parseValignStr(getStr, defaultValign);
   }
   
   /**
    * 获取button图片相对于文字的位置
    * 
    * @param defaultValign
    * @return
    */
   public int getContentIconAlign(int defaultValign) {
      String getStr = csstab.get("button-location");
      // The value is mapped by ViewConstants.parseAlignStr with defaultValign as the fallback.
      return ViewConstants.parseAlignStr(getStr, defaultValign);
   }

   /**
    * 获取icon竖直方向的位置
    * 
    * @param defaultValign
    * @return
    */
   public int getIconValign(int defaultValign) {
      String getStr = csstab.get("iconvalign");
      return ViewConstants.parseValignStr(getStr, defaultValign);
   }

   /**
    * 获取riconval竖直方向的位置
    * 
    * @param defaultValign
    * @return
    */
   public int getRiconValign(int defaultValign) {
      String getStr = csstab.get("riconvalign");
      return ViewConstants.parseValignStr(getStr, defaultValign);
   }
   
   /**
    * 设置透明颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBackgroundColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("background-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取scrollview 第一次是否显示滚动条
    */
   public boolean getInitialShowsSroll(boolean defaultshowscroll) {
      boolean show_ = defaultshowscroll;
      String getColor = csstab.get("initialshowscroll");
      // Only the exact lower-case "true" gives true. Any other non-empty value, including "TRUE"
      // or "yes", gives false, and an absent key keeps the default. getRound, getIconRound,
      // getrIconRound and getPenColorFix follow the same rule.
      if (getColor != null && getColor.length() > 0) {
         if (getColor.equals("true")) {
            show_ = true;
         } else {
            show_ = false;
         }
      }
      return show_;

   }

   /**
    * 获取round字段
    */
   public boolean getRound(boolean defaultround) {
      boolean round_ = defaultround;
      String roundStr = csstab.get("round");
      if (roundStr != null && roundStr.length() > 0) {
         if (roundStr.equals("true")) {
            round_ = true;
         } else {
            round_ = false;
         }
      }

      return round_;

   }

   /**
    * 获取iconround字段
    */
   public boolean getIconRound(boolean defaultround) {
      boolean round_ = defaultround;
      String roundStr = csstab.get("iconround");
      if (roundStr != null && roundStr.length() > 0) {
         if (roundStr.equals("true")) {
            round_ = true;
         } else {
            round_ = false;
         }
      }

      return round_;

   }

   /**
    * 获取riconround字段
    */
   public boolean getrIconRound(boolean defaultround) {
      boolean round_ = defaultround;
      String roundStr = csstab.get("riconround");
      if (roundStr != null && roundStr.length() > 0) {
         if (roundStr.equals("true")) {
            round_ = true;
         } else {
            round_ = false;
         }
      }
      
      return round_;
      
   }

   /**
    * 设置颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @param colorName
    *                需要获取的颜色值对应的字段值
    * @return
    */
   public int getCssColor(int defaultColor, boolean isSupportTransparent,
         String colorName) {
      int getColor_ = defaultColor;
      // Generic colour lookup that takes the property name as the last argument, unlike
      // getColor(String, ...), which takes it first.
      String getColor = csstab.get(colorName);
      getColor_ = CSSUtil.parseColor(getColor, defaultColor,
            isSupportTransparent);
      return getColor_;
   }

   /**
    * 获取透明度
    * 
    * @param def
    * @return
    */
   public float getBackgroundColorOpacity(float def) {
      String opacity = csstab.get("background-opacity");
      // Read as a float by Utils.parseToFloat with def as fallback; no range check is applied
      // here.
      return Utils.parseToFloat(opacity, def);
   }

   /**
    * 获取颜色的圆角半径
    * 
    * @return
    */
   public int getBackgroundColorRadius() {
      String getStr = csstab.get("background-radius");
      // A plain integer with fallback 0 and no dp conversion, unlike getBackGroundRadius on the
      // same key.
      return Utils.parseToInt(getStr, 0);
   }

   /**
    * 获取点击时的背景颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBackgroundClickColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("background-click-color");
      // Click, selected and current background colours each read their own key and pass the
      // caller's transparency flag.
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取选中时的背景色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBackgrounSelectedColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("background-selected-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取序列点击时的背景色
    * 
    * @param defaultColor
    * @param isSupportTransparent 是否支持透明
    * @return
    */
   public int getBackGroundCurrentColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("background-current-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取title背景色
    * 
    * @param defaultColor
    * @return
    */
   public int getTitleBackGourndColor(int defaultColor, boolean isSupportTransparent) {
      // Reads the same key with the same arguments as getTitleBackgroundColor, so the two return
      // the same value.
      String getColor = csstab.get("title-background-color");

      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取图片下标签颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getLabelColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("label-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取改变滚动视图中邻近文本框的颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getFocusColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("color-focus");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取按钮颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getButtonBackgroundColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("button-background-color");
      // getButtonBackGroundColor further down reads the same key in the same way.
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取select-border-radius
    * 
    * @param defaultRadius
    * @return
    */
   public int getSelectBorderRadius(int defaultRadius) {
      String getStr = csstab.get("select-border-radius");
      // select-border-radius and back-border-radius follow the getBorderRadius rule: "dp" is
      // stripped, the value is converted, and an absent key returns the default unconverted.
      if(getStr!=null && getStr.length()>0){
         return Utils.changeDipToPx(Utils.parseToInt(getStr.replaceAll("dp", ""), defaultRadius));
      }
      return defaultRadius;

   }

   /**
    * back-border-radius
    * 
    * @param defaultRadius
    * @return
    */
   public int getBackBorderRadius(int defaultRadius) {
      String getStr = csstab.get("back-border-radius");
      if(getStr!=null && getStr.length()>0){
         return Utils.changeDipToPx(Utils.parseToInt(getStr.replaceAll("dp", ""), defaultRadius));
      }
      return defaultRadius;
   }

   /**
    * select-border-color
    * 
    * @param defColor
    * @param isSupportTransparent
    * @return
    */
   public int getSelectBorderColor(int defColor, boolean isSupportTransparent) {

      String getColor = csstab.get("select-border-color");
      return CSSUtil.parseColor(getColor, defColor, isSupportTransparent);
   }

   /**
    * back-border-color图标色
    * 
    * @param defColor
    * @param isSupportTransparent
    * @return
    */
   public int getBackBorderColor(int defColor, boolean isSupportTransparent) {

      String getColor = csstab.get("back-border-color");
      return CSSUtil.parseColor(getColor, defColor, isSupportTransparent);
   }

   /**
    * back-button-background-color
    * 
    * @param defColor
    * @param isSupportTransparent
    * @return
    */
   public int getBackButtonBackGroundColor(int defColor, boolean isSupportTransparent) {

      String getColor = csstab.get("back-button-background-color");
      return CSSUtil.parseColor(getColor, defColor, isSupportTransparent);
   }

   /**
    * select-background-color
    * 
    * @param defColor
    * @param isSupportTransparent
    * @return
    */
   public int getSelectBackGroundColor(int defColor, boolean isSupportTransparent) {

      String getColor = csstab.get("select-background-color");
      return CSSUtil.parseColor(getColor, defColor, isSupportTransparent);
   }

   /**
    * select-button-background-color
    * 
    * @param defColor
    * @param isSupportTransparent
    * @return
    */
   public int getSelectButtonBackGroundColor(int defColor, boolean isSupportTransparent) {

      String getColor = csstab.get("select-button-background-color");
      return CSSUtil.parseColor(getColor, defColor, isSupportTransparent);
   }

   /**
    * 获取 标题的背景色
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getTitleBackgroundColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("title-background-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取 按钮的背景色
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getButtonBackGroundColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("button-background-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取目录中选中目录的背景色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getButtonBackGroundClickColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("button-background-click-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取title的颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getTitleColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("title-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取背景图片的路径
    * 
    * @param defaultPath
    * @return
    */
   public String getBackgroundImage(String defaultPath) {
      String getStr = csstab.get("background-image");
      // CSSUtil.parseImgUrl extracts the path, and a null or empty result returns defaultPath.
      // getImageViewBackGroundColor passes "" so it learns only whether an image is set.
      String path = CSSUtil.parseImgUrl(getStr);
      if (path != null && path.length() > 0) {
         return path;
      }
      return defaultPath;
   }

   /**
    * 获取标准默认背景图片的路径
    * 
    * @param defaultPath
    * @return
    */
   public String getBackgroundDefaultImage(String defaultPath) {
      String getStr = csstab.get("background-default-image");
      String path = CSSUtil.parseImgUrl(getStr);
      if (path != null && path.length() > 0) {
         return path;
      }
      return defaultPath;
   }

   /**
    * 获取设置中默认背景图片的路径
    * 
    * @param defaultPath
    * @return
    */
   public String getSettingBackgroundImage(String defaultPath) {
      String getStr = csstab.get("setting-background-image");
      String path = CSSUtil.parseImgUrl(getStr);
      if (path != null && path.length() > 0) {
         return path;
      }
      return defaultPath;
   }

   /**
    * 获取pattern默认背景图片的路径
    * 
    * @param defaultPath
    * @return
    */
   public String getPatternBackgroundImage(String defaultPath) {
      String getStr = csstab.get("pattern-background-image");
      String path = CSSUtil.parseImgUrl(getStr);
      if (path != null && path.length() > 0) {
         return path;
      }
      return defaultPath;
   }

   /**
    * 获取序列的背景图片
    * 
    * @return
    */
   public String getBackGroundCurrentImage() {
      // These current, menu, button and title image getters return parseImgUrl's result directly,
      // with no default.
      String getStr = csstab.get("background-current-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取菜单的背景图片路径
    * 
    * @return
    */
   public String getMenuBackGroundImage() {
      String getStr = csstab.get("menu-background-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取点击时菜单的背景图片路径
    */
   public String getMenuBackGroundClickImage() {
      String getStr = csstab.get("menu-background-click-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取序列时菜单的背景图片路径
    */
   public String getMenuBackGroundCurrentImage() {
      String getStr = csstab.get("menu-background-current-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取button背景图片
    * 
    * @return
    */
   public String getButtonBackgroundImage() {
      String getStr = csstab.get("button-background-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取button 点击背景图片
    * 
    * @return
    */
   public String getBackgroundClickImage() {
      String getStr = csstab.get("background-click-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取背景图片路径
    * 
    * @return
    */
   public String getTitleBackgroundImage() {
      String getStr = csstab.get("title-background-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取title遮罩图片
    * 
    * @return
    */
   public String getTitleOverLayImage() {
      String getStr = csstab.get("title-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取文件夹图片
    * @return
    */
   public String getFolderIcon(){
      // File-type icon keys use underscores (folder_icon, txt_icon and so on) rather than hyphens,
      // so styles must spell them that way.
      String getStr = csstab.get("folder_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取txt类型的文件图片
    * @return
    */
   public String getTextIcon(){
      String getStr = csstab.get("txt_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取图片类型的文件图片
    * @return
    */
   public String getPicIcon(){
      String getStr = csstab.get("pic_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取pdf类型的文件图片
    * @return
    */
   public String getPdfIcon(){
      String getStr = csstab.get("pdf_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取xls 类型的文件图片
    * @return
    */
   public String getXlsIcon(){
      String getStr = csstab.get("xls_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取压缩文件图片
    * @return
    */
   public String getZipIcon(){
      String getStr = csstab.get("zip_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取音频文件图片
    * @return
    */
   public String getAudioIcon(){
      String getStr = csstab.get("audio_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取视频文件图片
    * @return
    */
   public String getVideoIcon(){
      String getStr = csstab.get("video_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   /**
    * 获取ppt文件图片
    * @return
    */
   public String getPptIcon(){
      String getStr = csstab.get("ppt_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   public String getOtherIcon(){
      String getStr = csstab.get("other_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取doc文件图片
    * @return
    */
   public String getDocIcon(){
      String getStr = csstab.get("doc_icon");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * button-location的状态
    * 
    * @param location
    * @return 0:靠左 100:靠右
    */
   public int getButtonLocation(int location) {
      String getStr = csstab.get("button-location");
      // left gives 0 and right gives 100, ignoring case, on the same 0/50/100 scale as getAlign.
      // center is not recognised here and returns location.
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equalsIgnoreCase("left"))
            return 0;
         else if (getStr.equalsIgnoreCase("right"))
            return 100;
      }
      return location;
   }

   /**
    * 获取align的三种状态
    * 
    * @param defaultAlign
    * @return 0:靠左 50:居中 100:靠右
    */
   public int getAlign(int defaultAlign) {
      String getStr = null;
      // Reads align, the key setAlign writes when isNewApp is false. getTextAlign reads
      // text-align, the key written when it is true.
      getStr = csstab.get("align");
      return ViewConstants.parseAlignStr(getStr, defaultAlign);
   }
   public int getTextAlign(int defaultAlign) {
      String getStr = null;
      getStr = csstab.get("text-align");
      return ViewConstants.parseTextAlignStr(getStr, defaultAlign);
   }

   /**
    * 设置align的三种状态
    * 
    * @param alignValue
    */
   public void setAlign(int alignValue) {
      // The key depends on the static isNewApp at call time. Values other than 0, 50 and 100 write
      // nothing, leaving any earlier entry in place. Reading back must use the matching getter:
      // getTextAlign after a write with the flag set, getAlign otherwise.
      if (isNewApp) {
         switch (alignValue) {
         case 0:
            csstab.put("text-align", "left");
            break;
         case 50:
            csstab.put("text-align", "center");
            break;
         case 100:
            csstab.put("text-align", "right");
            break;
         }
      } else {
         switch (alignValue) {
         case 0:
            csstab.put("align", "left");
            break;
         case 50:
            csstab.put("align", "center");
            break;
         case 100:
            csstab.put("align", "right");
            break;
         }
      }
   }

   /**
    * 获取vertical-align的三种状态
    * 
    * @param defaultAlign
    * @return 0:上 50:中 100:下
    */
   public int getVerticalAlign(int defaultAlign) {
      // Reads vertical-align; getTextVerticalAlign reads text-valign. setVerticalAlign chooses
      // between these keys the same way setAlign does.
      String getStr = csstab.get("vertical-align");
      return ViewConstants.parseValignStr(getStr, defaultAlign);
   }
   public int getTextVerticalAlign(int defaultAlign) {
      String getStr = null;
      getStr = csstab.get("text-valign");
      return ViewConstants.parseTextValignStr(getStr, defaultAlign);
   }

   /**
    * 设置vertical-align的三种状态
    * 
    * @param valignValue 0:上 50:中 100:下
    */
   public void setVerticalAlign(int valignValue) {
      // 0, 50 and 100 become top, middle and bottom, written under text-valign when isNewApp is
      // set and under vertical-align otherwise. Other values change nothing.
      if (isNewApp) {
         switch (valignValue) {
         case 0:
            csstab.put("text-valign", "top");
            break;
         case 50:
            csstab.put("text-valign", "middle");
            break;
         case 100:
            csstab.put("text-valign", "bottom");
            break;
         }
      } else {
         switch (valignValue) {
         case 0:
            csstab.put("vertical-align", "top");
            break;
         case 50:
            csstab.put("vertical-align", "middle");
            break;
         case 100:
            csstab.put("vertical-align", "bottom");
            break;
         }
      }
   }

   /**
    * 获取下划线状态
    * 
    * @param tagId
    * @return 1-有下划线 0-没有下划线 -1-没设置
    */
   public int getTextDecoration(int tagId) {
      int defaultDec = -1;
      // Returns 1 for underline and 0 for none, ignoring case. An absent value, or another value
      // such as line-through, gives -1.
      String textd = csstab.get("text-decoration");
      if (textd != null && textd.length() > 0) {
         if (textd.equalsIgnoreCase("underline")) {
            return 1;
         } else if (textd.equalsIgnoreCase("none")) {
            return 0;
         }
      }
      return defaultDec;
   }

   /**
    * 获取笔的颜色
    */
   public int getPenColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("pen-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 笔颜色固定
    */
   public boolean getPenColorFix(boolean colorFix) {
      String getStr = csstab.get("pen-color-fix");
      if (getStr != null && getStr.length() > 0) {
         if (getStr.equals("true")) {
            colorFix = true;
         } else {
            colorFix = false;
         }
      }

      return colorFix;
   }
   
   /**
    * 获取窗口类型是窗口还是dialog
    * 
    * @param defaultWinType
    * @return 2:dialog 1:窗口
    */
   public int getWindowType(int defaultWinType) {
      String winType = csstab.get("windowtype");
      // Any non-empty value other than dialog (any case) yields 1, so an unknown word still
      // overrides the default.
      if (winType != null && winType.length() > 0) {
         if (winType.equalsIgnoreCase("dialog")) {
            defaultWinType = 2;
         } else {
            defaultWinType = 1;
         }
      }

      return defaultWinType;
   }

   /**
    * 获取边框颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 滑动切换开关 开启时的颜色
    * 
    * @param defaultCol
    * @param isSupportTransparent
    * @return
    */
   public int getOnBackGroundColor(int defaultCol, boolean isSupportTransparent) {
      String getStr = csstab.get("on-background-color");
      return CSSUtil.parseColor(getStr, defaultCol, isSupportTransparent);
   }

   /**
    * 滑动切换开关 关闭时的颜色
    * 
    * @param defaultCol
    * @param isSupportTransparent
    * @return
    */
   public int getOffBackGroundColor(int defaultCol, boolean isSupportTransparent) {
      String getStr = csstab.get("off-background-color");
      return CSSUtil.parseColor(getStr, defaultCol, isSupportTransparent);
   }

   /**
    * 获取paddingtop
    * 
    * @param defaultValue
    * @return
    */
   public int getPaddingTop(int defaultValue) {
      // Each padding getter parses the whole padding shorthand on every call and picks one side:
      // index 0 top, 1 right, 2 bottom, 3 left. When the key is absent or blank, parseStyle
      // returns false and defaultValue is used.
      String spacingStr = csstab.get("padding");
      int[] pmvalues = null;
      pmvalues = new int[4];
      // The percent base is the global screen width, so "5%" padding means 5% of the screen, not
      // of the view.
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[0];
      }
      return value;
   }

   /**
    * 获取paddingright
    * 
    * @param defaultValue
    * @return
    */
   public int getPaddingRight(int defaultValue) {
      String spacingStr = csstab.get("padding");

      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[1];
      }
      return value;
   }

   /**
    * 获取paddingbottom
    * 
    * @param defaultValue
    * @return
    */
   public int getPaddingBottom(int defaultValue) {
      String spacingStr = csstab.get("padding");

      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[2];
      }
      return value;
   }

   /**
    * 获取paddingleft
    * 
    * @param defaultValue
    * @return
    */
   public int getPaddingLeft(int defaultValue) {
      String spacingStr = csstab.get("padding");

      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[3];
      }
      return value;
   }

   /**
    * 获取margintop
    * 
    * @param sw
    * @param defaultValue
    * @param tagType
    * @return
    */
   public int getMarginTop(int sw, int defaultValue, int tagType) {
      // Margin getters take the percent base sw from the caller rather than from Global, and map
      // sides to indexes as the padding getters do.
      String spacingStr = csstab.get("margin");
      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[0];
      }
      return value;
   }

   /**
    * 获取marginright
    * 
    * @param sw
    * @param defaultValue
    * @param tagType
    * @return
    */
   public int getMarginRight(int sw, int defaultValue, int tagType) {
      String spacingStr = csstab.get("margin");
      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[1];
      }
      return value;
   }

   /**
    * 获取marginbottom
    * 
    * @param sw
    * @param defaultValue
    * @param tagType
    * @return
    */
   public int getMarginBottom(int sw, int defaultValue, int tagType) {
      String spacingStr = csstab.get("margin");

      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[2];
      }
      return value;
   }

   /**
    * 获取marginleft值
    * 
    * @param sw
    * @param defaultValue
    * @param tagType
    * @return
    */
   public int getMarginLeft(int sw, int defaultValue, int tagType) {
      String spacingStr = csstab.get("margin");

      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[3];
      }
      return value;
   }

   /**
    * 获取icon-margintop
    * 
    * @param sw
    * @param defaultValue
    * @return
    */
   public int getIconMarginTop(int sw, int defaultValue) {
      // icon-margin follows the same shorthand rules, with sw as the percent base.
      String spacingStr = csstab.get("icon-margin");
      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[0];
      }
      return value;
   }

   /**
    * 获取icon-marginright
    * 
    * @param sw
    * @param defaultValue
    * @return
    */
   public int getIconMarginRight(int sw, int defaultValue) {
      String spacingStr = csstab.get("icon-margin");
      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[1];
      }
      return value;
   }

   /**
    * 获取icon-marginbottom
    * 
    * @param sw
    * @param defaultValue
    * @return
    */
   public int getIconMarginBottom(int sw, int defaultValue) {
      String spacingStr = csstab.get("icon-margin");

      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[2];
      }
      return value;
   }

   /**
    * 获取icon-marginleft
    * 
    * @param sw
    * @param defaultValue
    * @return
    */
   public int getIconMarginLeft(int sw, int defaultValue) {
      String spacingStr = csstab.get("icon-margin");

      int[] pmvalues = null;
      pmvalues = new int[4];
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[3];
      }
      return value;
   }

   /**
    * 获取行高
    * 
    * @param defaultSize
    * @return
    */
   public int getlineheight(int defaultSize) {
      String getStr = csstab.get("line-height");
      // Parsed with height rules and percent base 0, so a percentage line-height yields 0.
      return parseLength(getStr, 0, defaultSize, false);
   }

   /**
    * 将样式表加入到css属性表中
    * 
    * @param pCssTab
    */
   public void addCSSTab(CSSTable pCssTab) {
      // Entries of pCssTab replace same-named keys here, and keys found only in this table are
      // kept. pCssTab's map is read directly, so a null or disposed pCssTab makes putAll throw.
      csstab.putAll(pCssTab.getCSSTab());
   }

   /**
    * css单元中的样式
    * @return
    */
   public HashMap<String, String> getCSSTab() {
      // Returns the live map, not a copy, so changes made through it affect this table.
      return csstab;
   }

   /**
    * 清除内容
    */
   public void dispose() {
      // Only a non-empty map is cleared and released. Afterwards csstab is null, so any lookup,
      // put or addCSSTab on this table throws NullPointerException. An already empty map is kept
      // as it is.
      if (csstab != null && !csstab.isEmpty()) {
         csstab.clear();
         csstab = null;
      }
   }

   /**
    * 获取预览view的背景图片路径
    * 
    * @return
    */
   public String getPreviewBackgroundImage() {
      String backImg = csstab.get("previewbackground-image");
      // Parses url(...) here instead of using CSSUtil.parseImgUrl. A value without "url(" is
      // returned unchanged and a missing ")" yields "". One matching pair of single or double
      // quotes is stripped, so "url('bg.png')" gives bg.png.
      if (backImg != null && backImg.trim().length() > 0) {
         int start = backImg.indexOf("url(");
         if (start == -1) {
            return backImg;
         }
         start += 4;
         // The text runs from just after "url(" up to the first ")" in the whole string.
         int end = backImg.indexOf(")");
         if (end == -1) {
            return "";
         }
         // Quotes are removed only when both ends carry the same kind of quote; a mixed pair stays
         // in the result.
         if ((backImg.charAt(start) == '\'' && backImg.charAt(end - 1) == '\'')
               || (backImg.charAt(start) == '"' && backImg.charAt(end - 1) == '"')) {
            start++;
            end--;
         }
         backImg = backImg.substring(start, end);
         return backImg;
      }
      return "";
   }

   /**
    * 获取预览view的背景颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getPrieviewBackgroundColor(int defaultColor, boolean isSupportTransparent) {
      String getColor = csstab.get("previewbackground-color");
      return CSSUtil.parseColor(getColor, defaultColor, isSupportTransparent);
   }

   /**
    * 获取透明度
    * 
    * @param defaultAlpha
    * @return
    */
   public float getAlphaValue(float defaultAlpha) {
      String getAlpha = csstab.get("alpha");
      // Read as a float by Utils.parseToFloat with defaultAlpha as fallback.
      return Utils.parseToFloat(getAlpha, defaultAlpha);
   }

   /**
    * 获取边框宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getBorderSize(int defaultSize) {
      String getStr = csstab.get("border-size");
      // Uses percent base 0, so a border size wider than the screen collapses to 0.
      return parseLength(getStr, 0, defaultSize, true);
   }

   /**
    * 快速滚动时，最多显示字母数目
    * 
    * @param num
    * @return
    */
   public int getShowNumber(int num) {
      int number = num;
      String getStr = csstab.get("shownumber");
      // Parsed by Utils.parseToInt with num as fallback and no unit conversion, so the result is a
      // plain count.
      number = Utils.parseToInt(getStr, number);
      return number;
   }

   /**
    * 获取控件左边图标的宽度
    * 
    * @param defaultWidth
    * @param totalWidth
    * @return
    */
   public int getIconWidth(int defaultWidth, int totalWidth) {
      String width_ = csstab.get("iconwidth");
      // This key is iconwidth, with no hyphen, unlike icon-width, which getViewIconWidth reads.
      return parseLength(width_, totalWidth, defaultWidth, true);

   }

   /**
    * 获取控件左边图标的高度
    * 
    * @param defaultWidth
    * @param totalWidth
    * @return
    */
   public int getIconHeight(int defaultWidth, int totalWidth) {

      String height_ = csstab.get("iconheight");
      // Height rules apply here, unlike getViewIconHeight, which parses icon-height with width
      // rules.
      return parseLength(height_, totalWidth, defaultWidth, false);
   }

   /**
    * 获取控件右边图标的宽度
    * 
    * @param defaultWidth
    * @param totalWidth
    * @return
    */
   public int getRiconWidth(int defaultWidth, int totalWidth) {

      String width_ = csstab.get("riconwidth");
      return parseLength(width_, totalWidth, defaultWidth, true);
   }

   /**
    * 获取控件高度
    * 
    * @param totalHeight
    * @param defaultHeight
    * @return
    */
   public int getStyleHeight(int totalHeight, int defaultHeight) {

      String height_ = csstab.get("height");
      // Height rules apply: px is scaled by Utils.getScreenHeightNum, and values above the screen
      // height are replaced by totalHeight.
      return parseLength(height_, totalHeight, defaultHeight, false);
   }

   /**
    * 获取控件右边图片的高度
    * 
    * @param defaultWidth
    * @param totalWidth
    * @return
    */
   public int getRiconHeight(int defaultWidth, int totalWidth) {
      String height_ = csstab.get("riconheight");
      // riconheight also uses height rules, with totalWidth passed as the percent base.
      return parseLength(height_, totalWidth, defaultWidth, false);
   }

   /**
    * 获取右边标签字体颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getRightFontColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("rcolor");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }
   
   /**
    * ricon右边内容文字的颜色
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getRiconContextColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("ricontextcolor");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取右边标签字体大小
    * 
    * @param defaultSize
    * @param isNewApp
    * @return
    */
   public int getRightFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("rfont-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   /**
    * 获取右边标签的竖直方向的位置
    * 
    * @param defaultAlign
    * @return
    */
   public int getRightFontValign(int defaultAlign) {
      String getStr = csstab.get("rcaptionvalign");
      return ViewConstants.parseValignStr(getStr, defaultAlign);
   }

   /**
    * 获取控件中文字标注的大小
    * 
    * @param defaultSize
    * @return
    */
   public int getLabelSize(int defaultSize) {
      String getStr = csstab.get("label-size");
      // The label size uses width rules and percent base 0.
      return parseLength(getStr, 0, defaultSize, true);
   }

   @Override
   public CSSTable clone() {
      // The new table holds the same key/value entries in its own map, so later puts on either
      // table do not affect the other, while pView is shared. Because this calls the constructor,
      // cloning resets the static isNewApp to false for all tables.
      CSSTable cssTable = new CSSTable();
      cssTable.pView = this.pView;
      Iterator<Map.Entry<String, String>> iter = csstab.entrySet().iterator();
      while (iter.hasNext()) {
         Map.Entry<String, String> entry = iter.next();
         String key = entry.getKey();
         final String value = entry.getValue();
         cssTable.csstab.put(key, value);
      }
      return cssTable;
   }

   public void put(String key, String value) {
      // Stores the raw value unchecked. A null value is stored too, unlike setDisplay and
      // setVisibility, and reads back the same as an absent key.
      csstab.put(key, value);
   }

   /**
    * 获取progressbar是否渐变
    * 
    * @param defaultValue
    * @return
    */
   public boolean getGradually(boolean defaultValue) {
      boolean ret = defaultValue;
      String getStr = csstab.get("gradually");
      // Every non-empty value except false (any case) counts as true, which is the opposite
      // leaning of the exact-"true" boolean getters.
      if (getStr != null && getStr.length() > 0) {
         ret = !(getStr.equalsIgnoreCase("false"));
      }
      return ret;
   }

   /**
    * 下拉框开启时的图片
    * 
    * @return
    */
   public String getIconOpen() {
      String path = csstab.get("iconopen");
      return CSSUtil.parseImgUrl(path);
   }

   /**
    * 下拉框关闭时的图片
    * 
    * @return
    */
   public String getIconClose() {
      String path = csstab.get("iconclose");
      return CSSUtil.parseImgUrl(path);
   }

   /**
    * 版本树内容前面的图片
    * 
    * @return
    */
   public String getIconLeaf() {
      String path = csstab.get("iconleaf");
      return CSSUtil.parseImgUrl(path);
   }

   /**
    * 获取表单网格中间距大小
    * 
    * @param defCellPadding_
    * @return
    */
   public int getCellPadding(int defCellPadding_) {
      int ret;
      String value = csstab.get("cell-padding");
      // An absent key converts defCellPadding_ from dp. A present value is cut at the first "dp"
      // unless that is at the start, parsed with fallback 1 rather than the default, and
      // converted, so "8dp" gives Utils.changeDipToPx(8).
      if (value != null) {
         int dpIdx = value.indexOf("dp");
         String s = value;
         if (dpIdx > 0)
            s = value.substring(0, dpIdx);
         ret = Utils.changeDipToPx(Utils.parseToInt(s, 1));
      } else
         ret = Utils.changeDipToPx(defCellPadding_);

      return ret;
   }

   /**
    * 获取提示框图标地址
    * 
    * @return
    */
   public String getIconInfo() {
      // 获取图片的路径
      String getStr = csstab.get("icon-info");
      // The info, alarm, error and ask icons go through the same parseImgUrl path, without a
      // default.
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取提示框图标地址
    * 
    * @return
    */
   public String getIconAlarm() {
      // 获取图片的路径
      String getStr = csstab.get("icon-alarm");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取提示框图标地址
    * 
    * @return
    */
   public String getIconError() {
      // 获取图片的路径
      String getStr = csstab.get("icon-error");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取提示框图标地址
    * 
    * @return
    */
   public String getIconAsk() {
      // 获取图片的路径
      String getStr = csstab.get("icon-ask");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取左边框颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderLeftColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-left-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取左边框宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getBorderLeftSize(int defaultSize) {
      // Left, right and bottom border sizes use width rules with percent base 0.
      return parseLength(csstab.get("border-left-size"), 0, defaultSize, true);
   }

   /**
    * 获取右边框颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderRightColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-right-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取右边框宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getBorderRightSize(int defaultSize) {
      return parseLength(csstab.get("border-right-size"), 0, defaultSize, true);
   }

   /**
    * 获取上边框颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderTopColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-top-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取上边框宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getBorderTopSize(int defaultSize) {
      String getStr = csstab.get("border-top-size");
      // The top border size uses height rules, while the left, right and bottom sizes use width
      // rules, so each is scaled and clamped on its own axis.
      return parseLength(getStr, 0, defaultSize, false);
   }

   /**
    * 获取下边框颜色
    * 
    * @param defaultColor
    * @param isSupportTransparent
    * @return
    */
   public int getBorderBottomColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("border-bottom-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }

   /**
    * 获取下边框宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getBorderBottomSize(int defaultSize) {
      return parseLength(csstab.get("border-bottom-size"), 0, defaultSize, true);
   }

   /**
    * 获取笔的大小
    * 
    * @param defaultSize
    * @return
    */
   public int getPenSize(int defaultSize) {
      String getStr = csstab.get("pen-size");
      return parseLength(getStr, 0, defaultSize, false);
   }

   /**
    * 解析 margin padding 样式
    * 
    * @param style
    * @param screenWidth
    * @param result
    * @return
    */
   private static boolean parseStyle(String style, int screenWidth, int[] result) {
      // For a null array or a null or blank style this returns false and leaves result untouched.
      // Otherwise it returns true, even when tokens fail to parse.
      if (result == null || style == null || style.trim().length() == 0) {
         return false;
      }
      // The style is lower-cased, trimmed and split on spaces by Utils.splitStr. Each token goes
      // through parseLength with width rules, percent base screenWidth and fallback 0, so top and
      // bottom are scaled as widths too.
      ArrayList<String> arr = Utils.splitStr(style.toLowerCase().trim(), ' ');
      int size = arr.size();
      for (int i = 0; i < size; i++) {
         String text = arr.get(i);
         int value = parseLength(text, screenWidth, 0, true);
         // Token positions follow a CSS-like shorthand. The first token fills all four sides, the
         // second overwrites right and left, the third sets bottom and the fourth left. "10 20 30"
         // gives top 10, right 20, bottom 30 and left 20 before scaling, and tokens past the
         // fourth are ignored.
         switch (i) {
         case 0:
            // A lone percentage applies only horizontally: "5%" sets right and left to 5% of
            // screenWidth and top and bottom to 0. With more tokens, a leading percentage fills
            // all four sides as usual.
            if (text.contains("%") && size == 1) {
               result[3] = result[1] = value;
               result[0] = 0;
               result[2] = 0;
               break;
            }
            result[0] = result[1] = result[2] = result[3] = value;
            break;
         case 1:
            result[1] = value;
            result[3] = value;
            break;
         case 2:
            result[2] = value;
            break;
         case 3:
            result[3] = value;
            break;
         }
      }
      return true;
   }

   /**
    * 获取透明度值
    * 
    * @param defaultOpa
    * @return
    */
   public int getOpacity(int defaultOpa) {
      String getStr = csstab.get("opacity");
      // An integer opacity with defaultOpa as fallback, separate from the float getters for
      // background-opacity and alpha.
      return Utils.parseToInt(getStr, defaultOpa);
   }

   /**
    * 获取表单一行中间间隔
    * 
    * @param len
    * @return
    */
   public int getColspacing(double len) {
      // Both spacing getters go through getLength, so each returns -1 when unset.
      return getLength(len, "colspacing");
   }

   /**
    * 获取表单一竖列中间间隔
    * 
    * @param len
    * @return
    */
   public int getRowspacing(double len) {
      return getLength(len, "rowspacing");
   }

   /**
    * 获取值对应的间隔值
    * 
    * @param sw
    * @param key
    * @return
    */
   public int getLength(double sw, String key) {
      // -1 marks an absent or empty key. Otherwise height rules apply, with sw truncated to int as
      // the percent base and 0 as fallback.
      double ivalue = -1;
      String widthStr = csstab.get(key);
      if (widthStr != null && widthStr.length() > 0) {
         ivalue = parseLength(widthStr, (int) sw, 0, false);
      }

      return (int) ivalue;
   }

   /**
    * 获取标签点击的颜色
    * 
    * @param defCol
    * @return
    */
   public int getClickColor(int defCol) {
      // The click, current, cell and tab colours below fix transparency support to true.
      return CSSUtil.parseColor(csstab.get("click-color"), defCol, true);
   }

   /**
    * 获取序列的颜色
    * 
    * @param defCol
    * @return
    */
   public int getCurrentColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("current-color"), defCol, true);
   }

   /**
    * 获取遮罩的图片路径
    * 
    * @return
    */
   public String getIconBottomOverLay() {
      String getStr = csstab.get("icon-bottom-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取遮罩的图片路径
    * 
    * @return
    */
   public String getIconTopOverLay() {
      String getStr = csstab.get("icon-top-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取点击的图片路径
    * 
    * @return
    */
   public String getIconTopClickOverLay() {
      String getStr = csstab.get("icon-top-click-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取单元格背景图片路径
    * 
    * @return
    */
   public String getCellBackGroundImage() {
      String getStr = csstab.get("cell-background-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取单元格点击时背景图片路径
    * 
    * @return
    */
   public String getCellBackGroundClickImage() {
      String getStr = csstab.get("cell-background-click-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取序列时单元格背景图片路径
    * 
    * @return
    */
   public String getCellBackGroundCurrentImage() {
      String getStr = csstab.get("cell-background-current-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取单元格背景色
    * 
    * @return 背景色
    */
   public int getCellBackGroundColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("cell-background-color"), defCol,
            true);
   }

   /**
    * 获取单元格背景色
    * 
    * @return 背景色
    */
   public int getCellBackGroundClickColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("cell-background-click-color"),
            defCol, true);
   }

   /**
    * 获取单元格背景色
    * 
    * @return 背景色
    */
   public int getCellBackGroundCurrentColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("cell-background-current-color"),
            defCol, true);
   }

   /**
    * 获取单元格背景色圆角
    * 
    * @param defaultRadius
    * @return
    */
   public int getCellBackGroundRadius(int defaultRadius) {
      String getStr = csstab.get("cell-background-radius");
      if(getStr!=null && getStr.length()>0){
         // The same dp rule as getBorderRadius, applied to cell-background-radius.
         return Utils.changeDipToPx(Utils.parseToInt(getStr.replaceAll("dp", ""), defaultRadius));
      }
      return defaultRadius;
   }

   /**
    * 获取底色透明度值
    * 
    * @return
    */
   public double getCellBackGroundOpacity(double defOp){
      double op = defOp;
      String keys = "cell-background-opacity";
      String value = csstab.get(keys);
      if(value!=null && value.length()>0){
         try {
            // Parsed directly with Double.parseDouble. A malformed value throws
            // NumberFormatException, which is caught, so defOp is returned.
            op = Double.parseDouble(value);
         } catch (NumberFormatException e) {
         }
      }
      return op;
   }
   
   /**
    * 获取标签背景色
    * 
    * @return 背景色
    */
   public int getTabBackGroundColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("tab-background-color"), defCol,
            true);
   }

   /**
    * 获取标签点击时背景色
    * 
    * @return 背景色
    */
   public int getTabBackGroundClickColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("tab-background-click-color"),
            defCol, true);
   }

   /**
    * 获取序列时标签背景色
    * 
    * @return 背景色
    */
   public int getTabBackGroundCurrentColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("tab-background-current-color"),
            defCol, true);
   }

   /**
    * 获取序列时边框色
    * 
    * @param defCol
    * @return
    */
   public int getBorderCurrentColor(int defCol) {
      return CSSUtil.parseColor(csstab.get("border-current-color"), defCol,
            true);
   }

   /**
    * 获取序列时标签图片透明度
    * 
    * @param defOpacity
    * @return
    */
   public double getMarkCurrentOpacity(double defOpacity) {
      double ret = defOpacity;
      String getStr = csstab.get("mark-current-opacity");
      // Utils.parseToDouble receives defOpacity as its fallback, and its result replaces the
      // initial value.
      ret = Utils.parseToDouble(getStr, defOpacity);
      return ret;
   }

   /**
    * 获取标签图片透明度
    * 
    * @param defOpacity
    * @return
    */
   public double getMarkOpacity(double defOpacity) {
      double ret = defOpacity;
      String getStr = csstab.get("mark-opacity");
      ret = Utils.parseToDouble(getStr, defOpacity);
      return ret;
   }

   /**
    * 获取标签图片大小
    * 
    * @param defaultSize
    * @return
    */
   public int getMarkSize(int defaultSize) {
      String getStr = csstab.get("mark-size");
      // The mark size uses height rules and percent base 0.
      return parseLength(getStr, 0, defaultSize, false);
   }

   /**
    * 获取序列时标签图片颜色
    * 
    * @param defColor
    * @return
    */
   public int getMarkCurrentColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("mark-current-color"), defColor,
            true);
   }

   /**
    * 获取标签图片颜色
    * 
    * @param defColor
    * @return
    */
   public int getMarkColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("mark-color"), defColor, true);
   }

   /**
    * 提示框背景色
    * 
    * @param defColor
    * @return
    */
   public int getCircletipBackgroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("circletip-background-color"),
            defColor, true);
   }

   /**
    * 提示框字体颜色
    * 
    * @param defColor
    * @return
    */
   public int getCircletipColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("circletip-color"), defColor, true);
   }

   /**
    * 获取表单网格显示方式
    * 
    * @return
    */
   public String getShowType() {
      // showtype, layout, tabtype and col are returned as raw strings, null when absent, so
      // callers handle null and any conversion.
      return csstab.get("showtype");
   }

   public String getLayoutType() {
      return csstab.get("layout");
   }

   /**
    * 图表类型
    * 
    * @return
    */
   public String getTabtype() {
      return csstab.get("tabtype");
   }

   /**
    * 获取css里设置的列数
    * 
    * @return
    */
   public String getCol() {
      return csstab.get("col");
   }

   /**
    * 获取提示框的背景图片
    * 
    * @return
    */
   public String getTipBackGroundImage() {
      // 获取图片的路径
      String getStr = csstab.get("tip-background-image");
      String path = CSSUtil.parseImgUrl(getStr);
      // A null or empty URL becomes "", so callers always get a non-null string here.
      if (path != null && path.length() > 0) {
         return path;
      }
      return "";
   }

   /**
    * 获取提示框背景色
    * 
    * @param defCol
    * @return
    */
   public int getTipBackGroundColor(int defCol, boolean isSupportTransparent) {
      String getColor = csstab.get("tip-background-color");
      return CSSUtil.parseColor(getColor, defCol, isSupportTransparent);
   }

   /**
    * 获取提示框边框色
    * 
    * @param defCol
    * @return
    */
   public int getTipBorderColor(int defCol, boolean isSupportTransparent) {
      String getColor = csstab.get("tip-border-color");
      return CSSUtil.parseColor(getColor, defCol, isSupportTransparent);
   }

   /**
    * 获取提示框字体色
    * 
    * @param defCol
    * @return
    */
   public int getTipColor(int defCol, boolean isSupportTransparent) {
      String getColor = csstab.get("tip-color");
      return CSSUtil.parseColor(getColor, defCol, isSupportTransparent);

   }

   /**
    * 获取提示框边框宽度
    * 
    * @param defaultBorderSize
    * @return
    */
   public int getTipBorderSize(int defaultBorderSize) {
      return parseLength(csstab.get("tip-border-size"), 0, defaultBorderSize,
            true);
   }

   /**
    * 获取提示框遮罩图片
    * 
    * @return
    */
   public String getTipOverLay() {
      String getStr = csstab.get("tip-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取提示框边框圆角
    * 
    * @param defaultRadius
    * @return
    */
   public int getTipBorderRadius(int defaultRadius) {
      String getStr = csstab.get("tip-border-radius");
      int ret;
      // Unlike getBorderRadius, the default is also converted from dp when the key is absent, so
      // both paths return pixels.
      if (getStr != null && getStr.length() > 0)
         ret = Utils.changeDipToPx(Utils.parseToInt(getStr
               .replaceAll("dp", ""), defaultRadius));
      else
         ret = Utils.changeDipToPx(defaultRadius);

      return ret;
   }

   /**
    * 获取提示框的宽度
    * 
    * @param sw
    * @return
    */
   public double getTipWidth(double sw) {
      // An absent key returns sw itself, not 0. A present value uses height rules with sw as the
      // percent base and 0 as fallback. getTipHeight, getTipTop and getTipRight behave the same
      // way.
      double ivalue = sw;
      String widthStr = csstab.get("tip-width");
      if (widthStr != null && widthStr.length() > 0) {
         ivalue = parseLength(widthStr, (int) sw, 0, false);
      }
      return ivalue;
   }

   /**
    * 获取提示框的Padding Top
    * 
    * @param defaultValue
    * @return
    */
   public int getTipPaddingTop(int defaultValue) {
      // tip-padding uses the same shorthand rules and global screen-width percent base as padding.
      String spacingStr = csstab.get("tip-padding");
      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[0];
      }
      return value;
   }

   /**
    * 获取提示框的Padding Right
    * 
    * @param defaultValue
    * @return
    */
   public int getTipPaddingRight(int defaultValue) {
      String spacingStr = csstab.get("tip-padding");
      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[1];
      }
      return value;
   }

   /**
    * 获取提示框的Padding Bottom
    * 
    * @param defaultValue
    * @return
    */
   public int getTipPaddingBottom(int defaultValue) {
      String spacingStr = csstab.get("tip-padding");
      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[2];
      }
      return value;
   }

   /**
    * 获取提示框的Padding Left
    * 
    * @param defaultValue
    * @return
    */
   public int getTipPaddingLeft(int defaultValue) {
      String spacingStr = csstab.get("tip-padding");
      int[] pmvalues = null;
      pmvalues = new int[4];
      int sw = Global.getGlobal().getScreenWidth();
      boolean isOK = parseStyle(spacingStr, sw, pmvalues);
      int value = defaultValue;
      if (isOK) {
         value = pmvalues[3];
      }
      return value;
   }

   /**
    * 获取提示框文本字体大小
    * 
    * @param defFontsize
    * @param isNewApp
    * @return
    */
   public int getTipFontSize(int defFontsize, boolean isNewApp) {
      String getStr = csstab.get("tip-font-size");
      // CSSUtil.getFontSize converts the tip font size with the caller's isNewApp.
      return CSSUtil.getFontSize(getStr, defFontsize, isNewApp);
   }

   /**
    * 获取提示框内容字体是否为粗体
    * 
    * @return
    */
   public String getTipFontWeight() {
      // Returns the raw value, null when absent; weight words are not mapped to 16 or 8 as in
      // getFontWeight.
      return csstab.get("tip-font-weight");
   }

   /**
    * 获取标题栏icon
    * 
    * @return
    */
   public String getTitleIcon() {
      String getStr = csstab.get("title-icon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取caption标题
    * 
    * @return
    */
   public String getTitleCaption() {
      // Returns plain caption text from the style, not an image path.
      return csstab.get("title-caption");
   }

   /**
    * 获取title栏的iconclick图片
    * 
    * @return
    */
   public String getTitleClickIcon() {
      String getStr = csstab.get("title-clickicon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取titl字体
    * 
    * @return
    */
   public String getTitle() {
      return csstab.get("title-title");
   }

   /**
    * 获取标题栏的收起图标
    * 
    * @return
    */
   public String getTitleCollapseIcon() {
      String getStr = csstab.get("title-collapseicon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取标题栏展开图标
    * 
    * @return
    */
   public String getTitleExpandIcon() {
      String getStr = csstab.get("title-expandicon");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取标签背景图片路径
    * 
    * @return
    */
   public String getTabBackGroundImage() {
      String getStr = csstab.get("tab-background-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 获取序列时标签背景图片路径
    * 
    * @return
    */
   public String getTabBackGroundCurrentImage() {
      String getStr = csstab.get("tab-background-current-image");
      return CSSUtil.parseImgUrl(getStr);
   }

   public int getlineColor(int defaultColor) {
      // The line, polygon and checkbox colours below also fix transparency support to true.
      return CSSUtil
            .parseColor(csstab.get("line-color"), defaultColor, true);
   }

   /**
    * 多边形背景颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getpolygonBglineColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("polygon-background-color"),
            defaultColor, true);
   }

   /**
    * 多边形边线颜色
    * 
    * @param defaultColor
    * @return
    */
   public int getpolygonlineColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("polygon-line-color"), defaultColor,
            true);
   }

   /**
    * 获取对应的透明度值
    * 
    * @param def
    * @return
    */
   public float getpolygonLineBackgroundColorOpacity(float def) {
      String opacity = csstab.get("polygon-line-opacity");
      return Utils.parseToFloat(opacity, def);
   }

   /**
    * 获取对应的透明度值
    * 
    * @param def
    * @return
    */
   public float getpolygonBackgroundColorOpacity(float def) {
      String opacity = csstab.get("polygon-background-opacity");
      return Utils.parseToFloat(opacity, def);
   }

   /**
    * 多边形边线宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getpolygonlineWidth(int defaultSize) {
      String getStr = csstab.get("polygon-line-size");
      // The polygon line width uses height rules and percent base 0, as does getlineWidth.
      return parseLength(getStr, 0, defaultSize, false);
   }

   public int getlineErrorColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("line-error-color"), defaultColor,
            true);
   }

   /**
    * 获取线的宽度
    * 
    * @param defaultSize
    * @return
    */
   public int getlineWidth(int defaultSize) {
      String getStr = csstab.get("line-size");
      return parseLength(getStr, 0, defaultSize, false);
   }

   /**
    * 获取复选框框的背景色
    * 
    * @param defColor
    * @return
    */
   public int getCheckBoxBackGroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("checkbox-background-color"),
            defColor, true);
   }

   /**
    * 获取复选框框的边框色
    * 
    * @param defColor
    * @return
    */
   public int getCheckBoxBorderColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("checkbox-border-color"), defColor,
            true);
   }

   /**
    * 获取复选框边框宽度
    * 
    * @param defSize
    * @return
    */
   public int getCheckBoxBorderSize(int defSize) {
      // The checkbox border size uses width rules and percent base 0.
      return parseLength(csstab.get("checkbox-border-size"), 0, defSize, true);
   }

   /**
    * 获取复选框对勾的图片
    * 
    * @return
    */
   public String getCheckBoxOverlay() {
      String getStr = csstab.get("checkbox-overlay");
      return CSSUtil.parseImgUrl(getStr);
   }

   /**
    * 滑动最小值背景色
    * 
    * @param defColor
    * @return
    */
   public int getMinBackGroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("min-background-color"), defColor,
            true);
   }

   /**
    * 滑动最大值背景色
    * 
    * @param defColor
    * @return
    */
   public int getMaxBackGroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("max-background-color"), defColor,
            true);
   }

   /**
    * 获取提示框的左图标属性
    * 
    * @return
    */
   public String getLeftPromptIcon() {
      String getStr = csstab.get("left-prompt-icon");
      return CSSUtil.parseImgUrl(getStr);

   }

   /**
    * 获取提示框的右图标属性
    * 
    * @return
    */
   public String getRightPromptIcon() {
      String getStr = csstab.get("right-prompt-icon");
      return CSSUtil.parseImgUrl(getStr);
   }

   public int getsectionBgColor(int defColor) {
      // The section, index, footer, header and text colours here pass false for transparency
      // support, except gettextBorderColor and getTipBgColor, which pass true.
      return CSSUtil.parseColor(csstab.get("section-background-color"),
            defColor, false);
   }

   public int getsectionFontColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("section-color"), defColor,
            false);
   }

   public int getIndexFontColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("index-color"), defColor,
            false);
   }

   public int getFooterFontColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("footer-color"), defColor,
            false);
   }

   public int getHeadBackgroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("header-background-color"), defColor, false);
   }

   public int gettextColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("text-color"), defColor,
            false);
   }
   
   public int gettextPromptColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("text-prompt-color"), defColor,
            false);
   }

   public int gettextBackgroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("text-background-color"),
            defColor, false);
   }

   public int gettextBorderColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("text-border-color"), defColor,
            true);
   }

   public int getCancelTextColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("cancel-text-color"), defColor,
            false);
   }

   public int getTextBorderSize(int defaultSize) {
      return parseLength(csstab.get("text-border-size"), 0, defaultSize, true);
   }

   public int getTipFontColor(int defColor) {
      // Same key as getTipColor, but with transparency support fixed to false.
      return CSSUtil.parseColor(csstab.get("tip-color"), defColor,
            false);
   }

   public int getTipBgColor(int defColor) {
      // Same key as getTipBackGroundColor, with transparency support fixed to true.
      return CSSUtil.parseColor(csstab.get("tip-background-color"), defColor,
            true);
   }
   
   public int getSectionFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("section-font-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }
   
   

   public int getFooterFontSize(int defaultSize, boolean isNewApp) {
      String getStr = csstab.get("footer-font-size");
      return CSSUtil.getFontSize(getStr, defaultSize, isNewApp);
   }

   public int getDescriptionFontSize(int fontSize, boolean isNewApp) {
      String getStr = csstab.get("description-font-size");
      return CSSUtil.getFontSize(getStr, fontSize, isNewApp);
   }

   public int getDescriptionColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("description-color"), defColor,
            true);
   }

   public int getDescriptionBackGroundColor(int defColor) {
      return CSSUtil.parseColor(csstab.get("description-background-color"),
            defColor, true);
   }

   public float getDescriptionBackGroundOpacity(float defOp) {
      // Read as a float by Utils.parseToFloat with defOp as fallback.
      String opacity = csstab.get("description-background-opacity");
      return Utils.parseToFloat(opacity, defOp);
   }

   /**
    * 获取提示框的高度
    * 
    * @param sw
    * @return
    */
   public double getTipHeight(double sw) {
      double ivalue = sw;
      String heightStr = csstab.get("tip-height");
      if (heightStr != null && heightStr.length() > 0) {
         ivalue = parseLength(heightStr, (int) sw, 0, false);
      }
      return ivalue;
   }

   /**
    * 
    * @param sw
    * @return
    */
   public double getTipTop(double sw) {
      double ivalue = sw;
      String widthStr = csstab.get("tip-top");
      if (widthStr != null && widthStr.length() > 0) {
         ivalue = parseLength(widthStr, (int) sw, 0, false);
      }
      return ivalue;
   }

   public double getTipRight(double sw) {
      double ivalue = sw;
      String widthStr = csstab.get("tip-right");
      if (widthStr != null && widthStr.length() > 0) {
         ivalue = parseLength(widthStr, (int) sw, 0, false);
      }
      return ivalue;
   }

   public int getProgressbarColor(int defaultColor, boolean isSupportTransparent) {
      String getStr = csstab.get("progress-color");
      return CSSUtil.parseColor(getStr, defaultColor, isSupportTransparent);
   }
   
   /**
    * 中央菜单图标路径
    * @return
    */
   public String getMiddleMenuImage(){
      String getStr = csstab.get("middle-menu-image");
      return CSSUtil.parseImgUrl(getStr);
   }
   
   /**
    * 获取软键盘提示文字
    * @return
    */
   public String getKeyboardText(){
      // Returns the soft keyboard text as stored, null when absent.
      return csstab.get("keyboardtext");
   }

   /**
    * 中央菜单背景色
    * @param defaultColor
    * @return
    */
   public int getMiddleMenuBackgroundColor(int defaultColor){
      return CSSUtil.parseColor(csstab.get("middle-menu-background-color"),
            defaultColor, true);
   }
   
   /**
    * 菜单字体颜色
    * @param defaultColor
    * @return
    */
   public int geteMenuFontColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("menu-color"),
            defaultColor, true);
   }
   
   /**
    * 菜单字体点击颜色
    * @param defaultColor
    * @return
    */
   public int getMenuFontClickColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("menu-click-color"),
            defaultColor, true);
   }
   
   /**
    * 菜单字体序列时颜色
    * @param defaultColor
    * @return
    */
   public int getMenuFontCurrentColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("menu-current-color"),
            defaultColor, true);
   }
   
   /**
    * 弹出窗背景色
    * @param defaultColor
    * @return
    */
   public int getPopBackGroundColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("pop-background-color"),
            defaultColor, true);
   }
   
   /**
    * 弹出窗菜单背景色
    * @param defaultColor
    * @return
    */
   public int getPopMenuBackGroundColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("pop-menu-background-color"),
            defaultColor, true);
   }
   
   /**
    * 二级菜单字体颜色
    * @param defaultColor
    * @return
    */
   public int getSubmenuColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("submenu-color"),
            defaultColor, true);
   }
   
   /**
    * 二级菜单字体点击颜色
    * @param defaultColor
    * @return
    */
   public int getSubmenuClickColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("submenu-click-color"),
            defaultColor, true);
   }
   
   /**
    * 二级菜单标记颜色
    * @param defaultColor
    * @return
    */
   public int getSubmenuMarkColor(int defaultColor) {
      
      return CSSUtil.parseColor(csstab.get("submenu-mark-color"),
            defaultColor, true);
   }
   
   public int getSubmenuMarkCurrentColor(int defaultColor) {
      return CSSUtil.parseColor(csstab.get("submenu-mark-current-color"),
            defaultColor, true);
   }
   
   public float getPopOpacity(float defOp) {
      String opacity = csstab.get("pop-opacity");
      return Utils.parseToFloat(opacity, defOp);
   }
   
   public int getSubmenuFontsize(int size){
      String getStr = csstab.get("submenu-font-size");
      // Uses the static isNewApp rather than a parameter, so the result depends on the last
      // setNewApp call or construction; getMenuFontSize does the same.
      return CSSUtil.getFontSize(getStr, size, isNewApp);
   }
   
   public int getSubmenuCol(int defCol) {
      int col = defCol;
      String getStr = csstab.get("submenu-col");
      // Only null is checked here; an empty string goes to Utils.parseToInt with defCol as
      // fallback.
      if (getStr != null) {
         col = Utils.parseToInt(getStr, defCol);
      }
      return col;
   }
   
   public float getSubmenuMarkOpacity(float defOp) {
      String opacity = csstab.get("submenu-mark-opacity");
      return Utils.parseToFloat(opacity, defOp);
   }
   
   public float getSubmenuCurrentMarkOpacity(float defOp) {
      String opacity = csstab.get("submenu-mark-current-opacity");
      return Utils.parseToFloat(opacity, defOp);
   }
   
   public int getMenuFontSize(int size){
      String getStr = csstab.get("menu-font-size");
      return CSSUtil.getFontSize(getStr, size, isNewApp);
   }
   
   /**
    * 获取scaletype的类型
    * @param defaultType
    * @return
    */
   public String getScaleType(String defaultType) {
      String scaleType = csstab.get("scaletype");
      // Only a missing key falls back to defaultType, and an empty string is returned as is. The
      // value is not checked against known scale types, unlike getImageScaleType.
      if(scaleType == null){
         scaleType = defaultType;
      }
      return scaleType;
   }
   
     public String getCdfBykey(String tag){
        // Returns "" instead of null for an absent key; the value is raw, not URL-parsed.
        String getStr = csstab.get(tag);
        if(getStr==null){
           getStr="";
        }
        return getStr;
     }
     
     public String getPlayImage(String defaultType){
         String getStr = csstab.get("play-image");
         // The default is substituted before parsing, so it also goes through CSSUtil.parseImgUrl,
         // while an empty stored value is parsed as it is. The pause, download and finished images
         // follow the same pattern.
         if(getStr==null){
            getStr=defaultType;
         }
         return CSSUtil.parseImgUrl(getStr);
      }
   
   public String getPauseImage(String defaultType){
       String getStr = csstab.get("pause-image");
       if(getStr==null){
          getStr=defaultType;
       }
       return CSSUtil.parseImgUrl(getStr);
    }
   
   public String getDownLoadImage(String defaultType){
       String getStr = csstab.get("download-image");
       if(getStr==null){
          getStr=defaultType;
       }
       return CSSUtil.parseImgUrl(getStr);
    }
   
   public String getFinishedImage(String defaultType){
       String getStr = csstab.get("finished-image");
       if(getStr==null){
          getStr=defaultType;
       }
       return CSSUtil.parseImgUrl(getStr);
   }
   
   public int getLIconDistanse(int defaultValue){
      // Uses percent base -1, so a percentage yields zero or a negative distance ("200%" gives
      // -2), and a value wider than the screen returns -1.
      return parseLength(csstab.get("licon-distance"), -1, defaultValue, true);
   }
   
   public int getRIconDistanse(int defaultValue){
      return parseLength(csstab.get("ricon-distance"), -1, defaultValue, true);
   }
}
