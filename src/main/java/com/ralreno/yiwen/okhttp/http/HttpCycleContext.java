package com.ralreno.yiwen.okhttp.http;

/**
 * 与{@link com.ralreno.yiwen.okhttp.http.OkHttpFinal}结合使用<br />
 * 把此接口跟随生命周期绑定，生命周期结束后请求自动消失。<br />
 */
public interface HttpCycleContext {

    /**
     * 定义与生命周期绑定的key
     */
    String getHttpTaskKey();


}
