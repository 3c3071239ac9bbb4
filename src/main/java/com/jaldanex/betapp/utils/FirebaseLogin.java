/*
 * Bridges Firebase sign-in between a WebView page and its hosting PreBrowserActivity. Page script
 * calls facebookLogin or googleLogin, which hand the activity an FBHandler. Messages that reach
 * that handler are sent by arg1 to the success, failure or cancel callback. Each callback switches
 * to the UI thread and runs JavaScript that calls the matching window.FirebaseAuth function only
 * if the page defines it. On success, and in the synchronous getAuthUser, the current user is
 * packed into a FirebaseInfo with its ID token and sent as JSON text.
 */
package com.jaldanex.betapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jaldanex.betapp.vassonic.PreBrowserActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import org.json.JSONObject;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class FirebaseLogin {
    private WebView mWebView = null;
    private PreBrowserActivity context;
    private FBHandler mHandler;
    /**
     * Values expected in Message.arg1; FBHandler ignores any other value.
     */
    public final static int AuthOk = 1;
    public final static int AuthError = 2;
    public final static int AuthCanel = 3;

    public static class FBHandler extends Handler {
        /**
         * Held weakly, so a pending handler does not by itself keep the FirebaseLogin, its WebView
         * and its activity reachable.
         */
        public WeakReference<FirebaseLogin> mFirebaseLogin;

        public FBHandler(FirebaseLogin firebaseLogin) {
            mFirebaseLogin = new WeakReference<FirebaseLogin>(firebaseLogin);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatch depends only on arg1; what, obj and arg2 are not read.
            if (msg.arg1 == AuthOk) {
                mFirebaseLogin.get().firebaseLoginSuccess();
            } else if (msg.arg1 == AuthError) {
                mFirebaseLogin.get().firebaseLoginFail();
            } else if (msg.arg1 == AuthCanel) {
                mFirebaseLogin.get().firebaseLoginCanel();
            }
        }
    }

    public void firebaseLoginCanel() {
        // WebView methods must be called on the UI thread, so each callback posts its work through
        // the activity.
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guard makes this a no-op on a page that has no window.FirebaseAuth or lacks
                // this function.
                mWebView.loadUrl("javascript:if(window.FirebaseAuth && window.FirebaseAuth.firebaseAuthCancel){window.FirebaseAuth.firebaseAuthCancel()}");
            }
        });
    }

    public void firebaseLoginFail() {
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:if(window.FirebaseAuth && window.FirebaseAuth.firebaseAuthFail){window.FirebaseAuth.firebaseAuthFail()}");
            }
        });
    }
    public void firebaseLoginSuccess(){
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // Without a signed-in user the page still gets firebaseAuthSuccess, with the
                // string 'null' as its argument.
                if (user != null) {
                    final FirebaseInfo info = new FirebaseInfo();
                    info.setUid(user.getUid());
                    info.setDisplayName(user.getDisplayName());
                    info.setEmail(user.getEmail());
                    info.setPhotoUrl(user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());
                    // The ID token may first need a refresh, so the page is answered once its task
                    // is complete.
                    user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            // If the token task fails, the JSON is still sent, just without an
                            // idToken.
                            if (task.isSuccessful()) {
                                info.setIdToken(task.getResult().getToken());
                            }
                            answer(JSON.toJSONString(info));
                        }
                    });
                } else {
                    answer(null);
                }
            }

            private void answer(String data) {
                // Escape the user data so it is passed to the page as a JS string literal
                String argument = data == null ? "'null'" : JSONObject.quote(data);
                mWebView.loadUrl("javascript:if(window.FirebaseAuth && window.FirebaseAuth.firebaseAuthSuccess){window.FirebaseAuth.firebaseAuthSuccess(" + argument + ")}");
            }
        });
    }



    /**
     * The context must be a PreBrowserActivity, otherwise the cast throws.
     */
    public FirebaseLogin(Context c, WebView v) {
        context = (PreBrowserActivity) c;
        mWebView = v;
        // The handler is created once here, and the same instance goes to the activity on every
        // login call.
        mHandler = new FBHandler(this);
    }

    @JavascriptInterface
    public void facebookLogin() {
        // context is null only if the constructor was given null, since casting null succeeds.
        if (context != null) {
            context.facebookLogin(mHandler);
        }
    }

    @JavascriptInterface
    public void googleLogin() {
        if (context != null) {
            context.googleLogin(mHandler);
        }
    }

    @JavascriptInterface
    public void firebaseLogout() {
        if (context != null) {
            context.firebaseLogout();
        }
    }

    @JavascriptInterface
    public String getAuthUser() {
        // Returns the same JSON shape as the success callback, or null when no one is signed in.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            FirebaseInfo info = new FirebaseInfo();
            info.setUid(user.getUid());
            info.setDisplayName(user.getDisplayName());
            info.setEmail(user.getEmail());
            info.setPhotoUrl(user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());
            // Runs on the bridge's own thread, so it can wait for a token that needs a refresh.
            try {
                info.setIdToken(Tasks.await(user.getIdToken(false)).getToken());
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            // A failed or interrupted token fetch leaves idToken unset, and the JSON is still
            // returned.
            return JSON.toJSONString(info);
        } else {
            return null;
        }
    }
}
