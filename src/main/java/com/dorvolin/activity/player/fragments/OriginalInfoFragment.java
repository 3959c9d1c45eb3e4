package com.dorvolin.activity.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.pojo.OriginalVideo;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;

/**
 * Parade fragment
 */
public final class OriginalInfoFragment extends BaseFragment {

    private int id;

    private View contentView;
    private TabInfo tabInfo;
    private TextView tvLength;
    private TextView tvAuthor;
    private TextView tvDate;
    private TextView tvGood;
    private TextView tvBad;
    private TextView tvCount;
    private TextView tvCopyRight;
    private Button btnDownload;
    private OriginalVideo videoInfo;
    private View loaddingLayout;
    private TextView tvInfo;
    /**
     * Shared by every instance; formats the creation date as year-month-day.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Only id and tabInfo are set here, straight on the fields.
     */
    public static OriginalInfoFragment newInstance(TabInfo tabInfo) {
        OriginalInfoFragment fragment = new OriginalInfoFragment();
        fragment.id = tabInfo.id;
        fragment.tabInfo = tabInfo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_original_info_parade,
                null, false);
	    initView();

        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Skips calls made while the fragment is detached from its activity.
        if (getActivity()==null){
            return;
        }

        videoInfo = ((VideoPlayerActivity) getActivity()).originalVideo;
        // A null loading view means onCreateView has not run yet; such a call changes nothing, so
        // the data shows only after a later call.
        if (videoInfo == null ||loaddingLayout==null) {
            return;
        }
        loaddingLayout.setVisibility(View.GONE);
        String time =UrlUtils.formatDuration(videoInfo.getVideoTime());

        tvLength.setText(time);
        // Concatenating with an empty string yields a String, so numeric values are shown as text
        // and not passed to the setText overload that takes a resource id.
        tvAuthor.setText(""+videoInfo.getUserId());
        tvDate.setText(""+formatter.format(videoInfo.getCreateTime()));
        tvGood.setText(""+videoInfo.getUpCount());
        tvBad.setText(""+videoInfo.getDownCount());
        tvCount.setText(""+videoInfo.getPlayCount());
        tvCopyRight.setText(""+videoInfo.getCopyrightId());
        tvInfo.setText(videoInfo.getDescription()==null?"":videoInfo.getDescription());
    }

    private void initView() {
        loaddingLayout=contentView.findViewById(R.id.loadding);
        tvLength= (TextView) contentView.findViewById(R.id.tv_length);
        tvAuthor= (TextView) contentView.findViewById(R.id.tv_actor);
        tvDate= (TextView) contentView.findViewById(R.id.tv_date);
        tvGood= (TextView) contentView.findViewById(R.id.tv_good);
        tvBad= (TextView) contentView.findViewById(R.id.tv_bad);
        tvCount= (TextView) contentView.findViewById(R.id.tv_count);
        tvCopyRight= (TextView) contentView.findViewById(R.id.tv_copyright);
        tvInfo= (TextView) contentView.findViewById(R.id.tv_info);
        btnDownload= (Button) contentView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the download starts, so further taps do nothing.
                btnDownload.setEnabled(false);
                ((VideoPlayerActivity) getActivity()).download();
                TyfAppUtils.showToast(getActivity(), "节目开始下载！");

            }
        });
	    resetDownLoad();
    }

	public void resetDownLoad(){

	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
