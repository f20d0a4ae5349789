// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; no WeChat app here): a pay request is answered to the app's
// wxapi.WXPayEntryActivity with errCode -2 (the user left without paying); mini programs cannot be launched.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return id != null && !id.isEmpty(); }

            /** A pay request with its fields and sign goes back to the app's pay entry as not paid. */
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                PayReq p = (PayReq) req;
                if (p.prepayId == null || p.prepayId.isEmpty() || p.sign == null || p.sign.isEmpty()) return false;
                context.startActivity(new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_pay_prepay_id", p.prepayId)
                        .putExtra("wx_pay_errcode", BaseResp.ERR_USER_CANCEL));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_pay_errcode")) return false;
                PayResp resp = new PayResp();
                resp.prepayId = intent.getStringExtra("wx_pay_prepay_id");
                resp.errCode = intent.getIntExtra("wx_pay_errcode", BaseResp.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
