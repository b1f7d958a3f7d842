package com.welmerex.gaea.client.html.model;

import java.util.HashMap;

/**
 * Names and numeric ids of the page tags and attributes. HtmlParser turns each tag and attribute
 * name into its id; the views and ViewFactory work with the ids. Unknown names give -1.
 * Tags 0 to 34 except 16 (menubar) are the container tags built as BlockView. The first row of
 * tags are those the runtime writes into its own popup and preview pages; where an id has two
 * names, TagIdToName gives the later one. The last tag rows name further ViewFactory cases after
 * their views, and the attribute rows from 217 to 832 name ids the views read after what each view
 * does with it; an id two views read for different things has a name for each. Attribute 218 has
 * none: it holds a link object, never parsed text.
 */
public class HtmlConst {

	private static final Object[] TAGS = {
		114, "filebrowseritem", 98, "imgpreview", 81, "menuitem", 99, "pagebarpreview",
		115, "filebrowserselect", 118, "poppagetitlebar", 119, "previewtext", 166, "previewwebtitle",
		1, "html", 2, "head", 3, "body", 4, "div", 5, "hdiv", 6, "push",
		7, "td", 8, "table", 9, "vlayout", 10, "hlayout", 11, "tr", 12, "th",
		13, "form", 14, "header", 15, "footer", 16, "menubar", 18, "scroll", 20, "tabwidget",
		21, "p", 22, "leftcontainer", 23, "rightcontainer", 25, "slidingcontainer", 26, "slidingitem", 27, "photoupload",
		28, "fixset", 29, "fix", 30, "dialogset", 31, "dialog", 32, "page", 33, "ediv",
		35, "taskbar", 37, "font", 44, "a", 51, "input", 53, "hr", 54, "option",
		55, "select", 56, "eselect", 57, "textarea", 60, "img", 61, "pre", 62, "listitem",
		63, "marquee", 64, "menu", 67, "gps", 68, "handsign", 69, "jiugong", 71, "tree",
		73, "fileset", 76, "contextmenu", 77, "title", 78, "base", 79, "meta", 80, "button",
		84, "br", 87, "script", 88, "style", 89, "link", 93, "report", 95, "titlebar",
		98, "imagepreview", 103, "browser", 104, "album", 108, "printer", 112, "list", 114, "fileitem",
		117, "item", 120, "switch", 123, "grid", 124, "tabbar", 125, "animationmenu", 127, "toggle",
		131, "baidumap", 132, "gaodemap", 133, "handwriting", 134, "dragrefresh", 138, "signature", 140, "nativecomponent",
		143, "efont", 144, "slider", 146, "indexbar", 147, "webview", 151, "tabbarmenu", 152, "sidemenu",
		153, "maparea", 157, "video", 158, "toggleset", 159, "scrollpicture", 169, "mamhtml5nativeview", 170, "audioplay",
		52, "datetime", 74, "applistitem", 94, "poppagecancel", 113, "myhandsign", 129, "photouploadimage", 130, "artfont",
		149, "photopreview", 150, "imlistcomponent", 154, "imchatcomponent", 155, "imgroupchatcomponent", 156, "imgroupnoticecomponent",
		161, "mamworkspackcomponent", 163, "sliplistitem", 167, "mplusimlistcomponent", 171, "fhimlistcomponent",
		172, "fhimchatcomponent", 173, "fhimgroupchatcomponent", 174, "imgrouppersonchatcomponent",
	};

