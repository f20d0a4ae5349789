// Stand-in for OpenInstall (com.fm.openinstall; not served): install and wake-up parameters from the launching link; written from the app's callers.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
