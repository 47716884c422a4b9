/*
 * Lists a company's career talks, with each row titled by the school and showing the start time
 * and address in its content line. newInstance copies the list into an ArrayList so it can go into
 * the arguments as a Serializable, and initViews reads it back together with an optional
 * empty-state text. Rows have no tap action. getScrollableView hands the RecyclerView to the
 * enclosing scrollable layout.
 */
package com.melnolia.offerbar.function.company.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.company.dao.TalkBean;
import com.melnolia.offerbar.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The talk tab of the native company page: the company's talks, school first, then time and
 * address.
 */
public class CompanyTalkFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private static final String KEY_TALKS = "talks";
    private static final String KEY_EMPTY = "empty";
    /**
     * Set in initViews, so getScrollableView returns null until then.
     */
    private RecyclerView recycler;

    /** emptyText is shown when there are no talks; empty means the default. */
    public static CompanyTalkFragment newInstance(List<TalkBean> talks, String emptyText) {
        CompanyTalkFragment fragment = new CompanyTalkFragment();
        Bundle args = new Bundle();
        // Null becomes an empty list. Otherwise the talks are copied, so later changes to the
        // caller's list do not alter the stored one.
        args.putSerializable(KEY_TALKS, talks == null ? new ArrayList<TalkBean>() : new ArrayList<>(talks));
        args.putString(KEY_EMPTY, emptyText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_list;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        // The unchecked cast holds because newInstance always stores an ArrayList of TalkBean
        // under this key.
        final List<TalkBean> talks = (List<TalkBean>) getArguments().getSerializable(KEY_TALKS);
        recycler = rootView.findViewById(R.id.recycler);
        TextView emptyView = rootView.findViewById(R.id.tv_empty);
        String emptyText = getArguments().getString(KEY_EMPTY);
        emptyView.setText(TextUtils.isEmpty(emptyText) ? getString(R.string.talk_empty) : emptyText);
        // The empty text shows only when there are no talks, and the fallback text is the
        // talk_empty string.
        emptyView.setVisibility(talks.isEmpty() ? View.VISIBLE : View.GONE);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_company_row, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                TalkBean talk = talks.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(talk.getCompany_career_talk_school());
                // The time is formatted only to minutes, unlike the seconds used by the presenter.
                // ColorUtils.joinText then combines it with the address into the single content
                // line.
                String time = ColorUtils.formatTime("yyyy-MM-dd HH:mm", talk.getCompany_career_talk_start_time());
                ((TextView) holder.itemView.findViewById(R.id.tv_content))
                        .setText(ColorUtils.joinText(time, talk.getCompany_career_talk_address()));
            }

            @Override
            public int getItemCount() {
                return talks.size();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return recycler;
    }
}
