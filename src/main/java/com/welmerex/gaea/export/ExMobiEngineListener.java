package com.welmerex.gaea.export;

/** The answer to an app install, update or removal asked through ExMobiEngine. */
public interface ExMobiEngineListener {
    void onSuccess(int operationType);

    void onError(int operationType, int errorCode);
}
