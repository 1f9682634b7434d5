/*
 * Drives NetworkUtil's request threads against FakeHosts. A token reply leads to a userinfo
 * request and fills the static nickname and headimgurl. An error reply ends the chain after the
 * first request. An image request hands its body, or null on an error status, to a Handler in a
 * GET_IMG message.
 */
package com.qm.xxxcdr.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    /**
     * FakeHosts picks its reply by path alone, so these query values are never checked.
     */
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
            + "?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

    private FakeHosts hosts;

    @Before
    public void setUp() {
        hosts = FakeHosts.reset();
        // nickname and headimgurl are static, so they are reset; otherwise a value left by an
        // earlier test could make the assertions pass.
        NetworkUtil.nickname = "";
        NetworkUtil.headimgurl = "";
    }

    @Test
    public void tokenReplyChainsUserInfoAndFillsTheFields() throws Exception {
        hosts.replies.put("/sns/oauth2/access_token",
                new MockResponse().setBody("{\"access_token\":\"TOKEN1\",\"openid\":\"OPEN1\"}"));
        hosts.replies.put("/sns/userinfo",
                new MockResponse().setBody("{\"nickname\":\"微信 Wei\",\"headimgurl\":\"https://img.example/wei.png\"}"));

        // With a null handler, the chain can be seen only through the recorded requests and the
        // static fields.
        NetworkUtil.sendWxAPI(null, TOKEN_URL, NetworkUtil.GET_TOKEN);

        assertEquals("/sns/oauth2/access_token", hosts.next(10).getRequestUrl().encodedPath());
        HttpUrl info = hosts.next(10).getRequestUrl();
        assertEquals("/sns/userinfo", info.encodedPath());
        // The second request must carry the access_token and openid read from the first reply's
        // JSON, here TOKEN1 and OPEN1.
        assertEquals("TOKEN1", info.queryParameter("access_token"));
        assertEquals("OPEN1", info.queryParameter("openid"));
        // The fields are filled on NetworkUtil's thread after the request has been recorded, so
        // this polls every 20 ms for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (NetworkUtil.headimgurl.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The non-ASCII nickname checks that the reply body comes back as the same text.
        assertEquals("微信 Wei", NetworkUtil.nickname);
        assertEquals("https://img.example/wei.png", NetworkUtil.headimgurl);
    }

    @Test
    public void errorTokenReplyStopsTheChain() throws Exception {
        hosts.replies.put("/sns/oauth2/access_token",
                new MockResponse().setBody("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));

        NetworkUtil.sendWxAPI(null, TOKEN_URL, NetworkUtil.GET_TOKEN);

        assertEquals("/sns/oauth2/access_token", hosts.next(10).getRequestUrl().encodedPath());
        // An errcode reply must lead to no userinfo request, and nickname stays empty.
        assertNull(hosts.next(2));
        assertEquals("", NetworkUtil.nickname);
    }

    @Test
    public void imageBodyReachesTheHandlerAndAnErrorStatusGivesNull() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        hosts.replies.put("/head.png", new MockResponse().setBody(new Buffer().write(image)));
        HandlerThread thread = new HandlerThread("images");
        thread.start();
        BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
        // Each message is copied with Message.obtain, because the Looper recycles the original
        // once it has been dispatched.
        Handler handler = new Handler(thread.getLooper(), message -> messages.add(Message.obtain(message)));

        new NetworkUtil().getImage(handler, "https://api.weixin.qq.com/head.png", NetworkUtil.GET_IMG);
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertEquals(NetworkUtil.GET_IMG, message.what);
        assertArrayEquals(image, message.getData().getByteArray("imgdata"));

        // missing.png has no reply set, so it gets a 404; a GET_IMG message still arrives, with no
        // imgdata.
        NetworkUtil.sendWxAPI(handler, "https://api.weixin.qq.com/missing.png", NetworkUtil.GET_IMG);
        message = messages.poll(10, TimeUnit.SECONDS);
        assertEquals(NetworkUtil.GET_IMG, message.what);
        assertNull(message.getData().getByteArray("imgdata"));
        // Stops the looper thread that the handler ran on.
        thread.quit();
    }
}
