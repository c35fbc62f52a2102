/*
 * View contract for toasts, error messages and showing or hiding loading.
 */
package com.bridatix.common.mvp;

public interface EditorBaseView {
    void onToast(String msg, boolean isLengthLong);
    void onError(String msg);
    void showLoading(String msg);
    void hideLoading();
}
