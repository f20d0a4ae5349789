/*
 * Shows a gift ranking as a mixed list of title, champion and normal rows, using the
 * multi-provider adapter from the BaseRecyclerViewAdapterHelper library. Each item's own type
 * value picks its provider, and the provider supplies the layout and binds the sender, receiver,
 * gift image and count. Normal rows also get a chat room button when the item has a room.
 */
package com.beltalia.momo.module.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.TypefaceUtil;
import com.beltalia.momo.entity.RankGiftBean;

public class RankGiftAdapter extends MultipleItemRvAdapter<RankGiftBean.ResultBean.ListBean, BaseViewHolder> {

    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_CHAMPION = 1;
    public final static int TYPE_TITLE = 2;

    /**
     * Starts with no data, which the library replaces with an empty list. finishInitialize must
     * follow the super call because it creates the provider delegate, calls registerItemProvider
     * and maps each provider's view type to its layout.
     */
    public RankGiftAdapter() {
        super(null);
        finishInitialize();

    }

    /**
     * Returns the item's type unchanged, so only the values 0, 1 and 2 have a registered provider.
     */
    @Override
    protected int getViewType(RankGiftBean.ResultBean.ListBean data) {
        return data.getType();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new NormalProvider());
        mProviderDelegate.registerProvider(new ChampionProvider());
        mProviderDelegate.registerProvider(new TitleProvider());
    }

    static class TitleProvider extends BaseItemProvider<RankGiftBean.ResultBean.ListBean, BaseViewHolder> {

        @Override
        public int viewType() {
            return TYPE_TITLE;
        }

        @Override
        public int layout() {
            return R.layout.item_rank_gift_title;
        }

        /**
         * The title layout needs no item data, so nothing is bound.
         */
        @Override
        public void convert(BaseViewHolder helper, RankGiftBean.ResultBean.ListBean data, int position) {

        }
    }

    static class ChampionProvider extends BaseItemProvider<RankGiftBean.ResultBean.ListBean, BaseViewHolder> {

        @Override
        public int viewType() {
            return TYPE_CHAMPION;
        }

        @Override
        public int layout() {
            return R.layout.item_rank_gift_champion1;
        }

        @Override
        public void convert(BaseViewHolder helper, RankGiftBean.ResultBean.ListBean data, int position) {
            FreeImageLoader.getInstance().displayCircle(helper.itemView.getContext(), (ImageView) helper.getView(R.id.im_avatar_send), data.getFrom_head_pic());
            helper.setText(R.id.tv_sender_name, data.getFrom_nickname());
            FreeImageLoader.getInstance().displayCircle(helper.itemView.getContext(), (ImageView) helper.getView(R.id.im_avatar_receive), data.getTo_head_pic());
            helper.setText(R.id.tv_receiver_name, data.getTo_nickname());
            FreeImageLoader.getInstance().display(helper.itemView.getContext(), (ImageView) helper.getView(R.id.im_gift), data.getIcon());

            // The count gets an x prefix, so a count of 3 reads x3.
            TextView mTvGiftNum = helper.itemView.findViewById(R.id.tv_gift_num);
            mTvGiftNum.setText("x" + data.getNum());
            mTvGiftNum.setTypeface(TypefaceUtil.INSTANCE.getDIN_Alternate_Bold(helper.itemView.getContext()));
        }
    }


    /**
     * Extends ChampionProvider to reuse its binding, so the normal layout needs the same view ids
     * as the champion layout.
     */
    static class NormalProvider extends ChampionProvider {

        @Override
        public int viewType() {
            return TYPE_NORMAL;
        }

        @Override
        public int layout() {
            return R.layout.item_rank_gift1;
        }

        @Override
        public void convert(BaseViewHolder helper, RankGiftBean.ResultBean.ListBean data, int position) {
            super.convert(helper, data, position);
            // A room id of 0 hides the chat room button. Any other id shows it, stores the item as
            // its tag and registers it with addOnClickListener, which routes its clicks to the
            // adapter's item child click listener. Both branches set visibility, so recycled rows
            // are reset.
            if (data.getRoom_id() == 0) {
                helper.setVisible(R.id.im_go_chat_room, false);
            } else {
                helper.setVisible(R.id.im_go_chat_room, true);
                helper.setTag(R.id.im_go_chat_room, data);
                helper.addOnClickListener(R.id.im_go_chat_room);
            }
        }
    }
}
