package ads;

import rewarded.RewardItem;

/** Stand-in for the Mobile Ads SDK's listener of a reward earned from an ad. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
