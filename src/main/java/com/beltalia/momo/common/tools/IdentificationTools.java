/*
 * Runs the real-name verification flow. With camera and storage permission granted, sendSMHttp
 * fetches a verification token from the server. It then either opens the identification screen
 * with the user's stored name and ID number or hands the token to the RPSDK face check. When that
 * check passes, sendHttpFinish asks the server for the final status and either shows the server's
 * message or posts an event through EventBusUtil.
 */
package com.beltalia.momo.common.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.alibaba.security.rp.RPSDK;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.tools.permission.DMPermission;
import com.beltalia.momo.entity.SMTokenInfo;
import com.beltalia.momo.module.my.view.setting.ActivityIdentification;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

//实名认证工具类
public class IdentificationTools {


    /**
     * Shared by every request. Each request sits in its own container inside it, which is removed
     * after its response without touching other requests still running.
     */
    private static CompositeDisposable cd = new CompositeDisposable();

    //判断权限，发送认证请求
    public static void sendSMHttp(BaseActivity activity, BaseFragment fragment) {
        // Uses the activity when given, else the fragment's context; with neither there is nothing
        // to show dialogs on, so it returns at once.
        Context mContext = null;
        if (activity != null) {
            mContext = activity;
        } else if (fragment != null) {
            mContext = fragment.getContext();
        } else {
            return;
        }
        // Without both permissions no request is sent; the permission branch below only asks and
        // logs, so the caller has to invoke this again after they are granted.
        if (Check.checkCameraPermission(mContext) && Check.storagePermission(mContext)) {
            if (activity != null) {
                activity.showLoadingDialog();
            } else if (fragment != null) {
                fragment.showLoadingDialog();
            }
            Context finalMContext = mContext;
            CompositeDisposable requestCd = new CompositeDisposable();
            cd.add(requestCd);
            // The token request is sent with two empty strings.
            requestCd.add(NetWorkManager.getApi().token("","")
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(result -> {
                        // The loading dialog is dismissed on whichever of activity or fragment
                        // showed it, in both the result and error handlers.
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                        } else if (fragment != null) {
                            fragment.dismissLoadingDialog();
                        }
                        if (result.getStatus() == 1) {
                            // Code "1" opens ActivityIdentification with realname and card_id as
                            // extras, each concatenated onto "" so it goes in as a String; any
                            // other code starts face verification with the returned token.
                            if (result.getResult().code.equals("1")) {
                                finalMContext.startActivity(new Intent(finalMContext,ActivityIdentification.class)
                                        .putExtra("name",""+result.getResult().user.realname)
                                        .putExtra("card",""+result.getResult().user.card_id));
                            } else {
                                setSMRZ(result.getResult(),finalMContext);
                            }
                        } else {
                            // A status other than 1 shows the server's text.
                            ToastUtil.show(result.getText());
                        }
                        // remove disposes this request's container and leaves other requests in cd
                        // running.
                        cd.remove(requestCd);
                    }, (Throwable e) -> {
                        if (activity != null) {
                            activity.dismissLoadingDialog();
                        } else if (fragment != null) {
                            fragment.dismissLoadingDialog();
                        }
                        ToastUtil.show("网络请求失败");
                        cd.remove(requestCd);
                    }));
        } else {
            // Casts the context to BaseActivity, so this path expects the caller's context to be
            // one.
            DMPermission.with((BaseActivity) mContext)
                    .setNeedPermissionMsg("全民语音需要相机、外部储存等权限才能正常工作")
                    .setDeniedPermissionMsg("全民语音需要到应用管理确保设置了相机、外部储存等权限")
                    .setPermissionAndRequest(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setListener(new DMPermission.OnListener() {
                        @Override
                        public void onSuccess() {
                            // Only logs; no verification request follows from here.
                            LogUtil.E("头像选择权限获取权限成功");
                        }

                        @Override
                        public void onFail() {
                            LogUtil.E("头像选择权限获取权限失败");
                        }
                    });
        }
    }

    //刷脸认证表单发送
    public static void setSMRZ(SMTokenInfo SMRZ,Context mContext) {
        // Only AUDIT_PASS goes on to the status check. Exceptions thrown by start are caught,
        // printed and shown to the user.
        try {
            // The token is passed as a String by concatenation with "".
            RPSDK.start("" + SMRZ.token, mContext, new RPSDK.RPCompletedListener() {
                @Override
                public void onAuditResult(RPSDK.AUDIT audit, String code) {
                    // Audit outcomes other than these three show nothing.
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        sendHttpFinish(SMRZ);
                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                        ToastUtil.show("认证不通过");
                    } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                        ToastUtil.show("你已经取消认证");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("认证启动失败");
        }
    }

    private static void sendHttpFinish(SMTokenInfo SMTokenInfo) {
        CompositeDisposable requestCd = new CompositeDisposable();
        cd.add(requestCd);
        // Asks for the final status by the ticket_id from the token response.
        requestCd.add(NetWorkManager.getApi().check_status(SMTokenInfo.ticket_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    if (result.getStatus() == 1) {
                        // User status "3" shows the server's message; any other user status posts
                        // event code 16777239.
                        if (result.getResult().user.status.equals("3")){
                            ToastUtil.show(""+result.getResult().user.msg);
                        }else{
                            EventBusUtil.sendEvent(new EventBase(16777239));//认证成功通知
                        }
                    } else {
                        ToastUtil.show(result.getText());
                    }
                    cd.remove(requestCd);
                }, e -> {
                    ToastUtil.show("网络请求失败");
                    cd.remove(requestCd);
                }));
    }
}
