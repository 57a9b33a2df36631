package com.melmebex.taobaoer.config;

import com.jimiws.push.R;
import com.melmebex.taobaoer.TaobaoerApplication;

/**
 * The app's settings: the server it talks to, the analytics event names and the cache keys.
 * The server's address is the string resource server_base_url, so that one setting points every
 * request at the server.
 */
public class AppConstants {

    public static final AppConstants instance = new AppConstants();

    public static final BaseUrl baseUrl = new BaseUrl();

    public static final AppState appState = new AppState();

    public static final CacheKey cacheKey = new CacheKey();

    public static final String homeDataCacheKey = "mall_home_data";

    public static final String UM_EVENT_MALL = "click_tab_mall";
    public static final String UM_EVENT_MAIN = "click_tab_main";
    public static final String UM_EVENT_MSG = "click_tab_msg";
    public static final String UM_EVENT_USER = "click_tab_user";

    /** Debug builds show the raw error of a failed request. */
    public static boolean isDebug() {
        return false;
    }

    /** The wholesale edition shows its own start picture. */
    public static boolean isPfVersion() {
        return false;
    }

    /** Whether the server is the test server: its address says so. */
    public boolean isTestServer() {
        return baseUrl.getBaseUrl().contains("127.0.0.1") || baseUrl.getBaseUrl().contains("localhost");
    }

    /** Limited-time goods are shared as type one. */
    public boolean isTypeOne() {
        return true;
    }

    public static class BaseUrl {
        /** The app server, without a trailing slash. */
        public String getBaseUrl() {
            String url = TaobaoerApplication.getContext().getString(R.string.server_base_url);
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }

        /** The mall server lives under the same address. */
        public String getMallUrl() {
            return getBaseUrl() + "/mall";
        }
    }

    public static class AppState {
        /** Whether goods details are shared with their commission shown. */
        public boolean isFlagOn() {
            return true;
        }
    }

    public static class CacheKey {
        public String value() {
            return "mall_channel_data_";
        }
    }
}
