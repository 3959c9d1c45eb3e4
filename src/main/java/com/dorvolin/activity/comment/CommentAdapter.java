/*
 * Abstract base for comment list adapters. It holds the comment list, declares the click-listener
 * interfaces and the setters its subclasses must wire, and adds a data-change callback. Its
 * notifyDataSetChanged runs the optional user-comment filter, hands the resulting list to the
 * change listener, and then triggers the normal list redraw.
 */
package com.dorvolin.activity.comment;

import android.view.View;
import android.widget.BaseAdapter;

import com.taltadex.pojo.CommentInfo;

import java.util.ArrayList;

public abstract class CommentAdapter extends BaseAdapter{

    /**
     * Subclasses read their rows from this list. setDiscussData ignores null, so that setter never
     * replaces the list with null.
     */
    public ArrayList<CommentInfo> discussData;
    /**
     * When true, notifyDataSetChanged calls filterUserComment first. filterUserComment does
     * nothing in this base class.
     */
    public boolean isFilterUserComment = false;
    public OnDiscussDataChangeListener onDiscussDataChangeListener;

    public interface onHeaderContentListener{
        public void onContentClick(View view);
    }


    public interface OnCommentItemClickListener{
        public void onItemClick(int position, View view);
    }

    public interface OnItemTitleClickListener{
        public void onItemClick(int matchId, int contentType);
    }

    public interface OnDiggClickListener{
        public void onDiggClick(View view, int commentId, int position);
    }

    //获取评论列表内容修改的监听器
    public interface OnDiscussDataChangeListener {
        public void onChange(ArrayList<CommentInfo> data);
    }

    public void setDiscussData(ArrayList<CommentInfo> data) {
        if (data != null) {
            discussData = data;
        }
    }

    public void setHotData(ArrayList<CommentInfo> data) {

    }

    public void filterUserComment() {

    }

    public abstract void setOnCommentItemClickListener(OnCommentItemClickListener itemClickListener);

    public abstract void setOnItemTitleClickListener(OnItemTitleClickListener itemTitleClickListener);

    public abstract void setDiggClickListener(OnDiggClickListener diggClickListener);

    public void setOnDiscussDataChange(OnDiscussDataChangeListener onDiscussDataChangeListener) {
        this.onDiscussDataChangeListener = onDiscussDataChangeListener;
    }

    public abstract void setOnHeaderContentClickListener(onHeaderContentListener headerContentListener);

    @Override
    public void notifyDataSetChanged() {
        // The filter runs before the listener, so the listener receives the already filtered list,
        // and super redraws last.
        if (isFilterUserComment) {
            filterUserComment();
        }
        if (onDiscussDataChangeListener != null) {
            onDiscussDataChangeListener.onChange(discussData);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Here the flag is ignored and the call behaves like the plain notifyDataSetChanged.
     * Subclasses may override it to act on the flag.
     */
    public void notifyDataSetChanged(boolean isFilterComment) {
        notifyDataSetChanged();
    }
}
