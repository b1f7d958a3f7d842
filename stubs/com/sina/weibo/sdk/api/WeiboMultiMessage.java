/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): one post's parts. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
