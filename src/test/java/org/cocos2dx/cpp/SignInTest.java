/*
 * Robolectric tests for Google and Apple sign-in, linking, guest login and account deletion
 * through FirebaseAuthManager and FirebaseHelper. Stub FirebaseAuth and SignInClient classes are
 * reset before each test. ShadowAppActivity records each native callback by name with its
 * arguments, and the assertions read those records. One AppActivity is built on first use and then
 * reused. The Google chooser result is replayed through onActivityResult with the request code of
 * the last launched IntentSender.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nativeside.ShadowAppActivity;

import org.cocos2dx.cpp.helper.FirebaseAuthManager;
import org.cocos2dx.cpp.helper.FirebaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static ActivityController<AppActivity> ac;
    /**
     * Static so that setUp builds the activity only while it is still null; googleSignIn swaps in
     * a recreated instance.
     */
    static AppActivity a;
    static final FirebaseAuthManager M = FirebaseAuthManager.get();
    /**
     * Provider ids accepted by startSignIn and startLink; any other value, such as 7, is rejected.
     */
    static final int G = FirebaseAuthManager.PROVIDER_GOOGLE, AP = FirebaseAuthManager.PROVIDER_APPLE;

    @Before
    public void setUp() {
        // The stubs and call records are cleared each time, so assertions see only calls made in
        // the current test.
        if (a == null) a = (ac = Robolectric.buildActivity(AppActivity.class).setup()).get();
        FirebaseAuth.reset();
        SignInClient.reset();
        ShadowAppActivity.clear();
    }

    static List<List<Object>> firebaseCalls(String name) {
        return ShadowAppActivity.calls("nativeOnFirebase" + name);
    }

    static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Simulates the user leaving the Google chooser: a null token means RESULT_CANCELED with no
     * data, otherwise RESULT_OK with a chooser result that carries the token.
     */
    static void choose(String idToken) {
        Intent data = idToken == null ? null : SignInClient.chooserResult(idToken);
        int rc = idToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        a.onActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, rc, data);
    }

    static void google(String token) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
    }

    @Test
    public void guest() {
        // With the static activity cleared, anonymous sign-in cannot proceed and reports LoginFail
        // "Activity not ready".
        ReflectionHelpers.setStaticField(AppActivity.class, "activity", null);
        FirebaseHelper.signInAnonymously();
        ReflectionHelpers.setStaticField(AppActivity.class, "activity", a);
        google("g1");
        String g = uid();
        FirebaseHelper.signInAnonymously();
        FirebaseHelper.signInAnonymously();
        // Anonymous sign-in replaces the Google user, so the uid changes.
        assertNotEquals(g, uid());
        assertEquals(asList(asList("Activity not ready")), firebaseCalls("LoginFail"));
        assertEquals(asList(asList(uid()), asList(uid())), firebaseCalls("LoginSuccess"));
        // Provider flags form a bit set: anonymous alone gives 2, Google alone 4, and Google plus
        // Apple 12, which leaves 8 for Apple.
        assertEquals(2, FirebaseHelper.getProviderFlags());
    }

    @Test
    public void googleSignIn() {
        a = ac.recreate().get();
        M.startSignIn(a, G);
        // The orientation is locked to portrait while the chooser is open and released to
        // unspecified once its result arrives.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        choose("g1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(asList(asList(uid())), firebaseCalls("LoginSuccess"));
        assertEquals(4, FirebaseHelper.getProviderFlags());
        FirebaseHelper.signOut();
        assertEquals(0, FirebaseHelper.getProviderFlags());
        M.startSignIn(a, G);
        choose(null);
        // Makes the next beginSignIn fail with DEVELOPER_ERROR, which arrives as a LoginFail whose
        // message contains "beginSignIn fail".
        SignInClient.failNextBegin(CommonStatusCodes.DEVELOPER_ERROR);
        M.startSignIn(a, G);
        List<List<Object>> fail = firebaseCalls("LoginFail");
        assertEquals("Canceled", fail.get(0).get(0));
        assertTrue(fail.get(1).get(0).toString().contains("beginSignIn fail"));
    }

    @Test
    public void googleLink() {
        M.startLink(a, G);
        google("g1");
        FirebaseAuth.getInstance().signInAnonymously();
        M.startLink(a, G);
        choose("g2");
        M.startLink(a, G);
        choose("g1");
        M.startLink(a, G);
        choose(null);
        SignInClient.failNextBegin(CommonStatusCodes.DEVELOPER_ERROR);
        M.startLink(a, G);
        assertEquals(asList(asList(G)), firebaseCalls("LinkSuccess"));
        List<Object> codes = new ArrayList<>();
        for (List<Object> f : firebaseCalls("LinkFail")) codes.add(f.get(0));
        // Five link attempts give one success (g2 onto the anonymous user) and four failures, with
        // codes 1, 2, 4, 3 in call order: no signed-in user, g1 already belonging to the earlier
        // Google account, a cancelled chooser, and a failed beginSignIn.
        assertEquals(asList(1, 2, 4, 3), codes.subList(0, 4));
    }

    @Test
    public void apple() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        google("g1");
        M.startLink(a, AP);
        // Apple linking goes through a pending web flow, so nothing is reported until that flow is
        // finished.
        assertTrue(firebaseCalls("LinkSuccess").isEmpty());
        FirebaseAuth.finishPendingWebFlow("ap1");
        assertEquals(asList(asList(AP)), firebaseCalls("LinkSuccess"));
        assertEquals(12, FirebaseHelper.getProviderFlags());
        String u = uid();
        FirebaseAuth.getInstance().signOut();
        M.startSignIn(a, AP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        M.startSignIn(a, AP);
        M.onHostResumed(a);
        M.startSignIn(a, AP);
        FirebaseAuth.finishPendingWebFlow("ap1");
        // Finishing the flow with the token already linked as ap1 signs back into the earlier user
        // u. Two of the repeated attempts before that, separated by time and by onHostResumed, end
        // in LoginFail.
        assertEquals(asList(asList(u)), firebaseCalls("LoginSuccess"));
        assertEquals(2, firebaseCalls("LoginFail").size());
    }

    @Test
    public void deleteAccount() {
        M.deleteCurrentAccount();
        FirebaseAuth.getInstance().signInAnonymously();
        String old = uid();
        // After deletion a new user is present; DeleteSuccess reports that new uid, while the
        // first attempt with no user only fails.
        M.deleteCurrentAccount();
        assertNotEquals(old, uid());
        assertEquals(asList(asList("No current user.")), firebaseCalls("DeleteFail"));
        assertEquals(asList(asList(uid())), firebaseCalls("DeleteSuccess"));
    }

    @Test
    public void unsupportedProvider() {
        M.startSignIn(a, 7);
        M.startLink(a, 7);
        assertEquals(asList(asList("Unsupported provider: 7")), firebaseCalls("LoginFail"));
        // The unsupported provider is reported on both paths, and the link failure carries code 3
        // with the same message.
        assertEquals(asList(asList(3, "Unsupported provider: 7")), firebaseCalls("LinkFail"));
    }
}
