package nativeside;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the game's C++ side under Robolectric: receives AppActivity's native callbacks,
 * logs each with its arguments and keeps them, in order, for tests to read.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    private static final String TAG = "NativeSide";
    /**
     * Static, so recorded calls pile up across tests until clear() runs.
     */
    private static final List<Object[]> calls = new ArrayList<>();

    private static void record(String name, Object... args) {
        Log.d(TAG, name + Arrays.toString(args));
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
    }

    /** The arguments of each call of the named callback, oldest first. */
    public static List<List<Object>> calls(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) found.add(Arrays.asList(call).subList(1, call.length));
        }
        return found;
    }

    public static void clear() {
        calls.clear();
    }

    /**
     * Replaces the native method: nothing reaches C++, and the call is only logged and recorded
     * for calls(name).
     */
    @Implementation
    protected static void nativeCallBackAdReward(int amount, String type) {
        record("nativeCallBackAdReward", amount, type);
    }

    @Implementation
    protected static void nativeVerifySubscriptionStatus(String purchaseToken) {
        record("nativeVerifySubscriptionStatus", purchaseToken);
    }

    @Implementation
    protected static void nativeCallBackSuccessBuyItem(String receipt) {
        record("nativeCallBackSuccessBuyItem", receipt);
    }

    @Implementation
    protected static void nativeSetFormattedPrice(String productId, String formattedPrice) {
        record("nativeSetFormattedPrice", productId, formattedPrice);
    }

    @Implementation
    protected static void nativeOnFirebaseLoginSuccess(String uid) {
        record("nativeOnFirebaseLoginSuccess", uid);
    }

    @Implementation
    protected static void nativeOnFirebaseLoginFail(String message) {
        record("nativeOnFirebaseLoginFail", message);
    }

    @Implementation
    protected static void nativeOnFirebaseLinkSuccess(int provider) {
        record("nativeOnFirebaseLinkSuccess", provider);
    }

    @Implementation
    protected static void nativeOnFirebaseLinkFail(int code, String message) {
        record("nativeOnFirebaseLinkFail", code, message);
    }

    @Implementation
    protected static void nativeOnFirebaseDeleteSuccess(String uid) {
        record("nativeOnFirebaseDeleteSuccess", uid);
    }

    @Implementation
    protected static void nativeOnFirebaseDeleteFail(String message) {
        record("nativeOnFirebaseDeleteFail", message);
    }

    @Implementation
    protected static void nativeOnFirebaseMessage(String title, String body) {
        record("nativeOnFirebaseMessage", title, body);
    }

    @Implementation
    protected static void nativeOnReceivePushToken(String token) {
        record("nativeOnReceivePushToken", token);
    }
}
