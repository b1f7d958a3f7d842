package com.lansato.blesdk.auth;

import com.lansato.blesdk.auth.core.CachingAuthenticator;

import java.io.IOException;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Remembers, per scheme, host and port, the authenticator that answered a challenge, so that
 * AuthCacheInterceptor can sign later requests to the same server up front.
 */
public class CachingAuthenticatorDecorator implements Authenticator {
    private final CachingAuthenticator innerAuthenticator;
    private final Map<String, CachingAuthenticator> authCache;

    public CachingAuthenticatorDecorator(CachingAuthenticator innerAuthenticator, Map<String, CachingAuthenticator> authCache) {
        this.innerAuthenticator = innerAuthenticator;
        this.authCache = authCache;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Request authenticated = innerAuthenticator.authenticate(route, response);
        if (authenticated != null) {
            authCache.put(AuthCacheInterceptor.cacheKey(authenticated), innerAuthenticator);
        }
        return authenticated;
    }
}
