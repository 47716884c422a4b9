package com.melnolia.offerbar.function.offerbus;

import android.app.Activity;

/**
 * The reply of the intended-companies step: the same routing as every step.
 */
public class OrderResultHandler {

    public static void handle(Activity activity, String result) {
        ActivityRouter.route(activity, result);
    }
}
