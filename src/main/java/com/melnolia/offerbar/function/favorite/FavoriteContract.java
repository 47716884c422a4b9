package com.melnolia.offerbar.function.favorite;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.dao.PageBean;

import java.util.Map;

/**
 * Groups the presenter and view interfaces for the favorites screen so both sides share one
 * contract.
 */
public class FavoriteContract {
   public interface  Presenter extends BaseView<View2>{

       void loadFavorites(int countNumb);

        void loadFavoritePage(PageBean pageBean);
    }

    public interface  View2 {

        void showFavorite(String hint, int countNumb);

        void showFavorites(Map<String,Object> map);

    }
}
