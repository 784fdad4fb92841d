/*
 * Robolectric tests for UpdateHelper against stub Play AppUpdateManager and AssetPackManager
 * classes. They cover the version check callback, starting the immediate update flow (seen as an
 * IntentSender request with code 101), fetching the "asset_pack_patch" pack, and how update
 * results and resumes are handled. When an update is still required, the helper relaunches the
 * activity and calls System.exit. The exits helper traps that exit with a security manager so the
 * test can check the relaunch.
 */
package org.cocos2dx.cpp;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.helper.UpdateHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        AppUpdateManager.reset();
        AssetPackManager.reset();
        FirebaseAuth.reset();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Reset again after setup so the pack fetched during onCreate is gone and each test starts
        // without it.
        AssetPackManager.reset();
    }

    @DoNotInstrument
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission p) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit");
        }
    }

    private int flowCode() {
        IntentSenderRequest r = shadowOf(activity).getLastIntentSenderRequest();
        // -1 means no update flow has been launched for this activity.
        return r == null ? -1 : r.requestCode;
    }

    private void result(int code) {
        // 101 is the request code the update flow is started with.
        activity.onActivityResult(101, code, null);
    }

    /**
     * Sends a cancelled update result and expects exit to be attempted. Before that, an intent
     * restarting AppActivity must have been started and the activity finished. The previous
     * security manager is restored even if the assertion fails.
     */
    private void exits() {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            assertThrows(SecurityException.class, () -> result(RESULT_CANCELED));
        } finally {
            System.setSecurityManager(old);
        }
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkIsLatestVersion() {
        List<Boolean> got = new ArrayList<>();
        UpdateHelper.checkIsLatestVersion(activity, got::add);
        AppUpdateManager.setUpdateState(2, false);
        UpdateHelper.checkIsLatestVersion(activity, got::add);
        AppUpdateManager.setLookupFails(true);
        UpdateHelper.checkIsLatestVersion(activity, got::add);
        // The default state reports latest (true), state 2 reports false, and a failed lookup also
        // counts as latest (true).
        assertEquals(Arrays.asList(true, false, true), got);
    }

    @Test
    public void initializeStartsImmediateUpdateAndPacksWait() {
        AppUpdateManager.setUpdateState(2, true);
        UpdateHelper.initialize(activity);
        idleMainLooper();
        // With state 2 and immediate updates allowed, the flow starts and the pack is not fetched,
        // since it waits for the update.
        assertEquals(101, flowCode());
        assertNull(new AssetPackManager(activity).getPackLocation("asset_pack_patch"));
    }

    @Test
    public void initializeFetchesMissingPack() {
        AppUpdateManager.setUpdateState(2, false);
        UpdateHelper.initialize(activity);
        // Without an allowed immediate update the pack is fetched in the background: readiness is
        // 0 until the main looper runs, then 1, and no flow starts.
        assertEquals(0, UpdateHelper.isAssetsReady());
        idleMainLooper();
        assertEquals(1, UpdateHelper.isAssetsReady());
        assertNotNull(new AssetPackManager(activity).getPackLocation("asset_pack_patch"));
        assertEquals(-1, flowCode());
    }

    @Test
    public void updateResultIgnoresOthersResumesOrChecksPacks() {
        AppUpdateManager.setUpdateState(3, true);
        // A result with any request code other than 101 is ignored.
        activity.onActivityResult(5, RESULT_CANCELED, null);
        assertEquals(-1, flowCode());
        result(RESULT_CANCELED);
        // In state 3 a cancelled result starts the flow again, while RESULT_OK leaves readiness at
        // 0.
        assertEquals(101, flowCode());
        result(RESULT_OK);
        assertEquals(0, UpdateHelper.isAssetsReady());
        idleMainLooper();
        AssetPackManager.reset();
        AppUpdateManager.setUpdateState(1, false);
        result(RESULT_CANCELED);
        // With no update pending (state 1), a result starts the pack check, whose readiness stays
        // 0 until the looper runs.
        assertEquals(0, UpdateHelper.isAssetsReady());
    }

    @Test
    public void stillAvailableOrFailedReadRelaunchesAndExits() {
        AppUpdateManager.setUpdateState(2, true);
        exits();
        // The toast is shown before the relaunch, and a failed update lookup takes the same exit
        // path.
        assertEquals("An update is required. restart the app.", ShadowToast.getTextOfLatestToast());
        AppUpdateManager.setLookupFails(true);
        exits();
    }

    @Test
    public void resumeWaitsForSignInElseResumesUpdate() {
        AppUpdateManager.setUpdateState(3, true);
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("apple.com").build());
        controller.pause().resume();
        // While an Apple web sign-in is pending, resuming does not restart the update; once it is
        // cleared, resume starts the flow again.
        assertEquals(-1, flowCode());
        FirebaseAuth.reset();
        controller.pause().resume();
        assertEquals(101, flowCode());
    }

    @Test
    public void startImmediateUpdateOnlyWhenAllowed() {
        AppUpdateManager.setUpdateState(2, false);
        // Starts nothing unless the stub reports that an immediate update is allowed.
        UpdateHelper.startImmediateUpdate(activity);
        assertEquals(-1, flowCode());
        AppUpdateManager.setUpdateState(2, true);
        UpdateHelper.startImmediateUpdate(activity);
        assertEquals(101, flowCode());
    }
}
