/*
 * Shows a grid of boards grouped by area and by football or basketball, with the user's followed
 * boards in rows of four at the top, and lets the user reorder, add or remove follows. A
 * pull-to-refresh calls loadInfo, which reads the saved follow list from the user's settings,
 * fetches the leagues, merges fresh server data into the follows, and then has refreshView flatten
 * everything into the single list data. MyAdapter renders that list, where negative _type codes
 * mark synthetic header, marker, filler and row entries. In edit mode its click handlers toggle
 * follows and rebuild through addOrDeleteFollow. Leaving edit mode saves the follow list back as
 * JSON under the "boardFollow" setting.
 */
package com.taltadex.ui.home;

import app.api.request.BoardApi;
import app.api.request.ClientSettingApi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.dragsortadapter.DragSortAdapter;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.inject.ViewInjector;
import com.taltadex.pojo.BoardInfo;
import com.taltadex.pojo.BoardLeagues;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.JsonUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.PtrRefreshLayout;
import com.taltadex.view.RefreshHandler;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simple.eventbus.EventBus;

@EFragment(layout = R.layout.p_fragment_home_board, inject = true)
@ERefresh
public class PHomeBoardFragment extends BaseFragment implements TabHomeRefreshListener {

    @ViewById(android.R.id.list)
    RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * True while the user is editing follows; binding shows edit badges and switches the button
     * label from it, and clicks toggle follows instead of navigating.
     */
    private boolean editStatus;
    /**
     * Last league list from the server. It is kept when a response is empty, so a failed refresh
     * leaves the grid as it was, and refreshView builds nothing while it is still empty.
     */
    private ArrayList<BoardLeagues> srcData;
    /**
     * Flat list the adapter shows, holding both real boards and synthetic entries. The adapter
     * keeps a reference to this same list, so it is rebuilt in place rather than replaced.
     */
    private ArrayList<BoardInfo> data;
    /**
     * Boards the user follows, in display order. It is null until loadInfo finds a saved list; on
     * a first load it is filled with the recommended boards.
     */
    private ArrayList<BoardInfo> followData;
    /**
     * Toggle state per tag string of the off-season status view; a missing key counts as false.
     */
    private ArrayMap<String, Boolean> offSeasonStatusVal;
    @ViewById(R.id.ptrFrame)
    private PtrRefreshLayout ptrFrame;
    /**
     * User id recorded at the last load, 0 when no user is logged in; onResume reloads when the
     * session user differs from it.
     */
    private int lastUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collections are created here, before any view exists, so onResume and the load
        // callbacks always find them non-null.
        offSeasonStatusVal = new ArrayMap<>();
        srcData = new ArrayList<>();
        data = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds 20dp of bottom padding below the last row.
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dpToPx(20.0F));
        // The adapter wraps the fragment's own data list, so changes made by refreshView appear
        // after notifyDataSetChanged.
        adapter = new MyAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);
        // Four columns. Cells of view type 1 (followed boards and fillers) take one span each, and
        // every other entry takes all four, so headers and five-cell rows each fill a whole line.
        GridLayoutManager gm = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) != 1 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(gm);

        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Each pull, whether manual or started by autoRefresh, reloads from the server.
                loadInfo();
            }

            @Override
            public void onRefreshFinished() {
                super.onRefreshFinished();
                // Posts 0 under the tag "tag.refresh.complete" on the default EventBus so
                // subscribers learn that the refresh ended.
                EventBus.getDefault().post(0, "tag.refresh.complete");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        // Reloads on first show, when data is still empty, and whenever the session user differs
        // from the one recorded at the last load. For example, if a different user logs in, the
        // list scrolls to the top and a refresh starts.
        if (UserSession.getInstance().getUserId() != lastUserId || data.isEmpty()) {
            recyclerView.scrollToPosition(0);
            ptrFrame.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAutoRefresh() {
        // Scrolls to the top first so the pull-to-refresh header is visible when the refresh
        // starts.
        recyclerView.scrollToPosition(0);
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onRefresh(int position) {
        // Does the same as onAutoRefresh; the position argument is not used, and true is always
        // returned.
        recyclerView.scrollToPosition(0);
        ptrFrame.autoRefresh();
        return true;
    }

    /**
     * Matches by id, not by object, because follow entries parsed from the saved JSON are separate
     * objects from those in the league lists; a null list means nothing is followed.
     */
    private boolean isFollow(List<BoardInfo> data, BoardInfo info){
        if(data != null){
            for (BoardInfo d : data){
                if(d.getId() == info.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds data from srcData and the given follow list. The order is a follow header, the
     * followed boards padded to a multiple of four, and then, per area, a header and for each
     * sport rows of up to five cells whose first cell is a sport marker. Each synthetic entry gets
     * a fresh negative id from minId, counting down from -1, so ids stay distinct within one build
     * for the drag adapter's id lookups.
     */
    private void refreshView(List<BoardInfo> followData) {
        // Nothing is built until a league list has arrived, so before the first successful load
        // the grid is left untouched.
        if(srcData != null && srcData.isEmpty()){
            return;
        }
        data.clear();
        int minId = -1;

        BoardInfo bi;
        bi = new BoardInfo();
        // -1 is the follow header; the adapter shows the edit controls only for this type.
        bi._type = -1;
        bi.setId(minId--);
        bi.setBoardName("关注");
        data.add(bi);
        if(followData != null){
            for (BoardInfo b : followData){
                // Marking each entry as followed makes the adapter give it view type 1, a single
                // grid cell.
                b._follow = true;
                data.add(b);
            }
            // pad the followed row up to a full line of 4 cells
            int size = 4;
            // Worked example: six follows give 6 % 4 = 2 and addNum 2, so two -5 fillers make
            // eight cells, two full rows. With four or zero follows, addNum is 4, which fails the
            // test and adds no fillers.
            int addNum = size - followData.size() % size;
            if(addNum < size){
                for(int i = 0; i < addNum; i++){
                    bi = new BoardInfo();
                    bi._type = -5;
                    bi.setId(minId--);
                    data.add(bi);
                }
            }
        }
        // For each area, football comes before basketball, and both go through the same row
        // building.
        Iterator<BoardLeagues> it = srcData.iterator();
        while (it.hasNext()){
            BoardLeagues bl = it.next();
            boolean hasOther = false;
            if(bl.getFootball() != null && !bl.getFootball().isEmpty()){
                hasOther = true;
                bi = new BoardInfo();
                // -2 is an area header shown across the full width.
                bi._type = -2;
                bi.setId(minId--);
                bi.setBoardName(bl.getArea());
                data.add(bi);

                bi = new BoardInfo();
                // -3 marks football. It is placed first in the list so it takes the first cell of
                // the first row.
                bi._type = -3;
                bi.setId(minId--);
                List<BoardInfo> list = new ArrayList<>();
                list.add(bi);
                list.addAll(bl.getFootball());

                // group unfollowed boards into rows of 5
                BoardInfo tempInfo = null;
                int i = 0;
                for(BoardInfo b : list) {
                    if(isFollow(followData, b)){
                        continue;
                    }
                    boolean offSeason = b.getOffSeason() != 0;
                    if(i % 5 == 0) {
                        if (tempInfo != null){
                            data.add(tempInfo);
                        }
                        tempInfo = new BoardInfo();
                        tempInfo._type = -7;
                        tempInfo.setId(minId--);
                        tempInfo._items = new ArrayList<>();
                    }
                    // Clears any follow flag left on the object from an earlier edit, since only
                    // unfollowed boards reach this point.
                    b._follow = false;
                    tempInfo._items.add(b);
                    i++;
                }
                if (tempInfo != null){
                    data.add(tempInfo);
                }
            }
            if(bl.getBasketball() != null && !bl.getBasketball().isEmpty()){
                bi = new BoardInfo();
                bi._type = -2;
                bi.setId(minId--);
                // When the area already has a football section, the basketball header is left
                // unnamed. The adapter hides headers with an empty name, so the area name appears
                // once.
                if(!hasOther) {
                    bi.setBoardName(bl.getArea());
                }
                data.add(bi);

                bi = new BoardInfo();
                // -4 marks basketball and is shown like the football marker, with a different
                // icon.
                bi._type = -4;
                bi.setId(minId--);
                List<BoardInfo> list = new ArrayList<>();
                list.add(bi);
                list.addAll(bl.getBasketball());

                int i = 0;
                BoardInfo tempInfo = null;
                for(BoardInfo b : list) {
                    if(isFollow(followData, b)){
                        continue;
                    }
                    boolean offSeason = b.getOffSeason() != 0;
                    if(i % 5 == 0) {
                        if (tempInfo != null){
                            data.add(tempInfo);
                        }
                        tempInfo = new BoardInfo();
                        tempInfo._type = -7;
                        tempInfo.setId(minId--);
                        tempInfo._items = new ArrayList<>();
                    }
                    b._follow = false;
                    tempInfo._items.add(b);
                    i++;
                }
                if (tempInfo != null){
                    data.add(tempInfo);
                }
            }
        }
        // The whole list was replaced above, so a full data-set change is signalled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the pull-to-refresh handler. It loads the follow list from the user's settings
     * and then requests the leagues from the server.
     */
    void loadInfo(){
        UserInfo ui = UserSession.getInstance().getUserInfo();
        // Recorded before the request, so onResume compares against the user this load was made
        // for.
        lastUserId = ui != null ? ui.getId() : 0;
        // The saved follow list is JSON stored under "boardFollow" in the user's settings. An
        // empty or missing value, or no user at all, leaves followData null, which later selects
        // the recommended defaults.
        if(ui != null && !TextUtils.isEmpty((String) ui.getSetting().get("boardFollow"))){
            TypeToken<ArrayList<BoardInfo>> token = new TypeToken<ArrayList<BoardInfo>>() {};
            followData = JsonUtil.getGson().fromJson((String) ui.getSetting().get("boardFollow"), token.getType());
        } else {
            followData = null;
        }
        BoardApi api = new BoardApi(getActivity());
        api.getBoardLeagues(new HttpCallback<List<BoardLeagues>>(){
            // Merges the server leagues into followData and sorts each sport list. On a null
            // response it returns at once and leaves followData as it was.
            void applyLeagues(List<BoardLeagues> data){
                if(data == null){
                    return;
                }
                boolean first = false;
                if(followData == null){
                    first = true;
                }
                // First load: starts from an empty list that the loops below fill with every board
                // whose recommend flag is 1, in area order, football before basketball.
                if(first){
                    followData = new ArrayList<>();
                }else {
                    // refresh the stored follow entries with the latest server data
                    for (BoardInfo bi : followData) {
                        boolean found = false;
                        for (BoardLeagues bl : data) {
                            if (bl.getFootball() != null) {
                                for (BoardInfo bi2 : bl.getFootball()) {
                                    if (bi.getId() == bi2.getId()) {
                                        found = true;
                                        bi.setBoardName(bi2.getBoardName());
                                        bi.setLogoPath(bi2.getLogoPath());
                                        bi.setBoardType(bi2.getBoardType());
                                        bi.setJson(bi2.getJson());
                                        bi.setRecommendFlag(bi2.getRecommendFlag());
                                        break;
                                    }
                                }
                            }
                            // Stops at the first area that matched, so later areas are not
                            // searched.
                            if(found){
                                break;
                            }
                            if (bl.getBasketball() != null) {
                                for (BoardInfo bi2 : bl.getBasketball()) {
                                    if (bi.getId() == bi2.getId()) {
                                        found = true;
                                        bi.setBoardName(bi2.getBoardName());
                                        bi.setLogoPath(bi2.getLogoPath());
                                        bi.setBoardType(bi2.getBoardType());
                                        bi.setJson(bi2.getJson());
                                        bi.setRecommendFlag(bi2.getRecommendFlag());
                                        break;
                                    }
                                }
                            }
                            if(found){
                                break;
                            }
                        }
                    }
                }
                for (BoardLeagues bl : data) {
                    if (bl.getFootball() != null) {
                        // Sorts by off-season value in ascending order. Collections.sort is
                        // stable, so boards with equal values keep the server's order; for
                        // example, values 1,0,1,0 become 0,0,1,1 with each pair in its original
                        // order.
                        Collections.sort(bl.getFootball(), new Comparator<BoardInfo>() {
                            @Override
                            public int compare(BoardInfo o1, BoardInfo o2) {
                                if (o1.getOffSeason() < o2.getOffSeason()) {
                                    return -1;
                                } else if (o1.getOffSeason() == o2.getOffSeason()) {
                                    return 0;
                                }
                                return 1;
                            }
                        });
                        Iterator<BoardInfo> it = bl.getFootball().iterator();
                        while(it.hasNext()) {
                            BoardInfo bi = it.next();
                            // Recommended boards are collected after sorting, so the defaults
                            // follow the sorted order, and followData then holds the same objects
                            // as the league lists.
                            if (first && bi.getRecommendFlag() == 1) {
                                followData.add(bi);
                            }
                        }
                    }
                    if (bl.getBasketball() != null) {
                        Collections.sort(bl.getBasketball(), new Comparator<BoardInfo>() {
                            @Override
                            public int compare(BoardInfo o1, BoardInfo o2) {
                                if (o1.getOffSeason() < o2.getOffSeason()) {
                                    return -1;
                                } else if (o1.getOffSeason() == o2.getOffSeason()) {
                                    return 0;
                                }
                                return 1;
                            }
                        });
                        Iterator<BoardInfo> it = bl.getBasketball().iterator();
                        while(it.hasNext()) {
                            BoardInfo bi = it.next();
                            if (first && bi.getRecommendFlag() == 1) {
                                followData.add(bi);
                            }
                        }
                    }
                }
            }

            // Applies the response to the screen, and does nothing once the host is finishing.
            void showLeagues(List<BoardLeagues> data){
                if(isFinishing()){
                    return;
                }
                // Ends the refresh animation before the rebuild, including for a null or empty
                // response.
                ptrFrame.onRefreshComplete();
                // A null or empty list keeps the previous srcData, so the grid is rebuilt from the
                // older leagues and the current follows.
                if(data != null && !data.isEmpty()){
                    srcData.clear();
                    srcData.addAll(data);
                }
                refreshView(followData);
            }

            // onRun hands the list to applyLeagues, and onCallback hands it to showLeagues. Both
            // work on the fragment's followData field, and showLeagues renders whatever followData
            // holds when it runs.
            @Override
            public void onRun(List<BoardLeagues> data) {
                this.applyLeagues(data);
            }

            @Override
            public void onCallback(List<BoardLeagues> data) {
                this.showLeagues(data);
            }
        });
    }

    /**
     * Drag-sortable adapter over the flat data list. Ids from BoardInfo let the drag library find
     * an entry's position while positions change.
     */
    class MyAdapter extends DragSortAdapter<DragSortAdapter.ViewHolder> {

        private final LayoutInflater inflater;
        private final List<BoardInfo> data;

        public MyAdapter(RecyclerView parent, List<BoardInfo> data) {
            super(parent);
            this.data = data;
            inflater = LayoutInflater.from(parent.getContext());
        }

        /**
         * View type 0 is a header (-1 or -2), type 1 a single cell (a followed board or a -5
         * filler), and type 2 everything else, which after refreshView means the -7 rows of up to
         * five boards. The span lookup, move and addOrDeleteFollow all depend on these numbers.
         */
        @Override
        public int getItemViewType(int position) {
            BoardInfo item = data.get(position);
            if(item._type == -1 || item._type == -2){
                return 0;
            }else if(item._follow || item._type == -5){
                return 1;
            }else {
                return 2;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            // Header: the edit button and the status view both report to the holder's onClick.
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.p_item_board_0, parent, false);
                ViewHolder0 vh = new ViewHolder0(this, view);
                vh.btnEdit.setOnClickListener(vh);
                vh.offSeasonStatus.setOnClickListener(vh);
                holder = vh;
            }else if (viewType == 1){
                View view = inflater.inflate(R.layout.p_item_board_1, parent, false);
                ViewHolder1 vh = new ViewHolder1(this, view);
                view.setOnClickListener(vh);
                view.setOnLongClickListener(vh);
                holder = vh;
            }else{ //container
                View view = inflater.inflate(R.layout.p_item_board_3, parent, false);
                ViewHolder2 vh = new ViewHolder2(this, view);
                holder = vh;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BoardInfo item = data.get(position);
            int viewType = getItemViewType(position);
            if(viewType == 0){ //title
                ViewHolder0 vh0 = (ViewHolder0) holder;
                vh0.name.setText(item.getBoardName());
                vh0.name.setTextColor(0xFF363636);
                // Only the follow header shows the edit button and the message line. The message
                // shows only while editing, and the button label switches between two fixed labels
                // by edit mode.
                if(item._type == -1) {
                    vh0.layout.setVisibility(View.VISIBLE);
                    vh0.message.setVisibility(editStatus ? View.VISIBLE : View.GONE);
                    vh0.btnEdit.setVisibility(View.VISIBLE);
                    vh0.editStatusView.setText(editStatus ? "完成" : "编辑");
                    vh0.offSeasonStatus.setVisibility(View.GONE);
                }else {
                    // Hides the header when it has no name, which is how a basketball header under
                    // a football section disappears.
                    if(TextUtils.isEmpty(item.getBoardName())){
                        vh0.layout.setVisibility(View.GONE);
                    }else {
                        vh0.layout.setVisibility(View.VISIBLE);
                        vh0.message.setVisibility(View.GONE);
                        vh0.btnEdit.setVisibility(View.GONE);
                        vh0.offSeasonStatus.setVisibility(View.GONE);
                    }
                }
                vh0.container.postInvalidate();
            }else if(viewType == 1) {
                final ViewHolder1 vh = (ViewHolder1) holder;
                // Sport marker: disabled, with a fixed icon from resources and the accent colour.
                if(item._type == -3 || item._type == -4){
                    vh.itemView.setEnabled(false);
                    vh.offSeason.setVisibility(View.GONE);
                    vh.name.setText(item.getBoardName());
                    vh.name.setTextColor(0xFFFF6733);
                    vh.name.setVisibility(View.VISIBLE);
                    GlideHelper.with(PHomeBoardFragment.this).load(item._type == -3 ? R.drawable.ic_board_football : R.drawable.ic_board_basketball).placeholder(R.drawable.nodata_list_zf).into(vh.icon);
                    vh.icon.setVisibility(View.VISIBLE);
                    vh.editIcon.setVisibility(View.GONE);
                }else if(item._type == -5 || item._type == -6) {
                    vh.itemView.setEnabled(false);
                    vh.offSeason.setVisibility(View.GONE);
                    vh.name.setVisibility(View.GONE);
                    vh.icon.setVisibility(View.GONE);
                    vh.editIcon.setVisibility(View.GONE);
                }else {
                    vh.itemView.setEnabled(true);
                    vh.offSeason.setVisibility(item.getOffSeason() == 1 ? View.VISIBLE : View.GONE);
                    vh.name.setText(item.getBoardName());
                    vh.name.setTextColor(0xFF999999);
                    vh.name.setVisibility(View.VISIBLE);
                    GlideHelper.with(PHomeBoardFragment.this).load(TyfAppUtils.buildResizedImageUrl(item.getLogoPath(), -1, 200)).placeholder(R.drawable.nodata_list_zf).into(vh.icon);
                    vh.icon.setVisibility(View.VISIBLE);
                    // The edit badge shows only on followed boards while editing.
                    vh.editIcon.setVisibility(editStatus && item._follow ? View.VISIBLE : View.GONE);
                }
                // Followed cells start at position 1, after the header, so (position - 1) % 4 == 3
                // hides the divider on the fourth cell of each row, for example at positions 4 and
                // 8.
                vh.divider_v.setVisibility((position - 1) % 4 == 3 ? View.GONE : View.VISIBLE);
                // The entry being dragged is kept INVISIBLE so its slot shows as a gap while the
                // drag shadow moves.
                vh.container.setVisibility(getDraggingId() == item.getId() ? View.INVISIBLE : View.VISIBLE);
                vh.container.postInvalidate();
            }else { //container
                ViewHolder2 vh = (ViewHolder2) holder;
                // A row holder has five cell views. Cells past the row's item count are disabled
                // and blanked, which also clears leftovers from a recycled holder; for example, a
                // row of three leaves cells 3 and 4 empty.
                for(int i=0;i<vh.itemViews.size();i++){
                    View iView = vh.itemViews.get(i);
                    View offSeason = iView.findViewById(R.id.offSeason);
                    ImageView icon = (ImageView) iView.findViewById(com.amar.library.R.id.icon);
                    TextView name = (TextView) iView.findViewById(R.id.name);
                    if(item._items == null || i >= item._items.size()){
                        iView.setEnabled(false);
                        offSeason.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        icon.setVisibility(View.GONE);
                        continue;
                    }
                    BoardInfo bi = item._items.get(i);
                    // Marker cell: disabled and given the sport icon and accent colour, with no
                    // tag set.
                    if(bi._type == -3 || bi._type == -4){
                        iView.setEnabled(false);
                        offSeason.setVisibility(View.GONE);
                        name.setText(bi.getBoardName());
                        name.setTextColor(0xFFFF6733);
                        name.setVisibility(View.VISIBLE);
                        GlideHelper.with(PHomeBoardFragment.this).load(bi._type == -3 ? R.drawable.ic_board_football : R.drawable.ic_board_basketball).placeholder(R.drawable.nodata_list_zf).into(icon);
                        icon.setVisibility(View.VISIBLE);
                        continue;
                    }
                    iView.setEnabled(true);
                    // The board is stored as the view's tag so ViewHolder2.onClick knows which
                    // board was tapped.
                    iView.setTag(bi);
                    iView.setOnClickListener(vh);
                    offSeason.setVisibility(bi.getOffSeason() == 1 ? View.VISIBLE : View.GONE);
                    name.setText(bi.getBoardName());
                    name.setTextColor(0xFF999999);
                    name.setVisibility(View.VISIBLE);
                    GlideHelper.with(PHomeBoardFragment.this).load(TyfAppUtils.buildResizedImageUrl(bi.getLogoPath(), -1, 200)).placeholder(R.drawable.nodata_list_zf).into(icon);
                    icon.setVisibility(View.VISIBLE);
                }
                vh.container.setVisibility(getDraggingId() == item.getId() ? View.INVISIBLE : View.VISIBLE);
                vh.container.postInvalidate();
            }
        }

        @Override
        public long getItemId(int position) {
            // Synthetic entries return their negative ids here, so every entry has a distinct id
            // within one build.
            return data.get(position).getId();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public BoardInfo getItem(int position) {
            return data.get(position);
        }

        /**
         * Linear scan by id that returns the first matching position, or -1 when the id is not in
         * the list.
         */
        @Override
        public int getPositionForId(long id) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                if (getItem(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * A move is allowed only onto a followed cell, so drags stay inside the follow section; a
         * header, filler or row as the target refuses the move.
         */
        @Override
        public boolean move(int fromPosition, int toPosition) {
            if (getItemViewType(toPosition) != 1 || !getItem(toPosition)._follow) {
                return false;
            }
            // Removing first shifts later entries left, and the item is then inserted at
            // toPosition. For example, moving from 1 to 3 puts the item at index 3 and moves the
            // items that were at 2 and 3 up by one.
            data.add(toPosition, data.remove(fromPosition));
            return true;
        }

        /**
         * Collects the follows in display order: first the followed cells, then any board flagged
         * inside a row. A board just followed therefore goes to the end, and one just unfollowed
         * drops out; refreshView then rebuilds from that list.
         */
        public void addOrDeleteFollow(){
            List<BoardInfo> followList = new ArrayList<>();
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                BoardInfo item = getItem(i);
                if (getItemViewType(i) == 1 && item._follow) {
                    followList.add(item);
                }else if(getItemViewType(i) == 2 && item._items != null){
                    for (BoardInfo it : item._items){
                        if (it._follow) {
                            followList.add(it);
                        }
                    }
                }
            }
            refreshView(followList);
        }

        /**
         * Saves only top-level followed entries in their current order, which after
         * addOrDeleteFollow are the followed cells. The list is sent as JSON under "boardFollow"
         * for the current user id, or 0 when there is no user.
         */
        public void saveFollowList(){
            List<BoardInfo> list = new ArrayList<>();
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                BoardInfo item = getItem(i);
                if (item._follow) {
                    list.add(item);
                }
            }
            UserInfo ui = UserSession.getInstance().getUserInfo();
            int userId = ui != null ? ui.getId() : 0;
            String json = JsonUtil.getGson().toJson(list);
            ClientSettingApi api = new ClientSettingApi(getContext());
            api.saveClientSetting(userId, "boardFollow", json, new HttpCallback<ReplyInfo<Void>>(){
                @Override
                public void onCallback(ReplyInfo<Void> data) {
                    handleSaveResult(data);
                }

                void handleSaveResult(ReplyInfo<Void> data){
                    if(data != null && data.isSuccess()) {
                        // On success, sets the "updateLeaguesFollow" preference to true; a failed
                        // or null reply changes nothing.
                        AppPres.getInstance().putBoolean("updateLeaguesFollow", true);
                    }
                }
            });
        }

        /**
         * Holder for headers; its clicks drive edit mode.
         */
        class ViewHolder0 extends ViewHolder implements View.OnClickListener {
            @ViewById(R.id.container)
            View container;
            @ViewById(R.id.name)
            TextView name;
            @ViewById(com.amar.library.R.id.message)
            View message;
            @ViewById(R.id.layout)
            View layout;
            @ViewById(R.id.offSeasonStatus)
            TextView offSeasonStatus;
            @ViewById(R.id.btnEdit)
            View btnEdit;
            @ViewById(R.id.editStatus)
            TextView editStatusView;

            public ViewHolder0(DragSortAdapter parent, View itemView){
                super(parent, itemView);
                // Binds the annotated fields from the item view; they stay null until this runs.
                new ViewInjector(this, itemView).inject();
            }

            @Override
            public void onClick(@NonNull View v) {
                int id = v.getId();
                // Toggling edit mode requires a logged-in user according to checkLogin. Leaving
                // edit mode saves while editStatus is still true, then flips the flag and rebinds
                // every row so badges and labels update.
                if(id == R.id.btnEdit){
                    if(UserSession.getInstance().checkLogin(getContext())) {
                        if (editStatus) {
                            saveFollowList();
                        }
                        editStatus = !editStatus;
                        notifyDataSetChanged();
                    }
                }else if(id == R.id.offSeasonStatus){
                    // Flips the boolean stored for the view's tag, treating a missing entry as
                    // false, then rebuilds the grid.
                    String tag = (String) v.getTag();
                    boolean visible = offSeasonStatusVal.get(tag) != null && offSeasonStatusVal.get(tag);
                    offSeasonStatusVal.put(tag,visible ? false : true);
                    addOrDeleteFollow();
                }
            }
        }

        /**
         * Holder for single cells, used for followed boards and fillers.
         */
        class ViewHolder1 extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            @ViewById(R.id.container)
            View container;
            @ViewById(com.amar.library.R.id.icon)
            ImageView icon;
            @ViewById(R.id.editIcon)
            View editIcon;
            @ViewById(R.id.offSeason)
            View offSeason;
            @ViewById(R.id.name)
            TextView name;
            @ViewById(R.id.divider_v)
            View divider_v;

            public ViewHolder1(DragSortAdapter parent, View itemView){
                super(parent, itemView);
                new ViewInjector(this, itemView).inject();
            }

            @Override
            public void onClick(@NonNull View v) {
                // In edit mode a tap flips the follow flag at the clicked position and rebuilds,
                // so a followed board moves back into its area row.
                if(editStatus) {
                    int pos = getLayoutPosition();
                    MyAdapter.this.getItem(pos)._follow = !MyAdapter.this.getItem(pos)._follow;
                    addOrDeleteFollow();
                }else {
                    int pos = getLayoutPosition();
                    BoardInfo item = MyAdapter.this.getItem(pos);
                    // Outside edit mode, the board's json selects the target. Type 1 opens a
                    // section from id and parent, 2 opens content 17 with the id, and 3 opens the
                    // url. Other types and parse errors do nothing, and optInt gives 0 for a
                    // missing id.
                    switch(item.getBoardType()) {
                        case 1:
                            if(!TextUtils.isEmpty(item.getJson())) {
                                try {
                                    JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                    int secitonId = json.optInt("id");
                                    boolean isParent = json.optBoolean("parent");
                                    IntentNavigator.from(getActivity()).toSection(secitonId, isParent).start();
                                } catch (JSONException e) {
                                }
                            }
                            break;
                        case 2:
                            if(!TextUtils.isEmpty(item.getJson())){
                                try {
                                    JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                    int contentId = json.optInt("id");
                                    IntentNavigator.from(getActivity()).toContent(17, contentId).start();
                                } catch (JSONException e) {
                                }
                            }
                            break;
                        case 3:
                            if(!TextUtils.isEmpty(item.getJson())){
                                try {
                                    JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                    String url = json.optString("url");
                                    IntentNavigator.from(getActivity()).toWebUrl(url).start();
                                } catch (JSONException e) {
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public boolean onLongClick(@NonNull View v) {
                int pos = getLayoutPosition();
                // A drag starts only in edit mode and only on a followed cell; returning true
                // consumes the long click.
                if (editStatus && MyAdapter.this.getItem(pos)._follow) {
                    startDrag();
                    return true;
                }
                return false;
            }
        }

        /**
         * Holder for a row of five cells; the five views are injected as a list, in order from
         * item0 to item4.
         */
        class ViewHolder2 extends ViewHolder implements View.OnClickListener {
            @ViewById(R.id.container)
            View container;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4})
            List<View> itemViews;

            public ViewHolder2(DragSortAdapter parent, View itemView){
                super(parent, itemView);
                new ViewInjector(this, itemView).inject();
            }

            @Override
            public void onClick(@NonNull View v) {
                switch(v.getId()){
                    case R.id.item0:
                    case R.id.item1:
                    case R.id.item2:
                    case R.id.item3:
                    case R.id.item4:
                        // The tag set during binding gives the board directly, so the row position
                        // is not needed.
                        BoardInfo item = (BoardInfo) v.getTag();
                        // Edit mode toggles the follow flag on the board inside the row and
                        // rebuilds, which moves it up into the follow section.
                        if(editStatus) {
                            item._follow = !item._follow;
                            addOrDeleteFollow();
                        }else{
                            // Uses the same navigation by board type as single cells.
                            switch(item.getBoardType()) {
                                case 1:
                                    if(!TextUtils.isEmpty(item.getJson())) {
                                        try {
                                            JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                            int secitonId = json.optInt("id");
                                            boolean isParent = json.optBoolean("parent");
                                            IntentNavigator.from(getActivity()).toSection(secitonId, isParent).start();
                                        } catch (JSONException e) {
                                        }
                                    }
                                    break;
                                case 2:
                                    if(!TextUtils.isEmpty(item.getJson())){
                                        try {
                                            JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                            int contentId = json.optInt("id");
                                            IntentNavigator.from(getActivity()).toContent(17, contentId).start();
                                        } catch (JSONException e) {
                                        }
                                    }
                                    break;
                                case 3:
                                    if(!TextUtils.isEmpty(item.getJson())){
                                        try {
                                            JSONObject json = (JSONObject) new JSONTokener(item.getJson()).nextValue();
                                            String url = json.optString("url");
                                            IntentNavigator.from(getActivity()).toWebUrl(url).start();
                                        } catch (JSONException e) {
                                        }
                                    }
                                    break;
                            }

                        }
                        break;
                }
            }
        }
    }
}
