package resources;

import app.R;

/** The ad unit ids, kept in string resources so that each build sets its own. */
public final class StringIds {
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int rewarded_ad_unit_id = R.string.rewarded_ad_unit_id;

    private StringIds() {
    }
}
