// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// init keeps the options and login info; getService(MsgService.class) gives a local MsgService that
// keeps the registered custom-attachment parser (see MsgService for the test hook).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class NIMClient {

    private static Context context;
    private static LoginInfo loginInfo;
    private static SDKOptions options;
    private static boolean notificationEnabled;
    private static final LocalMsgService MSG_SERVICE = new LocalMsgService();

    private NIMClient() {
    }

    /** Keeps the context, the auto-login info (may be null) and the options. */
    public static void init(Context ctx, LoginInfo info, SDKOptions sdkOptions) {
        context = ctx == null ? null : ctx.getApplicationContext();
        loginInfo = info;
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    /** Only MsgService is served here. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return clazz.cast(MSG_SERVICE);
        }
        throw new IllegalArgumentException("service not available in this stand-in: " + clazz);
    }

    private static final class LocalMsgService implements MsgService {
        private volatile MsgAttachmentParser parser;

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
            parser = customParser;
        }

        @Override
        public MsgAttachment parseAttachment(String json) {
            MsgAttachmentParser p = parser;
            return p == null ? null : p.parse(json);
        }
    }
}
