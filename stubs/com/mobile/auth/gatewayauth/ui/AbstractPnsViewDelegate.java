// Stand-in for the Aliyun one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth; not served): a sign-in service that always finds the network usable and hands out a token; written from the app's callers.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Gets the view of a layout added to the sign-in page, once the page shows it. */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
