/*
 * Adapts a mixed list of Integer marker rows, SectionContent items and UcArticle.Article items
 * into list rows, and handles clicks on those rows. getItemViewType sorts each item into one of
 * eight view types by its class and a style or display-mode field. getView branches on that type
 * to inflate or reuse a row, then binds text and image loads. onItemClick uses the same class
 * checks: a marker row calls the optional refresh callback, a SectionContent opens content through
 * IntentNavigator, and an Article opens its URL. All image loads are scoped to the fragment passed
 * to the constructor.
 */
package com.taltadex.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.UcArticle;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.adapter.ArrayAdapter;
import com.yiisports.app.R;

import java.util.Date;

/**
 * Item list rules: each item must be an Integer, a SectionContent or a UcArticle.Article, because
 * every method casts anything that is not one of the first two to Article. onItemClick only runs
 * if this adapter is also set as the list's item click listener.
 */
public class UcSectionContentAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {

    /**
     * Passed to every GlideHelper.with call as the scope of the image load, so all thumbnails and
     * mark icons in the rows are loaded through this fragment.
     */
    private Fragment mFragment;
    /**
     * May stay null; a click on an Integer marker row is then consumed and does nothing.
     */
    private OnCallback<Void> refreshListener;

    public void setRefreshListener(OnCallback<Void> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public UcSectionContentAdapter(Context context, Fragment mFragment) {
        // The 0 passed up is never used as a layout here, since getView inflates or builds its own
        // view for each type.
        super(context, 0);
        this.mFragment = mFragment;
    }

    /**
     * Scans for the first Article when head is true, or the last when false, skipping Integer
     * markers and SectionContent items. For example, with items [SectionContent, Article A, 3,
     * Article B], find(true) returns A and find(false) returns B. It returns null on an empty list
     * or when no Article is present. The method is synchronized, so two callers of find on the
     * same adapter do not run at once.
     */
    public synchronized UcArticle.Article find(boolean head) {
        if (isEmpty()) {
            return null;
        } else {
            if (head) {
                int size = getCount();
                for (int i = 0; i < size; i++) {
                    Object item = getItem(i);
                    if (item instanceof UcArticle.Article) {
                        return (UcArticle.Article) item;
                    }
                }
            } else {
                for (int i = getCount() - 1; i >= 0; i--) {
                    Object item = getItem(i);
                    if (item instanceof UcArticle.Article) {
                        return (UcArticle.Article) item;
                    }
                }
            }
            // Reached when the list holds only markers and SectionContent items.
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dispatch order matters: the Integer check comes first so a marker row never reaches the
        // casts below.
        Object obj = getItem(position);
        if (obj instanceof Integer) {
            if (refreshListener != null) {
                // The callback receives null because its type parameter is Void.
                refreshListener.onReply(null);
            }
            return;
        }

        if (obj instanceof SectionContent) {
            SectionContent sc = (SectionContent) obj;
            // Navigation uses only the content type and id of the item; its display mode plays no
            // part here.
            IntentNavigator.from(getContext()).toContent(sc.getContentType(), sc.getContentId()).start();
        } else {
            // Anything that is neither a marker nor a SectionContent is cast to Article; another
            // class would throw ClassCastException.
            UcArticle.Article article = (UcArticle.Article) obj;
            String url = article.url;
            IntentNavigator.from(getContext()).toWebUrl(url).start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: Integer gives 7; SectionContent gives 4 for display mode 3, 5 for display mode
        // 4 and 6 for any other mode; Article gives 1 for style_type 1, 2 for style_type 5, 3 when
        // it has a non-empty videos list, and 0 otherwise. Every result lies in 0..7, which
        // getViewTypeCount must cover.
        Object obj = getItem(position);
        if (obj instanceof Integer) {
            return 7;
        }
        if (obj instanceof SectionContent) {
            SectionContent sc = (SectionContent) obj;
            int displayMode = sc.getDisplayMode();
            if (displayMode == 3) {
                return 4;
            } else if (displayMode == 4) {
                return 5;
            }

            return 6;
        }

        // The style_type checks run before the videos check, so an article with style_type 1 or 5
        // gets types 1 or 2 even if it carries videos.
        UcArticle.Article item = (UcArticle.Article) getItem(position);
        if (item.style_type == 1) {
            return 1;
        } else if (item.style_type == 5) {
            return 2;
        } else if (item.videos != null && !item.videos.isEmpty()) {
            return 3;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than the largest value returned by getItemViewType (7); a type outside
        // that range would break view recycling.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each branch below inflates a fixed layout for its type and builds the matching holder;
        // the list only passes a convertView that came from the same view type, which is why the
        // getTag casts in each branch hold.
        int viewType = getItemViewType(position);

        if (viewType == 1) {
            SinglePicViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content2, null);
                holder = new SinglePicViewHolder(convertView);

                //设置图片内容占位图的高度
                float width = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20);
                // Sets the picture to a 16:9 box across the screen width minus 20dp. For example,
                // a 1080px wide screen at density 3 gives 1080 - 60 = 1020px width and (1020 / 16)
                // * 9 = 573.75, truncated to 573px.
                int height = (int) ((width / 16) * 9);
                holder.pic.getLayoutParams().height = height;
            } else {
                // Relies on the holder having been stored as the view's tag when the row was first
                // built, since nothing in this file calls setTag.
                holder = (SinglePicViewHolder) convertView.getTag();
            }
            UcArticle.Article item = (UcArticle.Article) getItem(position);

            holder.title.setText(item.title);
            // Date(long) treats grab_time as milliseconds since the epoch.
            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
            holder.sourceName.setText(item.source_name);

            // The mark icon and mark text are set to VISIBLE or GONE on both paths, so a recycled
            // row never keeps the previous item's mark.
            if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                GlideHelper.with(mFragment).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                holder.markIcon.setVisibility(View.VISIBLE);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }
            // The mark is trimmed before the emptiness check, so a mark of only spaces hides the
            // view instead of showing blank text.
            if (item.bottom_left_mark != null && item.bottom_left_mark.mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                holder.mark.setText(item.bottom_left_mark.mark.trim());
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }
            UcArticle.Thumbnail thumbnail = item.findThumbnail(0);
            // When the first thumbnail has a positive size, the height keeps that thumbnail's
            // aspect ratio instead of 16:9. For example, a width of 1020px with a 600x400
            // thumbnail gives (1020 / 600) * 400 = 680px. The height is set on every bind because
            // a recycled row may carry the height of a different thumbnail.
            if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0) {//根据图片宽高重新设置图片高度
                float width = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20);
                int height = (int) ((width / Integer.valueOf(thumbnail.width).floatValue()) * Integer.valueOf(thumbnail.height).floatValue());
                holder.pic.getLayoutParams().height = height;
            } else {//没有获取到图片或者图片的宽高，设置默认的图片高度
                float width = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20);
                int height = (int) ((width / 16) * 9);
                holder.pic.getLayoutParams().height = height;
            }
            // Loads the first thumbnail URL, with a placeholder image shown until it loads.
            String url = item.findThumbnailUrl(0);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
        } else if (viewType == 2) {
            TriplePicViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content4, null);
                holder = new TriplePicViewHolder(convertView);

                //设置图片内容占位图的高度
                float width = (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 25)) / 3;
                int height = (int) ((width / 4) * 3);
                holder.pic1.getLayoutParams().height = height;
                holder.pic2.getLayoutParams().height = height;
                holder.pic3.getLayoutParams().height = height;

            } else {
                holder = (TriplePicViewHolder) convertView.getTag();
            }
            UcArticle.Article item = (UcArticle.Article) getItem(position);
            holder.title.setText(item.title);

            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
            holder.sourceName.setText(item.source_name);
            if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                GlideHelper.with(mFragment).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                holder.markIcon.setVisibility(View.VISIBLE);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }
            if (item.bottom_left_mark != null && item.bottom_left_mark.mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                holder.mark.setText(item.bottom_left_mark.mark.trim());
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }

            // Thumbnails are read by index 0, 1 and 2 into the three picture slots, each with its
            // own placeholder.
            String url = item.findThumbnailUrl(0);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic1);

            url = item.findThumbnailUrl(1);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic2);

            url = item.findThumbnailUrl(2);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic3);
        } else if (viewType == 3) {
            VideoViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content3, null);
                holder = new VideoViewHolder(convertView);

                //设置图片内容占位图的高度
                float width = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20);
                int height = (int) ((width / 16) * 9);
                // Video rows keep a fixed 16:9 picture box and never resize it from the
                // thumbnail's size.
                holder.pic.getLayoutParams().height = height;
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            UcArticle.Article item = (UcArticle.Article) getItem(position);
            holder.title.setText(item.title);
            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
            holder.sourceName.setText(item.source_name);
            if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                GlideHelper.with(mFragment).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                holder.markIcon.setVisibility(View.VISIBLE);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }
            if (item.bottom_left_mark != null && item.bottom_left_mark.mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                holder.mark.setText(item.bottom_left_mark.mark.trim());
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }

            String url = item.findThumbnailUrl(0);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
        } else if (viewType == 4) {
            // SectionContent with display mode 3 reuses the three-picture layout of type 2, so
            // both types build the same holder class.
            TriplePicViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content4, null);
                holder = new TriplePicViewHolder(convertView);

                //设置图片内容占位图的高度
                float width = (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 25)) / 3;
                int height = (int) ((width / 4) * 3);
                holder.pic1.getLayoutParams().height = height;
                holder.pic2.getLayoutParams().height = height;
                holder.pic3.getLayoutParams().height = height;

            } else {
                holder = (TriplePicViewHolder) convertView.getTag();
            }
            SectionContent item = (SectionContent) getItem(position);
            holder.title.setText(item.getName());

            // SectionContent rows take their time from getCreateTime instead of an epoch field.
            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
            // noinspection ConstantConditions
            if (item.getExtParam() != null
                    && item.getExtParam().getUserType() == 4
                    && !TextUtils.isEmpty(item.getExtParam().getNickname())
                    && !item.getExtParam().getNickname().contains("京蚁体育")
                    && !item.getExtParam().getNickname().contains("小报童")) {
                holder.sourceName.setText(item.getExtParam().getNickname());
            } else {
                // Clearing the text with null keeps a recycled row from showing the nickname of an
                // earlier item.
                holder.sourceName.setText(null);
            }

            // SectionContent rows never show marks, so both mark views are hidden explicitly to
            // undo any state left by an earlier row.
            holder.markIcon.setVisibility(View.GONE);
            holder.mark.setVisibility(View.GONE);

            String coverUrl;
            // The first picture prefers the first entry of the ext param picture list and falls
            // back to the cover URL only when that list is absent or empty.
            coverUrl = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().isEmpty() ?
                    item.getCoverUrl() : item.getExtParam().getPicList().get(0);
            GlideHelper.with(mFragment).load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic1);
            // The second and third pictures have no fallback: with fewer than two or three list
            // entries they load a null URL, so the placeholder is what shows.
            coverUrl = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().size() < 2 ?
                    null : item.getExtParam().getPicList().get(1);
            GlideHelper.with(mFragment).load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic2);
            coverUrl = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().size() < 3 ?
                    null : item.getExtParam().getPicList().get(2);
            GlideHelper.with(mFragment).load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic3);

            // The tag text comes from the item's tags, its video count (0 when there is no ext
            // param) and its content type; an empty result hides the tag view.
            String tag = TyfAppUtils.getContentTag(item.getTags(),
                    item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(),
                    item.getContentType());
            if (TextUtils.isEmpty(tag)) {
                holder.tags.setVisibility(View.GONE);
            } else {
                holder.tags.setText(tag);
                holder.tags.setVisibility(View.VISIBLE);
            }
        } else if (viewType == 5) {
            // SectionContent with display mode 4 reuses the single-picture layout and 16:9 box of
            // type 1, but never resizes it from a thumbnail.
            SinglePicViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content2, null);
                holder = new SinglePicViewHolder(convertView);

                //设置图片内容占位图的高度
                float width = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20);
                int height = (int) ((width / 16) * 9);
                holder.pic.getLayoutParams().height = height;
            } else {
                holder = (SinglePicViewHolder) convertView.getTag();
            }
            SectionContent item = (SectionContent) getItem(position);

            holder.title.setText(item.getName());
            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
            // noinspection ConstantConditions
            if (item.getExtParam() != null
                    && item.getExtParam().getUserType() == 4
                    && !TextUtils.isEmpty(item.getExtParam().getNickname())
                    && !item.getExtParam().getNickname().contains("京蚁体育")
                    && !item.getExtParam().getNickname().contains("小报童")) {
                holder.sourceName.setText(item.getExtParam().getNickname());
            } else {
                holder.sourceName.setText(null);
            }

            holder.markIcon.setVisibility(View.GONE);
            holder.mark.setVisibility(View.GONE);

            // Priority here is the reverse of type 4: the cover URL wins, and the first list
            // picture is used only when the cover URL is empty.
            String coverUrl = item.getCoverUrl();
            if (TextUtils.isEmpty(coverUrl) && item.getExtParam() != null
                    && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty()) {
                coverUrl = item.getExtParam().getPicList().get(0);
            }
            // This branch asks buildResizedImageUrl with 300 where the other SectionContent
            // branches pass 150.
            GlideHelper.with(mFragment).load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 300)).placeholder(R.drawable.nodata_list_cf).into(holder.pic);

            String tag = TyfAppUtils.getContentTag(item.getTags(),
                    item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(),
                    item.getContentType());
            if (TextUtils.isEmpty(tag)) {
                holder.tags.setVisibility(View.GONE);
            } else {
                holder.tags.setText(tag);
                holder.tags.setVisibility(View.VISIBLE);
            }
        } else if (viewType == 6) {
            // SectionContent with any other display mode uses the same plain article layout and
            // holder as type 0.
            ArticleViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content1, null);
                holder = new ArticleViewHolder(convertView);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            SectionContent item = (SectionContent) getItem(position);

            holder.title.setText(item.getName());

            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
            // noinspection ConstantConditions
            if (item.getExtParam() != null
                    && item.getExtParam().getUserType() == 4
                    && !TextUtils.isEmpty(item.getExtParam().getNickname())
                    && !item.getExtParam().getNickname().contains("京蚁体育")
                    && !item.getExtParam().getNickname().contains("小报童")) {
                holder.sourceName.setText(item.getExtParam().getNickname());
            } else {
                holder.sourceName.setText(null);
            }

            holder.markIcon.setVisibility(View.GONE);
            holder.mark.setVisibility(View.GONE);

            // Same cover-first fallback as type 5, so only type 4 prefers the picture list.
            String coverUrl = item.getCoverUrl();
            if (TextUtils.isEmpty(coverUrl) && item.getExtParam() != null
                    && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty()) {
                coverUrl = item.getExtParam().getPicList().get(0);
            }
            GlideHelper.with(mFragment).load(TyfAppUtils.buildResizedImageUrl(coverUrl,
                    0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic);

            String tag = TyfAppUtils.getContentTag(item.getTags(),
                    item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(),
                    item.getContentType());
            if (TextUtils.isEmpty(tag)) {
                holder.tags.setVisibility(View.GONE);
            } else {
                holder.tags.setText(tag);
                holder.tags.setVisibility(View.VISIBLE);
            }
        } else if (viewType == 7) {
            // The marker row is built in code only when no view is recycled; a reused view of this
            // type is returned as it is, since the row shows no per-item data.
            if (convertView == null) {
                // Resolves the selectable background attribute from the theme so the row shows a
                // pressed state like other clickable list rows.
                int[] attrs = new int[]{com.amar.library.R.attr.selectableItemBackground};
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
                Drawable selector = typedArray.getDrawable(0);
                // The TypedArray is recycled right after reading its one drawable, as the Android
                // API requires.
                typedArray.recycle();

                FrameLayout layout = new FrameLayout(getContext());
                convertView = layout;
                // AbsListView.LayoutParams is used because this view is added directly to the
                // list; the row is a fixed 35dp high.
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 35)));

                // setBackground exists only from JELLY_BEAN on, so older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundDrawable(selector);
                } else {
                    layout.setBackground(selector);
                }

                // A transparent full-size inner frame holds the centered label, so the selector on
                // the outer frame stays visible behind it.
                FrameLayout content = new FrameLayout(getContext());
                content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                content.setBackgroundColor(Color.TRANSPARENT);
                layout.addView(content);

                TextView button = new TextView(getContext());
                button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                button.setGravity(Gravity.CENTER_VERTICAL);
                button.setTextSize(14);
                button.setTextColor(0xffe16a42);
                button.setText("刚刚看到这里，点击刷新");
                button.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 5));
                // Places the refresh icon to the right of the text, 5dp apart.
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_news_refresh, 0);

                content.addView(button);
            }
        } else {
            // Type 0, a plain Article with none of the special styles or videos, uses the simple
            // layout with one picture at its natural layout size.
            ArticleViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.uc_articles_content1, null);
                holder = new ArticleViewHolder(convertView);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            UcArticle.Article item = (UcArticle.Article) getItem(position);

            holder.title.setText(item.title);
            holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));

            holder.sourceName.setText(item.source_name);
            if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                GlideHelper.with(mFragment).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                holder.markIcon.setVisibility(View.VISIBLE);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }

            if (item.bottom_left_mark != null && item.bottom_left_mark.mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                holder.mark.setText(item.bottom_left_mark.mark.trim());
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }

            // Only the first thumbnail is shown, even if the article carries more.
            String url = item.findThumbnailUrl(0);
            GlideHelper.with(mFragment).load(url).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
        }


        // Every branch either reuses or assigns convertView, so the returned view is never null.
        return convertView;
    }

    /**
     * Holds the views of the plain article layout, used by types 0 and 6. Each field is annotated
     * with the id of its view, read by the ViewBinder superclass.
     */
    class ArticleViewHolder extends ViewBinder {
        @ViewById(com.amar.library.R.id.title)
        public TextView title;
        @ViewById(R.id.markIcon)
        public ImageView markIcon;
        @ViewById(R.id.mark)
        public TextView mark;
        @ViewById(R.id.grabTime)
        public TextView grabTime;
        @ViewById(R.id.sourceName)
        public TextView sourceName;
        @ViewById(R.id.pic)
        public ImageView pic;
        @ViewById(R.id.tags)
        public TextView tags;

        public ArticleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Same fields as ArticleViewHolder, used by types 1 and 5; pic is the picture whose height
     * getView sets.
     */
    class SinglePicViewHolder extends ViewBinder {
        @ViewById(com.amar.library.R.id.title)
        public TextView title;
        @ViewById(R.id.markIcon)
        public ImageView markIcon;
        @ViewById(R.id.mark)
        public TextView mark;
        @ViewById(R.id.grabTime)
        public TextView grabTime;
        @ViewById(R.id.sourceName)
        public TextView sourceName;
        @ViewById(R.id.pic)
        public ImageView pic;
        @ViewById(R.id.tags)
        public TextView tags;

        public SinglePicViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Same fields as the other holders, used only by type 3 with its own layout.
     */
    class VideoViewHolder extends ViewBinder {
        @ViewById(com.amar.library.R.id.title)
        public TextView title;
        @ViewById(R.id.markIcon)
        public ImageView markIcon;
        @ViewById(R.id.mark)
        public TextView mark;
        @ViewById(R.id.grabTime)
        public TextView grabTime;
        @ViewById(R.id.sourceName)
        public TextView sourceName;
        @ViewById(R.id.pic)
        public ImageView pic;
        @ViewById(R.id.tags)
        public TextView tags;

        public VideoViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Used by types 2 and 4; it has three picture views in place of one, all sized alike in
     * getView.
     */
    class TriplePicViewHolder extends ViewBinder {
        @ViewById(com.amar.library.R.id.title)
        public TextView title;
        @ViewById(R.id.markIcon)
        public ImageView markIcon;
        @ViewById(R.id.mark)
        public TextView mark;
        @ViewById(R.id.grabTime)
        public TextView grabTime;
        @ViewById(R.id.sourceName)
        public TextView sourceName;
        @ViewById(R.id.pic1)
        public ImageView pic1;
        @ViewById(R.id.pic2)
        public ImageView pic2;
        @ViewById(R.id.pic3)
        public ImageView pic3;
        @ViewById(R.id.tags)
        public TextView tags;

        public TriplePicViewHolder(View view) {
            super(view);
        }
    }
}
