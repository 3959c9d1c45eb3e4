// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the kit's chat screen, here a plain screen that shows the
// conversation's partner and its messages from the in-memory conversation service, and marks them read.
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingActivity extends Activity {

    public static final String ACTION = "com.alibaba.mobileim.CHATTING";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_APP_KEY = "appKey";
    public static final String EXTRA_CONVERSATION_ID = "conversationId";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TARGET_APP_KEY = "targetAppKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        YWIMKit kit = YWAPI.getIMKitInstance(getIntent().getStringExtra(EXTRA_USER_ID),
                getIntent().getStringExtra(EXTRA_APP_KEY));
        IYWConversationService service = kit.getConversationService();
        YWConversation conversation = service.getConversationByConversationId(
                getIntent().getStringExtra(EXTRA_CONVERSATION_ID));

        String title = targetId;
        IYWContactProfileCallback profileCallback = kit.getIMCore().getContactManager().getContactProfileCallback();
        if (profileCallback != null) {
            IYWContact contact = profileCallback.onFetchContactInfo(targetId);
            if (contact != null && contact.getShowName() != null) {
                title = contact.getShowName();
            }
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        list.addView(titleView);
        if (conversation != null) {
            for (YWMessage message : conversation.getMessages()) {
                TextView messageView = new TextView(this);
                messageView.setText(message.getContent());
                list.addView(messageView);
            }
            service.markReaded(conversation);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
