// Stand-in for UMeng push (com.umeng.umsdk:push): the activity a vendor-channel push notification
// opens. A push arrives as the intent's "body" extra and is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("body")) {
            onMessage(getIntent());
        }
    }

    public void onMessage(Intent intent) {
    }
}
