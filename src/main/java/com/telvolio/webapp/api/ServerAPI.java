/*
 * Retrofit interface: getAdvInfo fetches an AdveMode from whatever full URL is passed in, and
 * getFilterIps fetches FilterIps from the filter path with vno as the query.
 */
package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.FilterIps;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 应用服务器接口
 */
public interface ServerAPI {
    @GET
    Call<AdveMode> getAdvInfo(@Url String url);

    /**
     * 版本号 vno 之后的过滤表
     */
    @GET("filter")
    Call<FilterIps> getFilterIps(@Query("vno") String vno);
}
