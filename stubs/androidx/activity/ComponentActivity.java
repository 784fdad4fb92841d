package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's ComponentActivity: registers activity-result launchers, each under its
 * own request code, and hands onActivityResult on to the launcher's callback.
 */
public class ComponentActivity extends Activity implements ActivityResultCaller {
    private static final int FIRST_REQUEST_CODE = 0x1000;
    private final List<ResultHandler> handlers = new ArrayList<>();

    private interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    @Override
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Registering has no lifecycle check here: AndroidX's ComponentActivity throws once the
        // activity is started, while this stub registers at any time.
        int requestCode = FIRST_REQUEST_CODE + handlers.size();
        handlers.add((resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                contract.launch(ComponentActivity.this, requestCode, input);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < handlers.size()) {
            handlers.get(index).onResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
