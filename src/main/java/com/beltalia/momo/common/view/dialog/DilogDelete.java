/*
 * Shows a centered confirmation dialog from the dialog_delete layout. A tap on tv_delete calls
 * ondelete on the callback given to the constructor and then closes the dialog; closing it with
 * back or a touch outside calls nothing.
 */
package com.beltalia.momo.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltalia.momo.R;

public class DilogDelete extends Dialog {

    onDialogDelete onDialogDelete;

    /**
     * Only this constructor sets the callback; the click handler skips it when it is null.
     */
    public DilogDelete(Context context, DilogDelete.onDialogDelete onDialogDelete) {
        super(context, R.style.dialogstyle);
        this.onDialogDelete = onDialogDelete;
    }

    /**
     * Leaves the callback null, so a tap on tv_delete only dismisses.
     */
    public DilogDelete(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DilogDelete(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(-1, -2);
        setContentView(R.layout.dialog_delete);

        // 根据id在布局中找到控件对象
        TextView tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogDelete != null) {
                    onDialogDelete.ondelete();
                }
                // Dismisses after the callback, whether or not one was set.
                dismiss();
            }
        });
        // 可以取消
        setCancelable(true);
        // 点击空白处可关闭
        setCanceledOnTouchOutside(true);


    }


    public interface onDialogDelete {
        /**
         * Called once per tap on tv_delete, before the dialog is dismissed.
         */
        void ondelete();
    }


}
