/*
 * Holds a video's clarity options, each a string map keyed by the KEY_ constants, and shows them
 * as a selectable list. The getVideoUrl variants pick a default entry: the first whose resolution
 * is 3, else the first entry. The asynchronous variant then asks VideoSourceUtil.formatSource for
 * a playable address and falls back through the other entries. The chosen index goes into
 * selectPosition, which row binding reads to highlight a row, so a lookup changes which row
 * appears selected. setData must run before the list is shown, because the count and rows read the
 * list directly.
 */
package com.dorvolin.activity.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ClarityAdapter extends BaseAdapter {

    public static final String KEY_URL = "url";//视频地址
    public static final String KEY_NAME = "name";//清晰度名称
    public static final String KEY_RESOLUTION = "resolution";//清晰度

    public static final String KEY_SRC_URL = "srcUrl";//源视频地址
    public static final String KEY_SRC_SITE = "srcSite";//视频源站点
    public static final String KEY_NEWURL = "newUrl";//新URL地址
    public static final String KEY_COPYRIGHT_LOGO = "copyrightLogo";//版权方图标
    public static final String KEY_STREAM_PROTOCOL = "streamProtocol";//流协议
    public static final String KEY_COPYRIGHT = "copyright";//版权方
    /**
     * Chooses the row layout: the larger item layout when true, the normal one otherwise.
     */
    public boolean fullScreen = false;
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String, String>> resources;
    /**
     * Index of the highlighted row. It is written by the getVideoUrl lookups and setSelectPosition
     * and read when rows are bound.
     */
    private int selectPosition = 0;
    /**
     * Cached pixel width of the widest clarity name; 0 means not yet measured.
     */
    private int textMaxWidth = 0;

    public ClarityAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Map<String, String> getVideoUrl() {
        // Returns the list element itself rather than a copy, so callers that put into the map
        // change the adapter's data. With an empty or missing list, a new map with an empty url
        // and name comes back and selectPosition is left alone.
        Map<String, String> clarityMap = null;
        if (resources == null || resources.size() < 1) {
            clarityMap = new HashMap<String, String>();
            clarityMap.put(ClarityAdapter.KEY_URL, "");
            clarityMap.put(ClarityAdapter.KEY_NAME, "");
            return clarityMap;
        }

        for (int i = 0; i < resources.size(); i++) {
            Map<String, String> temp = resources.get(i);
            String resolution = temp.get(KEY_RESOLUTION);
            // A resolution that is not numeric makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(resolution)) {
                if (3 == Integer.parseInt(resolution)) {//分辨率为3的高清
                    clarityMap = temp;//返回分辨率为3的数据
                    selectPosition = i;
                    break;
                }
            }
        }//寻找高清为3的标识

        if (clarityMap == null) {
            for (int i = 0; i < resources.size(); i++) {
                Map<String, String> temp = resources.get(i);
                String resolution = temp.get(KEY_RESOLUTION);
                if (!TextUtils.isEmpty(resolution)) {
                    if (3 == Integer.parseInt(resolution)) {
                        clarityMap = temp;
                        selectPosition = i;
                        break;
                    }
                }
            }
        }//寻找高清为3的标识

        // Without a resolution-3 entry the first entry wins: resolutions 1, 2 select index 0,
        // while 1, 3, 3 select index 1.
        if (clarityMap == null) {
            clarityMap = resources.get(0);
            selectPosition = 0;
        }//默认取第一个

        return clarityMap;
    }

    public String getVideoUrl(List<Map<String, String>> resources) {
        // Makes the same choice on the given list but returns only its url and leaves
        // selectPosition alone. Empty input gives an empty string, and the result is null if the
        // chosen entry has no url.
        if (resources == null || resources.size() < 1) return "";
        String url = null;
        for (int i = 0; i < resources.size(); i++) {
            Map<String, String> temp = resources.get(i);
            String resolution = temp.get(KEY_RESOLUTION);
            if (!TextUtils.isEmpty(resolution)) {
                if (3 == Integer.parseInt(resolution)) {
                    url = temp.get(KEY_URL);// 获取高清的视频地址
                    break;
                }
            }
        }
        if (url == null) {
            for (int i = 0; i < resources.size(); i++) {
                Map<String, String> temp = resources.get(i);
                String resolution = temp.get(KEY_RESOLUTION);
                if (!TextUtils.isEmpty(resolution)) {
                    if (3 == Integer.parseInt(resolution)) {
                        url = temp.get(KEY_URL);
                        break;
                    }
                }
            }
        }
        if (url == null) {
            url = resources.get(0).get(KEY_URL);
        }
        return url;
    }

    @SuppressLint("NewApi")
    public void getVideoUrl(final Context context, final int width, final int height, final GetVideoUrlCallBack callback) {
        // With no entries the callback gets null at once, but only when the context is an Activity
        // that is not finishing; otherwise no callback happens.
        if (resources == null || resources.size() < 1) {
            if (context != null
                    && context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                callback.callBack(null);
            }
            return;
        }
        AsyncTask<String, Void, Map<String, String>> getVideoUrlTask = new AsyncTask<String, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(String... arg0) {
                return resolveVideoUrl(arg0);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                deliverResult(result);
            }

            protected Map<String, String> resolveVideoUrl(String... arg0) {
                // Starts from the default entry; if formatSource yields an address, it is stored
                // under KEY_NEWURL in that same map.
                Map<String, String> result = getVideoUrl();
                String originUrl = result.get(KEY_URL);
                String newUrl = VideoSourceUtil.formatSource(originUrl, width, height);
                if (newUrl != null) {
                    result.put(KEY_NEWURL, newUrl);
                } else if (resources != null) {
                    result = null;
                    for (int i = 0; i < resources.size(); i++) {
                        result = resources.get(i);
                        originUrl = result.get(KEY_URL);
                        newUrl = VideoSourceUtil.formatSource(originUrl, width, height);
                        if (newUrl != null) {
                            result.put(KEY_NEWURL, newUrl);
                            selectPosition = i;
                            break;
                        }
                        result = null;
                    }

                    if (result == null) {// 没有一个clarity地址支持
                        // If none formats, the last entry is returned without a KEY_NEWURL and
                        // becomes the selected row.
                        selectPosition = resources.size() - 1;
                        result = resources.get(selectPosition);
                    }
                } else {
                    result = null;
                }
                return result;
            }

            protected void deliverResult(Map<String, String> result) {
                // Runs on the main thread. Results for a non-Activity context or a finishing
                // Activity are dropped, so no callback reaches a closing screen.
                if (context != null
                        && context instanceof Activity
                        && !((Activity) context).isFinishing()) {
                    callback.callBack(result);
                }
                super.onPostExecute(result);
            }
        };
        // From API 11 the task runs on a new cached thread pool rather than through plain
        // execute().
        if (Build.VERSION.SDK_INT >= 11) {
            getVideoUrlTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            getVideoUrlTask.execute();
        }
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    //设置播放数据
    public void setData(List<Map<String, String>> resources) {
        // Resetting the cached width makes the next bind measure the new names.
        this.resources = resources;
        textMaxWidth = 0;
    }

    @Override
    public int getCount() {
        // Requires setData first; a null list throws here.
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return (Object) resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int findMaxTextWidth(TextView tv) {
        // Measures every name once at the TextView's text size and caches the widest. If every
        // name measures 0, the cache stays 0 and the loop reruns on each bind.
        if (textMaxWidth == 0 && resources != null) {
            for (Map<String, String> stringStringHashMap : resources) {
                Map<String, String> clarity = (Map<String, String>) stringStringHashMap;
                Paint textPaint = new Paint();
                textPaint.setTextSize(tv.getTextSize());
                float width = textPaint.measureText(clarity.get(KEY_NAME));
                if (width > textMaxWidth) {
                    textMaxWidth = (int) width;
                }
            }
        }
        return textMaxWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fullScreen ? getView2(position, convertView, parent) : getView1(position, convertView, parent);
    }

    /**
     * Binds one row with the normal item layout, reusing convertView and its ViewHolder when the
     * list recycles a row.
     */
    public View getView1(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_clarity_list, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets the same width, the widest name plus 10 dp, so the names line up.
        holder.title.setWidth(findMaxTextWidth(holder.title) + DensityUtil.dpToPx(context, 10.0F));
        Map<String, String> clarity = resources.get(position);

        String name = clarity.get(KEY_NAME);
        holder.title.setText(name);
        // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows share
        // one layout.
        holder.selectIcon.setVisibility(selectPosition == position ? View.VISIBLE : View.INVISIBLE);

        // The color is set on every bind, because a recycled view keeps the color of the row it
        // last showed.
        if (selectPosition == position) {
            holder.title.setTextColor(0xffe34b1a);
        } else {
            holder.title.setTextColor(0xffffffff);
        }
        return convertView;
    }

    /**
     * Same binding as getView1 but inflates the larger item layout used in full screen; changes to
     * one must be mirrored in the other.
     */
    public View getView2(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_clarity_list_big, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setWidth(findMaxTextWidth(holder.title) + DensityUtil.dpToPx(context, 10.0F));
        Map<String, String> clarity = resources.get(position);
        String name = clarity.get(KEY_NAME);
        holder.title.setText(name);
        holder.selectIcon.setVisibility(selectPosition == position ? View.VISIBLE : View.INVISIBLE);

        if (selectPosition == position) {
            holder.title.setTextColor(0xffe34b1a);
        } else {
            holder.title.setTextColor(0xffffffff);
        }
        return convertView;
    }

    /**
     * Receives the chosen clarity map, or null when there are no entries.
     */
    public interface GetVideoUrlCallBack {

        /**
         * 获取视频地址回调
         */
        void callBack(Map<String, String> localVideo);
    }

    /**
     * Caches a row's name and selection icon views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public ImageView selectIcon;
    }

}
