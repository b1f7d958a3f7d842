package com.lansato.blesdk.auth.core;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 challenge with the credentials as a Basic Authorization header, once per request.
 */
public class CredentialsAuthenticator implements CachingAuthenticator {
    private final Credentials credentials;

    public CredentialsAuthenticator(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (response.request().header("Authorization") != null) {
            return null;
        }
        return authenticateWithState(route, response.request());
    }

    @Override
    public Request authenticateWithState(Route route, Request request) throws IOException {
        return request.newBuilder()
                .header("Authorization", okhttp3.Credentials.basic(credentials.getUserName(), credentials.getPassword()))
                .build();
    }
}
