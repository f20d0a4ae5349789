package com.beltalia.momo.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltalia.momo.R;

/**
 * The constructors build and show the dialog immediately. Keep the instance only to call dismiss
 * later.
 */
public class MyDialog {
    /**
     * 显示一个提示框, 可取消
     *
     * @param title         标题
     * @param content       内容
     * @param text0         按钮0的文字
     * @param text1         按钮1的文字
     * @param listener      点击回调
     */
    public MyDialog(Context context, String title, String content, String text0, String text1, MyDialogListener listener) {
        // Uses the default button colors and makes the dialog cancelable.
        this(context, title, content, text0, text1, listener, R.color.colorHei, R.color.theme, true);
    }

    /**
     * 显示一个提示框
     *
     * @param title         标题
     * @param content       内容
     * @param text0         按钮0的文字
     * @param text1         按钮1的文字
     * @param listener      点击回调
     * @param cancelable    是否可取消
     */
    public MyDialog(Context context, String title, String content, String text0, String text1, MyDialogListener listener, boolean cancelable) {
        this(context, title, content, text0, text1,  listener, R.color.colorHei, R.color.theme, cancelable);
    }

    /**
     * 显示一个可以定制按钮颜色的提示框
     *
     * @param title         标题
     * @param content       内容
     * @param text0         按钮0的文字
     * @param text1         按钮1的文字
     * @param listener      点击回调
     * @param btn0Color     按钮0的颜色
     * @param btn1Color     按钮1的颜色
     * @param cancelable    是否可取消
     */
    public MyDialog(Context context, String title, String content, String text0, String text1,
                    MyDialogListener listener, int btn0Color, int btn1Color, boolean cancelable) {
        // Uses fixed title and content colors and always builds the two-button form.
        this(context, title, content, text0, text1,
                listener, R.color.colorHei, R.color.colerTextHui, btn0Color, btn1Color, false, cancelable);
    }

    /**
     * 显示一个可以定制颜色的提示框
     *
     * @param title             标题
     * @param content           内容
     * @param text0             按钮0的文字
     * @param text1             按钮1的文字
     * @param listener          点击回调
     * @param titleColor        标题的颜色
     * @param contentColor      内容的颜色
     * @param btn0Color         按钮0的颜色
     * @param btn1Color         按钮1的颜色
     * @param isSingle          是否只显示一个按钮
     * @param cancelable        是否可取消
     */
    public MyDialog(Context context, String title, String content, String text0, String text1,
                    MyDialogListener listener, int titleColor, int contentColor,
                    int btn0Color, int btn1Color, boolean isSingle, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        // If this returns null, construction stops here and dialog, tvBt0 and tvBt1 stay null.
        // dismiss guards only on dialog.
        dialog = DialogTools.show(context, view);
        if (dialog == null)
            return;
        dialog.setCancelable(cancelable);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        View btDevice = view.findViewById(R.id.btDevice);
        tvBt0 = view.findViewById(R.id.tvBt0);
        tvBt1 = view.findViewById(R.id.tvBt1);
        // A null or empty title hides the title view. Null or empty content keeps the layout's own
        // text and color.
        if (title == null || title.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setTextColor(context.getResources().getColor(titleColor));
        }
        if (content != null && !content.equals("")) {
            tvContent.setText(content);
            tvContent.setTextColor(context.getResources().getColor(contentColor));
        }

        // Button 0 is always shown and falls back to "确定" when no text is given.
        if (text0 == null || text0.equals("")) {
            text0 = "确定";
        }
        tvBt0.setText(text0);
        tvBt0.setTextColor(context.getResources().getColor(btn0Color));

        // The listener is optional. The dialog closes after the tap whether or not a listener is
        // set.
        tvBt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(0);
                dialog.dismiss();
            }
        });
        //只显示一个按钮时隐藏分隔线和按钮1
        if (isSingle) {
            btDevice.setVisibility(View.GONE);
            tvBt1.setVisibility(View.GONE);
        } else {
            btDevice.setVisibility(View.VISIBLE);
            tvBt1.setVisibility(View.VISIBLE);
            // In two-button mode an empty text1 hides button 1, but the divider stays visible.
            if (text1 != null && !text1.equals("")) {
                tvBt1.setText(text1);
                tvBt1.setTextColor(context.getResources().getColor(btn1Color));
            } else {
                tvBt1.setVisibility(View.GONE);
            }
            tvBt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(1);
                    dialog.dismiss();
                }
            });
        }
    }

    private Dialog dialog;
    private TextView tvBt0, tvBt1;

    /**
     * Detaches both button listeners before closing, so no later tap reaches the callback.
     */
    public void dismiss() {
        if (dialog != null) {
            tvBt0.setOnClickListener(null);
            tvBt1.setOnClickListener(null);
            dialog.dismiss();
        }
    }
}
