package com.beltalia.momo.common.view.dialog;

/**
 * 当前类的作用是写接口方法，方便外部
 * MyDialog当前类使用
 */
public interface MyDialogListener {
    /**
     * index 为被点击按钮的序号：0 为按钮0，1 为按钮1
     */
    void onClick(int index);
}
