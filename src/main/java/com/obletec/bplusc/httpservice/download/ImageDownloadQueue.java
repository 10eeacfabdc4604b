/*
 * Downloads images and partial-content ranges and reports each outcome through an ICallBack.
 * enqueueRequest packs the request and callback into a Message; handleMessage then resets the
 * per-request fields, serves an image straight from the on-disk cache when its hashed file already
 * exists, and otherwise runs a GET whose body is either buffered into a byte array for part
 * content or streamed to a file for images. Most result fields are instance state reset at the
 * start of each message.
 */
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

	/**
	 * Lazily created by getInstance on first use; the constructor also trims the image cache when
	 * it holds more than 500 files.
	 */
	private static ImageDownloadQueue instance = null;
	private Bundle resultBundle;
	private final String logTag;
	private HttpConnection connection;
	private DownloadType requestType;
	/**
	 * Expected body length for part-content requests, taken from the request; when it is not
	 * positive the Content-Length header sizes the buffer instead.
	 */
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
	public static void trimImageCache(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists() && dir.isDirectory()) {
			File files[] = dir.listFiles();
			Arrays.sort(files, new FileTimeComparator());
			for (int i = 0; i < files.length - 500; i++) {
				files[i].getName();
				files[i].delete();
			}
		}
	}

	/**
	 * Example: "bytes 0-499/1234" gives contentRange "0-499" and totalSize "1234". The body is
	 * copied into downloadedBytes in chunks of at most 8192 bytes until the array is full or the
	 * stream ends, so a 10000-byte body takes reads of 8192 then 1808; a short stream leaves the
	 * tail zero-filled.
	 */
	private boolean readResponseBody() throws IOException {
		String header = connection.getHeader("Content-Range");
		if (header != null) {
			contentRange = header.substring(header.lastIndexOf("bytes") + 6, header
					.lastIndexOf("/"));
			String parts[] = header.split("/");
			if (parts.length > 1)
				totalSize = parts[1];
		}
		InputStream inputStream = connection.getInputStream();
		if (contentLength <= 0) {
			int headerLength = StringUtils.toInt(connection.getHeader("Content-Length"));
			// With no usable length the body is not read and downloadedBytes stays null, as reset
			// in handleMessage.
			if (headerLength <= 0) {
				inputStream.close();
				return false;
			}
			downloadedBytes = new byte[headerLength];
		} else {
			downloadedBytes = new byte[contentLength];
		}
		byte buffer[] = new byte[8192];
		int offset = 0;
		for (int count = 0; count != -1;) {
			offset += count;
			int remaining = downloadedBytes.length - offset;
			if (remaining <= 0)
				break;
			count = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count != -1)
				System.arraycopy(buffer, 0, downloadedBytes, offset, count);
		}

		inputStream.close();
		return false;
	}

	/**
	 * Both timeouts are 12 s; only part-content and image requests read the body, other types just
	 * issue the GET. Returns true unless an exception escapes.
	 */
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
		String imagesDir = StorageUtils.getImagesDir();
		File dir = new File(imagesDir);
		if (dir != null && dir.isDirectory())
			return dir.listFiles().length;
		else
			return 0;
	}

	/**
	 * The body is first written to a temp file in the images directory; it is renamed to the cache
	 * name only when no Content-Length was sent or the saved size matches it, otherwise it is
	 * deleted and imagePath stays null.
	 */
	private boolean saveImage(String path) throws IOException {
		InputStream inputStream = connection.getInputStream();
		String contentType = connection.getHeader("Content-Type");
		String lengthHeader = connection.getHeader("Content-Length");
		String extension = parseContentSubtype(contentType);
		if (extension != null && !"html".equals(extension))
			extension = extractExtension(path);
		File imagesDir = new File(StorageUtils.getImagesDir());
		if (!imagesDir.exists()) {
			Logger.debug(logTag, "imagedir isn't exists");
			if (imagesDir.mkdirs())
				Logger.debug(logTag, "create ImageDir success");
			else
				Logger.error(logTag, "create ImageDir fail");
		}
		File tempFile = File.createTempFile("_image", null, imagesDir);
		FileOutputStream outputStream = new FileOutputStream(tempFile, false);
		try {
			byte buffer[] = new byte[8192];
			do {
				int count = inputStream.read(buffer);
				if (count == -1)
					break;
				outputStream.write(buffer, 0, count);
			} while (true);
		} finally {
			try {
				outputStream.close();
			} finally {
				inputStream.close();
			}
		}
		long savedLength = tempFile.length();
		if (lengthHeader == null || "".equals(lengthHeader) || savedLength == Long.parseLong(lengthHeader)) {
			String targetPath = (new StringBuilder(String
					.valueOf(StorageUtils.getImagesDir()))).append(
					HttpUtils.hashWithSuffix(path, extension)).toString();
			imagePath = targetPath;
			File targetFile = new File(imagePath);
			if (tempFile.renameTo(targetFile))
				;
		} else {
			tempFile.delete();
		}
		return true;
	}

	/**
	 * Returns the MIME subtype with parameters dropped, e.g. "image/png; charset=x" gives "png";
	 * null stays null.
	 */
	private String parseContentSubtype(String contentType) {
		if (contentType != null)
			if (contentType.contains(";"))
				contentType = contentType.split(";")[0].split("/")[1];
			else
				contentType = contentType.split("/")[1];
		return contentType;
	}

	/**
	 * The result keeps the dot, e.g. ".../a.jpg" gives ".jpg"; null or empty input gives null.
	 */
	private String extractExtension(String path) {
		if (path != null && !"".equals(path))
			path = path.substring(path.lastIndexOf("."), path.length());
		else
			path = null;
		return path;
	}

	/**
	 * The callback travels as message.obj and the request under "reqImage"; only downloadContent
	 * requests are sent, and the return value is whether sendMessage queued the message.
	 */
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

	/**
	 * The callback receives a clone of the bundle rather than the worker's own instance.
	 */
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
		NativeRequest request = (NativeRequest) message.getData().getSerializable("reqImage");
		resultBundle = new Bundle();
		downloadedBytes = null;
		totalSize = null;
		imagePath = null;
		// The request id is put before any work, so every reply from here on carries it.
		resultBundle.putInt("req_id", request.getmReq_Id());
		requestType = request.getRequestMsgType();
		if (request instanceof downloadContent) {
			downloadContent content = (downloadContent) request;
			switch (requestType) {
			default:
				break;
			case DOWNLOAD_PART_CONTENT:
				Map map = content.getReqHeader();
				// Request headers such as Range go on the shared connection; the Range value,
				// possibly null, is copied into the reply when any headers were given.
				connection.setRequestHeaders(map);
				if (map.size() > 0)
					resultBundle.putString("Range", (String) map.get("Range"));
				contentLength = content.getmDownloadContentLength();
				break;
			}
		}
		try {
			String url = request.getRequestURL();
			if (request instanceof ImageDownloadContent) {
				String extension = extractExtension(url);
				imagePath = (new StringBuilder(String.valueOf(StorageUtils.getImagesDir()))).append(HttpUtils.hashWithSuffix(url, extension)).toString();
				// Cache hit: the hashed path already exists, so the reply goes out with code "0"
				// and no network call.
				if ((new File(imagePath)).exists()) {
					resultCode = "0";
					resultBundle.putString("image_uri", url);
					resultBundle.putString("image_path", imagePath);
					return deliverResult(resultCode, resultBundle, icallback);
				}
			}
			// On success the reply carries the bytes, total size and saved path; values a request
			// type did not fill stay null.
			if (executeRequest(url)) {
				resultCode = "0";
				resultBundle.putString("image_uri", request
						.getRequestURL());
				resultBundle.putByteArray("bytes", downloadedBytes);
				resultBundle.putString("downloadSize", totalSize);
				resultBundle.putString("image_path", imagePath);
				if (request instanceof PartDownloadContent) {
					bundle = resultBundle;
					bundle.putString(
							"Flag",
							((PartDownloadContent) request)
									.get_flag());
				}
			}

		} catch (ConnectException e) {
			// Each listed failure sets code "-1"; the reply still goes out with whatever the
			// bundle held so far.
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
		} catch (NullPointerException e) {
			resultCode = "-1";
			e.printStackTrace();
		}
		return deliverResult(resultCode, resultBundle, icallback);
	}

}
