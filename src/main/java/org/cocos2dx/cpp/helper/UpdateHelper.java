/*
 * Checks for a Play in-app immediate update at startup and then makes sure the listed asset packs
 * are installed, exposing their readiness as an int flag. initialize must run first: it stores the
 * activity and the shared managers, then either starts the update flow or goes straight to the
 * asset pack check. The flow's outcome comes back through onUpdateResult, which checks asset packs
 * on success and otherwise re-queries the update state to resume the flow, restart the app or
 * proceed. checkIsLatestVersion works on its own and touches none of the shared state.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class UpdateHelper {
    /**
     * Shared by the update methods; it stays null until initialize or startImmediateUpdate creates
     * it, and resumeIfUpdateInProgress does nothing while it is null.
     */
    private static AppUpdateManager appUpdateManager;
    /**
     * Every update flow is started with this code, so onUpdateResult can ignore results from other
     * requests.
     */
    private static final int UPDATE_REQUEST_CODE = 101;
    /**
     * Stored by initialize; onUpdateResult uses it to start flows, show toasts and relaunch, so it
     * must be set before a result arrives.
     */
    private static Activity activity;

    /**
     * Starts true, so the app counts as ready whenever no fetch has been started, including while
     * an update flow is pending.
     */
    private static boolean isAssetsReady = true;
    private static AssetPackManager assetPackManager;

    /**
     * Names of the packs that must be installed; initialize fills it.
     */
    private static final List<String> assetPackList = new ArrayList<>();

    /**
     * Builds its own manager instead of using the shared one, and answers asynchronously through
     * the callback.
     */
    public static void checkIsLatestVersion(Activity activity, VersionCheckCallback callback) {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);

        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    // 2: update available
                    boolean isLatestVersion = appUpdateInfo.updateAvailability() != 2;
                    callback.onResult(isLatestVersion);
                })
                .addOnFailureListener(e -> {
                    // A failed query counts as latest, so the caller is never held back by a
                    // lookup error.
                    callback.onResult(true);
                });
    }

    public interface VersionCheckCallback {
        void onResult(boolean isLatestVersion);
    }

    /**
     * Needs assetPackManager from initialize; it runs once the update path is settled, from
     * initialize, onUpdateResult or requestImmediateUpdate.
     */
    private static void initAssetPacks() {
        // The listener only ever sets the flag back to true, so a pack that reports any status
        // other than completed leaves isAssetsReady at 0.
        assetPackManager.registerListener(assetPackState -> {
            switch (assetPackState.status()) {
                case 4: // completed
                    isAssetsReady = true;
                    break;
            }
        });

        List<String> availablePackList = new ArrayList<>();
        for (String pack : assetPackList) {
            // Only packs whose lookup returns null are collected and handed to fetch.
            if (assetPackManager.getPackLocation(pack) == null) {
                availablePackList.add(pack);
            }
        }

        // When every pack already has a location, nothing is fetched and the flag keeps its
        // current value.
        if (!availablePackList.isEmpty()) {
            // Cleared before fetching, so if asset_pack_patch has no location, isAssetsReady
            // returns 0 until its listener sees status 4.
            isAssetsReady = false;
            assetPackManager.fetch(availablePackList);
        }
    }

    public static void initialize(Activity act) {
        activity = act;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        assetPackManager = AssetPackManagerFactory.getInstance(activity);

        assetPackList.add("asset_pack_patch");

        // Only the success path is handled, so if the query fails, neither the update flow nor the
        // asset check runs and the flag stays 1.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // 2: update available, 1: immediate update type
            if (appUpdateInfo.updateAvailability() == 2 &&
                    appUpdateInfo.isUpdateTypeAllowed(1)) {
                // In this branch the asset check waits for onUpdateResult to report RESULT_OK,
                // unless the update flow fails to start.
                requestImmediateUpdate(appUpdateInfo);
            } else {
                // 업데이트가 없을 때 애셋 확인
                initAssetPacks();
            }
        });
    }

    /**
     * Maps the flag to 1 for ready and 0 while a fetch is still pending.
     */
    public static int isAssetsReady() {
        return isAssetsReady ? 1 : 0;
    }

    public static void onUpdateResult(int requestCode, int resultCode) {
        if (requestCode != UPDATE_REQUEST_CODE) return;

        // An accepted update needs no recheck and moves straight on to the asset packs.
        if (resultCode == Activity.RESULT_OK) {
            initAssetPacks();
            return;
        }

        // If the shared manager is missing, a new one is built from the application context before
        // the update state is rechecked.
        if (appUpdateManager == null) {
            if (activity != null) appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
        }

        // Without a manager the state can't be rechecked, so the app relaunches itself and
        // initialize checks again in a new process.
        if (appUpdateManager == null) {
            Toast.makeText(activity, "An update is required. restart the app.", Toast.LENGTH_LONG).show();
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(launchIntent);
            }
            activity.finish();
            // Ending the process after finish means the relaunched app starts with fresh static
            // fields.
            System.exit(0);
            return;
        }

        // The re-query picks one of three paths: resume a running update, restart if an update is
        // still available, or carry on to the asset packs.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            int state = info.updateAvailability();
            // 3: developer-triggered update in progress
            if (state == 3) {
                try {
                    // Reopening with the same request code sends the next result back into this
                    // method.
                    appUpdateManager.startUpdateFlowForResult(
                            info,
                            activity,
                            AppUpdateOptions.newBuilder(1).build(),
                            UPDATE_REQUEST_CODE
                    );
                } catch (Exception e) {
                    Log.e("UpdateHelper", "Failed to resume update after result", e);
                    Toast.makeText(activity, "An update is required. restart the app.", Toast.LENGTH_LONG).show();
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(launchIntent);
                    }
                    activity.finish();
                    System.exit(0);
                }
            } else if (state == 2) {
                // With a non-OK result and an update still available, the app restarts so that the
                // update is offered again on launch.
                Toast.makeText(activity, "An update is required. restart the app.", Toast.LENGTH_LONG).show();
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(launchIntent);
                }
                activity.finish();
                System.exit(0);
            } else {
                Log.d("UpdateHelper", "No update available after result; treating as success.");
                initAssetPacks();
            }
        }).addOnFailureListener(e -> {
            // A failed recheck is handled like a still-required update and restarts the app.
            Log.w("UpdateHelper", "Re-check update info failed: " + e);
            Toast.makeText(activity, "An update is required. restart the app.", Toast.LENGTH_LONG).show();
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(launchIntent);
            }
            activity.finish();
            System.exit(0);
        });
    }

    /**
     * If the flow can't start, no result will ever arrive, so it falls back to the asset check so
     * that the app is not left waiting.
     */
    private static void requestImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    activity,
                    AppUpdateOptions.newBuilder(1).build(),
                    UPDATE_REQUEST_CODE
            );
        } catch (Exception e) {
            Log.e("UpdateHelper", "Update flow error", e);
            initAssetPacks();
        }
    }

    /**
     * Reopens an immediate update that was started but not finished, unless FirebaseAuth holds a
     * pending sign-in result or initialize has not yet run.
     */
    public static void resumeIfUpdateInProgress(Activity act) {
        boolean isLoginMode = false;
        try {
            isLoginMode = FirebaseAuth.getInstance().getPendingAuthResult() != null;
        } catch (Throwable t) {
            Log.e("UpdateHelper", "FirebaseAuth unavailable", t);
        }

        if(isLoginMode) return;

        if (appUpdateManager == null) {
            return;
        }

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // 3: developer-triggered update in progress
            if (appUpdateInfo.updateAvailability() == 3) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            act,
                            AppUpdateOptions.newBuilder(1).build(),
                            UPDATE_REQUEST_CODE
                    );
                } catch (Exception e) {
                    Log.e("UpdateHelper", "Failed to resume update", e);
                }
            }
        }).addOnFailureListener(e -> {
            Log.w("UpdateHelper", "Failed to check update info: " + e.getMessage());
        });
    }

    /**
     * Can create the manager itself, so it works before initialize. Errors are only logged, and it
     * never runs the asset check; results still go to onUpdateResult.
     */
    public static void startImmediateUpdate(Activity act) {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(act.getApplicationContext());
        }

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == 2 &&
                    appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            act,
                            AppUpdateOptions.newBuilder(1).build(),
                            UPDATE_REQUEST_CODE
                    );
                } catch (Exception e) {
                    Log.e("UpdateHelper", "startImmediateUpdate failed", e);
                }
            } else {
                Log.d("UpdateHelper", "No immediate update available");
            }
        }).addOnFailureListener(e -> {
            Log.e("UpdateHelper", "getAppUpdateInfo failed", e);
        });
    }
}
