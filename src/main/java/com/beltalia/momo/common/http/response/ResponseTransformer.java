/*
 * Turns a stream of server envelopes into a stream of their payloads. handleResult first replaces
 * any upstream error with the one CustomException.handleException builds, then unwraps each
 * HttpResult: status 1 emits its result, any other status fails with an ApiException.
 */
package com.beltalia.momo.common.http.response;

import com.beltalia.momo.common.base.HttpResult;
import com.beltalia.momo.common.http.Exception.ApiException;
import com.beltalia.momo.common.http.Exception.CustomException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

/**
 * model层的响应结果过滤
 */
public class ResponseTransformer {
    
    /**
     * 用于服务器结果的转换，以及错误结果的转换
     */
    public static  <T> ObservableTransformer<HttpResult<T>, T> handleResult() {
        // The error mapping comes before flatMap, so an ApiException raised below reaches the
        // subscriber as it is, without passing through CustomException.
        return observable -> observable.onErrorResumeNext(new ErrorResumeFunction<T>()).flatMap(new Function<HttpResult<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(HttpResult<T> result) throws Throwable {
                int status = result.getStatus();
                String text = result.getText();
                // Only status 1 counts as success; for example, status 0 with text "x" becomes
                // ApiException(0, "x").
                if (status == 1) {
                    return Observable.just(result.getResult());
                } 
                return Observable.error(new ApiException(status, text));
            }
        });
    }
    
    
    /**
     * 错误统一处理
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends HttpResult<T>>> {
        @Override
        public ObservableSource<? extends HttpResult<T>> apply(Throwable throwable) {
            return Observable.error(CustomException.handleException(throwable));
        }
    }
}
