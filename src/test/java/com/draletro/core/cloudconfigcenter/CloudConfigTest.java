/*
 * Checks how CloudConfigManager.parseAndSaveConfig chooses among three config sources, keyed on
 * DataCenter's current access key. A server reply whose address entry matches the key is taken and
 * written to the config file. A reply for another key falls back to the cached file, and when
 * neither matches, the built-in table is returned. The key is changed on the shared DataCenter
 * between steps, so the step order matters.
 */
package com.draletro.core.cloudconfigcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.utils.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    /**
     * A minimal server reply with one address entry for the given key; exchangeResourceTime 5 and
     * accessSecret s identify this copy when it is read back.
     */
    private static String serverReply(String accessKey) {
        return "{\"ret\":{\"code\":0},\"body\":{\"address\":[{\"accessKey\":\"" + accessKey + "\",\"accessSecret\":\"s\","
                + "\"union_url\":\"127.0.0.1:1\",\"water_url\":\"http://127.0.0.1:1/report\"}],\"exchangeResourceTime\":5},"
                + "\"key_name\":\"server\"}";
    }

    @Test
    public void serverCopyIsTakenAndCachedOnlyForTheSdksAccessKey() {
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().getAppInfo().accessKey = "key-a";
        CloudConfigManager manager = new CloudConfigManager(context);

        CloudJsonEntity taken = manager.parseAndSaveConfig(serverReply("key-a"));
        assertEquals("server", taken.getKey_name());
        assertTrue(FileUtils2.configFileExists(context));
        assertEquals(5, manager.loadConfig().getBody().getExchangeResourceTime());

        // a reply for another key leaves the cached copy in use
        assertEquals("s", manager.parseAndSaveConfig(serverReply("key-b")).getAccessSecret());

        // once the SDK's key changes, neither copy matches and the built-in table is used
        DataCenter.getInstance().getAppInfo().accessKey = "ACCESS_KEY_02";
        // The built-in table has 51 address entries and its own secret for the new key.
        CloudJsonEntity builtIn = manager.parseAndSaveConfig(serverReply("key-b"));
        assertEquals(51, builtIn.getBody().getAddress().size());
        assertEquals("ACCESS_SECRET_02", builtIn.getAccessSecret());
    }
}
