// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the kit's chat screen, here a plain screen (its page a
// support fragment, as the app's chat customisations take one) that shows the conversation's partner and its messages from
// the in-memory conversation service and marks them read. It asks the advices bound in AdviceBinder: the chat page look
// (title view, default head) and operations (a tapped link, then the ChattingMsgUrlHandler), and the contact callbacks
// (partner's name, a tapped head opens the profile the app gives).
package com.alibaba.mobileim.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingActivity extends FragmentActivity {

    public static final String ACTION = "com.alibaba.mobileim.CHATTING";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_APP_KEY = "appKey";
    public static final String EXTRA_CONVERSATION_ID = "conversationId";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TARGET_APP_KEY = "targetAppKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
        }
    }

    /** The chat page. */
    public static class ChattingFragment extends Fragment {

        private YWIMKit kit;
        private YWConversation conversation;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intent intent = getActivity().getIntent();
            String targetId = intent.getStringExtra(EXTRA_TARGET_ID);
            kit = YWAPI.getIMKitInstance(intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_APP_KEY));
            IYWConversationService service = kit.getConversationService();
            conversation = service.getConversationByConversationId(intent.getStringExtra(EXTRA_CONVERSATION_ID));
            Object ui = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT);
            IMChattingPageUI pageUI = ui instanceof IMChattingPageUI ? (IMChattingPageUI) ui : null;

            LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            if (pageUI == null || !pageUI.needHideTitleView(this, conversation)) {
                View titleView = pageUI == null ? null : pageUI.getCustomTitleView(this, getActivity(), inflater, conversation);
                if (titleView == null) {
                    TextView title = new TextView(getActivity());
                    title.setText(showName(targetId));
                    titleView = title;
                }
                list.addView(titleView);
            }
            if (conversation != null) {
                for (YWMessage message : conversation.getMessages()) {
                    list.addView(messageView(message, pageUI));
                }
                service.markReaded(conversation);
            }
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(list);
            return scrollView;
        }

        private String showName(String userId) {
            IYWContactProfileCallback profileCallback = kit.getIMCore().getContactManager().getContactProfileCallback();
            IYWContact contact = profileCallback == null ? null : profileCallback.onFetchContactInfo(userId);
            return contact != null && contact.getShowName() != null ? contact.getShowName() : userId;
        }

        private View messageView(final YWMessage message, IMChattingPageUI pageUI) {
            LinearLayout row = new LinearLayout(getActivity());
            ImageView head = new ImageView(getActivity());
            if (pageUI != null && pageUI.getDefaultHeadImageResId() != 0) {
                head.setImageResource(pageUI.getDefaultHeadImageResId());
            }
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IYWContactHeadClickCallback callback = kit.getIMCore().getContactManager().getContactHeadClickCallback();
                    Intent profile = callback == null ? null
                            : callback.onDisposeProfileHeadClick(getActivity(), message.getAuthorUserId(), kit.getAppKey());
                    if (profile == null && callback != null) {
                        profile = callback.onShowProfileActivity(message.getAuthorUserId(), kit.getAppKey());
                    }
                    if (profile != null) {
                        startActivity(profile);
                    }
                }
            });
            row.addView(head);
            TextView text = new TextView(getActivity());
            text.setText(message.getContent());
            if (URLUtil.isNetworkUrl(message.getContent())) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUrlClick(message, message.getContent());
                    }
                });
            }
            row.addView(text);
            return row;
        }

        private void onUrlClick(YWMessage message, String url) {
            Object operation = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT);
            if (operation instanceof IMChattingPageOperateion
                    && ((IMChattingPageOperateion) operation).onUrlClick(this, message, url, conversation)) {
                return;
            }
            ChattingMsgUrlHandler handler = ChattingHandlerManager.getInstance().getChattingMsgUrlHandler();
            if (handler == null || !handler.onInterceptClick(url, message, getActivity())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
