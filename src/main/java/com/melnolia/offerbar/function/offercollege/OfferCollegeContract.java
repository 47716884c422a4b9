package com.melnolia.offerbar.function.offercollege;

import android.content.Context;

/**
 * Pairs the offer college screen with the presenter that loads its ads and article lists.
 */
public class OfferCollegeContract {

    public interface View2 {
        void setPresenter(Presenter presenter);

        Context getContext();

        /** The server refused the request. */
        void showError();

        void showArticleList(ArticleListInfo info);

        /** The request did not reach the server. */
        void showNetworkError();
    }

    public interface Presenter {
        /** Loads the page's ads and its three article lists. */
        void start();
    }
}
