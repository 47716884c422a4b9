/*
 * Contract between the search screens and their presenter. SearchSuggestView receives suggestions
 * and hot words, SearchResultView receives result pages, filter options and a success signal, and
 * one SearchPresenter type serves both views.
 */
package com.melnolia.offerbar.function.search;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;
import com.melnolia.offerbar.function.search.dao.AllHotBean;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;
import com.melnolia.offerbar.function.search.dao.SuggestBean;
import com.melnolia.offerbar.function.search.dao.params.FilterParamsBean;

import java.util.List;
import java.util.Map;

public class SearchContract {
    interface SearchSuggestView extends BaseView<SearchPresenter> {
        void showSuggest(List<SuggestBean.Content> data);

        void showHotList(List<AllHotBean.Content> data);
    }

    interface SearchResultView extends BaseView<SearchPresenter> {
        void appendResults(SearchResultBean.Content content);

        void showFilters(FilterParamsBean.Content content);

        void showPostSuccess();

    }

    /**
     * Each request reports back through only one of the two view interfaces, so callers must pair
     * the method with a view of the matching type.
     */
    interface SearchPresenter extends Presenter {
        void getSuggest(int type, String keyword);

        void getAllHot(Map<String, Object> params);

        void searchJobs(Map<String, Object> params);

        void searchMajors(Map<String, Object> params);

        void searchCompanies(Map<String, Object> params);


        void postAction(String type, String keyword, String filters);
        void getFilterParams();

    }
}
