/*
 * Adapts a JZVideoPlayerStandard video view to its own layout and hides the back button,
 * battery/time bar and retry layout once the views are initialised. Each setUp call sets the
 * title's visibility from the screen mode and, when the url is empty, hides the start controls and
 * blocks startVideo. The remaining overrides forward to the base player unchanged.
 */
package com.melnolia.offerbar.widget.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnolia.offerbar.R;

import cn.jzvd.JZVideoPlayerStandard;

public class CustomPlayer extends JZVideoPlayerStandard {

    /**
     * Container of the start controls in ob_layout_standard, found in init.
     */
    private View startLayout;
    /**
     * Set by every setUp call and read by startVideo.
     */
    boolean titleEmpty = false;

    public CustomPlayer(Context context) {
        super(context);
    }

    public CustomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ob_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Hidden after super.init so the base player has already bound these views.
        backButton.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
		// setUp() reads startLayout, so this lookup must have run before setUp() is called.
		startLayout = findViewById(R.id.start_layout);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // 2: fullscreen mode
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
            // INVISIBLE rather than GONE keeps the title's space in the layout outside fullscreen.
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.INVISIBLE);
        }
		// This is set from the url, not from a title; an empty url hides the views below and makes
		// startVideo() skip its base behaviour.
		titleEmpty = TextUtils.isEmpty(url);
		if(titleEmpty) {
			startButton.setVisibility(GONE);
			mRetryLayout.setVisibility(GONE);
			startLayout.setVisibility(GONE);
        } else {
			// Restored for a non-empty url because an earlier setUp with an empty url may have
			// hidden these views; the retry layout is not restored here.
			startLayout.setVisibility(VISIBLE);
			startButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fullscreen) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            }
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	@Override
	public void startVideo() {
		// The base behaviour is skipped while the last url given to setUp() was empty.
		if(!titleEmpty) {
			super.startVideo();
		}
	}

	@Override
	public void onStateNormal() {
		super.onStateNormal();
	}

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public void onInfo(int time, int seekTime) {
        super.onInfo(time, seekTime);
    }

    @Override
    public void onError(int progress, int position) {
        super.onError(progress, position);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }
}
