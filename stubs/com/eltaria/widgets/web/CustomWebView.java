package com.eltaria.widgets.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Small replacement for the maker's web view widget: a plain WebView.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
