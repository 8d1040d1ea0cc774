package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;

import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.ixvimex.commonbridge.base.CommonConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// the manifest's MyApplication is not in the build until its base class is (README)
@Config(application = android.app.Application.class)
public class BuildSettingsTest {

    @Test
    public void serverUrlIsTheSettingThatPointsAtTheStubServer() {
        String url = ProgramHost.server().url();
        // BuildConfigHelper reads BuildConfig.SERVER_URL by reflection; CommonConstant keeps it
        assertEquals(url, CommonConstant.FORUM_SERVER_URL);
    }
}
