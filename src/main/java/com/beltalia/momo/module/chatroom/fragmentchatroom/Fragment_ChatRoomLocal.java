/*
 * Shows the songs the user added to the chat room's local list and plays a tapped one through the
 * Agora RtcEngine audio mixer. setMusic rescans the device and keeps a file only when its
 * "sp_music" entry, keyed by url plus singer name, equals the song name, then rebuilds the
 * adapter. It runs in initData and again on event 1048592. isGag, built from the room's gag list,
 * blocks playback for the current user. musicSearchList and adapter are static, so every instance
 * shares them.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.dialog.DilogDelete;
import com.beltalia.momo.entity.Music;
import com.beltalia.momo.entity.RoomData;
import com.beltalia.momo.module.chatroom.adapter.MusicAdapter;
import com.beltalia.momo.module.chatroom.agoravoice.ScanMusic;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ChatRoomLocal extends BaseFragment {


    private String userId;
    /**
     * True when the user's id appears in the room's gag list; ids are compared as strings because
     * the list holds Integers.
     */
    private boolean isGag =false;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_chat_room_local;
    }

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.rlNo)
    RelativeLayout rlNo;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.et_search)
    EditText etSearch;

    private List<Music> musicFile;
    public static  MusicAdapter adapter;
    public static List<Music> musicSearchList = new ArrayList<>();
    private RtcEngine mRtcEngine;
    private RoomData data;
    private ObjectAnimator objectAnimator;
    ActivityMusic ac;
    private Music music;

    @Override
    protected void initData() {

        isRegisterEventBus();

        userId = SP.INSTANCE.getUserObj().getUser_id().toString();

        // Taken from App.agoraVoice; the click handler skips playback when it is null.
        mRtcEngine = App.agoraVoice.mRtcEngine;

        // Requires a "data" RoomData argument; its gag list sets the starting isGag.
        data = ((RoomData) getArguments().getSerializable( "data"));
        ArrayList<Integer> gag_list = data.getRoom_main_info().getPower_user_list().getGag_list();
        if(gag_list!=null && gag_list.size()>0){
            // Any match sets the flag, e.g. gag_list [5, 17] with userId "17" gives true.
            for(int i=0;i<gag_list.size();i++){
                if(String.valueOf(gag_list.get(i)).equals(userId)){
                    isGag=true;
                }
            }
        }
        setMusic();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same case-sensitive substring filter as the add screen, but over musicFile,
                // which holds only added songs.
                if (s.length() > 0) {
                    musicSearchList.clear();
                    for (Music music : musicFile) {
                        if (music.getName().contains(s.toString())) {
                            musicSearchList.add(music);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    musicSearchList.clear();
                    musicSearchList.addAll(musicFile);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void receiveEvent(EventBase<Object> event) {
        switch (event.getCode()){
            case 1048592://更新列表
                setMusic();
                break;

            case 1048593://更新权限 禁言
                // The event data must be a RoomData; isGag is reset first so a user dropped from
                // the list can play again.
                ArrayList<Integer> gag_list = ((RoomData) event.getData()).getRoom_main_info().getPower_user_list().getGag_list();
                isGag = false;
                if (gag_list != null &&gag_list.size()>0){
                    for(int i=0;i<gag_list.size();i++){
                        if(String.valueOf(gag_list.get(i)).equals(userId)){
                            isGag=true;
                        }
                    }
                }
                break;

            default:break;
        }
    }

    /**
     * Must be called before initData, because setAdapter ends by calling ac.setView().
     */
    public void setAc(ActivityMusic singActivity) {
        this.ac = singActivity;
    }

    /**
     * Clears the shared list in place, rescans, and removes files that were not added or have an
     * empty name. The i-- after each removal rechecks the index the next element shifted into:
     * with a, b, c where a is removed at i=0, b moves to 0 and is checked next.
     */
    private void setMusic() {
        if (musicSearchList != null) {
            musicSearchList.clear();
        }
        musicFile = ScanMusic.getMusicFile(mContext);
        if (musicFile != null && musicFile.size() > 0) {
            for (int i = 0; i < musicFile.size(); i++) {
                String url = musicFile.get(i).getUrl();
                String name = musicFile.get(i).getName();
                String singerName = musicFile.get(i).getSingerName();
                String sp_name = SP.INSTANCE.getSP("sp_music", url+singerName) + "";
                if(!sp_name.equals(name)||name.equals("")){
                    musicFile.remove(i);
                    i--;
                }
            }
        }

        // Counts only kept songs, e.g. 3 of 20 scanned gives "全部：3首".
        tvNum.setText("全部：" + musicFile.size() + "首");

        if (musicFile != null) {
            musicSearchList.addAll(musicFile);
            // Refreshes the adapter from the previous build before setAdapter replaces it.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        setAdapter();
    }

    private void setAdapter() {
        if (musicSearchList != null &&musicSearchList.size()>=1){
            rlNo.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
        }else{
            rlNo.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
        // A new adapter and click listeners are made on every setMusic call.
        adapter = new MusicAdapter(musicSearchList, mContext, false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Muted users get a toast and no playback change.
                if(isGag){
                    ToastUtil.show("你已被禁言");
                    return;
                }
                music = musicSearchList.get(position);
                adapter.notifyDataSetChanged();
                if (mRtcEngine != null) {
                    try {
                        // Resumes any paused mix before checking the song. getIsPlay 0 starts the
                        // file once: with isOpenMai it is mixed for the room and status flag "1"
                        // is set, otherwise it plays only locally with flag "0". Then 16777236 is
                        // posted. Any other getIsPlay value posts 16777237 without starting
                        // playback. Engine exceptions are only printed.
                        mRtcEngine.resumeAudioMixing();
                        if (music.getIsPlay() == 0) {
                            if(App.agoraVoice.isOpenMai){
                                mRtcEngine.startAudioMixing(music.getUrl(), false, false, 1);//参数：文件路径，是否仅本地播放，是否替代麦克风，播放次数
                                App.application.setMusicStatus("1",music.getName(),music.getUrl(),"1",music.getSingerName());
                            }else{
                                mRtcEngine.startAudioMixing(music.getUrl(), true, false, 1);//未上麦时仅本地播放
                                App.application.setMusicStatus("1",music.getName(),music.getUrl(),"0",music.getSingerName());
                            }
                            EventBusUtil.sendEvent(new EventBase<>(16777236));
                        } else {
                           EventBusUtil.sendEvent(new EventBase<>(16777237));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // After the user confirms, the song's url-plus-singer key is removed from the "sp_music"
        // SharedPreferences with commit, so the next setMusic rescan drops it. The song is also
        // removed from both lists, and the label counts what remains visible.
        adapter.setOnCloseClickListener((view, position) -> {
            new DilogDelete(mContext, () -> {
                Music music = musicSearchList.get(position);
                SharedPreferences sp_music = mContext.getSharedPreferences("sp_music", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp_music.edit();
                edit.remove(music.getUrl()+music.getSingerName());
                edit.commit();
                musicSearchList.remove(position);
                musicFile.remove(music);
                adapter.notifyDataSetChanged();
                tvNum.setText("全部：" + musicSearchList.size() + "首");
            }).show();
        });
        // Called after every rebuild, including each event-driven reload.
        ac.setView();
    }

    @Override
    public void onDestroy() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator.clone();
            objectAnimator = null;
        }
        // Clears the static field so the shared adapter is not kept after this fragment is
        // destroyed.
        adapter = null;
        super.onDestroy();
    }
}
