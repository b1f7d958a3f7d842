/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject): shared text. */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
