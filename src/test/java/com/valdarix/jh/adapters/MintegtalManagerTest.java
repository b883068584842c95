package com.valdarix.jh.adapters;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MintegtalManagerTest {

    @Before
    public void resetTheProcessWideStart() throws Exception {
        // Both static fields are cleared by name through reflection, so each test sees a process
        // that has not started the SDK yet. The strings must match the field names.
        for (String name : new String[]{"instance", "init"}) {
            Field field = MintegtalManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("init") ? false : null);
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // initCount counts init calls on the SDK, which is shared across tests.
        sdk.initCount = 0;
    }

    @Test
    public void startsTheSdkOnceAndTheFirstIdsWin() {
        MintegtalManager first = MintegtalManager.getInstance(RuntimeEnvironment.getApplication(), "118690", "key1");
        // The second call's id and key are ignored; the same instance comes back and the SDK is
        // not started again.
        MintegtalManager second = MintegtalManager.getInstance(RuntimeEnvironment.getApplication(), "200000", "key2");

        assertTrue(first.isInit());
        assertSame(first, second);
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        assertEquals(1, sdk.initCount);
        assertEquals("118690", sdk.appId);
        assertEquals("key1", sdk.appKey);
    }
}
