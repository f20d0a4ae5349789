// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; no WeChat app here): a pay request is answered to the app's
// wxapi.WXPayEntryActivity with errCode -2 (the user left without paying); mini programs cannot be launched.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
