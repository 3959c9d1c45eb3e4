/*
 * Binds each CommentInfo in discussData to a recycled discuss_artical_item row: avatar, nickname,
 * optional sub-title, like count and liked state, text with inline faces, relative time, attached
 * pictures, and nested replies drawn by CommentUserLayout. Clickable views carry their list
 * position as a tag. The click listeners read that tag back to look up the comment, then forward
 * to the listener given through a setter or open a user home or comment detail through
 * IntentNavigator. Before forwarding a comment or reply click, CommentLayout receives a comment
 * type (1 for the row body, 2 for a reply, 3 for expanding replies) and the group position. The
 * liked ids and the canDigg gate are static, so every instance shares them.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

public class CommentContentAdapter extends CommentAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Static gate shared by all instances. The like listener clears it before handling a tap and
     * restores it only when the comment was already liked. Further like taps are ignored until
     * something sets it back to true.
     */
    public static boolean canDigg = true;
    public static ArrayList<View> viewList = new ArrayList<>();
    /**
     * Ids treated as already liked. A row whose id is in this list shows the liked icon, and shows
     * a count of 1 when its own count is 0.
     */
    public static List<Integer> haveDiggComment = new ArrayList<>();
    /**
     * Inline face size in pixels, 22dp converted once in the constructor and used for both width
     * and height.
     */
    private int faceWidth;
    private LayoutInflater inflater;
    private CommentAdapter.OnCommentItemClickListener itemClickListener;//点击评论里评论的监听器
    private CommentAdapter.OnItemTitleClickListener itemTitleClickListener;//点击赛事名称的监听器
    private CommentAdapter.OnDiggClickListener diggClickListener;//点击顶的监听器
    private CommentAdapter.onHeaderContentListener headerContentListener;
    /**
     * MATCH_PARENT by WRAP_CONTENT params reapplied to imageLayout on reuse, so each recycled row
     * starts its picture area at full width and wrapped height.
     */
    private ViewGroup.LayoutParams lp;
    /**
     * Comments that notifyDataSetChanged(true) inserts at the front of discussData. Stays null
     * until setHotData receives a non-null list.
     */
    private List<CommentInfo> hotData;

    private class ViewHolder{
        public ImageView userFrom;
        public ImageView headerImage;
        public TextView nameText;
        public ImageView diggImage;
        public TextView diggText;
        public TextView contentText;
        public TextView timeText;
        public View headerLayout;
        public CommentUserLayout commentList;
        public View diggNumLayout;
        public ShowUserImageLayout imageLayout;
        public View imageRoot;
        public View innerContent;
        public TextView articleTitle;
        public TextView guessInfo;
        public View titleHeader;
        public View guessInfoLayout;
        public LinearLayout honorLayout;
        private ImageView hotImage;
        private ImageView divider;
    }

    private int AwardSize = 0;

    /**
     * Keeps the caller's list object itself, not a copy. Clearing, filtering and hot-data inserts
     * done by this adapter therefore change the caller's list too.
     */
    public CommentContentAdapter(Context context, ArrayList<CommentInfo> discussData) {
        this.context = context;
        this.discussData = discussData;
        AwardSize = DensityUtil.dpToPx(context, 13);
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        faceWidth = DensityUtil.dpToPx(context, 22);

        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Empties the list in place instead of replacing it, so the reference shared with the caller
     * and the change listener stays valid. A null list is left alone.
     */
    public void clearDiscussData() {
        if (discussData != null) {
            discussData.removeAll(discussData);
        }
    }

    /**
     * A null argument keeps the previous hot list.
     */
    public void setHotData(List<CommentInfo> data) {
        if (data != null) {
            hotData = data;
        }
    }

    public void setOnCommentItemClickListener(CommentAdapter.OnCommentItemClickListener itemClickListener){

        this.itemClickListener = itemClickListener;
    }

    public void setOnItemTitleClickListener(CommentAdapter.OnItemTitleClickListener itemTitleClickListener){

        this.itemTitleClickListener = itemTitleClickListener;
    }

    public void setDiggClickListener(CommentAdapter.OnDiggClickListener diggClickListener){

        this.diggClickListener = diggClickListener;
    }

    public void setOnHeaderContentClickListener(CommentAdapter.onHeaderContentListener headerContentListener){

        this.headerContentListener = headerContentListener;
    }

    /**
     * discussData must be non-null before the list asks for rows, or this call throws.
     */
    public int getCount() {
        return discussData.size();
    }

    public Object getItem(int paramInt) {
        return discussData.get(paramInt);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever items are inserted before
     * it, as the hot-data insert does.
     */
    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * On first use, inflates the row and caches its views in a ViewHolder stored as the view's
     * tag. On reuse, resetViewHolder first returns every view to a neutral state. That way the
     * liked icon, replies, pictures and hidden sub-title of the previous comment do not carry over
     * into this row.
     */
    @SuppressLint("UseValueOf")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.discuss_artical_item, parent, false);
            holder = new ViewHolder();
            holder.headerLayout = convertView.findViewById(R.id.headerLayout);
            //猜数字的布局
            holder.guessInfoLayout = (View) convertView.findViewById(R.id.guessInfoLayout);
            //用户头像
            holder.headerImage = (ImageView)convertView.findViewById(R.id.showHeader);
            //用户来源
            holder.userFrom = (ImageView) convertView.findViewById(R.id.userFrom);
            //用户名称
            holder.nameText = (TextView)convertView.findViewById(R.id.showName);
            holder.honorLayout = (LinearLayout)convertView.findViewById(R.id.userHonorLayout);
            //标题之前的文字
            holder.titleHeader = convertView.findViewById(R.id.titleHeader);
            //顶的图片
            holder.diggImage = (ImageView)convertView.findViewById(R.id.showDiggImg);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.showHot);
            //文章内容的布局
            holder.innerContent = convertView.findViewById(R.id.inner_content);
            //赛事标题
            holder.articleTitle = (TextView)convertView.findViewById(R.id.articalTitle);
            //猜数字
            holder.guessInfo = (TextView)convertView.findViewById(R.id.guessInfo);
            //顶的文字
            holder.diggText = (TextView)convertView.findViewById(R.id.showDigg);
            //顶的名字里边的布局
            holder.diggNumLayout = (View)convertView.findViewById(R.id.diggNumLayout);
            //评论内容
            holder.contentText = (TextView)convertView.findViewById(R.id.discussContent);
            //时间
            holder.timeText = (TextView)convertView.findViewById(R.id.discussTime);
            //下面评论列表
            holder.commentList = (CommentUserLayout)convertView.findViewById(R.id.discussCommomList);
            //图片布局
            holder.imageLayout = (ShowUserImageLayout)convertView.findViewById(R.id.showImageLayout);
            //图片Root布局
            holder.imageRoot = (View)convertView.findViewById(R.id.showImageRoot);
            holder.divider = (ImageView) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            resetViewHolder(holder);
        }

        CommentInfo info = discussData.get(position);

        //显示头像
        String headerUrl = TyfAppUtils.buildResizedImageUrl(UrlUtils.appendParams(info.getHeadImg(), "round=13"), -1, 140);
        // The avatar URL is the head image with round=13 appended, passed through
        // buildResizedImageUrl with -1 and 140. The placeholder shows while the image loads or
        // when it cannot be shown.
        GlideHelper.withApplication(context)
                .load(headerUrl)
                .placeholder(R.drawable.nodata_userheader)
                .into(holder.headerImage);

        // The position tag must be set on every bind, because a recycled view moves between
        // positions. The click listeners rely on it to find the current comment.
        holder.headerLayout.setOnClickListener(onOpenUserHomeListener);
        holder.headerLayout.setTag(position);

        //显示名字
        holder.nameText.setText(info.getNickname());

        // The user-source icon and honor badges are hidden on every row, even though
        // resetViewHolder makes userFrom visible.
        holder.userFrom.setVisibility(View.GONE);

        holder.honorLayout.setVisibility(View.GONE);

        // A tap on the body goes to this adapter's own onClick, which records comment type 1.
        holder.innerContent.setTag(position);
        holder.innerContent.setOnClickListener(this);


        //赛事标题
        holder.articleTitle.setVisibility(View.GONE);
        // The title and its header are hidden for every row, but the title still gets its tag and
        // click listener.
        holder.titleHeader.setVisibility(View.GONE);
        holder.articleTitle.setTag(position);
        holder.articleTitle.setOnClickListener(onTitleClickListener);
        // The sub-title and its layout are hidden when the text is null, empty or only whitespace.
        // Otherwise they keep the VISIBLE state that resetViewHolder gave them.
        holder.guessInfo.setText(info.getSubTitle());

        //显示竞猜信息
        if (holder.guessInfo.getText() == null || holder.guessInfo.getText().toString().trim().equals("")) {
            holder.guessInfo.setVisibility(View.GONE);
            holder.guessInfoLayout.setVisibility(View.GONE);
        }

        // Only an isHot value of 1 shows the hot icon. Any other value hides it.
        holder.hotImage.setVisibility(info.getIsHot() == 1 ? View.VISIBLE : View.GONE);

        //显示顶的数量
        if (info.getLikeCount() > 0) {
            // A positive count is shown as plain text, so 5 becomes "5". A count of 0 hides the
            // text.
            holder.diggText.setText(""+info.getLikeCount());
            holder.diggText.setVisibility(View.VISIBLE);
        } else {
            holder.diggText.setVisibility(View.GONE);
        }

        holder.diggNumLayout.setTag(position);
        holder.diggNumLayout.setOnClickListener(onDiggClickListener);
        // A comment whose id is in haveDiggComment gets the liked icon. If its count is 0, the
        // text reads 1 so the like is visible. A count above 0 is shown as given.
        if (haveDiggComment.contains(info.getId())) {

            holder.diggImage.setImageResource(R.drawable.comment_have_digg);
            if (info.getLikeCount() == 0) {
                holder.diggText.setText("1");
                holder.diggText.setVisibility(View.VISIBLE);
            }
        }

        //显示评论内容
        FaceUtil.setFaceText(context, holder.contentText, info.getContent(), faceWidth, faceWidth);

        // The text view stays hidden for null, empty or whitespace-only content, even though
        // setFaceText ran just before.
        if (!TextUtils.isEmpty(info.getContent())&&!info.getContent().trim().equals("")) {
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        holder.timeText.setText(TyfAppUtils.formatRelativeTime(info.getCreateTime()));

        // Pictures show only when extParam exists and its picList has at least one entry.
        // Otherwise the whole picture root is hidden. A tap on the pictures opens the comment
        // detail.
        holder.imageLayout.setTag(position);
        if (info.getExtParam() != null && info.getExtParam().getPicList() != null && info.getExtParam().getPicList().size() > 0) {
            holder.imageLayout.setResourcePics(info.getExtParam().getPicList(), position);
            holder.imageLayout.setOnClickListener(userImageClickListener);
            holder.imageRoot.setVisibility(View.VISIBLE);
        } else {
            holder.imageRoot.setVisibility(View.GONE);
        }

        //显示评论下面评论列表
        if(info.getReplyList() != null && info.getReplyList().size() > 0) {

            // The reply list appears only when replies exist. Otherwise it keeps the GONE state
            // set on reuse. The row position becomes its belongGroup, so reply clicks can be
            // traced back to this comment.
            holder.commentList.setVisibility(View.VISIBLE);
            holder.commentList.setDataNum(info.getReplyCount());
            holder.commentList.setMainNickName(info.getNickname());
            holder.commentList.setBelongGroup(position);
            holder.commentList.setCommentId(info.getId());
            holder.commentList.setCommentItemListener(commentItemListener);
            holder.commentList.setExpandCommentListener(expandCommentListener);
            holder.commentList.setData(info.getReplyList(), -1, -1);
        }

        // Every row except the last gets a divider. With 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        holder.divider.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);

        convertView.setOnLongClickListener(null);
        return convertView;
    }

    /**
     * Clears texts and images, removes nested reply, honor and picture views, sets the like icon
     * back to not-liked, and restores default visibilities. The conditional hides in getView then
     * start from a known state. A null holder is skipped.
     */
    private void resetViewHolder(ViewHolder holder) {

        if (holder != null) {
            holder.headerImage.setImageDrawable(null);
            holder.nameText.setText(null);
            holder.userFrom.setImageDrawable(null);
            holder.userFrom.setVisibility(View.VISIBLE);
            holder.honorLayout.removeAllViews();
            holder.honorLayout.setVisibility(View.GONE);
            holder.articleTitle.setText(null);
            holder.titleHeader.setVisibility(View.GONE);
            holder.guessInfo.setText(null);
            holder.guessInfo.setVisibility(View.VISIBLE);
            holder.diggText.setText(null);
            holder.commentList.setData(null,-1,-1);
            holder.commentList.removeAllViews();
            holder.contentText.setText(null);
            holder.timeText.setText(null);
            holder.commentList.setVisibility(View.GONE);
            holder.diggImage.setImageResource(R.drawable.comment_not_digg);
            holder.guessInfoLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.removeAllViews();
            holder.imageLayout.setLayoutParams(lp);
            holder.imageRoot.setVisibility(View.VISIBLE);
            holder.hotImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void filterUserComment() {
        // Keeps only comments whose type is 1, and only when isFilterUserComment is set. For
        // example, types [1, null, 2, 1] leave the two type-1 comments in their original order.
        if (discussData != null && isFilterUserComment) {
            ArrayList<CommentInfo> tempData = new ArrayList<>();
            for (CommentInfo info : discussData) {
                // The null check comes first so that a missing type is dropped instead of being
                // unboxed.
                if (info.getType() != null && info.getType() == 1) {
                    tempData.add(info);
                }
            }

            // Refills the same list object rather than assigning a new one, so the caller's
            // reference sees the filtered content.
            discussData.clear();
            discussData.addAll(tempData);
        }
    }

    @Override
    public void notifyDataSetChanged(boolean isFilterComment) {
        if (isFilterUserComment) {
            filterUserComment();
        }

        if (hotData != null && isFilterComment) {
            discussData.addAll(0, hotData);
        }

        if (onDiscussDataChangeListener != null) {
            onDiscussDataChangeListener.onChange(discussData);
        }
        super.notifyDataSetChanged();
    }

    /** * 点击每个Item触发的事件 */
    public CommentUserLayout.DiscussCommentItemListener commentItemListener = new CommentUserLayout.DiscussCommentItemListener() {
        // Does nothing while CommentToolbarLayout.isSendClick is 1. Otherwise it sets comment type
        // 2 and the owning row as the group, then forwards the reply's own position.
        @Override
        public void onItemClick(int belongGroup, int position, View view) {

            if(CommentToolbarLayout.isSendClick != 1){

                CommentLayout.setCommentType(2);
                CommentLayout.setBelongGroup(belongGroup);
                if(itemClickListener != null){

                    itemClickListener.onItemClick(position, view);
                }
            }else{
                return;
            }
        }

    };

    /** * 点击展开所有回复评论的监听事件 */
    public CommentUserLayout.ExpandHiddenCommentListner expandCommentListener = new CommentUserLayout.ExpandHiddenCommentListner() {

        @Override
        public void onClick(int belongGroup, View view) {

            // Records comment type 3 and forwards the owning row position as the position
            // argument.
            CommentLayout.setCommentType(3);
            CommentLayout.setBelongGroup(belongGroup);
            if(itemClickListener != null){

                itemClickListener.onItemClick(belongGroup, view);
            }
        }
    };

    /** * 顶的点击事件 */
    public View.OnClickListener onDiggClickListener = new View.OnClickListener() {
        @SuppressLint("UseValueOf")
        @Override
        public void onClick(View v) {

            // Reads the row position from the tag. An id already in haveDiggComment gets a toast
            // and the gate is reopened. Any other id goes to diggClickListener, and the gate stays
            // closed.
            if(canDigg){
                if (canDigg) {
                    canDigg = false;
                }
                int position = (Integer) v.getTag();
                CommentInfo info = discussData.get(position);
                int commentId = info.getId();
                if(haveDiggComment.contains(commentId)){
                    TyfAppUtils.showToast(AppContextHolder.getContext(), (CharSequence) "对不起！您对该评论顶过！");
                    canDigg = true;
                }else{
                    if(diggClickListener != null){
                        diggClickListener.onDiggClick(v, commentId, position);
                    }
                }
            }
        }
    };

    /** *
     * 赛事名称的点击事件
     */
    public View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // Forwards only when both contentId and contentType are positive and a listener is
            // set.
            int position = (Integer) arg0.getTag();
            CommentInfo info = discussData.get(position);
            int matchId = info.getContentId();
            int contentType = info.getContentType();
            if(matchId > 0 && contentType>0 && itemTitleClickListener != null) {
                itemTitleClickListener.onItemClick(matchId, contentType);
            }
        }
    };


    public View.OnClickListener onHeaderContentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Forwards the tapped view to headerContentListener when one is set, and otherwise
            // does nothing.
            if(headerContentListener != null){
                headerContentListener.onContentClick(v);
            }
        }
    };

    /**
     * 点击头像跳转到个人空间
     */
    public View.OnClickListener onOpenUserHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the user's home only for a positive userId.
            int position = (Integer) v.getTag();
            CommentInfo info = discussData.get(position);
            int userId = info.getUserId();
            if (userId > 0) {
                IntentNavigator.from(context).toContent(21, userId).start();
            }
        }
    };

    /**
     * 点击图片打开评论详情
     */
    public View.OnClickListener userImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The detail screen receives the whole CommentInfo of the tapped row.
            int position = (Integer) v.getTag();
            CommentInfo info = discussData.get(position);
            IntentNavigator.from(context).toCommentDetail(info).start();
        }
    };

    @Override
    public void onClick(View v) {

        // Records comment type 1 and the row position as the group before forwarding that same
        // position.
        CommentLayout.setCommentType(1);
        CommentLayout.setBelongGroup((Integer) v.getTag());

        if (itemClickListener != null) {
            itemClickListener.onItemClick((Integer)v.getTag(), v);
        }
    }
}
