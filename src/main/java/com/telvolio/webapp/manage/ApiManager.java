/*
 * Retrofit declaration: one GET of show.json that sends uid and access_token as query parameters
 * and parses the body into User.
 */
package com.telvolio.webapp.manage;

import com.telvolio.webapp.modes.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微博用户信息接口
 */
public interface ApiManager {
    @GET("show.json")
    Call<User> getSinaUserInfo(@Query("uid") String uid, @Query("access_token") String token);
}
