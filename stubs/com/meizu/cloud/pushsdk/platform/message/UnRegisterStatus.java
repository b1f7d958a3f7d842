/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus): a service answer,
 * "200" when it succeeded. */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{code=" + code + ", message=" + message + "}";
    }
}
