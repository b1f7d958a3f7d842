/*
 * Maps a parsed Element to the View subclass that renders it, choosing mainly by the element's
 * numeric tag id. For a few tags it also checks attribute 204, a type string, or attribute 253,
 * the image source, to pick between related views. Several ids share one view class. Some cases
 * fall through into the next case, so a subtype that is not recognised gets that neighbouring
 * case's view. Ids with no case, input types that match nothing, and map tags whose support flag
 * in GmapApiMan is off all return null.
 */
package com.welmerex.gaea.client.html;

import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.AppListItemView;
import com.welmerex.gaea.client.html.view.ArtFontView;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.BRView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.BaseURLView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.ColumnChartView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.CurveChartView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.DialogSetView;
import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.EDivView;
import com.welmerex.gaea.client.html.view.EFontView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FileBrowserSelectView;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.FixView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.GpsView;
import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.HRuleView;
import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.HiddenView;
import com.welmerex.gaea.client.html.view.HlayoutView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.JiuGongView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.MapAreaView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenuItemView;
import com.welmerex.gaea.client.html.view.MenuView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.MetaView;
import com.welmerex.gaea.client.html.view.MyHandSignView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.OptionView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadImageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.PieChartView;
import com.welmerex.gaea.client.html.view.PopPageCancelView;
import com.welmerex.gaea.client.html.view.PopPageTitleBarView;
import com.welmerex.gaea.client.html.view.PreView;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.PreviewWebTitleView;
import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.html.view.PushView;
import com.welmerex.gaea.client.html.view.RadioButtonView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.SliderView;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.TabWidgetView;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.TitleView;
import com.welmerex.gaea.client.html.view.ToggleSetView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.VlayoutView;
import com.welmerex.gaea.client.html.view.imgpreview.PhotoPreview;
import com.welmerex.gaea.client.html.view.indexbar.IndexbarView;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.html.view.tabbarmenu.TabbarmenuView;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.shortvideo.VideoPlayNewView;

import java.util.HashMap;

