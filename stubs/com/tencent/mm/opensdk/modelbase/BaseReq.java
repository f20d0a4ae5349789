// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; no WeChat app here): a pay request is answered to the app's
// wxapi.WXPayEntryActivity with errCode -2 (the user left without paying); mini programs cannot be launched.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq { }
