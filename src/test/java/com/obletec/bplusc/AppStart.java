package com.obletec.bplusc;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher under Robolectric and prints the
 * screen shown. With -Dscreen=Class (a name under com.obletec.bplusc, or a full name) it then opens
 * that screen by the intent the app itself sends for it, with -Dextras=KEY=VALUE,... as string
 * extras. -Dshelf=true first pages through the new-function guide that the first start of a version
 * shows, as a user does, to the shelf. Surefire runs it only when asked for by -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity shown;
        if (Boolean.getBoolean("shelf")) {
            shown = host.startToShelf();
        } else {
            host.launch();
            shown = host.run(Long.getLong("wait", 3000));
        }
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            String name = screen.contains(".") ? screen : findClass(screen);
            Intent intent = new Intent(shown, Class.forName(name));
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            shown.startActivity(intent);
            host.run(Long.getLong("wait", 3000));
        }
        StringBuilder requests = new StringBuilder();
        for (portal.PortalServer.Received r : portal.PortalServer.received()) {
            requests.append(' ').append(r.name);
        }
        System.out.println("portal stand-in received:" + requests);
        System.out.println(host.screen());
        try {
            host.writePng(System.getProperty("png", "target/screen.png"));
        } catch (Throwable noNativeGraphics) {
            System.out.println("(no PNG: " + noNativeGraphics + ")");
        }
    }

    /** The manifest's activity whose simple name is the given one. */
    private static String findClass(String simpleName) throws Exception {
        android.content.pm.PackageInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_ACTIVITIES);
        for (android.content.pm.ActivityInfo a : info.activities) {
            if (a.name.endsWith("." + simpleName)) {
                return a.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }
}
