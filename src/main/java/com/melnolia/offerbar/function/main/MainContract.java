/*
 * Splits the home screen into four loads, each answered by one show call: ads, the top block, hot
 * jobs and hot companies. Jobs and companies are fetched page by page, using a page number and a
 * page size.
 */
package com.melnolia.offerbar.function.main;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;
import com.melnolia.offerbar.function.common.AdBean;
import com.melnolia.offerbar.function.main.dao.IndexCompanyBean;
import com.melnolia.offerbar.function.main.dao.IndexJobBean;
import com.melnolia.offerbar.function.main.dao.IndexTopBean;

public class MainContract {
    public interface MainPresenter extends Presenter{
        void loadAds();

        void loadTop();

        void loadCompanies(int page, int pageSize);

        void loadJobs(int page, int pageSize);
    }

    public interface MainView extends BaseView<MainPresenter>{
        void showAds(AdBean.Content content);

        void showTop(IndexTopBean.Data data);

        void showJobs(IndexJobBean.Content content);

        void showCompanies(IndexCompanyBean.Content content);
    }

}
