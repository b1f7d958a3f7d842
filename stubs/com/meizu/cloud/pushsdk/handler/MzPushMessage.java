/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.handler.MzPushMessage): a notification. */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final int notifyId;
    private final String title;
    private final String content;

    public MzPushMessage(int notifyId, String title, String content, String selfDefineContentString) {
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MzPushMessage{notifyId=" + notifyId + ", title=" + title + ", content=" + content + "}";
    }
}
