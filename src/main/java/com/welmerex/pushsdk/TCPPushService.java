package com.welmerex.pushsdk;

/**
 * The push SDK's TCP push service: the client's own TCP push service, declared for the SDK in
 * the ":pushmail" process.
 */
public class TCPPushService extends com.welmerex.xpush.TCPPushService {
}
