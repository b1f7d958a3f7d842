package com.welmerex.pushsdk.utils;

/**
 * The push SDK's view of the push services: the same context, server URLs and event handler as
 * the client's own push module.
 */
public class Services extends com.welmerex.xpush.manager.Services {
}
