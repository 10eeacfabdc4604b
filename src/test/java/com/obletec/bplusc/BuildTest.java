package com.obletec.bplusc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's manifest and resources reach the host: the launcher entry and R resolve. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void launcherIsTheLocalBookshelfAndResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", info.activityInfo.name);
        assertEquals("App name", context.getString(R.string.app_name));
    }
}
