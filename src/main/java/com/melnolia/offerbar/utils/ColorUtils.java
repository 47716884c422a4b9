package com.melnolia.offerbar.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Resource look-ups over the application context, and the text the list rows build from a
 * company's fields. Several screens call the same helper under another name; those names
 * delegate to one method each.
 */
public class ColorUtils {
    /** A time of 0 or 1 (seconds x 1000 or not) counts as unset. */
    private static final long UNSET = 1;
    /** What a period of two unset times reads as; the favourite lists show 热招中/在招中 for it. */
    private static final String UNSET_PERIOD_PART = "00:00";
    private static final String INFO_SEPARATOR = " | ";

    private ColorUtils() {
    }

    // ---- resources ----

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(App.getInstance(), colorRes);
    }

    public static String getString(int stringRes) {
        return App.getInstance().getString(stringRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(App.getInstance(), drawableRes);
    }

    // ---- company name ----

    /** The first of the two that is not empty: the full name, else the short name. */
    public static String firstNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? (second == null ? "" : second) : first;
    }

    public static String getCompanyName(String name, String shortName) {
        return firstNonEmpty(name, shortName);
    }

    public static String combine(String name, String shortName) {
        return getCompanyName(name, shortName);
    }

    public static String companyName(String name, String shortName) {
        return getCompanyName(name, shortName);
    }

    public static String chooseName(String name, String shortName) {
        return getCompanyName(name, shortName);
    }

    // ---- two fields on one line (tag and size, school and address) ----

    /** The non-empty parts joined by " | ". */
    public static String joinText(String first, String second) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(first)) {
            builder.append(first);
        }
        if (!TextUtils.isEmpty(second)) {
            if (builder.length() > 0) {
                builder.append(INFO_SEPARATOR);
            }
            builder.append(second);
        }
        return builder.toString();
    }

    public static String joinInfo(String first, String second) {
        return joinText(first, second);
    }

    /** A company's size label: Constants.COMPANY_SIZES at the index, empty when out of range. */
    private static String companySize(int size) {
        return size >= 0 && size < Constants.COMPANY_SIZES.length ? Constants.COMPANY_SIZES[size] : "";
    }

    /** "tag | size label". */
    public static String formatTagAndSize(String tag, int size) {
        return joinText(tag, companySize(size));
    }

    public static String joinText(String tag, int size) {
        return formatTagAndSize(tag, size);
    }

    public static String joinInfo(String tag, int size) {
        return formatTagAndSize(tag, size);
    }

    public static String formatCompanyInfo(String tag, int size) {
        return formatTagAndSize(tag, size);
    }

    public static String companyInfo(String tag, int size) {
        return formatTagAndSize(tag, size);
    }

    public static String joinTagAndSize(String tag, int size) {
        return formatTagAndSize(tag, size);
    }

    // ---- job chips ----

    /** The chips of a job row: its first city, its education level and its first type. */
    public static List<String> buildFlags(List<String> cities, String education, List<String> types) {
        List<String> flags = new ArrayList<>(3);
        if (cities != null && !cities.isEmpty() && !TextUtils.isEmpty(cities.get(0))) {
            flags.add(cities.get(0));
        }
        if (!TextUtils.isEmpty(education)) {
            flags.add(education);
        }
        if (types != null && !types.isEmpty() && !TextUtils.isEmpty(types.get(0))) {
            flags.add(types.get(0));
        }
        return flags;
    }

    public static List<String> buildJobTags(List<String> cities, String education, List<String> types) {
        return buildFlags(cities, education, types);
    }

    public static List<String> jobFlags(List<String> cities, String education, List<String> types) {
        return buildFlags(cities, education, types);
    }

    // ---- hot jobs of a company ----

    /** "热招：A、B 等N个职位", the count in the accent colour. */
    public static CharSequence formatJobTitles(List<String> titles, int number) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.hot_jobs_prefix));
        if (titles != null && !titles.isEmpty()) {
            builder.append(TextUtils.join("、", titles)).append(' ');
        }
        String count = String.valueOf(number);
        String text = App.getInstance().getString(R.string.hot_jobs_count, number);
        int start = builder.length() + text.indexOf(count);
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(getColor(R.color.major_blue)), start,
                start + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence combine(List<String> titles, int number) {
        return formatJobTitles(titles, number);
    }

    public static CharSequence hotJobs(List<String> titles, int number) {
        return formatJobTitles(titles, number);
    }

    // ---- dates and times (milliseconds) ----

    /**
     * "start-end" in the given format; an unset time gives an empty side, and two unset times
     * give an empty string.
     */
    public static String formatDateRange(long start, long end, SimpleDateFormat format) {
        if (start <= UNSET && end <= UNSET) {
            return "";
        }
        String startText = start > UNSET ? format.format(new Date(start)) : "";
        String endText = end > UNSET ? format.format(new Date(end)) : "";
        return startText + "-" + endText;
    }

    public static String formatDateRange(long start, long end, String pattern) {
        return formatDateRange(start, end, new SimpleDateFormat(pattern));
    }

    /**
     * "start-end" of a period in the given format (a talk's "14:30-16:30"); an unset time reads
     * "00:00", so a period with no times is "00:00-00:00".
     */
    public static String formatRange(long start, long end, SimpleDateFormat format) {
        String startText = start > UNSET ? format.format(new Date(start)) : UNSET_PERIOD_PART;
        String endText = end > UNSET ? format.format(new Date(end)) : UNSET_PERIOD_PART;
        return startText + "-" + endText;
    }

    public static String formatTimeRange(long start, long end, SimpleDateFormat format) {
        return formatRange(start, end, format);
    }

    public static String formatPeriod(long start, long end, SimpleDateFormat format) {
        return formatRange(start, end, format);
    }

    public static String formatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String formatNow(String pattern) {
        return formatTime(pattern, System.currentTimeMillis());
    }

    public static String formatCurrentDate(String pattern) {
        return formatNow(pattern);
    }

    // ---- streams ----

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
