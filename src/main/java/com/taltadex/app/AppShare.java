package com.taltadex.app;

import app.api.request.ShareLogApi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.pojo.UserInfo;
import com.taltadex.util.OnCallback;
import com.taltadex.util.UrlUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppShare {

    public static int getPlatformId(SHARE_MEDIA media) {

        int result = 99;
        if (media != null) {
            if (media == SHARE_MEDIA.SINA) {
                result = 1;
            } else if (media == SHARE_MEDIA.TENCENT) {
                result = 2;
            } else if (media == SHARE_MEDIA.WEIXIN) {
                result = 3;
            } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                result = 4;
            } else if (media == SHARE_MEDIA.QQ) {
                result = 5;
            } else if (media == SHARE_MEDIA.QZONE) {
                result = 6;
            } else if (media == SHARE_MEDIA.RENREN) {
                result = 7;
            } else if (media == SHARE_MEDIA.DOUBAN) {
                result = 8;
            } else if (media == SHARE_MEDIA.SMS) {
                result = 9;
            } else if (media == SHARE_MEDIA.EMAIL) {
                result = 10;
            }
        }
        return result;
    }

    private static final String logTag = "Share";

    public static final String appName = "示例应用";
    public static final String shareTitle = "示例应用--观赛助手";
    public static final String siteUrl = "https://app.example";
    public static final String iconUrl = "http://img.app.example/clientV50/ic_share_icon.jpg";

    public static AppShare create(Activity activity) {

        return new AppShare(activity);
    }

    private Activity activity;
    private SHARE_MEDIA media;

    private AppShare(Activity activity) {
        this.activity = activity;
    }

    public AppShare setMedia(SHARE_MEDIA media) {
        this.media = media;
        return this;
    }

    public AppShare useDefaults() {

        setTitle(appName);
        setText(appName + "--观赛助手");
        setUrl(siteUrl);
        setImage(new UMImage(activity, iconUrl));

        return this;
    }

    int contentId, contentType;
    private String title, text, url;
    private UMImage image;

    public AppShare setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public AppShare setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public AppShare setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppShare setText(String text) {
        this.text = text;
        return this;
    }

    public AppShare setUrl(String url) {
        this.url = url;
        return this;
    }

    public AppShare setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.image = new UMImage(activity, url);
        }
        return this;
    }

    public AppShare setImage(UMImage image) {
        this.image = image;
        return this;
    }

    public void share2(final UMShareListener callback) {

        final UMShareListener listener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

                if (callback != null) {
                    callback.onStart(shareMedia);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {

                if (callback != null) {
                    callback.onResult(shareMedia);
                }

                // 上传分享日志
                String account = "";
                UserInfo user = UserSession.getInstance().getUserInfo();
                if (user != null) {
                    account = user.getAccount();
                }
                int shareChannelId = getPlatformId(shareMedia);

                String shareContent = text;
                ShareLogApi shareLogApi = new ShareLogApi(AppContextHolder.getContext());
                shareLogApi.saveShareLog(contentId, contentType, account, null, shareContent, shareChannelId);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                if (callback != null) {
                    callback.onError(shareMedia, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {

                if (callback != null) {
                    callback.onCancel(shareMedia);
                }
            }
        };

        if (this.media != null) {
            doShare(media, listener);
        } else {
            pickMedia(new OnCallback<SHARE_MEDIA>() {

                @Override
                public void onReply(SHARE_MEDIA media) {
                    doShare(media, listener);
                }
            });
        }
    }

    private void doShare(SHARE_MEDIA media, UMShareListener callback) {

        if (!TextUtils.isEmpty(url)) {
            setUrl(UrlUtils.filterParams(url, new String[]{"clientToken"}));
        }

        if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!TextUtils.isEmpty(text)) {
                setTitle(text);
            }
            if (image == null && !TextUtils.isEmpty(url)) {
                setImageUrl(iconUrl);
            }
        } else if (media == SHARE_MEDIA.WEIXIN) {
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                setTitle(appName);
            }
            if (image == null && !TextUtils.isEmpty(url)) {
                setImageUrl(iconUrl);
            }
        } else if (media == SHARE_MEDIA.QQ) {
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                setTitle(appName);
            }
            if (image == null && !TextUtils.isEmpty(url)) {
                setImageUrl(iconUrl);
            }
        } else if (media == SHARE_MEDIA.QZONE) {
            if (TextUtils.isEmpty(title)) {
                setTitle(appName);
            }
            if (TextUtils.isEmpty(text)) {
                setText(shareTitle);
            }
            if (TextUtils.isEmpty(url)) {
                setUrl(siteUrl);
            }
            if (image == null) {
                setImageUrl(iconUrl);
            }
        }

        if (!TextUtils.isEmpty(url)) {

            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(text);
            ShareAction shareAction = new ShareAction(activity)
                    .setPlatform(media)
                    .setCallback(callback)
                    .withText(text)
                    .withMedia(web);
            shareAction.share();

        } else {

            ShareAction shareAction = new ShareAction(activity)
                    .setPlatform(media)
                    .setCallback(callback)
                    .withText(text)
                    .withMedia(image);
            shareAction.share();

        }
    }

    public void pickMedia(OnCallback<SHARE_MEDIA> callback) {
        MediaDialog dialog = new MediaDialog(activity);
        dialog.setCallback2(callback);
        dialog.show();
    }

    public void fetchPlatformInfo(final OnCallback<Object[]> callback) {

        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        mShareAPI.getPlatformInfo(activity, media, new UMAuthListener() {

            final StringBuilder log = new StringBuilder();

            @Override
            public void onStart(SHARE_MEDIA platform) {
                log.append("onStart >>> \n");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                log.append("onCancel >>> \n");
                if (callback != null) {
                    callback.onReply(new Object[]{null, log.toString()});
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                log.append("onError >>> \n");
                if (callback != null) {
                    callback.onReply(new Object[]{null, log.toString()});
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {

                String weixin = "男";
                log.append("onComplete >>> \n");
                log.append("onComplete >>> map = " + map.toString() + "\n");

                ShareAccount info = new ShareAccount();
                if (platform == SHARE_MEDIA.WEIXIN) {
                    info.userId = map.get("openid");
                    info.token = map.get("access_token");
                    info.nickname = map.get("screen_name");
                    info.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        info.sex = "1".equals(map.get("gender"))
                                || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                } else if (platform == SHARE_MEDIA.QQ) {
                    info.userId = map.get("openid");
                    info.token = map.get("access_token");
                    info.nickname = map.get("screen_name");
                    info.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        info.sex = "1".equals(map.get("gender"))
                                || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                } else if (platform == SHARE_MEDIA.SINA) {
                    info.userId = map.get("uid");
                    info.token = map.get("access_token");
                    info.nickname = map.get("screen_name");
                    info.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        info.sex = "1".equals(map.get("gender")) || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                }
                if (callback != null) {
                    callback.onReply(new Object[]{info, log.toString()});
                }
            }
        });
    }

    public void login(final OnCallback<ShareAccount> callback) {

        if (this.media != null) {
            doLogin(media, callback);
        } else {
            pickMedia(new OnCallback<SHARE_MEDIA>() {

                @Override
                public void onReply(SHARE_MEDIA media) {
                    doLogin(media, callback);
                }
            });
        }

    }

    private void doLogin(SHARE_MEDIA media, final OnCallback<ShareAccount> callback) {

        if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.SINA) {

            fetchUserInfo(media, new OnCallback<ShareAccount>() {

                @Override
                public void onReply(ShareAccount info) {

                    if (callback != null) {
                        callback.onReply(info);
                    }
                }
            });
        } else {

            UMShareAPI shareAPI = UMShareAPI.get(activity);
            shareAPI.doOauthVerify(activity, media, new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA media) {
                }

                @Override
                public void onError(SHARE_MEDIA media, int action, Throwable t) {
                    if (callback != null) {
                        callback.onReply(null);
                    }
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {

                    final ShareAccount account = new ShareAccount();
                    if (media == SHARE_MEDIA.WEIXIN) {
                        account.userId = map.get("uid");
                        account.token = map.get("access_token");
                    } else if (media == SHARE_MEDIA.QQ) {
                        account.userId = map.get("uid");
                        account.token = map.get("access_token");
                    } else if (media == SHARE_MEDIA.SINA) {
                        account.userId = map.get("uid");
                        account.token = map.get("access_token");
                    }
                    // 获取资料
                    fetchUserInfo(media, new OnCallback<ShareAccount>() {

                        @Override
                        public void onReply(ShareAccount info) {

                            if (info != null) {
                                account.nickname = info.nickname;
                                account.headImageUrl = info.headImageUrl;
                                account.sex = info.sex;
                            }
                            if (callback != null) {
                                callback.onReply(account);
                            }
                        }
                    });
                }

                @Override
                public void onCancel(SHARE_MEDIA media, int action) {
                    if (callback != null) {
                        callback.onReply(null);
                    }
                }
            });
        }
    }

    private void fetchUserInfo(SHARE_MEDIA media, final OnCallback<ShareAccount> callback) {

        UMShareAPI shareAPI = UMShareAPI.get(activity);
        shareAPI.getPlatformInfo(activity, media, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (callback != null) {
                    callback.onReply(null);
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {

                String weixin = "男";
                ShareAccount account = new ShareAccount();

                if (media == SHARE_MEDIA.WEIXIN) {
                    account.userId = map.get("uid");
                    account.token = map.get("access_token");
                    account.nickname = map.get("screen_name");
                    account.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        account.sex = "1".equals(map.get("gender"))
                                || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                } else if (media == SHARE_MEDIA.QQ) {
                    account.userId = map.get("uid");
                    account.token = map.get("access_token");
                    account.nickname = map.get("screen_name");
                    account.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        account.sex = "1".equals(map.get("gender"))
                                || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                } else if (media == SHARE_MEDIA.SINA) {
                    account.userId = map.get("uid");
                    account.token = map.get("access_token");
                    account.nickname = map.get("screen_name");
                    account.headImageUrl = map.get("profile_image_url");
                    if (!TextUtils.isEmpty(map.get("gender"))) {
                        account.sex = "1".equals(map.get("gender"))
                                || weixin.equals(map.get("gender")) ? 1 : 0;
                    }
                }
                if (callback != null) {
                    callback.onReply(account);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (callback != null) {
                    callback.onReply(null);
                }
            }
        });
    }

    class MediaDialog extends Dialog {

        /** 列数. */
        private final int columns = 3;

        /** 回调. */
        private OnCallback<SHARE_MEDIA> callback;

        public void setCallback2(OnCallback<SHARE_MEDIA> callback) {
            this.callback = callback;
        }

        public MediaDialog(Context context) {
            this(context, R.style.V4_BottomView);
        }

        public MediaDialog(Context context, int themeResId) {

            super(context, themeResId);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            /** 菜单列表. */
            this.items = new ArrayList<>();

            MediaItem item;

            item = new MediaItem();
            item.media = SHARE_MEDIA.QQ;
            item.label = "QQ好友";
            item.icon = R.drawable.umeng_socialize_qq;
            this.items.add(item);

            item = new MediaItem();
            item.media = SHARE_MEDIA.WEIXIN;
            item.label = "微信";
            item.icon = R.drawable.umeng_socialize_wechat;
            this.items.add(item);

            item = new MediaItem();
            item.media = SHARE_MEDIA.WEIXIN_CIRCLE;
            item.label = "朋友圈";
            item.icon = R.drawable.umeng_socialize_wxcircle;
            this.items.add(item);

            item = new MediaItem();
            item.media = SHARE_MEDIA.QZONE;
            item.label = "QQ空间";
            item.icon = R.drawable.umeng_socialize_qzone;
            this.items.add(item);

            item = new MediaItem();
            item.media = SHARE_MEDIA.SINA;
            item.label = "新浪微博";
            item.icon = R.drawable.umeng_socialize_sina;
            this.items.add(item);

            int left = columns - this.items.size() % columns;
            if (left < columns) {
                for (int i = 0; i < left; i++) {
                    this.items.add(new MediaItem());
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            GridView gridView = new GridView(getContext());
            gridView.setBackgroundColor(Color.WHITE);
            gridView.setNumColumns(columns);

            gridView.setAdapter(new MyAdapter());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    MediaItem item = (MediaItem) parent.getItemAtPosition(position);
                    if (callback != null) {
                        callback.onReply(item.media);
                    }
                    dismiss();
                }
            });

            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = getWindow();

            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = display.getWidth() * 1; // 设置宽度
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }

        /** 列表. */
        private final List<MediaItem> items;

        class MediaItem {

            /** 分享媒体. */
            public SHARE_MEDIA media;

            /** 图标. */
            public int icon;

            /** 标签. */
            public String label;

        }

        /** 适配器. */
        class MyAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public MediaItem getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            public boolean isEnabled(int position) {

                MediaItem item = getItem(position);
                return item.media != null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.app_shareboard_item, null);
                }
                ImageView iconView = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
                TextView labelView = (TextView) convertView.findViewById(R.id.name);
                ImageView vLine = (ImageView) convertView.findViewById(R.id.divider_v);
                ImageView hLine = (ImageView) convertView.findViewById(R.id.divider_h);

                MediaItem item = getItem(position);
                if (item.media != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(item.icon);
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(item.label);
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                    labelView.setVisibility(View.INVISIBLE);
                }

                vLine.setVisibility((position + 1) % columns != 0 && item.media != null ? View.VISIBLE : View.INVISIBLE);
                boolean last = (int) Math.ceil(position / (double) columns) == (int) Math.ceil(getCount() / (double) columns)
                        || item.media == null;
                hLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

                return convertView;
            }
        }
    }

    public static class ShareAccount {

        /** 平台UserId. */
        public String userId;

        /** 平台AccessToken. */
        public String token;

        /** 平台用户昵称. */
        public String nickname;

        /** 平台用户头像地址. */
        public String headImageUrl;

        /** 平台用户性别. */
        public int sex = 0;

        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();
            sb.append("userId:").append(userId);
            sb.append(", token:").append(token);
            sb.append(", nickname:").append(nickname);
            sb.append(", headImg:").append(headImageUrl);
            sb.append(", sex:").append(sex);

            return "[" + sb.toString() + "]";
        }
    }
}
