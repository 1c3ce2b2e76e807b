/*
 * Declares Retrofit GET endpoints for radio streams, schedules, upcoming items, statistics and
 * alerts; each returns a Call that the caller must execute or enqueue.
 */
package com.selriro.android.webservices;

import com.selriro.android.model.DonationModel;
import com.selriro.android.model.RadioURLModel;
import com.selriro.android.model.RadioURLResponse;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.ScheduleResponse;
import com.selriro.android.model.Stat;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * A leading slash resolves from the host root, dropping any path in the base URL.
     */
    @GET("/app/radyo3")
    Call<RadioURLResponse> getURL();

    @GET("/app/url3")
    Call<RadioURLModel> getTek(@Query("name")String name);

    @GET("/app/schedules")
    Call<ScheduleResponse> getSchedule(@Query("name") String name);

    /**
     * "." requests the base URL itself.
     */
    @GET(".")
    Call<List<RadioUpcomingModel>> getUpcoming();

    /**
     * The url argument replaces the base URL.
     */
    @GET
    Call<Stat> getStat(@Url String url);

    @GET("/app/alerts")
    Call<List<DonationModel>> getDonation(@Query("name") String name);
}
