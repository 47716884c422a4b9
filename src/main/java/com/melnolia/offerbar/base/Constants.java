package com.melnolia.offerbar.base;

/**
 * Keys and option lists shared by the screens.
 */
public class Constants {
    /** Intent extra of a page's address (all names point at one key). */
    public static final String URL_KEY = "url";
    public static final String KEY_URL = URL_KEY;
    public static final String EXTRA_URL = URL_KEY;
    public static final String URL = URL_KEY;
    /** Intent extra and request parameter names. */
    public static final String TYPE_KEY = "type";
    public static final String ID_KEY = "id";
    public static final String DATA_KEY = "data";

    public static final int PAGE_SIZE = 10;

    /** Share and page types: 1 company, 2 job, 3 article, 4 activity, 5 daily report. */
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";

    /** Indexed by company_job_edu. */
    public static final String[] EDUCATION_LEVELS = {"不限", "大专", "本科", "硕士", "博士"};
    /** Index 0 is the unchosen placeholder; key k (1..4) also picks majors.json[k-1]. */
    public static final String[] DIPLOMAS = {"请选择", "大专", "本科", "硕士", "博士"};
    public static final String[] DIPLOMA_OPTIONS = DIPLOMAS;
    public static final String[] SEX_OPTIONS = {"男", "女"};
    public static final String[] SALARY_OPTIONS = {"面议", "3k以下", "3k-5k", "5k-8k", "8k-12k", "12k-20k", "20k以上"};
    /** Indexed by company_size. */
    public static final String[] COMPANY_SIZES = {"未知", "50人以下", "50-150人", "150-500人", "500-1000人", "1000-5000人", "5000人以上"};
    public static final String[] companySizes = COMPANY_SIZES;
    /** Matched by position to the codes "0", "4", "6", "8" the offer bus sends. */
    public static final String[] ENGLISH_LEVELS = {"无", "大学英语四级", "大学英语六级", "专业八级"};
    public static final String[] DEITY_TITLES = {"学霸", "社团达人", "实习达人", "竞赛达人", "技术大神"};
    public static final String[] IMAGE_URLS = com.melnolia.offerbar.dao.ImageUrls.imageUrls;
}
