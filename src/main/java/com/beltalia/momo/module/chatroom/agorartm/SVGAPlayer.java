/*
 * Plays a queue of animations in an SVGAImageView that covers a RelativeLayout. Names ending in
 * ".gif" go through GifLoadOneTimeGif, http and https URLs are decoded by SVGAParser from the
 * network, and any other name is read from assets. The head of stringList is the item now playing.
 * It is removed when it finishes or fails, and then parseSVGA starts the next item. When the queue
 * is empty, stopSVGAAnima stops the view and hides the container. initSVGAPlayer must be called
 * before startSVGAPlay, because it creates the view, the parser and the queue.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.ArrayList;

public class SVGAPlayer {
    private SVGAImageView svgaImage;//svga
    private com.opensource.svgaplayer.SVGAParser parser;
    /**
     * FIFO queue of names waiting to play; index 0 is the item now playing and is removed only by
     * a finish or error callback.
     */
    private ArrayList<String> stringList;
    private Activity activity;
    private RelativeLayout rlRoot;

    /**
     * Only stores its arguments; nothing can play until initSVGAPlayer is called.
     */
    public SVGAPlayer(Activity activity, RelativeLayout rlRoot) {
        this.activity = activity;
        this.rlRoot = rlRoot;
    }

    public void initSVGAPlayer(boolean isLoop) {
        svgaImage = new SVGAImageView(activity);
        // In SVGAImageView a loop count of 0 repeats forever and 1 plays once, which triggers
        // onFinished. Each call adds another view and replaces the queue.
        svgaImage.setLoops(isLoop ? 0 : 1);

        //添加
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlRoot.addView(svgaImage, layoutParams);
        parser = new SVGAParser(activity);
        stringList = new ArrayList<>();
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Log.e("setCallback", "onPause");
            }

            @Override
            public void onStep(int i, final double v) {
            }

            @Override
            public void onFinished() {
                //当文件的播放完成时，回调
                Log.e("setCallback", "onFinished: stringList.size()=" + stringList.size());
                // Removes the item that just finished; if another is queued, it is parsed and the
                // method returns before any stop.
                if (stringList != null && stringList.size() > 0) {
                    stringList.remove(0);
                    if (stringList != null && stringList.size() > 0) {
                        try {
                            parseSVGA();
                            return;
                        } catch (Exception e) {
                            boolean status = true;
                            System.out.print(status);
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
                //播放完文件，开始重复播放时，回调
                Log.e("setCallback", "onRepeat=" + stringList.size());
                // stopSVGAAnima acts only on an empty queue, so while a looping item is still at
                // the head, each repeat leaves it playing.
                stopSVGAAnima();
            }
        });
    }

    //开始播放
    public void startSVGAPlay(String svgaName) {
        rlRoot.setVisibility(View.VISIBLE);
        // Appends to the tail. Parsing starts only when this is the sole entry: for example,
        // start("a") gives size 1 and plays, while start("b") gives size 2 and waits for a's
        // finish callback.
        stringList.add(stringList.size(),svgaName);
        if (stringList.size() == 1) {
            parseSVGA();
        }
    }

    private void parseSVGA() {
        if (stringList.size() > 0) {
            try {
                String svgaName = stringList.get(0);
                // A null name, or one of five characters or fewer, is not played and stays at the
                // head of the queue.
                if(svgaName!=null && svgaName.length()>5){
                    // Compares the last four characters exactly, so "x.GIF" goes down the SVGA
                    // path.
                    if(svgaName.substring(svgaName.length()-4,svgaName.length()).equals(".gif")){
                        GifLoadOneTimeGif.loadOneTimeGif(activity, svgaName, svgaImage, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                // Clears the GIF before moving on; if the removal leaves the queue
                                // empty, parseSVGA's else branch calls stopSVGAAnima.
                                svgaImage.setImageDrawable(null);
                                if (stringList.size() > 0) {
                                    stringList.remove(0);
                                    parseSVGA();
                                } else {
                                    stopSVGAAnima();
                                }
                            }
                        });
                    }else{
                        // closeSVGAAnima nulls the parser, so after that, non-GIF items are queued
                        // but never decoded.
                        if(parser!=null){
                            if (svgaName.startsWith("http:") || svgaName.startsWith("https:")) {
                                parser.decodeFromURL(new URL(svgaName), new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                        //根据动画实体对象创建矢量动画对象
                                        svgaImage.setVideoItem(svgaVideoEntity);
                                        //启动动画
                                        svgaImage.stepToFrame(0, true);
                                    }

                                    // A failed decode is treated like a finished play: the item is
                                    // dropped and the next one is tried.
                                    @Override
                                    public void onError() {
                                        if (stringList.size() > 0) {
                                            stringList.remove(0);
                                            parseSVGA();
                                        } else {
                                            stopSVGAAnima();
                                        }
                                    }
                                });
                            } else {
                                parser.decodeFromAssets(svgaName, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                        //根据动画实体对象创建矢量动画对象
                                        svgaImage.setVideoItem(svgaVideoEntity);
                                        //启动动画
                                        svgaImage.stepToFrame(0, true);
                                    }

                                    @Override
                                    public void onError() {
                                        if (stringList.size() > 0) {
                                            stringList.remove(0);
                                            parseSVGA();
                                        } else {
                                            stopSVGAAnima();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopSVGAAnima();
        }
    }

    //正在播放且队列为空时停止并隐藏
    private void stopSVGAAnima() {
        // Needs both a running animation and an empty queue; otherwise nothing happens and the
        // container stays visible.
        if (svgaImage.isAnimating() && stringList.size() == 0) {
            svgaImage.stopAnimation();
            rlRoot.setVisibility(View.GONE);
        }
    }

    //关闭播放
    public void closeSVGAAnima() {
        // Stops the view and drops the parser but leaves the queue, the view and the container
        // visibility as they are.
        if (svgaImage != null) {
            svgaImage.stopAnimation();
            svgaImage.clearAnimation();
            System.gc();
        }
        if (parser != null) {
            parser = null;
        }
    }

    public void setGif(String gifPath) {
    }

}
