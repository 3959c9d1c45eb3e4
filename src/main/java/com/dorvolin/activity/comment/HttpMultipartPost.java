/*
 * Sends text form fields and files as one multipart/form-data POST on an AsyncTask background
 * thread, then hands the response body to CallBackMsg on the main thread. onPreExecute checks the
 * URL before any work starts. doInBackground builds the body, executes the request through
 * HttpManager and keeps the response length and the file sizes. onProgressUpdate passes those two
 * values, together with the progress value, to CallBack.
 */
package com.dorvolin.activity.comment;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taltadex.http.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 * Uploads form fields and image files as a multipart POST request.
 */
public class HttpMultipartPost extends AsyncTask<Void, Integer, String> {

    private String url;
    private String fieldName;
    private String[] filePaths;
    private ArrayMap<String, String> params;
    /**
     * Content length of the response body as OkHttp reports it, which is -1 when the length is
     * unknown.
     */
    private long responseLength;
    private CallBack callBack;
    /**
     * Lengths of the attached files, in attachment order. The list is cleared at the start of each
     * run.
     */
    private ArrayList<Long> fileSizes = new ArrayList<>();

    private CallBackMsg callBackMsg;

    public HttpMultipartPost(String url, String[] filePaths, String fieldName, ArrayMap<String, String> params) {
        this.url = url;
        this.filePaths = filePaths;
        this.fieldName = fieldName;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs inside execute() on the caller's thread, so this exception reaches
        // whoever started the task.
        if (!URLUtil.isNetworkUrl(url)) {
            throw new IllegalArgumentException("unvalid url for post!");
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Returned unchanged when the request throws an IOException.
        String result = "{\"msg\":\"服务器无响应!\"}";
        try {
            Response response;
            Request request;
            MultipartBody requestBody = null;
            try {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                if (this.params != null) {
                    int size = this.params.size();
                    for (int i = 0; i < size; i++) {
                        // Fields are added in the ArrayMap's index order.
                        builder.addFormDataPart(this.params.keyAt(i), this.params.valueAt(i));
                    }
                }

                fileSizes.clear();

                // A null or empty field name falls back to "pics". The fallback is written back
                // into the field.
                if (TextUtils.isEmpty(fieldName)) {
                    fieldName = "pics";
                }

                if (filePaths != null) {
                    for (String filePath : filePaths) {
                        // Null paths are skipped. A path to a missing file is still attached, and
                        // File.length() records 0 for it.
                        if (filePath == null) {
                            continue;
                        }
                        File file = new File(filePath);
                        fileSizes.add(file.length());
                        builder.addFormDataPart(fieldName, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }

                requestBody = builder.build();

            } catch (Exception e) {
                e.printStackTrace();
            }

            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            response = HttpManager.execute(request);

            responseLength = response.body().contentLength();
            result = response != null ? response.body().string() : "{\"msg\":\"服务器无响应!\"}";
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * push the update message to subscribe
     *
     * @param values integers for progression
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callBack != null) {
            // Only the first progress value is forwarded.
            callBack.update(values[0], responseLength, fileSizes);
        }
    }

    protected void notifyMessage(String msg) {
        if (callBackMsg != null) {
            callBackMsg.msg(msg);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with either the response body or the default JSON message.
        notifyMessage(result);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBackMsg(CallBackMsg callBackMsg) {
        this.callBackMsg = callBackMsg;
    }

    public interface CallBack {
        void update(long progression, long storageLength, List<Long> fileSizes);
    }

    public interface CallBackMsg {
        void msg(String message);
    }

}
