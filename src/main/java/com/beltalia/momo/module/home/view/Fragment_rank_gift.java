/*
 * Shows a paged list of gift records under a header that displays one highlighted record, loaded
 * from the network with pull-to-refresh and load-more. initData sets up the refresh layout and the
 * adapter, then requests the first page. loadRankGiftPage sends curPage and type; on success,
 * updateLayout either replaces the list and fills the header (page 1) or appends the records
 * (later pages). curPage, type and pageSize are shared by refresh, load-more and the response
 * handler, and each request stays in cd until it finishes or the view is destroyed. Tapping a
 * child view of an item enters that item's room.
 */
package com.beltalia.momo.module.home.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.interfaces.InputRoomListener;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.tools.TypefaceUtil;
import com.beltalia.momo.common.view.LoadMoreView1;
import com.beltalia.momo.entity.RankGiftBean;
import com.beltalia.momo.entity.Way;
import com.beltalia.momo.module.chatroom.InputCR;
import com.beltalia.momo.module.home.adapter.RankGiftAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class Fragment_rank_gift extends BaseFragment {


    /**
     * Holds requests still in flight; cleared in onDestroyView so a late response does not reach
     * views that have been unbound.
     */
    private CompositeDisposable cd = new CompositeDisposable();
    private RankGiftAdapter rankGiftAdapter;
    /**
     * Next page to request; starts at 1 and moves forward only on a successful response.
     */
    private int curPage = 1;
    /**
     * Expected page length, taken from the response meta; a later page shorter than this ends
     * load-more.
     */
    private int pageSize = 10;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout refresh_ll;
    @BindView(R.id.ry_rank_gift)
    RecyclerView ry_rank_gift;
    @BindView(R.id.im_avatar_send)
    ImageView im_avatar_send;
    @BindView(R.id.im_avatar_receive)
    ImageView im_avatar_receive;
    @BindView(R.id.tv_sender_name)
    TextView tv_sender_name;
    @BindView(R.id.tv_receiver_name)
    TextView tv_receiver_name;

    @BindView(R.id.im_gift)
    ImageView im_gift;
    @BindView(R.id.tv_gift_num)
    TextView tvGift;

    /**
     * Sent with each request: 0 on the first request after start or refresh, and set to 1 once a
     * page has arrived.
     */
    private int type = 0;

    public static Fragment_rank_gift newInstance() {
        return new Fragment_rank_gift();
    }

    @Override
    public void onDestroyView() {
        // Disposes all pending requests before the view is torn down.
        cd.clear();
        super.onDestroyView();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_rank_gidt;
    }

    @Override
    protected void initData() {

        curPage = 1;
        // The adapter handles paging through its own load-more, so the refresh layout's load-more
        // is turned off.
        refresh_ll.setEnableLoadMore(false);
        refresh_ll.setEnableRefresh(true);
        refresh_ll.setEnableScrollContentWhenRefreshed(false);
        refresh_ll.setOnRefreshListener(refreshLayout -> {
            // Closes the refresh header after a fixed 1200 ms delay, whether or not the reload has
            // finished.
            refreshLayout.finishRefresh(1200);
            curPage = 1;
            type = 0;
            loadRankGiftPage();
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rankGiftAdapter = new RankGiftAdapter();
        rankGiftAdapter.setLoadMoreView(new LoadMoreView1());
        rankGiftAdapter.setEnableLoadMore(true);
        // Requests the next page with the current curPage and type.
        rankGiftAdapter.setOnLoadMoreListener(() -> {
            loadRankGiftPage();
        }, ry_rank_gift);
        rankGiftAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped view's tag is expected to hold the record; if there is no tag, nothing
            // happens.
            RankGiftBean.ResultBean.ListBean listBean = (RankGiftBean.ResultBean.ListBean) view.getTag();
            if(listBean != null){
                int room_id =listBean.getRoom_id();
                showLoadingDialog();
                Way ways = new Way();
                ways.setCancel("排行榜");
                ways.setType("1");
                // The loading dialog shown above is dismissed when room entry reports finish.
                InputCR.INSTANCE.input(mContext, "" + room_id, "", ways, new InputRoomListener() {
                    @Override
                    public void finish() {
                        dismissLoadingDialog();
                    }
                });
            }

        });
        ry_rank_gift.setLayoutManager(manager);
        ry_rank_gift.setAdapter(rankGiftAdapter);
        loadRankGiftPage();
        type = 0;


    }


    private void loadRankGiftPage() {
        // A one-slot array lets the callbacks refer to the Disposable that subscribe returns only
        // after they are built; the null checks cover a callback that runs before that assignment.
        Disposable[] request = new Disposable[1];
        request[0] = NetWorkManager.getApi()
                .getGuanboRank(curPage + "", type + "", "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    if (result.getStatus() == 1) {
                        if (result.getResult() != null) {
                            if (result.getResult() != null && result.getMeta() != null) {
                                // A negative perPage falls back to 10; zero is kept as it is.
                                pageSize = result.getMeta().getPerPage() >= 0 ? result.getMeta().getPerPage() : 10;
                            }
                            type = 1;
                            // Passes the page just loaded, then advances. The first response hands
                            // 1 to updateLayout and leaves curPage at 2 for the next load-more.
                            updateLayout(result.getResult(), curPage++);
                        }

                    } else {
                        ToastUtil.show(result.getText());
                    }
                    if (request[0] != null) {
                        // delete removes the finished request from cd without disposing it, so cd
                        // holds only pending requests.
                        cd.delete(request[0]);
                    }
                }, e -> {
                    // After a failed load-more (curPage above 1), the footer spinner is released
                    // so load-more can be tried again; a failed first page leaves the list as it
                    // was.
                    if (curPage > 1) {
                        rankGiftAdapter.loadMoreComplete();
                    }
                    if (request[0] != null) {
                        cd.delete(request[0]);
                    }
                });
        cd.add(request[0]);
    }

    /**
     * For page 1, replaces the list and the header; for later pages, appends the records and
     * decides whether more can load. Example: with pageSize 10, a page of 7 items calls
     * loadMoreEnd, while a page of 10 calls loadMoreComplete.
     */
    private void updateLayout(RankGiftBean.ResultBean resultBean, int cur_page) {
        if (cur_page == 1) {
            List<RankGiftBean.ResultBean.ListBean> listBeanList = resultBean.getList();
            setTitleData(resultBean.getInfo());
            rankGiftAdapter.setNewData(listBeanList);
        } else {
            rankGiftAdapter.addData(resultBean.getList());
            if (resultBean.getList().size() < pageSize) {
                rankGiftAdapter.loadMoreEnd();
            } else {
                rankGiftAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Fills the header from one record: circular sender and receiver avatars, both names, the gift
     * icon, and "x" plus the count in DIN Alternate Bold.
     */
    private void setTitleData(RankGiftBean.ResultBean.ListBean listBean) {
        FreeImageLoader.getInstance().displayCircle(getContext(), im_avatar_send, listBean.getFrom_head_pic());
        tv_sender_name.setText(listBean.getFrom_nickname());
        FreeImageLoader.getInstance().displayCircle(getContext(), im_avatar_receive, listBean.getTo_head_pic());
        tv_receiver_name.setText(listBean.getTo_nickname());
        FreeImageLoader.getInstance().display(getContext(), im_gift, listBean.getIcon());
        tvGift.setText("x" + listBean.getNum());
        tvGift.setTypeface(TypefaceUtil.INSTANCE.getDIN_Alternate_Bold(getContext()));
    }
}
