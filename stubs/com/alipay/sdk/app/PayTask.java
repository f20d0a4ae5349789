// Stand-in for the Alipay app-pay SDK (com.alipay.sdk; not served): takes the signed order string; the user does not pay
// (resultStatus 6001) unless a test set paid, then the platform's notify goes to the order's notify_url (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {
    /** Stand-in only: set by tests. */
    public static volatile boolean paid = false;

    public PayTask(Activity activity) { }

    /** Runs off the main thread, as the real call blocks. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> out = new HashMap<>();
        Uri order = Uri.parse("?" + orderInfo);
        String sign = order.getQueryParameter("sign"), notify = order.getQueryParameter("notify_url");
        if (sign == null || sign.isEmpty() || notify == null) {
            out.put("resultStatus", "4000");
            out.put("memo", "订单参数错误");
            return out;
        }
        if (!paid) {
            out.put("resultStatus", "6001");
            out.put("memo", "用户中途取消");
            return out;
        }
        try {
            JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
            String body = "trade_status=TRADE_SUCCESS&app_id=" + URLEncoder.encode(order.getQueryParameter("app_id"), "UTF-8")
                    + "&out_trade_no=" + URLEncoder.encode(biz.getString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.getString("total_amount"), "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(notify).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes("UTF-8")); }
            boolean ok = c.getResponseCode() == 200;
            c.disconnect();
            out.put("resultStatus", ok ? "9000" : "4000");
            out.put("memo", ok ? "" : "支付失败");
        } catch (Exception e) {
            out.put("resultStatus", "6002");
            out.put("memo", "网络连接出错");
        }
        return out;
    }
}
