/*
 * Pairs two interfaces for the favorites screen: View2 declares the unfollow and page-load
 * requests, and Presenter, a BaseView of View2, declares the matching result callbacks.
 */
package com.melnolia.offerbar.function.favorite;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.dao.PageBean;

import java.util.Map;

public class FavoriteContract {
   public interface  Presenter extends BaseView<View2>{

       void onUnfollowed(int position);

        void showFavoritePage(PageBean pageBean);
    }

    public interface  View2 {

        void unfollow(String id, int position);

        void loadFavoritePage(Map<String,Object> map);

    }
}
