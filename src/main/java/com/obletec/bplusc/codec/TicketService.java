/*
 * Fetches DRM data for one ticket id. getDrmData first reads a cached file from the credict
 * directory, or from an older location that it then migrates. Otherwise, when the network is
 * connected, it builds a signed request and queues it with RequestManager. onResponse is the
 * callback that stores the returned data in a file and in drmData and sets resultCode. ticketId,
 * drmData and resultCode live on the single shared instance, so it tracks one ticket at a time,
 * and getResultCode reports the latest outcome.
 */
package com.obletec.bplusc.codec;

import com.obletec.bplusc.drm.request.HttpRequest;
import com.obletec.bplusc.drm.request.HttpResponse2;
import com.obletec.bplusc.download.http.HttpObserver;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

/**
 * 请求票据服务
 */
public class TicketService implements HttpObserver { // 请求类接口
    private static TicketService instance = null;
    /**
     * Set by getDrmData. It names the cache file and goes into the request parameters and the
     * digest.
     */
    private String ticketId = null;
    private byte[] drmData = null;
    /**
     * Parsed from the server's result code on success, or set to a fixed code in onResponse and
     * getDrmData.
     */
    private int resultCode;
    /**
     * Byte count of the last saved data; it is only used in logging.
     */
    private int dataLength = 0;

    private TicketService() {
        DownloadManager.init();
    }

    public static TicketService getInstance() {
        if (null == instance) {
            instance = new TicketService();
        }
        return instance;
    }

    /**
     * 发送ticket的申请或回收
     */
    private void requestTicket(int requestType) {
        StringBuffer sb = new StringBuffer(AppHelper.getDownloadHost()).append("/drmc/ticket");
        int nonce = this.nextNonce();

        // The request parameters are four name/value pairs in sequence: request type, nonce,
        // ticket id and digest.
        String[] param = new String[8];
        param[0] = "requesttype";
        param[1] = String.valueOf(requestType);
        param[2] = "Nonce";
        param[3] = String.valueOf(nonce);
        param[4] = "CID"; // 需要申请的票据编号
        param[5] = this.ticketId;
        param[6] = "ReqDigest";
        // The digest bytes become a String using the platform default charset.
        param[7] = new String(this.computeDigest(requestType, nonce));

        HttpRequest request = new HttpRequest(sb.toString(), param, this);
        // 设置请求类型
        request.requestType = requestType;
        // 提交到请求队列
        RequestManager.getInstance().addRequest(request);
    }