	private static final Object[] ATTRIBUTES = {
		251, "text", 680, "isshowtip", 681, "tiptext",
		217, "content", 226, "accept-charset", 241, "keybind", 252, "isregisterreq", 261, "capcolor", 262, "sndcapcolor",
		265, "filepath", 284, "checkboxlayout", 286, "rimagelayout", 308, "pagebarimg", 310, "img", 330, "pagetextcolor",
		331, "celltextcolor", 339, "textalign", 340, "verticalalign", 516, "columngap", 517, "columnformat", 519, "columncolors",
		521, "columnwidth", 523, "columnspace", 525, "columnlabeldirection", 526, "attachcol", 604, "showdatacount", 605, "totaldatacount",
		609, "gradually", 616, "landclass", 617, "landstyle", 631, "hidecaption", 645, "hideprocess", 649, "dateformat",
		649, "timeformat", 651, "data-role", 662, "colcount", 710, "tabbartype", 715, "pageanimation", 741, "iconkeybind",
		742, "riconkeybind", 743, "dragcaption", 760, "isshowtitle", 772, "showrecommendapp", 774, "tiphref", 777, "showprompt",
		778, "max", 779, "min", 781, "isshowtoast", 787, "isfilter", 788, "nailpath", 798, "supportzoom",
		807, "preview", 818, "onl2rside", 818, "isshowcenterpoint", 819, "onr2lside", 819, "centerpointicon", 820, "onl2rsidesize",
		820, "onmapdrag", 832, "scaletype", 832, "onreceivedtitle",
		194, "hideborder", 196, "inputlimit", 197, "promptcolor", 198, "prompt", 199, "licon", 200, "name",
		201, "value", 203, "class", 204, "type", 205, "size", 206, "color", 207, "colspan",
		208, "rowspan", 209, "border", 210, "cellpadding", 211, "cellspacing", 213, "cols", 214, "rows",
		215, "readonly", 216, "href", 219, "onclick", 220, "onchange", 221, "checked",
		222, "disabled", 223, "action", 224, "method", 225, "enctype", 227, "alt", 228, "id",
		230, "onfocus", 231, "multiple", 232, "selected", 233, "caption", 234, "target", 237, "menutype",
		238, "style", 239, "bind", 240, "bordercolor", 249, "totalpage", 250, "currentpage", 253, "src",
		258, "icon", 259, "sndcaption", 263, "checkbox", 264, "line", 267, "path", 268, "mode",
		269, "ismanual", 270, "iconwidth", 271, "iconheight", 272, "iconhref", 273, "icontarget", 274, "capfontsize",
		275, "sndcapfontsize", 276, "sndcaptionshowtypestr", 277, "ricon", 278, "clickricon", 279, "clickicon", 280, "riconwidth",
		281, "riconheight", 282, "riconhref", 283, "ricontarget", 285, "imagelayout", 287, "urltype", 288, "url",
		289, "liconhref", 290, "licontarget", 300, "behav", 301, "scrolldelay", 302, "loop", 303, "direction",
		311, "show", 314, "icontype", 317, "onload", 319, "maxlength", 325, "floattype", 327, "iconopen",
		328, "iconclose", 329, "iconleafpath", 332, "pensize", 333, "npencolor", 334, "clicksrc", 335, "abbr",
		336, "width", 337, "align", 338, "valign", 341, "fixedrow", 342, "fixedcol", 355, "appid",
		357, "filename", 382, "title", 383, "titleimage", 385, "options", 386, "format", 388, "collapsehref",
		389, "collapsetarget", 390, "collapseurltype", 400, "pfrelate", 401, "cornerenum", 402, "pfx", 403, "pfy",
		404, "orientation", 407, "defaultsrc", 500, "layoutclass", 501, "colorclass", 502, "showtitle", 503, "namearea",
		504, "labelformat", 505, "backgroundcolor", 506, "backgroundimg", 507, "namecolor", 508, "labelcolor", 509, "sectorcolors",
		510, "popcolor", 511, "showtitlex", 512, "showtitley", 513, "proparea", 514, "xstyle", 515, "showaxisy",
		518, "showline", 520, "ispreview", 522, "popbackgroundcolor", 524, "linecolor", 527, "isupordown", 528, "onscroll",
		530, "onstart", 531, "onstop", 540, "ondestroy", 541, "pagetext", 550, "quality", 551, "pwidth",
		557, "islink", 558, "neededit", 600, "ystyle", 601, "maxtime", 602, "switchtype", 603, "md5",
		606, "siptype", 607, "onlongclick", 608, "longtarget", 610, "display", 611, "curvenodes", 612, "curveline",
		613, "curveformat", 614, "curvecolors", 615, "dim", 618, "onl2rscroll", 619, "onr2lscroll", 620, "ontextchange",
		621, "textchangetarget", 630, "colsize", 632, "defaulticon", 633, "childwidth", 634, "defaultpath", 635, "onresize",
		636, "hidebutton", 640, "cached", 641, "scrollbar", 642, "checkboxhref", 643, "checkboxhreftarget", 644, "checkboxhrefurltype",
		646, "hidetitle", 647, "rcaption", 650, "onscrolltop", 653, "menubind", 654, "backbind", 655, "onscrollbottom",
		656, "hideicon", 657, "hidericon", 658, "offtext", 659, "ontext", 660, "loadfiletype", 661, "checkboxlocation",
		663, "showtype", 664, "filter", 665, "currenticon", 666, "layout", 667, "validate", 668, "validatemsg",
		669, "successstr", 670, "failstr", 671, "mark", 672, "marktype", 673, "ricontext", 678, "checkboxfilename",
		679, "collapsefilename", 683, "imgtype", 685, "radioradius", 712, "refresh", 713, "pagedrag", 714, "bindpage",
		716, "backanimation", 718, "animation", 719, "bindid", 720, "groupid", 721, "currentcaption", 723, "currentricon",
		724, "currentricontext", 725, "nums", 726, "isadapter", 727, "sipup", 731, "load", 732, "onback",
		733, "maptype", 734, "zoom", 735, "longitude", 736, "latitude", 737, "description", 738, "center",
		739, "key", 740, "savedcallback", 744, "releasecaption", 745, "refreshcaption", 746, "dragicon", 747, "releaseicon",
		748, "refreshicon", 749, "ontimeout", 750, "timeout", 752, "volumeupbind", 753, "volumedownbind", 754, "oktext",
		755, "okhref", 756, "oktarget", 757, "canceltext", 758, "cancelhref", 759, "canceltarget", 761, "showfooter",
		762, "timetype", 763, "city", 765, "currentrcaption", 766, "shownumber", 767, "ispersistnormal", 768, "custom",
		769, "savealbum", 770, "front", 771, "focus", 773, "tipicon", 775, "isscroll", 776, "showclear",
		780, "step", 782, "returnkeytype", 783, "returnkeyhref", 784, "returnkeytarget", 785, "returnkeyurltype", 789, "onactivate",
		790, "oninactivate", 791, "coortype", 792, "showsectionheader", 794, "showicon", 795, "footertext", 796, "sortletters",
		797, "showtip", 799, "onpattern", 800, "backmonitor", 801, "traffic", 802, "centercoortype", 803, "charset", 804, "onpoiclick",
		805, "ondoubleclick", 806, "plusready", 808, "compress", 809, "drag", 810, "ondragend", 811, "pushmonitor",
		812, "parenturl", 813, "imgslistdata", 814, "crop", 815, "interval", 816, "intervaltime", 817, "showprogress",
		821, "onr2lsidesize", 822, "showheader", 823, "searchtype", 824, "onnotifyclick", 825, "onmemberclick", 826, "ongroupclick",
		827, "oniconclick", 828, "onreceivericonclick", 829, "transparent", 830, "auto", 831, "onfailload", 833, "onmpluserror",
		834, "singleline", 835, "rsliptext1", 836, "rsliptext1href", 837, "rsliptext1target", 838, "rsliptext2", 839, "rsliptext2href",
		840, "rsliptext2target", 841, "lsliptext1", 842, "lsliptext1href", 843, "lsliptext1target", 844, "lsliptext2", 845, "lsliptext2href",
		846, "lsliptext2target", 847, "showmark", 848, "showerrorpage", 849, "onmessage", 850, "showcircletip", 851, "circletipnumber",
		853, "checkssl", 855, "onmarkclick", 856, "onclusterclick", 857, "onclusteritemclick", 858, "monmessagesendclick", 859, "thumbnailpwidth",
		860, "isanimator", 861, "phone", 862, "onscrollstart", 863, "onscrollstop", 864, "onblur", 865, "cropwidth",
		866, "onapperror", 867, "zoomcontrol", 869, "ongeturlparameters", 871, "appenduseragent", 872, "directopen", 873, "supportmultiplewindows",
		874, "onbackpressed", 875, "textzoom",
	};

