// Stand-in for the OpenInstall attribution service (an outside server, not rebuilt): with no server,
// an install has no attribution data, and a wake-up intent carries its data in its URI query.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void getInstall(AppInstallListener listener) {
        listener.onInstallFinish(new AppData(), null);
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || adapter == null) {
            return false;
        }
        AppData data = new AppData();
        data.channel = uri.getQueryParameter("channel");
        data.data = uri.getQueryParameter("data");
        adapter.onWakeUp(data);
        return true;
    }
}
