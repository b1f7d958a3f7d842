package com.welmerex.gaea.client.os.net;

import com.welmerex.gaea.client.util.RSAUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body sent under the session key: each byte is XORed with RSAUtil.getRsaKey(), the
 * same key that HttpReqInfo takes off the responses. The length does not change.
 */
public class RsaFileEntity extends HttpEntityWrapper
{
    public interface ProgressListener
    {
        void transferred(long num);
    }

    private final ProgressListener listener_;

    public RsaFileEntity(HttpEntity entity)
    {
        this(entity, null);
    }

    public RsaFileEntity(HttpEntity entity, ProgressListener listener)
    {
        super(entity);
        listener_ = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException
    {
        final byte[] key = RSAUtil.getRsaKey();
        super.writeTo(new FilterOutputStream(out) {
            private long transferred_;

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                byte[] coded = new byte[len];
                for (int i = 0; i < len; i++)
                {
                    coded[i] = (byte) (b[off + i] ^ key[(int) ((transferred_ + i) % key.length)]);
                }
                this.out.write(coded);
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
        });
    }
}
