package com.beltalia.tim.manage;

/**
 * 不被混淆的类
 */
public interface INoProguard { }
