/*
 * Groups the callback and request interfaces for the company detail screens.
 * CompanyDetailWebActivity implements Presenter to receive raw JSON replies and messages, and
 * keeps a View2 that it calls to start requests. The activity treats each onXLoaded callback as
 * the reply to the matching loadX call, and each focus callback as the reply to the matching focus
 * or unfocus call. CompanyDetailView and CompanyDetailPresenter form a second, separate pair.
 */
package com.melnolia.offerbar.function.company;

import android.content.Context;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.model.NormalCompanyInfoBean;

import java.util.Map;

public class CompanyDetailContract {

    /**
     * Result side, implemented by the activity; BaseView's type parameter ties it to View2, which
     * the activity receives through setPresenter.
     */
    public interface Presenter extends BaseView<CompanyDetailContract.View2> {

        /**
         * 获取公司信息
         */
        void onCompanyLoaded(String json);

        /**
         * 招聘信息
         */
        void onRecruitLoaded(String json);

        /**
         * 职位信息
         */
        void onJobLoaded(String json);
        void onCareerLoaded(String json);

        /**
         * Each focus reply carries a message that the activity shows as a toast.
         */
        void onTalkFocused(String msg);
        void onTalkUnfocused(String msg);
        void onFocusSuccess(String msg);
        void onUnfocusSuccess(String msg);

    }

    /**
     * Request side, called by the activity; each call starts a load or a focus change whose
     * outcome comes back through Presenter.
     */
    public interface View2 extends com.melnolia.offerbar.base.Presenter {
        /**
         * 获取公司
         */
        void loadCompany(String companyId);
        /**
         * 招聘信息
         */
        void loadRecruit(String companyId);
        /**
         * 职位信息
         */
        void loadJobs(Map<String,Object> params);
        /**
         * Params hold company_id, page and page_size; the activity raises page by one for each
         * load-more.
         */
        void loadCareerTalks(Map<String,Object> params);

        void focusCompany(String companyId);
        void unfocusCompany(String companyId);
        void focusTalk(String talkId);
        void unfocusTalk(String talkId);
    }

    /**
     * The non-VIP company page (NormalCompanyDetailActivity): a company with one of its talks.
     */
    public interface CompanyDetailView {
        void setPresenter(CompanyDetailPresenter presenter);

        Context getContext();

        void showLoadFailed();

        void showCompany(NormalCompanyInfoBean companyInfoBean);

        void showEmpty();

        void showErrorMessage(String message);

        void onFollowSuccess(String message);

        void onUnfollowSuccess(String message);
    }

    /**
     * follow and unfollow take the talk as JSON {"id": talk id}.
     */
    public interface CompanyDetailPresenter {
        void loadCompany(String cid, String ctid);

        void follow(String json);

        void unfollow(String json);
    }
}
