/*
 * Shows one of several sibling pages inside a block view, at most one visible at a time, with
 * content loaded either from a local file at construction or from a remote URL by a GET request
 * when the page is shown. show() picks an animation from the order of the siblings, and
 * showAnimation() moves this page's scrollRect_ off-screen. mHandler then steps it back one tick
 * per message, with paint() posting each next tick while isShowAnimation is set. During an
 * animation or a parent scroll, paint() renders each page once into the page's offscreen graphic
 * (currGgraphic for the shown page, desGgraphic for the other) and afterwards only blits the
 * cached bitmap. Becoming visible runs the onstart script and rebinds the menu and tab bars;
 * becoming hidden runs onstop.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.tabbarmenu.TabbarmenuView;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

/**
 * A page view whose visibility and script callbacks are switched by its siblings in the parent
 * block and by the animation handler below.
 */
public class PageView extends BodyView {
	/* page是否显示 */
	private boolean isPageShow = false;

	/* 新页面出现的动画 */
	public AnimationType pageanimation;
	
	/* 从新页面返回的动画 */
	public AnimationType pagebackanimation;
	
	/**
	 * True while this page is drawn at an animated rect; set by show() and by the incoming page
	 * through setShowAnimation().
	 */
	public boolean showAnimation;

	/**
	 * False until the first animated or scrolled paint has rendered into the offscreen graphic;
	 * while true, later frames only blit the cached bitmap. A pen-down or a new show() resets it.
	 */
	public boolean hasPaint;

	/**
	 * When true, show() uses no animation, and paint() draws the page even when it is not the
	 * shown one.
	 */
	public boolean hasSystemView;

	/**
	 * Guards the first-show work in paint() so that onStart, the ajax request and the bar binding
	 * run once per instance.
	 */
	private boolean init;
	
	/* 是否有拖动或滚动 */
	public boolean isPageScroll = false;

	/* 重新加载URL */
	private boolean isRefresh = false;

	/* URL加载情况 */
	private boolean isLocalUrl = true;

	/* 绑定的按钮bar item */
	public MenubarView.MenuBarCell bindMenubarCell;

	/* 绑定的按钮bar */
	public MenubarView bindMenubarView;

	/* 绑定的tabbmenubar */
	public TabbarmenuView bindTabbarmenuView;

	/* 绑定的TabBar index */
	public int bindTabbarIndex = -1;

	/* 绑定的tabbar */
	public TabbarView bindTabbarView;

	/* onstartCallback */
	private String onstart;

	/* onstopCallback */
	private String onstop;

	/* url */
	private String url;

	/* ajax 加载参数 */
	private AjaxValueInfo ajaxInfo;
	
	/**
	 * totalTime / times gives the 10 zoom steps used to place the zoom start point.
	 */
	final int totalTime = 100;

	/**
	 * Number of animation ticks; each tick moves the page by 1/times of its size.
	 */
	final int times = 10;
	
	/**
	 * True when this page is the default page; paint() only runs first-show callbacks for it.
	 */
	boolean defaultShow = false;
	/**
	 * Set by sendAjaxUrl(); setPageShow() uses it to decide between running onStart at once and
	 * requesting the remote content first.
	 */
	boolean hasRequest = false;

	/**
	 * Fill mode is set before the attributes are read, because setParent() later derives fillmode_
	 * from the CSS with this value as the default.
	 */
	public PageView(Element pElem) {
		super(pElem);
		defaultFillmode_ = 1;

		// 设置属性
		setPropertiesFromAttributes();
	}

	/**
	 * Reads the callback names, id, visibility and url from attributes with numeric keys. A url
	 * starting with "http" is kept for a later GET request. Any other url is read as a local file
	 * at once, and its parsed top-level elements replace this element's children. If the file is
	 * empty or unreadable, the existing children stay as they are.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet m_AttributeSet = getAttributes();
		onScrollBottom = m_AttributeSet.getAttribute_Str(655, "");
		onScrollTop = m_AttributeSet.getAttribute_Str(650, "");

		// id
		id_ = m_AttributeSet.getAttribute_Str(228, "");

		// pageshow
		isPageShow = m_AttributeSet.getAttribute_Bool(311, false);//控制当前页面是否为默认页面显示
		// The initial visibility is remembered so that paint() runs the first-show callbacks only
		// for the page that starts visible.
		defaultShow = isPageShow;
		isRefresh = m_AttributeSet.getAttribute_Bool(712, false);

		// onstart
		onstart = m_AttributeSet.getAttribute_Str(530, "");

		// onstop
		onstop = m_AttributeSet.getAttribute_Str(531, "");
		
		url = m_AttributeSet.getAttribute_Str(288, "");
		
		if (url != null && url.length() > 0) {
			if (url.startsWith("http")) {
				isLocalUrl = false;
			}
			if (isLocalUrl) {
				url = getUrlPath(url);
				String str = FileUtils.readFile(url, GaeaMain.context_);
				if (str != null && str.length() != 0) {
					// Children are cleared only once file text exists, so a missing local file
					// keeps the markup's own children.
					pElement_.childElements.clear();
					String xml = parseXml(str);
					childDoc = new HtmlDocument(getPage());
					if (!childDoc.loadXHtml(xml)) {
						Log.e("BlockView",
								"setInnerHtml(): loadXHtml Error!");
					}

					Element rootElement = childDoc.getRootElement();
					if (rootElement == null)
						return;

					int cnt = rootElement.getElementCount();
					for (int i = 0; i < cnt; i++) {
						Element myELement = rootElement.getElement(i);
						// Each parsed element is re-parented to this page's element, so the views
						// built from them later resolve their parent through this page.
						myELement.pParentElement = pElement_;
						pElement_.childElements.add(myELement);
					}
				}
			}else{
				// The remote request is only prepared here; sendAjaxUrl() sends it, and
				// processAjaxRsp() receives the reply through the page link set below.
				ajaxInfo = new AjaxValueInfo();
				ajaxInfo.mPage = getPage();
				ajaxInfo.mUrl = url;
				ajaxInfo.mMethod = "GET";
				ajaxInfo.isShowProcess = true;
				ajaxInfo.setPage(this);
			}
		}

	}

	/**
	 * 设置父节点
	 * 
	 * @param parent
	 *            父View
	 */
	public void setParent(View parent, Context context) {
		// The CSS table is read only after the parent is set, because loadCss() and the CSS
		// lookups below work through the attached parent.
		super.setParent(parent, context);
		// 加载CSS
		loadCss();

		View par = parent;
		if (par != null) {
			// A form between the page and its body is skipped, so the animations are still
			// inherited from the enclosing body view.
			if (par instanceof FormView) {
				par = parent.getParent();
			}
			if (par instanceof BodyView) {
				this.pageanimation = ((BodyView) par).pageanimation;
				if (pageanimation == AnimationType.none) {
				}
				
				// The parent's onScrollBottom and onScrollTop strings are cleared below, so the
				// scroll-edge callbacks are handled by the page rather than by its body.
				this.pagebackanimation = ((BodyView) par).pagebackanimation;
				if (pagebackanimation == AnimationType.none) {
				}
				((BodyView) par).onScrollBottom = "";
				((BodyView) par).onScrollTop = "";
			}
			
			// These CSS values are refreshed only when a parent exists; a detached page keeps its
			// constructor defaults.
			this.initialshowscroll = cssTable_.getInitialShowsSroll(this.initialshowscroll);
			fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
			clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
		}
	}

