/*
 * Plays a queue of animations one at a time in a view it adds to the given layout, choosing the
 * player by path: a .gif suffix goes to GifLoadOneTimeGif, http or https paths are decoded from
 * the network and all others from app assets. startSVGAPlay appends a path and starts only when
 * the queue was empty. The head of stringList is the item playing, and each completion, decode
 * error or exception removes it and moves to the next. initSVGAPlayer must run first because it
 * creates the view, parser and queue.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.util.Log;
import android.widget.RelativeLayout;

import com.beltalia.momo.common.base.BaseActivity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.ArrayList;

public class SVGAPlayerInput {
    private BaseActivity activity;
    private SVGAImageView svgaImage;
    private RelativeLayout rlRoot;
    private SVGAParser parser;
    /**
     * Paths waiting to play; index 0 is the one on screen and is removed only after it finishes or
     * fails.
     */
    private ArrayList<String> stringList;

    public void setGif(String path) {

    }

    public SVGAPlayerInput(BaseActivity activity, RelativeLayout rlRoot) {
        this.activity = activity;
        this.rlRoot = rlRoot;
    }

    /**
     * Always creates a new view and adds it to rlRoot to fill it; true sets the loop count to 0,
     * false to one play.
     */
    public void initSVGAPlayer(boolean hasClearAnima) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        svgaImage = new SVGAImageView(activity);
        svgaImage.setLoops(hasClearAnima ? 0 : 1);
        rlRoot.addView(svgaImage, lParams);
        parser = new SVGAParser(activity);
        stringList = new ArrayList<>();

        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Log.e("setCallback", "onPause");
            }

            @Override
            public void onFinished() {
                Log.e("setCallback", "onFinished: stringList.size()=" + stringList.size());
                // Removes the finished head and starts the next path; an exception while starting
                // it is only printed.
                if (stringList != null && stringList.size() > 0) {
                    stringList.remove(0);
                    if (stringList != null && stringList.size() > 0) {
                        try {
                            parseSVGA();
                        } catch (Exception e) {
                            System.out.print(true);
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
                // The playing item is still listed; with another queued, go on to it.
                if (stringList.size() > 1) onFinished(); else stopSVGAAnima();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

        });
    }

    /**
     * For example, with one path playing, a second call only appends it and onFinished starts it
     * later.
     */
    public void startSVGAPlay(String path) {
        stringList.add(stringList.size(), path);
        if (stringList.size() == 1) {
            parseSVGA();
        }
    }

    private void parseSVGA() {
        if (stringList.size() > 0) {
            try {
                String svgaName = stringList.get(0);
                // Unusable entries are removed and the next is tried at once, recursing until a
                // usable path or an empty queue is reached.
                if (svgaName == null || svgaName.length() <= 5) {
                    stringList.remove(0);
                    parseSVGA();
                    return;
                }
                // The last four characters pick the player, so a/b.gif gives .gif; the comparison
                // is case-sensitive, so .GIF goes to the SVGA branch.
                String suffix = svgaName.substring(svgaName.length() - 4, svgaName.length());
                if (suffix.equals(".gif")) {
                    GifLoadOneTimeGif.loadOneTimeGif(activity, svgaName, svgaImage, new GifLoadOneTimeGif.GifListener() {
                        @Override
                        public void gifPlayComplete() {
                            // Clears the last GIF frame before the head is removed and the next
                            // path starts.
                            svgaImage.setImageDrawable(null);
                            if (stringList.size() > 0) {
                                stringList.remove(0);
                                parseSVGA();
                            } else {
                                stopSVGAAnima();
                            }
                        }
                    });
                } else {
                    if (parser != null) {
                        if (svgaName.startsWith("http:") || svgaName.startsWith("https:")) {
                            // The head is the same string as svgaName; a malformed URL throws into
                            // the catch below, which skips the entry.
                            parser.decodeFromURL(new URL(stringList.get(0)), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity videoItem) {
                                    // Setting the decoded item and stepping to frame 0 with play
                                    // set to true starts playback from the beginning; the end then
                                    // arrives through the view callback.
                                    svgaImage.setVideoItem(videoItem);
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

                        } else {
                            parser.decodeFromAssets(svgaName, new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity videoItem) {
                                    svgaImage.setVideoItem(videoItem);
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
            } catch (Exception e) {
                // Any exception while starting the head drops it and tries the next, so one bad
                // path does not stall the queue.
                e.printStackTrace();
                if (stringList.size() > 0) {
                    stringList.remove(0);
                }
                parseSVGA();
            }
        } else {
            stopSVGAAnima();
        }
    }

    /**
     * Stops only when animating with an empty queue, which callers reach after the last entry has
     * gone.
     */
    private void stopSVGAAnima() {
        if (svgaImage.isAnimating() && stringList.size() == 0) {
            svgaImage.stopAnimation();
        }
    }

    /**
     * After this the parser is null, so SVGA paths are no longer decoded while GIF paths can still
     * load.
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
