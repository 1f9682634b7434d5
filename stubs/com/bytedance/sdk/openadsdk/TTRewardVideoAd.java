/*
 * Stand-in for the CSJ ad SDK's reward-video ad (ad services are not rebuilt here). Loaded holds one
 * loaded ad's details in the SDK 3.3.0.0 field layout that ADInfoGetUtils reads: ad b -> creative;
 * creative p -> app info (b app name, c package name, g company name); creative l description.
 */
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {

    /** A loaded ad, holding the details as the network's server sent them. */
    class Loaded implements TTRewardVideoAd {
        private Creative b;

        public Loaded(String appName, String packageName, String companyName, String description) {
            b = new Creative(new AppInfo(appName, packageName, companyName), description);
        }

        private static class Creative {
            private final AppInfo p;
            private final String l;

            Creative(AppInfo p, String l) {
                this.p = p;
                this.l = l;
            }
        }

        private static class AppInfo {
            private final String b;
            private final String c;
            private final String g;

            AppInfo(String b, String c, String g) {
                this.b = b;
                this.c = c;
                this.g = g;
            }
        }
    }
}
