/*
 * Checks that each ADInfoGetUtils reader turns a loaded ad into one GET to the log path, with
 * every query parameter in place. FakeHosts answers that path and records each request. The tests
 * then take the recorded requests in arrival order. USERID and GAMEID are static, so setUp sets
 * them before every test. The last test expects that an unknown firm, a missing creative or a null
 * ad sends no request at all.
 */
package com.qm.xxxcdr.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.anythink.core.api.ATAdInfo;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADInfoGetUtilsTest {
    private static final String LOG_PATH = "/MiniGameLog/log/adContentCensus.action";

    private FakeHosts hosts;

    @Before
    public void setUp() {
        // One FakeHosts server serves the whole run, so its replies and queued requests are
        // cleared here; otherwise next() could hand back a report left over from an earlier test.
        hosts = FakeHosts.reset();
        // Only this path gets a 200 reply; any other path gets a 404.
        hosts.replies.put(LOG_PATH, new MockResponse().setBody("ok"));
        // Every report carries these statics as userid and gameid, which fixes the values
        // assertReport expects.
        ADInfoGetUtils.USERID = "user7";
        ADInfoGetUtils.GAMEID = "game3";
    }

    private void assertReport(String platform, String mainid, String subid, String appname,
                              String packagename, String desc, String companyname) throws Exception {
        // The report is sent without waiting, so this blocks up to ten seconds; if no request
        // comes, next returns null and the call on it fails.
        HttpUrl report = hosts.next(10).getRequestUrl();
        assertEquals(LOG_PATH, report.encodedPath());
        assertEquals("game3", report.queryParameter("gameid"));
        assertEquals("user7", report.queryParameter("userid"));
        assertEquals(platform, report.queryParameter("platform"));
        assertEquals(mainid, report.queryParameter("mainid"));
        assertEquals(subid, report.queryParameter("subid"));
        assertEquals(appname, report.queryParameter("appname"));
        assertEquals(packagename, report.queryParameter("packagename"));
        assertEquals(desc, report.queryParameter("desc"));
        assertEquals(companyname, report.queryParameter("companyname"));
    }

    @Test
    public void csjReport() throws Exception {
        // The arguments go in the order app name, package, company, description, so the report
        // should carry appname Farm, desc Grow crops and companyname Farm Co.
        ADInfoGetUtils.GetAdInfo_CSJ(new TTRewardVideoAd.Loaded("Farm", "com.farm", "Farm Co", "Grow crops"), "m1", "s1");
        assertReport("csj", "m1", "s1", "Farm", "com.farm", "Grow crops", "Farm Co");
    }

    @Test
    public void gdtReportHasNoCompanyName() throws Exception {
        // This ad type has no company name, so companyname is expected to be the empty string.
        ADInfoGetUtils.GetAdInfo_GDT(new RewardVideoAD("Chess", "com.chess", "Play chess"), "m2", "s2");
        assertReport("gdt", "m2", "s2", "Chess", "com.chess", "Play chess", "");
    }

    @Test
    public void ksReportFallsBackToProductName() throws Exception {
        // The arguments go in the order description, package, app name, product name. With app
        // name Cars, appname is Cars; in the second call app name is empty, so appname falls back
        // to the product name, Car Shop.
        ADInfoGetUtils.GetAdInfo_KS(new KsRewardVideoAd.Loaded("Drive", "com.car", "Cars", "Car Shop"), "m3", "s3");
        assertReport("ks", "m3", "s3", "Cars", "com.car", "Drive", "");

        ADInfoGetUtils.GetAdInfo_KS(new KsRewardVideoAd.Loaded("Drive", "com.car", "", "Car Shop"), "m3", "s3");
        assertReport("ks", "m3", "s3", "Car Shop", "com.car", "Drive", "");
    }

    @Test
    public void toponHandsEachFirmToItsReaderWithThePlacementAsSubid() throws Exception {
        // Firm 8 maps to gdt, 15 to csj and 28 to ks. The placement id, such as p8, becomes subid,
        // and m4 stays the mainid.
        ADInfoGetUtils.GetAdInfo_TOPON(new ATAdInfo(8, "p8", new RewardVideoAD("Chess", "com.chess", "Play chess")), "m4");
        assertReport("gdt", "m4", "p8", "Chess", "com.chess", "Play chess", "");

        ADInfoGetUtils.GetAdInfo_TOPON(new ATAdInfo(15, "p15", new TTRewardVideoAd.Loaded("Farm", "com.farm", "Farm Co", "Grow crops")), "m4");
        assertReport("csj", "m4", "p15", "Farm", "com.farm", "Grow crops", "Farm Co");

        ADInfoGetUtils.GetAdInfo_TOPON(new ATAdInfo(28, "p28", new KsRewardVideoAd.Loaded("Drive", "com.car", "Cars", "Car Shop")), "m4");
        assertReport("ks", "m4", "p28", "Cars", "com.car", "Drive", "");
    }

    @Test
    public void unknownFirmOrNullLinkSendsNothing() throws Exception {
        // Firm 99 matches none of the three readers.
        ADInfoGetUtils.GetAdInfo_TOPON(new ATAdInfo(99, "p99", new RewardVideoAD("Chess", "com.chess", "Play chess")), "m5");
        TTRewardVideoAd noCreative = new TTRewardVideoAd.Loaded("Farm", "com.farm", "Farm Co", "Grow crops");
        // Clearing the ad's b field leaves the reader with no creative to read.
        ReflectionUtils.setPrivateField(noCreative, "b", null);
        ADInfoGetUtils.GetAdInfo_CSJ(noCreative, "m5", "s5");
        ADInfoGetUtils.GetAdInfo_KS(null, "m5", "s5");

        // An absent request can only be shown by waiting, so a two-second wait with nothing in the
        // queue covers all three calls above.
        assertNull(hosts.next(2));
    }
}
