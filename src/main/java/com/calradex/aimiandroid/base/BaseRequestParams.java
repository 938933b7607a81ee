/*
 * Empty subclass of xUtils RequestParams that carries every request body here.
 */
package com.calradex.aimiandroid.base;

import com.lidroid.xutils.http.RequestParams;

/**
 * http请求父参数类
 *
 */
public class BaseRequestParams extends RequestParams {
    public BaseRequestParams() {
        super();
    }
}
