/*
 * Renders a list of CommentInfo replies as rows of a TableLayout. Each setData overload stores its
 * options and then rebuilds all children through initView. Unless showing all is allowed, at most
 * two rows are shown, with optional divider images between and after them. When the known total is
 * above two and the list is collapsed, an expand row is added whose label counts the hidden
 * replies. Taps on reply rows and on the expand row come back to onClick, which forwards them,
 * together with belongGroup, to the item or expand listener. Setters that do not call initView
 * only take effect on the next rebuild, so call them before setData.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.taltadex.pojo.CommentInfo;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.util.List;

/**
 * 显示两条带有回复的评论
 */
public class CommentUserLayout extends TableLayout implements View.OnClickListener {


    private List<CommentInfo> data;// 回复列表
    private int margin;// 上下外填充
    private Context context;

    /**
     * Expand row from the latest initView. onClick compares against it by identity to tell it
     * apart from reply rows.
     */
    private View expandView;
    /**
     * Set only when the expand row is built in mode 2. onClick shows it in place of showTextView
     * when that row is tapped.
     */
    private View showProgress;
    private TextView showTextView;

    private boolean isShowDivider = false;// 是否显示横线

    private boolean isAllowShowAll = false;// 是否允许一次性显示三条以上的回复

    private boolean isShowRootLine = true; //是否显示末尾分割线

    private boolean isShowFirstDivider = true; //第一条是否要出现分割线

    /**
     * Total reply count used for the expand label. initView raises it to at least data.size(), so
     * it may exceed the list length but never falls below it after a rebuild.
     */
    private int dataNum;

    private int textSize;

    private String mainNickName;//我的昵称

    private DiscussCommentItemListener commentItemListener;

    private ExpandHiddenCommentListner expandCommentListener;

    private int belongGroup;//属于哪一组

    //应用场景
    private int Mode = 0;

    /**
     * 初始化点击事件
     */
    public void setCommentItemListener(DiscussCommentItemListener commentItemListener) {
        this.commentItemListener = commentItemListener;
    }

    /**
     * 初始化展开更多评论被隐藏的评论监听
     */
    public void setExpandCommentListener(ExpandHiddenCommentListner expandCommentListener) {
        this.expandCommentListener = expandCommentListener;
    }


    /**
     * A value above 0 selects the DiscussCommentView constructors that take a face size in modes 0
     * and 1. Mode 2 ignores it.
     */
    private int faceSize = 0;//表情图标大小默认是0

    /**
     * Each overload sets its extra flag before delegating, so the three-argument setData rebuilds
     * with that flag already in place.
     */
    public void setData(List<CommentInfo> data, int margin, int textSize, boolean isShowRootLine) {
        this.isShowRootLine = isShowRootLine;
        this.setData(data, margin, textSize);
    }

    public void setData(List<CommentInfo> data, int margin, int textSize) {
        this.data = data;
        this.margin = margin;
        this.textSize = textSize;
        initView();
    }

    public void setData(List<CommentInfo> data, int margin, int textSize, int faceSize) {
        this.faceSize = faceSize;
        this.setData(data, margin, textSize);
    }

    public void setData(List<CommentInfo> data, int margin, int textSize, int faceSize, boolean isShowRootLine) {
        this.isShowRootLine = isShowRootLine;
        this.setData(data, margin, textSize, faceSize);
    }

    /**
     * Unlike setIsExpended, this rebuilds right away.
     */
    public void setIsAllowShowAll(boolean isAllowShowAll) {
        this.isAllowShowAll = isAllowShowAll;
        initView();
    }

    /**
     * Only stores the flag. The current rows stay as they are until the next initView.
     */
    public void setIsExpended(boolean isExpended) {
        this.isAllowShowAll = isExpended;
    }

