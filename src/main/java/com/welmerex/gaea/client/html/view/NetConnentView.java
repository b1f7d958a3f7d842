/*
 * Shows and updates a progress dialog while a network transaction runs, and removes it when the
 * transaction ends or is cancelled. Callers push byte counts and a NetStatus through showProgress
 * or showDirectHttpProgress. These store the counts and create and show the dialog once per
 * session, guarded by isInitRc_. In non-whirling mode they then post refreshed text and percent to
 * Utils.openPageHander. close and closeProgress reset the shared fields, dispose the dialog and
 * set the window manager from EventManager module 0 back to ShowNormal, while cancelAndExit first
 * interrupts pending transactions.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;

/**
 * 浏览器通讯阻塞等待View
 */
public class NetConnentView extends View {
    /**
     * 进度对话框
     */
    private CustomDialog processDialog;

    /**
     * 读取信息显示文本
     */
    public String loadingCaption_ = Utils
            .getString(R.string.exmobi_res_msg_loading);
    /**
     * 是否为旋转等待进度
     */
    public boolean iswhirling_ = false;
    /**
     * 每次启动进度提示的标志
     */
    public boolean isInitRc_ = false;
    /**
     * Reset to false by close and closeProgress.
     */
    public boolean ischicked_ = false;
    /**
     * 累计响应字节数
     */
    private int currentBytes_;
    /**
     * 累计总字节数
     */
    private int totalBytes_;
    /**
     * transactionID
     */
    public int transactionID_ = -99999;
    /**
     * -1 means no direct connection is pending, and cancelAndExit interrupts through
     * DirectConnectManager only when it differs. close does not reset it.
     */
    public int directCurrentTransactionID_ = -1;
    /**
     * Set by cancelAndExit and not cleared by close or closeProgress, so it stays true after a
     * cancel.
     */
    public boolean isCancel_ = false;
    /** 安装中提示 */
    public String setupInfo_ = Utils.getString(R.string.exmobi_res_msg_nowinstall);

    /** 移除提示 */
    public String removeInfo_ = Utils.getString(R.string.exmobi_res_msg_nowuninsta);

    /** 客户端后台安装 */
    public String bgappsetup_ = Utils.getString(R.string.exmobi_res_msg_bgnowinstall);

    /**
     * pointcount_
     */
    public int pointcount_ = 0;
    /**
     * isRefresh_
     */
    public boolean isRefresh_ = false;

    /**
     * yPoint_
     */
    public int yPoint_;

    public int viewHeight_;

    public int viewWidth_;

    /**
     * appState_
     */
    public EventObj.ShowViewState appState_ = EventObj.ShowViewState.ShowNcView;

    /**
     * progressdis_
     */
    public int progressdis_;

    /**
     * progresswidth_
     */
    public int progresswidth_;

    /**
     * currentImgIndex_
     */
    public int currentImgIndex_ = 0;
    /**
     * 当前等待action类型
     */
    public int mCommand_ = -1;
    /**
     * 当前处理状态
     */
    private EventObj.NetStatus status_ = EventObj.NetStatus.ConnectServer;

    private void setPropertiesFromAttributes() {

    }

    /**
     * 构造函数
     *
     * @param elem Element 模糊数据块
     */
    public NetConnentView(Element elem) {
        super(elem);
        // The view starts in the not-pressed state.
        this.penDown_ = false;
        setPropertiesFromAttributes();

    }

    @Override
    public int getPreferredSpan(int axis, Context context) {

        int w = 0;
        switch (axis) {
            case 0:
                // Axis 0 takes the full screen width, axis 1 a height from
                // Utils.getScreenHeightNum(25), and any other axis gets 0.
                w = Global.getGlobal().screenAllWidth_;
                break;

            case 1:
                w = Utils.getScreenHeightNum(25);
                break;

            default:
                break;
        }
        return w;
    }

