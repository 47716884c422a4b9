/*
 * Wraps a ResponseBody so that reading it reports download percentage. Type and length are
 * delegated to the wrapped body, and source() returns a buffered view over a forwarding source
 * that counts the bytes read and passes allBytesRead * 100 / contentLength to the listener.
 */
package com.melnolia.offerbar.net.download;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private DownloadListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so every read goes through the same counter; a
        // fresh wrapper on each call would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source wrapSource) {
        return new ForwardingSource(wrapSource) {

            // Running total for this wrapped source only.
            long allBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long byteReads = super.read(sink, byteCount);
                // A result of -1 marks the end of the stream and is not added to the total.
                allBytesRead += byteReads != -1 ? byteReads : 0;

                // contentLength() is -1 when the length is unknown, and then no percentage is
                // computed. Example: 500 of 2000 bytes gives 500 * 100 / 2000 = 25; multiplying in
                // long keeps large files from overflowing before the division.
                long totalLength = responseBody.contentLength();
                if (totalLength > 0) {
                    Log.e("download", "read: "+((int)(allBytesRead * 100 / totalLength)));
                }

                // Skipped at the end of the stream, so the last report is the one from the final
                // read that returned data.
                if (listener != null && byteReads != -1 && totalLength > 0) {
                    listener.onProgress((int) (allBytesRead * 100 / totalLength));
                }
                return byteReads;
            }
        };
    }
}
