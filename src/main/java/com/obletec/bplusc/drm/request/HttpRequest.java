/*
 * Data holder for a queued HTTP request: address, parameters, listener and request type. The
 * constructor sets method to 1 and retryCount to 0, and callers such as TicketService set
 * requestType afterwards.
 */
package com.obletec.bplusc.drm.request;

import com.obletec.bplusc.download.http.HttpObserver;

/**
 * HTTP请求对象
 */
public final class HttpRequest {
    public String url = null; // http请求地址
    public int method = 0; // http 请求方法
    public HttpObserver listener = null; // 观察者监听接口
    public int retryCount = 0;
    public String[] params = null; // 请求参数
    public String[] headers = null;
    public int requestType; // 请求类型
    public int priority = 0;

    /**
     * 构造HTTP请求
     * 
     * @param url
     *                请求地址
     * @param params
     *                请求参数
     * @param l
     *                观察者监听接口
     */
    public HttpRequest(String url, String[] params, HttpObserver l) {
        this.url = url;
        this.listener = l;
        this.retryCount = 0;
        this.method = 1;
        this.setParams(params);
    }

    /**
     * 提供请求参数
     * 
     * @param params
     */
    public void setParams(String[] params) {
        // Copies element by element, so later changes to the caller's array do not reach this
        // request. A null array throws NullPointerException.
        int len = params.length;
        this.params = new String[len];
        for (int i = 0; i < len; i++) {
            this.params[i] = params[i];
        }
    }
}
