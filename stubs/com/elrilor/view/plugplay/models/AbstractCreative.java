// Stand-in for the OpenX ad SDK's AbstractCreative (an ad service, not rebuilt): a placeholder creative's view and model.
package com.elrilor.view.plugplay.models;

import android.view.View;

public abstract class AbstractCreative {
    public View view;
    public CreativeModel model;
    private Object creativeViewListener;

    protected AbstractCreative(View view, CreativeModel model) {
        this.view = view;
        this.model = model;
    }

    public View getCreativeView() {
        return view;
    }

    public Object getCreativeViewListener() {
        return creativeViewListener;
    }

    public void setCreativeViewListener(Object listener) {
        creativeViewListener = listener;
    }

    public void display() {
    }

    public void destroy() {
    }
}
