/*
 * Plays queued full-screen gift animations from app assets one after another, each paired with a
 * banner naming sender, receiver and gift. startmsgPlay appends an asset path and its
 * SendBarrageBean to two parallel lists whose head is the item on screen; the first item starts at
 * once and later ones wait their turn. parseData fills the banner and its click action from the
 * head bean, parseSVGA decodes the head path and starts playback, and the view callback removes
 * the head from both lists on finish and moves on. setView and initSVGAPlayer must both run before
 * startmsgPlay, since they supply the banner views and create the lists.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.interfaces.InputRoomListener;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.SendBarrageBean;
import com.beltalia.momo.entity.Way;
import com.beltalia.momo.module.chatroom.InputCR;
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

public class SVGAPlayer2 {
    private BaseActivity activity;
    private SVGAImageView svgaImage;
    private RelativeLayout rlRoot;
    private SVGAParser parser;
    /**
     * Asset paths waiting to play; index 0 is the one currently decoding or on screen.
     */
    private ArrayList<String> stringList;
    private Animation inAnim;

    /**
     * Banner data kept in step with stringList, so index i of each belongs to the same gift; both
     * are appended and removed together.
     */
    private ArrayList<SendBarrageBean> messagelist;
    TextView tv_name;
    TextView tv_give_name;
    ImageView iv_gift;
    TextView tv_type1_gift;//名字后面的礼物名称
    TextView tv_type2_point;
    TextView tv_type2_gift;//类型2的钻数
    LinearLayout ll_gongping_gift;//背景


    /**
     * Leaves svgaImage and inAnim null, so initSVGAPlayer creates and attaches its own view and
     * the banner gets no slide-in animation.
     */
    public SVGAPlayer2(BaseActivity activity, RelativeLayout rlRoot) {
        this.activity = activity;
        this.rlRoot = rlRoot;
    }

    /**
     * Uses the supplied view instead of creating one, and loads the slide-in animation that
     * onComplete runs on the banner background.
     */
    public SVGAPlayer2(BaseActivity activity, RelativeLayout rlRoot, SVGAImageView svgaImageView) {
        this.activity = activity;
        this.rlRoot = rlRoot;
        this.svgaImage = svgaImageView;

        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.quanping_gift_in);
        inAnim = translateAnimation;
    }

    /**
     * Must run before startmsgPlay because it creates the parser and both queues; calling it again
     * replaces them and drops anything queued.
     */
    public void initSVGAPlayer(boolean hasClearAnima) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (svgaImage == null) {
            svgaImage = new SVGAImageView(activity);
            rlRoot.addView(svgaImage, lParams);
        }
        // true sets the loop count to 0, false to a single play.
        svgaImage.setLoops(hasClearAnima ? 0 : 1);
        parser = new SVGAParser(activity);
        stringList = new ArrayList<>();
        messagelist = new ArrayList<>();

        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Log.e("setCallback", "onPause");
            }

            @Override
            public void onFinished() {
                Log.e("setCallback", "onFinished: stringList.size()=" + stringList.size());
                // Drops the finished head from both lists, clears and hides the player, then shows
                // the next item's banner and animation if one is waiting; a failure while starting
                // it is only logged.
                if (stringList != null && stringList.size() > 0) {
                    stringList.remove(0);
                    messagelist.remove(0);
                    svgaImage.clearAnimation();
                    svgaImage.setImageDrawable(null);
                    rlRoot.setVisibility(View.GONE);
                    if (stringList != null && stringList.size() > 0) {
                        try {
                            parseSVGA();
                            parseData();
                        } catch (Exception e) {
                            Log.e("setCallback", "onFinished: load next failed", e);
                        }
                    } else {
                        stopSVGAAnima();
                    }
                } else {
                    stopSVGAAnima();
                }
            }

            @Override
            public void onRepeat() {
                Log.e("setCallback", "onRepeat=" + stringList.size());
                // stopSVGAAnima stops only once the queue is empty, and the playing entry is still
                // listed at this point.
                stopSVGAAnima();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

        });
    }

    /**
     * Appends to the tail of both queues; the bean's message type decides which banner fields are
     * shown.
     */
    public void startmsgPlay(String path, SendBarrageBean bean_) {
        stringList.add(stringList.size(), path);
        messagelist.add(messagelist.size(), bean_);

        // Both lists grow together, so only the first item added to an empty queue starts at once;
        // for example, three quick calls play the first immediately and the other two in turn from
        // onFinished.
        if (messagelist.size() == 1) {

            parseData();
        }
        if (stringList.size() == 1) {

            parseSVGA();
        }
    }

    /**
     * Reads only the head bean; a type other than 1 or 2 leaves the labels from the previous gift
     * in place.
     */
    private void parseData() {
        SendBarrageBean messageBean = messagelist.get(0);
        if (messageBean.getResult().getMsg().getType() == 1) {
            tv_name.setText(messageBean.getResult().getMsg().getSend_user());
            tv_give_name.setText(messageBean.getResult().getMsg().getReceiver_user());
            // For gift name Rose and count 3 this shows RoseX3.
            tv_type1_gift.setText(messageBean.getResult().getMsg().getGift_name()+"X"+messageBean.getResult().getMsg().getGift_num());
            FreeImageLoader.getInstance().display(activity, iv_gift, messageBean.getResult().getMsg().getIcon());
            tv_type1_gift.setVisibility(View.VISIBLE);
            iv_gift.setVisibility(View.VISIBLE);
            tv_type2_point.setVisibility(View.GONE);
        } else if (messageBean.getResult().getMsg().getType() == 2) {
            tv_name.setText(messageBean.getResult().getMsg().getSend_user());
            tv_give_name.setText(messageBean.getResult().getMsg().getReceiver_user());
            tv_type2_gift.setText(messageBean.getResult().getMsg().getAll_money() + "钻的礼物");
            tv_type2_point.setVisibility(View.VISIBLE);
            tv_type1_gift.setVisibility(View.GONE);
            iv_gift.setVisibility(View.GONE);
        }
        // Replaced on each call so a tap acts on the gift now shown: if the current room id
        // matches the gift's room id it only shows a toast, otherwise it shows a loading dialog
        // and enters that room through InputCR, hiding the dialog in finish.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FragmentCR.Companion.getROOMID().equals(messageBean.getResult().getMsg().getRoom_id()+"")) {
                    ToastUtil.show("已在送礼物聊天室中");
                } else {
                    activity.showLoadingDialog();
                    Way way = new Way();
                    way.setName(messageBean.getResult().getMsg().getSend_user());
                    way.setType("2");
                    InputCR.INSTANCE.input(activity, messageBean.getResult().getMsg().getRoom_id() + "", "", way, new InputRoomListener() {
                        @Override
                        public void finish() {
                            activity.dismissLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called before the first startmsgPlay, because parseData and onComplete write to
     * these views.
     */
    public void setView(TextView tv_name, TextView tv_give_name, ImageView iv_gift, TextView tv_type1_gift, TextView tv_type2_point, TextView tv_type2_gift, LinearLayout ll_gongping_gift) {
        this.tv_name = tv_name;
        this.tv_give_name = tv_give_name;
        this.iv_gift = iv_gift;
        this.tv_type1_gift = tv_type1_gift;
        this.tv_type2_point = tv_type2_point;
        this.tv_type2_gift = tv_type2_gift;
        this.ll_gongping_gift = ll_gongping_gift;
    }

    private void parseSVGA() {
        if (stringList.size() > 0) {
            try {
                String svgaName = stringList.get(0);
                // A null path, or one of five characters or fewer, is not decoded and stays at the
                // head of both lists.
                if (svgaName == null || svgaName.length() <= 5) {
                    return;
                }

                // After closeSVGAAnima the parser is null, so nothing more is decoded.
                if (parser != null) {
                    parser.decodeFromAssets(svgaName, new SVGAParser.ParseCompletion() {

                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The root is shown only once the decode succeeds; onFinished hides it
                            // again.
                            rlRoot.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaImage.setImageDrawable(drawable);

                            svgaImage.startAnimation();
                            if (inAnim != null) {
                                ll_gongping_gift.startAnimation(inAnim);
                            }
                        }

                        @Override
                        public void onError() {
                            // Drops the undecodable head, fills the banner for the next bean if
                            // there is one and tries the next path; with nothing left, parseSVGA
                            // ends in stopSVGAAnima.
                            if (stringList.size() > 0) {
                                stringList.remove(0);
                                messagelist.remove(0);
                                if (messagelist.size() > 0) {
                                    parseData();
                                }
                                parseSVGA();
                            } else {
                                stopSVGAAnima();
                            }
                        }

                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopSVGAAnima();
        }
    }

    /**
     * Stops only when the view is animating and the queue is empty, so while an entry is still
     * listed playback is left running.
     */
    private void stopSVGAAnima() {
        if (svgaImage.isAnimating() && stringList.size() == 0) {
            svgaImage.stopAnimation();
        }
    }

    /**
     * Stops and clears the view and drops the parser; both queues keep their contents.
     */
    public void closeSVGAAnima() {
        if (svgaImage != null) {
            svgaImage.stopAnimation();
            svgaImage.clearAnimation();
            System.gc();
        }
        if (parser != null) {
            parser = null;
        }
    }

}
