/*
 * Hosts the comment list screen: on creation it builds a CommentListWebFragment, gives it the
 * activity's intent extras as its arguments and puts it into R.id.content. The EXTRA_ constants
 * name the extras callers can set; this class reads none of them itself.
 */
package com.taltadex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.ui.fragment.CommentListWebFragment;
import com.yiisports.app.R;

@EActivity(layout = R.layout.v4_app_content)
@EWindow(title = "疯评")
public class CommentListActivity extends BaseActivity {
    public static final String EXTRA_USE_SHARE = "useShare";
    public static final String EXTRA_SHARE_URL = "shareUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COVER_URL = "coverUrl";
    public static final String EXTRA_CONTENT_ID = "contentId";
    public static final String EXTRA_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentListWebFragment fragment = new CommentListWebFragment();
        // Extras are passed through as they are, so any key a caller sets reaches the fragment.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }
}