	private static final HashMap<String, Integer> tagIds = new HashMap<String, Integer>();
	private static final HashMap<Integer, String> tagNames = new HashMap<Integer, String>();
	private static final HashMap<String, Integer> attrIds = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < TAGS.length; i += 2) {
			tagIds.put((String) TAGS[i + 1], (Integer) TAGS[i]);
			tagNames.put((Integer) TAGS[i], (String) TAGS[i + 1]);
		}
		for (int i = 0; i < ATTRIBUTES.length; i += 2) {
			attrIds.put((String) ATTRIBUTES[i + 1], (Integer) ATTRIBUTES[i]);
		}
	}

	/** Id of a lower-case tag name, or -1. */
	public static int tagNameToId(String name) {
		Integer id = name == null ? null : tagIds.get(name.toLowerCase());
		return id == null ? -1 : id;
	}

	/** Name of a tag id, or "" when the id has none. */
	public static String TagIdToName(int id) {
		String name = tagNames.get(id);
		return name == null ? "" : name;
	}

	/** Id of an attribute name, or -1. */
	public static int attrNameToId(String name) {
		Integer id = name == null ? null : attrIds.get(name.toLowerCase());
		return id == null ? -1 : id;
	}

	/** Container tags, whose views are BlockView. */
	public static boolean isBlockTag(int tagId) {
		return tagId >= 0 && tagId <= 34 && tagId != 16;
	}

	/** Inline text tags (font, a and text) whose height follows their text. */
	public static boolean isFontDecorateTag(int tagId) {
		return tagId == 37 || tagId == 44 || tagId == 45;
	}
}
