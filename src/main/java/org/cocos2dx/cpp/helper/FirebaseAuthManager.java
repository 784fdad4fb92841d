/*
 * Runs Firebase sign-in and account linking for an anonymous guest (provider 0), Google through a
 * One Tap intent sender, and Apple through a Firebase web-provider task, and reports each outcome
 * to the native callbacks on AppActivity. One instance holds the current flow's id, mode and
 * provider; every terminal path reports once and then calls clearState. Static state
 * (authUiActive, idpVisible, start and end timestamps and an orientation lock) tracks whether a
 * sign-in window is showing; the start and finish helpers update it, and a lifecycle observer of
 * Firebase's IdP activity updates it too. registerLaunchers should run before Google flows so
 * results come back through the launcher. Link failures carry a code: 1 no current user, 2
 * credential collision, 3 other failure, 4 canceled.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWebException;
import com.google.firebase.auth.FirebaseUser;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;

public final class FirebaseAuthManager {
    private static final String TAG = "AuthTrace";

    /**
     * The mode read when a result arrives picks both the Firebase call (sign in or link to the
     * current user) and which native failure callback the finish helpers use.
     */
    public enum Mode { MODE_SIGN_IN, MODE_LINK }

    /**
     * Provider 0 is the anonymous guest case in startInternal; any other unlisted value ends in a
     * failure.
     */
    public static final int PROVIDER_GOOGLE = 2;
    public static final int PROVIDER_APPLE  = 3;

    private static final FirebaseAuthManager INSTANCE = new FirebaseAuthManager();
    public static FirebaseAuthManager get() { return INSTANCE; }

    /**
     * Each flow start and account delete takes the next id, starting at 1; flowId tags log lines
     * and stays 0 before the first one.
     */
    private static final AtomicInteger FLOW_SEQ = new AtomicInteger(1);
    private int flowId = 0;

    private static volatile boolean authUiActive = false;
    public  static boolean isAuthUiActive() { return authUiActive; }

    private static volatile boolean idpVisible = false;
    /**
     * The 60 s window applies only while a start has been recorded and no finish ever has; the
     * cooldown blocks Apple starts for 1.2 s after any finish.
     */
    private static final long HEADFUL_MAX_WINDOW_MS  = 60_000L;
    private static final long HEADFUL_MIN_COOLDOWN_MS = 1_200L;
    /**
     * Both are elapsedRealtime values, 0 meaning never set; neither is reset to 0 afterwards, so
     * after the first finish only the cooldown test uses them.
     */
    private static long headfulStartMs = 0L;
    private static long headfulEndMs   = 0L;

    /**
     * The start time, both busy flags and the orientation lock are all set together, before the
     * sign-in UI is launched.
     */
    private static void markHeadfulStarted(Activity a){
        headfulStartMs = SystemClock.elapsedRealtime();
        setAuthUiActive(true);
        idpVisible = true;
        lockActivityOrientation(a);
    }
    /**
     * A second call is harmless for orientation, since the first call clears the locked activity
     * and later unlocks skip; it does move the end time forward and so restarts the cooldown.
     */
    private static void markHeadfulFinished(){
        headfulEndMs   = SystemClock.elapsedRealtime();
        setAuthUiActive(false);
        idpVisible = false;
        unlockActivityOrientation();
    }
    // Busy while a sign-in window is shown, during the first flow's max window, or shortly after one closed.
    private static boolean isHeadfulBusyNow(){
        // Example: started at 10,000 ms with no finish yet, now 30,000 gives 20,000 < 60,000 so
        // busy; finished at 40,000, now 41,000 gives 1,000 < 1,200 so busy, while now 41,300 is
        // free if both flags are false.
        long now = SystemClock.elapsedRealtime();
        if (authUiActive || idpVisible) return true;
        if (headfulStartMs > 0L && headfulEndMs == 0L &&
                (now - headfulStartMs) < HEADFUL_MAX_WINDOW_MS) return true;
        if (headfulEndMs > 0L && (now - headfulEndMs) < HEADFUL_MIN_COOLDOWN_MS) return true;
        return false;
    }

    /**
     * -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED and marks that nothing is stored;
     * unlock resets it to this value.
     */
    private static int             sPrevOrientation = -1;
    /**
     * Held weakly so the lock does not keep an activity alive; if the activity has been collected,
     * unlock finds nothing to restore.
     */
    private static WeakReference<Activity> sLastLockedActivity;
    // Keeps the host activity in its current orientation while the sign-in UI is shown.
    private static void lockActivityOrientation(Activity a) {
        if (a == null) return;
        try {
            // prev is the orientation the activity requested, which gets restored later, while cur
            // is the orientation the screen shows now, which gets pinned.
            int prev = a.getRequestedOrientation();
            int cur  = resolveCurrentBasicOrientation(a);
            // Locking again before the unlock keeps the orientation stored by the first lock as
            // the one to restore.
            if (sLastLockedActivity == null || sLastLockedActivity.get() != a) sPrevOrientation = prev;
            sLastLockedActivity = new WeakReference<>(a);
            // Pinning the current orientation stops a rotation from recreating the activity while
            // the sign-in UI is in front.
            a.setRequestedOrientation(cur);
            Log.d(TAG, "lock orientation prev=" + prev + " current=" + cur);
        } catch (Throwable t) { Log.d(TAG, "lock orientation error: " + t); }
    }
    private static void unlockActivityOrientation() {
        // The finally block clears both fields even when restoring throws or is skipped, so the
        // next lock stores a fresh previous orientation.
        try {
            Activity a = sLastLockedActivity != null ? sLastLockedActivity.get() : null;
            if (a == null) { Log.d(TAG, "unlock orientation skipped (no activity)"); return; }
            int prev = sPrevOrientation;
            a.setRequestedOrientation(prev);
            Log.d(TAG, "unlock orientation restore=" + prev);
        } catch (Throwable t) { Log.d(TAG, "unlock orientation error: " + t); }
        finally { sPrevOrientation = -1; sLastLockedActivity = null; }
    }
    /**
     * Maps the configuration orientation to a fixed screen orientation; a value that is neither
     * landscape nor portrait maps to USER, which follows the user's rotation setting.
     */
    private static int resolveCurrentBasicOrientation(Activity a) {
        int o = a.getResources().getConfiguration().orientation;
        return (o == Configuration.ORIENTATION_LANDSCAPE)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : (o == Configuration.ORIENTATION_PORTRAIT)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    /**
     * Null until registerLaunchers runs; startGoogle then falls back to
     * startIntentSenderForResult.
     */
    private ActivityResultLauncher<IntentSenderRequest> googleLauncher;
    /**
     * The Apple task whose listeners were attached last; onHostResumed compares the pending result
     * with it by identity.
     */
    private Task<AuthResult> appleTask;

    /**
     * Both are read inside async callbacks when results arrive, not captured at start, and
     * clearState resets them to null and 0.
     */
    private Mode currentMode = null;
    private int currentProvider = 0;

    private FirebaseAuthManager() {}

    /**
     * Each call registers anew, so a recreated activity replaces the launcher and result handler
     * bound to the destroyed one. The caller must be an Activity, and the ActivityResult API
     * requires registering before it is started.
     */
    public void registerLaunchers(ActivityResultCaller caller) {
        // The lambda keeps the caller, and the cast throws ClassCastException if the caller is not
        // an Activity.
        googleLauncher = caller.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> handleGoogleResultInternal((Activity) caller, result)
        );
        // install registers the lifecycle observer at most once per process; any error is
        // swallowed so launcher registration still succeeds.
        try { IdpLifecycleLogger.install(((Activity) caller).getApplication()); } catch (Throwable ignore) {}
    }

    public void startSignIn(Activity activity, int provider) { startInternal(activity, provider, Mode.MODE_SIGN_IN); }
    public void startLink  (Activity activity, int provider) { startInternal(activity, provider, Mode.MODE_LINK);  }

    /**
     * A new start overwrites flowId, mode and provider; callbacks still pending from an earlier
     * flow will read these new values.
     */
    private void startInternal(Activity activity, int provider, Mode mode) {
        flowId = FLOW_SEQ.getAndIncrement();
        currentMode = mode;
        currentProvider = provider;

        long now = SystemClock.uptimeMillis();
        // The pending result is only logged here; startApple is what acts on it.
        Task<AuthResult> pending = FirebaseAuth.getInstance().getPendingAuthResult();
        log("startInternal: t="+now+" provider="+p2s(provider)+" mode="+m2s(mode)
                +" pending(before)="+(pending!=null)
                +" thread="+Thread.currentThread().getName());

        switch (provider) {
            // Guest sign-in ignores the mode and always reports through the login callbacks, even
            // when started as a link.
            case 0:
                FirebaseAuth.getInstance().signInAnonymously()
                        .addOnSuccessListener(r -> {
                            log("Guest signInAnonymously: success uid=" +
                                    (r.getUser()!=null ? r.getUser().getUid() : "null"));
                            FirebaseUser u = r.getUser();
                            String uid = (u != null) ? u.getUid() : null;
                            if (uid == null) AppActivity.nativeOnFirebaseLoginFail("FirebaseUser is null");
                            else AppActivity.nativeOnFirebaseLoginSuccess(uid);
                            clearState();
                        })
                        .addOnFailureListener(e -> {
                            log("Guest signInAnonymously: fail e=" + e);
                            AppActivity.nativeOnFirebaseLoginFail(safeMsg(e));
                            clearState();
                        });
                break;
            case PROVIDER_GOOGLE:
                startGoogle(activity, mode);
                break;
            case PROVIDER_APPLE:
                startApple(activity, mode);
                break;
            default:
                log("Unsupported provider: " + provider);
                // finishWithFailure uses the mode just set, so an unsupported provider in link
                // mode reports code 3.
                finishWithFailure("Unsupported provider: " + provider);
        }
    }

    private void startGoogle(Activity activity, Mode mode) {
        // Checked before any UI is shown; when the UI result comes back,
        // handleGoogleResultInternal checks the current user again.
        if (mode == Mode.MODE_LINK && FirebaseAuth.getInstance().getCurrentUser() == null) {
            log("Google start: link but no currentUser → code=1");
            AppActivity.nativeOnFirebaseLinkFail(1, "No current user for link.");
            clearState();
            return;
        }
        log("Google beginOneTap: requesting intentSender...");
        // Results arrive through the callback; a null sender ends the flow as a failure without
        // marking the window as shown.
        GoogleAuthHelper.beginOneTap(activity, mode, sender -> {
            if (sender == null) {
                log("Google beginOneTap: null intentSender");
                finishWithFailure("Google One Tap returned null intent.");
                return;
            }
            try {
                log("Google launch IntentSender");
                // Marked before launching so orientation is pinned before the One Tap UI covers
                // the activity; the catch undoes it if launching throws.
                markHeadfulStarted(activity);
                if (googleLauncher != null) {
                    IntentSenderRequest req = new IntentSenderRequest.Builder(sender).build();
                    googleLauncher.launch(req);
                } else {
                    // Fallback used without a registered launcher; results sent to request code
                    // 10010 do not pass through handleGoogleResultInternal.
                    activity.startIntentSenderForResult(sender, 10010, null, 0, 0, 0);
                }
            } catch (Exception e) {
                markHeadfulFinished();
                log("Google launch error: " + e);
                // A null message becomes "Unknown" in safeMsg.
                finishWithFailure(e.getMessage());
            }
        });
    }

    private void handleGoogleResultInternal(Activity activity, ActivityResult result) {
        log("Google result: rc=" + (result != null ? result.getResultCode() : "null"));
        // Every result clears the shown state and restores orientation first, before the outcome
        // is known.
        markHeadfulFinished();

        // Any result code other than RESULT_OK counts as a cancel: code 4 in link mode, a plain
        // login failure in sign-in mode.
        if (result == null || result.getResultCode() != Activity.RESULT_OK) {
            finishCanceled("Canceled");
            return;
        }

        GoogleAuthHelper.extractCredential(activity, result, (err, cred) -> {
            log("Google extractCredential: err=" + err + " cred=" + (cred != null));
            if (err != null) {
                // The error may be an ApiException or any other object; isUserCanceled decides
                // between the cancel and failure paths.
                if (isUserCanceled(err)) finishCanceled(err);
                else finishWithFailure(err);
                return;
            }
            if (cred == null) { finishWithFailure("Empty credential."); return; }

            // A null mode, for example after clearState, falls through to the link branch.
            if (currentMode == Mode.MODE_SIGN_IN) {
                FirebaseAuth.getInstance().signInWithCredential(cred)
                        .addOnSuccessListener(r -> {
                            String uid = (r.getUser() != null) ? r.getUser().getUid() : null;
                            log("Google signInWithCredential: success uid=" + uid);
                            // The uid is tested with isEmpty, so both a null user and an empty uid
                            // count as failure.
                            if (TextUtils.isEmpty(uid)) finishSignInFail("Login succeeded but user is null.");
                            else { AppActivity.nativeOnFirebaseLoginSuccess(uid); clearState(); }
                        })
                        .addOnFailureListener(e -> { log("Google signInWithCredential: fail " + e); handleSignInException(e); });
            } else {
                // The current user may have changed while the UI was shown, so it is fetched again
                // here instead of relying on the check done at start.
                FirebaseUser cur = FirebaseAuth.getInstance().getCurrentUser();
                if (cur == null) {
                    log("Google link: no currentUser → code=1");
                    AppActivity.nativeOnFirebaseLinkFail(1, "No current user for link.");
                    clearState();
                } else {
                    cur.linkWithCredential(cred)
                            .addOnSuccessListener(r -> { log("Google link: success"); AppActivity.nativeOnFirebaseLinkSuccess(currentProvider); clearState(); })
                            .addOnFailureListener(e -> { log("Google link: fail " + e); handleLinkException(e); });
                }
            }
        });
    }

    private boolean isHeadfulInProgressErr(Exception e) {
        if (!(e instanceof FirebaseAuthWebException)) return false;
        // String.valueOf turns a null message into "null", so the test never throws; both phrases
        // must appear, ignoring case.
        String msg = String.valueOf(e.getMessage()).toLowerCase();
        return msg.contains("headful") && msg.contains("already in progress");
    }

    private void startApple(Activity activity, Mode mode) {
        if (mode == Mode.MODE_LINK) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                log("Apple start: link but no currentUser → code=1");
                AppActivity.nativeOnFirebaseLinkFail(1, "No current user for link.");
                clearState();
                return;
            }
        }

        // Checked before the pending result, so a busy window blocks attaching as well; in link
        // mode this reports code 3.
        if (isHeadfulBusyNow()) {
            log("Apple preflight: headful busy → block");
            finishWithFailure("A sign-in window is already in progress. Please return to that window to complete or close it, then try again.");
            return;
        }

        Task<AuthResult> pending = FirebaseAuth.getInstance().getPendingAuthResult();
        log("Apple start: pending(before)="+(pending!=null)+" mode="+m2s(mode));

        // Attaching to an existing pending web result avoids starting a second web flow that
        // Firebase would reject.
        if (pending!=null) {
            log("Apple attach to pending task");
            markHeadfulStarted(activity);
            attachAppleTask(pending, mode);
            return;
        }
        log("Apple startActivityFor*WithProvider");
        try {
            markHeadfulStarted(activity);
            Task<AuthResult> task = AppleAuthHelper.startAppleAuth(activity, mode);
            // A null task is treated as a failed start, and the shown state is undone.
            if (task != null) attachAppleTask(task, mode);
            else {
                markHeadfulFinished();
                log("Apple failed to obtain Task from startAppleAuth");
                finishWithFailure("Failed to start Apple flow.");
            }
        } catch (Exception e) {
            markHeadfulFinished();
            log("Apple start error: " + e);
            finishWithFailure(e.getMessage());
        }
    }

    /**
     * Storing the task first lets onHostResumed see that it already has listeners; each call adds
     * a new set of listeners to the given task.
     */
    private void attachAppleTask(Task<AuthResult> task, Mode mode) {
        appleTask = task;
        if (mode == Mode.MODE_SIGN_IN) {
            task.addOnSuccessListener(r -> {
                        String uid = (r.getUser() != null) ? r.getUser().getUid() : null;
                        log("Apple signIn task: success uid=" + uid);
                        if (TextUtils.isEmpty(uid)) finishSignInFail("Login succeeded but user is null.");
                        else { AppActivity.nativeOnFirebaseLoginSuccess(uid); clearState(); }
                        // Runs after clearState, so orientation is restored only after the native
                        // side has been told the outcome.
                        markHeadfulFinished();
                    })
                    .addOnFailureListener(e -> {
                        log("Apple signIn task: fail " + e);
                        // The shown state stays marked during the 600 ms wait; a retry whose error
                        // is the same schedules another retry, and gives up only when no pending
                        // result exists.
                        if (isHeadfulInProgressErr(e)) {
                            // Another sign-in window is still open: retry attaching to its pending result.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                Task<AuthResult> pending = FirebaseAuth.getInstance().getPendingAuthResult();
                                if (pending != null) { log("Apple retry attach to pending after headful-in-progress"); attachAppleTask(pending, Mode.MODE_SIGN_IN); }
                                else { finishSignInFail("Sign-in already in progress. Please complete or close it and try again."); markHeadfulFinished(); }
                            }, 600);
                            return;
                        }
                        // Other errors go to the shared handler, which turns a cancel into the
                        // "Canceled" message.
                        handleSignInException(e);
                        markHeadfulFinished();
                    });
        } else {
            task.addOnSuccessListener(r -> {
                        log("Apple link task: success");
                        // currentProvider is 3 here unless another flow has overwritten it in the
                        // meantime.
                        AppActivity.nativeOnFirebaseLinkSuccess(currentProvider);
                        clearState();
                        markHeadfulFinished();
                    })
                    .addOnFailureListener(e -> {
                        log("Apple link task: fail " + e);
                        // Same retry as sign-in, but a give-up is reported as link failure code 3
                        // and clears state explicitly.
                        if (isHeadfulInProgressErr(e)) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                Task<AuthResult> pending = FirebaseAuth.getInstance().getPendingAuthResult();
                                if (pending != null) { log("Apple retry attach to pending after headful-in-progress"); attachAppleTask(pending, Mode.MODE_LINK); }
                                else {
                                    AppActivity.nativeOnFirebaseLinkFail(3, "Sign-in already in progress. Please complete or close it and try again.");
                                    clearState(); markHeadfulFinished();
                                }
                            }, 600);
                            return;
                        }
                        // handleLinkException picks code 4, 2 or 3 and then clears state; the
                        // shown state is cleared just after.
                        handleLinkException(e);
                        markHeadfulFinished();
                    });
        }
    }

    /**
     * Re-attaches to an Apple web result after the host returns, unless its listeners are already
     * attached. It returns early once clearState has set the provider to 0. It marks the UI active
     * without locking orientation, and defaults to sign-in when the mode was cleared.
     */
    public void onHostResumed(Activity activity) {
        if (currentProvider != PROVIDER_APPLE) return;
        Task<AuthResult> pending = FirebaseAuth.getInstance().getPendingAuthResult();
        if (pending != null && pending != appleTask) {
            Log.d(TAG, "[Apple] attach pending on resume");
            setAuthUiActive(true);
            Mode m = (currentMode != null) ? currentMode : Mode.MODE_SIGN_IN;
            attachAppleTask(pending, m);
        }
    }

    private static void setAuthUiActive(boolean active) { authUiActive = active; }

    /**
     * Called by the lifecycle observer when Firebase's IdP activity starts or resumes.
     */
    static void setIdpVisible(boolean v) { idpVisible = v; }
    /**
     * The IdP activity's destruction runs the full finish, including orientation restore; later
     * finishes from task listeners repeat it without harm.
     */
    static void onIdpDestroyed() { markHeadfulFinished(); }

    /**
     * Always uses the login callback, whatever the mode.
     */
    private void finishSignInFail(Object err) { log("finishSignInFail: " + err); AppActivity.nativeOnFirebaseLoginFail(safeMsg(err)); clearState(); }
    /**
     * Link mode reports code 3, and any other mode, including null, reports a login failure.
     */
    private void finishWithFailure(Object err) { log("finishWithFailure: " + err + " mode=" + m2s(currentMode)); if (currentMode == Mode.MODE_LINK) AppActivity.nativeOnFirebaseLinkFail(3, safeMsg(err)); else AppActivity.nativeOnFirebaseLoginFail(safeMsg(err)); clearState(); }
    /**
     * Link mode reports code 4; sign-in reports only the message, with no separate cancel signal.
     */
    private void finishCanceled(Object err) { log("finishCanceled: " + err + " mode=" + m2s(currentMode)); if (currentMode == Mode.MODE_LINK) AppActivity.nativeOnFirebaseLinkFail(4, safeMsg(err)); else AppActivity.nativeOnFirebaseLoginFail(safeMsg(err)); clearState(); }

    /**
     * Example: an ApiException with CANCELED or INTERRUPTED status is a cancel, and so is the
     * string "Canceled"; a null error gives "null", which does not match.
     */
    private boolean isUserCanceled(Object err) {
        if (err instanceof ApiException) {
            int sc = ((ApiException) err).getStatusCode();
            return sc == CommonStatusCodes.CANCELED || sc == CommonStatusCodes.INTERRUPTED;
        }
        return String.valueOf(err).toLowerCase().contains("cancel");
    }

    private void handleSignInException(Exception e) { log("handleSignInException: " + e); if (isUserCanceled(e)) AppActivity.nativeOnFirebaseLoginFail("Canceled"); else AppActivity.nativeOnFirebaseLoginFail(safeMsg(e)); clearState(); }
    /**
     * Cancel is tested before collision, so a colliding error whose text mentions cancel reports 4
     * rather than 2.
     */
    private void handleLinkException(Exception e) { log("handleLinkException: " + e + " type=" + e.getClass().getSimpleName()); if (isUserCanceled(e)) AppActivity.nativeOnFirebaseLinkFail(4, "Canceled"); else if (e instanceof FirebaseAuthUserCollisionException) AppActivity.nativeOnFirebaseLinkFail(2, safeMsg(e)); else AppActivity.nativeOnFirebaseLinkFail(3, safeMsg(e)); clearState(); }

    /**
     * Resets only mode and provider; flowId, appleTask and the shown-window state are left as they
     * are.
     */
    private void clearState() { log("clearState() provider=" + p2s(currentProvider) + " mode=" + m2s(currentMode)); currentMode = null; currentProvider = 0; }
    /**
     * For exceptions this is toString, so the native side receives the class name and the message.
     */
    private String safeMsg(Object err) { return (err == null) ? "Unknown" : String.valueOf(err); }
    private static String m2s(Mode m) { return m == null ? "null" : m.name(); }
    /**
     * Example: 2 gives "GOOGLE", 0 gives "P0".
     */
    private static String p2s(int p) { return (p==PROVIDER_APPLE? "APPLE" : (p==PROVIDER_GOOGLE? "GOOGLE" : "P"+p )); }
    private void log(String s) { Log.d(TAG, "[#" + flowId + "] " + s); }

    /**
     * Gets a new log id but leaves mode and provider alone, so a sign-in flow still running is
     * unaffected.
     */
    public void deleteCurrentAccount() {
        flowId = FLOW_SEQ.getAndIncrement();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            log("deleteCurrentAccount: no current user");
            AppActivity.nativeOnFirebaseDeleteFail("No current user.");
            return;
        }
        log("deleteCurrentAccount: uid=" + user.getUid());
        user.delete()
                .addOnSuccessListener(v -> {
                    log("deleteCurrentAccount: success");
                    // Signing out before the anonymous sign-in lets the new guest replace the
                    // deleted user; the reported uid can be null if Firebase returns no user.
                    FirebaseAuth.getInstance().signOut();
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnSuccessListener(r -> {
                                String uid = (r.getUser()!=null) ? r.getUser().getUid() : null;
                                log("anonymous signIn success uid=" + uid);
                                AppActivity.nativeOnFirebaseDeleteSuccess(uid);
                            })
                            .addOnFailureListener(e -> {
                                log("anonymous signIn fail: " + e);
                                // The account is already deleted at this point, yet the
                                // delete-fail callback is used.
                                AppActivity.nativeOnFirebaseDeleteFail(safeMsg(e));
                            });
                })
                .addOnFailureListener(e -> {
                    log("deleteCurrentAccount fail: " + e);
                    AppActivity.nativeOnFirebaseDeleteFail(safeMsg(e));
                });
    }

    /**
     * Besides logging, it updates the shown-window state from the lifecycle of Firebase's IdP
     * activity, which is recognized by its class name.
     */
    private static final class IdpLifecycleLogger implements Application.ActivityLifecycleCallbacks {

        /**
         * Stops repeated registerLaunchers calls, for example after activity recreation, from
         * registering a second observer.
         */
        private static volatile boolean sInstalled = false;
        static void install(Application app) {
            if (app == null || sInstalled) return;
            app.registerActivityLifecycleCallbacks(new IdpLifecycleLogger());
            sInstalled = true;
            Log.d(TAG, "[*] IdpLifecycleLogger installed");
        }
        private static boolean isIdpActivity(Activity a) {
            // Compares the class name as a string, so no reference to Firebase's internal class is
            // needed.
            return a != null && "com.google.firebase.auth.internal.GenericIdpActivity".equals(a.getClass().getName());
        }
        @Override public void onActivityCreated(Activity a, Bundle s){ if(isIdpActivity(a)) Log.d(TAG,"[Idp] onCreated"); }
        /**
         * Start and resume set the visible flag; pause and stop only log, so the flag stays set
         * until the activity is destroyed or a finish runs.
         */
        @Override public void onActivityStarted(Activity a){ if(isIdpActivity(a)) { Log.d(TAG,"[Idp] onStarted"); FirebaseAuthManager.setIdpVisible(true); } }
        @Override public void onActivityResumed(Activity a){ if(isIdpActivity(a)) { Log.d(TAG,"[Idp] onResumed"); FirebaseAuthManager.setIdpVisible(true); } }
        @Override public void onActivityPaused(Activity a){ if(isIdpActivity(a)) Log.d(TAG,"[Idp] onPaused"); }
        @Override public void onActivityStopped(Activity a){ if(isIdpActivity(a)) Log.d(TAG,"[Idp] onStopped"); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle o){ if(isIdpActivity(a)) Log.d(TAG,"[Idp] onSaveInstanceState"); }
        @Override public void onActivityDestroyed(Activity a){ if(isIdpActivity(a)) { Log.d(TAG,"[Idp] onDestroyed"); FirebaseAuthManager.onIdpDestroyed(); } }
    }
}
