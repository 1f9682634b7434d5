/*
 * Checks that ReflectionUtils reads a private static field, writes and reads a private instance
 * field, and calls a private method by its parameter types. It also checks that an inherited field
 * is found only when its declaring class is named.
 */
package com.qm.xxxcdr.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {

    @Test
    public void readsWritesAndInvokesNonPublicMembers() throws Exception {
        // TAG is a private static field of NetworkUtil.
        assertEquals("MicroMsg.NetworkUtil", ReflectionUtils.getStaticPrivateField(NetworkUtil.class, "TAG"));

        NetworkUtil.HttpsThread thread = new NetworkUtil.HttpsThread(null, "https://old.example", NetworkUtil.GET_IMG);
        ReflectionUtils.setPrivateField(thread, "httpsUrl", "https://new.example");
        assertEquals("https://new.example", ReflectionUtils.getPrivateField(thread, "httpsUrl"));

        // The body is 3000 bytes and only the last byte is set, so a read that stopped short or
        // lost its tail would not match.
        byte[] body = new byte[3000];
        body[2999] = 7;
        Object read = ReflectionUtils.invokePrivateMethod(thread, "readStream",
                new Class[] {InputStream.class}, new ByteArrayInputStream(body));
        assertArrayEquals(body, (byte[]) read);
    }

    @Test
    public void inheritedFieldNeedsTheDeclaringClass() throws Exception {
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // mTitle is declared in Activity, not UserInfoActivity, so the lookup without a class is
        // expected to throw, and the three-argument form finds it.
        assertThrows(NoSuchFieldException.class, () -> ReflectionUtils.getPrivateField(activity, "mTitle"));
        assertEquals(activity.getTitle(), ReflectionUtils.getPrivateField(activity, Activity.class, "mTitle"));
    }
}
