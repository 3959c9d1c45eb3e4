/*
 * Builds and launches Android navigation requests from an Activity, a Context, a BaseShellPage or
 * either kind of Fragment. A navigator comes from one of the from() factories and collects extras
 * and options through chained with* and set* calls. A to* method then turns these into an Intent
 * aimed at a screen and wraps it, with the host and the options, in a PendingNavigation. Nothing
 * is launched until start() is called on that object. toContent maps numeric content types to
 * screens, and for two types it fetches data over the network and navigates from the callback
 * instead. Two static helpers show a dialog of installed apps that can handle a market link or an
 * mp4 URL, then launch the chosen one explicitly.
 */
package com.taltadex.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.request.AdvertApi;
import app.api.request.GradeLogger;

import com.dorvolin.activity.comment.ShowCommentDetailActivity;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.AdvertInfo;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.GalleryActivity;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.SearchActivity;
import com.taltadex.ui.SectionActivity;
import com.taltadex.ui.TeamHomeActivity;
import com.taltadex.ui.UserHomeActivity;
import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebBrowserDialogActivity;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.yiisports.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extras and options stay on the instance after a to* call, so a second to* call on the same
 * navigator carries the same extras, plus any added in between.
 */
public class IntentNavigator {

    /**
     * Used to build explicit ComponentNames and, in start(), for the login check. For the Fragment
     * factories it is the fragment's Activity, which is null when the fragment is not attached.
     */
    private Context context;
    /**
     * The host whose start method start() calls; its runtime type picks the launch path, with a
     * plain Context as the fallback.
     */
    private Object target;
    /**
     * Created by the first with* call, so it stays null when no extras are added, and buildIntent
     * then adds none.
     */
    private Bundle extras;

    /**
     * -1 is passed unchanged to startActivityForResult when setRequestCode is never called; on
     * Android a negative code means no result is delivered.
     */
    private int requestCode = -1;
    /**
     * When true, start() launches only if the session's login check returns true.
     */
    private boolean requireLogin = false;
    /**
     * Written into the launched Intent as the boolean extra "backMainLauncher", both in
     * getIntent() and in start().
     */
    private boolean backMainLauncher = false;

    /**
     * Private, so instances come only from the from() factories, and each of these sets both
     * context and target.
     */
    private IntentNavigator() {

    }

    /**
     * context and target are the same object here. start() therefore takes the Activity branch if
     * this Context is an Activity, and the NEW_TASK fallback otherwise.
     */
    public static IntentNavigator from(Context context) {
        IntentNavigator navigator = new IntentNavigator();
        navigator.target = context;
        navigator.context = context;
        return navigator;
    }

    /**
     * With an Activity target, start() uses startActivityForResult with the stored requestCode.
     */
    public static IntentNavigator from(Activity activity) {
        IntentNavigator navigator = new IntentNavigator();
        navigator.target = activity;
        navigator.context = activity;
        return navigator;
    }

    /**
     * ComponentNames are built against the shell page's Activity, while the launch goes through
     * the shell page's own startActivityForResult.
     */
    public static IntentNavigator from(BaseShellPage shellPage) {
        IntentNavigator navigator = new IntentNavigator();
        navigator.target = shellPage;
        navigator.context = shellPage.getActivity();
        return navigator;
    }

    /**
     * For fragment targets, start() calls the fragment's own startActivityForResult, so the result
     * is delivered to the fragment.
     */
    public static IntentNavigator from(android.support.v4.app.Fragment fragment) {
        IntentNavigator navigator = new IntentNavigator();
        navigator.target = fragment;
        navigator.context = fragment.getActivity();
        return navigator;
    }

    /**
     * Same pairing as the support Fragment factory, for the framework Fragment class.
     */
    public static IntentNavigator from(android.app.Fragment fragment) {
        IntentNavigator navigator = new IntentNavigator();
        navigator.target = fragment;
        navigator.context = fragment.getActivity();
        return navigator;
    }

