/*
 * Starts Firebase's Apple OAuth web flow with email and name scopes and a Korean locale.
 * MODE_SIGN_IN signs in; any other mode links Apple to the current user.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;

import java.util.Arrays;

public final class AppleAuthHelper {

    private AppleAuthHelper() {
    }

    public static Task<AuthResult> startAppleAuth(Activity activity, FirebaseAuthManager.Mode mode) {
        OAuthProvider.Builder providerBuilder = OAuthProvider.newBuilder("apple.com");
        providerBuilder.addCustomParameter("locale", "ko_KR");
        providerBuilder.setScopes(Arrays.asList("email", "name"));

        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (mode == FirebaseAuthManager.Mode.MODE_SIGN_IN) {
			return auth.startActivityForSignInWithProvider(activity, providerBuilder.build());
		}
        // In link mode the result is null when no user is signed in, so callers must check for
        // null before using the Task.
        FirebaseUser user = auth.getCurrentUser();
        return user == null ? null : user.startActivityForLinkWithProvider(activity, providerBuilder.build());
    }
}
