/*
 * Wraps one RTC engine for a room's voice channel: the constructor creates it muted with volume
 * reports on, joinRoom and leaveRoom move between channels, and the mic methods mute or unmute the
 * local stream. isOpenMai is the user's chosen mic state: openMai and closeMai change it, the
 * NoChange methods mute without touching it, and joinRoom applies it again when the same room is
 * rejoined. Engine callbacks post EventBus events, and when a backing track ends the handler picks
 * the next one from the fragment's static local list and App's music fields.
 */
package com.beltalia.momo.module.chatroom.agoravoice;

import android.content.Context;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.LogUtil;

import com.beltalia.momo.entity.Music;
import com.beltalia.momo.module.chatroom.fragmentchatroom.Fragment_ChatRoomLocal;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 房间实时语音(声网 RTC): 进出频道、开关麦；说话音量发 1048583，停止说话发 1048584(uid)，伴奏放完按 iv_Mode 处理
 */
public class AgoraVoice {

    /** 伴奏播放模式: 0 列表循环，1 单曲循环，2 随机播放(ActivityMusic 切换) */
    public static int iv_Mode = 0;

    /**
     * Created in the constructor; the handler's mixing callback also calls it to start the next
     * track.
     */
    public RtcEngine mRtcEngine;
    /** 用户是否开着麦(上麦后才真正发声) */
    public boolean isOpenMai = false;
    private String roomId = "";
    private OnNetWorkStatusClickListener mNetWorkStatusClickListener;

    public interface OnNetWorkStatusClickListener {
        void onClick(int status);
    }

    private final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.I("加入语音频道成功：" + channel + " uid:" + uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtil.I("离开语音频道，时长：" + stats.totalDuration + "s");
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers != null && speakers.length > 0) {
                EventBusUtil.sendEvent(new EventBase<>(1048583, Arrays.asList(speakers)));
            }
        }

        @Override
        public void onAudioMixingFinished() {
            App app = App.application;
            List<Music> list = Fragment_ChatRoomLocal.musicSearchList;
            // Single-loop mode replays musicUrl only when it is set; with an empty url it falls
            // through to the list branch. In both branches the second argument is true unless
            // musicIsOpenMai is "1".
            if (iv_Mode == 1 && app.musicUrl != null && !app.musicUrl.isEmpty()) {
                mRtcEngine.startAudioMixing(app.musicUrl, !"1".equals(app.musicIsOpenMai), false, 1);
            } else if (!list.isEmpty()) {
                // 列表循环放我的曲库里的下一首，随机播放任取一首
                int i = list.size() - 1;
                while (i >= 0 && !list.get(i).getName().equals(app.musicName)) i--;
                Music next = list.get(iv_Mode == 2 ? new Random().nextInt(list.size()) : (i + 1) % list.size());
                mRtcEngine.startAudioMixing(next.getUrl(), !"1".equals(app.musicIsOpenMai), false, 1);
                app.setMusicStatus("1", next.getName(), next.getUrl(), app.musicIsOpenMai, next.getSingerName());
                EventBusUtil.sendEvent(new EventBase<>(16777236));
            } else {
                // Nothing to move to, so the status becomes "0" while the other music fields are
                // kept.
                app.setMusicStatus("0", app.musicName, app.musicUrl, app.musicIsOpenMai, app.athor);
            }
        }
    };

    public AgoraVoice(Context context, String appId) throws Exception {
        mRtcEngine = RtcEngine.create(context, appId, handler);
        mRtcEngine.setChannelProfile(1);//直播模式
        mRtcEngine.setClientRole(1);
        // Volume reports arrive every 500 ms and feed onAudioVolumeIndication.
        mRtcEngine.enableAudioVolumeIndication(500, 3, false);
        // Starts muted so nothing is sent before openMai or joinRoom unmutes.
        mRtcEngine.muteLocalAudioStream(true);
    }

    /** 进入房间的语音频道；麦先关着，上麦后由 FragmentCR 按 isOpenMai 打开 */
    public void joinRoom(String token, String channel, int uid, String roomId) {
        // A different room id leaves the old channel and forgets the mic state; since roomId
        // starts empty, the first join also calls leaveChannel. Rejoining the same id keeps
        // isOpenMai, so the mute call below restores the user's mic.
        if (!this.roomId.equals(roomId)) {
            mRtcEngine.leaveChannel();
            isOpenMai = false;
        }
        this.roomId = roomId;
        mRtcEngine.muteLocalAudioStream(!isOpenMai);
        mRtcEngine.joinChannel(token, channel, "", uid);
    }

    /** 离开语音频道 */
    public void leaveRoom() {
        mRtcEngine.leaveChannel();
        // Clearing roomId makes the next joinRoom treat any room as new.
        roomId = "";
        isOpenMai = false;
    }

    /** 退出登录: 停掉伴奏并关麦 */
    public void exitRoom() {
        mRtcEngine.stopAudioMixing();
        closeMai();
    }

    public void openMai() {
        isOpenMai = true;
        mRtcEngine.muteLocalAudioStream(false);
    }

    public void closeMai() {
        isOpenMai = false;
        mRtcEngine.muteLocalAudioStream(true);
        EventBusUtil.sendEvent(new EventBase<>(1048584, 0));
    }

    /** 按当前状态开麦，不改 isOpenMai */
    public void openMaiNoChange() {
        mRtcEngine.muteLocalAudioStream(false);
    }

    /** 关麦，不改 isOpenMai(下麦后再上麦时恢复) */
    public void closeMaiNoChange() {
        mRtcEngine.muteLocalAudioStream(true);
    }

    public void setmNetWorkStatusOnClickListerer(OnNetWorkStatusClickListener listener) {
        mNetWorkStatusClickListener = listener;
    }
}
