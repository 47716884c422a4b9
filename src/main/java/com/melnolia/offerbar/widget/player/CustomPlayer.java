package com.melnolia.offerbar.widget.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnolia.offerbar.R;

import cn.jzvd.JZVideoPlayerStandard;

public class CustomPlayer extends JZVideoPlayerStandard {

    private View startLayout;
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
    public void c(Context context) {
        super.c(context);
        aq.setVisibility(GONE);
        aw.setVisibility(GONE);
        aD.setVisibility(GONE);
		// a() reads startLayout, so this lookup must have run before a() is called.
		startLayout = findViewById(R.id.start_layout);
    }

    @Override
    public void a(String url, int screen, Object... objects) {
        // The base setup runs first, so the visibility set below is what remains.
        super.a(url, screen, objects);
        // 2: fullscreen mode
        if(G == 2){
            at.setVisibility(View.VISIBLE);
        } else {
            at.setVisibility(View.INVISIBLE);
        }
		// This is set from the url, not from a title; an empty url hides the views below and makes
		// f() skip its base behaviour.
		titleEmpty = TextUtils.isEmpty(url);
		if(titleEmpty) {
			J.setVisibility(GONE);
			aD.setVisibility(GONE);
			startLayout.setVisibility(GONE);
        } else {
			startLayout.setVisibility(VISIBLE);
			J.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.fullscreen) {
            if (G == 2) {
            }
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	@Override
	public void f() {
		// The base behaviour is skipped while the last url given to a() was empty.
		if(!titleEmpty) {
			super.f();
		}
	}

	@Override
	public void h() {
		super.h();
	}

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void m() {
        super.m();
    }

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void a(int time, int seekTime) {
        super.a(time, seekTime);
    }

    @Override
    public void b(int progress, int position) {
        super.b(progress, position);
    }

    @Override
    public void A() {
        super.A();
    }

    @Override
    public void B() {
        super.B();
    }
}