    @Override
    public int getAlignment(int axis, int defaultAlign) {
        // Ignores defaultAlign and always passes 0 to the parent.
        return super.getAlignment(axis, 0);
    }

    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {
        // Pen events only track penDown_ and return true, so they are reported as handled here.
        this.penDown_ = true;
        return true;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {

        this.penDown_ = false;
        return true;
    }

    /**
     * 取消并关闭连接进度 删除连接 并关闭进度窗口,恢复界面
     */
    public void cancelAndExit() {
        // 删除连接
        if (transactionID_ != -99999) {
            // -99999 is the no-transaction sentinel; the interrupt is posted through EventManager
            // with id 3 and the application context.
            InterruptEvent inevent = new InterruptEvent(transactionID_);

            EventManager.getInstance().postEvent(
                    3, inevent,
                    GaeaMain.getContext());

        }
        // 删除直接连接
        if (DirectConnectManager.Instance_ != null
                && directCurrentTransactionID_ != -1) {
            InterruptEvent intr = new InterruptEvent(
                    directCurrentTransactionID_);

            // The direct connection is interrupted by a call straight to the manager rather than
            // by posting an event.
            DirectConnectManager.Instance_.handleInterruptEvent(intr,
                    GaeaMain.getContext());
        }

        // Set before close, which resets the other state but leaves this flag alone.
        isCancel_ = true;
        // 关闭等待
        this.close();

    }

    /**
     * 关闭连接,恢复界面
     */
    public void close() {
        WinManagerModule wmg_ = (WinManagerModule) EventManager.getInstance().getModule(0);
        // Returning showView_ to ShowNormal hands the screen back from the progress state.
        wmg_.showView_ = EventObj.ShowViewState.ShowNormal;
        this.isInitRc_ = false;
        this.ischicked_ = false;
        this.currentBytes_ = 0;
        this.totalBytes_ = 0;
        // Restoring the sentinel stops a later cancelAndExit from interrupting the finished
        // transaction again.
        this.transactionID_ = -99999;
        this.currentImgIndex_ = 0;
        this.appState_ = EventObj.ShowViewState.ShowNcView;
        this.status_ = EventObj.NetStatus.ConnectServer;
        // dispose nulls the dialog, so the next show call builds a new one.
        dispose();
        // The branch is empty when the active page is an alert page, so the view is invalidated
        // only when no alert is showing.
        if ((wmg_.getActiveWindow() != null)
                && (wmg_.getActiveWindow().getActivePage() != null)
                && (wmg_.getActiveWindow().getActivePage().isAlertPage_)) {
        } else {
            this.invalidate();//没有alert时候再刷新界面
        }
    }

    public void refresh() {
        // Clearing isInitRc_ makes the next showProgress, showDirectHttpProgress or paint open the
        // dialog again; that reopening clears isRefresh_.
        this.isInitRc_ = false;
        this.isRefresh_ = true;
    }

    public String getTextInfo() {
        String res = "";
        // Each NetStatus maps to a resource caption; upload and downloadClient share one string,
        // and any unlisted status falls back to loadingCaption_.
        switch (status_) {
            case ConnectServer:
                // 连接服务器
                res = Utils.getString(R.string.exmobi_res_dld_conserver);
                break;
            case SendData:
                // 发送数据
                res = Utils.getString(R.string.exmobi_res_msg_sending);
                break;
            case RevcData:
                // 开始接收数据
                res = Utils.getString(R.string.exmobi_res_msg_receiving);
                break;
            case BGappDataRevc:
                // 后台应用接收数据
                res = Utils.getString(R.string.exmobi_res_msg_bgnowinstall);
                break;
            case SetupApp:
                // 安装应用
                res = Utils.getString(R.string.exmobi_res_msg_nowinstaapp);
                break;
            case upload:
                // 上传文件
                res = Utils.getString(R.string.exmobi_res_msg_recvfinsed);
                break;
            case downloadClient:
                // 下载客户端
                res = Utils.getString(R.string.exmobi_res_msg_recvfinsed);
                break;
            case FormSubimt:
                res = Utils.getString(R.string.exmobi_res_msg_formsubmit);
                break;

            default:
                res = loadingCaption_;
                break;
        }
        return res;
    }

    /**
     * 关闭进度条
     */
    public void closeProgress() {
        WinManagerModule wmg_ = (WinManagerModule) EventManager.getInstance().getModule(0);
        wmg_.showView_ = EventObj.ShowViewState.ShowNormal;
        this.isInitRc_ = false;
        this.ischicked_ = false;
        this.currentBytes_ = 0;
        this.totalBytes_ = 0;
        this.transactionID_ = -99999;
        // Unlike close, this also clears iswhirling_, and it never invalidates the view or checks
        // for an alert page.
        this.iswhirling_ = false;
        this.appState_ = EventObj.ShowViewState.ShowNcView;
        this.status_ = EventObj.NetStatus.ConnectServer;
        this.currentImgIndex_ = 0;
        dispose();
    }

    @Override
    public void dispose() {
        try {
            // Dismisses, cancels and drops the dialog, swallowing any exception. If dismiss or
            // cancel throws, processDialog keeps its old reference.
            if (processDialog != null) {
                processDialog.dismiss();
                processDialog.cancel();
                processDialog = null;
            }
        } catch (Exception ee) {
        }
    }

    /**
     * 显示等待进度条
     *
     * @param currentBytes 当前字节数
     * @param totalBytes 总字节数
     */
    public void showProgress(int currentBytes, int totalBytes, EventObj.NetStatus status,
                             Context context) {
        int tb = totalBytes;
        // When both counts are 0 the total becomes 1, so the label reads "0/1" and the percent is
        // 0.
        if ((totalBytes == 0) && (currentBytes == 0)) {
            tb = 1;
        }
        this.currentBytes_ = currentBytes;
        this.totalBytes_ = tb;
        this.status_ = status;
        // In the Gaea processor activity the work goes through paint with a fresh event and null
        // graphics; paint also hides the keyboard. Otherwise the dialog is driven directly here.
        if (Utils.isGaeaProcessorActivity(context)) {
            EventObj.DrawViewEvent event = new EventObj.DrawViewEvent();
            this.paint(null, null, context, event);
        } else {

            // isInitRc_ lets the dialog be created and shown only once per progress session; later
            // calls only refresh it.
            if (!isInitRc_) {
                isInitRc_ = true;
                isRefresh_ = false;
                if (processDialog == null) {
                    processDialog = new CustomDialog(context);
                }
                if (iswhirling_) {
                    showWhirlingProgress();
                } else {
                    showLoadingProgress();
                }

            }
            // The whirling dialog shows no byte counts, so only the loading mode is refreshed.
            if (!iswhirling_) {
                refreshLoadingProgress();

            }
        }
    }

    /**
     * 直接连接显示进图条
     *
     * @param currentBytes
     * @param totalBytes
     * @param transferType
     */
    public void showDirectHttpProgress(int currentBytes, int totalBytes,
                                       String transferType, EventObj.NetStatus status,
                                       Context context) {

        int tb = totalBytes;
        if ((totalBytes == 0) && (currentBytes == 0)) {
            tb = 1;
        }
        this.currentBytes_ = currentBytes;
        this.totalBytes_ = tb;
        this.status_ = status;
        if (!isInitRc_) {
            isInitRc_ = true;
            isRefresh_ = false;
            if (processDialog == null) {
                processDialog = new CustomDialog(context);
            }
            if (iswhirling_) {
                showWhirlingProgress();
            } else {
                showLoadingProgress();
            }

        }
        if (!iswhirling_) {
            // For a chunked transfer only the current size is shown, not a ratio.
            if (transferType.equalsIgnoreCase("chunked")) {
                refreshLoadingDirectHttpTrunkProgress();
            } else {
                refreshLoadingProgress();
            }
        }
    }

    /**
     * 显示等待进度
     *
     * @param context
     */
    public void showProcessDialog(Context context) {

        // Unlike the show-progress methods, this does not check isInitRc_, so it shows the dialog
        // on every call.
        if (processDialog == null) {
            processDialog = new CustomDialog(context);
        }
        if (iswhirling_) {
            showWhirlingProgress();

        } else {
            showLoadingProgress();

        }
    }

    @Override
    public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent event) {
        // 隐藏键盘
        Utils.hideSoftInputPanel(this.getPage(), false);


        if (!isInitRc_) {
            isInitRc_ = true;
            isRefresh_ = false;
            showProcessDialog(context);
        }
        if (!iswhirling_) {
            refreshLoadingProgress();

        }


    }


