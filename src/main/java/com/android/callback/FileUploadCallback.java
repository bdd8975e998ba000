/*
 * Sends one file, a list of files, or both as a multipart/form-data body written into the request
 * stream from onCustomOutput, and returns the server's reply text unchanged. The single-path
 * upload writes one part named file.upload. The list upload writes a text part named data holding
 * postContent, which onCustomOutput sets to the empty string. It then writes one part per entity.
 * When both are set, the single-file part goes first and omits the closing delimiter so that the
 * list method writes the only one. Progress reaches the listener only from the single-file upload.
 */
package com.android.callback;

import com.android.callback.AppException.ExceptionStatu;
import com.android.net.FileEntity;
import com.android.net.IRequestListener;
import com.android.net.IUpLoadProgressChangedListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.protocol.HTTP;

public abstract class FileUploadCallback extends AbstractCallback<String> implements IUpLoadProgressChangedListener{
	private String filePath;
	private ArrayList<FileEntity> fileEntities;
	/**
	 * Consulted only by the single-file upload; the entity-list loop reports no progress.
	 */
	private IRequestListener listener;
	
	public FileUploadCallback(String filePath){
		this.filePath= filePath;
	}
	
	public FileUploadCallback(ArrayList<FileEntity> fileEntities){
		this.fileEntities =fileEntities;
	}
	
	public FileUploadCallback(ArrayList<FileEntity> fileEntities, String filePath){
		this.filePath= filePath;
		this.fileEntities =fileEntities;
	}
	
	public void setProgressUpdateListener(IRequestListener listener){
		this.listener = listener;
	}
	
	@Override
	public String bindData(String content) throws AppException {
		return content;
	}
	
	@Override
	public final boolean onCustomOutput(OutputStream out) throws AppException {
		// Returns false in every case, after writing whichever of the two bodies are configured,
		// in this fixed order.
		if(filePath!=null){
			upload(out,filePath);
		}
		if(fileEntities!=null){
			upload(out, "", fileEntities);
		}
		return false;	
	}

	public void upload(OutputStream out, String filePath) throws AppException {
		checkIfIsCancelled();
		// Both upload methods use this same boundary, which is what lets onCustomOutput join their
		// parts into one body.
		final String BOUNDARY = "7d4a6d158c9"; // 数据分隔线
        final String PREFIX = "--";
        try {
			final String LINE_END = "\r\n"; // 数据结束标志
			File file = new File(filePath);
			DataOutputStream dos = new DataOutputStream(out);

			StringBuffer sb = new StringBuffer();

			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			/**
			 * 这里重点注意：
			 * name里面的值为服务器端需要key，只有这个key才可以得到对应的文件
			 * filename是文件的名字，包含后缀名
			 */
			sb.append("Content-Disposition: form-data; name=\"file.upload\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=utf-8"
					+ LINE_END);
			sb.append(LINE_END);
			// getBytes uses the platform default charset, so a non-ASCII file name is encoded with
			// it, not with the declared utf-8.
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(file);
			// Reads in 1 MB chunks, so cancellation and progress are checked at most once per
			// megabyte.
			byte[] bytes = new byte[1024 * 1024];
			long curPos = 0;
			// Used only for progress: for a 2,621,440-byte file the first full chunk reports
			// (1024, 2560).
			long contentLength = new File(filePath).length();
			try {
				for (int len = 0; (len = is.read(bytes)) != -1;) {
					checkIfIsCancelled();
					dos.write(bytes, 0, len);
					curPos += len;
					if(listener!=null){
						listener.onProgressUpdate((int)(curPos/1024), (int)(contentLength/1024));
					}
				}
			} finally {
				// Closes only the file; the DataOutputStream wrapping out is left open so the
				// caller's stream stays usable.
				is.close();
			}
			// Ends the file data with CRLF before the next delimiter or the closing one.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			// An entity list that follows in the same body writes the closing delimiter itself.
			if(fileEntities==null){
				dos.write(end_data);
			}
			// Flushes so the part reaches the underlying stream before the list upload or the
			// caller continues.
			dos.flush();
		} catch (FileNotFoundException e) {
			throw new AppException(ExceptionStatu.FileNotFoundException, e.getMessage());
		} catch (IOException e) {
			throw new AppException(ExceptionStatu.IOException, e.getMessage());
		}
        
	}
	
	//文本内容加多个文件
	public void upload(OutputStream out,String postContent ,ArrayList<FileEntity> entities) throws AppException {
		final String BOUNDARY = "7d4a6d158c9"; // 数据分隔线
		final String PREFIX = "--";
		final String LINEND = "\r\n";
		final String CHARSET = HTTP.UTF_8;
		DataOutputStream outStream = new DataOutputStream(out);
		try {
			String name = "data";
			String status = "Content-Disposition: form-data; name=\"" + name + "\"" + LINEND;

			String tempInput = "Content-Type: " + "text/plain; charset=" + CHARSET + LINEND;
			String tempKey = "Content-Transfer-Encoding: 8bit" + LINEND;
			// Text part layout: delimiter, three header lines, blank line, postContent, CRLF; with
			// the empty postContent from onCustomOutput the part body is empty.
			String rp = PREFIX + BOUNDARY + LINEND + status + tempInput + tempKey + LINEND + postContent + LINEND;

			outStream.write(rp.getBytes());

			// An empty list yields only the text part and the closing delimiter; this loop does no
			// cancellation check.
			for (FileEntity entity : entities) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(BOUNDARY).append(LINEND);
				// Field name, file name and content type are taken from each entity as given, so
				// the entity must supply all three.
				sb.append("Content-Disposition: form-data; name=\"").append(entity.getFileKey()).append("\"; filename=\"").append(entity.getFileName()).append("\"").append(LINEND);
				sb.append("Content-Type: ").append(entity.getFileType()).append(LINEND);
				sb.append(LINEND);
				outStream.write(sb.toString().getBytes());

				InputStream is = new FileInputStream(entity.getFilePath());

				byte[] buffer = new byte[1024 * 1024];
				int len = 0;
				try {
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
				outStream.write(LINEND.getBytes());
			}

			// The closing delimiter adds a trailing -- to the boundary and ends the multipart
			// body.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			outStream.flush();

		} catch (FileNotFoundException e) {
			throw new AppException(ExceptionStatu.FileNotFoundException, "FileNotFoundException:" + e.getMessage());
		} catch (IOException e) {
			throw new AppException(ExceptionStatu.IOException, "IOException:" + e.getMessage());
		}
	}

	@Override
	public int retryCount() {
		return 0;
	}
}
