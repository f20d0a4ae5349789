/*
 * Renders face tokens of the form [face:N], with N from 1 to 107, as inline images, both in a
 * picker that writes into an EditText and in TextViews that show stored messages. A single shared
 * instance keeps six page lists of drawable ids and a token-to-drawable map, and setImage rebuilds
 * both before each use. FaceShow puts six FaceFragment pages into a ViewPager with a dot
 * indicator, and a tap inserts the token text at the cursor with an image span over it. Each
 * addFacesToTextView variant finds tokens, builds an Html img span per token whose ImageGetter
 * reads the shared key and px fields, swaps tokens for "=" and then interleaves the text pieces
 * with the images. The variants differ in icon size, whether the TextView is cleared first, text
 * styling and color. onDestroy drops the lists and map, and the next setImage recreates them.
 */
package com.beltalia.momo.common.view.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.beltalia.momo.R;
import com.beltalia.momo.module.msg.im.interfaces.FaceListener;
import com.beltalia.momo.module.msg.im.ui.FaceTitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * Every render method overwrites dp, px, key, key0 and mFaceMap at its start, and the image
 * getters read those fields back while the same call is running, so values from one call last only
 * until the next call begins.
 */
public class FaceUtils {


    /**
     * Drawable ids for the six picker pages, filled by setImage: 21 each in list1 to list5 (face_1
     * to face_105) and 2 in list6 (face_106, face_107). The running totals 21, 42, 63, 84 and 105
     * are the offsets FaceShow adds to a tapped position.
     */
    private ArrayList<Integer> list1 = new ArrayList<Integer>();
    private ArrayList<Integer> list2 = new ArrayList<Integer>();
    private ArrayList<Integer> list3 = new ArrayList<Integer>();
    private ArrayList<Integer> list4 = new ArrayList<Integer>();
    private ArrayList<Integer> list5 = new ArrayList<Integer>();
    private ArrayList<Integer> list6 = new ArrayList<Integer>();

    /**
     * Both are looked up from the view passed to FaceShow, and setStyle reads both, so setStyle
     * only works after FaceShow has assigned them.
     */
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Page fragments in page order, handed to FaceTitleAdapter; the indicator in setStyle draws
     * one dot per page.
     */
    private List<Fragment> fragments;
    private FaceTitleAdapter adapter;

    /**
     * Created lazily by getInstance and kept after onDestroy, which only empties data fields.
     */
    private static FaceUtils utils;

    /**
     * Created anew on each FaceShow call, on the calling thread, only to delay showing the panel.
     */
    private Handler handler;
    /**
     * Target of picker taps; addFaceToEditText does nothing when it is null.
     */
    private EditText et_context;

    /**
     * Set only by FaceShow and used by addFaceToEditText; the render methods take their own
     * context parameter, which shadows this field inside them and inside their image getters.
     */
    private Context context;
    /**
     * Maps "[face:1]" to "[face:107]" to drawable ids. setImage replaces it with a new HashMap on
     * each call and onDestroy sets it to null.
     */
    private Map<String, Integer> mFaceMap;
    /**
     * key0 holds the current regex match such as "face:12" and key its bracketed form "[face:12]".
     * The image getters read key, so it must still name the current token when Html.fromHtml runs.
     */
    private String key0;
    private String key;
    /**
     * Scratch holder for the text piece being appended; it carries nothing between calls.
     */
    private SpannableString spannableInfo;

    /**
     * Icon size for the current render, first in dp and then rounded to pixels; the image getters
     * size every drawable to px by px.
     */
    private float dp = 0;
    private int px = 0;

    /**
     * Lazy creation without locking, so the single instance is shared by every caller.
     */
    public static FaceUtils getInstance() {
        if (utils == null)
            utils = new FaceUtils();
        return utils;
    }

