/*
 * Uploads one local file, with text fields, as a multipart POST on a new daemon thread for each
 * call, and hands the listener one result at the end. uploadFile takes the listener as it is at
 * that moment, then the worker runs upload. upload checks the file, calls initUpload with the
 * file's size, builds the body wrapped in ProgressEntity and posts it with a new client. It then
 * turns the reply, or any failure, into a MispBaseRspJson. ProgressEntity calls onUploadProcess
 * from inside the HTTP write, so when the file exists the order is initUpload, then progress
 * calls, then onUploadDone.
 */
package cn.weltavex.misp.ui.common.upload;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 文件上传：在后台线程以multipart/form-data POST一个文件和若干文字参数，
 * 报告文件大小和进度，结束时总是交给监听者一个非空的MispBaseRspJson
 * （服务器的应答，obj为保存的路径；失败时success=false并带错误码）。
 * 回调在后台线程上。
 *
 */
public class UploadUtil {

	private static final FuegoLog log = FuegoLog.getLog(UploadUtil.class);

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout in upload.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Created lazily in getInstance under the class lock; the public constructor still allows
	 * separate instances.
	 */
	private static UploadUtil instance;

	/**
	 * Read only at the start of uploadFile, so setting it affects the next upload and not one
	 * already running.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	public UploadUtil() {
	}

	/**
	 * 共用的实例，每次使用都会换掉监听者
	 */
	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件
	 * @param filePath 本地文件路径（可带"file://"）
	 * @param fileKey 文件部分的名字
	 * @param requestURL 上传地址
	 * @param params 其他文字参数，可为null
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// the listener is taken now: the shared instance may get another one before this ends
		final OnUploadProcessListener listener = onUploadProcessListener;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MispBaseRspJson rsp;
				try {
					// The listener calls made inside upload (initUpload and progress) run within
					// this try, so an exception they throw also ends as a NETWORK_ERROR result.
					rsp = upload(filePath, fileKey, requestURL, params, listener);
				} catch (Exception e) {
					log.error("upload failed: " + filePath, e);
					// Any exception becomes NETWORK_ERROR, whether a timeout, an unknown host, or
					// the IllegalArgumentException HttpPost throws for a malformed URL.
					rsp = failure(MispErrorCode.NETWORK_ERROR);
				}
				if (listener != null) {
					// An exception thrown by onUploadDone itself is not caught here and ends the
					// thread.
					listener.onUploadDone(rsp);
				}
			}
		}, "misp-upload");
		// A daemon thread does not keep the VM alive, so a pending upload never blocks exit.
		thread.setDaemon(true);
		thread.start();
	}

	private MispBaseRspJson upload(String filePath, String fileKey, String requestURL, Map<String, String> params,
			final OnUploadProcessListener listener) throws IOException {
		// A null path becomes empty, which is never a file, so it ends as DATA_ERROR and not as a
		// NullPointerException.
		String path = filePath == null ? "" : filePath;
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		File file = new File(path);
		// isFile is false for a directory or a missing path; no request is sent and initUpload is
		// not called.
		if (!file.isFile()) {
			log.error("upload file does not exist: " + path);
			return failure(MispErrorCode.DATA_ERROR);
		}
		// Read once: this size goes to initUpload and is the cap for every progress report.
		final int fileSize = (int) file.length();
		if (listener != null) {
			listener.initUpload(fileSize);
		}

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Browser-compatible mode writes part headers the way a browser form does, using the
		// charset set next for names such as the file name.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName("UTF-8"));
		// The file part is sent as application/octet-stream under fileKey, with the local file
		// name as its filename.
		builder.addBinaryBody(fileKey, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A null value is sent as an empty field and not dropped; the fields follow the
				// map's iteration order and come after the file part.
				builder.addTextBody(param.getKey(), param.getValue() == null ? "" : param.getValue(),
						ContentType.create("text/plain", Charset.forName("UTF-8")));
			}
		}
		// The wrapper passes on the built entity's content type and boundary unchanged and only
		// counts bytes as they are written.
		HttpEntity entity = new ProgressEntity(builder.build(), fileSize, listener);

		// A new client is made for each upload, so its connection manager is shut down in the
		// finally below whatever the outcome.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", TIMEOUT);
		client.getParams().setParameter("http.socket.timeout", TIMEOUT);
		try {
			HttpPost post = new HttpPost(requestURL);
			post.setEntity(entity);
			log.info("upload " + path + " to " + requestURL);
			HttpResponse response = client.execute(post);
			// The body is read in full before the status is checked, so the reply is consumed even
			// when it is then discarded.
			String reply = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status other than exactly 200 becomes SERVER_ERROR, including the other 2xx
			// codes.
			if (response.getStatusLine().getStatusCode() != 200) {
				log.error("upload http status " + response.getStatusLine());
				return failure(MispErrorCode.SERVER_ERROR);
			}
			MispBaseRspJson rsp = JsonConvert.jsonToObject(reply, MispBaseRspJson.class);
			// A reply that converts to null is reported as SERVER_ERROR; if the conversion throws
			// instead, the catch in uploadFile turns it into NETWORK_ERROR.
			if (rsp == null) {
				return failure(MispErrorCode.SERVER_ERROR);
			}
			return rsp;
		} finally {
			// Runs on every return and on exceptions, releasing the connections of this call.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sets only success=false and the given code and nothing else, so obj carries no saved path.
	 */
	private static MispBaseRspJson failure(int errorCode) {
		MispBaseRspJson rsp = new MispBaseRspJson();
		rsp.setSuccess(false);
		rsp.setErrorCode(errorCode);
		return rsp;
	}

	/**
	 * counts the bytes written and reports them, capped at the file size
	 */
	private static class ProgressEntity extends HttpEntityWrapper {

		/**
		 * The size of the file alone; the multipart body also carries boundaries and part headers,
		 * so it is longer.
		 */
		private final int fileSize;

		private final OnUploadProcessListener listener;

		ProgressEntity(HttpEntity entity, int fileSize, OnUploadProcessListener listener) {
			super(entity);
			this.fileSize = fileSize;
			this.listener = listener;
		}

		/**
		 * Each writeTo call wraps the target stream anew, so the count starts again at zero if the
		 * entity is written a second time.
		 */
		@Override
		public void writeTo(OutputStream out) throws IOException {
			super.writeTo(new FilterOutputStream(out) {
				// A long, so the running count cannot overflow before the min in report brings it
				// back into int range.
				private long written = 0;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// Writes the whole block straight to the wrapped stream and reports it once;
					// the version FilterOutputStream provides would write it one byte at a time.
					out.write(b, off, len);
					report(len);
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					report(1);
				}

				private void report(int len) {
					written += len;
					if (listener != null) {
						// Header and boundary bytes count too, so the reported value reaches
						// fileSize early and then stays there. For a 1000-byte file with 150 bytes
						// of framing before its content, the report hits 1000 once 850 file bytes
						// have gone and stays at 1000 for the rest.
						listener.onUploadProcess((int) Math.min(written, fileSize), fileSize);
					}
				}
			});
		}
	}

	/**
	 * 上传过程的回调（在后台线程上）
	 */
	public interface OnUploadProcessListener {

		/**
		 * 上传结束，message不为null；成功时obj为保存的路径
		 */
		void onUploadDone(MispBaseRspJson message);

		/**
		 * 已上传的字节数
		 */
		void onUploadProcess(int uploadSize, int fileSize);

		/**
		 * 开始上传，文件大小
		 */
		void initUpload(int fileSize);
	}
}
