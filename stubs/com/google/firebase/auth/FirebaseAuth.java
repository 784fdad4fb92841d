package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Firebase Auth: an in-memory user store with a current user. Web provider flows
 * stay pending until a test finishes or fails them for the person.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<FirebaseUser> users = new ArrayList<>();
    private FirebaseUser currentUser;
    private Task<AuthResult> pending;
    private String pendingProvider;
    private FirebaseUser pendingLinkUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // Always makes a new user, unlike the library, which returns the already signed-in
        // anonymous user if there is one.
        FirebaseUser user = new FirebaseUser();
        users.add(user);
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Tasks here are already complete when returned, while the library finishes sign-in
     * asynchronously.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = holderOf(credential);
        if (user == null) {
            user = new FirebaseUser();
            user.providers.add(new UserInfo(credential.provider, credential.account));
            users.add(user);
        }
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        // No browser opens and the activity is ignored; the task stays pending until
        // finishPendingWebFlow or failPendingWebFlow runs.
        return startWebFlow(provider, null);
    }

    public Task<AuthResult> getPendingAuthResult() {
        return pending;
    }

    Task<AuthResult> startWebFlow(OAuthProvider provider, FirebaseUser linkUser) {
        if (pending != null) {
            return Task.forException(new FirebaseAuthWebException("A headful operation is already in progress. Please wait for that to finish."));
        }
        pending = new Task<>();
        pendingProvider = provider.providerId;
        pendingLinkUser = linkUser;
        return pending;
    }

    FirebaseUser holderOf(AuthCredential credential) {
        for (FirebaseUser u : users) {
            for (UserInfo i : u.providers) {
                if (i.getProviderId().equals(credential.provider) && Objects.equals(i.account, credential.account)) return u;
            }
        }
        return null;
    }

    void remove(FirebaseUser user) {
        users.remove(user);
        if (currentUser == user) currentUser = null;
    }

    /**
     * Test hook (a test acts for the person here): finishes the pending web flow with this account
     * at its provider, signing in or linking as signInWithCredential/linkWithCredential do.
     */
    public static void finishPendingWebFlow(String accountId) {
        FirebaseAuth a = INSTANCE;
        if (a.pending == null) throw new IllegalStateException("No pending web flow");
        Task<AuthResult> task = a.pending;
        AuthCredential c = new AuthCredential(a.pendingProvider, accountId);
        FirebaseUser linkUser = a.pendingLinkUser;
        a.clearPending();
        Task<AuthResult> r = linkUser == null ? a.signInWithCredential(c) : linkUser.linkWithCredential(c);
        r.addOnSuccessListener(task::setResult).addOnFailureListener(task::setException);
    }

    /** Test hook (a test acts for the person here): fails the pending web flow with this exception. */
    public static void failPendingWebFlow(Exception e) {
        FirebaseAuth a = INSTANCE;
        if (a.pending == null) throw new IllegalStateException("No pending web flow");
        Task<AuthResult> task = a.pending;
        a.clearPending();
        task.setException(e);
    }

    /** Test hook: clears all users, the current user and any pending web flow. */
    public static void reset() {
        INSTANCE.users.clear();
        INSTANCE.currentUser = null;
        INSTANCE.clearPending();
    }

    private void clearPending() {
        pending = null;
        pendingProvider = null;
        pendingLinkUser = null;
    }
}
