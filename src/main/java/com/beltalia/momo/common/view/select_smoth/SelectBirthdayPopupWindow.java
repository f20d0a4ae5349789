/*
 * Shows a bottom popup with three scrolling wheels for year (1950 to the current year), month and
 * day, and hands the chosen date to an OnItemClickListener as a zero-padded year-month-day string.
 * The constructor builds the view, wires the buttons, configures the window and then fills the
 * wheels, in that order, because the wheels are added to containers found by initView and start at
 * today's date. Each wheel's listener stores its text value and calls restory, which rebuilds
 * selectTaday from the wheel indices. On confirm the date is checked against the real month length
 * and against the current time before the listener is called.
 */
package com.beltalia.momo.common.view.select_smoth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beltalia.momo.R;
import com.beltalia.momo.common.view.select_smoth.tools.LoopView;
import com.beltalia.momo.common.view.select_smoth.tools.OnItemSelectedListener;
import com.beltalia.momo.common.view.select_smoth.tools.SmothTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectBirthdayPopupWindow extends PopupWindow {
    private Activity context;
    private Button btn_confirm, btn_cancel;
    private View mMenuView;
    public LinearLayout mRootview;
    private LoopView loopView, loopView2, loopView3;
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> month = new ArrayList<>();
    private ArrayList<String> day = new ArrayList<>();
    public RelativeLayout fl_year, fl_month, fl_day;
    /**
     * Text of each wheel's current item; they start as today's values from initList, so
     * getBirthday works even when no wheel was moved.
     */
    private String selectedYear = "";
    private String selectedMonth = "";
    private String selectedDay = "";
    private String birthday = "";
    /**
     * Today's year, month (1-12) and day, used as wheel start positions and as list indices, where
     * year index = year - 1950.
     */
    private Integer thisYear;
    private Integer thisMonth;
    private Integer thisDay;
    private OnItemClickListener clickListener;
    /**
     * Last date built by restory, for example "1990-03-07"; it changes only when restory runs.
     */
    private String selectTaday;
    private String yueItem_str;
    private String riItem_str;

    public SelectBirthdayPopupWindow(Activity context, OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.birthday = "";
        this.clickListener = clickListener;
        initView();
        initListener();
        initPopupWindow();
        initList();
    }

    public void setmOnItemClickListerer(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_birthday, null);
        btn_confirm = mMenuView.findViewById(R.id.btn_confirm);
        btn_cancel = mMenuView.findViewById(R.id.btn_cancel);
        mRootview = (LinearLayout) mMenuView.findViewById(R.id.rootview);
        fl_year = (RelativeLayout) mMenuView.findViewById(R.id.fl_year);
        fl_month = (RelativeLayout) mMenuView.findViewById(R.id.fl_month);
        fl_day = (RelativeLayout) mMenuView.findViewById(R.id.fl_day);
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
                // Sends selectTaday rebuilt by restory, once the date exists and is not in the future.
                restory();
                // restory has just refreshed selectTaday from the wheels, which covers the case
                // where no wheel listener has fired yet. The month index from the wheel is 0-based
                // like Calendar's month, so it is passed unchanged; day 1 is set only to ask for
                // the month's length.
                Calendar cal = Calendar.getInstance();
                cal.set(loopView.getSelectedItem() + 1950, loopView2.getSelectedItem(), 1);
                // Example: year index 1 (1951) and month index 1 (February) give a maximum of 28,
                // so day index 29 (the 30th) fails because 30 > 28; a toast is shown and the popup
                // stays open.
                if (loopView3.getSelectedItem() + 1 > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    Toast.makeText(context, "非法日期", Toast.LENGTH_LONG).show();
                    return;
                }
                // getBirthday shows its own toast and returns null when the date lies after now,
                // so nothing more is needed here.
                if (getBirthday() == null) {
                    return;
                }
                // The listener gets the padded form from restory, not the unpadded string that
                // getBirthday built.
                clickListener.onItemClick(selectTaday);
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
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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

                // Only the finger-up event counts: a release above the top of pop_layout, on the
                // dimmed area, dismisses the popup. Every touch is consumed.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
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

    private void initList() {
        Date date = new Date();
        thisYear = SmothTimeUtil.getYear(date.getTime());
        thisMonth = SmothTimeUtil.getMonth(date.getTime());
        thisDay = SmothTimeUtil.getDay(date.getTime());

        // One entry per year from 1950 up to thisYear, so item index = year - 1950.
        for (int i = 1950; i <= thisYear; i++) {
            year.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            month.add(i + "");
        }
        // Always 31 entries whatever the month; impossible days are rejected only on confirm.
        for (int i = 1; i <= 31; i++) {
            day.add(i + "");
        }


        selectedYear = year.get(thisYear - 1950);
        selectedMonth = month.get(thisMonth - 1);
        selectedDay = day.get(thisDay - 1);


        nian();
        yue();
        ri();
    }

    private void nian() {
        loopView = new LoopView(context);
        // Start positions turn today's values into 0-based indices, for example month 3 becomes
        // index 2.
        loopView.setInitPosition(thisYear - 1950);
        setLoopView(loopView, year);
        loopView.setListener(new OnItemSelectedListener() {

            public void onItemSelected(int index) {
                selectedYear = year.get(index);
                restory();
            }
        });
        fl_year.addView(loopView);
    }

    private void yue() {
        loopView2 = new LoopView(context);
        loopView2.setInitPosition(thisMonth - 1);
        setLoopView(loopView2, month);
        loopView2.setListener(new OnItemSelectedListener() {

            public void onItemSelected(int index) {
                selectedMonth = month.get(index);
                restory();
            }
        });
        fl_month.addView(loopView2);
    }

    private void ri() {
        loopView3 = new LoopView(context);
        loopView3.setInitPosition(thisDay - 1);
        setLoopView(loopView3, day);
        loopView3.setListener(new OnItemSelectedListener() {

            public void onItemSelected(int index) {
                selectedDay = day.get(index);
                restory();
            }
        });
        fl_day.addView(loopView3);
    }

    private void setLoopView(LoopView loopView, ArrayList<String> cycleWheelList) {
        loopView.setItems(cycleWheelList);
        loopView.setTextSize(20);
    }

    /**
     * Builds an unpadded string from the selected texts, for example "1990-3-7", parses it with
     * SmothTimeUtil.getDateByYMD and compares milliseconds with the current time. A later date
     * gives a toast and null; otherwise the string is stored in birthday and returned.
     */
    public String getBirthday() {
        birthday = selectedYear + "-" + selectedMonth + "-"
                + selectedDay;
        Date date = SmothTimeUtil.getDateByYMD(birthday);
        Date now = new Date();
        long nowM = now.getTime();
        long birthdayM = date.getTime();
        if (nowM < birthdayM) {
            Toast.makeText(context, "非法日期", Toast.LENGTH_LONG).show();
            return null;
        } else {
            return birthday;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(String simpleDateFormat);
    }

    /**
     * Rebuilds selectTaday from the wheel indices rather than the selected strings: indices 40, 2
     * and 6 become 1990, 3 and 7, then "1990-03-07" once month and day below 10 get a leading
     * zero. It also builds today's date from the lists and logs both strings.
     */
    private void restory() {
        int yearItem = loopView.getSelectedItem();
        int yueItem = loopView2.getSelectedItem();
        int riItem = loopView3.getSelectedItem();

        yearItem = yearItem + 1950;
        yueItem = yueItem + 1;
        riItem = riItem + 1;

        if (yueItem < 10) {
            yueItem_str = "0" + yueItem;
        } else {
            yueItem_str = String.valueOf(yueItem);
        }
        if (riItem < 10) {
            riItem_str = "0" + riItem;
        } else {
            riItem_str = String.valueOf(riItem);
        }
        selectTaday = yearItem + "-" + yueItem_str + "-" + riItem_str;//选择的日期


        String year_str = year.get(thisYear - 1950);
        String month_str = month.get(thisMonth - 1);
        String day_str = day.get(thisDay - 1);
        String currentDay = year.get(thisYear - 1950) + "-" + month.get(thisMonth - 1) + "-" + day.get(thisDay - 1);//当前日期


        Log.e("选择的时间", selectTaday);
        Log.e("初始化的时间", currentDay);
    }

}
