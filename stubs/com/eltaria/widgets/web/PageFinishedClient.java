package com.eltaria.widgets.web;

import android.webkit.WebViewClient;

/**
 * Small replacement for the maker's web client: callers override onPageFinished.
 */
public class PageFinishedClient extends WebViewClient {
}
