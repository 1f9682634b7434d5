/*
 * Stand-in for the TopOn mediation SDK's ad info (ad services are not rebuilt here). It names the
 * network that filled the ad and holds that network's adapter in mBaseAdapter, which keeps the
 * network's loaded ad in a (GDT, firm 8), e (CSJ, firm 15) or b (KS, firm 28).
 */
package com.anythink.core.api;

public class ATAdInfo {
    private final int networkFirmId;
    private final String networkPlacementId;
    private final BaseAdapter mBaseAdapter;

    public ATAdInfo(int networkFirmId, String networkPlacementId, Object ad) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.mBaseAdapter = new BaseAdapter(networkFirmId, ad);
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    private static class BaseAdapter {
        private Object a;
        private Object b;
        private Object e;

        BaseAdapter(int networkFirmId, Object ad) {
            switch (networkFirmId) {
                case 8: a = ad; break;
                case 15: e = ad; break;
                case 28: b = ad; break;
            }
        }
    }
}