    /**
     * Wires the picker: stores the target EditText and context, fills the page lists, builds one
     * FaceFragment per list with a listener that turns a tapped position into a token, sets the
     * adapter and styles the dot indicator. It must run before any picker tap, because
     * addFaceToEditText uses the context stored here.
     */
    public void FaceShow(Context context, final View view, FragmentManager fm, EditText et_context) {
        this.et_context = et_context;
        this.context = context;
        // Both views must exist in the passed layout under these ids. Otherwise the pager or
        // indicator field is null and setAdapter or setStyle fails.
        viewPager = view.findViewById(R.id.faceView_Layout);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magicIndicator2);
        handler = new Handler();
        // The panel turns visible 200 ms after this call. new Handler() binds to the calling
        // thread's Looper, so FaceShow has to be called on a thread that has one, such as the main
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, 200);
        // Fills list1 to list6 and mFaceMap before the lists go to FaceFragment.newInstance below
        // and before any tap looks up a token.
        setImage();

        fragments = new ArrayList<Fragment>();

        FaceFragment faceFragment1 = new FaceFragment();
        faceFragment1 = FaceFragment.newInstance(list1);
        // Page one adds no offset, so the tapped position is used directly as the face number in
        // the token.
        faceFragment1.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // mFaceMap.get returns an Integer that is unboxed into addFaceToEditText's int
                // parameter, so the token built here has to be a key in the map.
                addFaceToEditText("[face:" + position + "]", mFaceMap.get("[face:" + position + "]"));
            }
        });
        FaceFragment faceFragment2 = new FaceFragment();
        faceFragment2 = FaceFragment.newInstance(list2);
        faceFragment2.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Offset 21 is the size of list1, so position 3 on this page gives [face:24], and
                // face_24 is the third entry of list2.
                addFaceToEditText("[face:" + (position + 21) + "]", mFaceMap.get("[face:" + (position + 21) + "]"));
            }
        });
        FaceFragment faceFragment3 = new FaceFragment();
        faceFragment3 = FaceFragment.newInstance(list3);
        faceFragment3.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Offset 42 covers list1 and list2, so position 1 gives [face:43], which is
                // list3's first entry, face_43.
                addFaceToEditText("[face:" + (position + 42) + "]", mFaceMap.get("[face:" + (position + 42) + "]"));
            }
        });
        FaceFragment faceFragment4 = new FaceFragment();
        faceFragment4 = FaceFragment.newInstance(list4);
        faceFragment4.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Offset 63 covers three full pages, so position 21 gives [face:84], the last
                // entry of list4.
                addFaceToEditText("[face:" + (position + 63) + "]", mFaceMap.get("[face:" + (position + 63) + "]"));
            }
        });
        FaceFragment faceFragment5 = new FaceFragment();
        faceFragment5 = FaceFragment.newInstance(list5);
        faceFragment5.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Offset 84 covers four full pages, so position 5 gives [face:89], and face_89 is
                // list5's fifth entry.
                addFaceToEditText("[face:" + (position + 84) + "]", mFaceMap.get("[face:" + (position + 84) + "]"));
            }
        });
        FaceFragment faceFragment6 = new FaceFragment();
        faceFragment6 = FaceFragment.newInstance(list6);
        faceFragment6.setClickListerer(new FaceFragment.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Offset 105 covers five full pages; this page holds only two faces, so positions
                // 1 and 2 give [face:106] and [face:107].
                addFaceToEditText("[face:" + (position + 105) + "]", mFaceMap.get("[face:" + (position + 105) + "]"));
            }
        });
        // The order here is the page order. It has to match list1 to list6 and their offsets, or a
        // tap on one page inserts a token from another.
        fragments.add(faceFragment1);
        fragments.add(faceFragment2);
        fragments.add(faceFragment3);
        fragments.add(faceFragment4);
        fragments.add(faceFragment5);
        fragments.add(faceFragment6);

        // The adapter gets the child FragmentManager supplied by the caller; it must be set before
        // setStyle binds the indicator to this pager.
        adapter = new FaceTitleAdapter(fm, fragments);
        viewPager.setAdapter(adapter);
        setStyle(context);

    }


    /**
     * Inserts a token such as "[face:5]" at the cursor and covers exactly those characters with an
     * image span, so the Editable still holds the token text and sending the text sends the token.
     * Relies on the context field that FaceShow set.
     */
    private void addFaceToEditText(String data, int id) {
        // The icon side is 20 dp converted to pixels and rounded: at density 3.0, 3.0 * 20 + 0.5 =
        // 60.5, which truncates to 60 px.
        int wh = (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f);
        if (et_context != null) {
            // The token goes in at the cursor position, and the span below starts at this same
            // index.
            int index = et_context.getSelectionStart(); // 获取光标所在位置
            Editable edit = et_context.getText(); // 获取EditText的文字
            edit.insert(index, data); // 插入

            int startIndex = index;
            Drawable drawable = context.getResources().getDrawable(id);
            // Bounds have to be set before the drawable is used in a span, or it has no size to
            // draw with.
            drawable.setBounds(0, 0, wh, wh);
            ImageSpan span = new ImageSpan(drawable, data, ImageSpan.ALIGN_BASELINE);

            try {

                // The span covers index to index + data.length(), which is the token just
                // inserted. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // image span.
                edit.setSpan(new MyImageSpan(drawable), startIndex, startIndex + data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Appends message text to tv with each [face:N] token shown as an image, near-black text, and
     * clickable spans passed through MTagHandler with the listener. tv is never cleared here, so
     * anything it already shows stays in front of the new content. mType must not be null; "title"
     * gives 20 dp icons and any other value gives 15 dp.
     */
    public void addFacesToTextView(Context context, TextView tv, String oldStr, FaceListener listener, String mType) {
        // At density 2.0 a title gets 20 * 2.0 + 0.5 = 40.5, so 40 px; any other mType gets 15 *
        // 2.0 + 0.5 = 30.5, so 30 px.
        if (mType.equals("title")) {
            dp = 20;
            float scale = context.getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);//转换为px
        } else {
            dp = 15;
            float scale = context.getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);//转换为px
        }
        // Rebuilds mFaceMap on every call, so it is set before the loop below.
        setImage();
        // Working copy that loses each token to "=" as it is handled; oldStr stays intact for the
        // fallback display.
        String str = oldStr;
        List<Spanned> spannedList = new ArrayList<Spanned>();
        // The pattern omits the brackets, and [0-9]+ is greedy, so inside "[face:12]" it matches
        // "face:12" and not "face:1".
        String rule = "face:[0-9]+";//正则表达式，用来判断消息内是否有表情
        Pattern p = Pattern.compile(rule);
        // The matcher is bound to the original string, so later matches still come from oldStr
        // even though str is reassigned inside the loop.
        Matcher m = p.matcher(str);
        boolean isFirst = true;//用来记录表情是否在第一位
        boolean isSingle = true;//记录是否只有一个表情
        boolean isStar = false;
        while (m.find()) {
            key0 = m.group();//获取正则表达式匹配的结果，例如 face:1

            key = "[" + m.group() + "]";//组装符号 [face:1]

            //判断解析出的表情是否正确，不正确就把原数据直接显示出来，并返回
            if (mFaceMap != null) {
                // A number missing from the map, such as face:0 or face:200, makes tv show the raw
                // message in place of any content and ends the call, skipping all image work.
                if (mFaceMap.get(key) == null) {
                    tv.setText(oldStr);
                    return;
                }
            }
            // Html.fromHtml calls this getter while it parses, before the loop moves on, so
            // reading the field key here yields the current token. The source argument, which
            // holds the drawable id as text, is ignored.
            Html.ImageGetter imageGetter1 = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = context.getResources().getDrawable(mFaceMap.get(key));
                    //这里一定要设置图片大小，给表情图片定义大小
                    drawable.setBounds(0, 0, px, px);
                    return drawable;
                }
            };
            // The checks run on str, where earlier tokens are already "=", so isFirst ends up
            // describing only the last match. For "[face:1]ab[face:2]" the first match sits at
            // index 0 and the second at index 3 of "=ab[face:2]", leaving isFirst false.
            if (str.length() != key.length() && str.indexOf(key) != 0) {//消息内容是表情与文本结合

                isFirst = false;
                isSingle = false;
            } else if (str.length() != key.length() && str.indexOf(key) == 0) {//消息内容是表情+文本结合，并且表情在第一位
                isFirst = true;
                isSingle = false;
            } else if (str.length() == key.length()) {//只有表情
                if (isSingle) {
                    if (!mFaceMap.isEmpty() && key != null) {
                        if (listener != null) {
                            // Both branches build the same img span; they differ only in whether
                            // MTagHandler receives the listener.
                            Spanned spanned = Html
                                    .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                            imageGetter1, new MTagHandler(context, listener));
                            tv.append(spanned);
                        } else {
                            Spanned spanned = Html
                                    .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                            imageGetter1, new MTagHandler(context, null));
                            tv.append(spanned);
                        }


                    }

                    // Returning here skips setMovementMethod and setTextColor at the end, so tv
                    // keeps whatever settings it had before.
                    return;
                }

            }
            // Each match adds one image span in match order; index i of spannedList later pairs
            // with index i of the split text.
            if (listener != null) {
                Spanned spanned = Html
                        .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                imageGetter1, new MTagHandler(context, listener));
                spannedList.add(spanned);
            } else {
                Spanned spanned = Html
                        .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                imageGetter1, new MTagHandler(context, null));
                spannedList.add(spanned);
            }

            // Every copy of this token becomes "=", and the escaped brackets keep "face:1" from
            // touching "[face:12]". For "hi[face:3]yo" the result is "hi=yo".
            String s = str.replaceAll("\\[" + key0 + "\\]", "=");
            isStar = true;
            str = s;
        }
        //数据放回处理循环，并显示到界面中
        if (isStar) {
            // String.split drops trailing empty pieces but keeps a leading one. For "=ab=" the
            // result is ["", "ab"], so a leading face still pairs with an empty text piece.
            String[] split = str.split("=");
            int count = 0;
            // count is the larger of the two sizes, so every text piece and every image is
            // visited. For "hi=yo" with one image, count is 2: i = 0 appends "hi" and then the
            // image, and i = 1 appends "yo" alone.
            if (split.length > spannedList.size()) {
                count = split.length;
            } else {
                count = spannedList.size();
            }

            for (int i = 0; i < count; i++) {
                if (split.length > spannedList.size()) {
                    if (i < spannedList.size()) {
                        // With isFirst the image comes before its text piece. Otherwise the text
                        // comes first; for "=ab=" this yields "", image 1, "ab", image 2, so a
                        // leading face still shows first.
                        if (isFirst) {
                            tv.append(spannedList.get(i));

                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));
                        }
                    } else {

                        spannableInfo = new SpannableString(split[i]);
                        tv.append(spannableInfo);


                    }
                } else {
                    // There are at least as many images as text pieces, so the images left over
                    // after the text runs out are appended alone in the branch below.
                    if (i < split.length) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));

                        }
                    } else {

                        tv.append(spannedList.get(i));
                    }
                }
            }

        }
        // LinkMovementMethod is what lets clickable spans in tv receive taps; the text color is
        // set only after content has been appended.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextColor(Color.parseColor("#FF151515"));
    }


    /**
     * Same parsing as addFacesToTextView, but tv is emptied before content is written and the
     * final text color is white.
     */
    public void addFacesToTextViewCommit(Context context, TextView tv, String oldStr, FaceListener listener, String mType) {
        if (mType.equals("title")) {
            dp = 20;
            float scale = context.getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);//转换为px
        } else {
            dp = 15;
            float scale = context.getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);//转换为px
        }
        setImage();
        String str = oldStr;
        List<Spanned> spannedList = new ArrayList<Spanned>();
        String rule = "face:[0-9]+";//正则表达式，用来判断消息内是否有表情
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        boolean isFirst = true;//用来记录表情是否在第一位
        boolean isSingle = true;//记录是否只有一个表情
        boolean isStar = false;
        while (m.find()) {
            key0 = m.group();//获取正则表达式匹配的结果，例如 face:1

            key = "[" + m.group() + "]";//组装符号 [face:1]

            //判断解析出的表情是否正确，不正确就把原数据直接显示出来，并返回
            if (mFaceMap != null) {
                if (mFaceMap.get(key) == null) {
                    tv.setText(oldStr);
                    return;
                }
            }
            Html.ImageGetter imageGetter1 = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = context.getResources().getDrawable(mFaceMap.get(key));
                    //这里一定要设置图片大小，给表情图片定义大小
                    drawable.setBounds(0, 0, px, px);
                    return drawable;
                }
            };
            if (str.length() != key.length() && str.indexOf(key) != 0) {//消息内容是表情与文本结合

                isFirst = false;
                isSingle = false;
            } else if (str.length() != key.length() && str.indexOf(key) == 0) {//消息内容是表情+文本结合，并且表情在第一位
                isFirst = true;
                isSingle = false;
            } else if (str.length() == key.length()) {//只有表情
                if (isSingle) {

                    // Clears tv before the lone image goes in, so the TextView shows only this
                    // face.
                    tv.setText("");
                    if (listener != null) {
                        Spanned spanned = Html
                                .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                        imageGetter1, new MTagHandler(context, listener));
                        tv.append(spanned);
                    } else {
                        Spanned spanned = Html
                                .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                        imageGetter1, new MTagHandler(context, null));
                        tv.append(spanned);
                    }


                    // As in addFacesToTextView, returning skips the movement method and the color
                    // setting at the end.
                    return;
                }

            }
            if (listener != null) {
                Spanned spanned = Html
                        .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                imageGetter1, new MTagHandler(context, listener));
                spannedList.add(spanned);
            } else {
                Spanned spanned = Html
                        .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                imageGetter1, new MTagHandler(context, null));
                spannedList.add(spanned);
            }

            String s = str.replaceAll("\\[" + key0 + "\\]", "=");
            isStar = true;
            str = s;
        }
        //数据放回处理循环，并显示到界面中
        if (isStar) {
            // Clearing happens only once at least one token has matched; with no tokens, tv keeps
            // its previous text.
            tv.setText("");
            String[] split = str.split("=");
            int count = 0;
            if (split.length > spannedList.size()) {
                count = split.length;
            } else {
                count = spannedList.size();
            }

            for (int i = 0; i < count; i++) {
                if (split.length > spannedList.size()) {
                    if (i < spannedList.size()) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));

                            spannableInfo = new SpannableString(split[i]);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));
                        }
                    } else {

                        spannableInfo = new SpannableString(split[i]);
                        tv.append(spannableInfo);


                    }
                } else {
                    if (i < split.length) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));

                        }
                    } else {

                        tv.append(spannedList.get(i));
                    }
                }
            }

        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextColor(Color.parseColor("#FFFFFFFF"));
    }


    /**
     * Renders with 15 dp icons and clears tv first. Each text piece is drawn white with no
     * underline and has its first line indented by padding dp. MTagHandler always receives null
     * here.
     */
    public void addFacesToTextViewPaiDan(Context context, TextView tv, String oldStr, int padding) {
        dp = 15;
        float scale = context.getResources().getDisplayMetrics().density;
        px = (int) (dp * scale + 0.5f);//转换为px
        // Clearing happens before parsing, so a message with no tokens leaves tv empty.
        tv.setText("");
        setImage();
        String str = oldStr;
        List<Spanned> spannedList = new ArrayList<Spanned>();
        String rule = "face:[0-9]+";//正则表达式，用来判断消息内是否有表情
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        boolean isFirst = true;//用来记录表情是否在第一位
        boolean isSingle = true;//记录是否只有一个表情
        boolean isStar = false;
        while (m.find()) {
            key0 = m.group();//获取正则表达式匹配的结果，例如 face:1

            key = "[" + m.group() + "]";//组装符号 [face:1]

            //判断解析出的表情是否正确，不正确就把原数据直接显示出来，并返回
            if (mFaceMap.get(key) == null) {
                // The fallback replaces the cleared content with the raw message and stops before
                // any span work.
                tv.setText(oldStr);
                return;
            }
            Html.ImageGetter imageGetter1 = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = context.getResources().getDrawable(mFaceMap.get(key));
                    //这里一定要设置图片大小，给表情图片定义大小
                    drawable.setBounds(0, 0, px, px);
                    return drawable;
                }
            };
            if (str.length() != key.length() && str.indexOf(key) != 0) {//消息内容是表情与文本结合

                isFirst = false;
                isSingle = false;
            } else if (str.length() != key.length() && str.indexOf(key) == 0) {//消息内容是表情+文本结合，并且表情在第一位
                isFirst = true;
                isSingle = false;
            } else if (str.length() == key.length()) {//只有表情
                if (isSingle) {

                    // The single-face path adds no text piece, so no indent or text styling
                    // applies.
                    Spanned spanned = Html
                            .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                    imageGetter1, new MTagHandler(context, null));
                    tv.append(spanned);

                    return;
                }

            }
            Spanned spanned = Html
                    .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                            imageGetter1, new MTagHandler(context, null));
            spannedList.add(spanned);

            String s = str.replaceAll("\\[" + key0 + "\\]", "=");
            isStar = true;
            str = s;
        }
        //数据放回处理循环，并显示到界面中
        if (isStar) {
            String[] split = str.split("=");
            int count = 0;
            if (split.length > spannedList.size()) {
                count = split.length;
            } else {
                count = spannedList.size();
            }

            for (int i = 0; i < count; i++) {
                if (split.length > spannedList.size()) {
                    if (i < spannedList.size()) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));

                            spannableInfo = new SpannableString(split[i]);
                            // The overridden draw state sets the piece to white with no underline
                            // in place of the default link look; onClick has an empty body, so a
                            // tap on the text has no effect.
                            spannableInfo.setSpan(new ClickableSpan() {
                                                      @Override
                                                      public void updateDrawState(TextPaint ds) {
                                                          super.updateDrawState(ds);
                                                          ds.setColor(Color.parseColor("#FFFFFFFF"));//设置文字颜色
                                                          ds.setUnderlineText(false);
                                                      }

                                                      @Override
                                                      public void onClick(View widget) {

                                                      }
                                                  }, 0,
                                    split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // LeadingMarginSpan.Standard(first, rest) indents the first line of
                            // the covered paragraph by padding dp, converted by dp2px, and later
                            // lines by 0.
                            LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(dp2px(context, padding), 0);
                            spannableInfo.setSpan(what, 0, spannableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            spannableInfo.setSpan(new ClickableSpan() {
                                                      @Override
                                                      public void updateDrawState(TextPaint ds) {
                                                          super.updateDrawState(ds);
                                                          ds.setColor(Color.parseColor("#FFFFFFFF"));//设置文字颜色
                                                          ds.setUnderlineText(false);
                                                      }

                                                      @Override
                                                      public void onClick(View widget) {

                                                      }
                                                  }, 0,
                                    split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(dp2px(context, padding), 0);
                            spannableInfo.setSpan(what, 0, spannableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));
                        }
                    } else {

                        // Text after the last image, when there are more text pieces than images,
                        // gets the same styling and indent.
                        spannableInfo = new SpannableString(split[i]);
                        spannableInfo.setSpan(new ClickableSpan() {
                                                  @Override
                                                  public void updateDrawState(TextPaint ds) {
                                                      super.updateDrawState(ds);
                                                      ds.setColor(Color.parseColor("#FFFFFFFF"));//设置文字颜色
                                                      ds.setUnderlineText(false);
                                                  }

                                                  @Override
                                                  public void onClick(View widget) {

                                                  }
                                              }, 0,
                                split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(dp2px(context, padding), 0);
                        spannableInfo.setSpan(what, 0, spannableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv.append(spannableInfo);


                    }
                } else {
                    if (i < split.length) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));
                            spannableInfo = new SpannableString(split[i]);
                            spannableInfo.setSpan(new ClickableSpan() {
                                                      @Override
                                                      public void updateDrawState(TextPaint ds) {
                                                          super.updateDrawState(ds);
                                                          ds.setColor(Color.parseColor("#FFFFFFFF"));//设置文字颜色
                                                          ds.setUnderlineText(false);
                                                      }

                                                      @Override
                                                      public void onClick(View widget) {

                                                      }
                                                  }, 0,
                                    split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(dp2px(context, padding), 0);
                            spannableInfo.setSpan(what, 0, spannableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            spannableInfo.setSpan(new ClickableSpan() {
                                                      @Override
                                                      public void updateDrawState(TextPaint ds) {
                                                          super.updateDrawState(ds);
                                                          ds.setColor(Color.parseColor("#FFFFFFFF"));//设置文字颜色
                                                          ds.setUnderlineText(false);
                                                      }

                                                      @Override
                                                      public void onClick(View widget) {

                                                      }
                                                  }, 0,
                                    split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(dp2px(context, padding), 0);
                            spannableInfo.setSpan(what, 0, spannableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));

                        }
                    } else {

                        // Leftover images beyond the last text piece are appended without styling.
                        tv.append(spannedList.get(i));
                    }
                }
            }

        }
        // LinkMovementMethod dispatches taps to the ClickableSpans above; the white color here
        // covers any text without its own span color.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextColor(Color.parseColor("#FFFFFFFF"));
    }


    /**
     * Renders for chat: 23 dp icons, clears tv first, no listener, plain text pieces and black
     * text color.
     */
    public void addFacesToTextViewChat(Context context, TextView tv, String oldStr) {
        dp = 23;
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 3.0 this is 23 * 3.0 + 0.5 = 69.5, so 69 px per icon.
        px = (int) (dp * scale + 0.5f);//转换为px
        tv.setText("");
        setImage();
        String str = oldStr;
        List<Spanned> spannedList = new ArrayList<Spanned>();
        String rule = "face:[0-9]+";//正则表达式，用来判断消息内是否有表情
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        boolean isFirst = true;//用来记录表情是否在第一位
        boolean isSingle = true;//记录是否只有一个表情
        boolean isStar = false;
        while (m.find()) {
            key0 = m.group();//获取正则表达式匹配的结果，例如 face:1

            key = "[" + m.group() + "]";//组装符号 [face:1]

            //判断解析出的表情是否正确，不正确就把原数据直接显示出来，并返回
            if (mFaceMap.get(key) == null) {
                // Restores the raw message after the clear above when a token has no map entry.
                tv.setText(oldStr);
                return;
            }
            Html.ImageGetter imageGetter1 = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = context.getResources().getDrawable(mFaceMap.get(key));
                    //这里一定要设置图片大小，给表情图片定义大小
                    drawable.setBounds(0, 0, px, px);
                    return drawable;
                }
            };
            if (str.length() != key.length() && str.indexOf(key) != 0) {//消息内容是表情与文本结合
                isFirst = false;
                isSingle = false;
            } else if (str.length() != key.length() && str.indexOf(key) == 0) {//消息内容是表情+文本结合，并且表情在第一位
                isFirst = true;
                isSingle = false;
            } else if (str.length() == key.length()) {//只有表情
                if (isSingle) {

                    Spanned spanned = Html
                            .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                                    imageGetter1, new MTagHandler(context, null));
                    tv.append(spanned);

                    return;
                }

            }
            Spanned spanned = Html
                    .fromHtml("<img src=\'" + mFaceMap.get(key) + "\'/>",
                            imageGetter1, new MTagHandler(context, null));
            spannedList.add(spanned);

            // Same placeholder step as in the other variants; str shrinks here while the matcher
            // keeps reading oldStr.
            String s = str.replaceAll("\\[" + key0 + "\\]", "=");
            isStar = true;
            str = s;
        }
        //数据放回处理循环，并显示到界面中
        if (isStar) {
            // The pairing loop below matches addFacesToTextView's logic, with text pieces appended
            // unstyled.
            String[] split = str.split("=");
            int count = 0;
            if (split.length > spannedList.size()) {
                count = split.length;
            } else {
                count = spannedList.size();
            }

            for (int i = 0; i < count; i++) {
                if (split.length > spannedList.size()) {
                    if (i < spannedList.size()) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));

                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));
                        }
                    } else {

                        spannableInfo = new SpannableString(split[i]);
                        tv.append(spannableInfo);


                    }
                } else {
                    if (i < split.length) {
                        if (isFirst) {
                            tv.append(spannedList.get(i));
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);

                        } else {
                            spannableInfo = new SpannableString(split[i]);
                            tv.append(spannableInfo);
                            tv.append(spannedList.get(i));

                        }
                    } else {

                        tv.append(spannedList.get(i));
                    }
                }
            }

        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Color.parseColor reads a six-digit "#RRGGBB" string as fully opaque.
        tv.setTextColor(Color.parseColor("#000000"));
    }


    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates with no
     * rounding: 10 dp at density 2.75 gives 27.5 and then 27.
     */
    private int dp2px(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Refills the six page lists in place and swaps in a new token map; it is called at the start
     * of FaceShow and of each render, so the data is always present right after onDestroy has
     * cleared it.
     */
    private void setImage() {
        // Only a null list1 triggers recreation of all six lists; onDestroy nulls them all
        // together, which keeps them in step.
        if (list1 == null) {
            list1 = new ArrayList<Integer>();
            list2 = new ArrayList<Integer>();
            list3 = new ArrayList<Integer>();
            list4 = new ArrayList<Integer>();
            list5 = new ArrayList<Integer>();
            list6 = new ArrayList<Integer>();
        }
        if (list2 != null)
            list2.clear();
        if (list3 != null)
            list3.clear();
        if (list4 != null)
            list4.clear();
        if (list5 != null)
            list5.clear();
        if (list6 != null)
            list6.clear();
        // The lists are recreated above after onDestroy, so mFaceMap is rebuilt below.
        if (list1 != null) {
            list1.clear();

            // face_1 to face_21 form page one; all five full pages hold 21 ids.
            list1.add(R.drawable.face_1);
            list1.add(R.drawable.face_2);
            list1.add(R.drawable.face_3);
            list1.add(R.drawable.face_4);
            list1.add(R.drawable.face_5);
            list1.add(R.drawable.face_6);
            list1.add(R.drawable.face_7);
            list1.add(R.drawable.face_8);
            list1.add(R.drawable.face_9);
            list1.add(R.drawable.face_10);
            list1.add(R.drawable.face_11);
            list1.add(R.drawable.face_12);
            list1.add(R.drawable.face_13);
            list1.add(R.drawable.face_14);
            list1.add(R.drawable.face_15);
            list1.add(R.drawable.face_16);
            list1.add(R.drawable.face_17);
            list1.add(R.drawable.face_18);
            list1.add(R.drawable.face_19);
            list1.add(R.drawable.face_20);
            list1.add(R.drawable.face_21);

            list2.add(R.drawable.face_22);
            list2.add(R.drawable.face_23);
            list2.add(R.drawable.face_24);
            list2.add(R.drawable.face_25);
            list2.add(R.drawable.face_26);
            list2.add(R.drawable.face_27);
            list2.add(R.drawable.face_28);
            list2.add(R.drawable.face_29);
            list2.add(R.drawable.face_30);
            list2.add(R.drawable.face_31);
            list2.add(R.drawable.face_32);
            list2.add(R.drawable.face_33);
            list2.add(R.drawable.face_34);
            list2.add(R.drawable.face_35);
            list2.add(R.drawable.face_36);
            list2.add(R.drawable.face_37);
            list2.add(R.drawable.face_38);
            list2.add(R.drawable.face_39);
            list2.add(R.drawable.face_40);
            list2.add(R.drawable.face_41);
            list2.add(R.drawable.face_42);

            list3.add(R.drawable.face_43);
            list3.add(R.drawable.face_44);
            list3.add(R.drawable.face_45);
            list3.add(R.drawable.face_46);
            list3.add(R.drawable.face_47);
            list3.add(R.drawable.face_48);
            list3.add(R.drawable.face_49);
            list3.add(R.drawable.face_50);
            list3.add(R.drawable.face_51);
            list3.add(R.drawable.face_52);
            list3.add(R.drawable.face_53);
            list3.add(R.drawable.face_54);
            list3.add(R.drawable.face_55);
            list3.add(R.drawable.face_56);
            list3.add(R.drawable.face_57);
            list3.add(R.drawable.face_58);
            list3.add(R.drawable.face_59);
            list3.add(R.drawable.face_60);
            list3.add(R.drawable.face_61);
            list3.add(R.drawable.face_62);
            list3.add(R.drawable.face_63);

            list4.add(R.drawable.face_64);
            list4.add(R.drawable.face_65);
            list4.add(R.drawable.face_66);
            list4.add(R.drawable.face_67);
            list4.add(R.drawable.face_68);
            list4.add(R.drawable.face_69);
            list4.add(R.drawable.face_70);
            list4.add(R.drawable.face_71);
            list4.add(R.drawable.face_72);
            list4.add(R.drawable.face_73);
            list4.add(R.drawable.face_74);
            list4.add(R.drawable.face_75);
            list4.add(R.drawable.face_76);
            list4.add(R.drawable.face_77);
            list4.add(R.drawable.face_78);
            list4.add(R.drawable.face_79);
            list4.add(R.drawable.face_80);
            list4.add(R.drawable.face_81);
            list4.add(R.drawable.face_82);
            list4.add(R.drawable.face_83);
            list4.add(R.drawable.face_84);

            list5.add(R.drawable.face_85);
            list5.add(R.drawable.face_86);
            list5.add(R.drawable.face_87);
            list5.add(R.drawable.face_88);
            list5.add(R.drawable.face_89);
            list5.add(R.drawable.face_90);
            list5.add(R.drawable.face_91);
            list5.add(R.drawable.face_92);
            list5.add(R.drawable.face_93);
            list5.add(R.drawable.face_94);
            list5.add(R.drawable.face_95);
            list5.add(R.drawable.face_96);
            list5.add(R.drawable.face_97);
            list5.add(R.drawable.face_98);
            list5.add(R.drawable.face_99);
            list5.add(R.drawable.face_100);
            list5.add(R.drawable.face_101);
            list5.add(R.drawable.face_102);
            list5.add(R.drawable.face_103);
            list5.add(R.drawable.face_104);
            list5.add(R.drawable.face_105);

            // The last page holds only the two remaining faces.
            list6.add(R.drawable.face_106);
            list6.add(R.drawable.face_107);

            // A new map each call, so mFaceMap always holds keys 1 to 107 after setImage,
            // including after onDestroy has set it to null.
            mFaceMap = new HashMap<String, Integer>();

            mFaceMap.put("[face:1]", R.drawable.face_1);
            mFaceMap.put("[face:2]", R.drawable.face_2);
            mFaceMap.put("[face:3]", R.drawable.face_3);
            mFaceMap.put("[face:4]", R.drawable.face_4);
            mFaceMap.put("[face:5]", R.drawable.face_5);
            mFaceMap.put("[face:6]", R.drawable.face_6);
            mFaceMap.put("[face:7]", R.drawable.face_7);
            mFaceMap.put("[face:8]", R.drawable.face_8);
            mFaceMap.put("[face:9]", R.drawable.face_9);
            mFaceMap.put("[face:10]", R.drawable.face_10);
            mFaceMap.put("[face:11]", R.drawable.face_11);
            mFaceMap.put("[face:12]", R.drawable.face_12);
            mFaceMap.put("[face:13]", R.drawable.face_13);
            mFaceMap.put("[face:14]", R.drawable.face_14);
            mFaceMap.put("[face:15]", R.drawable.face_15);
            mFaceMap.put("[face:16]", R.drawable.face_16);
            mFaceMap.put("[face:17]", R.drawable.face_17);
            mFaceMap.put("[face:18]", R.drawable.face_18);
            mFaceMap.put("[face:19]", R.drawable.face_19);
            mFaceMap.put("[face:20]", R.drawable.face_20);

            mFaceMap.put("[face:21]", R.drawable.face_21);
            mFaceMap.put("[face:22]", R.drawable.face_22);
            mFaceMap.put("[face:23]", R.drawable.face_23);
            mFaceMap.put("[face:24]", R.drawable.face_24);
            mFaceMap.put("[face:25]", R.drawable.face_25);
            mFaceMap.put("[face:26]", R.drawable.face_26);
            mFaceMap.put("[face:27]", R.drawable.face_27);
            mFaceMap.put("[face:28]", R.drawable.face_28);
            mFaceMap.put("[face:29]", R.drawable.face_29);
            mFaceMap.put("[face:30]", R.drawable.face_30);
            mFaceMap.put("[face:31]", R.drawable.face_31);
            mFaceMap.put("[face:32]", R.drawable.face_32);
            mFaceMap.put("[face:33]", R.drawable.face_33);
            mFaceMap.put("[face:34]", R.drawable.face_34);
            mFaceMap.put("[face:35]", R.drawable.face_35);
            mFaceMap.put("[face:36]", R.drawable.face_36);
            mFaceMap.put("[face:37]", R.drawable.face_37);
            mFaceMap.put("[face:38]", R.drawable.face_38);
            mFaceMap.put("[face:39]", R.drawable.face_39);
            mFaceMap.put("[face:40]", R.drawable.face_40);

            mFaceMap.put("[face:41]", R.drawable.face_41);
            mFaceMap.put("[face:42]", R.drawable.face_42);
            mFaceMap.put("[face:43]", R.drawable.face_43);
            mFaceMap.put("[face:44]", R.drawable.face_44);
            mFaceMap.put("[face:45]", R.drawable.face_45);
            mFaceMap.put("[face:46]", R.drawable.face_46);
            mFaceMap.put("[face:47]", R.drawable.face_47);
            mFaceMap.put("[face:48]", R.drawable.face_48);
            mFaceMap.put("[face:49]", R.drawable.face_49);
            mFaceMap.put("[face:50]", R.drawable.face_50);
            mFaceMap.put("[face:51]", R.drawable.face_51);
            mFaceMap.put("[face:52]", R.drawable.face_52);
            mFaceMap.put("[face:53]", R.drawable.face_53);
            mFaceMap.put("[face:54]", R.drawable.face_54);
            mFaceMap.put("[face:55]", R.drawable.face_55);
            mFaceMap.put("[face:56]", R.drawable.face_56);
            mFaceMap.put("[face:57]", R.drawable.face_57);
            mFaceMap.put("[face:58]", R.drawable.face_58);
            mFaceMap.put("[face:59]", R.drawable.face_59);
            mFaceMap.put("[face:60]", R.drawable.face_60);

            mFaceMap.put("[face:61]", R.drawable.face_61);
            mFaceMap.put("[face:62]", R.drawable.face_62);
            mFaceMap.put("[face:63]", R.drawable.face_63);
            mFaceMap.put("[face:64]", R.drawable.face_64);
            mFaceMap.put("[face:65]", R.drawable.face_65);
            mFaceMap.put("[face:66]", R.drawable.face_66);
            mFaceMap.put("[face:67]", R.drawable.face_67);
            mFaceMap.put("[face:68]", R.drawable.face_68);
            mFaceMap.put("[face:69]", R.drawable.face_69);
            mFaceMap.put("[face:70]", R.drawable.face_70);
            mFaceMap.put("[face:71]", R.drawable.face_71);
            mFaceMap.put("[face:72]", R.drawable.face_72);
            mFaceMap.put("[face:73]", R.drawable.face_73);
            mFaceMap.put("[face:74]", R.drawable.face_74);
            mFaceMap.put("[face:75]", R.drawable.face_75);
            mFaceMap.put("[face:76]", R.drawable.face_76);
            mFaceMap.put("[face:77]", R.drawable.face_77);
            mFaceMap.put("[face:78]", R.drawable.face_78);
            mFaceMap.put("[face:79]", R.drawable.face_79);
            mFaceMap.put("[face:80]", R.drawable.face_80);

            mFaceMap.put("[face:81]", R.drawable.face_81);
            mFaceMap.put("[face:82]", R.drawable.face_82);
            mFaceMap.put("[face:83]", R.drawable.face_83);
            mFaceMap.put("[face:84]", R.drawable.face_84);
            mFaceMap.put("[face:85]", R.drawable.face_85);
            mFaceMap.put("[face:86]", R.drawable.face_86);
            mFaceMap.put("[face:87]", R.drawable.face_87);
            mFaceMap.put("[face:88]", R.drawable.face_88);
            mFaceMap.put("[face:89]", R.drawable.face_89);
            mFaceMap.put("[face:90]", R.drawable.face_90);
            mFaceMap.put("[face:91]", R.drawable.face_91);
            mFaceMap.put("[face:92]", R.drawable.face_92);
            mFaceMap.put("[face:93]", R.drawable.face_93);
            mFaceMap.put("[face:94]", R.drawable.face_94);
            mFaceMap.put("[face:95]", R.drawable.face_95);
            mFaceMap.put("[face:96]", R.drawable.face_96);
            mFaceMap.put("[face:97]", R.drawable.face_97);
            mFaceMap.put("[face:98]", R.drawable.face_98);
            mFaceMap.put("[face:99]", R.drawable.face_99);
            mFaceMap.put("[face:100]", R.drawable.face_100);

            mFaceMap.put("[face:101]", R.drawable.face_101);
            mFaceMap.put("[face:102]", R.drawable.face_102);
            mFaceMap.put("[face:103]", R.drawable.face_103);
            mFaceMap.put("[face:104]", R.drawable.face_104);
            mFaceMap.put("[face:105]", R.drawable.face_105);
            mFaceMap.put("[face:106]", R.drawable.face_106);
            mFaceMap.put("[face:107]", R.drawable.face_107);
        }
    }

    /**
     * 表情底部导航器样式
     *
     * @param context
     */
    private void setStyle(Context context) {

        // 圆点
        CircleNavigator navigator = new CircleNavigator(context);
        // Six dots match the six fragments added in FaceShow; changing the page count means
        // changing this too.
        navigator.setCircleCount(6);
        navigator.setCircleColor(Color.parseColor("#FFFFAA00"));
        navigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // Tapping a dot jumps the pager straight to that page index.
                viewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the highlighted dot in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Drops the lists and the map. The next setImage call on the shared instance from
     * getInstance creates and refills them.
     */
    public void onDestroy() {
        // Only data fields are dropped; context, et_context, the views and the handler remain set
        // on the shared instance.
        key0 = null;
        key = null;
        this.list1 = null;
        this.list2 = null;
        this.list3 = null;
        this.list4 = null;
        this.list5 = null;
        this.list6 = null;
        if (mFaceMap != null) {
            // The map is emptied before the reference is dropped, so any other holder of this same
            // map object also sees it empty.
            mFaceMap.clear();
            mFaceMap = null;
        }

    }


}
