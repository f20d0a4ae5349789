/*
 * Renders a mixed list of search results in a RecyclerView, choosing one of three row kinds for
 * each entry from the fields it carries. getItemViewType classifies each entry. onCreateViewHolder
 * inflates either the title layout or the shared result row. onBindViewHolder fills the row,
 * colouring each character of a room name or user nickname purple when that character occurs
 * anywhere in the search text given at construction, and dark otherwise. Taps on room rows and
 * user rows go to two separately set listeners, which are read only while a row is being bound.
 */
package com.beltalia.momo.module.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.entity.SearchListInfo;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds. Only their distinctness matters: getItemViewType returns them and both
     * onCreateViewHolder and onBindViewHolder branch on them.
     */
    private final int type_one = 1; //Title
    private final int type_two = 2; //房间
    private final int type_three = 3; //用户

    private LayoutInflater mInflater;
    private Context context;
    private List<SearchListInfo> list;
    /**
     * Search text whose characters are highlighted. The match is per character and case-sensitive,
     * so "ab" marks every 'a' and 'b' in a name, not only the substring "ab". It must be non-null,
     * since contains is called on it.
     */
    private final String superposition;

    public SearchAdapter(Context context, List<SearchListInfo> list, String superposition) {
        this.context = context;
        this.list = list;
        this.superposition = superposition;
        mInflater = LayoutInflater.from(context);
    }

    //房间点击事件
    public OnRoomClickListener mOnRoomClickListerer;

    /**
     * The listener is looked up only in onBindViewHolder, so rows already bound before this call
     * get no click handler until they are rebound.
     */
    public void setmOnRoomClickListerer(OnRoomClickListener mOnRoomClickListerer) {
        this.mOnRoomClickListerer = mOnRoomClickListerer;
    }

    //用户点击事件
    public OnUserClickListener mOnUserClickListerer;

    public void setmOnUserClickListerer(OnUserClickListener mOnUserClickListerer) {
        this.mOnUserClickListerer = mOnUserClickListerer;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Room rows and user rows inflate the same layout and use the same holder; only
        // onBindViewHolder tells them apart.
        if (viewType == type_one) {
            view = mInflater.inflate(R.layout.item_search_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == type_two) {
            view = mInflater.inflate(R.layout.item_recyclerview_search, parent, false);
            return new SearchViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.item_recyclerview_search, parent, false);
            return new SearchViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A "title" type wins first. A room needs a non-empty id and a non-null name, with both
        // nickname and seller_id null. Anything else becomes a user row. For example, id "5", name
        // "x" and nickname "y" gives a user row, because nickname is set.
        if (list.get(position).type != null && list.get(position).type.equals("title")) {
            return type_one;
        } else {
            if (list.get(position).id != null && !list.get(position).id.equals("")
                    && list.get(position).name != null && list.get(position).nickname == null
                    && list.get(position).seller_id == null) {
                //房间
                return type_two;
            }else {
                return type_three;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the value getItemViewType returned when the holder was
        // created, so each cast below matches the holder class built for it.
        switch (holder.getItemViewType()) {
            case type_one:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleName.setText(list.get(position).titleName);
                break;
            case type_two:
                SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
                FreeImageLoader.getInstance().displayCircle(context, searchViewHolder.avatar, list.get(position).head_pic);
                String htmlStringName = "";
                // For room rows the classification guarantees that name is non-null. Each
                // character gets its own font span, and htmlEncode escapes characters such as '<'
                // so name text cannot turn into markup. For example, name "Ab" with search text
                // "b" gives a dark 'A' and a purple 'b'.
                for (int i = 0; i < this.list.get(position).name.length(); i++) {
                    if (superposition.contains(String.valueOf(list.get(position).name.charAt(i)))) {
                        htmlStringName += "<font color='#673AB7'>" + TextUtils.htmlEncode(String.valueOf(list.get(position).name.charAt(i))) + "</font>";
                    } else {
                        htmlStringName += "<font color='#151515'>" + TextUtils.htmlEncode(String.valueOf(list.get(position).name.charAt(i))) + "</font>";
                    }
                }
                searchViewHolder.nickname.setText(Html.fromHtml(htmlStringName));
                searchViewHolder.itemView.setTag(list.get(position));
                // Room rows show roomNum as the visible ID, while a click passes id.
                searchViewHolder.tvId.setText("聊天室ID:" + list.get(position).roomNum);
                if (mOnRoomClickListerer != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the row is bound, and the entry at that
                            // position is read when the tap happens.
                            mOnRoomClickListerer.onRoomClick(holder.itemView, position, list.get(position).id);
                        }
                    });
                }
                break;
            case type_three:
                SearchViewHolder userViewHolder = (SearchViewHolder) holder;
                FreeImageLoader.getInstance().displayCircle(context, userViewHolder.avatar, list.get(position).head_pic);
                String htmlString = "";
                // User rows include every entry that failed the room test, so nickname can be
                // null. Null is treated as empty, which gives a blank label.
                String userNickname = list.get(position).nickname == null ? "" : list.get(position).nickname;
                for (int i = 0; i < userNickname.length(); i++) {
                    if (superposition.contains(String.valueOf(userNickname.charAt(i)))) {
                        htmlString += "<font color='#673AB7'>" + TextUtils.htmlEncode(String.valueOf(userNickname.charAt(i))) + "</font>";
                    } else {
                        htmlString += "<font color='#151515'>" + TextUtils.htmlEncode(String.valueOf(userNickname.charAt(i))) + "</font>";
                    }
                }
                userViewHolder.nickname.setText(Html.fromHtml(htmlString));
                // User rows show perfect_number, while a click passes seller_id, not id.
                userViewHolder.tvId.setText("UID:" + list.get(position).perfect_number);
                if (mOnUserClickListerer != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnUserClickListerer.onUserClick(holder.itemView, position, list.get(position).seller_id);
                        }
                    });
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Holder for section title rows. It only exposes the title text view.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleName;

        public TitleViewHolder(View view) {
            super(view);
            titleName = view.findViewById(R.id.titleName);
        }
    }

    /**
     * Holder shared by room rows and user rows: an avatar, a highlighted name and an ID line.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView tvId;

        public SearchViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_item_search_avatar);
            nickname = view.findViewById(R.id.tv_item_search_nickname);
            tvId = view.findViewById(R.id.tv_id);
        }
    }

    /**
     * Receives the tapped view, its bound position and the entry's id.
     */
    public interface OnRoomClickListener {
        void onRoomClick(View view, int pos, String roomId);
    }

    /**
     * Receives the tapped view, its bound position and the entry's seller_id.
     */
    public interface OnUserClickListener {
        void onUserClick(View view, int pos, String user_id);
    }
}
