package com.lansato.blesdk.auth;

import com.lansato.blesdk.auth.core.CachingAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs a request with the authenticator cached for its server, if any; a 401 reply drops it
 * from the cache.
 */
public class AuthCacheInterceptor implements Interceptor {
    private final Map<String, CachingAuthenticator> authCache;

    public AuthCacheInterceptor(Map<String, CachingAuthenticator> authCache) {
        this.authCache = authCache;
    }

    static String cacheKey(Request request) {
        return request.url().scheme() + "://" + request.url().host() + ":" + request.url().port();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = cacheKey(request);
        CachingAuthenticator authenticator = authCache.get(key);
        if (authenticator != null) {
            request = authenticator.authenticateWithState(null, request);
        }
        Response response = chain.proceed(request);
        if (authenticator != null && response.code() == 401) {
            authCache.remove(key);
        }
        return response;
    }
}
