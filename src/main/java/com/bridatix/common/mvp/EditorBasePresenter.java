package com.bridatix.common.mvp;

/**
 * Holds the view of a presenter between attachView and detachView.
 */
public class EditorBasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
