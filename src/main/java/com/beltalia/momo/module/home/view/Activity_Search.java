/*
 * Search screen for either rooms or users, picked with a radio group, which shows hot picks and
 * per-kind search history while the query is empty. initData creates the result lists, wires
 * listeners and fetches the hot and history data. Each text change either restores that panel or
 * sends a search for the checked kind. A successful search fills the matching list, and setAdapter
 * builds a fresh adapter over it. The field type ("0" rooms, "1" users) is written only by the
 * radio handler and read by setHotView and setAdapter, while search, deleteSearchLog and
 * addSearchLog work out the kind again from the checked button. Tapping a result or deleting
 * history re-fetches the hot data so the panels refresh.
 */
package com.beltalia.momo.module.home.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.interfaces.InputRoomListener;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.FlowLayout;
import com.beltalia.momo.common.view.dialog.MyDialog;
import com.beltalia.momo.common.view.dialog.MyDialogListener;
import com.beltalia.momo.entity.SearchHotInfo;
import com.beltalia.momo.entity.SearchListInfo;
import com.beltalia.momo.entity.Way;
import com.beltalia.momo.module.chatroom.InputCR;
import com.beltalia.momo.module.home.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class Activity_Search extends BaseActivity {

    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.ry_user)
    RecyclerView ry_user;
    @BindView(R.id.ry_room)
    RecyclerView ry_room;
    @BindView(R.id.flowlayout_1)
    FlowLayout flowlayout_1;
    @BindView(R.id.flowlayout_2_user)
    FlowLayout flowlayout_2_user;
    @BindView(R.id.flowlayout_2_room)
    FlowLayout flowlayout_2_room;
    @BindView(R.id.searchHotLayout)
    LinearLayout searchHotLayout;
    @BindView(R.id.rlSearchLog)
    FrameLayout rlSearchLog;
    @BindView(R.id.tvSearchLike)
    TextView tvSearchLike;
    @BindView(R.id.rg_classify)
    RadioGroup rg_classify;
    @BindView(R.id.rb_rooms)
    RadioButton rb_rooms;
    @BindView(R.id.rb_user)
    RadioButton rb_user;


    /**
     * Defaults to rooms. It is compared with equals against "0" and "1", and any other value makes
     * setHotView and setAdapter do nothing for the type-specific parts.
     */
    String type = "0";//0:房间 1:用户

    private List<SearchListInfo> userSearchResult;//用户搜索结果
    private List<SearchListInfo> roomSearchResult;//房间搜索结果
    private SearchAdapter userAdapter;
    private SearchAdapter roomAdapter;

    /**
     * The lists must exist before the text watcher is added, because clearing the text calls clear
     * on both of them.
     */
    @Override
    protected void initData() {
        userSearchResult = new ArrayList<>();
        roomSearchResult = new ArrayList<>();
        setListeners();
        initSearchDate();


        // Requests searchList with an empty query. On success the response is stored in result and
        // drawn by setHotView; network errors are ignored and the panels stay as they were.
        sendHttpHot();
    }

    private void sendHttpHot() {
        NetWorkManager.getApi().searchList("")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    if (result.getStatus() == 1) {
                        this.result = result.getResult();
                        setHotView();
                    } else {
                        ToastUtil.show(result.getText());
                    }
                }, e -> {

                });

    }

    /**
     * Latest hot/history response. It stays null until the first successful fetch, and setHotView
     * returns early in that case.
     */
    private SearchHotInfo result;

    private void setHotView() {
        if(result == null){
            return;
        }
        if(result.ulike!=null && result.ulike.size()>0){
            // The "like" chips are filled whatever tab is checked, but they are made visible only
            // on the user tab. This lets the user-tab handler show them later just by checking the
            // child count.
            if (rg_classify.getCheckedRadioButtonId() == R.id.rb_user) {
                flowlayout_1.setVisibility(View.VISIBLE);
                tvSearchLike.setVisibility(View.VISIBLE);
            }
            setFlowLayout(result.ulike, flowlayout_1);
        }else{
            flowlayout_1.setVisibility(View.GONE);
            tvSearchLike.setVisibility(View.GONE);
        }

        // Only the history panel of the current kind is refreshed here; the other kind's chips
        // keep their old contents.
        if ("0".equals(type)) {
            if(result.roomsearch!=null && result.roomsearch.size()>0){
                flowlayout_2_room.setVisibility(View.VISIBLE);
                rlSearchLog.setVisibility(View.VISIBLE);
                setFlowLayout(result.roomsearch, flowlayout_2_room);
            }else{
                flowlayout_2_room.setVisibility(View.GONE);
                rlSearchLog.setVisibility(View.GONE);
            }
        } else if ("1".equals(type)) {
            if(result.usearch!=null && result.usearch.size()>0){
                flowlayout_2_user.setVisibility(View.VISIBLE);
                rlSearchLog.setVisibility(View.VISIBLE);
                setFlowLayout(result.usearch, flowlayout_2_user);
            }else{
                flowlayout_2_user.setVisibility(View.GONE);
                rlSearchLog.setVisibility(View.GONE);
            }

        }
    }

    //设置热门搜索、搜索记录Flowlayout布局
    private void setFlowLayout(List<SearchHotInfo.item> list, FlowLayout flowLayout) {
        // Old chips are removed first, so repeated refreshes replace the chips instead of adding
        // duplicates.
        flowLayout.removeAllViews();

        int length = list.size();
        for (int i = 0; i < length; i++) {
            TextView tvCheck = (TextView) LayoutInflater.from(Activity_Search.this).inflate(R.layout.item_search_check, flowLayout, false);

            // An item with a non-empty nickname becomes a user chip that opens the user page with
            // seller_id. Any other item becomes a room chip using room_name and room_id.
            if (!TextUtils.isEmpty(list.get(i).nickname)) {
                tvCheck.setText(list.get(i).nickname);
                String userId = list.get(i).seller_id;
                tvCheck.setOnClickListener(v -> {
                    startActivity(new Intent(Activity_Search.this, ActivityUserHome.class).putExtra("user_id", userId));
                });
            } else {
                tvCheck.setText(list.get(i).room_name);
                String roomId = list.get(i).room_id;
                tvCheck.setOnClickListener(v -> {
                    // The loading dialog stays up until InputCR calls finish on the listener.
                    showLoadingDialog();
                    InputCR.INSTANCE.input(this, roomId, "", new Way(), new InputRoomListener() {
                        @Override
                        public void finish() {
                            dismissLoadingDialog();
                        }
                    });
                });
            }
            flowLayout.addView(tvCheck);
        }
    }

    @Override
    public void setListeners() {
        // Whenever focus changes, the field asks for focus back, so it tries to stay focused.
        edSearch.setOnFocusChangeListener((v, hasFocus) -> edSearch.requestFocus());

        rg_classify.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_rooms:
                    // The text is cleared only when switching from the other kind. Clearing fires
                    // afterTextChanged, which empties both result lists and shows the hot panel
                    // again.
                    if (type.equals("1"))
                        edSearch.setText("");
                    type = "0";
                    ry_room.setVisibility(View.VISIBLE);
                    ry_user.setVisibility(View.GONE);
                    // Room history is shown only when there are no room results. Unlike the user
                    // branch, there is no else here, so the history visibility is left alone when
                    // results exist.
                    if (roomSearchResult == null
                            || roomSearchResult.size() == 0) {
                        flowlayout_2_room.setVisibility(View.VISIBLE);
                        flowlayout_2_user.setVisibility(View.GONE);

                        if (flowlayout_2_room.getChildCount() > 0) {
                            rlSearchLog.setVisibility(View.VISIBLE);
                        } else {
                            rlSearchLog.setVisibility(View.GONE);
                        }
                    }
                    flowlayout_1.setVisibility(View.GONE);
                    tvSearchLike.setVisibility(View.GONE);
                    // The panels are redrawn after type changes, so the stored response is shown
                    // for the newly chosen kind.
                    setHotView();
                    break;
                case R.id.rb_user:
                    if (type.equals("0"))
                        edSearch.setText("");
                    type = "1";
                    ry_room.setVisibility(View.GONE);
                    ry_user.setVisibility(View.VISIBLE);
                    if (userSearchResult == null
                            || userSearchResult.size() == 0) {
                        flowlayout_2_user.setVisibility(View.VISIBLE);
                        flowlayout_2_room.setVisibility(View.GONE);

                        if (flowlayout_2_user.getChildCount() > 0) {
                            rlSearchLog.setVisibility(View.VISIBLE);
                        } else {
                            rlSearchLog.setVisibility(View.GONE);
                        }
                    } else {
                        // With user results present, the history frame is hidden.
                        rlSearchLog.setVisibility(View.GONE);
                    }
                    // The chips exist only if setHotView has already filled them from a non-empty
                    // list.
                    if (flowlayout_1.getChildCount() > 0) {
                        flowlayout_1.setVisibility(View.VISIBLE);
                        tvSearchLike.setVisibility(View.VISIBLE);
                    }
                    setHotView();
                    break;
            }
        });
    }

    private void initSearchDate() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the hot panel and empties both lists. The adapters are
                // told the data changed before their views are removed.
                if (s.toString().equals("")) {
                    searchHotLayout.setVisibility(View.VISIBLE);
                    ry_user.setVisibility(View.GONE);
                    ry_room.setVisibility(View.GONE);
                    userSearchResult.clear();
                    if (userAdapter != null) userAdapter.notifyDataSetChanged();
                    ry_user.removeAllViews();
                    roomSearchResult.clear();
                    if (roomAdapter != null) roomAdapter.notifyDataSetChanged();
                    ry_room.removeAllViews();
                } else {
                    searchHotLayout.setVisibility(View.GONE);
                    // Each non-empty edit sends its own request, so typing "abc" sends three
                    // searches, for "a", "ab" and "abc".
                    search(s.toString());
                }
            }
        });
    }

    private void search(CharSequence text) {
        // This local type hides the field of the same name. It is captured by both callbacks, so a
        // response is filed under the kind that was checked when the request was sent.
        String type = rg_classify.getCheckedRadioButtonId() == R.id.rb_rooms ? "0" : "1";
        NetWorkManager.getApi().searchUserList(text.toString(), type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    // A response that arrives after the text was cleared or changed is dropped, so
                    // stale results do not cover the hot panel or the current results.
                    if (!text.toString().equals(edSearch.getText().toString())) {
                        return;
                    }
                    if (result.getStatus() == 1) {
                        // Both lists are cleared, so only the kind just searched holds results.
                        userSearchResult.clear();
                        roomSearchResult.clear();
                        if (type.equals("0"))
                            roomSearchResult.addAll(result.getResult());

                        if (type.equals("1"))
                            userSearchResult.addAll(result.getResult());

                        // setAdapter branches on the field type, not on the local one, and passes
                        // the current text as the string to highlight.
                        setAdapter();
                    } else {
                        ToastUtil.show(result.getText());
                    }
                }, e -> {
                    // Errors go through the same staleness check, so a failed request for old text
                    // leaves the current results alone.
                    if (!text.toString().equals(edSearch.getText().toString())) {
                        return;
                    }
                    userSearchResult.clear();
                    if (userAdapter != null) userAdapter.notifyDataSetChanged();
                    roomSearchResult.clear();
                    if (roomAdapter != null) roomAdapter.notifyDataSetChanged();
                    ToastUtil.show("搜索失败，请检查网络");
                });
    }

    private void setAdapter() {

        if (this.type.equals("0")) { //房间
            roomAdapter = new SearchAdapter(this, roomSearchResult, edSearch.getText().toString());
            // A grid with a span count of 1, which lays rows out as a single column.
            ry_room.setLayoutManager(new GridLayoutManager(this, 1));
            ry_room.setNestedScrollingEnabled(false);
            ry_room.setAdapter(roomAdapter);
            roomAdapter.setmOnRoomClickListerer(new SearchAdapter.OnRoomClickListener() {
                @Override
                public void onRoomClick(View view, int pos, String id) {
                    // The tapped room is sent to the log before entering, and a successful log
                    // call re-fetches the hot panel.
                    addSearchLog(id);
                    showLoadingDialog();
                    InputCR.INSTANCE.input(Activity_Search.this, id, "", new Way(), new InputRoomListener() {
                        @Override
                        public void finish() {
                            dismissLoadingDialog();
                        }
                    });

                }
            });
        } else if (this.type.equals("1")) { //用户
            userAdapter = new SearchAdapter(this, userSearchResult, edSearch.getText().toString());
            ry_user.setLayoutManager(new GridLayoutManager(this, 1));
            ry_user.setNestedScrollingEnabled(false);
            ry_user.setAdapter(userAdapter);
            userAdapter.setmOnUserClickListerer(new SearchAdapter.OnUserClickListener() {
                @Override
                public void onUserClick(View view, int pos, String id) {
                    // The user is logged the same way before their home page opens with the
                    // seller_id the adapter passes.
                    addSearchLog(id);
                    startActivity(new Intent(Activity_Search.this, ActivityUserHome.class).putExtra("user_id", id));
                }
            });
        }

        // Visibility follows the checked button, not type, but the radio handler keeps the two in
        // step.
        if (rg_classify.getCheckedRadioButtonId() == R.id.rb_rooms) { //房间
            ry_room.setVisibility(View.VISIBLE);
            ry_user.setVisibility(View.GONE);
        } else if (rg_classify.getCheckedRadioButtonId() == R.id.rb_user) { //用户
            ry_user.setVisibility(View.VISIBLE);
            ry_room.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by view id: the cancel button closes the screen, and the delete button asks for
     * confirmation first.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.ll_search_cancel:
                finish();
                break;
            case R.id.rlDelete:
                new MyDialog(this, null, "确认删除全部历史记录吗", "取消", "确定", new MyDialogListener() {
                    @Override
                    public void onClick(int which) {
                        // History is deleted only when the dialog reports which == 1; any other
                        // choice does nothing.
                        if (which == 1) {//删除搜索记录
                            deleteSearchLog();
                        }
                    }
                });
                break;
        }
    }

    //删除搜索记录
    private void deleteSearchLog() {
        // The kind is read from the checked button, so only that kind's history is deleted.
        String type = rg_classify.getCheckedRadioButtonId() == R.id.rb_rooms ? "0" : "1";
        NetWorkManager.getApi().deleteSearchLog(type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    if (result.getStatus() == 1) {
                        if (type == "0") {
                            // The chips of the matching kind are removed at once, and sendHttpHot
                            // then redraws the panels from fresh data.
                            flowlayout_2_room.removeAllViews();
                        } else {
                            flowlayout_2_user.removeAllViews();
                        }
                        sendHttpHot();
                    } else {
                        ToastUtil.show(result.getText());
                    }
                }, e -> {

                });
    }

    //提交搜索结果
    private void addSearchLog(String id) {
        // Logs the tapped id under the checked kind. A successful call re-fetches hot data so the
        // history chips include it.
        String type = rg_classify.getCheckedRadioButtonId() == R.id.rb_rooms ? "0" : "1";
        NetWorkManager.getApi().userSearchLog(type,id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    if (result.getStatus() == 1) {
                        sendHttpHot();
                    } else {
                        ToastUtil.show(result.getText());
                    }
                }, e -> {
                });
    }

    @Override
    protected int bindLayout() {
        // Layout inflated for this screen. It must contain every id that the view binding looks
        // up.
        return R.layout.activity_search;
    }
}
