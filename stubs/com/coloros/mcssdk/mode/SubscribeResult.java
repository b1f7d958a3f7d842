/* Stand-in for the OPPO push SDK (com.coloros.mcssdk.mode.SubscribeResult): one alias, account or tag. */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
