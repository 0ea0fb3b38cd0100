/*
 * Bottom popup that builds a pickup date and time from two wheels. show() rebuilds both lists from
 * MyConfig using the current clock. dayStart records whether the day list begins today or
 * tomorrow, so a wheel index can be turned back into a day offset. Today's slots start after the
 * current time, and when none remain the day list starts one day later. Confirming formats today
 * plus that offset and either returns it at once or after a confirmation popup.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.DialogChooseAdapter;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.interfaces.ReturnStringListener;
import com.drabebex.washing.view.timeview.OnWheelChangedListener;
import com.drabebex.washing.view.timeview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 物流取衣时间选择：左边选日期（今天/明天/后天），右边选时间段（今天只列出现在之后的时间段，今天已无时间段时从明天开始）。
 * 确定后通过ReturnStringListener返回"yyyy-MM-dd HH:mm"；ishowHintPop为true时先弹出提示确认。
 */
public class ChooseTimeDialog extends PopupWindow {
    private Activity activity;
    private View anchor;
    private ReturnStringListener listener;
    /**
     * Defaults to true, so a confirmation popup appears unless setIshowHintPop(false) is called.
     */
    private boolean ishowHintPop = true;
    private View mMenuView;
    private WheelView wheel_day, wheel_time;
    private List<String> list_day = new ArrayList<String>();
    private List<String> list_time = new ArrayList<String>();
    private DialogChooseAdapter adapter_day, adapter_time;
    /** list_day第一项在CLOTHES_CHOOSEDAY中的位置，即距今天的天数 */
    private int dayStart;
    private HintPopUpWindow hintPop;

    public ChooseTimeDialog(Activity activity, View anchor, ReturnStringListener listener) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        this.listener = listener;
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.wheelcity_cities_layout, null);
        wheel_day = (WheelView) mMenuView.findViewById(R.id.wheelcity_day);
        wheel_time = (WheelView) mMenuView.findViewById(R.id.wheelcity_time);
        adapter_day = new DialogChooseAdapter(activity, list_day);
        adapter_time = new DialogChooseAdapter(activity, list_time);
        wheel_day.setViewAdapter(adapter_day);
        wheel_time.setViewAdapter(adapter_time);
        // Changing the day rebuilds the slot list, since only today's slots are trimmed.
        wheel_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateTime();
            }
        });
        mMenuView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        //点击选择框以外的地方关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mMenuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * 确定后是否先弹出提示确认
     */
    public void setIshowHintPop(boolean ishowHintPop) {
        this.ishowHintPop = ishowHintPop;
    }

    /**
     * 按当前时间重新生成日期和时间段，从底部弹出
     */
    public void show() {
        list_day.clear();
        // If CLOTHES_CHOOSETIME held 3 slots and all were at or before now, firstSlotToday returns
        // 3, which equals the length, so dayStart becomes 1 and the list starts tomorrow.
        dayStart = firstSlotToday() >= MyConfig.CLOTHES_CHOOSETIME.length ? 1 : 0;
        MyConfig.getInstance().getChoosetimeDay(list_day, dayStart);
        // Setting the adapter again after refilling the shared list makes the wheel redraw.
        wheel_day.setViewAdapter(adapter_day);
        updateTime();
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选中日期的时间段：今天从现在之后的第一个时间段开始
     */
    private void updateTime() {
        list_time.clear();
        // The wheel index counts from the first listed day; adding dayStart turns it into days
        // from today, so index 0 means today only when dayStart is 0.
        int day = dayStart + wheel_day.getCurrentItem();
        // Later days offer every slot, starting from index 0.
        MyConfig.getInstance().getChoosetimeTime(list_time, day == 0 ? firstSlotToday() : 0);
        wheel_time.setViewAdapter(adapter_time);
    }

    /**
     * 今天还能选的第一个时间段的位置，都已过去时为数组长度
     */
    private int firstSlotToday() {
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(Calendar.getInstance().getTime());
        int i = 0;
        // The loop stops at the first slot later than now, so the slots must be in ascending
        // order. String comparison matches time order only if slots use the same zero-padded HH:mm
        // form as now. A slot equal to the current minute counts as past.
        while (i < MyConfig.CLOTHES_CHOOSETIME.length && MyConfig.CLOTHES_CHOOSETIME[i].compareTo(now) <= 0) {
            i++;
        }
        return i;
    }

    private void choose() {
        // Empty lists return early, so the get calls below cannot go out of range.
        if (list_day.isEmpty() || list_time.isEmpty()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The date is computed from the clock at confirm time, using the same offset that built
        // the day list.
        calendar.add(Calendar.DAY_OF_MONTH, dayStart + wheel_day.getCurrentItem());
        final String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime())
                + " " + list_time.get(wheel_time.getCurrentItem());
        // The picker closes before the confirmation popup is shown on the same anchor.
        dismiss();
        if (!ishowHintPop) {
            listener.returnstring(time);
            return;
        }
        hintPop = new HintPopUpWindow(new MyClickListener() {
            @Override
            public void onMyClick(int index, int type) {
                // Only the OK index delivers the time; any other index delivers nothing.
                if (index == MyConfig.POP_OK) {
                    listener.returnstring(time);
                }
            }
        }, "修改取衣时间", "物流取衣时间将修改为：" + time, "取消", "确定");
        hintPop.show(anchor);
    }
}
