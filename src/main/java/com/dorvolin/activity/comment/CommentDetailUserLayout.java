/*
 * Renders a list of reply comments as rows of a TableLayout, one row view per CommentInfo with
 * divider images around them. Each setData overload stores its options and then calls initView,
 * which clears the table and rebuilds every row. Options such as the nickname, face size and
 * root-line flag must therefore be set before setData to take effect. Row clicks are forwarded to
 * the item listener along with the group number and the row's index in the list.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.taltadex.pojo.CommentInfo;
import com.yiisports.app.R;

import java.util.List;

/**
 * 用户回复评论的列表
 *
 */
public class CommentDetailUserLayout extends TableLayout implements View.OnClickListener {

    /**
     * When true, a separator follows the last row, but only if the list has more than two items.
     */
    private boolean isShowRootLine = true;
    private boolean isShowDivider = true;
    private Context context;
    private List<CommentInfo> data;
    private int faceSize = 0;
    private int dataNum;
    private String mainNickName;
    private int margin;
    /**
     * Passed back unchanged with every click; it is read at click time, so it can be set after the
     * rows are built.
     */
    private int belongGroup;
    private CommentUserLayout.DiscussCommentItemListener commentItemListener;

    public CommentDetailUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds the rows at once, with margin and faceSize still 0.
     */
    public CommentDetailUserLayout(Context context, List<CommentInfo> data, int dataNum, String mainNickName) {
        super(context);
        this.context = context;
        this.data = data;
        this.dataNum = dataNum;
        this.mainNickName = mainNickName;
        initView();
    }

    /**
     * 加载数据
     * @param data 评论列表数据
     */
    public void setData(List<CommentInfo> data, int margin, int dataNum, boolean isShowRootLine) {

        this.isShowRootLine = isShowRootLine;
        setData(data, margin, dataNum);
    }

    /**
     * The overloads above set their own field first and then reach this method, so initView sees
     * the updated value.
     */
    public void setData(List<CommentInfo> data, int margin, int dataNum) {

        this.data = data;
        this.margin = margin;
        initView();
    }

    public void setData(List<CommentInfo> data, int margin, int dataNum, int faceSize) {

        this.faceSize = faceSize;
        setData(data, margin, dataNum);
    }

    public void setData(List<CommentInfo> data, int margin, int dataNum, int faceSize, boolean isShowRootLine) {

        this.isShowRootLine = isShowRootLine;
        setData(data, margin, dataNum, faceSize);
    }

    public void setBelongGroup(int belongGroup) {

        this.belongGroup = belongGroup;
    }

    public void setCommentId(int commentId) {
    }

    public void setMainNickName(String mainNickName) {

        this.mainNickName = mainNickName;
    }


    public void setCommentItemListener(CommentUserLayout.DiscussCommentItemListener commentItemListener) {

        this.commentItemListener = commentItemListener;
    }

    public void initView() {

        ViewGroup.LayoutParams tableLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams tableLayoutParamsMargin = new ViewGroup.MarginLayoutParams(tableLayoutParams);
        // Only comment rows get the vertical margin; divider images use the plain parameters.
        tableLayoutParamsMargin.setMargins(0, margin, 0, margin);
        // Clearing first keeps repeated setData calls from stacking rows; a null or empty list
        // leaves the table with no children, not even the top divider.
        removeAllViews();
        if (data != null && data.size() > 0) {

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.comment_discuss_divider);
            addView(imageView, tableLayoutParams);
            int size = data.size();
            dataNum = data.size();
            for (int i = 0; i < data.size(); i++) {

                CommentInfo info = data.get(i);
                DiscussCommentLayoutView view = new DiscussCommentLayoutView(context);
                view.setData(info, mainNickName,faceSize);
                view.setPadding(0, 15, 7, 15);
                view.setBackgroundResource(R.drawable.listview_select_bg_white);
                // The list index stored here is what onClick casts back to Integer and reports.
                view.setTag(i);
                view.setOnClickListener(this);
                view.setGravity(Gravity.CENTER_VERTICAL);
                ImageView separator = new ImageView(context);
                separator.setScaleType(ImageView.ScaleType.FIT_XY);
                separator.setImageResource(R.drawable.comment_discuss_divider);
                addView(view, tableLayoutParamsMargin);
                // For three items the children are: divider, row0, separator, row1, separator,
                // row2, separator (seven in total). For two items the final separator is skipped,
                // which gives four children.
                if (i == size - 1 && dataNum > 2 && isShowRootLine) {

                    addView(separator, tableLayoutParams);
                } else if (i != size - 1 && isShowDivider) {

                    addView(separator, tableLayoutParams);
                }
            }
        }
    }

    /**
     * Clicks without a tag or without a listener are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() != null && commentItemListener != null) {
            commentItemListener.onItemClick(belongGroup, (Integer) v.getTag(), v);
        }
    }
}
