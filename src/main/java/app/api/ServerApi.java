/*
 * Overrides getBaseUrl to return one fixed server address for every subclass.
 */
package app.api;

import android.support.annotation.NonNull;

public class ServerApi extends BaseApi {

    private String baseUrl = "https://u1.service.example";

    @NonNull
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}