    private void refreshLoadingProgress() {
        int percent = 0;

        try {

            // For example, 512 of 2048 bytes gives 25.0, which becomes 25.
            double floatpercent = currentBytes_ * 100.0 / totalBytes_;
            percent = (int) floatpercent;

            if (processDialog != null) {
                processDialog.setCancelable(false);
                final String strCurrent = FormatSize(currentBytes_);
                final String strTotal = FormatSize(totalBytes_);
                final String per = strCurrent + "/" + strTotal;
                final int _percent = percent;
                // The captured final values are posted to the page handler. run re-checks
                // processDialog because dispose may null it before the Runnable executes.
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        if (processDialog != null) {
                            try {
                                processDialog.setProgressInfo(getTextInfo());
                                processDialog.changeview(per, _percent);
                            } catch (Exception e) {
                                Log.e(e.getMessage());
                            }
                        }

                    }
                });

            }

        } catch (Exception e) {

        }
    }

    private void refreshLoadingDirectHttpTrunkProgress() {

        try {
            if (processDialog != null) {
                processDialog.setCancelable(false);
                final String strCurrent = FormatSize(currentBytes_);
                // Integer division means updates are posted only from 31 × 1024 = 31744 bytes
                // upward.
                if (currentBytes_ / 1024 > 30) {//30KB
                    Utils.openPageHander.post(new Runnable() {

                        @Override
                        public void run() {
                            if (processDialog != null) {
                                try {
                                    processDialog.setProgressInfo(getTextInfo());
                                    processDialog.setText(strCurrent);
                                } catch (Exception e) {
                                    Log.e(e.getMessage());
                                }
                            }

                        }
                    });
                }

            }

        } catch (Exception e) {

        }
    }

    private void showWhirlingProgress() {

        if (processDialog != null) {
            // The caption depends on appState_; any other state keeps the dialog's current
            // caption.
            if (appState_ == EventObj.ShowViewState.showSetupApp) {
                processDialog.setProgressInfo(setupInfo_);
            } else if (appState_ == EventObj.ShowViewState.showRemoveApp) {
                processDialog.setProgressInfo(removeInfo_);
            } else if (appState_ == EventObj.ShowViewState.BGappSetup) {
                processDialog.setProgressInfo(bgappsetup_);
            }
            if (processDialog != null) {
                try {
                    processDialog.show();
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }

        }
    }

    private void showLoadingProgress() {

        // Requires processDialog to be non-null; each of its callers creates it just before.
        processDialog.setProgressInfo(getTextInfo());
        processDialog.setProgressPesentInfo(" ");

        if (processDialog != null) {
            try {
                processDialog.show();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * Below 1024 the plain byte count is used, e.g. 700 gives "700". Below 1 << 20 it gives whole
     * kilobytes truncated, e.g. 1536 gives "1K".
     */
    public static String FormatSize(int iByte) {

        StringBuffer buf = new StringBuffer("");

        if (iByte < 1024) {
            buf.append(iByte);
        } else if (iByte < (1 << 20)) {
            // kilobyte
            int kTemp = iByte >> 10;
            buf.append(kTemp).append("K");
        } else {
            // megabyte
            int mTemp = iByte >> 20;
            // The remainder in kilobytes is scaled to hundredths. For example, 1572864 gives mTemp
            // 1 and kTemp 512, then 512*100>>10 = 50, so the result is "1.50M".
            int kTemp = (iByte >> 10 & 1023);
            kTemp = kTemp * 100 >> 10;
            // A single-digit fraction is zero-padded; 1 MiB plus 50 KB gives 50*100>>10 = 4, so
            // the result is "1.04M".
            if (kTemp < 10) {
                buf.append(mTemp).append(".").append("0").append(kTemp).append("M");
            } else {
                buf.append(mTemp).append(".").append(kTemp).append("M");
            }
        }
        return buf.toString();
    }


}
