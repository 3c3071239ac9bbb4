/*
 * Hosts the shared WebView in an AgentWeb container; on creation it launches the splash screen
 * over it and asks the server for the latest version. The reply reaches MyHandler, which shows an
 * optional or forced update dialog. On confirmation, MyHandler asks for storage and notification
 * permissions, then starts DownLoadService. The activity also runs Facebook and Google sign-in and
 * exchanges the resulting token for a Firebase sign-in. The outcome goes as a Message, with a
 * FirebaseLogin code in arg1, to the Handler the caller supplied. Both sign-in paths finish in
 * onActivityResult, which tells them apart by request code.
 */
package com.jaldanex.betapp.vassonic;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaldanex.betapp.splash_activity;
import com.jaldanex.betapp.R;
import com.jaldanex.betapp.service.DownLoadService;
import com.jaldanex.betapp.updates.CheckUpdate;
import com.jaldanex.betapp.updates.CheckVersion;
import com.jaldanex.betapp.updates.GameKayaResponse;
import com.jaldanex.betapp.updates.RxPermissionsUtils;
import com.jaldanex.betapp.updates.UpdateNewVersionDialog;
import com.jaldanex.betapp.utils.AppsflyerWrapper;
import com.jaldanex.betapp.utils.DeviceUtils;
import com.jaldanex.betapp.utils.FirebaseLogin;
import com.jaldanex.betapp.utils.ToastUtils;
import com.jaldanex.betapp.utils.WebviewUtils;
import com.jaldanex.betapp.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.just.agentweb.AgentWeb;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class PreBrowserActivity extends AppCompatActivity {

    /**
     * Holds the Handler from the latest facebookLogin or googleLogin call. Every Firebase result,
     * success or failure, is posted here, so one of those methods must run before a sign-in
     * completes.
     */
    private Handler mFirebaseHandler;
    /**
     * Marks the Google sign-in result in onActivityResult; every other request code is passed to
     * the Facebook callback manager.
     */
    private final static int RC_SIGN_IN = 123;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager fbCallbackManager;
    /**
     * These flags are set when the matching permission is granted in installProcess, but the
     * download starts whatever their values.
     */
    private boolean isReadExternal = false;
    private boolean isWriteExternal = false;
    private boolean isNotification = false;

    /**
     * onCreate passes the launch intent to schemeIntent, which compares its data URI's scheme and
     * host with these two values.
     */
    private static final String SCHEME_VALUE = "app";
    private static final String HOST_VAULE = "com.game9faftest";

    private void creategooglerequest() {
        // firebaseAuthWithGoogle exchanges the ID token requested here, so without requestIdToken
        // the account's getIdToken would return null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void firebaseAuthWithFacebook(String token) {
        // Exchanges the Facebook access token for a Firebase credential. The listener is tied to
        // this activity, so it is dropped if the activity stops before sign-in completes.
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Message sussecc = new Message();
                            sussecc.arg1 = FirebaseLogin.AuthOk;
                            mFirebaseHandler.sendMessage(sussecc);

                        } else {
                            Log.w("FacebookLogin", "signInWithCredential:failure", task.getException());

                            Message sussecc = new Message();
                            sussecc.arg1 = FirebaseLogin.AuthError;
                            mFirebaseHandler.sendMessage(sussecc);
                        }
                    }
                });
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // The null second argument means only the ID token is used, with no Google access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Message sussecc = new Message();
                            sussecc.arg1 = FirebaseLogin.AuthOk;
                            mFirebaseHandler.sendMessage(sussecc);

                        } else {
                            Log.w("GoogelLogin", "signInWithCredential:failure", task.getException());
                            Message sussecc = new Message();
                            sussecc.arg1 = FirebaseLogin.AuthError;
                            mFirebaseHandler.sendMessage(sussecc);

                        }
                    }
                });
    }

    /**
     * Once every permission prompt has been answered, this passes the CheckUpdate to
     * DownLoadService as the "check_update" extra.
     */
    private void installProcess(final CheckUpdate checkUpdate) {
        String[] permations = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY};
        RxPermissionsUtils.requestEachPermissions(this, permations, RxPermissionsUtils.CODE_REQUEST_INSTALL_PACKAGES,
                new RxPermissionsUtils.RequestPermissionListener() {
                    // The APK goes to the app's own storage, which needs none of these permissions,
                    // so the download starts once each of them is answered, granted or not.
                    private int answers = 0;

                    @Override
                    public void requestPermissionsResponse(int requestcod, boolean hasPermission) {

                    }

                    @Override
                    public void requestEachPermissionsResponse(int requestCode, int hasPermission, String permission) {

                        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (hasPermission == RxPermissionsUtils.GRANTED) {
                                isReadExternal = true;
                            }
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (hasPermission == RxPermissionsUtils.GRANTED) {
                                isWriteExternal = true;
                            }
                        } else if (permission.equals(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                            if (hasPermission == RxPermissionsUtils.GRANTED) {
                                isNotification = true;
                            }
                        }
                        // With three permissions, the third answer brings answers to 3 and starts
                        // the service once; earlier answers only record grants in the flags.
                        if (++answers == permations.length) {
                            Intent downLoadserviceIntent = new Intent(PreBrowserActivity.this, DownLoadService.class);
                            downLoadserviceIntent.putExtra("check_update", checkUpdate);
                            startService(downLoadserviceIntent);
                        }
                    }

                });
    }

    /**
     * Stores the handler, creates a new callback manager for this attempt, and starts the login
     * before registering the callback. This order works because the result only arrives later
     * through onActivityResult, which forwards it to fbCallbackManager.
     */
    public void facebookLogin(final Handler mHandler) {

        mFirebaseHandler = mHandler;
        fbCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logInWithReadPermissions(PreBrowserActivity.this,
                Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {


                // A missing result or access token is reported as AuthError without calling
                // Firebase. A present token goes to firebaseAuthWithFacebook, which reports
                // through mFirebaseHandler, the same handler stored above.
                if (loginResult != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        String token = accessToken.getToken();
                        firebaseAuthWithFacebook(token);
                    } else {
                        Message sussecc = new Message();
                        sussecc.arg1 = FirebaseLogin.AuthError;
                        mHandler.sendMessage(sussecc);

                    }
                } else {
                    Message sussecc = new Message();
                    sussecc.arg1 = FirebaseLogin.AuthError;
                    mHandler.sendMessage(sussecc);

                }

            }

            @Override
            public void onCancel() {
                Log.d("FacebookLogin", "facebook:onCancel");
                Message sussecc = new Message();
                // Cancelling gets its own AuthCanel code, so the receiver can tell a cancel from
                // an error.
                sussecc.arg1 = FirebaseLogin.AuthCanel;
                mHandler.sendMessage(sussecc);

            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookLogin", "facebook:onError", error);
                Message sussecc = new Message();
                sussecc.arg1 = FirebaseLogin.AuthError;
                mHandler.sendMessage(sussecc);

            }
        });
    }

    /**
     * Signs out of Firebase and ends the Facebook SDK session; it relies on mAuth, which onCreate
     * sets.
     */
    public void firebaseLogout() {
        mAuth.signOut();
        LoginManager.getInstance().logOut();
    }

    /**
     * Rebuilds the Google client on each call, then launches its sign-in screen; the outcome
     * returns to onActivityResult with RC_SIGN_IN.
     */
    public void googleLogin(final Handler mFirebaseHandler) {
        this.mFirebaseHandler = mFirebaseHandler;
        creategooglerequest();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled. That path shows
            // a toast and sends AuthError to the handler stored by googleLogin.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(this, "signup failed", Toast.LENGTH_SHORT).show();
                Log.e("GoogelLogin", "failed status code:" + e);
                Message fail = new Message();
                fail.arg1 = FirebaseLogin.AuthError;
                mFirebaseHandler.sendMessage(fail);
            }
        } else {
            // Pass the activity result back to the Facebook SDK
            if (fbCallbackManager != null) {
                // fbCallbackManager stays null until facebookLogin has run, so other results are
                // ignored before then.
                fbCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because both sign-in paths and firebaseLogout use mAuth.
        mAuth = FirebaseAuth.getInstance();
        // Built before the layout, so getWebView already returns a view when AgentWeb is set up
        // below. Passing the activity lets the certificate dialog and the login bridge use it as
        // context.
        WebviewUtils.getInstance().initWebview(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_pre_browser);
        LinearLayout linearLayout = findViewById(R.id.layoutWeb);
        // AgentWeb places the shared WebView at full size inside layoutWeb instead of creating a
        // view of its own.
        AgentWeb.with(this)
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//放入LinearLayout
                .closeIndicator()
                .setWebView(WebviewUtils.getInstance().getWebView())
                .createAgentWeb();

        // The splash screen starts over this activity with no transition, so the page loads
        // underneath while it shows.
        Intent mainIntent = new Intent(this, splash_activity.class);
        this.startActivity(mainIntent);
        this.overridePendingTransition(0, 0);
        schemeIntent(getIntent());
        // Sends the installed version name with the request; the reply goes to a new MyHandler
        // that holds this activity only weakly.
        CheckVersion.checkUpdate(null, null, DeviceUtils.getVersionName(), new MyHandler(this), null);
    }

    /**
     * Returns early when there is no intent or no data URI; otherwise it logs the URI's scheme and
     * host and compares them with SCHEME_VALUE and HOST_VAULE.
     */
    private void schemeIntent(Intent intent){
        if (intent == null){
            return;
        }
        Uri uri = intent.getData();
        if (uri == null){
            return;
        }
        Log.e("schemeIntent","getScheme:" + uri.getScheme());
        Log.e("schemeIntent","getHost:" + uri.getHost());
        if (SCHEME_VALUE.equals(uri.getScheme())){
            if (HOST_VAULE.equals(uri.getHost())){
            }
        }
    }

    /**
     * Static, and it reaches the activity only through a WeakReference, so a pending update reply
     * does not keep a finished activity alive.
     */
    public static class MyHandler extends Handler {

        public WeakReference<PreBrowserActivity> mactivity;
        /**
         * Saved from the last successful reply, so the dialog mode and the update button can read
         * it later.
         */
        private CheckUpdate checkUpdate = null;
        private UpdateNewVersionDialog updateNewVersionDialog;

        public MyHandler(PreBrowserActivity activity) {
            mactivity = new WeakReference<PreBrowserActivity>(activity);
        }
        private void ApiHandleCheckUpdate(Message msg){
            // A dialog appears only if the call succeeded, the reply is present with result 1, the
            // new version is non-empty and isUpgrade finds it newer. For example, installed 1.0.0
            // against 1.0.1 compares 10000 with 10001 and shows the dialog.
            if (msg.arg1 == CheckVersion.API_OK) {
                GameKayaResponse response = (GameKayaResponse) msg.obj;
                if (response != null) {
                    if (response.result == 1) {
                        checkUpdate = (CheckUpdate) response.data;
                        if (!TextUtils.isEmpty(checkUpdate.getNewVersion())) {
                            if (Utils.isUpgrade(DeviceUtils.getVersionName(), checkUpdate.getNewVersion())) {
                                // Both branches show the same dialog; showUpdateNewVersionDialog
                                // picks forced or optional mode from the saved checkUpdate.
                                if (checkUpdate.isForceUpdate()) {
                                    showUpdateNewVersionDialog(checkUpdate.getNewVersionNotice());
                                } else {
                                    showUpdateNewVersionDialog(checkUpdate.getNewVersionNotice());
                                }
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApiHandleCheckUpdate(msg);
        }
        private void cancelUpdateNewVersionDialog() {
            if (updateNewVersionDialog != null) {
                updateNewVersionDialog.cancel();
            }
        }
        /**
         * 显示新版本更新（可选，必选两种模式）
         */
        private void showUpdateNewVersionDialog(String contant) {

            // Created once per handler and reused, so a later reply only changes the mode and text
            // of the same dialog.
            if (updateNewVersionDialog == null) {
                updateNewVersionDialog = new UpdateNewVersionDialog(mactivity.get(), updateNewVersionOnClickListener);
                updateNewVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }

            // Uses forced mode when the saved update asks for it, and normal mode otherwise,
            // including when no update has been saved.
            if (checkUpdate != null) {
                if (checkUpdate.isForceUpdate()) {
                    updateNewVersionDialog.forceUpdate();
                } else {
                    updateNewVersionDialog.normalUpdate();
                }
            } else {
                updateNewVersionDialog.normalUpdate();
            }
            updateNewVersionDialog.setContent(contant);
            updateNewVersionDialog.show();
        }

        /**
         * 更新弹窗点击回调
         */
        public View.OnClickListener updateNewVersionOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two IDs are the dialog's cancel and update buttons; any other clicked view
                // does nothing.
                switch (v.getId()) {
                    case R.id.dialog_new_version_find_cancel_btn_tv:
                        cancelUpdateNewVersionDialog();
                        break;
                    case R.id.dialog_new_version_find_update_btn_tv:
                        // A tap on update is ignored until a reply has saved an update.
                        if (checkUpdate != null) {
                            if (checkUpdate.isForceUpdate()) {
                                // In forced mode the dialog stays open in its downloading state. A
                                // second tap while loading only shows a toast instead of starting
                                // another download.
                                if (!updateNewVersionDialog.isLoading()) {
                                    mactivity.get().installProcess(checkUpdate);
                                    updateNewVersionDialog.doDownLoading();
                                    ToastUtils.showToast(MyApplication.globalApp.getResources().getString(R.string.string_new_version_downloading));
                                } else {
                                    ToastUtils.showToast(MyApplication.globalApp.getResources().getString(R.string.string_main_force_new_version_downloading));
                                }
                            } else {
                                // In normal mode the download starts and the dialog closes at
                                // once.
                                mactivity.get().installProcess(checkUpdate);
                                cancelUpdateNewVersionDialog();
                            }
                        }

                        break;
                }
            }
        };
    }


    @Override
    public void onDestroy() {
        // The same event is also logged in onUserLeaveHint.
        AppsflyerWrapper.getInstance().logEventByApp("af_closeapp", null);
        WebView webView = WebviewUtils.getInstance().getWebView();

        // After the decor view is cleared, the WebView is detached from whatever parent still
        // holds it before destroy is called.
        ViewGroup mainView = (ViewGroup) this.getWindow().getDecorView();
        mainView.removeAllViews();
        ViewGroup webViewParent = (ViewGroup) webView.getParent();
        if (webViewParent != null){
            webViewParent.removeView(webView);
        }
        // The singleton keeps referencing this destroyed view until the next initWebview replaces
        // it.
        webView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webView = WebviewUtils.getInstance().getWebView();
        // Back steps through the page history while there is any; with none left, the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserLeaveHint() {
        // Runs when the user leaves by Home or a similar action, before the activity stops.
        AppsflyerWrapper.getInstance().logEventByApp("af_closeapp", null);
        super.onUserLeaveHint();
    }
}
