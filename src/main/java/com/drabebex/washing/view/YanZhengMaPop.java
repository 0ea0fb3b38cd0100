/*
 * A full-screen popup with one password field and cancel and ok buttons. show clears the field and
 * centres the popup over the given view's window. Ok reads the trimmed text, closes the popup and
 * then hands the text to the listener set by setListener, while cancel only closes it. With no
 * listener set, ok just closes the popup.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drabebex.washing.R;
import com.drabebex.washing.interfaces.YanZhengMaListener;

/**
 * 支付密码输入框：确定后把输入的密码交给YanZhengMaListener
 */
public class YanZhengMaPop extends PopupWindow {
    private View mMenuView;
    private EditText et_pay_password;
    private YanZhengMaListener listener;

    public YanZhengMaPop(Activity activity) {
        super(activity);
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.pop_yanzhengma, null);
        et_pay_password = (EditText) mMenuView.findViewById(R.id.et_pay_password);
        mMenuView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismiss and is not checked here, so a blank entry
                // reaches the listener as an empty string.
                String code = et_pay_password.getText().toString().trim();
                dismiss();
                if (listener != null) {
                    listener.yanzhengma(code);
                }
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the EditText take keyboard input inside a PopupWindow, and ADJUST_RESIZE
        // below lets the window shrink when the keyboard opens.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setListener(YanZhengMaListener listener) {
        this.listener = listener;
    }

    /**
     * 清空上次的输入，居中显示
     */
    public void show(View v) {
        et_pay_password.setText("");
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
