package com.beltalia.tim.manage;

/**
 * MVP中的View接口
 */
public interface MvpView { }
