/*
 * Shows a block of text that is clamped to four lines when it runs longer, with a fold area whose
 * clicks grow or shrink the visible line count one line at a time. The line count is read on the
 * first global layout of the inner text, or straight away in setText, and it decides whether the
 * fold area shows and whether clicks are handled. Each click starts a worker thread that posts one
 * max-line value every 20 ms to the handler, which applies it to the text. Meanwhile a rotate
 * animation turns the icon and the title switches between its expand and fold strings.
 */
package com.melnolia.offerbar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class EllipiseTextView extends LinearLayout{
    /**
     * Child views of the inflated layout, looked up in initView after the layout is added; every
     * later access depends on the constructor having run initView.
     */
    FoldViewHolder holder;
    View foldLayout;
    /**
     * Expand turns the icon from 0 to 180 degrees about its centre and collapse turns it back,
     * each over 300 ms; fill-after keeps the final angle so the icon stays turned between clicks.
     */
    RotateAnimation expandAnimation;
    RotateAnimation collapseAnimation;

    final int  MSG_EXPAND = 1;
    final int MSG_FOLD = 2;


    /**
     * Full line count read before clamping; the toggle steps between collapsedLines and this
     * value.
     */
    int lineCount = 0;
    int collapsedLines = 4;
    int measuredHeight = 0;
    int collapsedHeight = 0;

    /**
     * Lets the global layout listener act only once, so later layouts, including those caused by
     * each max-line step, are ignored.
     */
    boolean firstLayout = true;

    /**
     * True whenever every line shows, including text that fits and gets no toggle; toggleListener
     * reads it to choose a direction and flips it at once, before the stepping thread finishes.
     */
    boolean expanded = false;

    // 逐行调整最大行数，实现展开/折叠效果
    Handler handler = new Handler(){
        LayoutParams layoutParams;
        @Override
        public void handleMessage(Message msg) {
            // The handler is built without a looper argument, so it runs on the thread that
            // constructs the view and the worker threads' values are applied there; msg.obj
            // carries a boxed Integer line count.
            int lines = (int)(msg.obj);
            switch (msg.what){
                case MSG_EXPAND:
                    holder.foldText.setMaxLines(lines);
                    break;
                case MSG_FOLD:
                    holder.foldText.setMaxLines(lines);
                    break;
                default:break;
            }
        }
    };

    /**
     * Line checks wait for the first global layout because getLineCount only reflects the text
     * once it has been laid out.
     */
    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        foldLayout =  layoutInflater.inflate(R.layout.view_widget_foldtextview,null);
        this.addView(foldLayout,params);

        expandAnimation = new RotateAnimation(0,180,
                Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(180,0,
                Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        collapseAnimation.setDuration(300);
        collapseAnimation.setFillAfter(true);

        holder = new FoldViewHolder(this);
        holder.foldText.setText("暂无");
        holder.foldText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(firstLayout){
                    lineCount = holder.foldText.getLineCount();
                    measuredHeight = holder.foldText.getMeasuredHeight();
                    // Example: a seven-line text is clamped to 4, shows the fold area and makes
                    // both the text and the fold area clickable; a three-line text hides the fold
                    // area instead. measure(0,0) passes UNSPECIFIED specs, so collapsedHeight
                    // reflects the clamped text at once.
                    if(lineCount > collapsedLines){
                        holder.foldText.setMaxLines(collapsedLines);
                        holder.foldText.measure(0,0);
                        holder.foldArea.setVisibility(VISIBLE);
                        holder.foldText.setOnClickListener(toggleListener);
                        holder.foldArea.setOnClickListener(toggleListener);
                        holder.titleText.setText(R.string.fold_expand);
                        expanded = false;
                    }else {
                        holder.foldArea.setVisibility(GONE);
                        expanded = true;
                    }
                    collapsedHeight = holder.foldText.getMeasuredHeight();
                    firstLayout = false;
                }
            }
        });
    }

    /**
     * With lineCount 7 and collapsedLines 4, folding posts 6, 5, 4 and expanding posts 5, 6, 7,
     * one every 20 ms, which is about 60 ms per move; the flag, title and icon change right away
     * while the lines catch up.
     */
    OnClickListener toggleListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(expanded){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int lines = lineCount; lines > collapsedLines; lines --){
                            Message mesg = Message.obtain();
                            mesg.what = MSG_FOLD;
                            mesg.obj = lines -1;
                            handler.sendMessage(mesg);
                            try{
                                Thread.sleep(20);
                            }catch (InterruptedException i){
                                i.printStackTrace();
                            }
                        }

                    }
                }).start();
                holder.foldIcon.setAnimation(collapseAnimation);
                collapseAnimation.startNow();
                expanded = false;
                holder.titleText.setText(R.string.fold_expand);
            }else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int lines = collapsedLines; lines <lineCount; lines ++){
                            Message mesg = Message.obtain();
                            mesg.what = MSG_EXPAND;
                            mesg.obj = lines +1;
                            handler.sendMessage(mesg);
                            try{
                                Thread.sleep(20);
                            }catch (InterruptedException i){
                                i.printStackTrace();
                            }
                        }
                    }
                }).start();
                holder.foldIcon.setAnimation(expandAnimation);
                holder.titleText.setText(R.string.fold_fold);
                expandAnimation.startNow();
                expanded = true;
            }


        }

    };

    public EllipiseTextView(Context context) {
        super(context);
        initView();
    }

    public EllipiseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EllipiseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * rootView is this widget, so each findViewById searches the layout added in initView.
     */
    static class FoldViewHolder{

        View rootView;
        TextView foldText;
        ImageView foldIcon;
        View foldArea;
        TextView titleText;

        public FoldViewHolder(View rootView){
            this.rootView = rootView;
            this.foldText = (TextView) rootView.findViewById(R.id.tvFold);
            this.foldIcon = (ImageView)rootView.findViewById(R.id.ivFold);
            this.foldArea = rootView.findViewById(R.id.vFold);
            this.titleText = (TextView)rootView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Makes the same clamp-or-hide decision as the first-layout listener for new text, without
     * waiting for a layout pass.
     */
    public void setText(CharSequence text){
        holder.foldText.setText(text);
        lineCount = holder.foldText.getLineCount();
        measuredHeight = holder.foldText.getMeasuredHeight();
        if(lineCount > collapsedLines){
            holder.foldText.setMaxLines(collapsedLines);
            holder.foldText.measure(0,0);
            collapsedHeight = holder.foldText.getMeasuredHeight();
            holder.foldArea.setVisibility(VISIBLE);
            holder.foldText.setOnClickListener(toggleListener);
            holder.foldArea.setOnClickListener(toggleListener);
            holder.titleText.setText(R.string.fold_expand);
            expanded = false;
        }else {
            holder.foldArea.setVisibility(GONE);
            expanded = true;
        }

    }



}
