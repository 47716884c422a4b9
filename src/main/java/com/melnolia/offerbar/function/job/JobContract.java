package com.melnolia.offerbar.function.job;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.IBasePresenter;

/**
 * View2 is implemented by JobWebActivity and Presenter by JobPresenter.
 */
public class JobContract {
    public interface View2 extends BaseView<Presenter> {
        void showJobInfo(String response);

        void onFavoriteCanceled();

        void onFavorited();

    }

    public interface Presenter extends IBasePresenter {
        void loadJobInfo(String jobId);

        void cancelFavorite(String jobId);

        void addFavorite(String jobId);
    }
}
