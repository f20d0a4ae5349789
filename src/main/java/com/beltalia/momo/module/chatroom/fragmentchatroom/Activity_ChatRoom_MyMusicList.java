/*
 * Lists the audio files ScanMusic finds on the device, lets the user filter them by name, and
 * stores chosen songs in "sp_music" so the chat room's local list can show them. initData loads
 * the scan into musicFile and copies it into musicSearchList, the list the adapter shows, then
 * wires the search box. A row tap or the add-all button passes url-plus-singer keys to SP, and
 * onStop posts event 1048592 so Fragment_ChatRoomLocal reloads its list.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.MyStatusBarUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.entity.Music;
import com.beltalia.momo.module.chatroom.adapter.MusicAdapterAdd;
import com.beltalia.momo.module.chatroom.agoravoice.ScanMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Activity_ChatRoom_MyMusicList extends BaseActivity {

    @Override
    protected int bindLayout() {
       return R.layout.activity_chat_room_my_music_list;
    }

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.im_chat_room_back)
    ImageView imChatRoomBack;
    @BindView(R.id.rlNo)
    RelativeLayout rlNo;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    MusicAdapterAdd adapter;
    /**
     * Image path from the "bg_img" intent extra, drawn into imChatRoomBack with the chatroom_back
     * drawable as the default.
     */
    private String bg_img;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * musicFile holds the full scan; musicSearchList is cleared and refilled in place rather than
     * replaced, so the adapter built over it keeps seeing changes.
     */
    private List<Music> musicFile;
    private List<Music> musicSearchList = new ArrayList<>();
    @BindView(R.id.tvNum)
    TextView tvNum;
    /**
     * Static, so it is shared by every instance of this activity; setAdapter empties it and
     * addOrRemove adds tapped positions.
     */
    private static HashSet<Integer> positionSet;

    @Override
    protected void initData() {
        //手机状态栏高度
        int result = getStatusBarHeight(this);
        // The params object is changed in place before first layout, so ll_parent reserves exactly
        // the status bar height at the top.
        ViewGroup.LayoutParams layoutParams = ll_parent.getLayoutParams();
        layoutParams.height = result;
        bg_img = getIntent().getStringExtra("bg_img");
        // A failing image load is only printed, so initData still goes on to load the music list.
        try{
            FreeImageLoader.getInstance()
                    .displayDef(this, imChatRoomBack, bg_img, R.drawable.chatroom_back);
        }catch (Exception e){
            e.printStackTrace();
        }

        musicFile = ScanMusic.getMusicFile(this);

        // Fills the list before setAdapter runs, so its empty-state check sees the full scan.
        musicSearchList.addAll(musicFile);

        // Shows the total scanned count, e.g. 12 files give "全部：12首"; filtering does not change
        // it.
        tvNum.setText("全部："+musicFile.size()+"首");
        positionSet = new HashSet<>();

        setAdapter();


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-sensitive substring match on the name: typing "Love" keeps "Love Song" but
                // not "love song". Clearing the box restores every scanned song.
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
    protected void useStatusBar() {
        // Light status bar mode, then colour 0 with alpha 0 from both helpers.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this,0,0);
        MyStatusBarUtil.Companion.setStatusBarColor(this, 0, false);//设置状态栏颜色
    }

    /**
     * Builds a MusicAdapterAdd over musicSearchList, shows rlNo instead of the list when it has no
     * songs, and sends row taps to addOrRemove.
     */
    private void setAdapter() {
        positionSet.clear();
        adapter = new MusicAdapterAdd(musicSearchList,this,false);
        if (musicSearchList != null &&musicSearchList.size()>=1){
            rlNo.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
        }else{
            rlNo.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicAdapterAdd.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                addOrRemove(position);
            }
        });
    }

    /**
     * The position indexes musicSearchList, so a tap while filtering picks the song shown in that
     * row. The key is the url with the singer name appended, e.g. "/sdcard/a.mp3" and "Ann" give
     * "/sdcard/a.mp3Ann", and the value is the song name; tapping the same song again builds the
     * same key.
     */
    private void addOrRemove(int position) {
        positionSet.add(position);
        HashMap<String, String> map = new HashMap<>();
        Music music = musicSearchList.get(position);
        map.put(music.getUrl()+music.getSingerName(),music.getName());
        SP.INSTANCE.saveSP("sp_music",map);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, including when the activity only goes to the background, so the
        // local list rescans each time.
        EventBusUtil.sendEvent(new EventBase<>(1048592));//通知本地音乐列表更新
    }

    /**
     * Handles clicks by view id: rlBack closes the screen, tvAdd adds every song.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.rlBack:
                finish();
                break;

            case R.id.tvAdd:
                addAll();
                break;
        }
    }

    /**
     * Iterates musicFile, not musicSearchList, so every scanned song is passed to SP even while a
     * filter is active, one saveSP call per song. finish then leads to onStop, which posts the
     * refresh event.
     */
    private void addAll() {
        for (Music music : musicFile) {
            HashMap<String, String> map = new HashMap<>();
            map.put(music.getUrl()+music.getSingerName(),music.getName());
            SP.INSTANCE.saveSP("sp_music",map);
        }
        ToastUtil.show("添加完毕");
        finish();
    }
}
