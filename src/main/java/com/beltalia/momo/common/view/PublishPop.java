/*
 * Builds and shows a bottom popup with a title, two option rows and a cancel row, with each option
 * reported through a listener. Each call inflates a fresh layout, fills the three texts, wires the
 * row clicks, sets a translucent background and shows the popup at the bottom of the anchor's
 * window. The popup is kept in a static field that the click handlers read at click time, so they
 * dismiss whichever popup the most recent call created.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.interfaces.PublishPopListener;

public class PublishPop {

    private static PopupWindow pop_corver;

    public static void coverAvaterPop(final Context context, String contentString, String one, String tow, View view, final PublishPopListener listener) {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_corver_voice, null);
        // 创建PopupWindow对象
        pop_corver = new PopupWindow(contentView, -1, -2, true);

        TextView tv_title = contentView.findViewById(R.id.tv_cover_title);
        TextView tv_one = contentView.findViewById(R.id.tv_cover_one);
        TextView tv_two = contentView.findViewById(R.id.tv_cover_two);

        tv_title.setText(contentString);
        tv_one.setText(one);
        tv_two.setText(tow);

        // Each option row closes the popup before calling its listener method, so listener must be
        // non-null; the cancel row only closes it.
        contentView.findViewById(R.id.rl_cover_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_corver.dismiss();
                listener.checkOne();
            }
        });
        contentView.findViewById(R.id.rl_cover_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_corver.dismiss();
                listener.checkTow();
            }
        });
        contentView.findViewById(R.id.rl_cover_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_corver.dismiss();
            }
        });


        // 设置 PopupWindow 的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pop_corver.setBackgroundDrawable(dw);


        pop_corver.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        pop_corver.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
