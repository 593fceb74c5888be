/* Stand-in for the QQ open SDK's IUiListener (not served by any registry): receives the outcome of a QQ share. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
