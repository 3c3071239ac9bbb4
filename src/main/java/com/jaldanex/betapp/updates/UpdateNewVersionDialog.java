/*
 * Shows a non-cancelable new-version dialog whose cancel and update buttons both go to one
 * caller-supplied click listener, which tells them apart by view id. Callers set the message with
 * setContent, choose forceUpdate or normalUpdate to hide or show the cancel button and its centre
 * line, and mark a download with doDownLoading and loadingFinish, which swap the update button's
 * label and flip isLoading.
 */
package com.jaldanex.betapp.updates;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldanex.betapp.R;
import com.jaldanex.betapp.widget.AlphaTextView;

public class UpdateNewVersionDialog extends Dialog {

    private Context mContext;
    private TextView contentTv;
    private View.OnClickListener onClickListener;
    private View mView;

    public UpdateNewVersionDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.onClickListener = onClickListener;

        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_new_version, null, false);
        setContentView(mView);
        mView.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).setOnClickListener(onClickListener);
        mView.findViewById(R.id.dialog_new_version_find_update_btn_tv).setOnClickListener(onClickListener);
        contentTv = mView.findViewById(R.id.dialog_new_version_find_content_tv);
        // Back key and outside taps do not close the dialog, so it leaves only through the
        // buttons' listener.
        setCancelable(false);
        // Sizes the window to the inflated layout and clears the default background so only the
        // layout's own drawing shows.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setContent(String content) {
        // Guards against the content view being absent from the layout.
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    /**
     * Leaves the update button as the only choice, so the user cannot decline the update from this
     * dialog.
     */
    public void forceUpdate() {
        mView.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).setVisibility(View.GONE);
        mView.findViewById(R.id.dialog_new_version_btn_center_line_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.dialog_new_version_find_update_btn_tv).setVisibility(View.VISIBLE);
    }

    public void normalUpdate() {
        mView.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.dialog_new_version_btn_center_line_rl).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.dialog_new_version_find_update_btn_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Starts false; only doDownLoading and loadingFinish change it.
     */
    private boolean isLoading = false;

    public void doDownLoading() {
        isLoading = true;
        ((AlphaTextView) mView.findViewById(R.id.dialog_new_version_find_update_btn_tv)).setText(R.string.string_main_force_new_version_downloading);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Restores the update button's normal label after a download.
     */
    public void loadingFinish() {
        isLoading = false;
        ((AlphaTextView) mView.findViewById(R.id.dialog_new_version_find_update_btn_tv)).setText(R.string.string_update_now);
    }


}
