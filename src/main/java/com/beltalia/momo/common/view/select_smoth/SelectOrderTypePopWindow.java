/*
 * Shows a full-screen popup with a titled, single scrolling wheel over a caller-supplied list of
 * strings, and reports the chosen text and its index to an OnItemClickListener when confirmed. The
 * constructor stores the list, title and optional resultList, then builds the view (which also
 * configures the window), attaches the button handlers and fills the wheel. The wheel listener
 * records the current text and position in shared fields that the confirm button reads. The
 * listener itself is supplied later through setmOnItemClickListerer.
 */
package com.beltalia.momo.common.view.select_smoth;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.select_smoth.tools.LoopView;
import com.beltalia.momo.common.view.select_smoth.tools.OnItemSelectedListener;
import com.beltalia.momo.entity.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class SelectOrderTypePopWindow extends PopupWindow {
    private Context context;
    private String selectedGame;//选择的文字
    private int selectedPosition;//选择的下标
    private ArrayList<String> arrayList_games = new ArrayList<>();
    private ArrayList<String> arrayListCity;
    public RelativeLayout fl_games_type;
    private RelativeLayout fl_games_type_city;
    private LoopView loopView,loopView_city;
    private TextView btn_confirm, tvTitle, btn_cancel;
    private View mMenuView;
    public LinearLayout mRootview;
    private OnItemClickListener mOnItemClickListerer;
    private String title;
    private List<AreaBean.Result> resultList;

    /**
     * resultList is kept only when non-null; initLoopView checks it to decide whether to call
     * city.
     */
    public SelectOrderTypePopWindow(Context context, ArrayList<String> arrayList_games, String title, List<AreaBean.Result> resultList) {
        super(context);

        this.context = context;
        this.arrayList_games = arrayList_games;
        this.title = title;
        if (resultList != null) {
            this.resultList = resultList;
        }

        initView();
        initListener();
        initLoopView();

    }

    /**
     * Confirm calls this listener with no null check, so it must be set before the popup is shown
     * and confirmed.
     */
    public void setmOnItemClickListerer(OnItemClickListener mOnItemClickListerer) {
        this.mOnItemClickListerer = mOnItemClickListerer;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_game_type, null);
        btn_confirm = mMenuView.findViewById(R.id.btn_game_confirm);
        tvTitle = mMenuView.findViewById(R.id.tv_title);
        // title was assigned in the constructor before initView runs, so it is already available
        // here.
        tvTitle.setText(title);
        btn_cancel = mMenuView.findViewById(R.id.btn_game_cancel);
        mRootview = (LinearLayout) mMenuView.findViewById(R.id.ll_game_rootview);
        fl_games_type = (RelativeLayout) mMenuView.findViewById(R.id.fl_games_type);
        initPopupWindow();

    }

    private void initListener() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedGame stays null until the wheel listener fires, so an untouched wheel
                // reports the first item at position 0. With an empty list nothing is reported and
                // the popup just closes.
                if (selectedGame == null && !arrayList_games.equals("")) {
                    if (arrayList_games != null && arrayList_games.size() > 0) {
                        mOnItemClickListerer.onItemClick(arrayList_games.get(0), 0);
                    }
                } else {
                    mOnItemClickListerer.onItemClick(selectedGame, selectedPosition);
                }
                dismiss();
            }
        });
    }


    private void initPopupWindow() {
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 半透明颜色
        ColorDrawable dw = new ColorDrawable(0x33000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A finger-up above the top of ll_games_pop, on the dimmed area, dismisses the
                // popup, and every touch is consumed.
                int height = mMenuView.findViewById(R.id.ll_games_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initLoopView() {
        games_type();
        if (resultList != null) {
            city();
        }
    }


    private void games_type() {
        loopView = new LoopView(context);
        // The wheel starts on the first item, which matches the fallback that confirm reports when
        // nothing was selected.
        loopView.setInitPosition(0);
        setLoopView(loopView,arrayList_games);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // On an index outside the list a toast is shown and the previous selection is
                // kept.
                try {
                    selectedGame = arrayList_games.get(index);
                    selectedPosition = index;
                } catch (Exception e) {
                    ToastUtil.show("选择择异常,数组下标越界");
                    e.printStackTrace();
                }

            }
        });

        fl_games_type.addView(loopView);


    }


    private void city() {
    }


    private void setLoopView(LoopView loopView, ArrayList<String> cycleWheelList) {
        // This wheel calls setNotLoop before its items are set, which the birthday wheels do not.
        loopView.setNotLoop();
        loopView.setItems(cycleWheelList);
        loopView.setTextSize(20);
    }

    /**
     * Receives the chosen text and its 0-based index in the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(String game_type, int position);
    }

}
