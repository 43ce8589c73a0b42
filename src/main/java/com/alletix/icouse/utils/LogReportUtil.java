/*
 * Builds a form-encoded POST from thirteen named fields and sends it to the URL in the
 * log_server_url string resource, logging either the response code or the failure. The single
 * shared instance owns one single-thread executor, so reports go out one at a time, in the order
 * sendLogToServer is called, and never on the caller's thread. IcApplication.onCreate must have
 * run first, because the URL is read from the application context.
 */
package com.alletix.icouse.utils;

import com.alletix.icouse.IcApplication;
import com.dalrobex.ke.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports failures to the app's log server (setting log_server_url) as a form POST, off the calling thread.
 */
public class LogReportUtil {

	public static final String ERROR = "error";

	private static final LogReportUtil instance = new LogReportUtil();

	/**
	 * One worker thread keeps reports in call order; a slow server delays every later report.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static LogReportUtil getInstance() {
		return instance;
	}

	public void sendLogToServer(String category, String description, String courseId, String lessonId, String detail,
			String errorCode, String hint, String level, String extra1, String extra2, String extra3, String extra4,
			String vodQuality) {
		// Read on the calling thread before queuing; a null application context throws here, to
		// the caller.
		final String url = IcApplication.getContext().getString(R.string.log_server_url);
		// Name and value alternate, and the loop steps by two, so the array must keep an even
		// length.
		final String[] fields = { "category", category, "description", description, "courseId", courseId,
				"lessonId", lessonId, "detail", detail, "errorCode", errorCode, "hint", hint, "level", level,
				"extra1", extra1, "extra2", extra2, "extra3", extra3, "extra4", extra4, "vodQuality", vodQuality };
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					for (int i = 0; i < fields.length; i += 2) {
						// Null values go out as empty strings, giving e.g.
						// "category=vod-download&description=...&courseId=c1&...", with "&" only
						// between pairs.
						body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
								.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "utf-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("utf-8"));
					out.close();
					// getResponseCode waits for the server's answer, so the request is complete
					// before disconnect; any status, even an error one, is only logged.
					LogUtils.e("LogReportUtil", "log server answered " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					// Every failure, such as no network or a bad URL, ends here, so the report is
					// lost without the caller knowing.
					LogUtils.e("LogReportUtil", "log report not sent: " + e);
				}
			}
		});
	}
}
