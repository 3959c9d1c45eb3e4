/*
 * Sends a no-cache request to receive a task record by taskId. The reply goes to the callback as a
 * raw JSONObject rather than a Gson-parsed type.
 */
package app.api.request;

import android.content.Context;

import org.json.JSONObject;

import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;

public class TaskApi extends HttpApi {
    public TaskApi(Context context) {
        super(context);
    }

    public void receiveTaskRecord(int taskId, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("taskId", taskId);
        enqueueJsonObject("/task/record/receive", params, callback);
    }
}
