/*
 * Routes a link URI to another screen, then closes itself through onBackPressed on every path.
 * Host play needs id and type query parameters, which are parsed as integers and passed to
 * IntentNavigator.toContent. Host browsable forwards its url parameter to toWebUrl. A missing URI,
 * an empty parameter or any other host just closes.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taltadex.app.IntentNavigator;

public class PlayHelpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            onBackPressed();
        } else if ("play".equals(uri.getHost())) {
            String idStr = uri.getQueryParameter("id");
            String typeStr = uri.getQueryParameter("type");
            if (TextUtils.isEmpty(idStr) || TextUtils.isEmpty(typeStr)) {
                onBackPressed();
            } else {
                int id = Integer.valueOf(idStr);
                int type = Integer.valueOf(typeStr);
                IntentNavigator.from(this).toContent(type, id).start();
                onBackPressed();
            }
        } else if ("browsable".equals(uri.getHost())) {
            String url = uri.getQueryParameter("url");
            IntentNavigator.from(this).toWebUrl(url).start();
            onBackPressed();
        } else {
            onBackPressed();
        }
    }

}