public class ViewFactory {
    /**
     * Reads the tag id once and switches on it, handing the same element to the chosen view's
     * constructor. Only the input branch, which writes a default type into attribute 204, and tag
     * 167, which builds an extra element, do anything to element state here.
     */
    public static View create(Element elem){
        // Stays null when no case matches, for example for tags 17, 19 or 34, which have no case.
        // It also stays null when a matched case picks no view.
        View result = null;
        int tagid = elem.getTagId();
        
        switch(tagid){
        // Tags 1, 2, 14, 15 and 24 all produce a plain BlockView; the switch does not tell them
        // apart.
        case 1:                   
            result = new BlockView(elem);
            break;
        case 2:
            result = new BlockView(elem);
            break;
        case 3:            
            result = new BodyView(elem);
            break;          
        case 4:
            // Tags 4 and 21 both give DivView, just as tags 7 and 12 both give TdView.
            result = new DivView(elem);
            break;
        case 5:
            result = new HDivView(elem);
            break;
        case 6:
            result = new PushView(elem);
            break;
        case 7:
            result = new TdView(elem);
            break;            
        case 8:
            result = new TableView(elem);
            break;                    
        case 9:
            result = new VlayoutView(elem);
            break;
        case 10:
            result = new HlayoutView(elem);
            break;            
        case 11:
            result = new TrView(elem);
            break;
        case 12:
            result = new TdView(elem);
            break;            
        case 13:
            result = new FormView(elem);
            break;
        case 14:
            result = new BlockView(elem);
            break;            
        case 15:
            result = new BlockView(elem);
            break;
        case 16:
            result = new MenubarView(elem);
            break;
        case 18:
            result = new ScrollContainerView(elem);
            break;
        case 20:
            result = new TabWidgetView(elem);
            break;
        case 21:
            result = new DivView(elem);
            break;            
        case 22:
            // Tags 22 and 23 share ScrollView; nothing else on the element is consulted.
            result = new ScrollView(elem);
            break;
        case 23:
            result = new ScrollView(elem);
            break;
            
        case 24:
            result = new BlockView(elem);
            break;

        case 25:
            result = new SlidingcontainerView(elem);
            break;
        case 26:
            result = new SlidingItemView(elem);
            break;
        case 27:
            result = new PhotoUpLoadView(elem);
            break;
            
        case 28:
            // FixsetView (28) and FixView (29), like DialogSetView (30) and DialogView (31), are
            // built independently; nothing here links a set view to its item views.
            result = new FixsetView(elem);
            break;
        case 29:
            result = new FixView(elem);
            break;
        case 30:
            result = new DialogSetView(elem);
            break;
        case 31:
            result = new DialogView(elem);
            break;
        case 32:
        	result = new PageView(elem);
            break;
            
        case 33:
            result = new EDivView(elem);
            break;
        case 35:
            result = new TaskBarView(elem);
            break;
        case 37:
        case 44:
        case 45:
            // Tags 37, 44 and 45 are stacked labels, so all three build the same LabelView.
            result = new LabelView(elem);
            break;
        case 93:
            // For tag 93, attribute 204 names the chart kind and is compared ignoring case. Any
            // non-null value other than the two checked, for example "bar", gives a pie chart.
            String gtype = (String) elem.attributes_.getAttribute(204);
            if (gtype != null) {
 	            if (gtype.equalsIgnoreCase("columnchart")) { // 柱状图
	                result = new ColumnChartView(elem);
	            }  else if (gtype.equalsIgnoreCase("curvechart")) { // 曲线图
	                result = new CurveChartView(elem);
 	            } else { //饼状图
	                result = new PieChartView(elem);
             	}
                // This break sits inside the non-null test, so only charts that carry a type stop
                // here.
                break;
            }
            // a chart without a type falls through and is built as an input
        case 51:
            // Reached both for tag 51 and for a tag-93 chart with no type. Such a chart takes the
            // default "text" and becomes a text input.
            String type = (String) elem.attributes_.getAttribute(204);
            if (type == null) {
                type = "text";
                // Writes the default back into the element, so the view built below also finds
                // "text" in attribute 204.
                elem.attributes_.setAttribute(204, type);
            }                   
            // Lower-casing and trimming apply only to this local copy. For example, " Password "
            // matches "password" here while the element keeps its original spelling.
            type = type.toLowerCase().trim();
            if (type.equals("text") || type.equals("password")) {
                result = new InputTextView(elem);
            }
            else if(type.equals("safetext")){
            	// "safetext" reuses the plain text input and switches on its safe-text flag before
            	// the view is returned.
            	InputTextView v = new InputTextView(elem);
            	v.setSafeText(true);	            	
            	result =  v;
            }
            else if (type.equals("button") || type.equals("reset") ||
                    type.equals("submit")) {
                result = new ButtonView(elem);
            }
            else if (type.equals("checkbox")) {
                result = new CheckBoxView(elem);
            }
            else if (type.equals("radio")) {
                result = new RadioButtonView(elem);
            }
            else if (type.equals("hidden")) {
                result = new HiddenView(elem);
            }
            else if (type.equals("file")) {
                result = new InputFileView(elem);
            }
            else if (type.equals("camera")) {
                result = new CameraView(elem);
            }
            else if (type.equals("autocompletetext")) {            	
                result = new InputAutoCompleteTextView(elem);
            }
            else if (type.equals("decode")) {  
            	result = new DecodeView(elem);
            }
            else if (type.equals("hwscandecode")) {  
            	result = new BluetoothScanView(elem);
            }
            else if (type.equals("record")) {
            	result = new RecordView(elem);
            }
            // An input type that matches none of the branches, for example "image", leaves result
            // null for this element.
            break;
        
        case 52:
            // For tag 52 a null type becomes empty, so the comparisons below cannot throw. "date"
            // and "time" are matched ignoring case but without trimming, so " date" is not a date.
            String dtype = (String) elem.attributes_.getAttribute(204);
            if (dtype == null) {
                dtype = "";
            } else {
                dtype = dtype.toLowerCase();
            }
            if (dtype.equals("date")) {
                result = new DateView(elem);
                break;
            }
            if (dtype.equals("time")) {
                result = new TimeView(elem);
                break;
            }
            // any other type falls through to the file set view
        case 73:
            // Reached for tag 73 and for any tag-52 element whose type is neither "date" nor
            // "time", including one with no type.
            result = new FileSetView(elem);
        	break;

        case 53:
            result = new HRuleView(elem);
            break;
        case 54:
            result = new OptionView(elem);
            break;
        case 55:
            result = new SelectView(elem);
            break;
      
        case 56:
            result = new ESelectView(elem);
            break;
        case 57:
            result = new TextAreaView(elem);
            break;
          
        case 60:
        	// Attribute 253 holds the image source; a missing source counts as empty and gives
        	// ImgView.
        	String imSrc = (String) elem.attributes_.getAttribute(253);
        	if (imSrc == null) imSrc = "";
            imSrc = imSrc.toLowerCase();
        	// A GIF is detected by a ".gif" ending or a "data:image/gif" prefix, both after
        	// lower-casing. For example, "LOGO.GIF" gives GifImgView, while "a.gif?v=1" does not
        	// end in ".gif" and gives ImgView.
        	if (imSrc.endsWith(".gif") || imSrc.startsWith("data:image/gif")) {
        		result = new GifImgView(elem);
                break;
            } else {
                result = new ImgView(elem);
                break;
            }
        case 61:
            result = new PreView(elem);
            break;
        case 62:
            result = new ListItemView(elem);
            break;
        case 63:
            result = new MarqueeView(elem);
            break;
            
        case 64:
            result = new MenuView(elem);
            break;
            
        case 67:
            result = new GpsView(elem);
            break;
            
        case 68:
            result = new HandSignView(elem);
            break;
            
        case 69:
            result = new JiuGongView(elem);
            break;
            
        case 71:
            result = new TreeView(elem);
            break;
            
        case 74:
            result = new AppListItemView(elem);
            break;
        case 76:
            result = new ContextMenuView(elem);
            break;
        case 77:
            result = new TitleView(elem);
            break;
        case 78:
            result = new BaseURLView(elem);
            break;
        case 79:
            result = new MetaView(elem);
            break;
        case 80:
            // Tag 80 builds the same ButtonView class that the input branch builds for the types
            // button, reset and submit.
            result = new ButtonView(elem);
            break;
        case 81:
            result = new MenuItemView(elem);
            break;        
        case 84:
            result = new BRView(elem);
            break;  
            
        case 94:
        	result = new PopPageCancelView(elem);
        	break;
        case 95:
        	result = new TitleBarView(elem);
        	break;
            
        case 98:
        	result = new ImgPreview(elem);
        	break;
        case 99:
        	result = new PageBarPreview(elem);
            break;
            
        case 103:
        	result = new HtmlView(elem);
        	break;
        case 104:
        	result = new AlbumView(elem);
        	break;
        case 108:
            result = new PrinterView(elem);
            break;
        case 112:
            result = new ListView(elem);
            break;
        case 113:
            result = new MyHandSignView(elem);
            break;            

        case 117:
        	 // For tag 117, attribute 204 is lower-cased but not trimmed. "oneline" and "twoline"
        	 // each pick their own item view; null or any other value falls into case 114.
        	 String fbtype = (String) elem.attributes_.getAttribute(204);
        	if (fbtype == null) {
        		fbtype = "";
             }else{
                 fbtype = fbtype.toLowerCase();
        	}
        	if (fbtype.equals("oneline")) {
        		result = new OneItemView(elem);       
        		break;
        	}else if (fbtype.equals("twoline")){
         	 result = new TwoLineItemView(elem); 
         	 break;
        	}
        	// any other type falls through to the file browser item
        case 114:
        	// Shared by tag 114 and by tag-117 elements whose type is unknown or missing.
        	result = new  FileBrowserItemView(elem);
        	break;
        	
        case 115:
        	result = new FileBrowserSelectView(elem);
        	break;
        case 118:
        	result = new  PopPageTitleBarView(elem);
        	break;
        case 119:
        	result = new  PreviewTextView(elem);
        	break;
        case 120:
        	result = new  SwitchView(elem);
        	break;
        case 123:
        	result = new  GridView(elem);
        	break;
        case 124:
        	result = new TabbarView(elem);
            break;
        case 125:
        	result = new AnimationMenuView(elem);
        	break;
        case 127:            
        	result = new ToggleView(elem);
			break;  
        case 129:
            result = new PhotoUpLoadImageView(elem);
            break;
        case 130:
        	result = new ArtFontView(elem);
            break;
        case 131:  //百度地图
        	// The Baidu map view is built only while GmapApiMan.baiduMapSupport is true; otherwise
        	// tag 131 returns null.
        	if(GmapApiMan.baiduMapSupport) {
        		result = new BaiduMapView(elem);
        	} 
            break;
            
        case 132: //高德地图
        	// Same rule for tag 132: with GmapApiMan.gaodeMapSupport false, no view is built and
        	// null is returned.
        	if(GmapApiMan.gaodeMapSupport) {
        		result = new GaodeMapView(elem);
        	} 
        	break;
        case 133:
        	result= new HandWritingView(elem);
        	break;
        case 134:
        	result= new DragRefresh(elem);
        	break;
        case 138:
        	result = new SignatureView(elem);
        	break;
        case 140:
        	// Tags 140, 150, 154, 155, 156, 161, 167, 171, 172, 173 and 174 all return a
        	// NativeComponentView around the element. The different local variable names in some
        	// of those cases do not change what is built.
        	result = new NativeComponentView(elem);
        	break;
         case 143:
        	result = new EFontView(elem);
            break;
         case 144:
        	 result = new SliderView(elem);
        	 break;
         case 146:
        	 result = new IndexbarView(elem);
            break;
         case 147:
        	 result =new ExmobiWebView(elem);
        	 break;
         case 149:
        	 result = new PhotoPreview(elem);
        	 break;
        	 
         case 150:
        	 result= new NativeComponentView(elem);
        	 break;
        	 
         case 151:
        	 result = new TabbarmenuView(elem);
        	 break;
        	 
             case 152:
        	result = new SidemenuView(elem);
        	break;
        	 
         case 153:
         	result = new MapAreaView(elem);
        	 break;
         case 154:
			NativeComponentView imchatComponentView=new NativeComponentView(elem);
			result = imchatComponentView;
			break;
         case 155:
			NativeComponentView imdoublechatComponentView=new NativeComponentView(elem);
			result = imdoublechatComponentView;
			break;
         case 156:
        	 result = new NativeComponentView(elem); //语音通知组件
        	 break;
         case 157: // 微视频
         	result = new VideoPlayNewView(elem);
         	break;
         case 158:
             result = new ToggleSetView(elem);
              break;
         case 159:
             result = new ScrollpictureView(elem);
             break;         
            
         case 161:
          	 result = new NativeComponentView(elem);
          	 break;
		case 163:
			result = new  SliplistItemView(elem);
	        	break;
		case 166:
			result = new PreviewWebTitleView(elem);
			break;

		case 167:
			// an extra component element of tag 168 is built alongside this one
			Element imelem = new Element(elem.getDocument(),null,0,0);
			imelem.setTagId(168);
			// The map is created only if the new element came without one; an existing map would
			// keep its entries and gain the "type" key.
			if(imelem.extendedProperties == null)
				imelem.extendedProperties = new HashMap<>();
			imelem.extendedProperties.put("type", "MamImComponent");
			NativeComponentView imsinglechatComponentView=new NativeComponentView(imelem);
			// The view returned wraps the original tag-167 element, not the tag-168 element built
			// above.
			result = new NativeComponentView(elem);

			 break;
			
	case 169:
		result = new MamHtml5NativeView(elem);
		break;  
		
	case 170: //音频播放器
		result = new AudioPlayView(elem);
		break; 
		
	case 171:	
    	 result = new NativeComponentView(elem); 
		break;
		
        case 172:
        	 NativeComponentView groupchatComponentView=new NativeComponentView(elem);
        	 result = groupchatComponentView;
        	 break;
        case 173:
        	 NativeComponentView imgroupPhotochatComponentView=new NativeComponentView(elem);
        	 result = imgroupPhotochatComponentView;
        	 break;
        case 174:
        	 NativeComponentView imgroupPersonchatComponentView=new NativeComponentView(elem);
        	 result = imgroupPersonchatComponentView;
        	 break;
        }
        
        // Null from the cases above is returned as is; no fallback view is substituted.
        return result;
    }   
}
