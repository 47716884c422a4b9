/*
 * Declares the calls the office presenter accepts and the three views it answers: a list of saved
 * entries, a paged search result and an edit screen that deletes entries. One presenter type
 * serves all three, and each reply is sent to the view interface that owns its callback.
 */
package com.melnolia.offerbar.function.office;

import android.view.View;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;

import java.util.List;
import java.util.Map;

public class OfficeContract {
    public interface OfficePresenter extends Presenter {
        void loadOfficeList();

        void searchJobs(Map<String, Object> params);

        /**
         * content and itemView are not sent to the server; they come back unchanged in
         * onDeleteSuccess so the screen knows which entry and row to drop.
         */
        void deleteOffice(String is_id, OfficeListBean.Content content, View itemView);
    }


    public interface OfficeListView extends BaseView<OfficePresenter> {
        void setItems(List<OfficeListBean.Content> list);
    }

    public interface OfficeSearchView extends BaseView<OfficePresenter> {
        void appendResult(SearchResultBean.Content content);
    }

    public interface OfficeEditView extends BaseView<OfficePresenter> {
        void onDeleteSuccess(String interestId, OfficeListBean.Content content, View itemView);
    }
}
