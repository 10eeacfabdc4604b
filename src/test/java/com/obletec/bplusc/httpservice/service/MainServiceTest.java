package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.UserNotifyCountPresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteCallBack;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteRequest;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void aRequestReachesThePortalAndItsCodeAndCachedReplyComeBack() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();

        final Message[] reply = new Message[1];
        AbsPresenter.connectService(app);
        new UserNotifyCountPresenter(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        }).sendRequest();
        for (int i = 0; i < 50 && reply[0] == null; i++) {
            host.run(100);
            Thread.sleep(50);
        }
        assertNotNull(reply[0]);
        assertEquals(0, reply[0].arg1);
        assertEquals("0", ((XmlElement) ((XmlDocument) reply[0].obj)
                .getNodes("Response.getUserNotifyCountRsp.messageCount").get(0)).getText());
        assertNotNull(PortalServer.lastReceived("getUserNotifyCount"));
        assertTrue(new File("/data/data/com.renvilia.reader.qljx/cache/getUserNotifyCount.xml").exists());

        // a multipart reply: its part (the verification picture) is stored as a file and handed on
        final Bundle[] part = new Bundle[1];
        new VerificationsPresenter(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                part[0] = (Bundle) msg.obj;
            }
        }).sendRequestWithParams(new Bundle());
        for (int i = 0; i < 50 && part[0] == null; i++) {
            host.run(100);
            Thread.sleep(50);
        }
        byte[] picture = java.nio.file.Files.readAllBytes(new File(part[0].getString("filename")).toPath());
        assertEquals("PNG", new String(picture, 1, 3, "ISO-8859-1"));

        // the push service's path: the remote binder runs a request by name and answers as JSON
        final RemoteService[] remote = new RemoteService[1];
        app.bindService(new Intent(RemoteService.class.getName()).setPackage(app.getPackageName()),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        remote[0] = RemoteService.Stub.asInterface(service);
                    }

                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        host.run(100);
        // a cached reply is read back by its request's name
        assertTrue(remote[0].syncRequest("getUserNotifyCount", "").contains("messageCount"));
        assertTrue(remote[0].syncRequest("getUserNotifyCount", null).contains("messageCount"));
        final String[] answer = new String[2];
        remote[0].sendRequest(new RemoteRequest("getRecommendMsgList", new Bundle()), new IRemoteCallBack.Stub() {
            public void onResult(BlockParcel block, String resultCode) {
                answer[0] = resultCode;
                answer[1] = block.getContent();
            }
        });
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            host.run(100);
            Thread.sleep(50);
        }
        assertEquals("0", answer[0]);
        assertTrue(answer[1].contains("GetRecommendMsgRsp"));
        assertNotNull(PortalServer.lastReceived("getRecommendMsgList"));
    }
}
