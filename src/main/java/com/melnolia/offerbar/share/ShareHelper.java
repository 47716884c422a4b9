/*
 * Shares a web page through the Umeng share SDK. The constructor builds the page card from a
 * ShareModel and opens the board at once with two WeChat targets. A fixed listener toasts whether
 * the share succeeded, failed or was cancelled. The owning screen must pass its activity results
 * to onActivityResult and call release when it closes.
 */
package com.melnolia.offerbar.share;

import android.app.Activity;
import android.content.Intent;

import com.melnolia.offerbar.base.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Opens the share board for a page as soon as it is made (WeChat friends and moments) and
 * toasts how the share ended. The screen forwards its activity results and releases it when
 * it closes.
 */
public class ShareHelper {
    private final Activity activity;

    /**
     * onStart does nothing; only the three outcomes show a toast.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show("分享取消");
        }
    };

    public ShareHelper(Activity activity, ShareModel model) {
        this.activity = activity;
        UMWeb web = new UMWeb(model.getLink());
        web.setTitle(model.getTitle());
        // The thumbnail is built from the model's image value; title and description come straight
        // from the model.
        web.setThumb(new UMImage(activity, model.getImage()));
        web.setDescription(model.getDesc());
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Hands the result of the platform's screen to the SDK so that the listener learns the
     * outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        UMShareAPI.get(activity).release();
    }
}
