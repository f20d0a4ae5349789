/*
 * Shows one ranking page, either of users (type "1" or "2") or of rooms (any other type), split
 * into a top-three header and a list of the remaining entries. initData chooses the request, the
 * refresh icon and which header block is visible (cl_1 for users, cl_2 for rooms), and it wires
 * pull-to-refresh to repeat that request without the loading dialog. A successful response
 * replaces the stored list, setAdapter rebuilds the list and the header from it, and setCountTime
 * restarts a one-second countdown. Taps open a user's home page or enter a room through InputCR.
 */
package com.beltalia.momo.module.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.interfaces.InputRoomListener;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.tools.TypefaceUtil;
import com.beltalia.momo.common.view.AutoLinearLayoutManager;
import com.beltalia.momo.entity.ChatRoomrank;
import com.beltalia.momo.entity.RankingBean;
import com.beltalia.momo.entity.Way;
import com.beltalia.momo.module.chatroom.InputCR;
import com.beltalia.momo.module.home.adapter.FindGiftRankAdapter;
import com.beltalia.momo.module.home.adapter.FindRankRoomAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: Fragment_Find_Rank
 * @Package com.beltalia.momo.module.home.view
 * @作用:  发现vp
 */
public class Fragment_Find_Rank extends BaseFragment {
    private View rootView;
    @BindView(R.id.fmrl_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.cl_1)
    View cl_1;
    @BindView(R.id.cl_2)
    View cl_2;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Holds the one pending request. Each request clears it before subscribing and again when its
     * response or error arrives, so starting a newer request disposes an older one that is still
     * pending.
     */
    private CompositeDisposable cd = new CompositeDisposable();
    private FindGiftRankAdapter adapter;
    private FindRankRoomAdapter roomAdapter;
    @BindView(R.id.first_head_cl)
    View first_head_cl;
    @BindView(R.id.second_head_cl)
    View second_head_cl;
    @BindView(R.id.third_head_cl)
    View third_head_cl;
    @BindView(R.id.first_head_cl2)
    View first_head_cl2;
    @BindView(R.id.second_head_cl2)
    View second_head_cl2;
    @BindView(R.id.third_head_cl2)
    View third_head_cl2;
    @BindView(R.id.tv_count_time)
    TextView tv_count_time;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_total2)
    TextView tv_total2;
    @BindView(R.id.tv_total3)
    TextView tv_total3;

    @BindView(R.id.first_head_iv)
    ImageView first_head_iv1;
    @BindView(R.id.second_head_iv)
    ImageView second_head_iv1;
    @BindView(R.id.third_head_iv)
    ImageView third_head_iv;

    @BindView(R.id.first_head_iv2)
    ImageView first_head_iv2;
    @BindView(R.id.second_head_iv2)
    ImageView second_head_iv2;
    @BindView(R.id.third_head_iv2)
    ImageView third_head_iv2;

    @BindView(R.id.first_user_name_tv)
    TextView first_user_name_tv;
    @BindView(R.id.second_user_name_tv)
    TextView second_user_name_tv;
    @BindView(R.id.third_user_name_tv)
    TextView third_user_name_tv;

    @BindView(R.id.first_value_tv)
    TextView first_value_tv;
    @BindView(R.id.second_value_tv)
    TextView second_value_tv;
    @BindView(R.id.third_value_tv)
    TextView third_value_tv;

    @BindView(R.id.first_room_name_tv)
    TextView first_room_name_tv;
    @BindView(R.id.second_room_name_tv)
    TextView second_room_name_tv;
    @BindView(R.id.third_room_name_tv)
    TextView third_room_name_tv;

    @BindView(R.id.first_room_id_tv)
    TextView first_room_id_tv;
    @BindView(R.id.second_room_id_tv)
    TextView second_room_id_tv;
    @BindView(R.id.third_room_id_tv)
    TextView third_room_id_tv;

    @BindView(R.id.first_treasure_iv)
    ImageView first_treasure_iv;
    @BindView(R.id.second_treasure_iv)
    ImageView second_treasure_iv;
    @BindView(R.id.third_treasure_iv)
    ImageView third_treasure_iv;
    @BindView(R.id.iv_counttime)
    ImageView iv_counttime;

    private String type="1";//0 房间排行    1 财富排行     2 魅力排行
    /**
     * Sent unchanged as the second parameter of the user-ranking request; the room request does
     * not send it.
     */
    private String rankList= "0";
    /**
     * Milliseconds left until the ranking refresh, as a decimal string from the last successful
     * response; setCountTime parses it.
     */
    private String countdown;
    /**
     * At most one countdown runs, because setCountTime cancels this timer before replacing it;
     * onDestroy cancels it too.
     */
    CountDownTimer timer;
    private List<RankingBean.ResultBean> richStarList;//排行列表信息
    /**
     * Entries from index 3 onward, refilled by setAdapter; the user adapter and its click handler
     * index into this list.
     */
    private List<RankingBean.ResultBean> richStarListother;//排行列表信息
    private List<ChatRoomrank.ResultBean> roomList;//房间列表信息
    /**
     * Room entries from index 3 onward, refilled by setAdapter; the room adapter and its click
     * handler index into this list.
     */
    private List<ChatRoomrank.ResultBean> roomListother;//房间列表信息



    /**
     * Leaves type as "1" and rankList as "0" unless the arguments bundle supplies other values.
     */
    public Fragment_Find_Rank(){};

    public Fragment_Find_Rank(String type, String rankList){
        this.type = type;
        this.rankList = rankList;
    }

    /**
     * Both type and rankList go into the arguments bundle, and initData reads them back into the
     * fields used by the request.
     */
    public static Fragment_Find_Rank newInstance(String type, String rankList) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("rankList", rankList);
        Fragment_Find_Rank fragment = new Fragment_Find_Rank(type,rankList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the first initData call on this instance sends the request and installs the refresh
     * listener; later calls only reapply the refresh flags and the icon.
     */
    private boolean isSend = true;
    @Override
    protected void initData() {
        // Bundle.getString falls back to the current field when a key is missing or holds null, so
        // the constructor values survive without arguments.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type", type);
            rankList = args.getString("rankList", rankList);
        }
        // Pull-to-refresh is the only way to reload here; load-more is turned off.
        refresh.setEnableScrollContentWhenRefreshed(false);
        refresh.setEnableRefresh(true);
        refresh.setEnableLoadMore(false);
        // Type "1" and type "2" each get their own icon, and every other value, including the room
        // code "0", gets the room icon.
        if (type.equals("1")) {
            iv_counttime.setImageResource(R.drawable.fuhao_shuaxin);
        } else if (type.equals("2")) {
            iv_counttime.setImageResource(R.drawable.meili_shuaxi);
        } else {
            iv_counttime.setImageResource(R.drawable.fangjian_shuaxin);
        }

        if(isSend) {
            isSend = false;
            // This uses the same test as setAdapter, so a user type loads user data and shows
            // cl_1, and any other value loads rooms and shows cl_2.
            if(type!=null&& (type.equals("1")||type.equals("2"))) {
                sendHttp(true);
                refresh.setOnRefreshListener(refreshLayout -> {
                    sendHttp(false);
                    // The refresh indicator closes after a fixed 1200 ms delay, whether or not the
                    // request has returned by then.
                    refreshLayout.finishRefresh(1200);
                });
                cl_1.setVisibility(View.VISIBLE);
                cl_2.setVisibility(View.GONE);
            } else {
                sendRoomHttp(true);
                refresh.setOnRefreshListener(refreshLayout -> {
                    sendRoomHttp(false);
                    refreshLayout.finishRefresh(1200);
                });
                cl_1.setVisibility(View.GONE);
                cl_2.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected int bindLayout() {
        return R.layout.fragment_find_rank_list;
    }

    /**
     * bol is true only for the first load from initData, which shows the loading dialog; refreshes
     * pass false. Both the success path and the error path dismiss the dialog.
     */
    private void sendHttp(boolean bol) {
        if (bol) {
            showLoadingDialog();
        }
        // The lists are created once before the first request, so a failed request leaves them as
        // they were rather than null.
        if (richStarList == null) richStarList = new ArrayList<>();
        if (richStarListother == null) richStarListother = new ArrayList<>();
        cd.clear();
        cd.add(NetWorkManager.getApi().getFuMeiRank(this.type, this.rankList).compose(SchedulerProvider.getInstance().
                        applySchedulers()).
                subscribe(result -> {
                    // Status 1 means success. A null result then leaves the lists and the
                    // countdown unchanged, while any other status shows the server's text.
                    if (result.getStatus() == 1) {
                        if (result.getResult() != null) {
                            richStarList = result.getResult().getList();
                            countdown = result.getResult().getCountdown();
                            // setAdapter runs before setCountTime, so the list and the header are
                            // already filled if parsing the countdown fails.
                            setAdapter();
                            setCountTime();
                        }
                    } else {
                        ToastUtil.show(result.getText());
                    }

                    dismissLoadingDialog();
                    cd.clear();
                }, throwable -> {
                    dismissLoadingDialog();
                    cd.clear();
                }));
    }

    //房间排行请求
    private void sendRoomHttp(boolean bol) {
        if (bol) {
            showLoadingDialog();
        }
        if (roomList == null) roomList = new ArrayList<>();
        if (roomListother == null) roomListother= new ArrayList<>();
        cd.clear();
        // Forcing type to "0" makes the request send the room code and sends setAdapter down its
        // room branch, whatever type was passed in.
        type = "0";
        cd.add(NetWorkManager.getApi().getRoomRank(this.type).compose(SchedulerProvider.getInstance().
                        applySchedulers()).
                subscribe(result -> {
                    if (result.getStatus() == 1) {
                        if (result.getResult() != null) {
                            roomList = result.getResult().getList();
                            countdown = result.getResult().getCountdown();
                            setAdapter();
                            setCountTime();
                        }
                    } else {
                        ToastUtil.show(result.getText());
                    }

                    dismissLoadingDialog();
                    cd.clear();
                }, throwable -> {
                    dismissLoadingDialog();
                    cd.clear();
                }));
    }

    /**
     * Builds a new adapter on every response instead of updating the old one, then fills the three
     * header slots from the first three entries.
     */
    private void setAdapter() {


        // A null or empty type only shows a toast and leaves the list and the header as they were.
        if (type != null && !type.equals("")) {
            if ((type.equals("1") || type.equals("2"))) {
                AutoLinearLayoutManager manager = new AutoLinearLayoutManager(getActivity());
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                recyclerView.setLayoutManager(manager);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.requestFocus();
                // The tail list is cleared first because it is reused. For example, 5 entries put
                // indices 3 and 4 here, while 3 or fewer leave it empty, so only the header shows.
                richStarListother.clear();
                if(richStarList.size()>3){
                    for(int i = 0;i<richStarList.size();i++){
                        if(i>2){
                            richStarListother.add(richStarList.get(i));
                        }
                    }
                }
                adapter = new FindGiftRankAdapter(getActivity(),
                        richStarListother, type);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.getItemAnimator().setChangeDuration(0);
                recyclerView.setAdapter(adapter);
                adapter.setmOnItemClickListerer(new FindGiftRankAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Any exception, such as a position outside the current tail list, is
                        // printed rather than thrown.
                        try {
                            Intent intent = new Intent(mContext, ActivityUserHome.class);
                            intent.putExtra("user_id", richStarListother.get(position).getUser_id());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                setTopThree();
            } else {
                // Same split as the user branch: entries after index 2 go to the list, and the
                // first three go to the header.
                roomListother.clear();
                if(roomList.size()>3){
                    for(int i = 0;i<roomList.size();i++){
                        if(i>2){
                            roomListother.add(roomList.get(i));
                        }
                    }
                }
                roomAdapter = new FindRankRoomAdapter(mContext, roomListother);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(roomAdapter);
                roomAdapter.setmOnItemClickListerer(new FindRankRoomAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        try {
                            // The loading dialog stays up until InputCR calls finish on the
                            // listener.
                            showLoadingDialog();
                            Way way = new Way();
                            way.setCancel("排行榜");
                            way.setType("1");
                            // The room id is turned into a string by concatenating it with "".
                            InputCR.INSTANCE.input(mContext,roomListother.get(position).getRoom_id()+"","",way, new InputRoomListener() {
                                @Override
                                public void finish() {
                                    dismissLoadingDialog();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                setTop3Three();
            }
        } else {
            ToastUtil.show("数据异常");
        }
    }

    /**
     * Disposing the request and cancelling the timer stops callbacks from touching this fragment's
     * views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cd.clear();
        if (timer != null) {
            timer.cancel();
        }
        if (adapter != null) {
            adapter.setmOnItemClickListerer(null);
        }
    }

    /**
     * Restarts the countdown from the latest response and ticks once per second.
     */
    private void setCountTime() {
        if (timer != null) {
            timer.cancel();
        }
        // Long.parseLong throws NumberFormatException when countdown is null or not a whole
        // number.
        timer = new CountDownTimer(Long.parseLong(countdown), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick is skipped whenever the bound view field is null.
                if (tv_count_time != null) {
                    tv_count_time.setText(formatDuring(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // onFinish does not change the text, so the value from the last tick stays on
                // screen.
                cancel();
            }
        }.start();
    }

    /**
     * Splits milliseconds into whole days, hours, minutes and seconds. For example, 90061000 gives
     * 1 day, 1 hour, 1 minute and 1 second, because 90061000 = 86400000 + 3600000 + 60000 + 1000.
     */
    public static String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        return "榜单刷新倒计时：" + days + " 天 " + hours + " 时 " + minutes + " 分 " + seconds + " 秒 ";
    }

    /**
     * Fills the three user header slots from richStarList indices 0 to 2.
     */
    private void setTopThree() {
        tv_total.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        tv_total2.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        tv_total3.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        // Each slot is filled only when the list reaches that rank. With 2 entries, the third slot
        // keeps its earlier content and listener.
        if (richStarList.size() > 0) {
            RankingBean.ResultBean resultBean = richStarList.get(0);
            FreeImageLoader.getInstance().displayCircle(mContext, first_head_iv1, resultBean.getHead_pic());
            first_user_name_tv.setText(resultBean.getNickname());
            tv_total.setText(resultBean.getTotal_money());
            FreeImageLoader.getInstance().display(mContext, first_treasure_iv, resultBean.getLevel_img());

            first_head_cl.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(mContext, ActivityUserHome.class);
                    // The index is read when the tap happens, so a tap after a refresh opens
                    // whichever user is first at that moment.
                    intent.putExtra("user_id", richStarList.get(0).getUser_id());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (richStarList.size() > 1) {
            RankingBean.ResultBean resultBean = richStarList.get(1);
            tv_total2.setText(resultBean.getTotal_money());
            FreeImageLoader.getInstance().displayCircle(mContext, second_head_iv1, resultBean.getHead_pic());
            second_user_name_tv.setText(resultBean.getNickname());
            FreeImageLoader.getInstance().display(mContext, second_treasure_iv, resultBean.getLevel_img());
            second_head_cl.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(mContext, ActivityUserHome.class);
                    intent.putExtra("user_id", richStarList.get(1).getUser_id());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (richStarList.size() > 2) {
            RankingBean.ResultBean resultBean = richStarList.get(2);
            tv_total3.setText(resultBean.getTotal_money());
            FreeImageLoader.getInstance().displayCircle(mContext, third_head_iv, resultBean.getHead_pic());
            third_user_name_tv.setText(resultBean.getNickname());
            FreeImageLoader.getInstance().display(mContext, third_treasure_iv, resultBean.getLevel_img());
            third_head_cl.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(mContext, ActivityUserHome.class);
                    intent.putExtra("user_id", richStarList.get(2).getUser_id());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    //房间排行领取前三名数据
    private void setTop3Three() {
        first_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        second_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        third_value_tv.setTypeface(TypefaceUtil.INSTANCE.getDINPro_BlackItalic(mContext));
        // A missing rank leaves its slot untouched, just as in setTopThree.
        if (roomList.size() > 0) {
            ChatRoomrank.ResultBean resultBean = roomList.get(0);
            FreeImageLoader.getInstance().displayCircle(mContext, first_head_iv2, resultBean.getRoom_img());
            first_room_name_tv.setText(resultBean.getRoom_name());
            // The label shows the room number, while a tap enters the room by its room id.
            first_room_id_tv.setText("聊天室ID："+resultBean.getRoom_number());
            first_value_tv.setText(resultBean.getRank_money());

            first_head_cl2.setOnClickListener(view -> {
                try {
                    showLoadingDialog();
                    Way way = new Way();
                    way.setCancel("排行榜");
                    way.setType("1");
                    // Each tap builds a new Way and shows the loading dialog, which the listener's
                    // finish callback dismisses.
                    InputCR.INSTANCE.input(mContext,roomList.get(0).getRoom_id()+"","",way,new InputRoomListener(){

                        @Override
                        public void finish() {
                            dismissLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (roomList.size() > 1) {
            ChatRoomrank.ResultBean resultBean = roomList.get(1);
            FreeImageLoader.getInstance().displayCircle(mContext, second_head_iv2, resultBean.getRoom_img());
            second_room_name_tv.setText(resultBean.getRoom_name());
            second_room_id_tv.setText("聊天室ID："+resultBean.getRoom_number());
            second_value_tv.setText(resultBean.getRank_money());
            second_head_cl2.setOnClickListener(view -> {
                try {
                    showLoadingDialog();
                    Way way = new Way();
                    way.setCancel("排行榜");
                    way.setType("1");
                    InputCR.INSTANCE.input(mContext,roomList.get(1).getRoom_id()+"","",way,new InputRoomListener(){

                        @Override
                        public void finish() {
                            dismissLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (roomList.size() > 2) {
            ChatRoomrank.ResultBean resultBean = roomList.get(2);
            FreeImageLoader.getInstance().displayCircle(mContext, third_head_iv2, resultBean.getRoom_img());
            third_room_name_tv.setText(resultBean.getRoom_name());
            third_room_id_tv.setText("聊天室ID："+resultBean.getRoom_number());
            third_value_tv.setText(resultBean.getRank_money());
            third_head_cl2.setOnClickListener(view -> {
                try {
                    showLoadingDialog();
                    Way way = new Way();
                    way.setCancel("排行榜");
                    way.setType("1");
                    InputCR.INSTANCE.input(mContext,roomList.get(2).getRoom_id()+"","",way,new InputRoomListener(){

                        @Override
                        public void finish() {
                            dismissLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
