/*
 * Stand-in for the KS ad SDK's reward-video ad (ad services are not rebuilt here). Loaded holds one
 * loaded ad's details in the field layout that ADInfoGetUtils reads: ad b -> ad info; its adBaseInfo
 * holds adDescription, appPackageName, appName and productName.
 */
package com.kwad.sdk.api;

public interface KsRewardVideoAd {

    /** A loaded ad, holding the details as the network's server sent them. */
    class Loaded implements KsRewardVideoAd {
        private AdInfo b;

        public Loaded(String adDescription, String appPackageName, String appName, String productName) {
            b = new AdInfo(new AdBaseInfo(adDescription, appPackageName, appName, productName));
        }

        private static class AdInfo {
            private final AdBaseInfo adBaseInfo;

            AdInfo(AdBaseInfo adBaseInfo) {
                this.adBaseInfo = adBaseInfo;
            }
        }

        private static class AdBaseInfo {
            private final String adDescription;
            private final String appPackageName;
            private final String appName;
            private final String productName;

            AdBaseInfo(String adDescription, String appPackageName, String appName, String productName) {
                this.adDescription = adDescription;
                this.appPackageName = appPackageName;
                this.appName = appName;
                this.productName = productName;
            }
        }
    }
}
