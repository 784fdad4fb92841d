package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for a Firebase user: a generated uid and its linked provider accounts. */
public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    final List<UserInfo> providers = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    public List<UserInfo> getProviderData() {
        return new ArrayList<>(providers);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser holder = FirebaseAuth.getInstance().holderOf(credential);
        if (holder != null && holder != this) {
            return Task.forException(new FirebaseAuthUserCollisionException("This credential is already associated with a different user account."));
        }
        // Linking an account this user already holds succeeds with no change, while the library
        // fails when that provider is already linked.
        if (holder == null) providers.add(new UserInfo(credential.provider, credential.account));
        return Task.forResult(new AuthResult(this));
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().remove(this);
        return Task.forResult(null);
    }

    /** Starts the web flow to link this user with the provider; pending until it finishes. */
    public Task<AuthResult> startActivityForLinkWithProvider(Activity activity, OAuthProvider provider) {
        return FirebaseAuth.getInstance().startWebFlow(provider, this);
    }
}
