/*
 * Turns a step reply into navigation. route parses the envelope, reads next_step from content and
 * asks intentFor for the screen, starting it when one is found. Every other outcome falls back to
 * showToast with the whole reply. That shows the server's error for a refusal, the message for a
 * success without a known step, or the text itself when it is not JSON. navigate and open pass
 * straight to route.
 */
package com.melnolia.offerbar.function.offerbus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.mine.Replies;
import com.melnolia.offerbar.function.mine.activity.PersonInfoActivity;
import com.melnolia.offerbar.function.resume.ResumeOnlineActivity;

/**
 * Opens the screen of the next step from a step reply
 * ({"code":200,"content":{"next_step":"N","message":..,"report_url":..}}): 1 intended companies
 * and jobs, 2 profile, 3 English level and cities, 4 resume, 5 character test, 6 ability test,
 * 7 the result report. A reply without a next step, or a refusal, is shown as a toast.
 */
public class ActivityRouter {

    public static void route(Activity activity, String reply) {
        JSONObject envelope = Replies.parse(reply);
        if (!Replies.isSuccess(envelope)) {
            showToast(activity, reply);
            return;
        }
        JSONObject content = envelope.getJSONObject("content");
        String next = content == null ? null : content.getString("next_step");
        // Content is non-null whenever next is, and intentFor relies on this for step 7.
        Intent intent = next == null ? null : intentFor(activity, next, content);
        // An unknown step value, such as "8", also ends here and shows the reply's message.
        if (intent == null) {
            showToast(activity, reply);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as route; the argument is treated as a whole step reply.
     */
    public static void navigate(Activity activity, String nextPage) {
        route(activity, nextPage);
    }

    public static void open(Activity activity, String url) {
        route(activity, url);
    }

    /** The reply's message (or the server's error); plain text is shown as it is. */
    public static void showToast(Activity activity, String message) {
        JSONObject envelope = Replies.parse(message);
        if (envelope == null) {
            ToastUtils.show(message);
        } else if (!Replies.isSuccess(envelope)) {
            ToastUtils.show(Replies.error(envelope));
        } else {
            JSONObject content = envelope.getJSONObject("content");
            String text = content == null ? null : content.getString("message");
            // A success with an empty or missing message shows nothing.
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(text);
            }
        }
    }

    private static Intent intentFor(Activity activity, String step, JSONObject content) {
        // Steps are compared as strings, so a reply carrying 4 as a number still matches "4"
        // because getString renders it as text.
        switch (step) {
            case "1":
                return new Intent(activity, ShowOrderWorkActivity.class);
            case "2":
                // Steps 2 and 4 pass pageType 1 to their screens.
                return new Intent(activity, PersonInfoActivity.class).putExtra("pageType", 1);
            case "3":
                return new Intent(activity, CityCETActivity.class);
            case "4":
                return new Intent(activity, ResumeOnlineActivity.class).putExtra("pageType", 1);
            case "5":
                return new Intent(activity, NatureInfoActivity.class);
            case "6":
                return new Intent(activity, AbilityInfoActivity.class);
            case "7":
                return new Intent(activity, ResultReportActivity.class)
                        .putExtra(Constants.URL, content.getString("report_url"))
                        .putExtra("title", content.getString("title"));
            default:
                return null;
        }
    }
}
