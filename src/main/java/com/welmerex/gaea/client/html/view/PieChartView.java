/*
 * Draws a pie chart from tabular rows read as XML, CSV or child elements, with an optional title,
 * an optional legend ("name area") on one side, and a square pie that reacts to taps on its
 * sectors. Setup runs through setParent: a predefined layout class and color class from
 * biconfig.xml are applied first, inline layout and color attributes then override them, and the
 * data is read from a local file or requested over HTTP, with setImageBody receiving the fetched
 * bytes. parseData fills dataList, whose row 0 is never summed or drawn, and getDataAttribute
 * derives each later row's fraction and color; setSize measures the legend and label text and
 * derives the view height. On each paint the title, legend and circle rectangles are recomputed,
 * and drawPie stores each sector's start and end angles, which label placement, focus drawing and
 * the pen-down hit test read back. A press and release without movement inside the view either
 * opens the pressed sector's link or pops up its attached text.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PieChartView extends ReportView {
	public final static String tag = "PieChartView";

	/**
	 * Circle center, bounding square and radius are set by calculateArea during paint and read by
	 * drawText, showInfo and the pen-down hit test, so until one paint with data has run they keep
	 * their initial values.
	 */
	public Point circleCoordinates = new Point();
	public Rect_ circleRc = new Rect_();
	public int radius;

	private Size titleTopAreaSize = new Size();// 标题区域的大小
	/**
	 * Only whether this string is empty matters to showInfo, which then picks popColStr or black
	 * as the popup text color.
	 */
	public String labelAreaFontColStr = "";
	/**
	 * Zero-based column of the first property column: letter 'A' gives 0, 'B' gives 1; set by
	 * getDataAttribute and used to pick the value label.
	 */
	private int propCol; // 属性所在列的索引
	/**
	 * Read only by drawFoucs, which resets it to -1 whenever the view lacks focus.
	 */
	private int dataIndex; // 选中的sectorData对应的索引
	/**
	 * Row index of the sector under the last pen down, -1 for none; set in handlePenDownEvent and
	 * cleared on every pen up.
	 */
	private int onClickDataIndex;

	/**
	 * Legend placement; forced to hidden in setParent when there is no name column.
	 */
	public EventObj.RePortType nameAreaType;

	/**
	 * Set from the $NAME, $PERCENT and $VALUE tokens of a labelformat; they decide which stacked
	 * label lines drawText draws and how tall each labelTextRc_ is.
	 */
	public boolean isShowName;
	public boolean isShowPerCent;
	public boolean isShowValue;

	/**
	 * Sets defaults that setParent later overrides from biconfig classes and inline attributes:
	 * hidden title and legend, no label lines, black text, a white popup background and a
	 * five-color default sector palette.
	 */
	public PieChartView(Element pElem) {
		super(pElem);
		style_ |= 1;

		viewType = EventObj.RePortType.RT_PIECHART;
		dataType = EventObj.RePortType.RT_ERROR;
		useDataType = EventObj.RePortType.RT_USEDATAERROR;
		titleName = "";
		dataUrl = "";
		nameCol_ = 0;
		layoutClass = "";
		colorClass = "";
		pDataEle = null;

		// Swatch size starts at ten screen-width units and is capped at 1em in setSize.
		SQUARESIZE = Utils.getScreenWidthNum(10);
		labelAreaFontColStr = "";
		titleNameFont = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		dataIndex = -1;
		onClickDataIndex = -1;

		DIS = Utils.getScreenWidthNum(2);
		HDIS = Utils.getScreenHeightNum(4);
		isShowTitleArea = false;
		nameAreaType = EventObj.RePortType.RT_NAMEAREA_HIDDEN;

		isShowName = false;
		isShowPerCent = false;
		isShowValue = false;

		backgroundImg = "";
		nameAreaFontCol = UIbase.COLOR_Black;
		labelAreaFontCol = UIbase.COLOR_Black;

		popColStr = "#000000";
		popBackGroundColorStr = "#FFFFFF";
		labelAreaFontColStr = "000000";
		backgroundColor = 0;

		// The same palette literal is the fallback in useFreeStyleColor when an inline palette
		// fails to parse.
		String sectorColors = "#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73";
		ArrayList<String> colorlist = Utils.splitStr(sectorColors, ';');
		if (null != colorlist) {
			for (int j = 0; j < colorlist.size(); ++j) {
				String col = colorlist.get(j);
				ReportView.ColorCell colCell = new ReportView.ColorCell();
				colCell.color_ = CSSUtil.parseColor(col, 0, false);
				// colStr_ is filled only for non-empty entries, so an empty entry keeps whatever
				// default ColorCell gives it.
				if (null != col && col.length() > 0) {
					colCell.colStr_ = col;
				}
				colorStyleList.add(colCell);
			}
		}
	}

	/**
	 * Axis 0 returns the width and axis 1 the height, both as last set by setSize; any other axis
	 * gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {

		int ret = 0;
		switch (axis) {
		case 0: // 宽度
			ret = viewWidth_;
			break;
		case 1:
			ret = viewHeight_;
			break;

		default:
			break;
		}
		return ret;
	}

	/*
	 * 计算属性区域的大小
	 */
	private void getPropAreaRectInfo(Rect_ rect) {
		// Top or bottom legend: simulates wrapping the entries across rect.width_ to count rows,
		// each entry taking two DIS gaps, the swatch, its text width and propTextDis. Example with
		// width 200 and entries 120, 120 and 50 wide, each 20 tall: the first opens row one
		// (h=20), the second overflows at 240 and opens row two (h=40, x=120), the third fits at
		// 170, so the height is 40.
		if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP
				|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;

			int h = 0;
			int x = 0;
			boolean isChangeLine = true;
			for (int i = 1; i < dataList.size(); i++) {
				PieChartData data = (PieChartData) dataList.get(i);
				int w = DIS * 2 + SQUARESIZE + data.nameAreaTextRc_.width_
						+ propTextDis;
				x += w;
				if (x >= rect.width_) {
					h += data.nameAreaTextRc_.height_;
					x = w;
					// An entry as wide as the whole row leaves isChangeLine set, so the next entry
					// that fits also adds a row height.
					if (w >= rect.width_) {
						isChangeLine = true;
					}

				} else {
					if (isChangeLine) {
						isChangeLine = false;
						h += data.nameAreaTextRc_.height_;
					}
				}
			}

			// The width is always the full available width; only the height depends on wrapping.
			propAreaSize.width_ = rect.width_;
			propAreaSize.height_ = h;
		} else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT
				|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT) {
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;
			int maxWidth = 0;
			// Side legend: one entry per row, so height is the sum of text heights plus HDIS
			// between neighbours (entries minus one, i.e. dataList.size() - 2 gaps), and width is
			// the widest entry without propTextDis. With no row after row 0 both stay zero.
			if (dataList.size() > 1) {
				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);
					propAreaSize.height_ += data.nameAreaTextRc_.height_;
					int n = DIS * 2 + SQUARESIZE + data.nameAreaTextRc_.width_;
					if (n > maxWidth) {
						maxWidth = n;
					}
				}

				propAreaSize.height_ += (dataList.size() - 2) * HDIS;
			}
			propAreaSize.width_ = maxWidth;
		} else {
			// A hidden legend takes no space.
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;
		}

	}

	void onPaintBackGround(Graphic g, Rect_ alloc) {
		// The image takes precedence over the color, and color 0 means no fill; an image path
		// whose drawable cannot be loaded draws nothing rather than falling back to the color.
		if (backgroundImg != null && backgroundImg.length() > 0) {
			Drawable backgroundImage = ImageManager.getInstance()
					.getCustomImage(backgroundImg,
							HtmlPage.getHtmlPageUID());
			if (backgroundImage != null) {
				g.drawImageInfo(backgroundImage,
						g.getCanvas(), alloc, this);
			}
		} else if (backgroundColor != 0) {
			g.drawRect(alloc, backgroundColor, 0, -1, Paint.Style.FILL);
		}
	}

	/*
	 * 计算得到 标题，属性区域，统计图的位置信息，饼图位于属性区域相邻的矩形之内
	 */
	private void calculateArea(Rect_ totalArea, Rect_ titleArea,
			Rect_ rePortArea, Rect_ propAreaRc) {
		// The title strip spans the full width with the height measured by testTitleNameArea; when
		// hidden it is an empty rect at totalArea.y_, so later sums of y_ + height_ still start at
		// the top.
		if (isShowTitleArea) {
			titleArea.copy(totalArea);
			titleArea.height_ = titleTopAreaSize.height_;
		} else {
			titleArea.x_ = 0;
			titleArea.y_ = totalArea.y_;
			titleArea.width_ = 0;
			titleArea.height_ = 0;
		}
		/*
		 * 计算属性区域，如果属性在顶部，高度取属性区域的高度，位置y=标题区域的下边框y；如果在底部，高度取属性区域的高度，位置y=totalArea的下边框-属性区域的高度；
		 * x都等于totalArea的x；如果属性在左侧或右侧，宽度取属性区域的宽度，在标题下方的区域内垂直居中
		 */
		if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP) {
			propAreaRc.width_ = propAreaSize.width_;
			propAreaRc.height_ = propAreaSize.height_;
			propAreaRc.x_ = totalArea.x_;
			propAreaRc.y_ = titleArea.y_ + titleArea.height_;
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
			propAreaRc.width_ = propAreaSize.width_;
			propAreaRc.height_ = propAreaSize.height_;
			propAreaRc.x_ = totalArea.x_;
			propAreaRc.y_ = totalArea.y_ + totalArea.height_
					- propAreaRc.height_;
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT) {
			propAreaRc.width_ = propAreaSize.width_;
			propAreaRc.height_ = propAreaSize.height_;
			propAreaRc.x_ = totalArea.x_;

			// The left legend is centered vertically in the space below the title, but never moved
			// above the title's bottom edge when it is taller than that space.
			Rect_ rc = new Rect_(totalArea);
			if (isShowTitleArea) {
				rc.y_ += titleArea.height_;
				rc.height_ -= titleArea.height_;
			}
			propAreaRc.y_ = rc.y_ + (rc.height_ - propAreaRc.height_) / 2;
			if (propAreaRc.y_ < titleArea.y_ + titleArea.height_) {
				propAreaRc.y_ = titleArea.y_ + titleArea.height_;
			}
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT) {
			propAreaRc.width_ = propAreaSize.width_;
			propAreaRc.height_ = propAreaSize.height_;
			// The right legend is pinned to the right edge; its vertical placement follows the
			// same rule as the left case.
			propAreaRc.x_ = totalArea.x_ + totalArea.width_ - propAreaRc.width_;

			Rect_ rc = new Rect_(totalArea);
			if (isShowTitleArea) {
				rc.y_ += titleArea.height_;
				rc.height_ -= titleArea.height_;
			}
			propAreaRc.y_ = rc.y_ + (rc.height_ - propAreaRc.height_) / 2;
			if (propAreaRc.y_ < titleArea.y_ + titleArea.height_) {
				propAreaRc.y_ = titleArea.y_ + titleArea.height_;
			}
		}

		// The chart area is what remains after removing the title strip and the legend strip on
		// its side.
		rePortArea.copy(totalArea);
		if (isShowTitleArea) {
			rePortArea.y_ += titleArea.height_;
			rePortArea.height_ -= titleArea.height_;
		}

		if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP) {
			rePortArea.y_ += propAreaRc.height_;
			rePortArea.height_ -= propAreaRc.height_;
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
			rePortArea.height_ -= propAreaRc.height_;
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT) {
			rePortArea.x_ += propAreaRc.width_;
			rePortArea.width_ -= propAreaRc.width_;
		}

		else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT) {
			rePortArea.width_ -= propAreaRc.width_;
		}

		// The pie's box is the largest square fitting the chart area, centered in it. Example: a
		// 300x200 area at (10,40) gives a 200x200 square at (60,40), center (160,140) and radius
		// 100.
		circleRc.copy(rePortArea);
		if (circleRc.width_ > circleRc.height_) {
			circleRc.width_ = circleRc.height_;
		} else {
			circleRc.height_ = circleRc.width_;
		}
		circleRc.x_ = rePortArea.x_
				+ (rePortArea.width_ - circleRc.width_)
				/ 2;
		circleRc.y_ = rePortArea.y_
				+ (rePortArea.height_ - circleRc.height_)
				/ 2;

		circleCoordinates.x_ = circleRc.x_
				+ circleRc.width_ / 2;
		circleCoordinates.y_ = circleRc.y_
				+ circleRc.height_ / 2;

		radius = circleRc.height_ / 2;

		// The caller's rePortArea ends up as the pie square itself, which paint passes to drawPie,
		// drawFoucs and drawText.
		rePortArea.copy(circleRc);

	}

	/**
	 * Places each legend entry's swatch (squareRc_) and text (nameAreaTextRc_) inside the legend
	 * rect from calculateArea; text sizes must already be measured by getPopAreaRectInfo. A swatch
	 * starts DIS after its entry's start and is followed by DIS before the text.
	 */
	private void calculatePropArea(Rect_ rect) {
		if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP
				|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
			// Width of all entries on one line: DIS*2 + swatch + text each, plus propTextDis
			// between entries (entries minus one gaps).
			int TotalWidth = 0;// 所有属性项的总宽度
			for (int i = 1; i < dataList.size(); i++) {
				PieChartData data = (PieChartData) dataList.get(i);
				TotalWidth += DIS * 2 + SQUARESIZE + data.nameAreaTextRc_.width_;
			}

			if (dataList.size() > 2) {
				TotalWidth += (dataList.size() - 1 - 1) * propTextDis;
			}

			// Too wide for one line: entries flow left to right from rect.x_, and an entry whose
			// end passes the right edge is placed again at the start of the next line.
			if (TotalWidth > rect.width_) {
				// 换行
				int x = rect.x_;
				int y = rect.y_;
				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);
					data.squareRc_.width_ = SQUARESIZE;
					data.squareRc_.height_ = SQUARESIZE;
					data.squareRc_.x_ = x + DIS;
					data.nameAreaTextRc_.x_ = data.squareRc_.x_ + DIS
							+ data.squareRc_.width_;
					data.nameAreaTextRc_.y_ = y;
					data.squareRc_.y_ = data.nameAreaTextRc_.y_
							+ (data.nameAreaTextRc_.height_ - SQUARESIZE) / 2;
					x = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_
							+ propTextDis;
					// The overflow test runs after placement, so the overflowing entry itself
					// moves; the new line starts below the previous entry's text height, or stays
					// at rect.y_ when the first entry alone overflows.
					if (x > rect.width_ + rect.x_) {
						x = rect.x_;
						if (i == 1) {
							y = rect.y_;
						} else {
							PieChartData lastdata = (PieChartData) dataList
									.get(i - 1);
							y += lastdata.nameAreaTextRc_.height_;
						}
						data.squareRc_.x_ = x + DIS;
						data.nameAreaTextRc_.x_ = data.squareRc_.x_ + DIS
								+ data.squareRc_.width_;
						data.nameAreaTextRc_.y_ = y;
						data.squareRc_.y_ = data.nameAreaTextRc_.y_
								+ (data.nameAreaTextRc_.height_ - SQUARESIZE)
								/ 2;
						x = data.nameAreaTextRc_.x_
								+ data.nameAreaTextRc_.width_ + propTextDis;
					}
				}
			} else {
				// Fits on one line: the row is centered horizontally, and vertically against a 1em
				// text height.
				int x = rect.x_ + (rect.width_ - TotalWidth) / 2;
				int y = rect.y_
						+ (rect.height_ - Utils.getFontSizeByEm(1,
								isNewApp())) / 2;
				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);
					data.squareRc_.width_ = SQUARESIZE;
					data.squareRc_.height_ = SQUARESIZE;
					data.squareRc_.x_ = x + DIS;
					data.nameAreaTextRc_.x_ = data.squareRc_.x_ + DIS
							+ data.squareRc_.width_;
					data.nameAreaTextRc_.y_ = y;
					data.squareRc_.y_ = data.nameAreaTextRc_.y_
							+ (data.nameAreaTextRc_.height_ - SQUARESIZE) / 2;
					x = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_
							+ propTextDis;
					if (x > rect.width_ + rect.x_) {
						x = rect.x_;
						y += data.nameAreaTextRc_.height_;

						data.squareRc_.x_ = x + DIS;
						data.squareRc_.y_ = y;
						data.nameAreaTextRc_.x_ = data.squareRc_.x_ + DIS
								+ data.squareRc_.width_;
						data.nameAreaTextRc_.y_ = y;

						x = data.nameAreaTextRc_.x_
								+ data.nameAreaTextRc_.width_ + propTextDis;

					}
				}
			}
		} else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT
				|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT) {
			// Side legend: entries are stacked with HDIS between them and the stack is centered
			// vertically in rect; each swatch is centered against a 1em line, not the measured
			// text height.
			if (dataList.size() > 1) {
				int n = 0;
				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);
					n += data.nameAreaTextRc_.height_;
				}

				if (dataList.size() > 2) {
					n += (dataList.size() - 2) * HDIS;
				}

				int x = rect.x_;
				int y = rect.y_ + (rect.height_ - n) / 2;

				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);
					data.squareRc_.width_ = SQUARESIZE;
					data.squareRc_.height_ = SQUARESIZE;
					data.squareRc_.x_ = x + DIS;
					data.nameAreaTextRc_.x_ = data.squareRc_.x_ + DIS
							+ data.squareRc_.width_;
					data.nameAreaTextRc_.y_ = y;
					data.squareRc_.y_ = data.nameAreaTextRc_.y_
							+ (Utils.getFontSizeByEm(1, isNewApp()) - SQUARESIZE)
							/ 2;
					y += data.nameAreaTextRc_.height_ + HDIS;
				}
			}
		}
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// viewRc keeps the last allocation so the pen handlers can convert view-relative
		// coordinates into the coordinates the circle fields use.
		viewRc.copy(alloc);
		// Drawing needs at least one row after row 0; otherwise only the wait image may be shown.
		if (dataList.size() > 1) {
			Rect_ oldclip = g.getClipBounds();
			Rect_ clip = Rect_.Intersect(oldclip, alloc);
			// The clip is narrowed to alloc and the canvas state saved; both are restored at the
			// end so views painted afterwards are not clipped to this one.
			int restoreTo = g.getCanvas().save();
			g.setClip(clip, this.getPage());

			/*
			 * 先画背景，再画饼图、焦点和文字，最后画标题
			 */
			Rect_ rc = new Rect_(alloc);
			// Everything is laid out inside alloc shrunk by marginDis.
			rc.zoom(-marginDis);
			// Legend height and title size are measured here only while isInitial_ is false, then
			// the flag is set.
			if (isInitial_ == false) {
				getPropAreaRectInfo(rc);
				testTitleNameArea(rc.width_);
				isInitial_ = true;
			}

			onPaintBackGround(g, alloc);

			Rect_ CircleRc = new Rect_();
			Rect_ TitleRc = new Rect_();
			Rect_ NameAreaRc = new Rect_();
			// The order matters: calculatePropArea needs the legend rect from calculateArea, and
			// drawFoucs and drawText need the angles drawPie stores on each row.
			calculateArea(rc, TitleRc, CircleRc, NameAreaRc);

			calculatePropArea(NameAreaRc);// 计算属性区域位置信息

			// 绘制饼图
			drawPie(g, CircleRc);

			// 绘制焦点框
			drawFoucs(g, CircleRc);

			// 绘制属性值或者百分比
			drawText(g, CircleRc);

			// 绘制标题
			if (isShowTitleArea) {
				// The title is drawn last, over everything else in its strip, with the same 50/50
				// alignment arguments used for legend text.
				g.drawMultiString(titleName, titleNameColor, TitleRc, 50, 50,
						titleNameFont, -1, null);
			}

			g.restoreClip(oldclip, this.getPage());
			g.getCanvas().restoreToCount(restoreTo);
		}

		// 显示等待图片
		else if (useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
			// With HTTP data pending and no rows, the view is filled white and the system wait
			// image is drawn in its top-left corner, no larger than the view.
			Rect_ waitImageRc_ = new Rect_();
			waitImageRc_.width_ = Utils.getScreenWidthNum(16);
			waitImageRc_.height_ = Utils.getScreenHeightNum(16);

			if (waitImageRc_.width_ > alloc.width_) {
				waitImageRc_.width_ = alloc.width_;
			}

			if (waitImageRc_.height_ > alloc.height_) {
				waitImageRc_.height_ = alloc.height_;
			}

			g.drawRect(alloc, UIbase.COLOR_White, 0, -1, Paint.Style.FILL);
			waitImageRc_.x_ = alloc.x_;
			waitImageRc_.y_ = alloc.y_;

			Drawable waitImage = ImageManager
					.getInstance().getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_WAIT,
							HtmlPage.getHtmlPageUID());
			if (waitImage != null) {
				waitImage.setBounds(waitImageRc_.x_,
						waitImageRc_.y_, waitImageRc_.GetRight(),
						waitImageRc_.GetBottom());
				waitImage.draw(g.canvas_);
			}
		}
	}

	/*
	 * 从-90度开始，按各项所占百分比依次绘制扇形
	 */
	void drawPie(Graphic g, Rect_ rect) {
		// Angles start at -90 and grow by 360 x percent_, so the first sector starts at the top
		// and, when fractions sum to 1, all sectors cover -90 to 270. Example: fractions 0.25, 0.5
		// and 0.25 give -90..0, 0..180 and 180..270.
		double beginAngle = -90.0;
		double endAngle = -90.0;
		for (int i = 1; i < dataList.size(); i++) {
			PieChartData data = (PieChartData) dataList.get(i);
			// 根据其数字占总数字的百分比换算出在饼图中占用多少度的扇形,并保存
			double sweepAngle = 360 * data.percent_;
			endAngle += sweepAngle;

			// drawArc receives the start and the accumulated end angle, not a sweep; the same pair
			// is stored on the row for focus drawing, label placement and hit testing.
			g.drawArc(rect, beginAngle, endAngle, data.color_, 0, Paint.Style.FILL,
					true);
			data.BeginDegree_ = beginAngle;
			data.EndDegree_ = endAngle;
			beginAngle = endAngle;
		}
	}
	
	/**
	 * Draws highlights over sectors already painted, so it must run after drawPie in the same
	 * paint.
	 */
	void drawFoucs(Graphic g, Rect_ rect){
		if(!isFocus_){
			dataIndex = -1;
		}
		
		
		// The focused sector is refilled in its own color; sectors with a zero fraction are
		// skipped.
		if(dataIndex >= 1 && dataIndex < dataList.size()){
			PieChartData data = (PieChartData) dataList.get(dataIndex);
			if(data.percent_ != 0){
				g.drawArc(rect, data.BeginDegree_, data.EndDegree_, data.color_, 0, Paint.Style.FILL,
						true);
			}
		}		

		// The pressed sector gets a width-2 outline in a fixed highlight color until pen up clears
		// onClickDataIndex.
		if(onClickDataIndex >= 1 && onClickDataIndex < dataList.size()){
			PieChartData data = (PieChartData) dataList.get(onClickDataIndex);
			if(data.percent_ != 0){
				g.drawArc(rect, data.BeginDegree_, data.EndDegree_, Color.rgb(255, 203, 46), 2, Paint.Style.STROKE,
						true);
			}
		}
	}

	/*
	 * 绘制扇区标签及属性区域
	 */
	private void drawText(Graphic g, Rect_ rect) {
		Font font = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));

		// Percent strings are normalised on every paint before being drawn.
		setPieChartPercent();

		for (int i = 1; i < dataList.size(); i++) {
			PieChartData data = (PieChartData) dataList.get(i);

			// Sectors with a zero fraction get no label, but their legend entry is still drawn
			// below.
			if (data.percent_ != 0) {
				double beginAngle = data.BeginDegree_;
				double endAngle = data.EndDegree_;
				// The label anchor is the point on the circumference at the sector's middle angle;
				// each branch maps that screen angle (0 at the right, growing clockwise toward the
				// bottom) to a point, the constant turning degrees into radians. Example: middle
				// -90 gives mathAngle 0 and the top point (cx, cy - r); middle 0 gives the right
				// point (cx + r, cy).
				double arcCenterAngle = (endAngle - beginAngle) / 2 + beginAngle;
				int x = 0;
				int y = 0;
				double mathAngle = 0;
				if (arcCenterAngle <= 0 && arcCenterAngle >= -90) {
					mathAngle = arcCenterAngle + 90;
					x = (int) (circleCoordinates.x_ + Math.sin(0.0174532925199
							* mathAngle)
							* radius);
					y = (int) (circleCoordinates.y_ - Math.cos(0.0174532925199
							* mathAngle)
							* radius);
				}

				else if (arcCenterAngle <= 90 && arcCenterAngle > 0) {
					mathAngle = 90 - arcCenterAngle;
					x = (int) (circleCoordinates.x_ + Math.sin(0.0174532925199
							* mathAngle)
							* radius);
					y = (int) (circleCoordinates.y_ + Math.cos(0.0174532925199
							* mathAngle)
							* radius);
				} else if (arcCenterAngle <= 180 && arcCenterAngle > 90) {
					mathAngle = arcCenterAngle - 90;
					x = (int) (circleCoordinates.x_ - Math.sin(0.0174532925199
							* mathAngle)
							* radius);
					y = (int) (circleCoordinates.y_ + Math.cos(0.0174532925199
							* mathAngle)
							* radius);
				} else {
					mathAngle = 270 - arcCenterAngle;
					x = (int) (circleCoordinates.x_ - Math.sin(0.0174532925199
							* mathAngle)
							* radius);
					y = (int) (circleCoordinates.y_ - Math.cos(0.0174532925199
							* mathAngle)
							* radius);
				}

				// getTextRc moves labelTextRc_ next to the anchor, and its return value is the
				// horizontal alignment argument for every label line.
				int align = getTextRc(arcCenterAngle, data.labelTextRc_, x, y);// 获得文字的位置信息，返回值是文字的对齐方式

				data.centerLineDegree_ = arcCenterAngle;
				
				int height = 0;

				// Label lines stack in the fixed order name, value, percent, each 1em tall; height
				// holds the offset of the next line, so a disabled line leaves no gap.
				if (isShowName && nameCol_ >= 0
						&& nameCol_ < data.dataList_.size()) {
					Rect_ rc = new Rect_(data.labelTextRc_);
					rc.height_ = Utils.getFontSizeByEm(1, isNewApp());
					height += Utils.getFontSizeByEm(1, isNewApp());
					g.drawString((String) data.dataList_.get(nameCol_),
							labelAreaFontCol, rc, align, 50, font, -1);// 绘制名称
				}

				// The value line shows the raw cell text at propCol, not the parsed num_.
				if (isShowValue && propCol >= 0 && propCol < data.dataList_.size()) {
					Rect_ rc = new Rect_(data.labelTextRc_);
					rc.height_ = Utils.getFontSizeByEm(1, isNewApp());
					rc.y_ += height;
					height += Utils.getFontSizeByEm(1, isNewApp());
					g.drawString((String) data.dataList_.get(propCol),
							labelAreaFontCol, rc, align, 50, font, -1);// 绘制数值
				}

				if (isShowPerCent) {
					Rect_ rc = new Rect_(data.labelTextRc_);
					rc.height_ = Utils.getFontSizeByEm(1, isNewApp());
					rc.y_ += height;
					height += Utils.getFontSizeByEm(1, isNewApp());
					g.drawString(data.percentStr_, labelAreaFontCol, rc, align,
							50, font, -1);// 绘制百分比
				}
			}
			// Legend swatch and name are drawn for each row that has a name column, whatever its
			// fraction, at rects from calculatePropArea.
			if (nameAreaType != EventObj.RePortType.RT_NAMEAREA_HIDDEN && nameCol_ >= 0
					&& nameCol_ < data.dataList_.size()) {
				g.drawRect(data.squareRc_, data.color_, 0, -1, Paint.Style.FILL);// 绘制属性区域的小矩形框
				g.drawMultiString((String) data.dataList_.get(nameCol_),
						nameAreaFontCol, data.nameAreaTextRc_, 50, 50,
						font, -1, null);
			}
		}

	}

	/**
	 * Maps the middle angle to 45-degree slots; the cast truncates toward zero, so -44.9 is slot
	 * 0, -90 < a <= -45 is slot -1, and exactly -90 (slot -2) uses the default. Slots -1 and 6 put
	 * the rect left of the anchor and below it, 0 and 1 left and above, 2 and 3 right and above, 4
	 * and 5 right and below. Example: middle 30 gives slot 0, so the rect ends at the anchor on
	 * both axes and 100 is returned.
	 */
	private int getTextRc(double arcCenterDegree, Rect_ rect, int x, int y) {
		int ret = 50;
		int n = (int) (arcCenterDegree / 45);
		switch (n) {
		case -1:
		case 6:
			rect.x_ = x - rect.width_;
			rect.y_ = y;
			ret = 100;
			break;
		case 0:
		case 1:
			rect.x_ = x - rect.width_;
			rect.y_ = y - rect.height_;
			ret = 100;
			break;
		case 2:
		case 3:
			rect.x_ = x;
			rect.y_ = y - rect.height_;
			ret = 0;
			break;
		case 4:
		case 5:
			rect.x_ = x;
			rect.y_ = y;
			ret = 0;
			break;

		default:
			rect.x_ = x;
			rect.y_ = y;
			ret = 50;
			break;
		}
		return ret;
	}

	/**
	 * Reads the element's children once attached: source, title and data go to the shared parsers,
	 * while biconfig first applies the layout and color classes named by attributes 500 and 501
	 * and then lets inline layout and color children override them.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		Element pElem = this.pElement_;
		Element Root = pElem;
		int cnt = Root.getElementCount();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				Element el = Root.getElement(i);
				if (el != null) {
					String name = el.getName();
					if (name.equalsIgnoreCase("source")) {
						parseSourceElement(el);
					} else if (name.equalsIgnoreCase("title")) {
						parseTitleElement(el);
					} else if (name.equalsIgnoreCase("data")) {
						parseDataElement(el);
					} else if (name.equalsIgnoreCase("biconfig")) {
						AttributeSet set = el.getAttributes();
						layoutClass = set.getAttribute_Str(500, "");
						parseLayoutClass(layoutClass);// 查找biconfig.xml中预定义的layoutclass

						colorClass = set.getAttribute_Str(501, "");
						parseColorClass(colorClass);// 查找biconfig.xml中预定义的colorclass
						
						int childCnt = el.getElementCount();
						for (int j = 0; j < childCnt; j++) {
							Element elm = el.getElement(j);
							if (elm != null) {
								String elmname = elm.getName();
								if (elmname.equalsIgnoreCase("layout")) {
									useFreeStyleLayout(elm);// 使用自由样式类型布局FreeStyleLayout
								} else if (elmname.equalsIgnoreCase("color")) {
									useFreeStyleColor(elm);// 使用自由样式颜色FreeStyleColor
								}
							}
						}
					}
				}
			}

			// Without a name column the legend has nothing to show, so it is hidden whatever the
			// layout chose.
			if (nameCol_ == -1) {
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_HIDDEN;
			}

			// An empty or missing title also hides the title strip.
			if (titleName == null || titleName.length() <= 0) {
				isShowTitleArea = false;
			}

			// Local data is read and parsed at once; HTTP data is requested through the event
			// manager and the bytes arrive later in setImageBody.
			if (useDataType == EventObj.RePortType.RT_USELOCALDATA) {
				byte[] data = FileUtils.readFileBytes(dataUrl, context);
				parseData(data);
			}

			else if (useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
				HtmlPage page = getPage();
				// The request carries the page's app id, the data URL and the page charset when
				// one is set, and references this view as ctrlView_.
				GaeaReqEvent httpReq = new GaeaReqEvent(page.appid_, 9);
				httpReq.hashMap_.put("appid", page.appid_);
				httpReq.hashMap_.put("url", dataUrl);
				httpReq.downLoadType_ = 3;
				if (page.charset_.length() > 0) {
					httpReq.hashMap_.put("charset", page.charset_);
				}
				httpReq.srcModule_ = 0;
				httpReq.page_ = page;
				httpReq.ctrlView_ = this;
				httpReq.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
				EventManager.getInstance().postEvent(3, httpReq, context);
			}
		}
	}

	/**
	 * Applies inline layout attributes over the class defaults; an absent or empty attribute
	 * leaves the current value as it is.
	 */
	private void useFreeStyleLayout(Element elm) {
		AttributeSet freeLayoutStyle = elm.getAttributes();
		String showtitle = freeLayoutStyle.getAttribute_Str(502, "");
		if (showtitle.length() > 0) {
			isShowTitleArea = showtitle.equalsIgnoreCase("true");
		}

		String namearea = freeLayoutStyle.getAttribute_Str(503, "");
		// Any non-empty value other than the four side names hides the legend.
		if (namearea.length() > 0) {
			if (namearea.equalsIgnoreCase("right"))// Free样式
			{
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_RIGHT;
			} else if (namearea.equalsIgnoreCase("left"))// Free样式
			{
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_LEFT;
			} else if (namearea.equalsIgnoreCase("top"))// Free样式
			{
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_TOP;
			} else if (namearea.equalsIgnoreCase("bottom"))// Free样式
			{
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_BOTTOM;
			} else {
				nameAreaType = EventObj.RePortType.RT_NAMEAREA_HIDDEN;
			}
		}

		String labelformat = freeLayoutStyle.getAttribute_Str(504, "");
		// labelformat is matched after upper-casing, and its tokens may appear in any order or
		// combination; for example "$name $percent" enables only the name and percent lines.
		labelformat = labelformat.toUpperCase().trim();
		if (labelformat.length() > 0) {
			isShowName = labelformat.contains("$NAME");
			isShowPerCent = labelformat.contains("$PERCENT");
			isShowValue = labelformat.contains("$VALUE");
		}
	}

	/**
	 * Applies inline color attributes over the color class; empty attributes keep the current
	 * values.
	 */
	private void useFreeStyleColor(Element elm) {
		AttributeSet freeColorStyle = elm.getAttributes();

		String backgroundcol = freeColorStyle.getAttribute_Str(505, "");
		if (backgroundcol.length() > 0) {
			backgroundColor = CSSUtil.parseColor(backgroundcol, 0, true);
		}

		String backgroundimg = freeColorStyle.getAttribute_Str(506, "");
		if (backgroundimg.length() > 0) {
			// The background image path is kept only if it names an existing file; otherwise no
			// image is used.
			backgroundImg = getUrlPath(backgroundimg);
			File fi = new File(backgroundImg);
			if (!fi.exists()) {
				backgroundImg = "";
			}
		}

		// An inline background color with no inline image also clears any image from the color
		// class, so the color shows.
		if (backgroundcol.length() > 0 && backgroundimg.length() <= 0) {
			backgroundImg = "";
		}

		String namecolStr = freeColorStyle.getAttribute_Str(507, "");
		if (namecolStr.length() > 0) {
			nameAreaFontCol = CSSUtil.parseColor(namecolStr, UIbase.COLOR_Black,
					false);
		}

		String lablecol = freeColorStyle.getAttribute_Str(508, "");
		if (lablecol.length() > 0) {
			labelAreaFontCol = CSSUtil.parseColor(lablecol, UIbase.COLOR_Black,
					false);
			labelAreaFontColStr = lablecol;
			// When parsing gives black, which is also the fallback for an unparsable value, the
			// stored string is set to "#000000".
			if (labelAreaFontCol == UIbase.COLOR_Black) {
				labelAreaFontColStr = "#000000";
			}
		}

		String popColor = freeColorStyle.getAttribute_Str(510, "");
		if(popColor.length() > 0){
			// Popup text color accepts only a valid, non-transparent color, otherwise black; the
			// popup background falls back to white the same way but without the transparent check.
			if(CSSUtil.isColorValid(popColor) && !"transparent".equalsIgnoreCase(popColor)){
				popColStr = popColor;
			}
			else {
				popColStr = "black";
			}
		}
		
		String popbackgroundcolorStr = freeColorStyle.getAttribute_Str(522, "");
		if(popbackgroundcolorStr.length() > 0){
			if(CSSUtil.isColorValid(popbackgroundcolorStr)){
				popBackGroundColorStr = popbackgroundcolorStr;
			}
			else {
				popBackGroundColorStr = "white";
			}
		}
		
		// The inline palette is all or nothing: parseColor gets 0 as its default, so one entry
		// yielding 0 restores the five default colors and returns; otherwise the list is replaced
		// by the parsed colors in order.
		String sectorcolors = freeColorStyle.getAttribute_Str(509, "");
		if (sectorcolors.length() > 0) {
			ArrayList<String> colorlist = Utils.splitStr(sectorcolors, ';');
			if (null != colorlist && colorlist.size() > 0) {
				boolean isError = false;
				for (int j = 0; j < colorlist.size(); ++j) {
					String colStr = colorlist.get(j);
					int col = CSSUtil.parseColor(colStr, 0, false);
					if (col == 0) {
						isError = true;
						break;
					}
				}
				if (isError) {
					colorStyleList.clear();
					String sectorColors = "#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73";
					ArrayList<String> colorlist1 = Utils.splitStr(
							sectorColors, ';');
					if (null != colorlist1) {
						for (int j = 0; j < colorlist1.size(); ++j) {
							String col = colorlist1.get(j);
							ReportView.ColorCell colCell = new ReportView.ColorCell();
							colCell.color_ = CSSUtil.parseColor(col, 0, false);
							if (null != col && col.length() > 0) {
								colCell.colStr_ = col;
							}
							colorStyleList.add(colCell);
						}
						return;
					}
				} else {
					colorStyleList.clear();
					for (int j = 0; j < colorlist.size(); ++j) {
						String colStr = colorlist.get(j);
						int col = CSSUtil.parseColor(colStr, 0, false);

						if (null != colStr && colStr.length() > 0 && 0 != col) {
							ReportView.ColorCell colCell = new ReportView.ColorCell();
							colCell.color_ = col;
							colCell.colStr_ = colStr;
							colorStyleList.add(colCell);
						}
					}
				}
			}
		}
	}

	/**
	 * Looks the class up in biconfig.xml and falls back to class "A"; if neither exists the
	 * current settings stay.
	 */
	private void parseLayoutClass(String Class) {
		PieChartLayoutType type = useDefaultLayoutStyle(Class);// 找不到时使用默认的"A"样式
		if (type == null) {
			type = useDefaultLayoutStyle("A");
		}

		if (type != null) {
			isShowTitleArea = type.isShowTitleArea_;
			nameAreaType = type.nameAreaType_;
			isShowName = type.isShowName_;
			isShowPerCent = type.isShowPerCent_;
			isShowValue = type.isShowValue_;
		}
	}

	/**
	 * Same fallback as parseLayoutClass; a found class replaces the whole sector palette and every
	 * color field, with its background image path passed through getUrlPath.
	 */
	private void parseColorClass(String Class) {
		PieChartColorType type = useDefaultColorStyle(Class);// 找不到时使用默认的"A"样式
		if (type == null) {
			type = useDefaultColorStyle("A");
		}

		if (type != null) {
			colorStyleList.clear();
			backgroundColor = type.backgroundColor_;
			backgroundImg = type.backgroundImage_;
			if (backgroundImg != null && backgroundImg.length() > 0) {
				backgroundImg = getUrlPath(backgroundImg);
			} else {
				backgroundImg = "";
			}

			for (int j = 0; j < type.sectorColors_.size(); ++j) {
				ReportView.ColorCell colCell = type.sectorColors_.get(j);
				ColorCell col = new ReportView.ColorCell(colCell);
				this.colorStyleList.add(col);
			}
			popColStr = type.popColorStr_;
			popBackGroundColorStr = type.popBackGroundColorStr_;
			nameAreaFontCol = type.nameAreaFontCol_;
			labelAreaFontCol = type.labelAreaFontCol_;
			labelAreaFontColStr = type.labelAreaFontColStr_;
		}
	}

	private PieChartColorType useDefaultColorStyle(String useType)// 查找默认颜色样式的Class
	{
		// biconfig.xml is parsed again on each lookup; the first colorclasses/piechart/color
		// element whose class matches ignoring case is returned, otherwise null.
		DomElement Root = DomParser.parseXmlFile("/data/sys/biconfig.xml",GaeaMain.getContext());

		if (Root != null) {
			DomElement DomColorClass = Root.selectChildNode("colorclasses");

			if (DomColorClass != null) {
				DomElement DomPieChartColor = DomColorClass
						.selectChildNode("piechart");

				if (DomPieChartColor != null) {
					ArrayList<DomElement> list = DomPieChartColor
							.selectChildNodes("color");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							DomElement DomColor = list.get(i);

							String Class = DomColor.getAttribute("class");
							if (Class.equalsIgnoreCase(useType)) {
								String backgroundcolor = DomColor
										.getAttribute("backgroundcolor");
								String sectorColors = DomColor
										.getAttribute("sectorcolors");
								String backgroundimage = DomColor
										.getAttribute("backgroundimg");
								String nameareaCol = DomColor
										.getAttribute("namecolor");
								String labelcolor = DomColor
										.getAttribute("labelcolor");
								String popcolor = DomColor
										.getAttribute("popcolor");
								
								String popbackgroundColor = DomColor.getAttribute("popbackcolor");

								// Missing label, popup and popup background colors keep the
								// PieChartColorType defaults; name and label colors fall back to
								// black when unparsable.
								PieChartColorType type = new PieChartColorType();
								type.class_ = Class;
								type.backgroundColor_ = CSSUtil.parseColor(
										backgroundcolor, 0, false);
								type.backgroundImage_ = backgroundimage;
								type.nameAreaFontCol_ = CSSUtil.parseColor(
										nameareaCol, UIbase.COLOR_Black, false);
								if(labelcolor != null && labelcolor.length() > 0) {
									type.labelAreaFontColStr_ = labelcolor;
								}
								type.labelAreaFontCol_ = CSSUtil.parseColor(
										labelcolor, UIbase.COLOR_Black, false);
								
								if(popcolor != null && popcolor.length() > 0){
									type.popColorStr_ = popcolor;
								}
								
								if(popbackgroundColor != null && popbackgroundColor.length() > 0){
									type.popBackGroundColorStr_ = popbackgroundColor;									
								}

								// Sector colors keep their list order, and an entry parsing to 0
								// is still added.
								ArrayList<String> colorlist = Utils.splitStr(
										sectorColors, ';');
								if (null != colorlist) {
									for (int j = 0; j < colorlist.size(); ++j) {
										String col = colorlist.get(j);
										ReportView.ColorCell colCell = new ReportView.ColorCell();
										colCell.color_ = CSSUtil.parseColor(
												col, 0, false);
										if (null != col && col.length() > 0) {
											colCell.colStr_ = col;
										}
										type.sectorColors_.add(colCell);
									}
								}
								return type;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private PieChartLayoutType useDefaultLayoutStyle(String useType)// 查找默认布局样式的Class
	{
		// Same lookup under layoutclasses/piechart/layout; namearea values other than the four
		// side names mean hidden, and labelformat tokens are matched after upper-casing.
		DomElement Root = DomParser.parseXmlFile("/data/sys/biconfig.xml",GaeaMain.getContext());

		if (Root != null) {
			DomElement DomLayoutClass = Root.selectChildNode("layoutclasses");

			if (DomLayoutClass != null) {
				DomElement DomPieChartLayout = DomLayoutClass
						.selectChildNode("piechart");

				if (DomPieChartLayout != null) {
					ArrayList<DomElement> list = DomPieChartLayout
							.selectChildNodes("layout");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							DomElement DomLayout = list.get(i);

							String Class = DomLayout.getAttribute("class");
							if (Class.equalsIgnoreCase(useType)) {
								String showTitle = DomLayout
										.getAttribute("showtitle");
								String nameArea = DomLayout
										.getAttribute("namearea");
								String labelformat = DomLayout
										.getAttribute("labelformat");
								labelformat = labelformat.toUpperCase();

								PieChartLayoutType type = new PieChartLayoutType();
								type.class_ = Class;

								type.isShowTitleArea_ = showTitle
										.equalsIgnoreCase("true");

								if (nameArea.equalsIgnoreCase("right"))// Free样式
								{
									type.nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_RIGHT;
								} else if (nameArea.equalsIgnoreCase("left"))// Free样式
								{
									type.nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_LEFT;
								} else if (nameArea.equalsIgnoreCase("top"))// Free样式
								{
									type.nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_TOP;
								} else if (nameArea.equalsIgnoreCase("bottom"))// Free样式
								{
									type.nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_BOTTOM;
								} else {
									type.nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_HIDDEN;
								}

								type.isShowName_ = labelformat
										.contains("$NAME");
								type.isShowPerCent_ = labelformat
										.contains("$PERCENT");
								type.isShowValue_ = labelformat.contains("$VALUE");

								return type;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds rows from the bytes in the format given by dataType; row 0 is stored like any
	 * other, but later steps skip it. For each row, every propColList entry maps its column letter
	 * to a cell index (A=0, B=1) and sets num_, so with several properties the last in-range one
	 * wins.
	 */
	private void parseData(byte[] data) {
		if (dataType == EventObj.RePortType.RT_XML) {
			// XML is decoded with the platform default charset and needs an "excel" root with row
			// and cell children; any other root leaves dataList untouched.
			DomElement Root = DomParser.parseXmlText(new String(data));

			if (Root != null && Root.getName().equalsIgnoreCase("excel")) {
				dataList.clear();
				ArrayList<DomElement> datas = Root.selectChildNodes("row");

				if (datas != null) {
					for (int i = 0; i < datas.size(); i++) {
						PieChartData pieChartData = new PieChartData(isNewApp());

						DomElement childData = datas.get(i);
						ArrayList<DomElement> values = childData
								.selectChildNodes("cell");

						if (values != null) {
							for (int propIndex = 0; propIndex < propColList
									.size(); propIndex++) {
								ReportView.PropData prop = propColList
										.get(propIndex);

								// Only the first letter counts, so a column written as AB reads
								// column A.
								int index = prop.numColStr_.charAt(0) - 'A';

								if (index >= 0 && index < values.size()) {
									String text = values.get(index).getText();
									// A cell that is not a number counts as 0 in the total.
									try {
										pieChartData.num_ = Double
												.parseDouble(text);
									} catch (NumberFormatException e) {
										pieChartData.num_ = 0;
									}

									if (prop.attachColStr_.length() == 1) {
										index = prop.attachColStr_.charAt(0)
												- 'A';

										if (index >= 0 && index < values.size()) {
											String childValue = values.get(
													index).getText();
											if (childValue.startsWith("http:")
													|| childValue
															.startsWith("res:")
													|| childValue
															.startsWith("sys:")
													|| childValue
															.startsWith("download@")
													|| childValue
															.startsWith("javascript:")
													|| childValue
															.startsWith("file:")
													|| childValue
															.startsWith("script:")
													|| childValue
															.startsWith("tel:")
													|| childValue
															.startsWith("open:")
													|| childValue
															.startsWith("browser:")
													|| childValue
															.startsWith("ftp:")
													|| childValue
															.startsWith("sftp:")
													|| childValue
															.startsWith("sendsms:")
													|| childValue
															.startsWith("https:")) {
												int childIndex = childValue
														.indexOf(';');
												String url = childValue;
												String target = "";
												if (-1 != childIndex) {
													url = childValue
															.substring(0,
																	childIndex);
													target = childValue
															.substring(childIndex + 1);
												}

												pieChartData.isOpenUrl_ = true;
												pieChartData.url_ = url;
												if (target
														.equalsIgnoreCase("_self")) {
													pieChartData.target_ = 0;
												} else if (target
														.equalsIgnoreCase("_parent")) {
													pieChartData.target_ = 2;
												} else if (target
														.equalsIgnoreCase("_top")) {
													pieChartData.target_ = 3;
												} else {
													pieChartData.target_ = 1;
												}
											} else {
												pieChartData.attachValue_ = childValue;
											}
										}
									}
								}
							}

							// All cell texts are kept in column order; drawText and
							// getPopAreaRectInfo index them by nameCol_ and propCol.
							for (int x = 0; x < values.size(); x++) {
								String value = values.get(x).getText();
								pieChartData.dataList_.add(value);
							}
						}
						// A row with no cells is still added, with num_ 0 and an empty dataList_.
						dataList.add(pieChartData);
					}
				}
				// Fractions and colors are computed only after an "excel" root was found.
				getDataAttribute();
			}
		} else if (dataType == EventObj.RePortType.RT_CSV) {
			dataList.clear();
			String contents = "";
			try {
				// CSV is decoded as UTF-8; if that fails the content stays empty and no rows are
				// added.
				contents = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(tag,"Can not create UTF-8 string! ");
			}
			// Lines split on LF or CRLF; blank lines are not added, so they do not shift row
			// indexes.
			String datas[] = contents.split("\n|\r\n");

			if (datas != null) {
				for (int i = 0; i < datas.length; i++) {
					PieChartData pieChartData = new PieChartData(isNewApp());

					String childDate = datas[i].trim();
					if (childDate.length() > 0) {
						// Fields split on every comma; a comma inside a field always splits it.
						String values[] = childDate.split("\\,");

						if (values != null) {
							for (int propIndex = 0; propIndex < propColList
									.size(); propIndex++) {
								ReportView.PropData prop = propColList
										.get(propIndex);

								int index = prop.numColStr_.charAt(0) - 'A';

								if (index >= 0 && index < values.length) {
									String s = values[index];
									try {
										pieChartData.num_ = Double
												.parseDouble(s);
									} catch (NumberFormatException e) {
										pieChartData.num_ = 0;
									}

									if (prop.attachColStr_.length() == 1) {
										index = prop.attachColStr_.charAt(0)
												- 'A';

										if (index >= 0 && index < values.length) {
											String childValue = values[index];

											if (childValue.startsWith("http:")
													|| childValue
															.startsWith("res:")
													|| childValue
															.startsWith("sys:")
													|| childValue
															.startsWith("download@")
													|| childValue
															.startsWith("javascript:")
													|| childValue
															.startsWith("file:")
													|| childValue
															.startsWith("script:")
													|| childValue
															.startsWith("tel:")
													|| childValue
															.startsWith("open:")
													|| childValue
															.startsWith("browser:")
													|| childValue
															.startsWith("ftp:")
													|| childValue
															.startsWith("sftp:")
													|| childValue
															.startsWith("sendsms:")
													|| childValue
															.startsWith("https:")) {
												int childIndex = childValue
														.indexOf(';');
												String url = childValue;
												String target = "";
												if (-1 != childIndex) {
													url = childValue
															.substring(0,
																	childIndex);
													target = childValue
															.substring(childIndex + 1);
												}

												pieChartData.isOpenUrl_ = true;
												pieChartData.url_ = url;
												if (target
														.equalsIgnoreCase("_self")) {
													pieChartData.target_ = 0;
												} else if (target
														.equalsIgnoreCase("_parent")) {
													pieChartData.target_ = 2;
												} else if (target
														.equalsIgnoreCase("_top")) {
													pieChartData.target_ = 3;
												} else {
													pieChartData.target_ = 1;
												}
											} else {
												pieChartData.attachValue_ = childValue;
											}
										}
									}
								}
							}

							for (int x = 0; x < values.length; x++) {
								// Tabs are removed from stored texts, while num_ was parsed from
								// the field as split.
								String value = values[x].replaceAll("\t", "");
								pieChartData.dataList_.add(value);
							}
						}
						dataList.add(pieChartData);
					}
				}
				getDataAttribute();
			}
		} else if (dataType == EventObj.RePortType.RT_ELMENT) {
			// Element data: each child of pDataEle is a row, each of its children a cell whose
			// first child carries the text in attribute 201. Rows are appended to dataList without
			// clearing it first.
			if(pDataEle != null)
			{
				int cnt = pDataEle.getElementCount();
				for (int i = 0; i < cnt; i++)
				{
					Element el = pDataEle.getElement(i);
	
					if (el != null) 
					{
						PieChartData pieChartData = new PieChartData(isNewApp());
	
						int count = el.getElementCount();
						for (int propIndex = 0; propIndex < propColList.size(); propIndex++) 
						{
							ReportView.PropData prop = propColList.get(propIndex);
	
							int index = prop.numColStr_.charAt(0) - 'A';
	
							if (index >= 0 && index < count) 
							{
								Element cellElm = el.getElement(index);
								Element valueElm = cellElm.getElement(0);
								if (valueElm != null) 
								{
									AttributeSet set = valueElm.getAttributes();
									String attribute_Str = set
											.getAttribute_Str(201, "");
	
									try {
										pieChartData.num_ = Double
												.parseDouble(attribute_Str);
									} catch (NumberFormatException e) {
										pieChartData.num_ = 0;
									}
	
									if (prop.attachColStr_.length() == 1) {
										index = prop.attachColStr_.charAt(0)
												- 'A';
	
										if (index >= 0 && index < count) 
										{
											Element cellElm1 = el.getElement(index);
											Element valueElm1 = cellElm1
													.getElement(0);
											if (valueElm1 != null) 
											{
												AttributeSet set1 = valueElm1
														.getAttributes();
												String childValue = set1
														.getAttribute_Str(201, "");
	
												if (childValue.startsWith("http:")
														|| childValue
																.startsWith("res:")
														|| childValue
																.startsWith("sys:")
														|| childValue
																.startsWith("download@")
														|| childValue
																.startsWith("javascript:")
														|| childValue
																.startsWith("file:")
														|| childValue
																.startsWith("script:")
														|| childValue
																.startsWith("tel:")
														|| childValue
																.startsWith("open:")
														|| childValue
																.startsWith("browser:")
														|| childValue
																.startsWith("ftp:")
														|| childValue
																.startsWith("sftp:")
														|| childValue
																.startsWith("sendsms:")
														|| childValue
																.startsWith("https:")) {
													int childIndex = childValue
															.indexOf(';');
													String url = childValue;
													String target = "";
													if (-1 != childIndex) 
													{
														url = childValue.substring(
																		0,
																		childIndex);
														target = childValue.substring(childIndex + 1);
													}
	
													pieChartData.isOpenUrl_ = true;
													pieChartData.url_ = url;
													if (target.equalsIgnoreCase("_self")) {
														pieChartData.target_ = 0;
													} else if (target.equalsIgnoreCase("_parent")) {
														pieChartData.target_ = 2;
													} else if (target.equalsIgnoreCase("_top")) {
														pieChartData.target_ = 3;
													} else {
														pieChartData.target_ = 1;
													}
												} else {
													pieChartData.attachValue_ = childValue;
												}
											}
										}
									}
								}
							}
						}
	
						for (int x = 0; x < count; x++)
						{
							Element cellElm = el.getElement(x);
							Element valueElm = cellElm.getElement(0);
							if (valueElm != null) 
							{
								AttributeSet set = valueElm.getAttributes();
								String value = set
										.getAttribute_Str(201, "");
	
								pieChartData.dataList_.add(value);
							}
						}
	
						dataList.add(pieChartData);
					}
	
				}
	
					// getDataAttribute runs whenever pDataEle is set, even if no row was added.
					getDataAttribute();
			}
		}
	}

	/*
	 * 计算各项所占的百分比，并为各扇区分配颜色
	 */
	private void getDataAttribute() {
		// Needs a row after row 0 and a property column; propCol is the first property's letter
		// minus 'A'. Each fraction is num_ divided by the sum over rows 1..n, so a total of 0
		// gives NaN or infinite fractions.
		if (dataList.size() > 1 && propColList.size() > 0) {
			ReportView.PropData PropData1 = propColList.get(0);
			String propColStr = PropData1.numColStr_;

			propCol = propColStr.charAt(0);
			// propCol，属性所在列
			propCol -= 65;

			// 得到所有数字的总和
			double totalNum = 0;
			for (int i = 1; i < dataList.size(); i++) {
				PieChartData data = (PieChartData) dataList.get(i);
				totalNum += data.num_;
			}

			// datalist中的第一项不取
			int colorIndex = 0;
			for (int i = 1; i < dataList.size(); i++) {
				PieChartData data = (PieChartData) dataList.get(i);
				// A row gets a fraction and color only if it has a cell at propCol; other rows
				// keep fraction 0 and the default black.
				if (propCol >= 0 && propCol < data.dataList_.size()) {
					String numStr = (String) data.dataList_.get(propCol);

					if (numStr != null) {
						data.percent_ = data.num_ / totalNum;

						// Rows within the palette take the entry at their own position (row i uses
						// entry i-1). Past it, rows cycle from entry 0, except the last row, which
						// takes the first entry differing from row 1's color so the two sectors
						// meeting at the top differ. Example: 5 colors and rows 1..7 give rows 1-5
						// entries 0-4, row 6 entry 0 and row 7 entry 1.
						if (i - 1 >= 0 && i - 1 < colorStyleList.size()) {
							ColorCell cell = colorStyleList.get(i - 1);
							if (cell != null) {
								if (null != cell.colStr_
										&& cell.colStr_.length() > 0) {
									data.colStr_ = cell.colStr_;
								} else {
									data.colStr_ = "";
								}
								data.color_ = cell.color_;
							}
						} else {
							if (i == dataList.size() - 1) {
								PieChartData firstdata = (PieChartData) dataList
										.get(1);
								for (; colorIndex >= 0
										&& colorIndex < colorStyleList.size(); colorIndex++) {

									ColorCell cell = colorStyleList
											.get(colorIndex);
									if (firstdata.color_ != cell.color_) {
										if (null != cell.colStr_
												&& cell.colStr_.length() > 0) {
											data.colStr_ = cell.colStr_;
										} else {
											data.colStr_ = "";
										}
										data.color_ = cell.color_;
										break;
									} else {
										// With a one-color palette the last row reuses that single
										// color.
										if (colorStyleList.size() == 1) {
											ColorCell cell1 = colorStyleList
													.get(0);
											if (null != cell1.colStr_
													&& cell1.colStr_.length() > 0) {
												data.colStr_ = cell1.colStr_;
											} else {
												data.colStr_ = "";
											}
											data.color_ = cell1.color_;
											break;
										}
									}
								}
							} else {
								if (colorIndex >= 0
										&& colorIndex < colorStyleList.size()) {
									ColorCell cell = colorStyleList
											.get(colorIndex);
									if (cell != null) {
										if (null != cell.colStr_
												&& cell.colStr_.length() > 0) {
											data.colStr_ = cell.colStr_;
										} else {
											data.colStr_ = "";
										}
										data.color_ = cell.color_;
										colorIndex++;
										if (colorIndex >= colorStyleList.size()) {
											colorIndex = 0;
										}
									}
								}
							}
						}
					}
				} 
			}
		} else {
			// With no row after row 0 or no property column, colors follow the same rule but no
			// fraction is computed.
			int colorIndex = 0;
			for (int i = 1; i < dataList.size(); i++) {
				PieChartData data = (PieChartData) dataList.get(i);
				if (i - 1 >= 0 && i - 1 < colorStyleList.size()) {
					ColorCell cell = colorStyleList.get(i - 1);
					if (cell != null) {
						if (null != cell.colStr_ && cell.colStr_.length() > 0) {
							data.colStr_ = cell.colStr_;
						} else {
							data.colStr_ = "";
						}
						data.color_ = cell.color_;
					}
				} else {
					if (i == dataList.size() - 1) {
						PieChartData firstdata = (PieChartData) dataList.get(1);
						for (; colorIndex >= 0
								&& colorIndex < colorStyleList.size(); colorIndex++) {

							ColorCell cell = colorStyleList.get(colorIndex);
							if (firstdata.color_ != cell.color_) {
								if (null != cell.colStr_
										&& cell.colStr_.length() > 0) {
									data.colStr_ = cell.colStr_;
								} else {
									data.colStr_ = "";
								}
								data.color_ = cell.color_;
								break;
							} else {
								if (colorStyleList.size() == 1) {
									ColorCell cell1 = colorStyleList.get(0);
									if (null != cell1.colStr_
											&& cell1.colStr_.length() > 0) {
										data.colStr_ = cell1.colStr_;
									} else {
										data.colStr_ = "";
									}
									data.color_ = cell1.color_;
									break;
								}
							}
						}
					} else {
						if (colorIndex >= 0 && colorIndex < colorStyleList.size()) {
							ColorCell cell = colorStyleList.get(colorIndex);
							if (cell != null) {
								if (null != cell.colStr_
										&& cell.colStr_.length() > 0) {
									data.colStr_ = cell.colStr_;
								} else {
									data.colStr_ = "";
								}
								data.color_ = cell.color_;
								colorIndex++;
								if (colorIndex >= colorStyleList.size()) {
									colorIndex = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * CSS width resolved against the screen width; a missing or non-positive width means the full
	 * screen width.
	 */
	private int getPreferredWidth() {
		int ScreenWidth = Utils.getScreenWidth();
		int csswidth = cssTable_.getStyleWidth(ScreenWidth, -1);
		if (csswidth <= 0) {
			csswidth = ScreenWidth;
		}
		return csswidth;
	}

	/**
	 * Rewrites each percentStr_ except the last to one decimal with a '.' separator, dropping a
	 * trailing ".0", then gives the last row 100 minus the sum of the rounded others so the labels
	 * add up to 100. Example: three equal thirds become "33.3%", "33.3%" and "33.4%". Re-running
	 * is harmless because it re-parses its own output.
	 */
	private void setPieChartPercent() {
		if (isShowPerCent) {
			DecimalFormat df = new DecimalFormat("0.0",
					new DecimalFormatSymbols(Locale.US));

			double totalPersent = 0.0d;

			for (int i = 1; i < dataList.size() - 1; i++) {
				PieChartData data = (PieChartData) dataList.get(i);

				if(data.percentStr_.endsWith("%")){
					data.percentStr_ = data.percentStr_.replace("%", "");
				}
				
				double childPersent = 0.0d;

				// Unparsable text counts as 0.
				try {
					childPersent = Double.parseDouble(data.percentStr_);
				} catch (NumberFormatException e) {

				}

				data.percentStr_ = df.format(childPersent);

				if (data.percentStr_.endsWith(".0")) {
					data.percentStr_ = data.percentStr_.replace(".0", "");
				}

				data.percentStr_ += "%";
			}

			for (int i = 1; i < dataList.size() - 1; i++) {
				PieChartData data = (PieChartData) dataList.get(i);

				String s = data.percentStr_.replace("%", "");
				double childPersent = 0.0d;

				try {
					childPersent = Double.parseDouble(s);
				} catch (NumberFormatException e) {

				}

				totalPersent += childPersent;
			}

			// 最后一项取剩余的百分比，保证总和为100%
			PieChartData lastData = (PieChartData) dataList.get(dataList.size() - 1);
			lastData.percentStr_ = df.format(100 - totalPersent);

			if (lastData.percentStr_.endsWith(".0")) {
				lastData.percentStr_ = lastData.percentStr_.replace(".0", "");
			}
			lastData.percentStr_ += "%";
		}
	}

	/**
	 * Measures the title wrapped at width with the shared Graphic; the stored width is the given
	 * width, not the text width.
	 */
	private void testTitleNameArea(int width) {
		Graphic pGraphics = GaeaMain.getGraphic();
		Size size = new Size();
		size.height_ = pGraphics.measureTextHeight(titleNameFont, titleName,
				width, -1, null);
		size.width_ = pGraphics.measureTextWidth(titleNameFont, titleName);
		titleTopAreaSize.copy(size);
		titleTopAreaSize.width_ = width;
		titleTopAreaSize.height_ = size.height_;
	}

	/**
	 * Takes the given width, caps the swatch at 1em, measures text through getPopAreaRectInfo and
	 * uses the CSS height when positive. Otherwise the height is title + chart + 2 x marginDis,
	 * where the chart is as tall as the width (a square pie), plus the legend height for top or
	 * bottom legends.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		viewWidth_ = width;

		if (SQUARESIZE >= Utils.getFontSizeByEm(1, isNewApp())) {
			SQUARESIZE = Utils.getFontSizeByEm(1, isNewApp());
		}

		getPopAreaRectInfo(width);
		int h = cssHeight;
		if (h > 0) {
			viewHeight_ = h;
		}

		else {
			h = 0;
			if (isShowTitleArea && titleNameFont != null) {
				testTitleNameArea(width);

				h += titleTopAreaSize.height_;
			}

			if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP
					|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
				Rect_ rc = new Rect_(0, 0, width, 0);
				getPropAreaRectInfo(rc);
				h += propAreaSize.height_;
				h += width;
			} else if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT
					|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT) {
				Rect_ rc = new Rect_(0, 0, width, 0);
				getPropAreaRectInfo(rc);

				// Side legend: the pie gets the width left beside the legend, but the area is at
				// least as tall as the legend. Example: width 300 and legend 100x150 give max(200,
				// 150) = 200.
				int n = width - propAreaSize.width_;
				n = Math.max(n, propAreaSize.height_);

				h = h + n;
			} else {
				h += width;
			}

			h += marginDis * 2;
			viewHeight_ = h;
		}
	}

	/**
	 * Compares squared distances, so no square root is needed; points on the edge count as inside.
	 * Example: center (100,100), radius 50, point (130,140): 900 + 1600 = 2500 <= 2500, inside.
	 */
	private boolean isInCircle(int x, int y, int CircleCoordinatesX,
			int CircleCoordinatesY, int radius) {
		int ret = (x - CircleCoordinatesX) * (x - CircleCoordinatesX)
				+ (y - CircleCoordinatesY) * (y - CircleCoordinatesY);
		int ret2 = radius * radius;

		return ret <= ret2;
	}

	/**
	 * Converts the point to drawPie's angle scale (-90 at the top, clockwise up to 270) and checks
	 * it against the sector's stored range; atan(w/h) is the angle from the vertical axis, shifted
	 * per quadrant. Example at equal offsets: up-right gives 45 - 90 = -45, down-left 135, up-left
	 * 225, down-right 45. h = 0 gives an infinite ratio and 90 degrees; the center itself gives
	 * NaN and matches no sector.
	 */
	private boolean isInPie(int x, int y, int CircleCoordinatesX,
			int CircleCoordinatesY, int radius, double Begindegree,
			double Enddegree) {
		int w = Math.abs(CircleCoordinatesX - x);
		int h = Math.abs(CircleCoordinatesY - y);
		double degree = Math.atan((double) w / h) / 0.0174532925199;

		// 判断是否在饼图范围之内，应该根据角度进行判断
		if (x >= CircleCoordinatesX && y <= CircleCoordinatesY) {
			degree -= 90;
		} else if (x <= CircleCoordinatesX && y >= CircleCoordinatesY) {
			degree += 90;
		} else if (x <= CircleCoordinatesX && y <= CircleCoordinatesY) {
			degree = 270 - degree;
		} else if (x >= CircleCoordinatesX && y >= CircleCoordinatesY) {
			degree = 90 - degree;
		}

		return degree <= Enddegree && degree >= Begindegree ? true : false;
	}

	/**
	 * Receives the fetched bytes, parses them, asks for width and height to be recomputed, then
	 * marks the data as local so paint no longer shows the wait image even if no rows resulted.
	 */
	@Override
	public void setImageBody(byte[] content, int wParam, int lParam, String mark) {
		parseData(content);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);

		useDataType = EventObj.RePortType.RT_USELOCALDATA;
	}

	/**
	 * Takes focus and records the sector under the press. Event coordinates are view-relative, so
	 * viewRc from the last paint converts them; the bounding-square test rejects early before the
	 * circle and angle tests, and on a shared border the lower-index sector wins. The press is
	 * always consumed.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		super.setFocus(true);
		penDown_ = true;
		final int x = event.x_ + viewRc.x_;
		final int y = event.y_ + viewRc.y_;
		if (circleRc.contains(x, y)) {
			if (isInCircle(x, y, circleCoordinates.x_, circleCoordinates.y_,
					radius)) {
				for (int i = 1; i < dataList.size(); i++) {
					PieChartData data = (PieChartData) dataList.get(i);

					boolean ret = isInPie(x, y, circleCoordinates.x_,
							circleCoordinates.y_, radius, data.BeginDegree_,
							data.EndDegree_);
					if (ret) {
						onClickDataIndex = i;
						invalidate();
						return true;
					}
				}
			}
		}
		
		// A press outside every sector clears the selection.
		onClickDataIndex = -1;
        

		return true;
	}

	/**
	 * Acts only when bodyPenMove and isOutOfControl both report false: a pressed sector with a
	 * link is opened through the page, otherwise its attached text is shown near the release
	 * point. The pressed index is cleared on every path, with a repaint requested only on the
	 * acting path.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!this.bodyPenMove()) {

			if (!isOutOfControl(event.x_,event.y_)) 
			{
				final int x = event.x_ + viewRc.x_;
				final int y = event.y_ + viewRc.y_;
				
				if((onClickDataIndex >= 1 && onClickDataIndex < dataList.size()))
				{
					PieChartData data = (PieChartData) dataList.get(onClickDataIndex);
					if(data.isOpenUrl_){
						HtmlPage page = getPage();
						// The link keeps the target parsed from the data cell and uses this view's
						// charset.
						String onclick = getUrlPath(data.url_);
						AttributeLink link = getOnClickLink(onclick, "", "", data.target_);
						link.directcharset_ = this.charset_;
						page.handleLinkOpen(link, this, false, GaeaMain.getContext());
					}		
					else {
						showInfo(x, y, data);
					}	
				}
				onClickDataIndex = -1;
				invalidate();
			}
			else
			{
				onClickDataIndex = -1;	
			}
		}else
		{
			onClickDataIndex = -1;	
		}
		
		
		

		return true;
	}

	/**
	 * Builds a small XHTML page with the escaped attachValue_ in a centered 90% column and posts
	 * it as a popup at (x, y); rows without attached text show nothing. The base element makes
	 * relative references resolve against the current page.
	 */
	private void showInfo(int x, int y, PieChartData data) {
		if (data.attachValue_ != null && data.attachValue_.length() > 0) {
			HtmlPage page = getPage();
			StringBuffer xml = new StringBuffer();

			xml.append("<html>"); 
			xml.append("<head>\r\n");
			xml.append("<title show=\"false\" />");
			xml.append("<base href=\"").append(page.pageLocation_)
			.append("\" />");
			xml.append("</head>\r\n");
			
			xml.append("<body ");
			xml.append("style=\"background-color:").append(popBackGroundColorStr).append("; ");
			xml.append("margin:0;");
			if(labelAreaFontColStr.length() > 0 ){
				xml.append("color:").append(popColStr).append("\" ");
			}
			else {
				xml.append("color:#000000\" ");
			}			
			xml.append(" >\r\n");
						
			String info = data.attachValue_;			
			xml.append("<div style=\"width:5%;align:left\"> ").append("</div>");
			xml.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ")
					.append(escapeXmlText(info)).append("</div>");
			xml.append("<div style=\"width:5%;align:right\"> ").append("</div>");
			xml.append("</body>");
			xml.append("</html>");
			
			Graphic pGraphics = GaeaMain.getGraphic();
			Font font = ResMng.gInstance_.getFont(8,
					Utils.getFontSizeByEm(1, isNewApp()));
			// Popup width starts at the radius, at least 50; height is the text measured at 90% of
			// that width plus 20, at least 50. When the radius is below that 90% width, the width
			// shrinks by the gap. Example: radius 30 gives width 50, w 45 and a final width of 35.
			int w = Utils.getScreenWidth() / 2;
			Size size = new Size();
			size.height_ = pGraphics.measureTextHeight(font, info, w, -1, null);
			size.width_ = radius;
			
			if (size.width_ <= 50) {
				size.width_ = 50;
			}
			if (size.height_ <= 50) {
				size.height_ = 50;
			}
			
			w = (int)(size.width_ * 0.9);
			Size Size2 = new Size();
			Size2.height_ = pGraphics.measureTextHeight(font, info, w, -1, null) + 20;
			Size2.width_ = radius;
			if(Size2.width_ < w){
				size.width_ -= w - Size2.width_;
			}
			size.height_ = Size2.height_;
			if (size.height_ <= 50) {
                size.height_ = 50;
            }

			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.xhtml = xml.toString();
			popEvent.isNewWindow = false;
			popEvent.isNeedBg_ = false;
			popEvent.isSys_ = true;

			Rect_ client = new Rect_(x, y, size.width_, size.height_);

			// The popup is moved left and up to stay within the screen; one larger than the screen
			// gets a negative position.
			if (client.x_ + client.width_ > Utils.getScreenWidth()) {
                client.x_ = Utils.getScreenWidth() - client.width_;
            }

			if (client.y_ + client.height_ > Utils.getScreenHeight()) {
                client.y_ = Utils.getScreenHeight() - client.height_;
            }

			popEvent.client = client;
			popEvent.clickModule_ = this;
			popEvent.target = 1; 
			EventManager.getInstance().postEvent(0, popEvent,GaeaMain.getContext());
		}
	}

	/**
	 * Escapes the five XML-special characters so attached text is shown as text rather than read
	 * as markup; text must be non-null. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXmlText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Measures legend and label text for setSize: each row's nameAreaTextRc_ gets its name's
	 * width, capped at maxTextWidth for side legends, and its height when wrapped at maxTextWidth,
	 * or at the full width for top or bottom legends.
	 */
	private void getPopAreaRectInfo(int width) {
		Font myFont = new Font(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		Graphic pGraphics = GaeaMain.getGraphic();
		int testWith = maxTextWidth;
		int MaxW = 0;
		int MaxH = 0;

		if (nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP
				|| nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM) {
			testWith = width;
		}

		for (int i = 1; i < dataList.size(); i++) {
			PieChartData data = (PieChartData) dataList.get(i);

			if (nameCol_ >= 0 && nameCol_ < data.dataList_.size()) {
				String nameAreaText = (String) data.dataList_.get(nameCol_);

				if (nameCol_ != -1 && nameAreaText != null) {
					data.nameAreaTextRc_.width_ = pGraphics.measureTextWidth(
							myFont, nameAreaText);

					if (data.nameAreaTextRc_.width_ > maxTextWidth
							&& (nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT || nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT)) {
						data.nameAreaTextRc_.width_ = maxTextWidth;
					}

					data.nameAreaTextRc_.height_ = pGraphics
							.measureTextHeight(myFont, nameAreaText, testWith,
									-1, null);
				}
			}

			// MaxW and MaxH are not reset between rows, so each row's label rect gets the widest
			// label seen so far and the last row the widest of all.
			for (int j = 0; j < data.dataList_.size(); j++) {
				String value = (String) data.dataList_.get(j);
				
				if(isShowName && j == nameCol_){
					int len = pGraphics.measureTextWidth(myFont, value);
					if(len > MaxW){
						MaxW = len;
					}
				}
				
				// percentStr_ is first set here from percent_ as a raw double, e.g. 0.125 becomes
				// "12.5%"; setPieChartPercent later rounds it to one decimal.
				if (isShowPerCent) {
					String percent = Double.toString(data.percent_ * 100);

					if (percent.endsWith(".0")) {
						percent = percent.replace(".0", "");
					}

					percent += "%";

					data.percentStr_ = percent;

					int len = pGraphics.measureTextWidth(myFont,
							data.percentStr_);
					if (len > MaxW) {
						MaxW = len;
					}
				}

				if(isShowValue && j == propCol){
					int len = pGraphics.measureTextWidth(myFont, value);
					if(len > MaxW){
						MaxW = len;
					}
				}
					
				
				// Label height is 1em per enabled line, computed once.
				if (MaxH == 0) {
						
					if(isShowName){
						MaxH += Utils.getFontSizeByEm(1, isNewApp());
					}
					
					if(isShowPerCent){
						MaxH += Utils.getFontSizeByEm(1, isNewApp());
					}
					
					if(isShowValue){
						MaxH += Utils.getFontSizeByEm(1, isNewApp());
					}
					
						
				}
			}

			data.labelTextRc_.width_ = MaxW;
			data.labelTextRc_.height_ = MaxH;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * One data row plus the geometry and strings derived for its sector, legend entry and label;
	 * row 0 of dataList is built the same way, but none of its derived fields are read.
	 */
	public static class PieChartData {
		public ArrayList dataList_; // 存储属性
		public double percent_; // 某项数值所占的比例
		public double num_;
		public int color_; // 颜色
		public String colStr_;
		public int labelAreaFontCol_; // 颜色
		public int nameAreaFontCol_; // 颜色
		public Font font_; // 文本字体

		/**
		 * Angles on drawPie's scale, written during paint and read by focus drawing, label
		 * placement and hit testing.
		 */
		public double BeginDegree_;
		public double EndDegree_;
		public String url_;
		public double centerLineDegree_;// 属性的中线

		/**
		 * 0 for _self, 2 for _parent, 3 for _top and 1 otherwise, as set in parseData.
		 */
		public short target_;// 打开状态

		public String percentStr_;// 扇区的百分比字符串

		public boolean isOpenUrl_;// 是否需要打开url
		public String attachValue_; // 附加显示的信息

		public Rect_ labelTextRc_;// 百分比或value值的矩形区域
		public Rect_ nameAreaTextRc_;// 属性区的文本矩形区域
		public Rect_ squareRc_;// 方框的矩形区域

		public PieChartData(boolean isNewApp) {
			dataList_ = new ArrayList();

			percent_ = 0;
			num_ = 0;

			color_ = Color.rgb(0, 0, 0);
			labelAreaFontCol_ = color_;
			nameAreaFontCol_ = color_;

			font_ = ResMng.gInstance_.getFont(8,
					Utils.getFontSizeByEm(1, isNewApp));

			BeginDegree_ = 0;
			EndDegree_ = 0;

			percentStr_ = "";// 百分比字符串
			isOpenUrl_ = false;
			attachValue_ = "";

			labelTextRc_ = new Rect_();
			nameAreaTextRc_ = new Rect_();
			squareRc_ = new Rect_();
		}
	}

	/**
	 * One color class read from biconfig.xml; the field defaults apply to attributes the class
	 * leaves out.
	 */
	public static class PieChartColorType {
		public String class_;
		public int backgroundColor_;
		public String backgroundImage_ = "";
		public int nameAreaFontCol_ = UIbase.COLOR_Black;
		public int labelAreaFontCol_ = UIbase.COLOR_Black;
		public String labelAreaFontColStr_ = "";
		public String popColorStr_ = "#000000";
		public String popBackGroundColorStr_ = "#FFFFFF";
		public ArrayList<ColorCell> sectorColors_;

		public PieChartColorType() {
			sectorColors_ = new ArrayList<ColorCell>(0);
		}
	}

	/**
	 * One layout class from biconfig.xml; parseLayoutClass copies its fields onto the view.
	 */
	public static class PieChartLayoutType {
		public String class_ = "";
		public EventObj.RePortType nameAreaType_ = EventObj.RePortType.RT_NAMEAREA_HIDDEN;

		public boolean isShowName_ = false;
		public boolean isShowPerCent_ = false;
		public boolean isShowValue_ = false;

		public boolean isShowTitleArea_ = false;
	}
}
