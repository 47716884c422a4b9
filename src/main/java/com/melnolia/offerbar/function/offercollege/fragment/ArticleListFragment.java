/*
 * Shows one list of offer college articles and opens an article's link when its row is tapped.
 * setArticles may run before or after initViews: the list sits in a field that the adapter reads
 * at bind time, so whichever runs second makes the rows appear. A null list shows as empty.
 */
package com.melnolia.offerbar.function.offercollege.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.offercollege.ArticleListBean;
import com.melnolia.offerbar.utils.CompanyNavigator;

import java.util.List;

/**
 * One tab of the offer college page: a list of articles; a tap opens the article's page. The list
 * may arrive before the view exists, so it is kept and shown once the view is built.
 */
public class ArticleListFragment extends BaseFragment {
    /**
     * Shared with the adapter, which holds no copy; only setArticles replaces it and notifies the
     * adapter.
     */
    private List<ArticleListBean.Record> articles;
    private ArticleAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ArticleAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setArticles(List<ArticleListBean.Record> articles) {
        this.articles = articles;
        // Before initViews the adapter is null; the stored list is then picked up when the adapter
        // is created and first bound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discovery_offer, parent, false));
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            final ArticleListBean.Record record = articles.get(position);
            holder.title.setText(record.getA_title());
            holder.content.setText(record.getA_brief());
            // Tied to the fragment, so requests follow its lifecycle; the placeholder shows while
            // the image loads.
            Glide.with(ArticleListFragment.this)
                    .load(record.getA_img())
                    .apply(new RequestOptions().placeholder(R.drawable.image_default))
                    .into(holder.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is final so the click handler keeps this row's article; its link
                    // goes to CompanyNavigator with the TYPE_CODE_3 type code.
                    CompanyNavigator.navigate(v.getContext(), Constants.TYPE_CODE_3, record.getA_link());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A list not yet set counts as empty, so no bind reads the null list.
            return articles == null ? 0 : articles.size();
        }
    }

    /**
     * Looks up the three views once per holder, so each bind reuses them.
     */
    static class ArticleViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView title;
        TextView content;

        ArticleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_events);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
