/*
 * Runs the push client's HTTP requests in two lanes: requests whose URL ends in "/poll" are queued
 * and handled one at a time by a single daemon thread, and all others go to a three-thread pool.
 * Both lanes call procesSession. It makes a fresh Ajax, stores the response on the session and
 * hands the session to asend under EVENT_AJAXMNG_FINISH, and handleEvent's finish case then calls
 * the session's listener. The static downloadingCount tracks in-flight "xpush/getdoc?id="
 * downloads, and while it is above zero polls are kept out of the queue or skipped when dequeued.
 * get or post must run first, because they start the thread and pool lazily.
 */
package com.welmerex.xpush.manager;

import android.content.Context;

import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxMng extends Module implements Runnable {
    /**
     * Number of getdoc downloads started and not yet finished. It is changed only under the
     * AjaxMng class lock and is shared by every instance.
     */
    private static volatile int downloadingCount = 0;
    /**
     * Poll queue for the background thread; exit sets it to null, which is how run learns to stop.
     */
    private Vector<WebRequestSession> sessions = new Vector<>();
    /**
     * Ajax of the queued session now running, so cancelAll and a timeout can reach it; pool
     * requests never appear here.
     */
    private Ajax ajax;
    private Thread backgroundThread;
    private Object lock;
    private WebRequestSession currentSession;
    private ExecutorService pool;

    @Override
    public int getModuleId() {
        return 2;
    }

    AjaxMng() {
        this.lock = new Object();
    }

    /**
     * The pool is recreated only when it is missing or shut down, so a call after exit gets a
     * fresh pool. The new queue thread is a daemon and does not keep the process alive.
     */
    private void init() {
        if (this.pool == null || this.pool.isShutdown()) {
            this.pool = Executors.newFixedThreadPool(3);
        }
        Thread thread = new Thread(this);
        thread.setName("xpushajax");
        thread.setDaemon(true);
        thread.start();
        this.backgroundThread = thread;
    }

    /**
     * Nulling sessions before the interrupt matters: the interrupted wait in run falls through to
     * its null check and returns. Pool shutdown lets already submitted tasks finish but accepts no
     * new ones.
     */
    public void exit() {
        if (this.backgroundThread != null) {
            this.sessions = null;
            this.backgroundThread.interrupt();
            this.backgroundThread = null;
        }
        if (this.pool != null && !this.pool.isShutdown()) {
            this.pool.shutdown();
        }
    }

    public boolean isBusy() {
        boolean busy = false;
        if (this.sessions.size() > 0 || this.currentSession != null) {
            busy = true;
        }
        return busy;
    }

    /**
     * Drops pending polls and, if a queued request is running, cancels its Ajax with code 1002;
     * pool requests keep running.
     */
    public void cancelAll() {
        this.sessions.clear();
        if (this.currentSession != null && this.ajax != null) {
            this.ajax.cancel(1002);
        }
    }

    public void get(String url, LinkedHashMap<String, String> headers, boolean downloadToFile, Callback listener, int timeoutSeconds) throws IOException {
        if (this.backgroundThread == null) {
            init();
        }
        final WebRequestSession sessiondo = new WebRequestSession();
        sessiondo.isGet = true;
        sessiondo.url = url;
        sessiondo.headers = headers;
        sessiondo.body = null;
        sessiondo.response = new WebResponse();
        sessiondo.saveFile = downloadToFile;
        sessiondo.listener = listener;
        // A poll is queued only while no getdoc download is counted, and it reads the maxdocid
        // header, so headers must not be null for polls.
        if (sessiondo.url.endsWith("/poll") && downloadingCount == 0) {
            Log.debugMessagePush("xpush---============> headers-----maxdocid--" + sessiondo.headers.get("maxdocid"));
            this.sessions.add(sessiondo);
        }
        // Example: two getdoc calls raise downloadingCount to 2. A poll arriving then is not
        // queued, and the count returns to 0 only after both pool tasks finish.
        if (!sessiondo.url.endsWith("/poll")) {
            if (sessiondo.url.indexOf("xpush/getdoc?id=") != -1) {
                synchronized (AjaxMng.class) {
                    downloadingCount++;
                }
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    AjaxMng.this.procesSession(sessiondo);
                    if (sessiondo.url.indexOf("xpush/getdoc?id=") != -1) {
                        synchronized (AjaxMng.class) {
                            AjaxMng.downloadingCount--;
                            if (AjaxMng.downloadingCount < 0) {
                                AjaxMng.downloadingCount = 0;
                            }
                        }
                    }
                }
            });
            t.setPriority(1);
            this.pool.execute(t);
            return;
        }
        // When this timeout fires, handleEvent cancels the request only if it is still the queue
        // thread's current session.
        setTimer(1, sessiondo, timeoutSeconds);
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    public void post(String url, LinkedHashMap<String, String> headers, String body, boolean downloadToFile, Callback listener, int timeoutSeconds) {
        if (this.backgroundThread == null) {
            init();
        }
        final WebRequestSession sessiondo = new WebRequestSession();
        sessiondo.isGet = false;
        sessiondo.url = url;
        sessiondo.headers = headers;
        sessiondo.body = body;
        sessiondo.response = new WebResponse();
        sessiondo.saveFile = downloadToFile;
        sessiondo.listener = listener;
        if (!sessiondo.url.endsWith("/poll")) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    AjaxMng.this.procesSession(sessiondo);
                }
            });
            this.pool.execute(t);
            return;
        }
        setTimer(1, sessiondo, timeoutSeconds);
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    @Override
    public void handleEvent(int modno, int eventno, Object event, Context context) {
        if (event instanceof WebRequestSession) {
            WebRequestSession request = (WebRequestSession) event;
            if (request.url.indexOf("unsubscribe") > 0) {
                eventno = EVENT_AJAXMNG_FINISH;
            }
        }
        switch (eventno) {
            case EVENT_TIMER:
                Module.TimerEvent timer = (Module.TimerEvent) event;
                WebRequestSession session = (WebRequestSession) timer.param;
                com.welmerex.gaea.client.util.Log.d("Ajax", "ajax session timeout");
                // A timeout for a session that already finished or is still waiting is ignored.
                if (session == this.currentSession && this.ajax != null) {
                    this.ajax.cancel(1000);
                    return;
                }
                return;
            case EVENT_DELAY:
            default:
                return;
            case EVENT_AJAXMNG_FINISH:
                WebRequestSession completed = (WebRequestSession) event;
                // The listener gets zeros for its first two arguments and the response stored by
                // procesSession.
                completed.listener.run(0, 0, completed.response, context);
                return;
        }
    }

    @Override
    public void run() {
        while (true) {
            // A local copy is taken because exit can null the field at any time.
            Vector<WebRequestSession> sessions = this.sessions;
            if (sessions == null) {
                return;
            }
            if (sessions.isEmpty()) {
                synchronized (this.lock) {
                    try {
                        // The wait is bounded at 60 seconds, so the loop also wakes without a
                        // notify. An interrupt is swallowed, and the null check below ends the
                        // loop.
                        this.lock.wait(60000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (this.sessions == null) {
                return;
            }
            if (!sessions.isEmpty()) {
                this.currentSession = sessions.remove(0);
                try {
                    // A poll dequeued while downloads are counted is dropped with no request and
                    // no listener call.
                    if (downloadingCount == 0) {
                        procesSession(this.currentSession);
                    }
                } catch (Exception e) {
                    if (this.sessions == null) {
                        return;
                    }
                    com.welmerex.gaea.client.util.Log.e("AjaxMng", "process web request fail", e);
                }
                this.currentSession = null;
            }
        }
    }

    private void procesSession(WebRequestSession session) {
        Ajax ajax = new Ajax();
        boolean current = session == this.currentSession;
        if (current) {
            this.ajax = ajax;
        }
        if (session.isGet) {
            // Polls use doGetUdp when Services.isUdppoll is set, and headers and saveFile are not
            // passed on that path.
            if (session.url.endsWith("/poll") && Services.isUdppoll) {
                session.response = ajax.doGetUdp(session.url);
            } else {
                session.response = ajax.doGet(session.url, session.headers, session.saveFile, 6);
            }
            asend(getModuleId(), EVENT_AJAXMNG_FINISH, session);
            if (current) {
                this.ajax = null;
            }
            return;
        }
        session.response = ajax.doPost(session.url, session.headers, session.body, session.saveFile);
        asend(getModuleId(), EVENT_AJAXMNG_FINISH, session);
        if (current) {
            this.ajax = null;
        }
    }

    class WebRequestSession {
        public boolean isGet;
        public String url;
        public LinkedHashMap<String, String> headers;
        public String body;
        public boolean saveFile;
        public WebResponse response;
        public Callback listener;

        WebRequestSession() {
        }
    }
}
