package com.melnolia.offerbar.net.api;

import io.reactivex.w;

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

    String VERSION_PREFIX = "v100/";

    @GET(VERSION_PREFIX + "index/top")
    w<String> getIndexTopItems();

    @GET(VERSION_PREFIX + "companyjob/hot")
    w<String> getHotCompanyJobs(@Query("page") int page, @Query("page_size") int pageSize);

    @GET(VERSION_PREFIX + "searchindex/keyword")
    w<String> searchKeyword(@Query("type") int type, @Query("keyword") String keyword);

    @GET(VERSION_PREFIX + "ad/get")
    w<String> getAds(@Query("ad_positions") String positions);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "auth/Wechat")
    w<String> wechatAuth(@Field("open_id") String openid, @Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userisearch/addInterest")
    w<String> addInterest(@Field("type") String type, @Field("filters") String filters, @Field("keyword") String keyword);

    @GET(VERSION_PREFIX + "usericompany/list")
    w<String> getUserCompanyList(@QueryMap Map<String, Object> map);

    @POST(VERSION_PREFIX + "auth/logout")
    w<String> logout();

    @GET(VERSION_PREFIX + "companyindex/hot")
    w<String> getHotCompanies(@Query("page") int page, @Query("page_size") int pageSize);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericareer/focus")
    w<String> focusCareer(@Field("company_career_talk_id") String id);

    @GET(VERSION_PREFIX + "usericareer/list")
    w<String> getUserCareerList(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "userindex/Statistics")
    w<String> getUserStatistics();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericareer/unfocus")
    w<String> unfocusCareer(@Field("company_career_talk_id") String id);

    @GET(VERSION_PREFIX + "userijob/list")
    w<String> getUserJobList(@QueryMap Map<String, Object> map);

    @GET("v100/version/get?type=1")
    w<String> getVersion();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericompany/focus")
    w<String> focusCompany(@Field("company_id") String id);

    @Streaming
    @GET
    Call<ResponseBody> streamFile(@Url String fileUrl);

    @GET(VERSION_PREFIX + "searchindex/career")
    w<String> searchCareer(@QueryMap Map<String, String> map);

    @GET(VERSION_PREFIX + "index/top")
    w<String> getIndexTop();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "usericompany/unfocus")
    w<String> unfocusCompany(@Field("company_id") String id);

    @GET(VERSION_PREFIX + "usericareer/list")
    w<String> getUserCareerListFiltered(@QueryMap Map<String, String> map);

    @GET(VERSION_PREFIX + "userisearch/getInterest")
    w<String> getInterests();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userijob/focus")
    w<String> focusJob(@Field("company_job_id") String id);

    @GET(VERSION_PREFIX + "ad/find")
    w<String> findAds(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/params")
    w<String> getSearchParams();

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userijob/unfocus")
    w<String> unfocusJob(@Field("company_job_id") String id);

    @GET(VERSION_PREFIX + "article/getofferlist")
    w<String> getOfferList(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/calender")
    w<String> getCalendar(@Query("month") String month);

    @GET(VERSION_PREFIX + "activity/list")
    w<String> getActivities(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "everydayreport/list")
    w<String> getDailyReports(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(VERSION_PREFIX + "userisearch/delInterest")
    w<String> deleteInterest(@Field("is_id") String id);

    @GET(VERSION_PREFIX + "everydayreport/job")
    w<String> getDailyJobReports(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyjob/info")
    w<String> getJobInfo(@Query("company_job_id") String id);

    @GET(VERSION_PREFIX + "everydayreport/career")
    w<String> getDailyCareerReports(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyindex/getinfo")
    w<String> getCompanyInfo(@Query("company_id") String id);

    @GET(VERSION_PREFIX + "article/offerinfo")
    w<String> getOfferInfo(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyindex/GetShortBrief")
    w<String> getCompanyBrief(@Query("company_id") String id);

    @GET(VERSION_PREFIX + "searchindex/getbyuserisearch")
    w<String> searchByInterest(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/hotword")
    w<String> getHotWords(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/job")
    w<String> searchJobs(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/company")
    w<String> searchCompanies(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "searchindex/major")
    w<String> searchMajors(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companyjob/list")
    w<String> getCompanyJobs(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "companycareer/list")
    w<String> getCompanyCareers(@QueryMap Map<String, Object> map);

    @GET(VERSION_PREFIX + "share/share")
    w<String> shareContent(@QueryMap Map<String, Object> map);
}
