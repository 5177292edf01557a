/*
 * Checks how the SDK config singletons choose server, store and service hosts from an asset config
 * file plus debug values stored under "fc_debug_tool". Each test calls Capabilities.init with
 * either the app context, which reads the shipped config, or a context from withConfig, which
 * serves a JSON config from a temporary APK. The CommonCapabilities and ServerConstant getters
 * then report what that init chose. Debug values written to LocalStorage before an init are read
 * by that init, and the @After step re-inits from the shipped config.
 */
package com.bellefen.fcsdk.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonConfigTest {
    /**
     * Holds the temporary APK files that withConfig makes; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonCapabilities caps = CommonCapabilities.getInstance();

    @After
    public void restoreShippedConfig() throws Exception {
        // The debug store env is set to null before the re-init, so the shipped-config state is
        // rebuilt without it.
        caps.setDebugStoreEnv(null);
        Capabilities.getInstance().init(app);
    }

    @Test
    public void shippedConfigPointsAtLoopbackAndNonCnProductionHosts() {
        assertEquals("http://127.0.0.1:18080", caps.getFCServerDomain());
        assertEquals("http://127.0.0.1:18080", Capabilities.getInstance().getServerDomain());
        assertEquals("http://127.0.0.1:18080/store", caps.getStoreDomain());
        assertEquals("1", Capabilities.getInstance().getProductId());
        assertEquals("GOOGLE", Capabilities.getInstance().getStoreType());
        assertFalse(caps.isRegionCN());
        assertFalse(caps.isStoreSandbox());
        assertEquals(ServerConstant.ENV_PRODUCTION, caps.getFcEnv());
        // With the production env outside CN, the three service hosts are the server domain with a
        // path added.
        assertEquals("http://127.0.0.1:18080/common", ServerConstant.getCommonServiceDomain());
        assertEquals("http://127.0.0.1:18080/cs", ServerConstant.getCustomerServiceDomain());
        assertEquals("http://127.0.0.1:18080/language-cdn/", ServerConstant.getLanguageCDNServerDomain());
    }

    @Test
    public void debugEnvStoredByDebugToolSelectsHostsAtNextInit() throws Exception {
        // Each row holds a debug env, the expected common host and the expected customer host;
        // sandgov and staging expect the same hosts.
        String[][] cases = {
                {"sandbox", "https://common-sand.vendor.example", "https://customer-sand.vendor.example"},
                {"test", "https://common-test.vendor-dev.example",
                        "https://customer-test.vendor-dev.example"},
                {"sandgov", "https://common.vendor.example", "https://customer.vendor.example"},
                {"staging", "https://common.vendor.example", "https://customer.vendor.example"},
        };
        // Nothing in this config points at a sandbox host, so the env these cases expect can only
        // come from the stored debug value.
        Context noHosts = withConfig("{\"ServerDomain\":\"http://127.0.0.1:18080\"}");
        for (String[] c : cases) {
            LocalStorage.putString("fc_debug_tool", "DebugFCEnv", c[0]);
            Capabilities.getInstance().init(noHosts);
            assertEquals(c[0], caps.getFcEnv());
            // The case name is the failure message, so a failing assertion shows which env broke.
            assertEquals(c[0], c[1], ServerConstant.getCommonServiceDomain());
            assertEquals(c[0], c[2], ServerConstant.getCustomerServiceDomain());
        }
        // Writing null for the key and re-initing with the shipped config gives production again.
        LocalStorage.putString("fc_debug_tool", "DebugFCEnv", null);
        Capabilities.getInstance().init(app);
        assertEquals(ServerConstant.ENV_PRODUCTION, caps.getFcEnv());
    }

    @Test
    public void debugStoreEnvTurnsStoreSandboxOnOnlyForSandbox() throws Exception {
        // This boolean stays true across both inits; the second init shows that it alone does not
        // keep the store sandbox on once the store env is staging.
        LocalStorage.putBoolean("fc_debug_tool", "DebugStoreSandBox", true);
        LocalStorage.putString("fc_debug_tool", "DebugStoreEnv", "sandbox");
        Capabilities.getInstance().init(app);
        assertEquals("sandbox", caps.getStoreEnv());
        assertTrue(caps.isStoreSandbox());

        LocalStorage.putString("fc_debug_tool", "DebugStoreEnv", "staging");
        Capabilities.getInstance().init(app);
        assertEquals("staging", caps.getStoreEnv());
        assertFalse(caps.isStoreSandbox());
    }

    @Test
    public void cnConfigTakesEnvFromServerHostAndSelectsCnHosts() throws Exception {
        // The FCStore env is "prod", yet the FC env asserted below is sandbox, taken from the
        // server host, which spells FC-Sandbox in mixed case; the store sandbox flag and the CN
        // region come from the FCStore block.
        Capabilities.getInstance().init(withConfig("{\"ProductId\":\"7\",\"StoreType\":\"FCSTORE\","
                + "\"ServerDomain\":\"https://FC-Sandbox.example.cn/api\",\"FCStore\":{\"domain\":"
                + "\"https://store.example.cn\",\"env\":\"prod\",\"region\":\"cn\",\"sandbox\":true}}"));
        assertEquals("https://FC-Sandbox.example.cn/api", caps.getFCServerDomain());
        assertEquals("https://store.example.cn", caps.getStoreDomain());
        assertEquals("prod", caps.getStoreEnv());
        assertTrue(caps.isStoreSandbox());
        assertTrue(caps.isRegionCN());
        assertEquals(ServerConstant.ENV_SANDBOX, caps.getFcEnv());
        // The CN region switches all three service hosts to the CN set.
        assertEquals("https://common-sand.vendor-cn.example", ServerConstant.getCommonServiceDomain());
        assertEquals("https://customer-sand.vendor-cn.example", ServerConstant.getCustomerServiceDomain());
        assertEquals("https://language-cdn.vendor-cn.example/", ServerConstant.getLanguageCDNServerDomain());

        // A debug env stored before init wins over the sandbox server host and picks the CN test
        // hosts.
        LocalStorage.putString("fc_debug_tool", "DebugFCEnv", "test");
        Capabilities.getInstance().init(withConfig("{\"ServerDomain\":\"https://fc-sandbox.example.cn\","
                + "\"FCStore\":{\"region\":\"cn\"}}"));
        assertEquals("https://common-test.vendor-dev-cn.example", ServerConstant.getCommonServiceDomain());
        assertEquals("https://customer-test.vendor-dev-cn.example", ServerConstant.getCustomerServiceDomain());
    }

    /** A context of this app whose assets hold the given fcsdk_config.json. */
    private Context withConfig(String json) throws Exception {
        // Builds a minimal APK: a zip whose only entry is the config file under assets/.
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + CommonCapabilities.CONFIG_FILE_NAME));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ApplicationInfo info = new ApplicationInfo();
        // Gives each temp file its own package name with non-word characters removed; a file named
        // a-1.tmp, for example, gives config.test.a1tmp.
        info.packageName = "config.test." + apk.getName().replaceAll("\\W", "");
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        // Resources are built straight from sourceDir, so these assets read the zip written above.
        AssetManager assets = app.getPackageManager().getResourcesForApplication(info).getAssets();
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }
}
