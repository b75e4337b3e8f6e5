/*
 * Shows a dialog with cancel and confirm buttons. The title, content and listener are set through
 * setSomething before the dialog is shown, because onCreate reads them into the views only once. A
 * click on either button closes the dialog and then tells the listener which one was pressed.
 */
package com.bradavio.liaokkim.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bradavio.liaokkim.R;

/**
 * 带取消、确定两个按钮的选择框
 */
public class SelectionFrame extends Dialog implements View.OnClickListener {
    private String mTitle;
    private String mContent;
    private OnSelectionFrameClickListener mListener;

    public SelectionFrame(Context context) {
        super(context);
    }

    public void setSomething(String title, String content, OnSelectionFrameClickListener listener) {
        mTitle = title;
        mContent = content;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selection_frame);
        TextView tv_title = findViewById(R.id.tv_title);
        // An empty or null title hides the title view rather than showing a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(mTitle);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing happens before the listener check, so a frame with no listener still closes on
        // either button.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_confirm) {
            mListener.confirmClick();
        } else {
            mListener.cancelClick();
        }
    }

    public interface OnSelectionFrameClickListener {
        void confirmClick();

        void cancelClick();
    }
}
