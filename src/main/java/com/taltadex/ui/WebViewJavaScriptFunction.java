/*
 * Callback interface receiving a tag string from a JavaScript function call.
 */
package com.taltadex.ui;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
