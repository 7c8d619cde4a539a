// Stand-in for the Google Mobile Ads SDK's RewardItem (AdMob is an ad service, not here).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
