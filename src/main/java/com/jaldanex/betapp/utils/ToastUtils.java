/*
 * Shows short toasts from anywhere through the application context. One static Toast is kept, so
 * each new toast cancels the one before it. Text toasts use the toast_layout view, anchored 40
 * pixels above the bottom edge.
 */
package com.jaldanex.betapp.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldanex.betapp.R;
import com.jaldanex.betapp.vassonic.MyApplication;

public class ToastUtils {

    /**
     * Shared by all methods; Toast needs a thread with a Looper, normally the UI thread.
     */
    private static Toast toast;

    public static void cancel() {
        if(toast != null) {
            toast.cancel();
        }
    }

    public static void showBlackToast(String text) {
        // The held toast is cancelled, or created first if there is none, and is then replaced by
        // a fresh Toast carrying the inflated custom view.
        if(toast == null) {
            toast = Toast.makeText(MyApplication.globalApp, text, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
        }
        LayoutInflater inflater = LayoutInflater.from(MyApplication.globalApp);
        View contentView = inflater.inflate(R.layout.toast_layout, null);
        TextView toastTextView = contentView.findViewById(R.id.toast_text);
        toastTextView.setText(text);
        toast = new Toast(MyApplication.globalApp);
        toast.setView(contentView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The offset of 40 is in pixels, so its on-screen distance varies with screen density.
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.show();
    }

    public static void showToast(String text) {
        showBlackToast(text);
    }

    /**
     * resId is shown as its decimal text, not looked up as a resource; for example 42 shows "42".
     */
    public static void showToast(int resId) {
        if(toast == null) {
            toast = Toast.makeText(MyApplication.globalApp, String.valueOf(resId), Toast.LENGTH_SHORT);
        } else {
            // The previous toast's view, possibly the custom layout, is carried over to the new
            // Toast so that its style is kept.
            View view = toast.getView();
            toast.cancel();
            toast = new Toast(MyApplication.globalApp);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // A toast with its own view takes the text in that view's TextView.
            TextView toastTextView = view == null ? null : view.findViewById(R.id.toast_text);
            if (toastTextView != null) {
                toastTextView.setText(String.valueOf(resId));
            } else {
                toast.setText(String.valueOf(resId));
            }
        }
        toast.show();
    }
}
