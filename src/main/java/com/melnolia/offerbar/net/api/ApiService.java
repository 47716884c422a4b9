/*
 * Declares the server API endpoints, each a relative path under VERSION_PREFIX that is resolved
 * against the base URL of whichever Retrofit instance creates it, such as
 * RetrofitClient.createService(ApiService.class). Read calls send their arguments as query
 * parameters and write calls send them as form fields. Most endpoints return the response body as
 * a String inside an RxJava Observable, and parsing it is left to callers. Nothing is sent until
 * an Observable is subscribed. The one file-fetching call instead takes a full URL and returns a
 * Call whose body is streamed.
 */
package com.melnolia.offerbar.net.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * With no leading slash, a path such as "v100/index/top" is appended to the base URL's path; a
     * leading slash would replace that path.
     */
    String VERSION_PREFIX = "v100/";

    @GET(VERSION_PREFIX + "index/top")
    Observable<String> getIndexTopItems();

    /**
     * Ints are sent as decimal text, so page 2 with a page size of 20 gives ?page=2&page_size=20.
     */
    @GET(VERSION_PREFIX + "companyjob/hot")
    Observable<String> getHotCompanyJobs(@Query("page") int page, @Query("page_size") int pageSize);

    @GET(VERSION_PREFIX + "searchindex/keyword")
    Observable<String> searchKeyword(@Query("type") int type, @Query("keyword") String keyword);

    @GET(VERSION_PREFIX + "ad/get")
    Observable<String> getAds(@Query("ad_positions") String positions);

    /**
     * Form-encoded, so the two arguments go in the request body as open_id=...&access_token=...,
     * and Retrofit URL-encodes the values.
     */
    @FormUrlEncoded
    @POST(VERSION_PREFIX + "auth/Wechat")
    Observable<String> wechatAuth(@Field("open_id") String openid, @Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userisearch/addInterest")
    Observable<String> addInterest(@Field("type") String type, @Field("filters") String filters, @Field("keyword") String keyword);

    /**
     * Each map entry becomes a query parameter from its value's toString(). Retrofit rejects a
     * null key or value with IllegalArgumentException, and an empty map adds nothing.
     */
    @GET(VERSION_PREFIX + "usericompany/list")
    Observable<String> getUserCompanyList(@QueryMap Map<String, Object> map);

    @POST(VERSION_PREFIX + "auth/logout")
    Observable<String> logout();

    @GET(VERSION_PREFIX + "companyindex/hot")
    Observable<String> getHotCompanies(@Query("page") int page, @Query("page_size") int pageSize);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericareer/focus")
    Observable<String> focusCareer(@Field("company_career_talk_id") String id);

    @GET(VERSION_PREFIX + "usericareer/list")
    Observable<String> getUserCareerList(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "userindex/Statistics")
    Observable<String> getUserStatistics();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericareer/unfocus")
    Observable<String> unfocusCareer(@Field("company_career_talk_id") String id);

    @GET(VERSION_PREFIX + "userijob/list")
    Observable<String> getUserJobList(@QueryMap Map<String, Object> map);

    /**
     * The type=1 query is fixed in the path string, so callers cannot change it.
     */
    @GET(VERSION_PREFIX + "version/get?type=1")
    Observable<String> getVersion();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericompany/focus")
    Observable<String> focusCompany(@Field("company_id") String id);

    @Streaming
    @GET
    Call<ResponseBody> streamFile(@Url String fileUrl);

    /**
     * This map takes String values only, unlike the Object-valued maps of the other search calls.
     */
    @GET(VERSION_PREFIX + "searchindex/career")
    Observable<String> searchCareer(@QueryMap Map<String, String> map);

    /**
     * Same path and signature as getIndexTopItems.
     */
    @GET(VERSION_PREFIX + "index/top")
    Observable<String> getIndexTop();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericompany/unfocus")
    Observable<String> unfocusCompany(@Field("company_id") String id);

    /**
     * Same endpoint as getUserCareerList; only the map's value type differs.
     */
    @GET(VERSION_PREFIX + "usericareer/list")
    Observable<String> getUserCareerListFiltered(@QueryMap Map<String, String> map);

    @GET(VERSION_PREFIX + "userisearch/getInterest")
    Observable<String> getInterests();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userijob/focus")
    Observable<String> focusJob(@Field("company_job_id") String id);

    @GET(VERSION_PREFIX + "ad/find")
    Observable<String> findAds(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/params")
    Observable<String> getSearchParams();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userijob/unfocus")
    Observable<String> unfocusJob(@Field("company_job_id") String id);

    @GET(VERSION_PREFIX + "article/getofferlist")
    Observable<String> getOfferList(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/calender")
    Observable<String> getCalendar(@Query("month") String month);

    @GET(VERSION_PREFIX + "activity/list")
    Observable<String> getActivities(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "everydayreport/list")
    Observable<String> getDailyReports(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userisearch/delInterest")
    Observable<String> deleteInterest(@Field("is_id") String id);

    @GET(VERSION_PREFIX + "everydayreport/job")
    Observable<String> getDailyJobReports(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyjob/info")
    Observable<String> getJobInfo(@Query("company_job_id") String id);

    @GET(VERSION_PREFIX + "everydayreport/career")
    Observable<String> getDailyCareerReports(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyindex/getinfo")
    Observable<String> getCompanyInfo(@Query("company_id") String id);

    @GET(VERSION_PREFIX + "article/offerinfo")
    Observable<String> getOfferInfo(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyindex/GetShortBrief")
    Observable<String> getCompanyBrief(@Query("company_id") String id);

    @GET(VERSION_PREFIX + "searchindex/getbyuserisearch")
    Observable<String> searchByInterest(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/hotword")
    Observable<String> getHotWords(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/job")
    Observable<String> searchJobs(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/company")
    Observable<String> searchCompanies(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/major")
    Observable<String> searchMajors(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyjob/list")
    Observable<String> getCompanyJobs(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companycareer/list")
    Observable<String> getCompanyCareers(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "share/share")
    Observable<String> shareContent(@QueryMap Map<String, Object> map);

    /**
     * The whole payload goes in one form field named data, exactly as the string the caller
     * builds; nothing here encodes it.
     */
    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userinfo/save")
    Observable<String> saveUserInfo(@Field("data") String json);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userinfo/avatar")
    Observable<String> uploadAvatar(@Field("avatar") String base64Jpeg);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usereducation/add")
    Observable<String> addEducation(@Field("data") String json);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usereducation/update")
    Observable<String> updateEducation(@Field("data") String json);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usereducation/delete")
    Observable<String> deleteEducation(@Field("data") String json);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userphone/code")
    Observable<String> sendPhoneCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userphone/bind")
    Observable<String> bindPhone(@Field("data") String json);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "offerbus/step")
    Observable<String> submitStep(@Field("data") String json);

    @GET(VERSION_PREFIX + "offerbus/exam")
    Observable<String> getExam(@Query("stage") String stage);

    @GET(VERSION_PREFIX + "offerbus/companies")
    Observable<String> getOrderCompanies();

    @GET(VERSION_PREFIX + "offerbus/jobs")
    Observable<String> getOrderJobs(@Query("company_id") String companyId);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "offerbus/verify")
    Observable<String> verifyEducation(@Field("html") String html);

    @GET(VERSION_PREFIX + "resume/list")
    Observable<String> getResumes();

    /**
     * Sends section and data as two form fields in one body.
     */
    @FormUrlEncoded
    @POST(VERSION_PREFIX + "resume/update")
    Observable<String> updateResume(@Field("section") String section, @Field("data") String json);
}
