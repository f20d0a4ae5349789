/*
 * Shows gift notices as animated rows in a vertical LinearLayout, keeps at most three on screen,
 * merges repeat gifts of the same id into one row with a running count, and clears rows that go
 * unrefreshed. Each row carries three tags that the methods share: the row view holds the gift id
 * for lookup, its icon holds the time of its last update in milliseconds, and its count view holds
 * the running total. showGift adds or updates rows and clearTiming periodically removes stale
 * ones. Both remove rows through removeGiftView, which detaches a row only when its out animation
 * ends.
 */
package com.beltalia.momo.common.tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.view.MagicTextView;

import java.util.Timer;
import java.util.TimerTask;

public class GiftUtil {
    /**
     * Activity used for inflating, loading animations and posting work to its UI thread.
     */
    private Activity context;
    /**
     * One slide-in animation instance reused for every new row; its listener is replaced each time
     * a row is added.
     */
    private Animation inAnim;
    private NumberAnim giftNumberAnim;
    LinearLayout ll_gift_group;
    /**
     * Current repeating cleanup timer, kept so a later clearTiming call can cancel it.
     */
    private Timer clearTimer;

    /**
     * Must run before any other method, because they all read the fields set here. The cast
     * requires gift_in to be a translate animation.
     */
    public void init(Activity context,LinearLayout ll_gift_group) {
        this.context=context;
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);
        giftNumberAnim=new NumberAnim();
        this.ll_gift_group=ll_gift_group;
    }

    /**
     * Adds a row for a new id or bumps the count of the existing row; it touches views directly,
     * so it belongs on the UI thread.
     */
    public  void showGift(String id,String icon,String image,String giftName,String giveName,int num) {
        // With three or more rows, drops whichever of the first two was updated less recently. A
        // larger icon timestamp is newer, so if row 0 holds 5000 and row 1 holds 4000, row 1 goes.
        // The removed row stays a child until its out animation ends.
        if (ll_gift_group.getChildCount()>=3){
            ImageView giftImg_1= ll_gift_group.getChildAt(0).findViewById(R.id.img_giftIcon);
            ImageView giftImg_2 = ll_gift_group.getChildAt(1).findViewById(R.id.img_giftIcon);
            if(((Long) giftImg_1.getTag())>((Long) giftImg_2.getTag())){
                removeGiftView(1);
            }else{
                removeGiftView(0);
            }
        }
        // Rows are found by the gift id set as the row view's tag in getNewGiftView.
        View findView   = ll_gift_group.findViewWithTag(id);
        if (findView==null){
            View giftView=getNewGiftView(id,icon,image,giftName,giveName,num);
            ll_gift_group.addView(giftView);
            giftView.startAnimation(inAnim);
            MagicTextView mtv_giftNum=giftView.findViewById(R.id.mtv_giftNum);
            // The count pops only after the slide-in ends; because inAnim is shared, setting this
            // listener replaces the one set for any earlier row.
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftNumberAnim.showAnimator(mtv_giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }else{
            ImageView giftImg = findView.findViewById(R.id.img_giftIcon);
            // Refreshing the timestamp keeps this row from being cleared by clearTiming and marks
            // it as the newer one when the group is full.
            giftImg.setTag(System.currentTimeMillis());
            MagicTextView mtv_giftNum = findView.findViewById(R.id.mtv_giftNum);
            // The count tag holds the running total; a row showing x3 that receives num 2 becomes
            // x5 and stores 5.
            int currentNum = (int) mtv_giftNum.getTag() + num;
            mtv_giftNum.setText("x" + currentNum);
            mtv_giftNum.setTag(currentNum);
            giftNumberAnim.showAnimator(mtv_giftNum);
        }
    }

    /**
     * Inflates one row with no parent, sets its three tags, fills the avatar, gift image and
     * texts, and gives it wrap-content size with a 10 px top margin.
     */
    public View getNewGiftView(String id,String icon,String image,String giftName,String giveName,int num){
        View giftBaseview = LayoutInflater.from(context).inflate(R.layout.item_gift,null);
        giftBaseview.setTag(id);
        ImageView giftImg=giftBaseview.findViewById(R.id.img_giftIcon);
        // Autoboxed to Long, which the casts in showGift and clearTiming rely on; this is the
        // start time for the staleness check.
        giftImg.setTag(System.currentTimeMillis());
        MagicTextView mtv_giftNum = giftBaseview.findViewById(R.id.mtv_giftNum);
        TextView tv_giftName = giftBaseview.findViewById(R.id.tv_name);
        TextView tv_give_name = giftBaseview.findViewById(R.id.tv_give_name);

        ImageView iv_icon = giftBaseview.findViewById(R.id.iv_icon);
        mtv_giftNum.setTag(num);
        mtv_giftNum.setText("x"+num);
        FreeImageLoader.getInstance().displayCircle(context, iv_icon, (icon));
        FreeImageLoader.getInstance().displayDef(context, giftImg, image);
        tv_giftName.setText(giftName);
        // Prefixes the receiver's name with a fixed Chinese phrase.
        tv_give_name.setText("赠送给"+giveName);
        LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin=10;
        giftBaseview.setLayoutParams(layoutParams);
        return giftBaseview;
    }

    /**
     * Slides the child at index out and detaches it in onAnimationEnd, so until then it still
     * counts among the group's children and keeps its index.
     */
    public void removeGiftView(int index){
        View removeGiftView = ll_gift_group.getChildAt(index);
        // A fresh out animation per call, so each row gets its own end listener.
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.gift_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                ll_gift_group.removeView(removeGiftView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Posting to the UI thread lets this be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeGiftView.startAnimation(outAnim);
            }
        });
    }

    //定时检测礼物列表
    public void clearTiming(){
        // Both the timer period and the age, in ms, at which a row is cleared.
        long clearTime=2000;
        // Each call cancels any earlier Timer and starts a new one with its own background thread.
        if (clearTimer != null) {
            clearTimer.cancel();
        }
        Timer timer = new Timer();
        clearTimer = timer;
        // Runs at once and then every 2000 ms on the Timer thread; views are touched only inside
        // the runOnUiThread block.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops the timer for good once the activity is finishing.
                if (context.isFinishing()) {
                    timer.cancel();
                    return;
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = ll_gift_group.getChildCount();
                        long currentTimeMillis = System.currentTimeMillis();
                        for (int i = 0; i < childCount; i++) {
                            ImageView giftImg = (ImageView) ll_gift_group.getChildAt(i).findViewById(R.id.img_giftIcon);
                            // A row is cleared when its last update is at least 2000 ms old:
                            // updated at 10000 and checked at 12000 gives 2000, so it goes.
                            // Indexes stay valid within this loop because rows detach only after
                            // their animations end.
                            if (currentTimeMillis-((long) giftImg.getTag()) >= clearTime){
                                removeGiftView(i);
                            }
                        }
                    }
                });
            }
        }, 0, clearTime);
    }
}
