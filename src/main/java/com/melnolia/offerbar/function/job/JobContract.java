/*
 * Pairs the job-detail presenter, which loads a job and adds or cancels its favorite state by id,
 * with View2, which receives the raw JSON or each toggle's result.
 */
package com.melnolia.offerbar.function.job;

import com.melnolia.offerbar.base.BaseView;

public class JobContract {
    public interface View2 extends BaseView<Presenter> {
        void showJobInfo(String response);

        void onFavoriteCanceled();

        void onFavorited();

    }

    public interface Presenter extends com.melnolia.offerbar.base.Presenter {
        void loadJobInfo(String jobId);

        void cancelFavorite(String jobId);

        void addFavorite(String jobId);
    }
}
