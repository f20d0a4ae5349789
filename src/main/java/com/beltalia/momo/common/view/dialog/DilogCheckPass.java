/*
 * Shows a centered password dialog for a teenager mode password kept in SP under the key
 * "teenagerpass". It works in one of three modes chosen by type: mode 0 sets a new password from
 * et2 and its repeat in et3, mode 2 checks et1 against the stored value, and any other value
 * resets the password after checking et1 first. changeType shows the fields each mode needs, and
 * the submit handler reads type at click time, so setPass can switch modes on a dialog that is
 * already built. Results go back through onPass: 1 after a successful save or check, 0 when the
 * reset link is tapped.
 */
package com.beltalia.momo.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.ToastUtil;

public class DilogCheckPass extends Dialog {


    /**
     * et1 holds the current password, et2 the new one and et3 its repeat; all stay null until
     * onCreate runs.
     */
    EditText et1, et2, et3;
    TextView tv_repass, bt_submit;

    onDialogDelete onDialogDelete;
    /**
     * 0 means set, 2 means verify, and any other value means reset; it is read again on every
     * submit click.
     */
    int type;


    public DilogCheckPass(Context context, onDialogDelete onDialogDelete, int type) {


        super(context, R.style.dialogstyle);
        this.onDialogDelete = onDialogDelete;
        this.type = type;


    }


    public DilogCheckPass(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DilogCheckPass(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(-1, -2);
        setContentView(R.layout.dialog_check_pass);

        et1 = findViewById(R.id.et_1);
        et2 = findViewById(R.id.et_2);
        et3 = findViewById(R.id.et_3);

        tv_repass = findViewById(R.id.tv_repass);
        bt_submit = findViewById(R.id.bt_submit);
        // Must run after the findViewById calls above, because it changes the visibility of those
        // views.
        changeType();

        tv_repass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //重置密码的判断
                onDialogDelete.onPass(0);

            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with type 1, neither this check nor the type 2 check matches, so the
                // click falls into the reset branch below.
                if (type == 0) {
                    //设置密码
                    if (et2.getText().toString().length() == 0) {
                        ToastUtil.show("请输入密码");
                    } else {
                        // The repeat must match exactly; the comparison is case sensitive and
                        // nothing is trimmed.
                        if (et2.getText().toString().equals(et3.getText().toString())) {
                            SP.INSTANCE.savePublic("teenagerpass", et2.getText().toString());
                            ToastUtil.show("设置青少年密码成功");

                            // The caller learns of success before the dialog closes.
                            onDialogDelete.onPass(1);
                            dismiss();
                        } else
                            ToastUtil.show("两次输入密码不一致请重新输入");
                    }

                } else if (type == 2) {
                    //密码验证
                    if (et1.getText().toString().equals(SP.INSTANCE.getPublickey("teenagerpass"))) {
                        ToastUtil.show("验证成功");
                        onDialogDelete.onPass(1);
                        dismiss();
                    } else {

                        ToastUtil.show("验证失败请重新输入");
                    }

                } else {
                    //重置密码

                    if (et1.getText().toString().equals(SP.INSTANCE.getPublickey("teenagerpass"))) {

                        // The old password in et1 must match the stored one before the new pair is
                        // compared. As in set mode, an empty new password is rejected.
                        if (et2.getText().toString().length() == 0) {
                            ToastUtil.show("请输入密码");
                        } else if (et2.getText().toString().equals(et3.getText().toString())) {
                            SP.INSTANCE.savePublic("teenagerpass", et2.getText().toString());
                            ToastUtil.show("重置密码成功");

                            onDialogDelete.onPass(1);
                            dismiss();
                        } else
                            ToastUtil.show("两次输入密码不一致请重新输入");

                    } else {
                        ToastUtil.show("原始密码验证失败");
                    }

                }


            }
        });


        // 可以取消
        setCancelable(true);
        // 点击空白处可关闭
        setCanceledOnTouchOutside(true);


    }

    /**
     * Call only after the dialog's onCreate has run; before that, the views changeType touches are
     * still null.
     */
    public void setPass(int type) {
        this.type = type;
        changeType();
    }

    /**
     * Types other than 0 and 2 change nothing here, so reset mode keeps whatever visibility the
     * layout or an earlier mode left.
     */
    private void changeType() {
        if (type == 0) {
            //设置密码 隐藏原始密码
            et2.setVisibility(View.VISIBLE);
            et3.setVisibility(View.VISIBLE);
            et1.setVisibility(View.GONE);
            tv_repass.setVisibility(View.GONE);

        } else if (type == 2) {
            //验证原始密码
            et2.setVisibility(View.GONE);
            et3.setVisibility(View.GONE);
            et1.setHint("请输入密码");
            et1.setVisibility(View.VISIBLE);
            tv_repass.setVisibility(View.VISIBLE);

        }
    }

    public interface onDialogDelete {
        //1 表示密码操作成功，0 表示点击了重置密码
        void onPass(int pass);
    }


}
