/*
 * Shows one section's article lists as web pages in a ViewPager. On first resume it fetches the
 * section detail by sectionId. When the parent extra is false, that section becomes the only page;
 * otherwise a second request fetches its subsections and each becomes a tab. dataList is the
 * backing list MyPagerAdapter reads, so refreshView must run only after it is filled. info and
 * dataList are saved and restored, so a recreated activity rebuilds its pages without fetching
 * again.
 */
package com.taltadex.ui;

import app.api.request.SectionApi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EParallaxBack;
import com.taltadex.app.EWindow;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SectionInfo;
import com.taltadex.ui.web.WebFragment;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@EActivity(layout = R.layout.v4_simple_tabstrip_viewpager, inject = true)
@EWindow(title = " ")
@EParallaxBack(enabled = false)
public class SectionActivity extends BaseActivity {

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_PARENT = "parent";

    /**
     * When true, the fetched section is treated as a parent, and its subsections, not the section
     * itself, fill the pager.
     */
    @Extra(value = EXTRA_PARENT)
    private boolean parent;
    @Extra(value = EXTRA_SECTION_ID)
    private int sectionId;

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;

    /**
     * Rebuilt on each refreshView call and attached to pager in place of the previous one.
     */
    private MyPagerAdapter adapter;
    /**
     * One entry per page, in tab order; it stays empty until a load or restore fills it, and
     * onResume treats empty as the signal to load.
     */
    private ArrayList<SectionInfo> dataList;
    /**
     * Detail of the section named by sectionId; with several subsections shown, its name titles
     * the screen.
     */
    private SectionInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        tabs.setVisibility(View.GONE);
        tabs.getLayoutParams().height = DensityUtil.dpToPx(this, 40.0F);
    }

    void refreshView() {
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // With several pages, the title comes from the parent section and the tabs are shown; with
        // one page, such as a non-parent section whose list holds only info, the title comes from
        // that entry and the tabs stay hidden.
        if (dataList.size() > 1) {
            setTitle(info.getSectionName());
            tabs.setVisibility(View.VISIBLE);
        } else {
            setTitle(dataList.get(0).getSectionName());
            tabs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the request when pages already exist, for example after onRestoreInstanceState
        // refilled dataList; if a subsection fetch returned nothing, the list is still empty and
        // the next resume retries.
        if (dataList.isEmpty()) {
            loadContent();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        info = (SectionInfo) savedInstanceState.getSerializable("info");
        // A null info means nothing was loaded before the state was saved, so the list from
        // onCreate is kept and onResume loads it.
        if (info != null) {
            dataList = (ArrayList) savedInstanceState.getSerializable("dataList");
            if (!dataList.isEmpty()) {
                refreshView();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("info", info);
        outState.putSerializable("dataList", dataList);
    }

    void loadContent() {
        showDialogFragment(true);
        // The callback checks isFinishing, so a response arriving while the activity closes
        // touches neither the dialog nor the views.
        new SectionApi(this).getSectionDetail(sectionId, new HttpCallback() {
            @Override
            public void onCallback(Object data) {
                handleSectionInfo((SectionInfo) data);
            }

            public void handleSectionInfo(SectionInfo result) {
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (result != null) {
                        info = result;
                        setTitle(info.getSectionName());
                        if (!parent) {
                            dataList.clear();
                            dataList.add(info);
                            refreshView();
                        } else {
                            // Reopens the progress dialog for the second request, since the first
                            // one was removed above.
                            showDialogFragment(true);
                            new SectionApi(SectionActivity.this).getSubsectionList(sectionId, -1, new HttpCallback() {
                                @Override
                                public void onCallback(Object data) {
                                    handleSectionList((List<SectionInfo>) data);
                                }

                                public void handleSectionList(List<SectionInfo> result) {
                                    if (!isFinishing()) {
                                        removeDialogFragment();
                                        // A null or empty subsection list leaves dataList and the
                                        // pager unchanged; only the title set from info is shown.
                                        if (result != null && !result.isEmpty()) {
                                            dataList.clear();
                                            dataList.addAll(result);
                                            refreshView();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).getSectionName();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            SectionInfo data = dataList.get(position);
            // Each page loads the article-list page for its entry, with the id and show mode in
            // the URL fragment, through a WebFragment that reads the extraUrl argument.
            String url = AppHelper.buildH5Url("/plus_articlelist.html#banner=1&id=" + data.getId() + "&mode=" + data.getShowMode());
            Bundle bundle = new Bundle();
            bundle.putString("extraUrl", url);
            Fragment f = new WebFragment();
            f.setArguments(bundle);
            return f;
        }
    }
}
