/*
 * Keeps one process-wide OkHttpClient: getInstance lazily creates the holder with double-checked
 * locking, and its constructor builds the client at once by adding an auth-cache interceptor and a
 * caching authenticator to a builder, applying TrustAllManager's TLS setup and setting timeouts.
 * Every later getClient call returns that same client.
 */
package com.lansato.blesdk.net;

import okhttp3.OkHttpClient;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    /**
     * volatile is needed for the double-checked locking: without it another thread could see a
     * non-null instance whose fields are not yet written.
     */
    private volatile static HttpClientHolder instance;

    private volatile OkHttpClient.Builder builder;
    private volatile OkHttpClient client;

    private HttpClientHolder() {
        // The builder must exist before getClient runs, because getClient configures it.
        this.builder = new OkHttpClient.Builder();
        this.client = getClient();
    }

    public static HttpClientHolder getInstance() {
        if(instance==null){
            synchronized (HttpClientHolder.class){
                if(instance==null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        if(client==null){
            synchronized (this){
                if(client==null) {

                    // 初始化HTTP认证处理器
                    com.lansato.blesdk.auth.core.Credentials credentials = new com.lansato.blesdk.auth.core.Credentials("your-username", "your-password");
                    com.lansato.blesdk.auth.core.CredentialsAuthenticator authenticator = new com.lansato.blesdk.auth.core.CredentialsAuthenticator(credentials);

                    // 认证缓存，由拦截器与认证处理器共用
                    final ConcurrentHashMap<String, com.lansato.blesdk.auth.core.CachingAuthenticator> map = new ConcurrentHashMap<>();
                    builder.interceptors().add(new com.lansato.blesdk.auth.AuthCacheInterceptor(map));
                    builder.authenticator(new com.lansato.blesdk.auth.CachingAuthenticatorDecorator(authenticator , map));

                    TrustAllManager.configureTrustAll(builder);

                    // Connect timeout is 30 seconds; the read timeout is 8000 seconds, about 2
                    // hours 13 minutes.
                    client = builder.connectTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(8000L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
