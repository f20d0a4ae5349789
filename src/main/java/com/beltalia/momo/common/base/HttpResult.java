package com.beltalia.momo.common.base;

import com.beltalia.momo.entity.Meta;

/**
 * 接口返回的外壳: status 1 为成功，text 为提示，result 为数据，meta 为分页信息(perPage)
 */
public class HttpResult<T> {
    private int status;
    private String text;
    private T result;
    private Meta meta;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return "HttpResult{status=" + status + ", text='" + text + "', result=" + result + "}";
    }
}
