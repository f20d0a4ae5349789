/*
 * Callback for an image compression: success gets the result file path, and fail carries no
 * reason.
 */
package com.beltalia.momo.common.interfaces;

/** 图片压缩结果 */
public interface CompressResultCallback {
    void success(String path);

    void fail();
}
