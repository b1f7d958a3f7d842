package com.lansato.blesdk.auth.core;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Route;

/**
 * An authenticator that can also sign a new request up front, once a challenge has been answered.
 */
public interface CachingAuthenticator extends Authenticator {
    Request authenticateWithState(Route route, Request request) throws IOException;
}