    /**
     * Every with* method follows one pattern: create the Bundle on first use, put the value under
     * the key, and return this for chaining. A later put with the same key replaces the earlier
     * value, even when the type differs.
     */
    public IntentNavigator withBoolean(String key, boolean value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(key, value);
        return this;
    }

    public IntentNavigator withByte(String key, byte value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putByte(key, value);
        return this;
    }

    public IntentNavigator withChar(String key, char value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putChar(key, value);
        return this;
    }

    public IntentNavigator withShort(String key, short value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putShort(key, value);
        return this;
    }

    public IntentNavigator withInt(String key, int value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt(key, value);
        return this;
    }

    public IntentNavigator withLong(String key, long value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putLong(key, value);
        return this;
    }

    public IntentNavigator withFloat(String key, float value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putFloat(key, value);
        return this;
    }

    public IntentNavigator withDouble(String key, double value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putDouble(key, value);
        return this;
    }

    /**
     * Object values such as this String may be null, and the Bundle then holds a null entry under
     * the key.
     */
    public IntentNavigator withString(String key, String value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(key, value);
        return this;
    }

    public IntentNavigator withCharSequence(String key, CharSequence value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putCharSequence(key, value);
        return this;
    }

    public IntentNavigator withParcelable(String key, Parcelable value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable(key, value);
        return this;
    }

    public IntentNavigator withParcelableArray(String key, Parcelable[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelableArray(key, value);
        return this;
    }

    public IntentNavigator withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelableArrayList(key, value);
        return this;
    }

    public IntentNavigator withIntegerArrayList(String key, ArrayList<Integer> value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putIntegerArrayList(key, value);
        return this;
    }

    public IntentNavigator withStringArrayList(String key, ArrayList<String> value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putStringArrayList(key, value);
        return this;
    }

