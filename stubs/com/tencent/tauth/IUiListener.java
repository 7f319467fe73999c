package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (not served): how a QQ request ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