	/**
	 * Only the padding is loaded here; the background colour and image are read later from the CSS
	 * table on each paintPage().
	 */
	@Override
	public void loadCss() {
		getPadding();

	}

	/**
	 * 设置Page客户区
	 * 
	 * @param rect
	 *            控件的客户区
	 */
	public void setPageRect(Rect_ rect) {
		// The rect is captured only while the stored width is not positive; setSize() writes -1 to
		// force a new capture on the next paint.
		if (scrollRect_.width_ <= 0) {
			scrollRect_.copy(rect);
		}
	}

	/**
	 * 刷新
	 * 
	 * @param g
	 *            Graphic
	 * @param alloc
	 *            控件区域
	 * @param context
	 *            context
	 * @param drawEvent
	 *            绘制事件
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Renders the page in one of three modes. On a plain paint it clips to the allocation and
		// calls paintPage(). On the first paint of an animation or parent scroll, it renders into
		// the page's offscreen graphic at origin 0,0. On later paints of that animation or scroll,
		// it only blits the cached bitmap and returns early.
		viewRc.copy(alloc);
		// 刷新事件重置move处理
		if (isContainerScroll && scrollPos_ != 0 && handler != null) {
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			handler.sendMessage(msg);
		}
		
		// The caller's graphic is kept here because g may be redirected to an offscreen graphic
		// below; all final blits go to graphicCopy.
		Graphic graphicCopy = g;
		Rect_ allocCopy = new Rect_(alloc);
		Rect_ scrollCopy = new Rect_(scrollRect_);
		if (isPageScroll() || showAnimation || isScrolling()) {
			// Offscreen buffers are prepared for the switch or scroll before any branch below
			// draws into currGgraphic or desGgraphic.
			getPage().initSwithchPageDcGraphic(context, new Rect_(allocCopy));
		}
		
		
		// 刚加载时使scrollpos在有效范围之内
		if (!isInitial_) {
			// On the first paint the scroll position is clamped into range. Example: visible 800
			// and content 1200 allow positions from -400 to 0, so -500 becomes -400 and 20 becomes
			// 0.
			isInitial_ = true;
			// 检验差额是否为正数，如果<0则没有滚动条，moveUp方法滑动后为负数
			if (visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_) {
				// 差额<-scrollPos
				if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
					// 小于的话显示到最下面
					ScrollPos(visiableSize_.height_ - contentSize_.height_);
					// 大于的话显示到最上面
				} else if (scrollPos_ > 0) {
					ScrollPos(0);
				}
			} else {
				if (scrollPos_ != 0) { // 最上面
					if (visiableSize_.height_ >= contentSize_.height_) {// 如果可视区大于内容区
						ScrollPos(0);
					}
				}
			}
			// Drag-refresh headers depend on the clamped position, so they are placed only after
			// the clamp.
			this.setDragRefreshPos();
		}
		
		// Hidden pages are skipped unless a system view is present; an incoming page that is
		// animating still paints through the showAnimation branch.
		if ((isPageShow && !showAnimation) || !hasSystemView) {
			HtmlPage page = getPage();
			if (showAnimation || isScrolling()) {
				if (isPageShow()) {
					// First frame: the offscreen graphic is cleared to transparent and the origins
					// are zeroed, so the full page is rendered once into the bitmap that later
					// frames reuse.
					if (!hasPaint) {
						allocCopy.x_ = 0;
						allocCopy.y_ = 0;
						scrollCopy.x_ = 0;
						scrollCopy.y_ = 0;
						hasPaint = true;
						g = getPage().currGgraphic;
						g.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					} else {
						// Cached frame: the saved bitmap is drawn at the animated rect, or over
						// the whole allocation during a parent scroll, without repainting any
						// children.
						int restoreTo = g.getCanvas().save();
						Rect_ blockClip = new Rect_();
						Rect_ old = graphicCopy.getClipBounds();
						// For a pop-up page the clip rect is computed but not applied, so the blit
						// is limited only by the caller's existing clip.
						if (page.isPopPage_) { // 区域单独弹出页面
							Rect_ pageRect = new Rect_(page.pageRect_);
							blockClip = Rect_.Intersect(pageRect, scrollCopy);
						} else {
							blockClip = Rect_.Intersect(alloc, scrollCopy);
							graphicCopy.setClip(blockClip, getPage());
						}

						if (isScrolling()) {
							graphicCopy.drawImage(getPage().currentBitmap, alloc);
						} else {
							graphicCopy.drawImage(getPage().currentBitmap, scrollCopy);
						}

						// While an animation runs, each frame posts the next tick, so the handler
						// and paint() drive each other until endAnimation() clears the flag.
						if (isShowAnimation) {
								sendAnimationMessage();
						}
						graphicCopy.restoreClip(old, getPage());
						g.getCanvas().restoreToCount(restoreTo);
						return;
					}
				} else {
					if (!hasPaint) {
						allocCopy.x_ = 0;
						allocCopy.y_ = 0;
						scrollCopy.x_ = 0;
						scrollCopy.y_ = 0;
						hasPaint = true;
						g = getPage().desGgraphic;
						g.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					} else {
						int restoreTo = g.getCanvas().save();
						Rect_ old = graphicCopy.getClipBounds();
						Rect_ blockClip = new Rect_();
						if (page.isPopPage_) { // 区域单独弹出页面
							Rect_ pageRect = new Rect_(page.pageRect_);
							blockClip = Rect_.Intersect(pageRect, scrollCopy);
						} else {
							blockClip = Rect_.Intersect(alloc, scrollCopy);
							graphicCopy.setClip(blockClip, getPage());
						}

						if (isScrolling()) {
							graphicCopy.drawImage(getPage().desBitmap, alloc);
						} else {
							graphicCopy.drawImage(getPage().desBitmap, scrollCopy);
						}

						if (isShowAnimation) {
								sendAnimationMessage();
						}
						graphicCopy.restoreClip(old, getPage());
						g.getCanvas().restoreToCount(restoreTo);
						return;
					}
				}
			}
			
			if (isPageShow || isPageScroll() || showAnimation) {
				// First-show work runs only for the default page: local pages call onStart unless
				// the paint comes from an HTML group move or refresh, and remote pages send their
				// request. If any bar is bound, a repaint is posted 100 ms later so the bars show
				// their new state.
				if (isPageShow && !init) {
					init = true;
					if (defaultShow) {
						if (isLocalUrl) {// 本地URL执行onStart,否则发送ajax请求
							if (!drawEvent.isHtmlGroupMove && !drawEvent.isHtmlGroupRefresh) {
								onStart();
							}
						} else {
							sendAjaxUrl();
						}
						
						boolean invalidate = false;
						if (bindMenubarCell != null) {
							invalidate = true;
							bindMenubarView.setBindCell(bindMenubarCell);
						}
						if (bindTabbarView != null) {
							invalidate = true;
							bindTabbarView.bindPageCallBack(bindTabbarIndex);

						}
						if (bindTabbarmenuView != null) {
							invalidate = true;
							bindTabbarmenuView.bindPageCallBack(bindTabbarIndex);
						}
						if (invalidate) {
							Utils.openPageHander.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									invalidate();
								}
							}, 100);
						}
					}
				}
				Rect_ oldClip = g.getClipBounds();

				Rect_ blockClip = new Rect_();
				boolean isClipCanvas = false;
				int restoreTo = 0;
				// While animating, the page is drawn at scrollCopy, the rect the animation handler
				// is moving, instead of at the allocation.
				if (showAnimation) {
					if (page.isPopPage_) {
						Rect_ pageRect = new Rect_(page.pageRect_);
						blockClip = Rect_.Intersect(pageRect, scrollCopy);
					} else {
						blockClip = Rect_.Intersect(allocCopy, scrollCopy);
						isClipCanvas = true;
						restoreTo = g.getCanvas().save();
						g.setClip(blockClip, getPage());
					}
					paintPage(g, scrollCopy, context, drawEvent);
				} else if (isPageShow || isPageScroll()) {
					// A shown page adopts the allocation as its page rect when none is stored, and
					// paints there with scroll offset applied in paintPage().
					setPageRect(allocCopy);
					scrollCopy.copy(allocCopy);
					if (page.isPopPage_) {
						Rect_ pageRect = page.pageRect_;
						blockClip = Rect_.Intersect(pageRect, allocCopy);
						isClipCanvas = true;
						restoreTo = g.getCanvas().save();
						g.setClip(blockClip, getPage());
					} else {
						blockClip = Rect_.Intersect(allocCopy, scrollCopy);
						isClipCanvas = true;
						restoreTo = g.getCanvas().save();
						g.setClip(blockClip, getPage());
					}
					paintPage(g, allocCopy, context, drawEvent);
				}

				// The clip is restored before the canvas save count, and the count is restored
				// only where a save was made in this block.
				g.restoreClip(oldClip, getPage());
				if (isClipCanvas) {
					g.getCanvas().restoreToCount(restoreTo);
				}
				lastDrawRect_.copy(allocCopy);
			}

			// After rendering into the offscreen graphic, the bitmap is copied to the caller's
			// graphic: currentBitmap for the shown page, desBitmap for the other.
			if (showAnimation || isScrolling()) {
				boolean isClipCanvas = false;
				int restoreTo = 0;
				Rect_ old = graphicCopy.getClipBounds();
				Rect_ blockClip = new Rect_();
				if (page.isPopPage_) { // 区域单独弹出页面
					Rect_ pageRect = new Rect_(page.pageRect_);
					blockClip = Rect_.Intersect(pageRect, scrollRect_);
				} else {
					isClipCanvas = true;
					restoreTo = g.getCanvas().save();
					blockClip = Rect_.Intersect(alloc, scrollRect_);
					graphicCopy.setClip(blockClip, getPage());
				}

				if (isPageShow) {
					if (isScrolling()) {
						graphicCopy.drawImage(getPage().currentBitmap, alloc);
					} else {
						graphicCopy.drawImage(getPage().currentBitmap, blockClip);
					}
				} else {
					if (isScrolling()) {
						graphicCopy.drawImage(getPage().desBitmap, alloc);
					} else {
						graphicCopy.drawImage(getPage().desBitmap, blockClip);
					}
				}
				graphicCopy.restoreClip(old, getPage());
				if (isClipCanvas) {
					g.getCanvas().restoreToCount(restoreTo);
				}
			}

			if (isShowAnimation) {
				sendAnimationMessage();
			}
		}
	}
	
	/**
	 * Re-posts the code that matches mType, using the same codes that showAnimation() sends for
	 * the first tick. For none or fade, what stays 0 and the handler ignores the message.
	 */
	private void sendAnimationMessage() {
		Message msg = new Message();
		if (mType == AnimationType.slideright) {
			msg.what = 1025;
		} else if (mType == AnimationType.slideleft) {
			msg.what = 1026;
		} else if (mType == AnimationType.slidedown) {
			msg.what = 1027;
		} else if (mType == AnimationType.zoom) {
			msg.what = 1028;
		} else if (mType == AnimationType.slideup) {
			msg.what = 1029;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 转入paint(g, scrollRect_, context)参数为scrollRect_时会执行这个方法，参数为其他会自行执行，以区别在刷新时只处理显示的page不用处理部显示的page控件
	 * 
	 * @param g
	 * @param alloc
	 * @param context
	 */
	private void paintPage(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Children are placed at their stored locations, shifted right by the left padding and
		// vertically by scrollPos_. Scroll positions are 0 or negative when content is scrolled
		// up, so a position of -300 moves every child up by 300.
		int n = getChildSize();
		int x = alloc.x_ + viewPadding.leftPadding;
		int y = alloc.y_ + scrollPos_;

		ImageManager imageManager = GaeaMain.imagemanager_;
		// 从样式表获取背景图片路径
		Rect_ tempRect = new Rect_(alloc);

		String backgrountImage = cssTable_.getBackgroundImage("");

		// 从表中取出背景颜色
		bgColor_ = cssTable_.getBackgroundColor(0, true);

		// 填充背景色
		if (bgColor_ != 0) {
			// Only a non-zero colour is filled, so a page without a CSS background keeps whatever
			// lies beneath it.
			g.drawRect(tempRect, bgColor_, 0, -1.0, Paint.Style.FILL);
		}

		// 背景路径不为空，则从管理类中读取图片数据
		String urlPath = getUrlPath(backgrountImage);
		Drawable bitdrawable_ = imageManager.getCustomImage(urlPath,
				HtmlPage.getHtmlPageUID());

		// 填充背景图片
		if (bitdrawable_ != null) {

			g.drawImageInfo(bitdrawable_, g.getCanvas(), alloc, fillmode_, this);
		}
		
		//列表刷新拖拽
		paintDragState(tempRect, context, alloc, x, g, drawEvent);
		
		//列表刷新加载
		paintListState(tempRect, context, alloc, x, g, drawEvent);
		
		// 当分割线大于上下间距
		Rect_ divChip = g.getClipBounds();
		// The clip is narrowed by the vertical padding so that children never draw over it.
		// Example: alloc y 0 h 800 with top 10 and bottom 20 clips to y 10 h 770, intersected with
		// the current clip. An empty result leaves the clip unchanged.
		if (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
			Rect_ tmpRc = new Rect_(alloc);
			tmpRc.height_ -= viewPadding.bottomPadding;
			// 上面分割线
			if (viewPadding.topPadding > 0) {
				tmpRc.y_ += viewPadding.topPadding;
				tmpRc.height_ -= viewPadding.topPadding;
			}
			// 获取交叉剪切区
			tmpRc = Rect_.Intersect(divChip, tmpRc);
			if (tmpRc.width_ > 0 && tmpRc.height_ > 0) {
				g.setClip(tmpRc, getPage());
			}
		}

		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child == null) {
				continue;
			}

			// 获取子元素
			Size sz;
			// Missing size or location entries fall back to zero values. A zero size never
			// intersects alloc, so that child is treated as off-screen.
			if (getChildSizesCount() > i) {
				sz = getChildSize(i);
			} else {
				sz = new Size();
			}

			Location location;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
			}

			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			Rect_.Intersect(tempRect, alloc, bodyIntersect);
			// Children with tag type 5 are never painted here and go to the hidden branch.
			// isVisible_ is true only when the child's whole height lies inside the page.
			if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0 && child.getTagType() != 5) {
				child.setVisible(true);
				child.isVisible_ = !(bodyIntersect.height_ != tempRect.height_); 
				if(child.isCSSVisibility()) {
					child.paint(g, tempRect, context, drawEvent);
				}
			} else {
				// Off-screen children stop their own animation work: GIF views stop their draw
				// thread, and marquees stop their timer and clear isSetTimer_ so the timer can be
				// set up again later.
				child.setVisible(false);
				child.isAllVisible_ = false;
				if (child instanceof GifImgView) {
					((GifImgView) child).stopDrawThread();
				} else if (child instanceof MarqueeView) {
					MarqueeView marview = (MarqueeView) child;
					marview.stopTimer();
					marview.isSetTimer_ = false;
				}
			}

		}
		
		// 画滚动条
		if (((scrollShow_ && isShowScrollBar) || this.initialshowscroll)
				&& drawScrollbar_ && visiableSize_.width_ != 0 && visiableSize_.height_ < contentSize_.height_) {
			// Scrollbar length is visible squared over content, with a floor of 10 scaled screen
			// units. Example: visible 800 and content 1600 give 400. scrollY maps the position the
			// same way, so -400 gives -200, and the bar sits 200 below the top.
			int scrollH = visiableSize_.height_ * visiableSize_.height_
					/ contentSize_.height_;
			if (scrollH < Utils.getScreenHeightNum(10)) {
				scrollH = Utils.getScreenHeightNum(10);
			}
			int scrollW = 3;
			int scrollY = scrollPos_ * visiableSize_.height_
					/ contentSize_.height_;
			tempRect.x_ = alloc.GetRight() - Utils.getScreenHeightNum(1) - scrollW;
			tempRect.y_ = alloc.y_ - scrollY;
			tempRect.width_ = scrollW;
			tempRect.height_ = scrollH;

			g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
		}
	}

	/**
	 * 设置可视区域大小
	 * 
	 * @param sz
	 *            可视区域大小
	 * @param context
	 *            context
	 */
	public void setVisableSize(Size sz, Context context) {
		// Children receive the visible size minus all padding, so their own layouts fit inside the
		// page's padded area.
		visiableSize_.copy(sz);

		int n = getChildSize();
		Size sztmp = new Size(sz);
		sztmp.width_ = sztmp.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
		sztmp.height_ = sztmp.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
		for (int i = 0; i < n; i++) {
			View view = getChildView(i);
			view.setVisableSize(sztmp, context);
		}

		// 如果可视区域大于实际区域
		if (visiableSize_.height_ >= contentSize_.height_) {
			// With nothing to scroll, any stale offset is dropped, so content does not stay
			// shifted when it now fits.
			scrollPos_ = 0;
		}
	}

	/**
	 * 设置 Block大小
	 * 
	 * @param width1
	 *            宽度
	 * @param height1
	 *            高度
	 * @param context
	 *            context
	 */
	public void setSize(int width1, int height1, int cssWidth, int cssHeight,
			Context context) {
		// Layout width excludes horizontal padding and is never negative, while contentSize_ and
		// viewWidth_ keep the full width passed in.
		int width = width1 - viewPadding.leftPadding - viewPadding.rightPadding;

		if (width < 0) {
			width = 0;
		}
		rowchilds.clear();
		layoutX(width, context);

		// 布局
		contentSize_.width_ = width1;
		viewWidth_ = width1;
		viewHeight_ = contentSize_.height_;

		// 重新获取数据
		scrollRect_.width_ = -1;
		
		// The width is reset so that setPageRect() on the next paint takes the new allocation.
		setHdiv(width, context);
	}

	public boolean isPageShow() {
		return isPageShow;
	}

	/**
	 * Going from shown to hidden runs onStop. Going from hidden to shown hides every HTML, native
	 * and map window owned by this page, hides the screen web view, rebinds any menu or tab bar,
	 * then runs onStart or the request. The same value is a no-op, so callbacks never fire twice.
	 */
	public void setPageShow(boolean isPageShow) {
		if (this.isPageShow == isPageShow) {
			return;
		}
		
		if (isPageShow() && !isPageShow) {
			this.isPageShow = isPageShow;
			onStop(true);
		} else if(!isPageShow() && isPageShow) {
			this.isPageShow = isPageShow;
			WebView view = getPage().getScreenView().getWebView();
			// 隐藏本页面的webview及原生控件
			WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
			int i= 0;
			// Entries that are not ExmobiWebView are cast to HtmlView, so the HTML list must hold
			// only these two types.
			for (i = 0; i<wmg.htmlViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.htmlViewList_.get(i);
				if (info.pCallback_ instanceof ExmobiWebView) {
					ExmobiWebView html = (ExmobiWebView) info.pCallback_;
					if (getPage() == html.getPage()) {
						html.hideWindow();
					}
				} else {
					HtmlView html = (HtmlView) info.pCallback_;
					if (getPage() == html.getPage()) {
						html.hideWindow();
					}
				}
			}
			for (i = 0; i<wmg.nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.nativeViewList_.get(i);
				NativeComponentView html = (NativeComponentView) info.pCallback_;
				if (getPage() == html.getPage()) {
					html.hideWindow();
				}
			}
			for (i = 0; i<wmg.gMapViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
				View map = (View) info.pCallback_;
				if (getPage() == map.getPage()) {
					map.hideWindow(false);
				}
			}

			if (view != null && getPage().getScreenView() != null) {
				getPage().getScreenView().hideWebView(false);
			}
			// 判断是否绑定了tabbar
			// Action Menu
			if (bindMenubarCell != null) {
				bindMenubarView.setBindCell(bindMenubarCell);
			}
			// Tab Bar
			if (bindTabbarView != null) {
				bindTabbarView.bindPageCallBack(bindTabbarIndex);
			}
			// Tab Menu
			if (bindTabbarmenuView != null) {
				bindTabbarmenuView.bindPageCallBack(bindTabbarIndex);
			}

			// Local pages start at once. A remote page starts at once only when it was already
			// loaded and is not marked for refresh; otherwise it starts from processAjaxRsp()
			// after the reply.
			if (isLocalUrl) {// 本地URL执行onStart
				onStart();
			} else {
				if (!isRefresh && hasRequest) {
					onStart();
				}
			}

			if (!isLocalUrl && (isRefresh || !hasRequest)) {
				// The request is delayed by 500 ms, after the switch has begun, and
				// processAjaxRsp() then loads the content only if the page is still shown.
				Utils.openPageHander.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						sendAjaxUrl();
					}
				}, 500);
			}
		
		}
	}
	
	/**
	 * Sets the visibility and default flags without running callbacks, hiding windows or touching
	 * siblings.
	 */
	public void setPageShowProperty(boolean isPageShow) {
		if (this.isPageShow == isPageShow) {
			return;
		}
		
		this.isPageShow = isPageShow;
		defaultShow = isPageShow;
	}
	
	/**
	 * Makes this page the parent's default page: its flags are set and every other PageView
	 * sibling's flags are cleared directly, with no onStop or onStart. It does nothing unless the
	 * parent is a BlockView.
	 */
	public void setPageShowDfault(boolean isPageShow) {
		View parent = this.getParent();
		if (parent != null && parent instanceof BlockView) {
			BlockView bv = (BlockView) parent;
			ArrayList<View> childList = bv.childViews_;
			for (int i = 0; i < childList.size(); i++) {
				View v = childList.get(i);
				if (v == this) {
					if (this.isPageShow == isPageShow) {
						continue;
					}
					this.isPageShow = isPageShow;
					defaultShow = isPageShow;
				} else if (v instanceof PageView) {
					((PageView) v).isPageShow = false;
					((PageView) v).defaultShow = false;
				}
			}
		}
	}

	/**
	 * Scroll and pen state is reset before the visibility check, so even hidden pages drop any
	 * pending drag. The event then goes to each child in order until one handles it.
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		scrollShow_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		// 触笔事件
		int n = getChildSize();
		if (n == 0 || !isPageShow()) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			// 重新分发事件
			if (child.handleScroll_XEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 松笔事件松笔事件处理 参数 PenUpEvent 松笔事件
	 * 
	 * @return 真 已经处理或 假 没处理
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Hidden pages decline pointer events, so only the shown sibling scrolls or takes clicks.
		if (!isPageShow) {
			return false;
		}
		return super.handlePenUpEvent(event);
	}

	/**
	 * 移动事件处理 参数 PenMoveEvent 移动事件事件
	 * 
	 * @return 真 已经处理或 假 没处理
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (!isPageShow) {
			return false;
		}
		return super.handlePenMoveEvent(event);
	}

	/**
	 * 触笔事件处理 参数 PenDownEvent 笔下事件
	 * 
	 * @return 真 已经处理或 假 没处理
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		// The cached animation bitmap is invalidated before the visibility test, so the next
		// animated paint renders the page again.
		hasPaint = false;
		if (!isPageShow) {
			return false;
		}
		return super.handlePenDownEvent(event);
	}

	/**
	 * 长按事件处理 参数HoldDownEvent 长按事件
	 * 
	 * @param event
	 *            长按事件
	 * @return 真 已经处理或 假 没处理
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		if (!isPageShow) {
			return false;
		}
		return super.handleHoldDownEvent(event);
	}

	public boolean isPageScroll() {
		return isPageScroll;
	}

	public void setPageScroll(boolean isPageScroll) {
		this.isPageScroll = isPageScroll;
	}

	public String getID() {
		return id_;
	}

	/**
	 * 显示此页面
	 */
	public void show() {
		// The animation is pageanimation when moving forward in sibling order and
		// pagebackanimation when moving back; a system view forces none. Without an animation, all
		// PageView siblings are hidden and this page is shown, but only when a parent exists.
		if (!this.isPageShow()) {// 通过page标签进行显示和隐藏
			AnimationType tempAnimation;
			if (isShowNextPage()) {//是否显示到下一个Page
				tempAnimation = pageanimation;
			}else {
				tempAnimation = pagebackanimation;
			}
			if (hasSystemView) {//如果有系统画面 不显示动画
				tempAnimation = AnimationType.none;
			}
			if (tempAnimation != AnimationType.none && tempAnimation != null) {
				showAnimation = true;
				hasPaint = false;
				showAnimation(tempAnimation);
			} else {
				View parent = this.getParent();
				if (parent != null) {
					if (parent instanceof BlockView) {
						BlockView bv = (BlockView) parent;
						ArrayList<View> childList = bv.childViews_;
						for (View v : childList) {
							if (v instanceof PageView) {
								((PageView)v).setPageShow(false);
							}
						}
					}
					showAnimation = false;
					setPageShow(true);
					this.invalidate();
				}
			}
		}
	}
	
	/**
	 * Compares this page's index with the index of the last shown PageView sibling. Example: this
	 * at 2 and the shown page at 0 gives true, meaning forward. With no shown sibling the shown
	 * index stays -1. Without a BlockView parent, both indexes stay -1 and the result is false.
	 */
	public boolean isShowNextPage() {
		int currentIndex = -1;
		int currentShowIndex = -1;
		View parent = getParent();
		if (parent != null && parent instanceof BlockView) {
			BlockView bv = (BlockView) parent;
			ArrayList<View> childList = bv.childViews_;
			for (int i = 0; i < childList.size(); i++) {
				View v = childList.get(i);
				if (v == this) {
					currentIndex = i;
				} else if (v instanceof PageView){
					if (((PageView)v).isPageShow()) {
						currentShowIndex = i;
					}
				}
			}
		}
		return currentIndex > currentShowIndex;
	}

	/**
	 * refresh 刷新页面
	 * 
	 */
	public void refresh() {
		// refresh->ajaxUrl，判断是否为本地url
		if (this.isPageShow()) {
			// sendAjaxUrl() ignores local pages, so refresh only reloads remote content.
			sendAjaxUrl();
		}
	}

	/**
	 * 执行onStart回调
	 */
	public void onStart() {
		HtmlPage page = getPage();
		
		// Pages named main, left or right belong to an HTML group. The group's status_ then
		// decides which pane runs onstart: 0 runs main, 1 runs left and 2 runs right; other
		// statuses run none. Pages outside a group always run it.
		if (page.groupName != null && (page.groupName.equals("main") || page.groupName.equals("right") ||page.groupName.equals("left"))) {
			page = page.pWindow_.getHtmlGroupPageByChild(page);
		}
		if (page instanceof HtmlGroup) {
			switch (page.status_) {
			case 0:
				if (getPage().groupName != null
						&& getPage().groupName.equals("main")) {
					postOnStart();
				}
				break;
			case 1:
				if (getPage().groupName != null
						&& getPage().groupName.equals("left")) {
					postOnStart();
				}
				break;
			case 2:
				if (getPage().groupName != null
						&& getPage().groupName.equals("right")) {
					postOnStart();
				}
				break;
			}
		} else {
			postOnStart();
		}
		
		// 页面在显示时设置动态键盘的值
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		// Native components are resumed on every start, even when the group status suppressed the
		// script callback.
		if (wmg != null) {
			wmg.onNativeResume();
		}
	}

	/**
	 * The script call is posted rather than run inline, so it runs after the current paint or
	 * event finishes. js_ is read when the task runs, and failures are only logged.
	 */
	private void postOnStart() {
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				try {
					JScript js_ = getPage().js_;
					if (js_ != null && onstart != null && onstart.length() > 0) {
						js_.callJSFunction(onstart);
					}
				} catch (Exception e) {
					Log.e("BlockView", "page onStart(): " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 执行onStop回调
	 * 
	 * @param isPageShow
	 */
	public void onStop(boolean isPageShow) {
		// The argument is true when the page is leaving view. In that case a first child that is a
		// map view has its map window hidden before the onstop script runs. Errors are logged, not
		// thrown.
		try {
			View v = getChildView(0);
			if (isPageShow && v != null && (v instanceof BaiduMapView || v instanceof GaodeMapView)) {//如果当地图所在的page离开时候，隐藏地图
				GaeaMain.getInstance().hideGmapView(false,getPage());
			}
			JScript js_ = getPage().js_;
			if (js_ != null && onstop != null && onstop.length() > 0) {
				js_.callJSFunction(onstop);
			}
		} catch (Exception e) {
			Log.e("BlockView", "page onStop(): " + e.getMessage());
		}
	}

	/**
	 * ajaxUrl 执行请求
	 */
	public void sendAjaxUrl() {
		// hasRequest is set before sending, so setPageShow() treats the page as loaded from then
		// on, even before the reply arrives.
		if (ajaxInfo != null && !isLocalUrl) {
			hasRequest = true;
			AjaxManager.getInstance().processAjaxReq(ajaxInfo);
		}
	}
	
	/**
	 * 处理ajax页面请求返回事件
	 * 
	 * @param response
	 */
	public void processAjaxRsp(GaeaRspEvent response) {
		// Replies that arrive after the page was hidden, or with a status other than 200, are
		// dropped; a loaded reply replaces the content and then runs onStart.
		if (isPageShow() && response.resultcode_ == 200) {
			String xml = new String(response.body_);
			setInnerHtml(xml, GaeaMain.context_);
			onStart();
		}
	}
	
	/**
	 * 设置内容
	 * 
	 * @param innerStr
	 *            内容
	 * @param context
	 *            context
	 */
	public void setInnerHtml(String innerStr, Context context) {
		// root
		if (innerStr == null
				|| innerStr.equalsIgnoreCase("null")) {
			// A null string or the literal text "null" leaves the content unchanged.
			return;
		}

		// 判断是否有焦点
		boolean isfouce = clearChildViews();

		// 加载XML,可能是xhtml字串
		pElement_.childElements.clear();
		// Replaces all children with the parsed markup and rebuilds their views. It then resets
		// scrolling to the top, lays out again at the current visible width, and restores focus if
		// a child held it. If parsing yields no root, the old views and elements are already
		// cleared when it returns.
		this.innerHtml = innerStr;
		String xml = parseXml(innerStr);
		childDoc = new HtmlDocument(getPage());
		if (!childDoc.loadXHtml(xml)) {
			Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
		}

		Element rootElement = childDoc.getRootElement();
		if (rootElement == null)
			return;
		int cnt = rootElement.getElementCount();
		for (int i = 0; i < cnt; i++) {
			Element myELement = rootElement.getElement(i);
			myELement.pParentElement = pElement_;
			pElement_.childElements.add(myELement);
		}

		Element e = pElement_;
		int n = e.getElementCount();
		if (n >= 0) {
			/* 子控件集个窗口和位置大小集 */
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			for (int i = 0; i < n; i++) {
				View view = ViewFactory.create(e.getElement(i));
				if (view != null) {
					view.setTopParentTag(getTagType());
					view.setParent(this, context);
					this.addChildView(-1, view);
				}
			}
		}

		int width = visiableSize_.width_;

		// Scrolling is reset before the relayout so the new content starts at its top.
		ScrollPos(0);

		clearContentSize();

		// 发生改变，重新设置大小
		setSize(width, -1, -1, -1, context);

		invalidate();

		if (isfouce)
			setFocus(true);

		// The page-wide view lists are rebuilt so that lookups and toggles see the new children.
		HtmlPage page = getPage();
		if (page != null) {
			page.getAllClildViews();
			page.initToggleViews();
		}
	}

	/**
	 * Adds parsed markup after the content (pos 0) or before it (pos 1); any other pos counts as
	 * 0. It returns false without changes when the markup has no root or no elements. innerHtml is
	 * loaded first so the concatenation below starts from the full current markup.
	 */
	public boolean appendHtml(String innerStr, int pos) {
		String xml;
		if (pos != 0 && pos != 1)// 0 插入在内容后面 1 插入在内容前面
			pos = 0;
		xml = parseAppendXml(innerStr);
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(xml);
		Element rootElement = childDoc.getRootElement();
		if (rootElement == null)
			return false;
		int cnt = rootElement.getElementCount();
		if (cnt <= 0) {
			return false;
		}

		if (this.innerHtml == null) {
			this.getInnerHtml();
		}
		if (pos == 1) {
			// Elements are inserted at index 0 in reverse, so their order is kept. Example: A and
			// B added before X give B then A, which is A, B, X.
			for (int i = cnt - 1; i >= 0; i--) {
				Element myELement = rootElement.getElement(i);
				// Each element keeps its own serialized XML in appendXml_, recorded before it is
				// attached here.
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = pElement_;
				pElement_.childElements.add(0, myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					this.addChildView(0, view);
				}
			}
			this.innerHtml = innerStr + this.innerHtml;
		} else {
			for (int i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = pElement_;
				pElement_.childElements.add(myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					this.addChildView(-1, view);
				}
			}
			this.innerHtml = this.innerHtml + innerStr;
		}
		Element e = this.pElement_;
		int n = e.getElementCount();

		// The location and size lists are recreated empty, so the relayout below fills them for
		// every child.
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);

		int width = this.contentSize_.width_;
		this.clearContentSize();

		this.setSize(width, -1, -1, -1, GaeaMain.context_);

		invalidate();
		HtmlPage page = getPage();
		page.getAllClildViews();
		page.initToggleViews();
		return true;
	}

	public String parseAppendXml(String _xml) {
		// Wraps a fragment in a page root so it parses as one document, whose top-level elements
		// become the new children.
		StringBuffer s = new StringBuffer();
		s.append("<page>");
		s.append(_xml);
		s.append("</page>");
		return s.toString();

	}

	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Drops the bar bindings and the pending request, and marks the page hidden so later events
	 * and paints skip it.
	 */
	@Override
	public void dispose() {
		super.dispose();
		ajaxInfo = null;
		bindMenubarCell = null;
		bindMenubarView = null;
		bindTabbarView = null;
		bindTabbarmenuView = null;
		isPageShow = false;
		scroll_x = false;
	}
	
	// animation
	public enum AnimationType { 
		none,
		slideright,
		slideleft,
		slidedown,
		slideup,
		zoom,
		fade,
	}
	
	/**
	 * scrollRect_ as it was before the animation; endAnimation() restores it.
	 */
	Rect_ copy = new Rect_();
	/**
	 * The sibling shown when the animation started; it is moved out alongside this page and hidden
	 * at the last tick.
	 */
	PageView mCurrentPage = null;
	/**
	 * The outgoing page's rect on each tick, kept one full page size away from this page's rect.
	 */
	Rect_ mAnimationRect = null;
	/**
	 * Pixels moved per tick for the slide animations.
	 */
	int mSpace;
	/**
	 * The outgoing page's original rect; this page snaps to it on the last tick.
	 */
	Rect_ copyRect = new Rect_();
	int mInterval;
	/**
	 * Per-tick growth on each side in the zoom animation.
	 */
	int space_x = 0;
	int space_y = 0;
	/**
	 * While true, each paint posts the next animation tick; endAnimation() clears it.
	 */
	boolean isShowAnimation = false;
	/**
	 * Tick counter shared by all animation types; endAnimation() resets it to 0 for the next
	 * animation.
	 */
	int i = 0;
	AnimationType mType = AnimationType.none;
	
	/**
	 * Returns the first PageView sibling marked shown, or null if there is none or the parent is
	 * not a BlockView.
	 */
	private PageView getCurrentShowPage() {
		PageView page = null;
		View parent = getParent();
		if (parent != null && parent instanceof BlockView) {
			BlockView bv = (BlockView) parent;
			ArrayList<View> childList = bv.childViews_;
			for (View v : childList) {
				if (v instanceof PageView) {
					PageView tmpPage = (PageView) v;
					if (tmpPage.isPageShow()) {
						page = tmpPage;
						break;
					}
				}
			}
		}
		return page;
	}
	
	/**
	 * Called by the incoming page on each tick to move this outgoing page and mark it as
	 * animating.
	 */
	public void setShowAnimation(Rect_ rect, boolean showAnimation) {
		this.showAnimation = showAnimation;
		this.scrollRect_.copy(rect);
	}
	
	/**
	 * Only animates when some sibling page is already showing. If mCurrentPage is null, or the type
	 * is fade, the page is shown at once without animation. The page is moved
	 * off-screen by one full width or height, and each step moves it back by mSpace = size /
	 * times. Example: width 480 gives 48 per step, so 10 steps bring it back to its start.
	 */
	private void showAnimation(AnimationType type) {
		Log.e("1111111111111111111111111111111111111");
		// The page-level flag is set first, and endAnimation() or the no-animation branch clears
		// it.
		getPage().isShowPageAnimation = true;
		GaeaMain.hideSoftInputPanel(getPage());
		// The page rect is saved before it is moved off-screen, so endAnimation() can restore it.
		copy.SetRect(scrollRect_);
		mCurrentPage = getCurrentShowPage();
		if (mCurrentPage != null && type != AnimationType.fade) {
			mCurrentPage.hasPaint = false;
			copyRect.SetRect(mCurrentPage.scrollRect_);
			mAnimationRect = new Rect_();
			isShowAnimation = true;
			mType = type;
			Message msg = new Message();
			if (type == AnimationType.slideright) {
				mSpace = scrollRect_.width_/times;
				scrollRect_.x_ = scrollRect_.x_ - scrollRect_.width_;
				msg.what = 1025;
			} else if (type == AnimationType.slideleft) {
				mSpace = scrollRect_.width_/times;
				scrollRect_.x_ = scrollRect_.x_ + scrollRect_.width_;
				msg.what = 1026;
			} else if (type == AnimationType.slidedown) {
				mSpace = scrollRect_.height_/times;
				scrollRect_.y_ = scrollRect_.y_ - scrollRect_.height_;
				msg.what = 1027;
			} else if (type == AnimationType.zoom) {
				mInterval = 10;
				// Zoom starts as a zero-size rect at the centre and grows by space_x on each side
				// per tick. Example: width 480 gives space_x 24 and a start x of 240, so after 10
				// ticks x is 0 and the width is 480.
				space_x = scrollRect_.width_/(times*2);
				space_y = scrollRect_.height_/(times*2);
				scrollRect_.x_ = scrollRect_.x_ + space_x*(totalTime/times);
				scrollRect_.y_ = scrollRect_.y_ + space_y*(totalTime/times);
				scrollRect_.width_ = 0;
				scrollRect_.height_ = 0;
				msg.what = 1028;
			} else if (type == AnimationType.slideup) {
				mInterval = 10;
				mSpace = scrollRect_.height_/times;
				scrollRect_.y_ = scrollRect_.y_ + scrollRect_.height_;
				msg.what = 1029;
			}
			mHandler.sendMessage(msg);
		} else {
			getPage().isShowPageAnimation = false;
			showAnimation = false;
			if (mCurrentPage != null) {
				mCurrentPage.setPageShow(false);
			}
			setPageShow(true);
			invalidate();
		}
	}
	
	/**
	 * Each message moves this page one step. On tick times-1 it snaps to the outgoing rect, ends
	 * showAnimation, hides every PageView sibling, and shows this page, which runs onStop and
	 * onStart. The next message, posted by paint(), finds i equal to times and calls
	 * endAnimation(), so no more ticks follow.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1025:
				if (i < times) {
					scrollRect_.x_ += mSpace;
					if (i == times - 1) {
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect, false);
						View parent = PageView.this.getParent();
						if (parent != null && parent instanceof BlockView) {
							BlockView bv = (BlockView) parent;
							ArrayList<View> childList = bv.childViews_;
							for (View v : childList) {
								if (v instanceof PageView) {
									((PageView)v).setPageShow(false);
								}
							}
						}
						PageView.this.setPageShow(true);
						invalidatePageView();
					} else {
						mAnimationRect.copy(scrollRect_);
						// The outgoing page is kept one width to the right, so both pages slide
						// together. Example: width 480 with this page at x -432 places the old
						// page at 48.
						mAnimationRect.x_ = scrollRect_.x_ + scrollRect_.width_;
						mCurrentPage.setShowAnimation(mAnimationRect, true);
						invalidatePageView();
					}
					i++;
				} else {
					endAnimation();
				}
				break;
			case 1026:
				if (i < times) {
					scrollRect_.x_ -= mSpace;
					if (i == times - 1) {
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect, false);
						View parent = PageView.this.getParent();
						if (parent != null && parent instanceof BlockView) {
							BlockView bv = (BlockView) parent;
							ArrayList<View> childList = bv.childViews_;
							for (View v : childList) {
								if (v instanceof PageView) {
									((PageView)v).setPageShow(false);
								}
							}
						}
						PageView.this.setPageShow(true);
						invalidatePageView();
					} else {
						mAnimationRect.copy(scrollRect_);
						mAnimationRect.x_ = scrollRect_.x_ - scrollRect_.width_;
						mCurrentPage.setShowAnimation(mAnimationRect, true);
						invalidatePageView();
					}
					i++;
				} else {
					endAnimation();
				}
				break;
			case 1027:
				if (i < times) {
					scrollRect_.y_ += mSpace;
					if (i == times - 1) {
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect, false);
						View parent = PageView.this.getParent();
						if (parent != null && parent instanceof BlockView) {
							BlockView bv = (BlockView) parent;
							ArrayList<View> childList = bv.childViews_;
							for (View v : childList) {
								if (v instanceof PageView) {
									((PageView)v).setPageShow(false);
								}
							}
						}
						PageView.this.setPageShow(true);
						invalidatePageView();
					} else {
						mAnimationRect.copy(scrollRect_);
						mAnimationRect.y_ = scrollRect_.y_ + scrollRect_.height_;
						mCurrentPage.setShowAnimation(mAnimationRect, true);
						invalidatePageView();
					}
					i++;
				} else {
					endAnimation();
				}
				break;
			case 1029:
				if (i < times) {
					scrollRect_.y_ -= mSpace;
					if (i == times - 1) {
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect, false);
						View parent = PageView.this.getParent();
						if (parent != null && parent instanceof BlockView) {
							BlockView bv = (BlockView) parent;
							ArrayList<View> childList = bv.childViews_;
							for (View v : childList) {
								if (v instanceof PageView) {
									((PageView)v).setPageShow(false);
								}
							}
						}
						PageView.this.setPageShow(true);
						invalidatePageView();
					} else {
						mAnimationRect.copy(scrollRect_);
						mAnimationRect.y_ = scrollRect_.y_ - scrollRect_.height_;
						mCurrentPage.setShowAnimation(mAnimationRect, true);
						invalidatePageView();
					}
					i++;
				} else {
					endAnimation();
				}
				break;
			case 1028:
				if (i < times) {
					// In zoom, only this page grows; the outgoing page is not moved during the
					// ticks.
					scrollRect_.x_ -= space_x;
					scrollRect_.y_ -= space_y;
					scrollRect_.width_ += 2*space_x;
					scrollRect_.height_ += 2*space_y;
					if (i == times - 1) {
						scrollRect_.copy(copyRect);
						showAnimation = false;
						View parent = PageView.this.getParent();
						if (parent != null && parent instanceof BlockView) {
							BlockView bv = (BlockView) parent;
							ArrayList<View> childList = bv.childViews_;
							for (View v : childList) {
								if (v instanceof PageView) {
									((PageView)v).setPageShow(false);
								}
							}
						}
						PageView.this.setPageShow(true);
						invalidatePageView();
					} else {
						invalidatePageView();
					}
					i++;
				} else {
					endAnimation();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Ends the tick loop by clearing isShowAnimation and resetting the counter. The screen web
	 * view is unhidden and the page repainted only when a web view exists. scrollRect_ is then set
	 * back to the rect saved at the start.
	 */
	private void endAnimation() {
		Log.e("22222222222222222222222222222222222");
		getPage().isShowPageAnimation = false;
		isShowAnimation = false;
		i = 0;
		WebView view = getPage().getScreenView().getWebView();
		if (view != null) {
			if (getPage().getScreenView() != null) {
				getPage().getScreenView().hideWebView(false);
			}
			this.invalidate();
		}
		scrollRect_.copy(copy);
	}
	
	/*
	 * 执行刷新所有数据
	 */
	public void refreshAllView() {
		// The soft keyboard is hidden first, so the relayout below uses the full window.
		if (getPage().softInputShow) {
			InputMethodManager imm = (InputMethodManager) GaeaMain.context_
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(GaeaMain.getInstance()
					.getCanvas(null, 2).getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			getPage().softInputShow = false;
			getPage().getScreenView().hideSoftInputPanel();
		}

		// Lays out again at the current content width, then clamps the scroll position into range.
		// While a drag-refresh is in progress, the position is held so the refresh bar stays in
		// view.
		int width1 = contentSize_.width_;
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		this.clearContentSize();
		this.childViewPreferenceChanged();
		this.setSize(width1, -1, -1, -1, GaeaMain.context_);
		if (this.VisiableSize().height_ < this.ContentSize().height_) { // 最下面
			if (this.ScrollPos() < this.VisiableSize().height_
					- this.ContentSize().height_) {
				this.ScrollPos(this.VisiableSize().height_
						- this.ContentSize().height_);
			}
		}
		if(dragRefresh_top != null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
			// A refreshing top header keeps the position at its positive maxHeiht, so the header
			// shows above the content.
			this.scrollPos_  = dragRefresh_top.maxHeiht;
		}else if(dragRefresh_bottom != null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if (contentSize_.height_ > visiableSize_.height_) {
				// Example: visible 800, content 1200 and maxHeiht 100 give -500, which keeps the
				// bottom refresh bar in view below the content.
				this.scrollPos_ = visiableSize_.height_ - contentSize_.height_ - dragRefresh_bottom.maxHeiht; 
			} else {
				this.scrollPos_ = - dragRefresh_bottom.maxHeiht - viewPadding.topPadding - viewPadding.bottomPadding;
			}
		}else if (this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.scrollPos_ = 0;
		}
		
		invalidate();

		HtmlPage page = getPage();
		if (page != null) {
			page.getAllClildViews();
		}
	}
	
	/**
	 * Reports whether the parent body or form is scrolling horizontally or in a scroll-go state;
	 * paint() then uses cached bitmaps for this page.
	 */
	private boolean isScrolling() {
		boolean isScrollLock = false;
		View parent = getParent();
		if (parent != null) {
			if (parent instanceof BodyView) {
				isScrollLock = ((BodyView)parent).scroll_x || ((BodyView)parent).scrolll_go;
			} else if (parent instanceof FormView) {
				if (((FormView)parent).scroll_x || ((FormView)parent).scrolll_go) {
					isScrollLock = true;
				}
			}
		}
		return isScrollLock;
	}
	
	/*
	 * 执行刷新list数据
	 */
	public void refreshList() {
		// Same relayout and clamp as refreshAllView() but without the keyboard or drag-refresh
		// handling, and it repaints only when shown.
		scrollShow_ = false;
		int width1 = contentSize_.width_;
		this.clearContentSize();
		this.childViewPreferenceChanged();
		this.setSize(width1, -1, -1, -1, GaeaMain.context_);
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		if (this.VisiableSize().height_ < this.ContentSize().height_) { // 最下面
			if (this.ScrollPos() < this.VisiableSize().height_
					- this.ContentSize().height_) {
				this.ScrollPos(this.VisiableSize().height_
						- this.ContentSize().height_);
			}
		}
		if (isPageShow()) {
			this.invalidate();
		}
	}

	/**
	 * 处理ScrollPage事件
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		// Type 1 scrolls to an absolute place: top (0), bottom (visible minus content), middle
		// (half of that) or minus wParam. Type 2 scrolls by wParam from the current position. Type
		// 0 brings a view into sight. Other types return true without scrolling.
		boolean bHandle = true;
		if (event.type_ == 1) {
			if (event.lParam_ == EventObj.MoveStatus.MoveUP) {
				bHandle = handleScrollPageEvent(0);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveDown) {
				int h = visiableSize_.height_ - contentSize_.height_;
				bHandle = handleScrollPageEvent(h);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveToCenter) {
				int h = (visiableSize_.height_ - contentSize_.height_) / 2;
				bHandle = handleScrollPageEvent(h);
			} else {
				int h = -event.wParam_;
				bHandle = handleScrollPageEvent(h);
			}
		} else if (event.type_ == 2) {
			int h = scrollPos_ - event.wParam_;
			bHandle = handleScrollPageEvent(h);
		} else if (event.type_ == 0) {
			HtmlPage page = getPage();
			View view = null;
			if (event.view != null) {
				view = event.view;
			} else {
				view = page.getElementById(event.ctrlID_);
			}
			if (view != null) {
				// 获取child  在blockview 的top
				int y = view.locationY_;
				View pView = view;
				while (true) {
					View parentView = pView.getParent();
					if (parentView != null) {
						if (parentView == this) {
							break;
						}
						y += parentView.locationY_;
						pView = parentView;
					} else {
						break;
					}
				}
				int h = view.viewHeight_;
				int tmpY = y + scrollPos_;
				// When the top is visible but the bottom is cut off, the page scrolls until the
				// bottom meets the edge. Example: visible 800, position -100, y 750, h 200 give
				// tmpY 650 and dis 50, so the new position is -150.
				if (tmpY >= 0 && tmpY < visiableSize_.height_) {
					if ((tmpY + h) > visiableSize_.height_) {
						int dis = tmpY - visiableSize_.height_;
						if (h >= visiableSize_.height_) {
							dis += visiableSize_.height_;
						} else {
							dis += h;
						}
						dis = (scrollPos_ - dis);
						bHandle = handleScrollPageEvent(dis);
					}
				} else if (tmpY >= visiableSize_.height_) {
					int dis = tmpY - visiableSize_.height_;
					if (h >= visiableSize_.height_) {
						dis += visiableSize_.height_;
					} else {
						dis += h;
					}
					// Views below the visible area get a 4-pixel margin, and views taller than the
					// area are aligned by their top.
					dis = (scrollPos_ - dis - 4);
					bHandle = handleScrollPageEvent(dis);
				} else if (tmpY < 0) {
					// Example: position -200 and tmpY -30 give -166, so the view's top lands 4
					// pixels below the page top.
					int dis = 0 - tmpY;
					dis = (scrollPos_ + dis);
					dis += 4;
					bHandle = handleScrollPageEvent(dis);
				}
			}
		}
		return bHandle;
	}

	/**
	 * Hidden pages do not start child threads; paintPage() stops GIF and marquee work for children
	 * that leave the visible area.
	 */
	public void startViewThread() {
		if (isPageShow()) {
			super.startViewThread();
		}
	}	
}
