package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import java.util.Vector;

/**
 * Base of every event that the modules pass to each other; the type code picks the branch of each
 * module's switch.
 */
public class EventObj
{
    /** Cache folders, under the process's cache folder (java.io.tmpdir is the app cache on Android). */
    private final static String CACHE_ROOT = System.getProperty("java.io.tmpdir", "/tmp") + "/exmobi/";
    public final static String IMG_CACHEDIR = CACHE_ROOT + "img/";
    public final static String IMGLIST_CACHEDIR = CACHE_ROOT + "imglist/";
    public final static String AUDIO_CACHEDIR = CACHE_ROOT + "audio/";
    public final static String ALUBIMG_CACHEDIR = CACHE_ROOT + "album/";

    public int eventType;
    public int srcModule_ = Module.MODULE_INVALID;
    public int dlgid_;
    public boolean isDirectReq;
    public int canvasLayer;
    public boolean isMove;
    public HtmlPage mPage;

    public EventObj(int type)
    {
        eventType = type;
    }

    public int getEventType()
    {
        return eventType;
    }

    public enum ActivityStatus
    {
        onCreate, OnStart, OnResume, OnPause, OnStop, OnDestroy
    }

    public enum ShowViewState
    {
        ShowNormal, ShowNcView, ShowDownLoadManager, BGappSetup, showSetupApp, showRemoveApp
    }

    public enum NetStatus
    {
        ConnectServer, SendData, RevcData, BGappDataRevc, SetupApp, upload, downloadClient, FormSubimt
    }

    public enum MoveStatus
    {
        NoMove, MoveUP, MoveDown, MoveLeft, MoveRight, MoveToCenter, MouseMoveUp, MouseMoveDown, MouseMoveLeft, MouseMoveRight,
        GoBackUp, GoBackDown, GoBackLeft, GoBackRight, Horizontal, Vertical
    }

    public enum KILLTIMELEVEL
    {
        KILLTIMELEVEL_KILLALLNORMALTIME, KILLTIMELEVEL_KILLALLTIME, KILLTIMELEVEL_KILLTIMEBYIDONLY
    }

    /** nativeInt is the value kept in HtmlPage.openAnimation. */
    public enum SwitchOpenType
    {
        SWITCH_FADEIN(0), SWITCH_SLIDELEFT(1), SWITCH_SLIDERIGHT(2), SWITCH_SLIDEBOTTOM(3), SWITCH_SLIDETOP(4), SWITCH_ZOOM(5);

        public final int nativeInt;

        SwitchOpenType(int ni)
        {
            nativeInt = ni;
        }
    }

    /** nativeInt is the value kept in HtmlPage.closeAnimation. */
    public enum SwitchCloseType
    {
        SWITCH_FADEOUT(0), SWITCH_SLIDELEFT(1), SWITCH_SLIDERIGHT(2), SWITCH_SLIDEBOTTOM(3), SWITCH_SLIDETOP(4), SWITCH_ZOOM(5);

        public final int nativeInt;

        SwitchCloseType(int ni)
        {
            nativeInt = ni;
        }
    }

    public enum RePortType
    {
        RT_ERROR, RT_CSV, RT_XML, RT_ELMENT, RT_USELOCALDATA, RT_USEHTTPDATA, RT_USEDATAERROR,
        RT_PIECHART, RT_COLUMNCHART, RT_CURVECHART,
        RT_NAMEAREA_TOP, RT_NAMEAREA_BOTTOM, RT_NAMEAREA_LEFT, RT_NAMEAREA_RIGHT, RT_NAMEAREA_HIDDEN,
        RT_PROPAREA_TOP, RT_PROPAREA_BOTTOM, RT_PROPAREA_RIGHT, RT_PROPAREA_HIDDEN,
        RT_XSTYLE_EXCEL, RT_XSTYLE_LABEL,
        RT_YSTYLE_NORMAL, RT_YSTYLE_NORMAL_E, RT_YSTYLE_ORIGINAL, RT_YSTYLE_ORIGINAL_E,
        RT_CURVENODES_NULL, RT_CURVENODES_LINE, RT_CURVENODES_ROUND, RT_CURVENODES_TRIANGLE, RT_CURVENODES_RECTANGLE,
        RT_LABELFORMAT_NULL, RT_LABELFORMAT_VALUE
    }

    public enum FillColorType
    {
        FILLCOLOR, GRADIENTH, GRADIENTV, IMAGE
    }

    /** Asks the canvas to repaint; type 10. */
    public static class InvalidatePageEvent extends EventObj
    {
        public Rect_ rc;
        public HtmlPage page;
        public int initType;
        public int target_;
        public GaeaCanvas.SwitchPageManner switchManner;
        public boolean pageSwitch;
        public boolean isSignature_;
        public boolean isCleanTopView;
        public boolean isAnimationSwitch;
        public boolean isInvalidateTopView;
        public boolean isRotateInvalidate;
        public boolean isRotate;
        public boolean isHideSoftInput;
        public boolean isSurfaceCreated;
        public boolean isPenDown;
        public boolean isHtmlGroup;
        public int viewLayer;

        public InvalidatePageEvent()
        {
            super(10);
        }
    }

    /** Carries the drawing state down to each view's paint; type 9 like DrawEvent. */
    public static class DrawViewEvent extends EventObj
    {
        public int initType;
        public int x_;
        public int y_;
        public boolean isHtmlGroup;
        public boolean isHtmlGroupMove;
        public boolean isHtmlGroupRefresh;
        public boolean isPopPage;
        public Rect_ rc_;
        public boolean isPageSwitch;
        public boolean isSignature;

        public DrawViewEvent()
        {
            super(9);
        }
    }

    /** Type 63: the result of a job handed back to the page that asked for it. */
    public static class CallBackEvent extends EventObj
    {
        public boolean isSuccess_;
        public int wParam_;
        public byte[] byteData_;

        public CallBackEvent()
        {
            super(63);
        }
    }

    /** Type 60: a pen held down on one place. */
    public static class HoldDownEvent extends EventObj
    {
        public Point lastPenDown_;
        public Point lastPenMove_;
        public Point lastPenUp_;
        public int x_;
        public int y_;

        public HoldDownEvent()
        {
            super(60);
        }
    }

    /** Type 21: a view changed its size or content and asks its parent to lay out again. */
    public static class PreferenceChangedEvent extends EventObj
    {
        public boolean changWidth;
        public boolean changHeight;
        public Object child;
        public boolean refresh;
        public boolean viewClick;
        public int x_;
        public int y_;

        public PreferenceChangedEvent()
        {
            super(21);
        }
    }

    public static class TextInfo
    {
        public Vector<String> mString = new Vector<String>();
        public int mRealLine;
    }

    public static class AudioData
    {
        public String fileName_;
        public String forderName_;
        public String type_;
        public String updatetime_;
    }

    public static class HandWritingData
    {
        public String fileName_;
        public String forderName_;
        public String type_;
        public String updatetime_;
    }

    public static class ViewPadding
    {
        public int leftPadding;
        public int topPadding;
        public int rightPadding;
        public int bottomPadding;

        public ViewPadding()
        {
        }

        public ViewPadding(int left, int top, int right, int bottom)
        {
            leftPadding = left;
            topPadding = top;
            rightPadding = right;
            bottomPadding = bottom;
        }
    }

    public static class ViewMargin
    {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
    }

    public static class FaultConfigInfo
    {
    }
}
