/*
 * Streams a file as an HTTP request body while leaving out its first skip bytes, so an upload can
 * resume partway. Both the reported length and the written bytes drop that prefix, and the size of
 * each written chunk is passed to sendInfo.
 */
package com.welmerex.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FhFileEntryBody extends FileEntity {

	private final long skip;
	private int times = 0;
	private int offset = 0;
	private final SendInfo sendInfo;
	@SuppressWarnings("deprecation")
	public FhFileEntryBody(final File file, final String contentType,
			final SendInfo sendInfo,final long skip) {
		super(file, contentType);
		this.sendInfo = sendInfo;
		this.skip = skip;
		// Splits skip into the index of the 4096-byte read where output starts and the position
		// inside that read; skip 10000 gives times 2 and offset 1808.
		times = (int)(skip/4096);
		offset = (int)(skip%4096);
	}

	@Override
	public long getContentLength(){
		return super.getContentLength()-skip;
	}
	@Override
	public void writeTo(final OutputStream out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream ins = super.getContent();
		try {
			byte[] tmp = new byte[4096];

			int l;
			int i = 0;
			// 跳过已发送的前skip个字节，只写出其后的数据
			while ((l = ins.read(tmp)) != -1) {
				if(times == 0){
					if(i==0){
						out.write(tmp,(int)skip , (int) (l-skip));
						sendInfo.add(l - skip);
					}else{
						out.write(tmp, 0, l);
						sendInfo.add(l);
					}
				}else{
					// Reads with an index below times are discarded without being written.
					if(times == i){
						out.write(tmp, offset, l-offset);
						sendInfo.add(l - offset);
					}
					if(i>times){
						out.write(tmp, 0, l);
						sendInfo.add(l);
					}
				}
				i++;
			}
			out.flush();
		} finally {
			ins.close();
		}
	}
}
