/*
 * Holds an immutable set of share values, given one by one or copied from a share reply's content.
 */
package com.melnolia.offerbar.share;

/**
 * What a share carries: the link, its image, title and description.
 */
public class ShareModel {
    private final String link;
    private final String image;
    private final String title;
    private final String desc;

    public ShareModel(String link, String image, String title, String desc) {
        this.link = link;
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Takes the logo as the image; a null bean fails with a NullPointerException.
     */
    public ShareModel(ShareBean.DataBean bean) {
        this(bean.getLink(), bean.getLogo(), bean.getTitle(), bean.getDesc());
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
