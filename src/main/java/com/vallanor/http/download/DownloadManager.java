package com.vallanor.http.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;

import com.vallanor.http.HttpClients;

public final class DownloadManager implements DownloadController {

	/**
	 * URLs of submitted downloads. Each is added on submit and removed by its task when done.
	 */
	final Set activeUrls = Collections.synchronizedSet(new HashSet());
	private final ThreadPoolExecutor executor;
	public final DefaultHttpClient httpClient;

	public DownloadManager() {
		// The queue is unbounded, so tasks beyond three wait in it instead of starting extra
		// threads.
		this.executor = new ThreadPoolExecutor(//
				3,                        // core pool size
				6,                        // maximum pool size
				10,                       // time to keep idle threads
				TimeUnit.SECONDS,         // TTL units
				new LinkedBlockingQueue(),// the Q from which threads get their tasks
				new DownloadThreadFactory()//
		);
		this.httpClient = HttpClients.createClient();
	}

	public final void submit(DownloadRequest request) {
		// Added before queuing so the task's removal can never run first.
		activeUrls.add(request.getUrl());
		final DownloadTask task = new DownloadTask(this, request);
		executor.submit(task);
	}

	public final void shutdown() {
		// Queued downloads are dropped and later submits are refused.
		executor.shutdownNow();
		HttpClients.shutdownClient(httpClient);
	}
}
