package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The video player plays a stream through the TMPCPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void streamBuffersThenPlaysFromTheStart() throws Exception {
        // The video plug-in as its installer leaves it.
        File plugin = new File("/data/data/com.renvilia.reader.qljx/Plugins/video/libTMPC_jni.so");
        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
        AppHost host = new AppHost();
        host.recordProcess();
        String url = portal.PortalServer.baseUrl() + "/video/trailer.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.open(new Intent(host.app, Class.forName("com.obletec.bplusc.reader.ui.PlayManagerActivity"))
                .putExtra("URL", url));

        // The window system creates the surface; playback opens from surfaceCreated.
        SurfaceView surface = (SurfaceView) ((ViewGroup) host.view("video_screen")).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.run(1000);

        Object player = host.top().getClass().getDeclaredField("player").get(host.top());
        assertEquals(true, player.getClass().getMethod("isPlaying").invoke(player));
        assertEquals(60000, player.getClass().getMethod("getDuration").invoke(player));
    }
}
