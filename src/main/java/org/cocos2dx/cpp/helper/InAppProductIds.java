/*
 * Supplies the fixed product ID lists for one-time in-app products and for subscriptions, with one
 * static method for each product type.
 */
package org.cocos2dx.cpp.helper;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no state; every call builds its list afresh from the literals below.
 */
public class InAppProductIds {

    /**
     인앱(INAPP) 상품 ID 리스트
     */
    public static List<String> getInAppIds() {
        return Arrays.asList(
                /*0*/"com.proximadx.projectsoul.google.cash0",
                "com.proximadx.projectsoul.google.cash1",
                "com.proximadx.projectsoul.google.cash2",
                "com.proximadx.projectsoul.google.cash3",
                "com.proximadx.projectsoul.google.cash4",
                "com.proximadx.projectsoul.google.cash5",
                "com.proximadx.projectsoul.google.flat1",
                "com.proximadx.projectsoul.google.flat2",
                "com.proximadx.projectsoul.google.flat3",
                "com.proximadx.projectsoul.google.flat4",
                "com.proximadx.projectsoul.google.pack_clear_ad",
                "com.proximadx.projectsoul.google.pack_beginner_low_a",
                "com.proximadx.projectsoul.google.pack_beginner_low_b",
                "com.proximadx.projectsoul.google.pack_beginner_low_c",
                "com.proximadx.projectsoul.google.pack_beginner_middle_a",
                "com.proximadx.projectsoul.google.pack_beginner_middle_b",
                "com.proximadx.projectsoul.google.pack_beginner_middle_c",
                "com.proximadx.projectsoul.google.pack_beginner_high_a",
                "com.proximadx.projectsoul.google.pack_beginner_high_b",
                "com.proximadx.projectsoul.google.pack_beginner_high_c",
                "com.proximadx.projectsoul.google.pack_enhance_a",
                "com.proximadx.projectsoul.google.pack_enhance_b",
                "com.proximadx.projectsoul.google.pack_enhance_c",
                "com.proximadx.projectsoul.google.pack_card_a",
                "com.proximadx.projectsoul.google.pack_card_b",
                "com.proximadx.projectsoul.google.pack_card_c",
                "com.proximadx.projectsoul.google.pack_low_a",
                "com.proximadx.projectsoul.google.pack_low_b",
                "com.proximadx.projectsoul.google.pack_low_c",
                "com.proximadx.projectsoul.google.pack_middle_a",
                "com.proximadx.projectsoul.google.pack_middle_b",
                "com.proximadx.projectsoul.google.pack_middle_c",
                "com.proximadx.projectsoul.google.pack_high_a",
                "com.proximadx.projectsoul.google.pack_high_b",
                "com.proximadx.projectsoul.google.pack_high_c",
                "com.proximadx.projectsoul.google.pack_gold",
                "com.proximadx.projectsoul.google.achieve_chapter1_1",
                "com.proximadx.projectsoul.google.achieve_chapter1_2",
                "com.proximadx.projectsoul.google.achieve_chapter2_1",
                "com.proximadx.projectsoul.google.achieve_chapter2_2",
                "com.proximadx.projectsoul.google.event_raid_pass1",
                "com.proximadx.projectsoul.google.pack_gold_week_a",
                "com.proximadx.projectsoul.google.pack_gold_week_b",
                "com.proximadx.projectsoul.google.pack_gold_week_c",
                "com.proximadx.projectsoul.google.aprilfoolsday_1",
                "com.proximadx.projectsoul.google.aprilfoolsday_2",
                "com.proximadx.projectsoul.google.pass_a1",
                "com.proximadx.projectsoul.google.pass_a2",
                "com.proximadx.projectsoul.google.pass_a3",
                "com.proximadx.projectsoul.google.pass_a4",
                "com.proximadx.projectsoul.google.pass_b1",
                "com.proximadx.projectsoul.google.pass_b2",
                "com.proximadx.projectsoul.google.pass_b3",
                "com.proximadx.projectsoul.google.pass_b4",
                "com.proximadx.projectsoul.google.pass_c1",
                "com.proximadx.projectsoul.google.pass_c2",
                "com.proximadx.projectsoul.google.pass_c3",
                "com.proximadx.projectsoul.google.pass_c4",
                "com.proximadx.projectsoul.google.pass_d1",
                "com.proximadx.projectsoul.google.pass_d2",
                "com.proximadx.projectsoul.google.pass_d3",
                "com.proximadx.projectsoul.google.pass_d4",
                "com.proximadx.projectsoul.google.achieve_normal1",
                "com.proximadx.projectsoul.google.achieve_normal2",
                "com.proximadx.projectsoul.google.achieve_normal3",
                "com.proximadx.projectsoul.google.achieve_normal4",
                "com.proximadx.projectsoul.google.achieve_normal5",
                "com.proximadx.projectsoul.google.achieve_normal6",
                "com.proximadx.projectsoul.google.achieve_normal7",
                "com.proximadx.projectsoul.google.achieve_normal8",
                "com.proximadx.projectsoul.google.achieve_normal9",
                "com.proximadx.projectsoul.google.achieve_normal10",
                "com.proximadx.projectsoul.google.achieve_normal11",
                "com.proximadx.projectsoul.google.achieve_hard1",
                "com.proximadx.projectsoul.google.achieve_hard2",
                "com.proximadx.projectsoul.google.achieve_hard3",
                "com.proximadx.projectsoul.google.achieve_hard4",
                "com.proximadx.projectsoul.google.achieve_hard5",
                "com.proximadx.projectsoul.google.achieve_hard6",
                "com.proximadx.projectsoul.google.achieve_hard7",
                "com.proximadx.projectsoul.google.achieve_hard8",
                "com.proximadx.projectsoul.google.achieve_hard9",
                "com.proximadx.projectsoul.google.achieve_hard10",
                "com.proximadx.projectsoul.google.achieve_hard11",
                "com.proximadx.projectsoul.google.achieve_hell1",
                "com.proximadx.projectsoul.google.achieve_hell2",
                "com.proximadx.projectsoul.google.achieve_hell3",
                "com.proximadx.projectsoul.google.achieve_hell4",
                "com.proximadx.projectsoul.google.achieve_hell5",
                "com.proximadx.projectsoul.google.achieve_hell6",
                "com.proximadx.projectsoul.google.achieve_hell7",
                "com.proximadx.projectsoul.google.achieve_hell8",
                "com.proximadx.projectsoul.google.achieve_hell9",
                "com.proximadx.projectsoul.google.achieve_hell10",
                "com.proximadx.projectsoul.google.achieve_hell11"
        );
    }

    /**
     구독(SUBS) 상품 ID 리스트
     */
    public static List<String> getSubscriptionIds() {
        // A single-element fixed-size list whose index 0 is the only subscription ID. The same add
        // and remove restriction applies.
        return Arrays.asList(
                /*0*/"com.proximadx.projectsoul.google.subs"
        );
    }
}
