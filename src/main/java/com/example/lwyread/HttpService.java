/*
 * Declares four server calls that Retrofit turns into requests against the base URL set in
 * Global.getHttpService; Gson maps each JSON reply onto the bean class in the Call. Three send
 * form-encoded fields.
 */
package com.example.lwyread;

import com.example.lwyread.bean.Active;
import com.example.lwyread.bean.Permission;
import com.example.lwyread.bean.SimpleResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The server calls that go through Retrofit, as form POSTs. */
public interface HttpService {
    @FormUrlEncoded
    @POST("course/doActive")
    Call<Active> doActive(@Field("uid") int uid, @Field("id") int courseId, @Field("code") String code);

    @FormUrlEncoded
    @POST("course/checkPermission")
    Call<Permission> checkPermission(@Field("uid") int uid, @Field("id") int courseId, @Field("token") String token);

    @FormUrlEncoded
    @POST("msg/getUnReadMsgNumByUid")
    Call<SimpleResult> getUnReadMsgNumByUid(@Field("uid") int uid, @Field("token") String token);

    @POST("app/lasterversionAndroid")
    Call<SimpleResult> lasterversionAndroid();
}
