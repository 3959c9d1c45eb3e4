/*
 * Immutable wrapper around one possibly null value; empty() wraps null, which the fetch streams
 * use to signal failure instead of onError.
 */
package app.http.request;

import android.support.annotation.Nullable;

public class RequestResult<T> {

    private final T data;

    public RequestResult(@Nullable T data) {
        this.data = data;
    }

    public static <M> RequestResult<M> empty() {
        return new RequestResult<>(null);
    }

    public boolean isNull() {
        return data == null;
    }

    public boolean hasData() {
        return data != null;
    }

    public T getData() {
        return data;
    }
}
