/*
 * Stand-in for the GDT ad SDK's reward-video ad (ad services are not rebuilt here). It holds one
 * loaded ad's details in the SDK 4.270.1140 field layout that ADInfoGetUtils reads: c -> a -> u the
 * ad model, whose superclass declares q -> app info (a package name, h app name) and c description.
 */
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
    private final AdItemData c;

    /** A loaded ad, holding the details as the network's server sent them. */
    public RewardVideoAD(String appName, String packageName, String description) {
        c = new AdItemData(new AdModelGroup(new AdModel(new AppInfo(packageName, appName), description)));
    }

    private static class AdItemData {
        private final AdModelGroup a;

        AdItemData(AdModelGroup a) {
            this.a = a;
        }
    }

    private static class AdModelGroup {
        private final AdModel u;

        AdModelGroup(AdModel u) {
            this.u = u;
        }
    }

    private static class BaseAdModel {
        private final AppInfo q;
        private final String c;

        BaseAdModel(AppInfo q, String c) {
            this.q = q;
            this.c = c;
        }
    }

    private static class AdModel extends BaseAdModel {
        AdModel(AppInfo q, String c) {
            super(q, c);
        }
    }

    private static class AppInfo {
        private final String a;
        private final String h;

        AppInfo(String a, String h) {
            this.a = a;
            this.h = h;
        }
    }
}