    public IntentNavigator withCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putCharSequenceArrayList(key, value);
        return this;
    }

    public IntentNavigator withSerializable(String key, Serializable value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putSerializable(key, value);
        return this;
    }

    public IntentNavigator withBooleanArray(String key, boolean[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBooleanArray(key, value);
        return this;
    }

    public IntentNavigator withByteArray(String key, byte[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putByteArray(key, value);
        return this;
    }

    public IntentNavigator withShortArray(String key, short[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putShortArray(key, value);
        return this;
    }

    public IntentNavigator withCharArray(String key, char[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putCharArray(key, value);
        return this;
    }

    public IntentNavigator withIntArray(String key, int[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putIntArray(key, value);
        return this;
    }

    public IntentNavigator withLongArray(String key, long[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putLongArray(key, value);
        return this;
    }

    public IntentNavigator withFloatArray(String key, float[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putFloatArray(key, value);
        return this;
    }

    public IntentNavigator withDoubleArray(String key, double[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putDoubleArray(key, value);
        return this;
    }

    public IntentNavigator withStringArray(String key, String[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putStringArray(key, value);
        return this;
    }

    public IntentNavigator withCharSequenceArray(String key, CharSequence[] value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putCharSequenceArray(key, value);
        return this;
    }

    public IntentNavigator withBundle(String key, Bundle value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBundle(key, value);
        return this;
    }

    /**
     * With no extras yet, the Intent's extras are copied into a new Bundle; otherwise they are
     * merged in, and the Intent's values overwrite keys that already exist. An Intent without
     * extras leaves the navigator unchanged.
     */
    public IntentNavigator withExtrasFrom(Intent intent) {
        if (intent.getExtras() != null) {
            if (extras == null) {
                extras = new Bundle(intent.getExtras());
            } else {
                extras.putAll(intent.getExtras());
            }
        }
        return this;
    }

    /**
     * Merges every entry of bundle, overwriting any key already set with the same name.
     */
    public IntentNavigator withExtras(Bundle bundle) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putAll(bundle);
        return this;
    }

    /**
     * Stored as given; see the field for what -1 means.
     */
    public IntentNavigator setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * One-way switch: no call turns the login requirement off again.
     */
    public IntentNavigator requireLogin() {
        this.requireLogin = true;
        return this;
    }

    /**
     * Unlike requireLogin, this option can be set both on and off.
     */
    public IntentNavigator setBackMainLauncher(boolean backMainLauncher) {
        this.backMainLauncher = backMainLauncher;
        return this;
    }

    /**
     * Each call returns a new Intent holding the extras collected so far, and every to* method
     * then adds its own keys. Those later keys override extras with the same name, e.g.
     * withInt("videoId", 1) followed by toVideo(5, 0) ends with videoId 5.
     */
    private Intent buildIntent() {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Explicit component in this app, resolved against context.
     */
    public PendingNavigation toActivity(@NonNull Class<? extends Activity> clazz) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, clazz));
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Puts the shell class name under "extra.shell.classname" and takes the Activity to open from
     * the class's EShell annotation. The class must carry that annotation: getAnnotation returns
     * null otherwise, and theShell.value() then throws.
     */
    public PendingNavigation toShell(Class<? extends BaseShellPage> clazz) {
        Intent intent = buildIntent();
        intent.putExtra("extra.shell.classname", clazz.getName());

        EShell theShell = clazz.getAnnotation(EShell.class);
        intent.setComponent(new ComponentName(context, theShell.value()));
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Picks a screen by contentType and passes contentId along. A zero in either argument, a type
     * without a case, or types 11 and 32 leave the intent null, so start() on the result returns
     * false and launches nothing.
     */
    public PendingNavigation toContent(int contentType, int contentId) {
        PendingNavigation pendingNavigation;
        // e.g. toContent(3, 0) returns a PendingNavigation with no Intent.
        if (contentType == 0 || contentId == 0) {
            pendingNavigation = new PendingNavigation(context, target, null, requestCode, requireLogin, backMainLauncher);
        } else {
            Intent intent = null;
            switch (contentType) {
                // These four types share one video path and pass the type through unchanged.
                case 1:
                case 4:
                case 7:
                case 9:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, VideoPlayerActivity.class));
                    intent.putExtra("videoId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 2:
                case 12:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, VideoPlayerActivity.class));
                    intent.putExtra("videoId", contentId);
                    // Type 2 is opened as type 12, and the original type is kept as
                    // shareContentType. toContent(2, 55) sends videoId 55, contentType 12,
                    // shareContentType 2, while toContent(12, 55) sends 12 in both keys.
                    intent.putExtra("contentType", contentType == 2 ? 12 : contentType);
                    intent.putExtra("shareContentType", contentType);
                    break;
                case 3:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                // Asynchronous: the section advert is loaded by contentId, and when a non-null
                // SectionContent arrives its URL is opened through a fresh toWebUrl(...).start().
                // That call uses this navigator's extras, target and options as they are at
                // callback time, while the PendingNavigation returned for this call holds no
                // intent.
                case 11:
                    AdvertApi advertApi = new AdvertApi(context);
                    advertApi.getSectionAdvert(contentId, new HttpCallback() {
                        @Override
                        public void onCallback(Object result) {
                            // A null result passes the cast and is ignored below; a result of any
                            // other type fails the cast.
                            handleSectionContent((SectionContent) result);
                        }

                        public void handleSectionContent(SectionContent sectionContent) {
                            if (sectionContent != null) {
                                toWebUrl(sectionContent.getUrl()).start();
                            }
                        }
                    });
                    break;
                case 6:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, GalleryActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 14:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, GameEventActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 17:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, LeagueActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 18:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, TeamHomeActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 19:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
                    // Types 19, 28, 29 and 30 open the in-app browser on a page path with the id
                    // after "#id=", built through AppHelper.buildH5Url; e.g. type 29 with id 7
                    // passes "/topic/topic.html#id=7".
                    intent.putExtra("extraUrl", AppHelper.buildH5Url("/data/team_info/sports_man.html#id=" + contentId));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 21:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, UserHomeActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 28:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
                    intent.putExtra("extraUrl", AppHelper.buildH5Url("/circle.html#id=" + contentId));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 29:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
                    intent.putExtra("extraUrl", AppHelper.buildH5Url("/topic/topic.html#id=" + contentId));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                case 30:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
                    intent.putExtra("extraUrl", AppHelper.buildH5Url("/activity.html#id=" + contentId));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    break;
                // Same screen and keys as type 17, plus index 0.
                case 90001:
                    intent = buildIntent();
                    intent.setComponent(new ComponentName(context, LeagueActivity.class));
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    intent.putExtra("index", 0);
                    break;
                case 32:
                    // Asynchronous like type 11: the advert detail is fetched by contentId, and
                    // the advert's own type decides the action.
                    AdvertApi advertApiOpenPicture = new AdvertApi(context);
                    advertApiOpenPicture.getAdvertDetail(contentId, new HttpCallback() {
                        @Override
                        public void onCallback(Object result) {
                            handleReplyInfo((ReplyInfo<AdvertInfo>) result);
                        }

                        public void handleReplyInfo(ReplyInfo<AdvertInfo> replyInfo) {
                            if (replyInfo != null) {
                                if (replyInfo.getData() != null) {
                                    String url = replyInfo.getData().getUrl();
                                    // Type 1 opens the advert URL in the in-app browser and type 3
                                    // hands it to JsHotDog.hotdogAction. Every other type,
                                    // including 4, does nothing, as does a null reply or null
                                    // data.
                                    if (replyInfo.getData().getType() == 1) {
                                        toWebUrl(url).start();
                                    } else if (replyInfo.getData().getType() == 3) {
                                        JsHotDog jsHotDog = new JsHotDog(context);
                                        jsHotDog.hotdogAction(url);
                                    } else if (replyInfo.getData().getType() == 4) {

                                    }
                                }
                            }
                        }
                    });
                    break;
            }
            // Built after the switch, so the asynchronous and unmatched cases still return a
            // PendingNavigation, only with a null intent.
            pendingNavigation = new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
        }
        return pendingNavigation;
    }

    /**
     * parent travels as a boolean extra beside the section id.
     */
    public PendingNavigation toSection(int sectionId, boolean parent) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, SectionActivity.class));
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("parent", parent);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * A null keywords value is stored as a null extra.
     */
    public PendingNavigation toSearch(String keywords) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, SearchActivity.class));
        intent.putExtra("keywords", keywords);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * The ArrayList goes in through the Serializable overload of putExtra, and index is passed
     * beside it.
     */
    public PendingNavigation toGallery(ArrayList<JsPicInfo> piclist, int index) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("piclist", piclist);
        intent.putExtra("index", index);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Passes the whole CommentInfo together with commentId -1, whereas toCommentDetailById passes
     * only the id; both open the same screen.
     */
    public PendingNavigation toCommentDetail(CommentInfo commentInfo) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, ShowCommentDetailActivity.class));
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("commentId", -1);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    public PendingNavigation toCommentDetailById(int commentId) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, ShowCommentDetailActivity.class));
        intent.putExtra("commentId", commentId);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Adds a fixed screenOrientation of 2, which no other video method here sets.
     */
    public PendingNavigation toVideo(int videoId, int contentType) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, VideoPlayerActivity.class));
        intent.putExtra("videoId", videoId);
        intent.putExtra("contentType", contentType);
        intent.putExtra("screenOrientation", 2);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Convenience form with no source site, so neither srcurl nor srcsite is added.
     */
    public PendingNavigation toVideoSource(String title, String url, int videoId, int contentType) {
        return toVideoWithSource(title, url, videoId, contentType, null, null);
    }

    public PendingNavigation toVideoWithSource(String title, String url, int videoId, int contentType,
                                               String siteName, String siteUrl) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, VideoPlayerActivity.class));
        intent.putExtra("videoId", videoId);
        intent.putExtra("contentType", contentType);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Source keys are added only when given, so the receiver finds them absent rather than
        // null.
        if (siteUrl != null) {
            intent.putExtra("srcurl", siteUrl);
        }
        if (siteName != null) {
            intent.putExtra("srcsite", siteName);
        }
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * isSeekAtPlayerStart travels under the key "replay".
     */
    public PendingNavigation toVideoReplay(String title, String url, boolean isSeekAtPlayerStart, int videoId, int contentType) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, VideoPlayerActivity.class));
        intent.putExtra("videoId", videoId);
        intent.putExtra("contentType", contentType);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("replay", isSeekAtPlayerStart);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Also used by the asynchronous callbacks for content types 11 and 32.
     */
    public PendingNavigation toWebUrl(String url) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
        intent.putExtra("extraUrl", url);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Each argument maps to one extra key; a null customTitle is stored as a null extra.
     */
    public PendingNavigation toWebOptions(String url, boolean withScroll, boolean withLoading, boolean withNaviBar, String customTitle, boolean fromContent) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, WebBrowserActivity.class));
        intent.putExtra("extraUrl", url);
        intent.putExtra("extraSwipeEnabled", withScroll);
        intent.putExtra("extraShowLoading", withLoading);
        intent.putExtra("extraShowTitleBar", withNaviBar);
        intent.putExtra("extraTitle", customTitle);
        intent.putExtra("extraUseWebTitle", fromContent);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * A null or empty url leaves the intent null, so start() returns false. Otherwise this is an
     * implicit ACTION_VIEW intent, and setFlags here replaces any flags with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public PendingNavigation toExternalView(String url) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = buildIntent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * Same keys as toWebUrl, opening WebBrowserDialogActivity instead.
     */
    public PendingNavigation toWebDialog(String url) {
        Intent intent = buildIntent();
        intent.setComponent(new ComponentName(context, WebBrowserDialogActivity.class));
        intent.putExtra("extraUrl", url);
        return new PendingNavigation(context, target, intent, requestCode, requireLogin, backMainLauncher);
    }

    /**
     * 打开第三方应用市场
     */
    public static void showMarketChooser(final Context context) {
        // 获取系统已安装的market程序
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        // The intent carries only a market details link for this app's own package and no action.
        // queryIntentActivities lists the activities that can handle it, and this same Intent
        // object later gets an explicit component and is launched.
        final Intent localIntent = new Intent();
        localIntent.setData(uri);

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> mApps = pm.queryIntentActivities(localIntent, 0);

        // With no handler, a toast says no market app is available and no dialog is shown.
        if (mApps == null || mApps.isEmpty()) {
            TyfAppUtils.showToast(context, (CharSequence) "没有可选应用市场！");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择");
        // Each row is built in getView from R.layout.win_layout through ViewHolder, showing the
        // app's label and icon loaded from the PackageManager.
        final ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(context, 0, mApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, R.layout.win_layout);
                final ResolveInfo item = getItem(position);
                viewHolder.findView(R.id.appName, TextView.class).setText(item.loadLabel(pm));
                Drawable appIcon = item.loadIcon(pm);
                viewHolder.findView(com.amar.library.R.id.icon, ImageView.class).setImageDrawable(appIcon);
                return viewHolder.getRootView();
            }
        };
        // which is the index of the tapped row, so adapter.getItem(which) is the matching
        // ResolveInfo.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                final ResolveInfo resolveInfo = adapter.getItem(which);
                String className = resolveInfo.activityInfo.name;
                String pkgName = resolveInfo.activityInfo.packageName;
                // An explicit component skips the system's own chooser and opens exactly the
                // selected activity.
                ComponentName componentName = new ComponentName(pkgName, className);
                localIntent.setComponent(componentName);
                context.startActivity(localIntent);
                dialog.dismiss();

                // The logging step runs only when the session holds user info.
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                if (userInfo != null) {
                    ((GradeLogger) null).saveGradeLog(AppContextHolder.getContext(),
                            userInfo.getAccount(), null);
                }
            }
        });
        builder.show();
    }

    public static boolean playVideoChooser(Context context, String url) {
        // Returns true as soon as the dialog is shown, not when a player starts; false means no
        // app handles the data, and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pairing the parsed url with the "video/mp4" type limits the query to activities that
        // declare that type; the url is not checked first.
        intent.setDataAndType(Uri.parse(url), "video/mp4");

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> mApps = pm.queryIntentActivities(intent, 0);

        if (mApps == null || mApps.isEmpty()) {
            TyfAppUtils.showToast(context, (CharSequence) "没有可选视频播放器！");
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择");
        // Rows are rendered the same way as in showMarketChooser.
        final ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(context, 0, mApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, R.layout.win_layout);
                final ResolveInfo item = getItem(position);
                viewHolder.findView(R.id.appName, TextView.class).setText(item.loadLabel(pm));
                Drawable appIcon = item.loadIcon(pm);
                viewHolder.findView(com.amar.library.R.id.icon, ImageView.class).setImageDrawable(appIcon);
                return viewHolder.getRootView();
            }
        };
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                final ResolveInfo resolveInfo = adapter.getItem(which);
                String className = resolveInfo.activityInfo.name;
                String pkgName = resolveInfo.activityInfo.packageName;
                ComponentName componentName = new ComponentName(pkgName, className);
                // The chosen activity is set on the same intent, which makes the launch explicit.
                intent.setComponent(componentName);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
        return true;
    }

    /**
     * Holds the Intent and the launch settings the navigator had when a to* method ran. Later
     * changes to the navigator's fields or extras do not reach an instance that already exists.
     */
    public static final class PendingNavigation {
        Context context;
        Object target;
        Intent intent;
        int requestCode;
        boolean requireLogin;
        boolean backMainLauncher;

        /**
         * Private, so only the navigator's to* methods create instances.
         */
        private PendingNavigation(Context context, Object target, Intent intent, int requestCode, boolean requireLogin, boolean backMainLauncher) {
            this.requestCode = -1;
            this.requireLogin = false;
            this.backMainLauncher = false;
            this.context = context;
            this.target = target;
            this.intent = intent;
            this.requestCode = requestCode;
            this.requireLogin = requireLogin;
            this.backMainLauncher = backMainLauncher;
        }

        /**
         * Returns the code as captured, which is -1 unless setRequestCode was called.
         */
        public int getRequestCode() {
            return requestCode;
        }

        /**
         * Lets a caller launch or inspect the Intent itself. The backMainLauncher extra is written
         * first, and null comes back when the navigation has no intent.
         */
        public Intent getIntent() {
            if (intent != null) {
                intent.putExtra("backMainLauncher", backMainLauncher);
            }
            return intent;
        }

        /**
         * Returns true only when an intent exists and the login gate, if set, passed. True means a
         * start call was made, not that an activity opened.
         */
        public boolean start() {
            boolean started = false;
            if (intent != null) {
                if (requireLogin) {
                    // checkLogin decides using context, and a false result stops the launch.
                    started = UserSession.getInstance().checkLogin(context);
                } else {
                    started = true;
                }
                if (started) {
                    // Written here as well, so the extra is present even when getIntent() was
                    // never called.
                    intent.putExtra("backMainLauncher", backMainLauncher);
                    // The host's type picks the start call so that any result returns to that
                    // host. The Activity check runs first, so a Context that is an Activity never
                    // reaches the fallback.
                    if (target instanceof Activity) {
                        ((Activity) target).startActivityForResult(intent, requestCode);
                    } else if (target instanceof BaseShellPage) {
                        ((BaseShellPage) target).startActivityForResult(intent, requestCode);
                    } else if (target instanceof android.support.v4.app.Fragment) {
                        ((android.support.v4.app.Fragment) target).startActivityForResult(intent, requestCode);
                    } else if (target instanceof android.app.Fragment) {
                        ((android.app.Fragment) target).startActivityForResult(intent, requestCode);
                    } else {
                        // Starting an activity from a Context outside an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the
                        // intent, and requestCode is not used on this path.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Context) target).startActivity(intent);
                    }
                }
            }
            // false for a null intent or a failed login check.
            return started;
        }
    }

}
