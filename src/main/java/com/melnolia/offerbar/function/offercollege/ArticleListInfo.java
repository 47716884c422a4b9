/*
 * Carries the data for the college screen: ad records for the rolling banner and three article
 * lists, one per tab. OfferCollegeActivity.showArticleList reads each getter once and hands the
 * lists on, so any list left null here reaches the banner or its fragment as null.
 */
package com.melnolia.offerbar.function.offercollege;

import com.melnolia.offerbar.model.AdBean;
import com.melnolia.offerbar.base.BaseBean;

import java.util.List;

public class ArticleListInfo extends BaseBean {
    private List<AdBean.Record> ads;

    // 面试技巧
    private List<ArticleListBean.Record> skills;

    // 分享

    private List<ArticleListBean.Record> shares;

    // 校招知识
    private List<ArticleListBean.Record> inviteInfos;

    public List<AdBean.Record> getAds() {
        return ads;
    }

    public void setAds(List<AdBean.Record> ads) {
        this.ads = ads;
    }

    public List<ArticleListBean.Record> getSkills() {
        return skills;
    }

    public void setSkills(List<ArticleListBean.Record> skills) {
        this.skills = skills;
    }

    public List<ArticleListBean.Record> getShares() {
        return shares;
    }

    public void setShares(List<ArticleListBean.Record> shares) {
        this.shares = shares;
    }

    public List<ArticleListBean.Record> getInviteInfos() {
        return inviteInfos;
    }

    public void setInviteInfos(List<ArticleListBean.Record> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    /**
     * Builds a debug string of all four lists in field order; the activity logs this string when
     * the data arrives.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ArticleListInfo{");
        sb.append("ads=").append(ads);
        sb.append(", skills=").append(skills);
        sb.append(", shares=").append(shares);
        sb.append(", inviteInfos=").append(inviteInfos);
        sb.append('}');
        return sb.toString();
    }

}
