/*
 * Shows a company's introduction in a scrolling view. It reads the company and an optional
 * empty-state text from the arguments that newInstance sets, so the fragment must be created
 * through newInstance. getScrollableView hands the scroll view to the enclosing scrollable layout.
 */
package com.melnolia.offerbar.function.company.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.model.CompanyInfoBean;

/**
 * The info tab of the native company page: the company's introduction.
 */
public class CompanyInfoFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private static final String KEY_COMPANY = "company";
    private static final String KEY_EMPTY = "empty";
    /**
     * Set in initViews, so getScrollableView returns null before the views exist.
     */
    private View scrollView;

    /** emptyText is shown when the company has no introduction; empty means the default. */
    public static CompanyInfoFragment newInstance(CompanyInfoBean.Data.CompanyItem company, String emptyText) {
        CompanyInfoFragment fragment = new CompanyInfoFragment();
        Bundle args = new Bundle();
        // The company is stored as a Serializable, so a recreated fragment still finds it in its
        // arguments.
        args.putSerializable(KEY_COMPANY, company);
        args.putString(KEY_EMPTY, emptyText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_info;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        scrollView = rootView.findViewById(R.id.scroll_view);
        TextView detailView = rootView.findViewById(R.id.tv_detail);
        CompanyInfoBean.Data.CompanyItem company =
                (CompanyInfoBean.Data.CompanyItem) getArguments().getSerializable(KEY_COMPANY);
        String detail = company == null ? null : company.getDetail();
        // The text falls back in this order: the company's detail, then the caller's emptyText,
        // then the company_no_info string. A null company counts as an empty detail.
        if (TextUtils.isEmpty(detail)) {
            String emptyText = getArguments().getString(KEY_EMPTY);
            detail = TextUtils.isEmpty(emptyText) ? getString(R.string.company_no_info) : emptyText;
        }
        detailView.setText(detail);
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
