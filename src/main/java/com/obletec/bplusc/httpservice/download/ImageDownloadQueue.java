package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.client.HttpClientFactory;
import com.obletec.bplusc.httpservice.download.http.HttpConnection;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ImageDownloadQueue extends BaseHandlerWorker {

	private static ImageDownloadQueue instance = null;
	private Bundle resultBundle;
	private final String logTag;
	private HttpConnection connection;
	private DownloadType requestType;
	private int contentLength;
	private byte[] downloadedBytes;
	private String imagePath;
	private String totalSize;
	private String resultCode;
	private String contentRange;

	private ImageDownloadQueue() {
		super("IMAGE_QUEUE");
		logTag = "HttpImageDownQueue";
		connection = HttpClientFactory.create(0, HttpUtils.getContext());
		resultBundle = new Bundle();
		if (countCachedImages() > 500)
			trimImageCache(StorageUtils.getImagesDir());
	}

	public static ImageDownloadQueue getInstance() {
		if (instance == null)
			instance = new ImageDownloadQueue();
		return instance;
	}

	// keeps only the 500 entries that sort last, deleting the rest
	public static void trimImageCache(String s) {
		File file = new File(s);
		if (file.exists() && file.isDirectory()) {
			File afile[] = file.listFiles();
			Arrays.sort(afile, new FileTimeComparator());
			for (int i = 0; i < afile.length - 500; i++) {
				afile[i].getName();
				afile[i].delete();
			}
		}
	}

	private boolean readResponseBody() throws IOException {
		String s = connection.getHeader("Content-Range");
		if (s != null) {
			contentRange = s.substring(s.lastIndexOf("bytes") + 6, s
					.lastIndexOf("/"));
			String as[] = s.split("/");
			if (as.length > 1)
				totalSize = as[1];
		}
		InputStream inputstream = connection.getInputStream();
		if (contentLength <= 0) {
			int i = StringUtils.toInt(connection.getHeader("Content-Length"));
			if (i <= 0) {
				inputstream.close();
				return false;
			}
			downloadedBytes = new byte[i];
		} else {
			downloadedBytes = new byte[contentLength];
		}
		byte abyte0[] = new byte[8192];
		int j = 0;
		for (int k = 0; k != -1;) {
			j += k;
			int remaining = downloadedBytes.length - j;
			if (remaining <= 0)
				break;
			k = inputstream.read(abyte0, 0, Math.min(abyte0.length, remaining));
			if (k != -1)
				System.arraycopy(abyte0, 0, downloadedBytes, j, k);
		}

		inputstream.close();
		return false;
	}

	private boolean executeRequest(String path) throws IOException {
		connection.setConnectTimeout(12000);
		connection.setReadTimeout(12000);
		connection.execute(path, HttpMethod.HTTP_GET, true);
		switch (requestType) {
		case DOWNLOAD_PART_CONTENT:
			readResponseBody();
			break;
		case DOWNLOAD_IMAGE_HTTP:
			saveImage(path);
		default:
			break;
		}
		return true;
	}

	private int countCachedImages() {
		String s = StorageUtils.getImagesDir();
		File file = new File(s);
		if (file != null && file.isDirectory())
			return file.listFiles().length;
		else
			return 0;
	}

	private boolean saveImage(String path) throws IOException {
		InputStream inputstream = connection.getInputStream();
		String s = connection.getHeader("Content-Type");
		String s1 = connection.getHeader("Content-Length");
		String s2 = parseContentSubtype(s);
		if (s2 != null && !"html".equals(s2))
			s2 = extractExtension(path);
		File file = new File(StorageUtils.getImagesDir());
		if (!file.exists()) {
			Logger.debug(logTag, "imagedir isn't exists");
			if (file.mkdirs())
				Logger.debug(logTag, "create ImageDir success");
			else
				Logger.error(logTag, "create ImageDir fail");
		}
		File file1 = File.createTempFile("_image", null, file);
		FileOutputStream fileoutputstream = new FileOutputStream(file1, false);
		try {
			byte abyte0[] = new byte[8192];
			do {
				int i = inputstream.read(abyte0);
				if (i == -1)
					break;
				fileoutputstream.write(abyte0, 0, i);
			} while (true);
		} finally {
			try {
				fileoutputstream.close();
			} finally {
				inputstream.close();
			}
		}
		long l = file1.length();
		if (s1 == null || "".equals(s1) || l == Long.parseLong(s1)) {
			String targetPath = (new StringBuilder(String
					.valueOf(StorageUtils.getImagesDir()))).append(
					HttpUtils.hashWithSuffix(path, s2)).toString();
			imagePath = targetPath;
			File file2 = new File(imagePath);
			if (file1.renameTo(file2))
				;
		} else {
			file1.delete();
		}
		return true;
	}

	private String parseContentSubtype(String s) {
		if (s != null)
			if (s.contains(";"))
				s = s.split(";")[0].split("/")[1];
			else
				s = s.split("/")[1];
		return s;
	}

	private String extractExtension(String s) {
		if (s != null && !"".equals(s))
			s = s.substring(s.lastIndexOf("."), s.length());
		else
			s = null;
		return s;
	}

	public boolean enqueueRequest(NativeRequest nativeRequest,
			ICallBack iCallBack) {
		boolean flag = false;
		Logger.error(logTag, "into HttpImageDownloadQueue");
		Message message = Message.obtain();
		message.obj = iCallBack;
		Bundle bundle = new Bundle();
		bundle.putSerializable("reqImage", nativeRequest);
		message.setData(bundle);
		if (nativeRequest instanceof downloadContent) {
			Logger.error(logTag, "request instance of downloadcontet");
			downloadContent downloadcontent = (downloadContent) nativeRequest;
			flag = handler.sendMessage(message);
		} else {
			Logger.error("jdoe", "request instance of downloadcontet fail");
		}
		return flag;
	}

	protected boolean deliverResult(String resultCode, Bundle bundle,
			ICallBack iCallBack) {
		iCallBack.onResult(resultCode, null, (Bundle) bundle.clone());
		return true;
	}

	@Override
	public boolean handleMessage(Message message) {
		Logger.error(logTag, "into ImageQueue callback");
		ICallBack icallback = (ICallBack) message.obj;
		Bundle bundle = null;
		NativeRequest nativerequest = (NativeRequest) message.getData().getSerializable("reqImage");
		resultBundle = new Bundle();
		downloadedBytes = null;
		totalSize = null;
		imagePath = null;
		resultBundle.putInt("req_id", nativerequest.getmReq_Id());
		requestType = nativerequest.getRequestMsgType();
		if (nativerequest instanceof downloadContent) {
			downloadContent downloadcontent = (downloadContent) nativerequest;
			switch (requestType) {
			default:
				break;
			case DOWNLOAD_PART_CONTENT:
				Map map = downloadcontent.getReqHeader();
				connection.setRequestHeaders(map);
				if (map.size() > 0)
					resultBundle.putString("Range", (String) map.get("Range"));
				contentLength = downloadcontent.getmDownloadContentLength();
				break;
			}
		}
		try {
			String s = nativerequest.getRequestURL();
			if (nativerequest instanceof ImageDownloadContent) {
				String s1 = extractExtension(s);
				imagePath = (new StringBuilder(String.valueOf(StorageUtils.getImagesDir()))).append(HttpUtils.hashWithSuffix(s, s1)).toString();
				if ((new File(imagePath)).exists()) {
					resultCode = "0";
					resultBundle.putString("image_uri", s);
					resultBundle.putString("image_path", imagePath);
					return deliverResult(resultCode, resultBundle, icallback);
				}
			}
			if (executeRequest(s)) {
				resultCode = "0";
				resultBundle.putString("image_uri", nativerequest
						.getRequestURL());
				resultBundle.putByteArray("bytes", downloadedBytes);
				resultBundle.putString("downloadSize", totalSize);
				resultBundle.putString("image_path", imagePath);
				if (nativerequest instanceof PartDownloadContent) {
					bundle = resultBundle;
					bundle.putString(
							"Flag",
							((PartDownloadContent) nativerequest)
									.get_flag());
				}
			}

		} catch (ConnectException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (SocketException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (NullPointerException nullpointerexception) {
			resultCode = "-1";
			nullpointerexception.printStackTrace();
		}
		return deliverResult(resultCode, resultBundle, icallback);
	}

}
