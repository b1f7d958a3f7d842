package com.welmerex.pushsdk.event;

/**
 * Result code and message of a push-server reply, as the push SDK parses it.
 */
public class ResultMsg extends com.welmerex.xpush.valueobj.ResultMsg {
}
