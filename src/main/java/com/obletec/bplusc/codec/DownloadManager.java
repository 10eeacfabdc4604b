package com.obletec.bplusc.codec;

import android.content.Context;

import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.io.File;

/**
 * Gives the DRM key of a ticket id: the ticket stored in the credential folder, or one asked from
 * the ticket host (TicketService). A missing key is reported to the listener with the ticket's
 * result code.
 */
public final class DownloadManager {
	/** The signed-in user, set by LoginModel. */
	public static String userId;
	private static DownloadManager instance;

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static void init() {
		new File(getCredictDir()).mkdirs();
	}

	/** The credential folder, with a trailing separator. */
	public static String getCredictDir() {
		Context c = HttpUtils.getContext();
		return (c == null ? "/data/data/com.renvilia.reader.qljx/files" : c.getFilesDir().getPath()) + "/meb/credict/";
	}

	/** The key of ticketId, or null after telling listener why. */
	public String download(String ticketId, DownloadListener listener) {
		TicketService tickets = TicketService.getInstance();
		byte[] ticket = tickets.getDrmData(ticketId);
		if (ticket == null || ticket.length == 0) {
			if (listener != null) {
				listener.onError(tickets.getResultCode());
			}
			return null;
		}
		return new String(ticket).trim();
	}

	public String requestKey(String ticketId, DownloadListener listener) {
		return download(ticketId, listener);
	}

	/** download on a worker thread. */
	public void startDownload(final String ticketId, final DownloadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				download(ticketId, listener);
			}
		}).start();
	}
}
