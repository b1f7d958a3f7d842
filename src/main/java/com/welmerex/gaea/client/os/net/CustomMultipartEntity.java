package com.welmerex.gaea.client.os.net;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Sends a form body unchanged and reports the bytes written so far, for the upload progress. */
public class CustomMultipartEntity extends HttpEntityWrapper
{
    public interface ProgressListener
    {
        void transferred(long num);
    }

    private final ProgressListener listener_;

    public CustomMultipartEntity(HttpEntity entity, ProgressListener listener)
    {
        super(entity);
        listener_ = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        super.writeTo(new CountingOutputStream(out, listener_));
    }

    /** Counts each byte that passes and tells the listener the running total. */
    static class CountingOutputStream extends FilterOutputStream
    {
        private final ProgressListener listener_;
        private long transferred_;

        CountingOutputStream(OutputStream out, ProgressListener listener)
        {
            super(out);
            listener_ = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            out.write(b, off, len);
            transferred_ += len;
            if (listener_ != null)
            {
                listener_.transferred(transferred_);
            }
        }

        @Override
        public void write(int b) throws IOException
        {
            write(new byte[] { (byte) b }, 0, 1);
        }
    }
}
