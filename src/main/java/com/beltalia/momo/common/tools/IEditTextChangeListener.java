package com.beltalia.momo.common.tools;

//是否在编辑中回调接口
public interface IEditTextChangeListener {
    /*
    * isChange:是否正在编辑中
    * */
    void textChange(boolean isChange);
}
