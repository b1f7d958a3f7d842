/*
 * Adapts OkHttp's Callback to two overridable hooks, onResponse(T) and onFailure(IOException),
 * that run on the Android main thread: the network-thread callbacks parse a successful response
 * with the supplied ResponseParser and post the result or the failure as a Message to
 * CallbackHandler, which is bound to the main looper and calls the hook. Subclasses override the
 * hooks; their defaults do nothing.
 */
package com.lansato.blesdk.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class JsonCallback<T> implements Callback {
    private ResponseParser<T> parser;
    private Handler handler;

    public JsonCallback(ResponseParser<T> parser) {
        if(parser==null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        // The handler holds this callback strongly, so it stays reachable until delivery.
        this.handler = new CallbackHandler(this);
        this.parser = parser;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message msg = Message.obtain();
        msg.what = CallbackHandler.ON_FAILURE;
        msg.obj = e;
        handler.sendMessage(msg);
    }

    public void onFailure(IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        if(response.isSuccessful()) {
            // isSuccessful means a status from 200 to 299; parse runs here on OkHttp's callback
            // thread, so reading the body does not block the main thread.
            T t = parser.parse(response);
            Message msg = Message.obtain();
            msg.what = CallbackHandler.ON_SUCCESS;
            msg.obj = t;
            handler.sendMessage(msg);
        }else {
            Message msg = Message.obtain();
            // No exception is attached, so for a non-2xx status the onFailure(IOException) hook
            // receives null.
            msg.what = CallbackHandler.ON_FAILURE;
            handler.sendMessage(msg);
        }

    }

    public void onResponse(T entity) {

    }

    static class CallbackHandler<T> extends Handler {
        private static final int ON_SUCCESS = 1;
        private static final int ON_FAILURE = 2;
        private WeakReference callbackRef;
        private final JsonCallback<T> owner;
        public CallbackHandler(JsonCallback<T> callback) {
            super(Looper.getMainLooper());
            callbackRef = new WeakReference(callback);
            owner = callback;
        }
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the hook; any other code goes to the default Handler behavior.
            switch (msg.what){
                case ON_SUCCESS:
                    T response = (T) msg.obj;
                    Log.e("SdkCallback", "收到Json " + response.toString());
                    JsonCallback<T> callback = (JsonCallback<T>) callbackRef.get();
                    if(callback!=null) callback.onResponse(response);
                    break;
                case ON_FAILURE:
                    IOException exception = (IOException) msg.obj;
                    JsonCallback<T> callback2 = (JsonCallback<T>) callbackRef.get();
                    if(callback2!=null) callback2.onFailure(exception);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
