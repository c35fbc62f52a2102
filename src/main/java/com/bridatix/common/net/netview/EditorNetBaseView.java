/*
 * LinearLayout base that, during construction, inflates the subclass's layout into itself and
 * passes it to initView.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class EditorNetBaseView extends LinearLayout {

    public EditorNetBaseView(Context context) {
        this(context, null);
    }

    public EditorNetBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorNetBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the constructor chain, before subclass field initializers. Any subclass
        // field with an explicit initializer would overwrite what initView assigned to it.
        addViewToParent();
    }

    private void addViewToParent() {
        View view = LayoutInflater.from(getContext()).inflate(setViewLayout(), this, true);
        initView(view);
    }

    protected abstract int setViewLayout();

    protected abstract void initView(View view);

}
