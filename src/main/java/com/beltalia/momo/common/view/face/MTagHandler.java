/*
 * Makes the text of each closed img tag clickable during Html.fromHtml parsing, sending taps to a
 * FaceListener with the argument 0.
 */
package com.beltalia.momo.common.view.face;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beltalia.momo.module.msg.im.interfaces.FaceListener;

import org.xml.sax.XMLReader;

/**
 * 获取Html中的img标签
 */
public class MTagHandler implements Html.TagHandler {

    private final Context mContext;
    /**
     * sIndex is set when an img tag opens and used when it closes, so the span covers the text
     * added between the two calls.
     */
    private int sIndex = 0;
    private int eIndex = 0;
    private FaceListener listener;

    public MTagHandler(Context context, FaceListener listener) {
        this.mContext = context;
        this.listener = listener;

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        //process img tag
        if (tag.toLowerCase().equals("img")) {
            if (opening) {
                //记录img标签的起始位置
                sIndex = output.length();
            } else {
                eIndex = output.length();
                //添加点击事件
                output.setSpan(new MSpan(), sIndex, eIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 继承ClickableSpan
     * 单独加点击控制
     */
    private class MSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public void onClick(View widget) {
            if (listener!=null){
                // Always passes 0, whichever image was tapped.
                listener.Listener(0);
            }
        }
    }
}
