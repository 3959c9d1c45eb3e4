/*
 * Shows the signed-in user's avatar, nickname and membership expiry labels, and a selectable
 * catalogue of membership offers fetched from MemberApi. loadMemberInfo stores the reply in
 * memberInfo, and bindMemberViews rebuilds the tier tabs, item icons, period rows and pay button
 * from it. Which entries are highlighted depends on superMemberSelected and on the _checkedId
 * fields of Member and Item. The click handlers only change that state and call bindMemberViews
 * again, so the whole offer section is redrawn from it. The pay button carries the chosen Period
 * as its tag, and onClick forwards that Period's codes to AppPayActivity.
 */
package com.taltadex.ui.shell;

import app.api.request.MemberApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.MemberInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BackgroundView;
import com.taltadex.view.shape.BgButton;
import com.taltadex.view.shape.BgImageView;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EActivity(inject = true, layout = R.layout.activity_member)
@EWindow(noActionBar = true, title = "会员")
public class MemberActivity extends BaseShellPage {
    @ViewById(R.id.ic_header)
    ImageView headerImage;
    @ViewById(R.id.nickname)
    TextView nicknameView;
    @ViewById(R.id.hasMemberLayout)
    LinearLayout memberLayout;

    /**
     * Stays null until the first reply with data arrives. onResume requests it only while it is
     * null, so a loaded catalogue is kept across resumes. bindMemberViews hides the whole offer
     * section while it is null.
     */
    private MemberInfo memberInfo;
    /**
     * Selects the active tier tab: true shows superMember, false shows leagueMember.
     * loadMemberInfo sets it to whether a super tier exists, and the two tab buttons set it
     * afterwards.
     */
    private boolean superMemberSelected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TyfAppUtils.setStatusBarColor2(getActivity(), 0xFF282828);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs directly on every resume as well as through the "refresh_user_point" subscription,
        // so a login or logout made while the page was hidden shows up in the header. The int
        // argument is unused.
        refreshUserInfo(0);
        EventBus.getDefault().a(this);
        if (memberInfo == null) loadMemberInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().c(this);
    }

    @Click({R.id.ic_header, R.id.nickname, R.id.btnBack, R.id.btnSuperMember, R.id.btnLeagueMember, R.id.btnSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_header:
            case R.id.nickname:
                UserSession.getInstance().openAccount(getActivity());
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSuperMember:
                superMemberSelected = true;
                bindMemberViews();
                break;
            case R.id.btnLeagueMember:
                superMemberSelected = false;
                bindMemberViews();
                break;
            case R.id.btnSubmit:
                // bindMemberViews sets this tag to the checked Period. The null check covers a
                // button that has never been bound.
                MemberInfo.Period period = (MemberInfo.Period) v.getTag();
                if (period != null) {
                    // payType is fixed at 2. The period's own payCode and payMode identify what is
                    // bought.
                    IntentNavigator.from(getActivity())
                            .withInt("payType", 2)
                            .withString("payCode", period.payCode)
                            .withString("payMode", period.payMode)
                            .toShell(AppPayActivity.class).start();
                }
                break;
        }
    }

    /**
     * Item icons carry their Member as the view tag and the item id under R.id.tag_id. A tap makes
     * that item the member's checked one and redraws, which also re-picks the period rows for the
     * newly checked item.
     */
    final private View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MemberInfo.Member member = (MemberInfo.Member) view.getTag();
            member._checkedId = (int) view.getTag(R.id.tag_id);
            bindMemberViews();
        }
    };

    /**
     * Period rows carry their Item as the view tag and the period id under R.id.tag_id. A tap
     * marks that period as the item's checked one and redraws, which moves the highlight and
     * updates the pay button's tag and amount.
     */
    final private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MemberInfo.Item item = (MemberInfo.Item) view.getTag();
            item._checkedId = (int) view.getTag(R.id.tag_id);
            bindMemberViews();
        }
    };

    /**
     * Reuses the BgTextView children of memberLayout rather than clearing it. Labels are created
     * only for positions beyond the current child count, existing ones are re-shown, and surplus
     * ones are hidden. For example, with 3 labels already present and 1 membership, label 0 is
     * rewritten and labels 1 and 2 become GONE.
     */
    @Subscriber(tag = "refresh_user_point")
    void refreshUserInfo(int ignored) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null && userInfo.isUser()) {
            GlideHelper.with(getActivity())
                    .c(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140))
                    .a(R.drawable.nodata_userheader)
                    .a(headerImage);
            nicknameView.setText(userInfo.getNickname());
            memberLayout.setVisibility(View.VISIBLE);
            int count = userInfo.getMembers().size();
            // This one LayoutParams object (18dp tall, 3dp top and bottom margins) is used only
            // when a new label is added.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(18));
            lp.topMargin = ScreenUtil.dpToPx(3);
            lp.bottomMargin = ScreenUtil.dpToPx(3);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            for (int i = 0; i < count; i++) {
                BgTextView btv;
                if (i >= memberLayout.getChildCount()) {
                    btv = new BgTextView(getActivity());
                    memberLayout.addView(btv, lp);
                    btv.setMinWidth(ScreenUtil.dpToPx(140));
                    btv.setPadding(ScreenUtil.dpToPx(5), 0, ScreenUtil.dpToPx(5), 0);
                    btv.setGravity(Gravity.CENTER);
                    btv.setTextColor(0xFFC8A06A);
                    btv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    // Styling is applied only when a label is created. Reused labels keep the
                    // styling they were given then.
                    btv.getBg().setCornerRadius(ScreenUtil.dpToPx(1.5f)).strokeColor(0xFF584C3C).strokeWidth(ScreenUtil.dpToPx(.5f)).apply();
                } else {
                    btv = (BgTextView) memberLayout.getChildAt(i);
                    btv.setVisibility(View.VISIBLE);
                }
                UserInfo.Member member = userInfo.getMembers().get(i);
                btv.setText(String.format("%s %s 到期", member.name, sdf.format(member.endTime)));
            }
            for (int i = count; i < memberLayout.getChildCount(); i++) {
                memberLayout.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            // Guest state shows the placeholder avatar and the login prompt text, and hides the
            // expiry labels; the labels themselves stay in the layout for reuse.
            GlideHelper.with(getActivity())
                    .c(R.drawable.nodata_userheader)
                    .a(R.drawable.nodata_userheader)
                    .a(headerImage);
            nicknameView.setText("登录/注册");
            memberLayout.setVisibility(View.GONE);
        }
    }

    @ViewById(R.id.sortLayout)
    View sortLayout;
    @ViewById(R.id.scrollView)
    View scrollView;
    @ViewById(R.id.btnSubmit)
    BgButton submitButton;

    /**
     * Redraws the offer section in three stages: tier tabs, item icons, then period rows and the
     * pay button. When no item or period matches the stored _checkedId, it stores the first
     * entry's id, calls itself and returns. The second pass then finds a match, so each stage adds
     * at most one extra pass.
     */
    void bindMemberViews() {
        if (memberInfo == null) {
            sortLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return;
        }

        // The tab strip is hidden only when both tiers are missing. A missing tier has its own
        // button and marker hidden.
        sortLayout.setVisibility(memberInfo.superMember == null && memberInfo.leagueMember == null ? View.GONE : View.VISIBLE);
        if (memberInfo.superMember == null) {
            sortLayout.findViewById(R.id.superMemberPoint).setVisibility(View.GONE);
            sortLayout.findViewById(R.id.btnSuperMember).setVisibility(View.GONE);
        } else {
            // The selection marker switches between VISIBLE and INVISIBLE, not GONE, so the tab
            // keeps its layout space when unselected.
            sortLayout.findViewById(R.id.superMemberPoint).setVisibility(superMemberSelected ? View.VISIBLE : View.INVISIBLE);
            View v = sortLayout.findViewById(R.id.btnSuperMember);
            v.setVisibility(View.VISIBLE);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView desc = (TextView) v.findViewById(R.id.description);
            name.setText(memberInfo.superMember.name);
            desc.setText(memberInfo.superMember.description);
        }

        if (memberInfo.leagueMember == null) {
            sortLayout.findViewById(R.id.leagueMemberPoint).setVisibility(View.GONE);
            sortLayout.findViewById(R.id.btnLeagueMember).setVisibility(View.GONE);
        } else {
            sortLayout.findViewById(R.id.leagueMemberPoint).setVisibility(superMemberSelected ? View.INVISIBLE : View.VISIBLE);
            View v = sortLayout.findViewById(R.id.btnLeagueMember);
            v.setVisibility(View.VISIBLE);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView desc = (TextView) v.findViewById(R.id.description);
            name.setText(memberInfo.leagueMember.name);
            desc.setText(memberInfo.leagueMember.description);
        }

        // Null when the selected tier is absent, for example when superMemberSelected is false and
        // leagueMember is null. The scroll area is then hidden.
        MemberInfo.Member member = superMemberSelected ? memberInfo.superMember : memberInfo.leagueMember;
        if (member == null || member.getMembers().isEmpty()) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);

            // Sort
            List<MemberInfo.Item> items = member.getMembers();
            MemberInfo.Item item = null;
            // Prints at most two decimals and drops trailing zeros: 30.0 becomes "30" and 29.9
            // becomes "29.9".
            DecimalFormat df = new DecimalFormat("#####.##");
            {
                // This local shadows the sortLayout field. It is the item icon strip inside
                // scrollView.
                LinearLayout sortLayout = (LinearLayout) scrollView.findViewById(R.id.itemSort);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = ScreenUtil.dpToPx(15);
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    View v;
                    if (i >= sortLayout.getChildCount()) {
                        v = View.inflate(getActivity(), R.layout.activity_member_item_0, null);
                        sortLayout.addView(v, lp);
                    } else {
                        v = sortLayout.getChildAt(i);
                        v.setVisibility(View.VISIBLE);
                    }

                    MemberInfo.Item item1 = items.get(i);
                    BgImageView icon = (BgImageView) v.findViewById(R.id.icon);
                    GlideHelper.with(getActivity()).c(item1.picUrl).a(R.drawable.nodata_list_zf).a(icon);
                    // memberClickListener reads these two tags.
                    icon.setTag(member);
                    icon.setTag(R.id.tag_id, item1.id);
                    icon.setOnClickListener(memberClickListener);
                    // The checked item gets an orange 1.5dp border, and the others a grey 0.5dp
                    // border.
                    icon.getBg().strokeColor(item1.id == member._checkedId ? 0xFFFF6633 : 0xFFDDDDDD).strokeWidth(item1.id == member._checkedId ? ScreenUtil.dpToPx(1.5f) : ScreenUtil.dpToPx(.5f)).apply();

                    if (item1.id == member._checkedId) item = item1;
                }
                for (int i = count; i < sortLayout.getChildCount(); i++)
                    sortLayout.getChildAt(i).setVisibility(View.GONE);
                // With a single item the strip is hidden because there is nothing to choose. That
                // item is still checked and its periods are shown.
                sortLayout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);

                // No icon matched _checkedId, either because nothing has been checked yet or
                // because the stored id is no longer in the list. The first item is taken instead.
                // items is non-empty here because of the isEmpty check above.
                if (item == null) {
                    member._checkedId = items.get(0).id;
                    bindMemberViews();
                    return;
                }
            }

            // Items
            ((TextView) scrollView.findViewById(R.id.desc)).setText(item.description);
            MemberInfo.Period period = null;
            {
                LinearLayout itemLayout = (LinearLayout) scrollView.findViewById(R.id.itemLayout);
                List<MemberInfo.Period> periods = item.getPeriods();
                // A null period list is treated as zero rows. All previously created rows are then
                // hidden.
                int count = periods != null ? periods.size() : 0;
                for (int i = 0; i < count; i++) {
                    View v;
                    if (i >= itemLayout.getChildCount()) {
                        v = View.inflate(getActivity(), R.layout.activity_member_item_1, null);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = ScreenUtil.dpToPx(7.5f);
                        itemLayout.addView(v, lp);
                    } else {
                        v = itemLayout.getChildAt(i);
                        v.setVisibility(View.VISIBLE);
                    }

                    MemberInfo.Period p = periods.get(i);
                    BackgroundView bv = (BackgroundView) v.findViewById(R.id.bg);
                    TextView days = (TextView) v.findViewById(R.id.days);
                    TextView price1 = (TextView) v.findViewById(R.id.price1);
                    TextView price2 = (TextView) v.findViewById(R.id.price2);
                    TextView discount = (TextView) v.findViewById(R.id.discount);
                    View divider = v.findViewById(R.id.divider);
                    ImageView checkBox = (ImageView) v.findViewById(R.id.checkBox);

                    // Months are days / 30 using integer division: 90 gives 3 and 45 gives 1.
                    days.setText(String.format("%d个月", p.days / 30));
                    // discount is the fraction taken off the price. With a price of 100 and a
                    // discount of 0.2, this shows ¥80 and the label below reads 10 - 2 = 8, so
                    // "8折". The struck-through original price appears only when the discount is
                    // positive.
                    price1.setText("\u00a5" + df.format(p.price - p.price * p.discount));
                    if (p.discount > 0) {
                        SpannableString ss = new SpannableString("\u00a5" + df.format(p.price));
                        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        price2.setText(ss);
                        discount.setText(df.format(10 - p.discount * 10) + "折");
                    } else {
                        price2.setText("");
                        discount.setText("");
                    }

                    // The checked period gets the tinted fill, orange border and checked box. The
                    // others are reset to white and grey, which matters for reused rows.
                    divider.setBackgroundColor(p.id == item._checkedId ? 0xFFFFDDD4 : 0xFFF2F2F2);
                    checkBox.setImageResource(p.id == item._checkedId ? R.drawable.p_checkbox_on : R.drawable.p_checkbox_off);
                    bv.getBg().color(p.id == item._checkedId ? 0xFFFFEAE3 : 0xFFFFFFFF).strokeColor(p.id == item._checkedId ? 0xFFFF6633 : 0xFFDDDDDD).strokeWidth(p.id == item._checkedId ? ScreenUtil.dpToPx(1.5f) : ScreenUtil.dpToPx(.5f)).apply();
                    // itemClickListener reads these two tags.
                    v.setTag(item);
                    v.setTag(R.id.tag_id, p.id);
                    v.setOnClickListener(itemClickListener);
                    if (p.id == item._checkedId) period = p;
                }
                for (int i = count; i < itemLayout.getChildCount(); i++) {
                    itemLayout.getChildAt(i).setVisibility(View.GONE);
                }

                // This is the same first-entry fallback used for items. It is skipped when there
                // are no periods, so period stays null and the pay button is hidden.
                if (period == null && periods != null && !periods.isEmpty()) {
                    item._checkedId = periods.get(0).id;
                    bindMemberViews();
                    return;
                }
            }

            // Submit
            if (period != null) {
                submitButton.setTag(period);
                // Shows the same discounted amount as the checked row.
                submitButton.setText("确认支付\u00a5" + df.format(period.price - period.price * period.discount));
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reply is ignored once the activity is finishing. A null reply or null data leaves
     * memberInfo null, so the next onResume asks again.
     */
    void loadMemberInfo() {
        MemberApi memberApi = new MemberApi(getActivity());
        memberApi.getMemberList(new HttpCallback<ReplyInfo<MemberInfo>>() {
            @Override
            public void onCallback(ReplyInfo<MemberInfo> result) {
                if (isFinishing()) return;

                if (result != null && result.getData() != null) {
                    memberInfo = result.getData();

                    // The super tier is opened first whenever it exists.
                    superMemberSelected = memberInfo.superMember != null;
                    bindMemberViews();
                }
            }
        });
    }
}