    private void saveDrmData(byte[] data) {
        this.dataLength = data.length;

        // The file is named by the ticket id. An existing file is deleted and created again, so
        // the write replaces its contents, and failures are only printed.
        String aFileName = this.ticketId;
        String filePath = DownloadManager.getCredictDir() + aFileName;
        File file_path = new File(DownloadManager.getCredictDir());
        if (!file_path.exists()) {
            file_path.mkdirs();
        }

        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为申请或回收票据计算签名
     * 
     * @param type 请求类型
     */
    private byte[] computeDigest(int type, int nonce) {
        // The fields are joined with no separators. For example, type 2 and nonce 12345 give
        // "212345", followed by the app version, user id, ticket id and app key, and that string's
        // bytes are digested.
        StringBuffer sb = new StringBuffer(String.valueOf(type)).append(nonce)
                .append(AppHelper.getAppVersion())
                .append(LoginModel.obtainInstance(HttpUtils.getContext()).getUserId())
                .append(this.ticketId).append(AppHelper.getAppKey());
        byte[] digestTmp = sb.toString().getBytes();
        byte[] digest = CipherUtils.getInstance().digest(digestTmp);
        return digest;
    }

    /**
     * 删除票据文件及其 .rk 文件
     */
    public static void deleteTicket(String ticketId) {
        // Removes both the ticket file and its ".rk" companion. Missing files are ignored, and the
        // method is static, so no instance is needed.
        String filePath = DownloadManager.getCredictDir() + ticketId;
        File credictFile = new File(filePath);

        String filePath2 = DownloadManager.getCredictDir() + ticketId + ".rk";
        File rkFile = new File(filePath2);
        try {
            if (credictFile.exists()) {
                credictFile.delete();
            }
            if (rkFile.exists()) {
                rkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] loadDrmData() {
        byte[] data = null;
        Logger.info("TicketService", "getDrmData Begin: " + this.ticketId + " Data Len is: "
                + this.dataLength);

        String aFileName = this.ticketId;
        String filePath = DownloadManager.getCredictDir() + aFileName;

        File file = new File(filePath);
        long fileLen = 0;
        int readLen = 0;
        try {
            // 读取票据
            if (file.exists()) {
                // The whole file is read with one read call into an array sized to the file
                // length. readLen is only logged.
                fileLen = file.length();
                data = new byte[(int) fileLen];
                FileInputStream fis = new FileInputStream(file);
                readLen = fis.read(data);
                fis.close();
            } else {
                // 到旧的缓存路径下查找是否已有票据数据
                String oldPath = "/data/data/com.renvilia.reader.qljx/meb/credict/" + aFileName;
                // When the file exists only at the older fixed path, it is read and then renamed
                // into the current directory, so the next load finds it there.
                File oldFile = new File(oldPath);
                if (!oldFile.exists()) {
                    // When neither file exists, null is returned before the end log.
                    return data;
                }
                fileLen = oldFile.length();
                data = new byte[(int) fileLen];
                FileInputStream fis = new FileInputStream(oldFile);
                readLen = fis.read(data);
                fis.close();

                oldFile.renameTo(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("TicketService", "getDrmData End data len is: " + data.length + " RealLen is : "
                + readLen);
        return data;
    }

    @Override
    public void onResponse(HttpResponse2 response) {
        Logger.debug("TicketService", "response.status" + response.status);
        // Statuses 0 and 1 carry data. A numeric result code other than 0 stops before anything is
        // saved. A code of 0, or no code at all, saves the data and keeps it in drmData; with no
        // code, resultCode keeps its previous value. A non-numeric code throws
        // NumberFormatException from parseInt.
        switch (response.status) {
        case 0:
        case 1: {
            if (null != response.resultCode) {
                this.resultCode = Integer.parseInt(response.resultCode);
                if (0 != this.resultCode) {
                    Logger.debug("TicketService", "resultCode != 0: " + response.resultCode);
                    break;
                }
                this.saveDrmData(response.data);
            } else {
                this.saveDrmData(response.data);
            }

            this.drmData = response.data;
            break;
        }

        case 2:
            // For example, errorCode 5 gives 90, while errorCode 10 or 0 gives 91.
            if (response.errorCode != 10 && response.errorCode != 0) {
                this.resultCode = 90;
            } else {
                this.resultCode = 91;
            }
            break;

        case 11: {
            Logger.debug("TicketService", "HttpObserver.TIMEOUT");
            this.resultCode = 104;
            break;
        }

        default:
            // Any status other than 0, 1, 2 or 11 is reported as code 1.
            this.resultCode = 1;
        }
    }

    public byte[] getDrmData(String ticketId) {
        this.ticketId = ticketId;

        // 先直接获取
        this.drmData = this.loadDrmData();

        // 如果没有票据数据，则申请新票据
        if (null == this.drmData || 0 == this.drmData.length) {
            Logger.debug("TicketService", "Request DRM Data");
            // A request is made only when the network is connected. Otherwise drmData stays empty
            // and resultCode becomes 2.
            if (NetworkStateManager.getInstance(HttpUtils.getContext()).isConnected()) {
                this.requestTicket(2);
            }

            // 仍然没有票据数据时设置错误码
            if (null == this.drmData || 0 == this.drmData.length) {
                if (this.resultCode != 2) {
                    this.resultCode = 2;
                }
            }
        }

        return this.drmData;
    }

    /**
     * Can return any int, including negative values, and creates a new SecureRandom on every call.
     */
    public int nextNonce() {
        return (int) (((new SecureRandom()).nextInt()));
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
