// Stand-in for the NIM chat UI kit (a service, not rebuilt): only the members this app calls.
// Keeps the account; init marks the kit ready at once (there is no remote cache to load).
package com.netease.nim.uikit.api;

import android.content.Context;

public final class NimUIKit {

    private static Context context;
    private static String account;
    private static volatile boolean initComplete;

    private NimUIKit() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        initComplete = true;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }
}
