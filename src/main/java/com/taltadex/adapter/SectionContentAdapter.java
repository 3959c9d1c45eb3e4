/*
 * Turns a list of SectionContent items into list rows of four layouts, chosen per item from its
 * display mode, and opens an item's content when a row is tapped. getItemViewType maps each item
 * to type 1 to 4, and getView uses that type to pick a layout and holder class. It then fills the
 * name, zero to three images and a shared extra line of tags, nickname, comment count and like
 * count. onItemClick navigates by the item's content type and id. The fragment given at
 * construction is kept only to start image loads, and the extra-line logic is copied in all four
 * branches, so any change to it must be made four times.
 */
package com.taltadex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SectionContent;
import com.taltadex.util.adapter.ArrayAdapter;
import com.yiisports.app.R;

import java.util.List;

/**
 * The adapter is also the list's item-click listener, so onItemClick runs only once it is
 * registered on the list with setOnItemClickListener.
 */
public class SectionContentAdapter extends ArrayAdapter<SectionContent> implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Passed to GlideHelper.with for every image request in getView; the shown code sets it only
     * in the constructor.
     */
    private Fragment mFragment;

    public SectionContentAdapter(Context context, Fragment fragment) {
        super(context, 0);
        this.mFragment = fragment;
    }

    /**
     * Example: display mode 3 gives type 3, while mode 0 or 7 gives type 2, so unknown modes are
     * drawn with the description layout. getView branches on this same value, which keeps the
     * chosen layout and holder cast in step.
     */
    @Override
    public int getItemViewType(int position) {
        SectionContent content = getItem(position);
        int type = content.getDisplayMode();
        if (type < 1 || type > 4) {
            type = 2;
        }
        return type;
    }

    /**
     * Android requires item view types to lie between 0 and this count minus one, so 5 makes types
     * 1 to 4 valid and leaves 0 unused; a type above 4 would also need this count raised.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionContent content = getItem(position);

        // The list hands back a recycled convertView only from a row of the same view type, so
        // each branch can safely cast the view's tag to its own holder class.
        int type = getItemViewType(position);

        if (type == 1) {
            TextViewHolder holder;
            if (convertView == null) {
                // A new row gets a fresh holder, while reused rows read their holder from the
                // view's tag, so the else branch depends on the holder being stored as that tag.
                convertView = View.inflate(getContext(), R.layout.v4_item_section_content3, null);
                holder = new TextViewHolder(convertView);

            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            holder.nameView.setText(content.getName());
            // The video count falls back to 0 when extParam is null, so the tag text is still
            // built from tags and content type alone.
            String tags = TyfAppUtils.getContentTag(content.getTags(),
                    content.getExtParam() == null ? 0 : content.getExtParam().getVideoCount(), content.getContentType());

            // The extra line is hidden when there are no tags, no comments, no shown nickname and no likes
            if (TextUtils.isEmpty(tags)
                    && content.getCommentCount() <= 0
                    && (content.getExtParam() == null
                    || (content.getExtParam().getUserType() != 4 || TextUtils.isEmpty(content.getExtParam().getNickname()) || content.getExtParam().getNickname().contains("星河传媒") || content.getExtParam().getNickname().contains("小报童")) && content.getExtParam().getUpCount() <= 0))

            {
                // Operator precedence makes the hide test read as extParam null, or both the
                // nickname hidden and likes at most 0; for example, no tags, 0 comments, user type
                // 2 and 0 likes hides the line.
                holder.extLayout.setVisibility(View.GONE);
            } else {
                holder.extLayout.setVisibility(View.VISIBLE);

                // Tags get their own visibility because the line may be shown only for a nickname
                // or counts, and a recycled row may still show old tags.
                if (TextUtils.isEmpty(tags)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setVisibility(View.VISIBLE);
                    holder.tagsView.setText(tags);
                }

                // This is the negation of the nickname clause in the hide test: user type 4, a
                // non-empty nickname, and neither of two fixed substrings inside it. Both tests
                // must change together. Example: user type 4 with a nickname containing one
                // substring and 3 likes keeps the line visible but clears the nickname.
                if (content.getExtParam() != null && content.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(content.getExtParam().getNickname())&&!content.getExtParam().getNickname().contains("星河传媒")&&!content.getExtParam().getNickname().contains("小报童")) {
                    holder.nicknameView.setText(content.getExtParam() != null ? content.getExtParam().getNickname() : null);
                } else {
                    // Setting null text, rather than leaving the view alone, wipes a nickname left
                    // over from a recycled row.
                    holder.nicknameView.setText(null);
                }
                // Example: 12 comments shows "12" followed by a fixed one-character suffix. With 0
                // comments the text is still set, but the view is gone.
                holder.commentCountView.setText(content.getCommentCount() + "帖");
                holder.commentCountView.setVisibility(((content.getCommentCount() > 0) ? View.VISIBLE : View.GONE));

                // When extParam is null the text is null and the next line hides the view, so no
                // like count from a recycled row stays visible.
                holder.upCountView.setText(content.getExtParam() != null ? content.getExtParam().getUpCount() + "赞" : null);
                holder.upCountView.setVisibility((content.getExtParam() != null && content.getExtParam().getUpCount() > 0) ? View.VISIBLE : View.GONE);
            }

        } else if (type == 2) {
            DescriptionViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.v4_item_section_content2, null);
                holder = new DescriptionViewHolder(convertView);

            } else {
                holder = (DescriptionViewHolder) convertView.getTag();
            }
            holder.nameView.setText(content.getName());
            holder.descriptionView.setText(content.getDescription());

            // The cover URL comes first, and only when it is empty does the first picList entry
            // stand in. Example: an empty cover and picList [a, b] gives a, while a cover c with
            // the same list gives c.
            String coverUrl = content.getCoverUrl();
            if (TextUtils.isEmpty(coverUrl) && content.getExtParam() != null && content.getExtParam().getPicList() != null && !content.getExtParam().getPicList().isEmpty()) {
                List<String> picList = content.getExtParam().getPicList();
                coverUrl = picList.get(0);
            }
            // With no URL from either source the image view is hidden and no load starts; a found
            // URL is resized with the arguments 0 and 150 before loading.
            if (!TextUtils.isEmpty(coverUrl)) {
                String url = TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150);

                GlideHelper.with(mFragment)
                        .load(url)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(holder.picView);
                holder.picView.setVisibility(View.VISIBLE);
            } else {
                holder.picView.setVisibility(View.GONE);
            }

            String tags = TyfAppUtils.getContentTag(content.getTags(),
                    content.getExtParam() == null ? 0 : content.getExtParam().getVideoCount(), content.getContentType());
            // This is the same hide test as type 1's, with the same precedence: extParam null, or
            // the nickname hidden and likes at most 0.
            if (TextUtils.isEmpty(tags)
                    && content.getCommentCount() <= 0
                    && (content.getExtParam() == null
                    || (content.getExtParam().getUserType() != 4 || TextUtils.isEmpty(content.getExtParam().getNickname()) || content.getExtParam().getNickname().contains("星河传媒") || content.getExtParam().getNickname().contains("小报童")) && content.getExtParam().getUpCount() <= 0)

                    ) {
                holder.extLayout.setVisibility(View.GONE);
            } else {
                holder.extLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(tags)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setVisibility(View.VISIBLE);
                    holder.tagsView.setText(tags);
                }
                // Mirrors the nickname clause of the hide test just above, as in type 1.
                if (content.getExtParam() != null && content.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(content.getExtParam().getNickname())&&!content.getExtParam().getNickname().contains("星河传媒")&&!content.getExtParam().getNickname().contains("小报童")) {
                    holder.nicknameView.setText(content.getExtParam() != null ? content.getExtParam().getNickname() : null);
                } else {
                    holder.nicknameView.setText(null);
                }
                holder.commentCountView.setText(content.getCommentCount() + "帖");
                holder.commentCountView.setVisibility(((content.getCommentCount() > 0) ? View.VISIBLE : View.GONE));

                holder.upCountView.setText(content.getExtParam() != null ? content.getExtParam().getUpCount() + "赞" : null);
                holder.upCountView.setVisibility((content.getExtParam() != null && content.getExtParam().getUpCount() > 0) ? View.VISIBLE : View.GONE);
            }

        } else if (type == 3) {
            MultiPicViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.v4_item_section_content4, null);
                holder = new MultiPicViewHolder(convertView);

            } else {
                holder = (MultiPicViewHolder) convertView.getTag();
            }
            holder.nameView.setText(content.getName());

            // The order is the reverse of types 2 and 4: the first picList entry wins over the
            // cover URL. Example: picList [a] with cover c gives a, and an empty or null picList
            // gives c.
            String coverUrl1 = null;
            if (content.getExtParam() != null && content.getExtParam().getPicList() != null && !content.getExtParam().getPicList().isEmpty()) {
                List<String> picList = content.getExtParam().getPicList();
                coverUrl1 = picList.get(0);
            } else {
                coverUrl1 = content.getCoverUrl();
            }

            // The first image is requested with 300 as the last argument, where the second and
            // third images use 150. All three image views stay visible, unlike type 2's.
            GlideHelper.with(mFragment)
                    .load(TyfAppUtils.buildResizedImageUrl(coverUrl1, 0, 300))
                    .placeholder(R.drawable.nodata_list_cf)
                    .into(holder.pic1View);

            String coverUrl2 = null;
            // The second image is taken only when picList has at least two entries; otherwise
            // coverUrl2 stays null and is still passed on to load, so the slot never keeps a
            // recycled row's URL.
            if (content.getExtParam() != null && content.getExtParam().getPicList() != null && content.getExtParam().getPicList().size() >= 2) {
                List<String> picList = content.getExtParam().getPicList();
                coverUrl2 = picList.get(1);
            }

            GlideHelper.with(mFragment)
                    .load(TyfAppUtils.buildResizedImageUrl(coverUrl2, 0, 150))
                    .placeholder(R.drawable.nodata_list_cf)
                    .into(holder.pic2View);


            String coverUrl3 = null;
            // The same rule applies one slot further: picList needs at least three entries,
            // otherwise null is passed to load. Example: a two-entry list fills slots one and two
            // only.
            if (content.getExtParam() != null && content.getExtParam().getPicList() != null && content.getExtParam().getPicList().size() >= 3) {
                List<String> picList = content.getExtParam().getPicList();
                coverUrl3 = picList.get(2);
            }
            GlideHelper.with(mFragment)
                    .load(TyfAppUtils.buildResizedImageUrl(coverUrl3, 0, 150))
                    .placeholder(R.drawable.nodata_list_cf)
                    .into(holder.pic3View);

            String tags = TyfAppUtils.getContentTag(content.getTags(),
                    content.getExtParam() == null ? 0 : content.getExtParam().getVideoCount(), content.getContentType());
            // The same extra-line hide test as the other three types.
            if (TextUtils.isEmpty(tags)
                    && content.getCommentCount() <= 0
                    && (content.getExtParam() == null
                    || (content.getExtParam().getUserType() != 4 || TextUtils.isEmpty(content.getExtParam().getNickname()) || content.getExtParam().getNickname().contains("星河传媒") || content.getExtParam().getNickname().contains("小报童")) && content.getExtParam().getUpCount() <= 0)

                    ) {
                holder.extLayout.setVisibility(View.GONE);
            } else {
                holder.extLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(tags)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setVisibility(View.VISIBLE);
                    holder.tagsView.setText(tags);
                }

                // Nickname rule repeated from the other branches; keep it the inverse of the hide
                // test above.
                if (content.getExtParam() != null && content.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(content.getExtParam().getNickname())&&!content.getExtParam().getNickname().contains("星河传媒")&&!content.getExtParam().getNickname().contains("小报童")) {
                    holder.nicknameView.setText(content.getExtParam() != null ? content.getExtParam().getNickname() : null);
                } else {
                    holder.nicknameView.setText(null);
                }
                holder.commentCountView.setText(content.getCommentCount() + "帖");
                holder.commentCountView.setVisibility(((content.getCommentCount() > 0) ? View.VISIBLE : View.GONE));

                holder.upCountView.setText(content.getExtParam() != null ? content.getExtParam().getUpCount() + "赞" : null);
                holder.upCountView.setVisibility((content.getExtParam() != null && content.getExtParam().getUpCount() > 0) ? View.VISIBLE : View.GONE);
            }

        } else if (type == 4) {
            CoverViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.v4_item_section_content1, null);
                holder = new CoverViewHolder(convertView);

            } else {
                holder = (CoverViewHolder) convertView.getTag();
            }
            // The same cover-then-picList fallback as type 2. Unlike type 2, the image view is
            // never hidden and a load is started even when both sources are empty.
            String coverUrl = content.getCoverUrl();
            if (TextUtils.isEmpty(coverUrl) && content.getExtParam() != null && content.getExtParam().getPicList() != null && !content.getExtParam().getPicList().isEmpty()) {
                List<String> picList = content.getExtParam().getPicList();
                coverUrl = picList.get(0);
            }
            // The cover is resized with 300 as the last argument, matching type 3's first image
            // rather than type 2's 150.
            GlideHelper.with(mFragment)
                    .load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 300))
                    .placeholder(R.drawable.nodata_list_cf)
                    .into(holder.coverView);

            holder.nameView.setText(content.getName());

            String tags = TyfAppUtils.getContentTag(content.getTags(),
                    content.getExtParam() == null ? 0 : content.getExtParam().getVideoCount(), content.getContentType());
            // Fourth copy of the extra-line hide test; any change here belongs in all four
            // branches.
            if (TextUtils.isEmpty(tags)
                    && content.getCommentCount() <= 0
                    && (content.getExtParam() == null
                    || (content.getExtParam().getUserType() != 4 || TextUtils.isEmpty(content.getExtParam().getNickname()) || content.getExtParam().getNickname().contains("星河传媒") || content.getExtParam().getNickname().contains("小报童")) && content.getExtParam().getUpCount() <= 0)) {
                holder.extLayout.setVisibility(View.GONE);
            } else {
                holder.extLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(tags)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setVisibility(View.VISIBLE);
                    holder.tagsView.setText(tags);
                }

                if (content.getExtParam() != null && content.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(content.getExtParam().getNickname())&&!content.getExtParam().getNickname().contains("星河传媒")&&!content.getExtParam().getNickname().contains("小报童")) {
                    holder.nicknameView.setText(content.getExtParam() != null ? content.getExtParam().getNickname() : null);
                } else {
                    holder.nicknameView.setText(null);
                }
                holder.commentCountView.setText(content.getCommentCount() + "帖");
                holder.commentCountView.setVisibility(((content.getCommentCount() > 0) ? View.VISIBLE : View.GONE));

                holder.upCountView.setText(content.getExtParam() != null ? content.getExtParam().getUpCount() + "赞" : null);
                holder.upCountView.setVisibility((content.getExtParam() != null && content.getExtParam().getUpCount() > 0) ? View.VISIBLE : View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the item index, and only the content type and content
        // id are handed to the navigator.
        SectionContent content = getItem(position);
        IntentNavigator.from(getContext()).toContent(content.getContentType(), content.getContentId()).start();
    }

    /**
     * Holder for type 1 rows, inflated from v4_item_section_content3. No field is assigned here,
     * so getView depends on the ViewBinder constructor filling each field from rootView by the id
     * in its annotation.
     */
    class TextViewHolder extends ViewBinder {
        @ViewById(R.id.name)
        public TextView nameView;
        @ViewById(R.id.extLayout)
        public View extLayout;
        @ViewById(R.id.nickname)
        public TextView nicknameView;
        @ViewById(R.id.upCount)
        public TextView upCountView;
        @ViewById(R.id.commentCount)
        public TextView commentCountView;
        @ViewById(R.id.tags)
        public TextView tagsView;

        public TextViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Holder for type 2 rows, inflated from v4_item_section_content2. It adds the description text
     * and one optional picture to the shared extra-line views.
     */
    class DescriptionViewHolder extends ViewBinder {
        @ViewById(R.id.name)
        public TextView nameView;
        @ViewById(R.id.description)
        public TextView descriptionView;
        @ViewById(R.id.pic)
        public ImageView picView;
        @ViewById(R.id.extLayout)
        public View extLayout;
        @ViewById(R.id.nickname)
        public TextView nicknameView;
        @ViewById(R.id.upCount)
        public TextView upCountView;
        @ViewById(R.id.commentCount)
        public TextView commentCountView;
        @ViewById(R.id.tags)
        public TextView tagsView;

        public DescriptionViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Holder for type 4 rows, inflated from v4_item_section_content1. Its pic id maps to
     * coverView, which getView always loads.
     */
    class CoverViewHolder extends ViewBinder {
        @ViewById(R.id.pic)
        public ImageView coverView;
        @ViewById(R.id.name)
        public TextView nameView;
        @ViewById(R.id.extLayout)
        public View extLayout;
        @ViewById(R.id.nickname)
        public TextView nicknameView;
        @ViewById(R.id.upCount)
        public TextView upCountView;
        @ViewById(R.id.commentCount)
        public TextView commentCountView;
        @ViewById(R.id.tags)
        public TextView tagsView;

        public CoverViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Holder for type 3 rows, inflated from v4_item_section_content4. Its layout must contain all
     * three picture ids as well as the shared extra-line ids.
     */
    class MultiPicViewHolder extends ViewBinder {
        @ViewById(R.id.pic1)
        public ImageView pic1View;
        @ViewById(R.id.pic2)
        public ImageView pic2View;
        @ViewById(R.id.pic3)
        public ImageView pic3View;
        @ViewById(R.id.name)
        public TextView nameView;
        @ViewById(R.id.extLayout)
        public View extLayout;
        @ViewById(R.id.nickname)
        public TextView nicknameView;
        @ViewById(R.id.upCount)
        public TextView upCountView;
        @ViewById(R.id.commentCount)
        public TextView commentCountView;
        @ViewById(R.id.tags)
        public TextView tagsView;

        public MultiPicViewHolder(View rootView) {
            super(rootView);
        }
    }
}