    public void setIsShowFirstDivider(boolean isShowFirstDivider) {
        this.isShowFirstDivider = isShowFirstDivider;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public void setIsShowDivider(boolean isShowDivider) {
        this.isShowDivider = isShowDivider;
    }

    public void setIsShowRootLine(boolean isShowRootLine) {
        this.isShowRootLine = isShowRootLine;
    }

    /**
     * Must be set before setData to affect the expand label. A value smaller than the list size is
     * replaced by the size.
     */
    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setBelongGroup(int belongGroup) {
        this.belongGroup = belongGroup;
    }


    /**
     * 未使用
     */
    public void setCommentId(int commentId) {

    }

    /**
     * 设定我的昵称
     */
    public void setMainNickName(String mainNickName) {
        this.mainNickName = mainNickName;
    }

    /**
     * XML constructor. data stays null until setData, so initView draws nothing before then.
     */
    public CommentUserLayout(Context context,
                             AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Builds at once with margin 0, no text size override and mode 0, because those fields keep
     * their defaults.
     */
    public CommentUserLayout(Context context, List<CommentInfo> data, int dataNum, String mainNickName) {
        super(context);
        this.context = context;
        this.data = data;
        this.dataNum = dataNum;
        this.mainNickName = mainNickName;
        initView();
    }

    public void initView() {
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MarginLayoutParams mb = new MarginLayoutParams(vl);
        // These margins go only on reply rows. Dividers and the expand row use the plain params
        // vl.
        mb.setMargins(0, margin, 0, margin);
        // Children are cleared before the empty check, so a null or empty list also removes the
        // old rows.
        this.removeAllViews();
        if (data == null || data.size() <= 0) {
            return;
        }


        if (isShowFirstDivider) {
            ImageView divider = new ImageView(context);
            divider.setScaleType(ScaleType.FIT_XY);
            divider.setImageResource(R.drawable.comment_discuss_divider);
            addView(divider, vl);
        }


        int size = data.size();
        // Example: 5 replies with showing all not allowed gives size 2, so only the first two rows
        // are built.
        if (data.size() > 2 && !isAllowShowAll) {
            size = 2;
        }

        // Example: dataNum 7 with 3 items keeps 7. dataNum 0 with 3 items becomes 3.
        dataNum = dataNum > data.size() ? dataNum : data.size();


        for (int i = 0; i < size; i++) {

            CommentInfo commentInfo = data.get(i);
            DiscussCommentView uv = null;
            // The mode picks the constructor and the vertical padding in pixels: 10 for modes 0
            // and 2, 15 for mode 1. Mode 2 also drops the right padding.
            if (Mode == 0) {
                if (faceSize > 0) {
                    uv = new DiscussCommentView(
                            context, commentInfo, mainNickName, faceSize);
                } else {
                    uv = new DiscussCommentView(
                            context, commentInfo, mainNickName);
                }
                uv.setPadding(0, 10, 7, 10);
            } else if (Mode == 1) {
                if (faceSize > 0) {
                    uv = new DiscussCommentView(
                            context, commentInfo, mainNickName, faceSize, 1);
                } else {
                    uv = new DiscussCommentView(
                            context, commentInfo, 1, mainNickName);
                }
                uv.setPadding(0, 15, 7, 15);
            } else if (Mode == 2) {
                uv = new DiscussCommentView(
                        context, commentInfo, 2, mainNickName);
                uv.setPadding(0, 10, 0, 10);
            }
            // The index stored here is the position passed to onItemClick. The expand row carries
            // no tag.
            uv.setTag(i);
            uv.setOnClickListener(this);

            uv.setGravity(Gravity.CENTER_VERTICAL);

            if (textSize > 0) {
                uv.setTextSize(textSize);
            }
            // A divider is created on every pass but added in at most one of the two cases below.
            ImageView divider = new ImageView(context);
            divider.setScaleType(ScaleType.FIT_XY);
            divider.setImageResource(R.drawable.comment_discuss_divider);
            addView(uv, mb);
            // After the last shown row, a line appears only when more than two replies exist in
            // total and isShowRootLine is set. Between rows, a line appears only when
            // isShowDivider is set. Example: dataNum 2 with 2 rows gives no trailing line.
            if (i == size - 1 && dataNum > 2 && isShowRootLine) {
                addView(divider, vl);
            } else if (i != size - 1 && isShowDivider) {
                addView(divider, vl);
            }
        }

        //显示展开
        if (dataNum > 2 && !isAllowShowAll) {
            // The count comes from dataNum minus the two shown rows. Example: dataNum 5 gives
            // "查看全部(3)".
            expandView = ExpendItemView("查看全部(" + (dataNum - 2) + ")");
            // The minimum height is 30dp, converted to pixels for the current screen density.
            int miniHeight = DensityUtil.dpToPx(context, 30.0F);
            expandView.setMinimumHeight(miniHeight);
            expandView.setOnClickListener(this);
            expandView.setClickable(true);
            addView(expandView, vl);
        }

    }

    /**
     * Mode 2 inflates a layout and keeps its text and progress views for onClick. Other modes
     * build a centered row on a selector background holding a single gray 10sp label.
     */
    private View ExpendItemView(String text) {
        if (Mode == 2) {
            LinearLayout expandLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.btn_event_comment_expand_layout, null);
            showTextView = (TextView) expandLayout.findViewById(R.id.showText);
            showTextView.setText(text);
            showProgress = expandLayout.findViewById(R.id.showProgress);
            return expandLayout;
        } else {
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundResource(R.drawable.comment_load_more_selector);
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            // 文字
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(Color.parseColor("#777777"));
            tv.setTextSize(10);
            ViewGroup.LayoutParams tvlp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(tv, tvlp);
            return layout;
        }


    }

    @Override
    public void onClick(View v) {
        // Only the row created by the latest rebuild matches here. Any other view is treated as a
        // reply row.
        if (v == expandView) {
            if (Mode == 2) {
                if (showTextView != null) {
                    showTextView.setVisibility(GONE);
                }
                if (showProgress != null) {
                    showProgress.setVisibility(VISIBLE);
                }
                // In mode 2 the row stops taking taps after the first one, until a rebuild creates
                // a new expand row.
                expandView.setClickable(false);
            }
            if (expandCommentListener != null) {
                expandCommentListener.onClick(belongGroup, v);
            }
        } else {
            // Only views carrying an Integer tag, which means reply rows, reach the item listener.
            if (v.getTag() != null) {
                if (commentItemListener != null) {
                    commentItemListener.onItemClick(belongGroup, (Integer) v.getTag(), v);
                }
            }
        }
    }

    /**
     * position is the reply's index in the data list, which matches the row order.
     */
    public interface DiscussCommentItemListener {
        void onItemClick(int belongGroup, int position, View v);
    }

    /**
     * view is the expand row that was tapped.
     */
    public interface ExpandHiddenCommentListner {

        void onClick(int belongGroup, View view);
    }

}
