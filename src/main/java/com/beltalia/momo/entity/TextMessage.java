/*
 * Models a chat text message on top of a TIMMessage and draws it into a ChatAdapter row. The
 * constructors build the TIMMessage from an existing message, a string, a draft or edited text.
 * showMessage flattens the elements into one string through getString, then picks a layout from
 * the tags it finds: voice bubble, image thumbnail, gift card, room card, H5 card or plain text
 * with emoticons. For each layout it shows one set of views on the sender's side, left or right as
 * isSelf decides, and hides the other cards. getSummary builds the preview text, and save
 * downloads the original-size picture of the first element into the file cache.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.beltalia.base_util.AppContext;
import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.utils.Utils;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.Check;
import com.beltalia.momo.common.tools.GetPar;
import com.beltalia.momo.common.tools.permission.PermissionTools;
import com.beltalia.momo.common.view.ActivityPhotoLook;
import com.beltalia.momo.common.view.face.FaceUtils;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.momo.module.msg.im.ui.ImageViewActivity;
import com.beltalia.tim.ChatStateInfo;
import com.beltalia.tim.utils.FileUtil;
import com.beltalia.tim.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    /**
     * Constructor
     *
     * @param message 消息
     */
    public TextMessage(TIMMessage message) {
        // Wraps a message from the IM SDK as it is; no elements are added or checked.
        this.message = message;
    }

    private boolean isDownloading;



    /**
     * Builds a new outgoing message that holds exactly one text element with the given text.
     */
    public TextMessage(String text) {
        this.message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * Adds every element of the draft to a new message, keeping the draft's order.
     */
    public TextMessage(TIMMessageDraft draft) {
        this.message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /**
     * Holder last passed to showMessage; it is replaced each time the row is bound.
     */
    private ChatAdapter.ViewHolder viewHolder;

    /**
     * Returns the spans as a new list ordered by where each starts in editInput. Collections.sort
     * is stable, so spans with the same start keep their array order. For example, spans starting
     * at 5, 0 and 3 come back as 0, 3, 5.
     */
    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] imageSpans) {
        List<ImageSpan> temp = new ArrayList<ImageSpan>();
        for (ImageSpan span : imageSpans) {
            temp.add(span);
        }

        Collections.sort(temp, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return editInput.getSpanStart(o1) - editInput.getSpanStart(o2);
            }
        });
        return temp;
    }

    /**
     * 从编辑文本创建文本消息
     */
    public TextMessage(Editable editInput) {
        // Only the plain characters are kept, because toString drops spans, so an emoticon
        // ImageSpan in the input is sent as whatever text it covers.
        message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(editInput.subSequence(0, editInput.length()).toString());
        message.addElement(textElem);
    }

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context, ChatStateInfo.infoData infoData) {
        this.viewHolder = viewHolder;
        Gson gson = new Gson();
        clearView(viewHolder);

        // A revoked message is handled by checkRevoke and the method returns here, so none of the
        // type branches and not even showStatus run for it.
        if (checkRevoke(viewHolder, infoData)) {
            return;
        }
        viewHolder.tvToMiaoMiao.setVisibility(View.GONE);
        // haveText records whether any element is plain text; below, it decides whether the built
        // string gets a leading space.
        boolean haveText = false;
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
            TIMElemType type = message.getElement(i).getType();
            if (type == TIMElemType.Text) {
                haveText = true;
            }
        }
        // Text elements become their characters and face elements become digit placeholders
        // covered by image spans, all in element order.
        final SpannableStringBuilder str = getString(elems, context);
        if (!haveText) {
            // With no text element, for example a message made only of faces, a space is put in
            // front. The insert shifts the existing image spans by one, so they still cover their
            // digits.
            str.insert(0, " ");
        }
        // The tag checks below run on this plain copy, so image spans play no part in choosing the
        // layout.
        final String finalStr = str.toString();
        // The first tag found wins, in this order: [voice], [image], [gift], [ltschatroom],
        // JSPUSHH5|, then plain text. replaceAll strips every copy of the tag, and the rest is
        // parsed as JSON, except for [image], where it is the picture URL. A [voice] or [gift]
        // tag whose rest does not parse to an object is skipped.
        final VoiceMessageEntity voice = finalStr.contains("[voice]") ? fromJsonOrNull(gson, finalStr.replaceAll("\\[voice\\]", ""), VoiceMessageEntity.class) : null;
        final MessageBean.extroInfo extroInfo = finalStr.contains("[gift]") ? fromJsonOrNull(gson, finalStr.replaceAll("\\[gift\\]", ""), MessageBean.extroInfo.class) : null;
        // Voice layout: the text bubble on the sender's side is shown, that side's gift card is
        // hidden, and the room and tribe cards are hidden on both sides.
        if (voice != null) {
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.VISIBLE);
                viewHolder.rightGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
            } else {
                viewHolder.leftMessage.setVisibility(View.VISIBLE);
                viewHolder.leftGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
            }
            // Builds the voice row in code: an animated speaker icon followed by the duration
            // text, centred.
            LinearLayout linearLayout = new LinearLayout(App.application);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            ImageView iview = new ImageView(App.application);
            iview.setBackgroundResource(R.drawable.animtion_list_chat_voice);
            // The icon's background is the frame animation. Keeping this reference lets the click
            // handler start and stop it while the clip plays.
            final AnimationDrawable frameAnimatio = (AnimationDrawable) iview.getBackground();
            TextView view = new TextView(App.application);
            view.setPadding(15, 0, 15, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setTextColor(App.application.getResources().getColor(isSelf() ? R.color.black_fill : R.color.black_fill));
            // Gap in pixels between the icon and the duration. It stays 25 when voice_time is
            // null, empty or not a number. It becomes 63 when voice_time parses to 20 or more, and
            // 23 otherwise, so "25" gives 63 and "8" gives 23.
            int marginPx = 25;
            try {
                if (voice.getVoice_time() != null && !voice.getVoice_time().equals("")) {
                    int aa = Integer.parseInt(voice.getVoice_time());
                    if (aa >= 20) {
                        marginPx = 63;
                    } else {
                        marginPx = 23;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Appends a double-quote mark to the duration, so "8" displays as 8" and a null
            // duration displays as null".
            view.setText(voice.getVoice_time() + "\"");
            // The icon is fixed at 14 dp wide and 18 dp high, converted to pixels for the current
            // display density.
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    18, context.getResources().getDisplayMetrics());
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iview.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));
            linearLayout.addView(iview);
            lp.setMargins(marginPx, 0, 0, 0);
            view.setLayoutParams(lp);
            linearLayout.addView(view);
            clearView(viewHolder);
            this.getBubbleView(viewHolder).addView(linearLayout);
            this.getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing plays when Check.isFloatingWindow returns true for the application.
                    // Otherwise the clip at the voice URL plays, and any exception from starting
                    // it is only printed.
                    if (Check.isFloatingWindow((App) context.getApplicationContext())) {
                        return;
                    }
                    try {
                        playAudio(voice.getUrl(), frameAnimatio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else if (finalStr.contains("[image]")) {
            // Everything except the tag is taken as the picture URL, so any other text in the
            // message ends up inside it.
            final String url = finalStr.replaceAll("\\[image\\]", "");
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.VISIBLE);
                viewHolder.rightGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
            } else {
                viewHolder.leftMessage.setVisibility(View.VISIBLE);
                viewHolder.leftGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
            }
            // The thumbnail is a fixed 300 by 300 pixel ImageView added to the bubble; tapping the
            // bubble opens the full-size viewer on the same URL.
            showThumb(context, viewHolder, url);
            this.getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navToImageview(url, context);
                }
            });
        }
        else if (extroInfo != null) {
            // The gift card replaces the text bubble. The sender's side shows what was sent to
            // receiverName, and the other side names the current user as the recipient.
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlGame_R.setVisibility(View.GONE);
                viewHolder.rightGift.setVisibility(View.VISIBLE);
                Glide.with(context).load(extroInfo.gift_icon + "").into(viewHolder.imGift_right);
                viewHolder.send_gift_right.setText("送礼给TA");
                viewHolder.gift_price_right.setText(extroInfo.money + "钻石币");
                // The card text is built by plain concatenation with no separators: receiverName
                // A, num 3 and gift_name R give 送给A3个R, and money 10 shows as 10钻石币.
                viewHolder.message_content_right.setText("送给" + extroInfo.receiverName +extroInfo.num+"个"+ extroInfo.gift_name);
            } else {
                viewHolder.leftMessage.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
                viewHolder.rlGame_L.setVisibility(View.GONE);
                viewHolder.leftGift.setVisibility(View.VISIBLE);
                Glide.with(context).load(extroInfo.gift_icon + "").into(viewHolder.imGift_left);
                viewHolder.send_gift_left.setText("收到礼物");
                viewHolder.gift_price_left.setText(extroInfo.money + "钻石币");
                // The recipient here is the logged-in user's nickname read from SP, not a field of
                // the gift payload.
                viewHolder.message_content_left.setText("送给" + SP.INSTANCE.getUserObj().getNickname() +extroInfo.num+"个"+ extroInfo.gift_name);
            }
        } else if (finalStr.contains("[ltschatroom]")) {
            // The room payload is parsed directly with gson.fromJson rather than through
            // fromJsonOrNull.
            final Chat_ChatRoomInfo msg = gson.fromJson(finalStr.replaceAll("\\[ltschatroom\\]", ""), Chat_ChatRoomInfo.class);
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.GONE);
                viewHolder.rightGift.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlGame_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.VISIBLE);
                // Each field is set in its own try block, so a failure loading the head picture
                // does not stop the name and room number from being shown. Appending "" makes a
                // null field display as null.
                try {
                    FreeImageLoader.getInstance().display(context, viewHolder.imGangupLoge_R, msg.head_pic + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.tvGangupName_R.setText(msg.room_name + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.tvGangupId_R.setText("房间id：" + msg.roomNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.rlGangUp_R.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap goes on only when Check.isFastClick returns true. The room id is
                        // passed on as a string, so a null id becomes "null".
                        if (!Check.isFastClick()) {
                            return;
                        }
                        inputGangUpRoom(context, msg.room_id + "");
                    }
                });
            } else {
                viewHolder.leftMessage.setVisibility(View.GONE);
                viewHolder.leftGift.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
                viewHolder.rlGame_L.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.VISIBLE);
                try {
                    FreeImageLoader.getInstance().display(context, viewHolder.imGangupLoge_L, msg.head_pic + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.tvGangupId_L.setText("房间id：" + msg.roomNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.tvGangupName_L.setText(msg.room_name + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.rlGangUp_L.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Check.isFastClick()) {
                            return;
                        }
                        inputGangUpRoom(context, msg.room_id + "");
                    }
                });
            }
        } else if (finalStr.contains("JSPUSHH5|")) {
            // The H5 card shows the payload's title and content. Only the left-hand card also
            // loads the payload's img into its logo view.
            final H5Info h5Info = gson.fromJson(finalStr.replaceAll("JSPUSHH5\\|", ""), H5Info.class);
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.GONE);
                viewHolder.rightGift.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlGame_R.setVisibility(View.VISIBLE);
                viewHolder.tvGameTitle_R.setText(h5Info.title + "");
                viewHolder.tvGameId_R.setText(h5Info.content + "");
                viewHolder.rlGame_R.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Check.isFastClick()) return;

                    }
                });
            } else {
                viewHolder.leftMessage.setVisibility(View.GONE);
                viewHolder.leftGift.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlGame_L.setVisibility(View.VISIBLE);
                viewHolder.tvGameTitle_L.setText(h5Info.title + "");
                viewHolder.tvGameId_L.setText(h5Info.content + "");
                FreeImageLoader.getInstance().display(context, viewHolder.imGameLoge_L, h5Info.img + "");
                viewHolder.rlGame_L.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Check.isFastClick()) return;
                    }
                });
            }
        } else {
            if (isSelf()) {
                viewHolder.rightMessage.setVisibility(View.VISIBLE);
                viewHolder.rightGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_R.setVisibility(View.GONE);
                viewHolder.rlTribe_R.setVisibility(View.GONE);
                viewHolder.rlGame_R.setVisibility(View.GONE);
            } else {
                viewHolder.leftMessage.setVisibility(View.VISIBLE);
                viewHolder.leftGift.setVisibility(View.GONE);
                viewHolder.rlGangUp_L.setVisibility(View.GONE);
                viewHolder.rlTribe_L.setVisibility(View.GONE);
                viewHolder.rlGame_L.setVisibility(View.GONE);
            }
            TextView view = new TextView(AppContext.context);
            // The bubble text may take at most 43/60 of the screen width; on a 1080-pixel screen
            // that is 1080 * 43 / 60 = 774 pixels.
            view.setMaxWidth(Utils.getScreenWidth(context) * 43 / 60);
            view.setPadding(6, 9, 6, 9);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(AppContext.context.getResources().getColor(isSelf() ? R.color.black : R.color.black));
            // Any pair of square brackets sends the plain string to FaceUtils, which gets none of
            // the image spans in str. Without brackets, the span-carrying str is set directly, so
            // face-element pictures show only in that case.
            if (finalStr.contains("[") && finalStr.contains("]")) { //如果包含表情
                new FaceUtils().addFacesToTextViewChat(context, view, finalStr);
            } else {
                view.setText(str);
            }
            this.getBubbleView(viewHolder).addView(view);
        }

        // Runs for every message that is not revoked, whichever layout was chosen.
        showStatus(viewHolder);
    }

    /**
     * 检测麦克权限，没有时申请
     *
     * @param context 需为 BaseActivity
     * @param roomId  房间id
     */
    public void inputGangUpRoom(Context context, String roomId) {

        // Because of this cast, context must be a BaseActivity. The method only requests the
        // microphone permission when Check.isHasPermission says it is missing.
        BaseActivity activity = (BaseActivity) context;
        if (!Check.isHasPermission(activity)) {//检测权限
            //没有麦克权限
            PermissionTools.permission("麦克权限", activity);
        }
    }

    /**
     * 获取消息摘要
     *
     * @return 消息摘要
     */
    @Override
    public String getSummary() {
        // A revoked message's summary comes only from getRevokeSummary; the elements are read only
        // when it returns null.
        String revoke = getRevokeSummary();
        if (revoke != null) {
            return revoke;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            TIMElemType type = elem.getType();

            // Text elements add their text, and face elements add their data bytes decoded as
            // UTF-8. Faces with null data and all other element types add nothing, so a message
            // with neither gives an empty string.
            switch (type) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elem;
                    builder.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        String faceStr = new String(data, Charset.forName("UTF-8"));
                        builder.append(faceStr);
                    }
                    break;
            }
        }

        return builder.toString();
    }

    /**
     * Number of characters in the decimal form of num: 7 gives 1, 12 gives 2, and -3 gives 2
     * because the minus sign counts. getString uses it to make each face span exactly as long as
     * its placeholder.
     */
    private static int getNumLength(int num) {
        return String.valueOf(num).length();
    }

    /**
     * Parses json into type, or returns null when it is not valid JSON for that type.
     */
    private static <T> T fromJsonOrNull(Gson gson, String json, Class<T> type) {
        // Gson's syntax errors are subclasses of JsonParseException, so they also become null.
        // Gson returns null on its own for empty input.
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Builds display text for the elements in list order. Text is appended as it is. Each face
     * becomes its index written in digits, covered by an ImageSpan of the matching asset picture,
     * so the span has real characters to sit on.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context con) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Read once per call and reused for every face in the list.
        String numMG = GetPar.checkPhoneMetric(App.application);
        for (int x = 0; x < elems.size(); x++) {
            TIMElem elem = elems.get(x);
            TIMElemType type = elem.getType();
            switch (type) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elems.get(x);
                    ssb.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    int start = ssb.length();
                    InputStream is = null;
                    try {
                        is = con.getAssets().open(String.format("emoticon/%d.png", faceElem.getIndex()));
                        // continue leaves the switch and moves straight to the next element.
                        if (is == null) continue;
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        Matrix matrix = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // 按屏幕密度档位缩放表情
                        if (numMG.equals("1")) {
                            matrix.postScale(1f, 1f);
                        } else if (numMG.equals("2")) {
                            matrix.postScale(1.5f, 1.5f);
                        } else if (numMG.equals("3")) {
                            matrix.postScale(2f, 2f);
                        } else {
                            // Any value other than "1", "2" or "3", including an unexpected one,
                            // scales by 1.3.
                            matrix.postScale(1.3f, 1.3f);
                        }
                        // Makes a filtered, scaled copy of the whole bitmap; for example, a 40 by
                        // 40 picture at scale 1.5 becomes 60 by 60.
                        Bitmap resizebitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        ImageSpan span = new ImageSpan(con, resizebitmap, ImageSpan.ALIGN_BASELINE);
                        // The digits are appended first and then spanned from start. For index 12
                        // at text length 5, the span covers positions 5 to 7.
                        ssb.append(String.valueOf(faceElem.getIndex()));
                        ssb.setSpan(span, start, start + getNumLength(faceElem.getIndex()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        is.close();
                    } catch (IOException e) {
                    }
                    break;
            }
        }
        return ssb;
    }

    /**
     * 播放语音
     *
     * @param url 语音地址
     */
    private void playAudio(String url, AnimationDrawable frameAnimatio) {

        // The callbacks drive the speaker animation. It runs from the moment playback starts, and
        // on stop it is halted and reset to frame 0, so the icon goes back to its resting look.
        MediaUtil.getInstance().playVoice(url, new MediaUtil.MediaListener() {
            @Override
            public void onStop() {
                frameAnimatio.stop();
                frameAnimatio.selectDrawable(0);
            }

            @Override
            public void start() {
                frameAnimatio.start();
            }
        });
    }

    /**
     * 保存文件
     */
    @Override
    public void save() {
        // Reads the first element as an image element and saves only its Original-type image,
        // under its uuid plus .jpg in the file cache.
        TIMImageElem e = (TIMImageElem) this.message.getElement(0);
        List<TIMImage> images = e.getImageList();

        String path;
        for (TIMImage image : images) {
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
                // If that cache file already exists, the method shows a toast and returns, so no
                // download starts and later images in the list are skipped.
                if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                    Toast.makeText(App.application, App.application.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                path = FileUtil.getCacheFilePath(uuid + ".jpg");
                // The download is asynchronous: success shows a toast, and failure only logs the
                // SDK's error code and description.
                image.getImage(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(App.application, App.application.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * 显示图片缩略图
     */
    private void showThumb(Context context, ChatAdapter.ViewHolder holder, String url) {
        ImageView image = new ImageView(App.application);
        image.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
        FreeImageLoader.getInstance().display(context, image, url);
        getBubbleView(holder).addView(image);
    }

    /**
     * 设置图片点击事件
     */
    private void setImageEvent(ChatAdapter.ViewHolder holder, final String fileName, final Context context) {

        // Tapping the bubble opens ImageViewActivity, with the file name passed as the filename
        // extra.
        this.getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("filename", fileName);
                context.startActivity(intent);
            }
        });
    }

    private void navToImageview(String url, Context context) {
        // The viewer receives a one-item URL list under url and starts at position 0.
        Intent intent = new Intent(context, ActivityPhotoLook.class);
        ArrayList<String> beanArrayList = new ArrayList<>();
        beanArrayList.add(url);
        intent.putStringArrayListExtra("url", beanArrayList);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }
}
