/*
 * Base xUtils HTTP callback that logs each failure, with its stack trace, and each successful
 * response body; subclasses override these methods and call super to keep that logging.
 */
package com.calradex.aimiandroid.base;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

/**
 * httpUtils
 *
 */
public abstract class BaseRequestCallBack<T> extends RequestCallBack<T> {
    public BaseRequestCallBack() {
        super();
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        e.printStackTrace();
        LogUtils.i("httputils 网络请求失败");
    }

    @Override
    public void onSuccess(ResponseInfo<T> info) {
        // The body is joined into the log text, so a null result logs as "null".
        LogUtils.i("info-----" + info.result);
    }
}
