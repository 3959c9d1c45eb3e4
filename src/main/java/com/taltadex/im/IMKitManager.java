/*
 * Holds the one process-wide IM kit and drives its setup and login. init binds the UI,
 * notification, chat operation and global config customisations, initialises the SDK and routes
 * network links tapped in messages to the app's web page. login2 decides whether a fresh login is
 * needed. doLogin then builds a new kit for the user, installs contact callbacks, registers this
 * object for tribe pushes and starts the SDK login. Each tribe push is parsed as JSON, counted per
 * chat room in AppPres and posted on the EventBus, and then the tribe conversation is marked read.
 */
package com.taltadex.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppPres;
import com.taltadex.app.IntentNavigator;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.UserHomeActivity;

import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class IMKitManager implements IYWTribePushListener {

    /**
     * Used as the app key for YWAPI.init and initKit, and also as the one user id that
     * onFetchContactInfo answers with a fixed contact.
     */
    public final static String EMPTY_APP_KEY = "";

    /**
     * Created eagerly. kit stays null until initKit runs, so getKit can return null before the
     * first login.
     */
    private static IMKitManager instance = new IMKitManager();

    private YWIMKit kit;

    public static IMKitManager getInstance() {
        return instance;
    }

    private IMKitManager() {
    }

    public YWIMKit getKit() {
        return kit;
    }

    /**
     * Replaces any existing kit with a new instance bound to userId. doLogin calls this on every
     * login attempt.
     */
    public void initKit(String userId, String appKey) {
        kit = (YWIMKit) YWAPI.getIMKitInstance(userId, appKey);
    }

    public void init(Application application)
    {
	      //会话界面自定义
  		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,ChattingPageUICustom.class);
  		//最近会话列表界面自定义
  		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
  		//Notification自定义 
  		AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMNotificationCustom.class);
  		//聊天界面操作自定义，如链接点击事件
  		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperateionCustom.class);
  		//SDK配置
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT,YWSDKGlobalConfigCustom.class);
        
    	YWAPI.init(application, EMPTY_APP_KEY);
        YWAPI.enableSDKLogOutput(true);
        
        // A network link tapped in a chat message opens in the app's web page and is reported as
        // handled. Any other link returns false and is left to the SDK.
        ChattingHandlerManager.getInstance().setChattingMsgUrlHandler(new ChattingMsgUrlHandler() {
    		@Override
    		public boolean onInterceptClick(String url, YWMessage message, Activity activity) {
    			boolean result = false;
    			
    			if (URLUtil.isNetworkUrl(url)) {
    	    		IntentNavigator.from(activity)
    	    				.toWebUrl(url)
    	    				.start();
    	    		
    	    		result = true;
    	    	}
    			
    			return result;
    		}
    	});
    }

    /**
     * Logs in only when needed. With a kit already logged in, a different non-empty userId
     * triggers a logout and then doLogin, while the same user or an empty userId leaves the
     * session alone. With no kit, or no successful login, doLogin runs when both userId and
     * password are non-empty. For example, if the session belongs to "a" and this is called with
     * "b", it logs out and then logs in as "b".
     */
    public void login2(final String userId, final String password) {
        if (kit != null) {
            YWIMCore imCore = kit.getIMCore();

            if (imCore.getLoginState() == YWLoginState.success) {
                if (!TextUtils.isEmpty(userId) && !userId.equals(imCore.getLoginUserId())) {
                    // doLogin is called from both onSuccess and onError, so a failed logout does
                    // not stop the switch to the new user.
                    kit.getLoginService().logout(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... results) {
                            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                                doLogin(userId, password);
                            }
                        }

                        @Override
                        public void onError(int code, String info) {
                            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                                doLogin(userId, password);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                }
            } else {
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    doLogin(userId, password);
                }
            }
        } else {
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                doLogin(userId, password);
            }
        }
    }

    private void doLogin(String userId, String password) {
        if (kit != null && !TextUtils.isEmpty(AccountUtils.getShortUserID(YWAPI.getCurrentUser()))) {
        }

        // A new kit is created for this user before any callback is set, so the callbacks below
        // attach to the new kit's contact manager.
        initKit(userId, EMPTY_APP_KEY);

        YWContactManager contactManager = kit.getIMCore().getContactManager();
        // Tapping a contact head opens UserHomeActivity for that IM user, passing contentId -1 and
        // contentType 21 as extras.
        contactManager.setContactHeadClickCallback(new IYWContactHeadClickCallback() {
            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                Intent intent = new Intent(AppContextHolder.getContext(), UserHomeActivity.class);
                intent.putExtra("contentId", -1);
                intent.putExtra("contentType", 21);
                intent.putExtra("imId", userId);

                return intent;
            }

            @Override
            public Intent onDisposeProfileHeadClick(Context context, String userId, String appKey) {
                return null;
            }
        });
        contactManager.setContactProfileCallback(new IYWContactProfileCallback() {
            @Override
            public Intent onShowProfileActivity(String userId) {
                return null;
            }

            @Override
            public IYWContact onFetchContactInfo(final String userId) {
                // Only the id equal to EMPTY_APP_KEY gets a fixed contact with its own avatar and
                // display name; any other id returns null.
                if (EMPTY_APP_KEY.equals(userId)) {
                    return new IYWContact() {
                        @Override
                        public String getUserId() {
                            return userId;
                        }

                        @Override
                        public String getAppKey() {
                            return null;
                        }

                        @Override
                        public String getAvatarPath() {
                            return "http://img.demoapp.example/clientV50/ic_share_icon.jpg";
                        }

                        @Override
                        public String getShowName() {
                            return "示例应用在线客服";
                        }
                    };
                }

                return null;
            }
        });

        YWIMCore imCore = kit.getIMCore();
        // 监听接收@消息的接口
        imCore.getConversationService().removeTribePushListener(this);
        imCore.getConversationService().addTribePushListener(this);

        // 调用sdk的登录的接口
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
        // The login result is not acted on here, since the success and failure callbacks are
        // empty.
        kit.getLoginService().login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String errString) {
            }
        });
    }

    /**
     * 获取Tribe推送的消息
     */
    @Override
    public void onPushMessage(YWTribe ywTribe, List<YWMessage> list) {
        // A null or empty list skips parsing, but the tribe conversation below is still marked
        // read.
        if (list != null && !list.isEmpty()) {
            String content = null;
            JSONObject chatMsgJson = null;
            RoomChatInfo roomChatInfo = null;
            int roomId;

            for (YWMessage message : list) {
                content = message.getContent();
                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                try {
                    chatMsgJson = new JSONObject(content);
                    // Only messages whose JSON has a header object are handled. Content that is
                    // not valid JSON throws, the catch drops that message, and the loop moves on
                    // to the next one.
                    if (chatMsgJson != null && chatMsgJson.optJSONObject("header") != null) {
                        // optInt gives 0 when chatroomId or typeId is missing.
                        roomId = chatMsgJson.optJSONObject("header").optInt("chatroomId");
                        int typeId = chatMsgJson.optJSONObject("header").optInt("typeId");
                        // Messages of type 21 or 22 are not counted. For any other type the
                        // per-room counter goes up by one: roomId 7 with a stored 3 writes 4 under
                        // "7_chatroom_point_count".
                        if (typeId != 21 && typeId != 22) {
                            String key = String.format("%d_chatroom_point_count", roomId);
                            int pointCount = AppPres.getInstance().getInt(key, 0);
                            pointCount++;
                            AppPres.getInstance().putInt(key, pointCount);
                        }

                        roomChatInfo = new RoomChatInfo();
                        roomChatInfo.roomId = roomId;
                        roomChatInfo._typeId = typeId;
                        roomChatInfo._content = content;

                        // _txt is set from body.txt only when a body object is present.
                        if (chatMsgJson.optJSONObject("body") != null) {
                            roomChatInfo._txt = chatMsgJson.optJSONObject("body").optString("txt");
                        }

                        // Every message with a header is posted under this tag, including types 21
                        // and 22 that were not counted.
                        EventBus.getDefault().post(roomChatInfo, "tag.receive.msg");
                    }
                } catch (Exception e) {
                }
            }
        }

        // The tribe conversation is created when the service has none yet, so there is one to mark
        // read.
        IYWConversationService conversationService = kit.getIMCore().getConversationService();
        YWConversation conversation = conversationService.getTribeConversation(ywTribe.getTribeId());
        if (conversation == null) {
            conversation = conversationService.getConversationCreater().createTribeConversation(ywTribe.getTribeId());
        }
        conversationService.markReaded(conversation);
    }
}
