package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the Play asset pack manager: packs present and state listeners are kept in static
 * memory; a fetch completes on the main looper.
 */
public class AssetPackManager {
    private static final Map<String, String> locations = new HashMap<>();
    private static final List<Consumer<AssetPackState>> listeners = new ArrayList<>();
    private final Context context;

    public AssetPackManager(Context context) {
        this.context = context;
    }

    /** Test hook: no packs present, no listeners. */
    public static void reset() {
        locations.clear();
        listeners.clear();
    }

    public void registerListener(Consumer<AssetPackState> listener) {
        listeners.add(listener);
    }

    /** Location of the pack, or null when it is not present. */
    public String getPackLocation(String pack) {
        return locations.get(pack);
    }

    /** Fetches the packs: on the main looper each becomes present and listeners get status 4. */
    public void fetch(List<String> packs) {
        List<String> requested = new ArrayList<>(packs);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String pack : requested) {
                locations.put(pack, new File(context.getFilesDir(), "assetpacks/" + pack).getPath());
                for (Consumer<AssetPackState> l : new ArrayList<>(listeners)) l.accept(new AssetPackState(4));
            }
        });
    }
}
