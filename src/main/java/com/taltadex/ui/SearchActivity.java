/*
 * Runs a keyword search whose results are split into one tab per content type, and shows a
 * suggestion list while the user types. A pull-to-refresh, started automatically in onCreate,
 * calls loadSearchParams, which loads the hot list, the pool for typed matching, and a section
 * detail whose JSON may replace the default searchTypes. Enter, a tapped suggestion or a keywords
 * extra sets keywords and calls searchContent. searchContent probes every type in the background,
 * keeps in itemTypes only the types with results, and shows them through MyAdapter. The voice
 * button either clears the text or starts speech recognition, whose matches become suggestions.
 */
package com.taltadex.ui;

import app.api.request.SectionApi;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.adapter.FragmentPagerAdapter;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EParallaxBack;
import com.taltadex.app.EWindow;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SearchType;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SectionInfo;
import com.taltadex.ui.fragment.SearchListFragment;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@EActivity(layout = R.layout.v4_activity_search_list, inject = true)
@EWindow(title = "搜索")
@EParallaxBack(enabled = false)
public class SearchActivity extends BaseActivity {

    public static final String EXTRA_KEYWORDS = "keywords";

    /**
     * Section queried for search results and for the JSON that lists the search types.
     */
    private final int searchId = 438;

    /**
     * Current search term, set from the extra, the edit box or a tapped suggestion before
     * searchContent; both the background probe and MyAdapter.getItem read it.
     */
    @Extra(EXTRA_KEYWORDS)
    private String keywords;
    @ViewById(R.id.hotListview)
    private PtrRefreshListView ptrFrame;
    /**
     * searchTypes holds every type that may be searched, either the defaults or the server's list;
     * itemTypes holds the subset that returned results, in the same order, and backs the tabs.
     */
    private List<SearchType> itemTypes, searchTypes;
    /**
     * hotList is put back into the list when the edit box is emptied, and usedList is the pool
     * filtered by typed text; both stay null until their requests return results.
     */
    private List<SectionContent> hotList, usedList;
    private ArrayAdapter<SectionContent> hotAdapter;
    @ViewById(R.id.hotLayout)
    private View hotLayout;
    @ViewById(R.id.editKeywords)
    private EditText editKeywords;
    @ViewById(R.id.pager)
    private ViewPager pager;
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    private MyAdapter fragmentAdapter;
    @ViewById(R.id.pagerLayout)
    private View pagerLayout;
    /**
     * Set once in onCreate from whether any activity handles speech recognition; when false, the
     * voice icon is hidden while the box is empty.
     */
    private boolean hasSearchVoice = false;
    @ViewById(R.id.search4Voice)
    private ImageView search4Voice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchTypes starts with the defaults below and is replaced only if the section detail
        // JSON carries a non-empty contentfilter array.
        itemTypes = new ArrayList<SearchType>();
        searchTypes = new ArrayList<SearchType>();
        // add default search types
        searchTypes.add(new SearchType("全部", ""));
        searchTypes.add(new SearchType("视频", "1"));
        searchTypes.add(new SearchType("专辑", "2"));
        searchTypes.add(new SearchType("专题", "3"));
        searchTypes.add(new SearchType("文章", "5"));
        searchTypes.add(new SearchType("图集", "6"));
        // Rows are plain TextViews built in code, and a recycled view is cast back to one since
        // only this getView creates rows.
        hotAdapter = new ArrayAdapter<SectionContent>(this, 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView;
                if (convertView == null) {
                    textView = new TextView(getContext());
                    textView.setTextSize(15);
                    textView.setTextColor(0xFF333333);
                    // 15 dp of padding converted to pixels for the device density.
                    int padding = DensityUtil.dpToPx(getContext(), 15);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                } else {
                    textView = (TextView) convertView;
                }
                SectionContent item = getItem(position);
                textView.setText(item.getName());
                return textView;
            }
        };
        ptrFrame.getRefreshableView().setAdapter(hotAdapter);
        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        // Each refresh empties the list first and handleHotList refills it; the same reload also
        // replaces usedList and may replace searchTypes.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hotAdapter.clear();
                loadSearchParams();
            }
        });
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires afterTextChanged first, which rebuilds the suggestion
                // list before the search starts.
                SectionContent item = hotAdapter.getItem(position);
                editKeywords.setText(item.getName());
                editKeywords.setSelection(editKeywords.length());
                keywords = item.getName();
                searchContent();
            }
        });

        // Speech recognition is offered only if some installed activity resolves the recognizer
        // intent.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        hasSearchVoice = activities != null && !activities.isEmpty();
        search4Voice.setVisibility(hasSearchVoice ? View.VISIBLE : View.INVISIBLE);
        search4Voice.setImageResource(R.drawable.search_sound);

        editKeywords.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter so the EditText does not also handle it; other
                // keys pass through.
                boolean handled = false;
                // The "enter" key starts the search
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    keywords = editKeywords.getText().toString();
                    searchContent();
                    handled = true;
                }
                return handled;
            }
        });
        editKeywords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Any edit returns to the suggestion view and hides the result pager until the
                // next search.
                changedLayout(true);
                // Empty text shows the voice icon, if recognition is available, and the full hot
                // list.
                if (TextUtils.isEmpty(content)) {
                    search4Voice.setVisibility(hasSearchVoice ? View.VISIBLE : View.INVISIBLE);
                    search4Voice.setImageResource(R.drawable.search_sound);
                    hotLayout.setVisibility(View.VISIBLE);
                    hotAdapter.clear();
                    if (hotList != null) {
                        hotAdapter.addAll(hotList);
                    }
                } else {
                    // Non-empty text turns the icon into a clear button. Suggestions become the
                    // usedList names that contain the text, ignoring case and outer spaces: typing
                    // ab matches ' XAbY ' because XABY contains AB, and an empty name never
                    // matches.
                    search4Voice.setVisibility(View.VISIBLE);
                    search4Voice.setImageResource(R.drawable.delete_small);
                    hotLayout.setVisibility(View.GONE);
                    hotAdapter.clear();
                    if (usedList != null) {
                        for (SectionContent item : usedList) {
                            String name = item.getName();
                            boolean contained = !TextUtils.isEmpty(name)
                                    && name.trim().toUpperCase(Locale.US)
                                            .indexOf(content.trim().toUpperCase(Locale.US)) != -1;
                            if (contained) {
                                hotAdapter.add(item);
                            }
                        }
                    }
                }
            }
        });
        // The pager has no pages until a search fills itemTypes.
        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(fragmentAdapter);
        tabs.setViewPager(pager);
        // Fires onRefreshBegin, so the lists and search types load when the screen opens.
        ptrFrame.autoRefresh();
        // A keywords extra searches at once; the probe uses whatever searchTypes holds when the
        // background task copies it, which may still be the defaults.
        if (!TextUtils.isEmpty(keywords)) {
            editKeywords.setText(keywords);
            editKeywords.setSelection(editKeywords.length());
            searchContent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * true shows the suggestion area and list and hides the result pager; false hides the
     * suggestion area and list but leaves pagerLayout as it is. Each visibility is set only when
     * it differs.
     */
    void changedLayout(boolean viewAll) {
        if (viewAll) {
            if (hotLayout.getVisibility() != View.VISIBLE) {
                hotLayout.setVisibility(View.VISIBLE);
            }
            if (ptrFrame.getVisibility() != View.VISIBLE) {
                ptrFrame.setVisibility(View.VISIBLE);
            }
            if (pagerLayout.getVisibility() != View.GONE) {
                pagerLayout.setVisibility(View.GONE);
            }
        } else {
            if (hotLayout.getVisibility() != View.GONE) {
                hotLayout.setVisibility(View.GONE);
            }
            if (ptrFrame.getVisibility() != View.GONE) {
                ptrFrame.setVisibility(View.GONE);
            }
        }
    }

    @Click({ R.id.search4Voice })
    void onClick(View view) {
        switch (view.getId()) {
        case R.id.search4Voice:
            // With text present the button clears it, and afterTextChanged then restores the hot
            // list and voice icon; otherwise it starts recognition.
            if (!TextUtils.isEmpty(editKeywords.getText().toString())) {
                editKeywords.setText("");
            } else {
                // Checked again at click time; nothing happens if no recognizer resolves.
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities != null && !activities.isEmpty()) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getResources().getString(com.amar.library.R.string.app_name));
                    // Request code 100 is the one onActivityResult matches.
                    startActivityForResult(intent, 100);
                }
            }
            break;

        default:
            break;
        }
    }

    void searchContent() {
        // executeParallel runs the task on the thread pool instead of queueing it behind other
        // AsyncTasks.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, List<SearchType>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hides earlier results and resets to the first tab while the new probe runs.
                showDialogFragment(true);
                pagerLayout.setVisibility(View.GONE);
                pager.setCurrentItem(0);
            }

            @Override
            protected List<SearchType> doInBackground(Void... params) {
                List<SearchType> result = null;
                List<SearchType> list = new ArrayList<SearchType>();
                // Works on a copy, so removals leave searchTypes intact for the next search.
                list.addAll(searchTypes);
                // Walking from the end lets list.remove(i) drop a type without shifting the
                // indices still to visit: with six types, removing index 3 leaves indices 0 to 2
                // where they were.
                for (int i = list.size() - 1; i >= 0; i--) {
                    SearchType item = list.get(i);
                    SectionApi api = new SectionApi(SearchActivity.this);
                    // One synchronous request per type with the current keywords; a null reply or
                    // empty results removes that type.
                    ReplyInfo<List<SectionContent>> reply = api.getSectionContentList(searchId, 0, 18, item.getType(),
                            keywords, null, null, null, -1);
                    if (reply == null || reply.getResults() == null || reply.getResults().isEmpty()) {
                        list.remove(i);
                    }
                    // Stops early when the activity is closing; onPostExecute then returns before
                    // using the result.
                    if (isFinishing()) {
                        return result;
                    }
                }
                result = list;
                return result;
            }

            @Override
            protected void onPostExecute(List<SearchType> result) {
                super.onPostExecute(result);
                if (isFinishing()) {
                    return;
                }
                removeDialogFragment();
                // An empty result shows a toast, and itemTypes keeps the earlier tabs while
                // pagerLayout stays hidden from onPreExecute.
                if (result != null && !result.isEmpty()) {
                    itemTypes.clear();
                    itemTypes.addAll(result);
                    fragmentAdapter.notifyDataSetChanged();
                    tabs.notifyDataSetChanged();
                    // A single remaining type needs no tab strip, so the strip is hidden.
                    tabs.setVisibility(itemTypes.size() <= 1 ? View.GONE : View.VISIBLE);
                    pagerLayout.setVisibility(View.VISIBLE);
                } else {
                    TyfAppUtils.showToast(SearchActivity.this, "无符合条件的内容");
                }
            }
        });
    }

    /**
     * Adapter over itemTypes with one SearchListFragment per type.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemTypes.get(position).getName();
        }

        @Override
        public int getCount() {
            return itemTypes.size();
        }

        @Override
        public Fragment getItem(Fragment fragment, int position) {
            // A passed fragment is reused as it is, and every page gets a fresh contentType and
            // the current keywords in its argument bundle.
            if (fragment == null) {
                fragment = new SearchListFragment();
                fragment.setArguments(new Bundle());
            }
            SearchType itemType = itemTypes.get(position);
            Bundle bundle = fragment.getArguments();
            bundle.putString("contentType", itemType.getType());
            bundle.putString("keywords", keywords);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Starts three independent requests (hot list, used list, section detail) whose callbacks may
     * arrive in any order; only the hot list callback ends the refresh indicator.
     */
    void loadSearchParams() {
        new SectionApi(this).loadSectionContentList(346, 0, 1000, null, null, null, null, null, -1,
                new HttpCallback() {

                    @Override
                    public void onCallback(Object result) {
                        ReplyInfo<List<SectionContent>> reply = (ReplyInfo<List<SectionContent>>) result;
                        handleHotList(reply);
                    }

                    public void handleHotList(ReplyInfo<List<SectionContent>> reply) {
                        if (isFinishing()) {
                            return;
                        }
                        ptrFrame.onRefreshComplete();
                        // Results are appended because onRefreshBegin already cleared the adapter;
                        // a null reply keeps the previous hotList.
                        if (reply != null && reply.getResults() != null) {
                            hotAdapter.addAll(reply.getResults());
                            hotList = reply.getResults();
                        }
                    }
                });
        new SectionApi(this).loadSectionContentList(347, 0, 1000, null, null, null, null, null, -1,
                new HttpCallback() {

                    @Override
                    public void onCallback(Object result) {
                        ReplyInfo<List<SectionContent>> reply = (ReplyInfo<List<SectionContent>>) result;
                        handleUsedList(reply);
                    }

                    public void handleUsedList(ReplyInfo<List<SectionContent>> reply) {
                        if (isFinishing()) {
                            return;
                        }
                        if (reply != null && reply.getResults() != null) {
                            usedList = reply.getResults();
                        }
                    }
                });
        new SectionApi(this).getSectionDetail(searchId, new HttpCallback() {

            @Override
            public void onCallback(Object returnValue) {
                SectionInfo clList = (SectionInfo) returnValue;
                handleSectionInfo(clList);
            }

            public void handleSectionInfo(SectionInfo clList) {
                if (isFinishing()) {
                    return;
                }
                // A missing detail or an empty secondQuery keeps the current searchTypes.
                if (clList == null || TextUtils.isEmpty(clList.getSecondQuery())) {
                    return;
                }
                try {
                    // secondQuery is read as a JSON object whose contentfilter array holds objects
                    // with name and value. Each becomes a SearchType, and optString gives empty
                    // text for a missing key.
                    Object data = new JSONTokener(clList.getSecondQuery()).nextValue();
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray array = jsonObject.optJSONArray("contentfilter");
                    // The list is replaced only when the array has entries, so an empty array
                    // keeps the current types.
                    if (array != null && array.length() > 0) {
                        searchTypes.clear();
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                String name = item.optString("name");
                                String value = item.optString("value");
                                searchTypes.add(new SearchType(name, value));
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code from onClick; a cancelled recognizer leaves the screen as it
        // was.
        if (requestCode == (100) && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                // Each recognized phrase becomes a suggestion row, and tapping one searches it
                // through the item click listener.
                changedLayout(true);
                hotAdapter.clear();
                for (String item : matches) {
                    SectionContent sectionContent = new SectionContent();
                    sectionContent.setName(item);
                    hotAdapter.add(sectionContent);
                }
            }
        }
    }
}
