/*
 * Read side: it fills an okio Buffer from up to byteCount bytes and has its own close and timeout.
 */
package app.io.bytes;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;

public
interface ByteSource extends Closeable {
    long readInto(Buffer sink, long byteCount) throws IOException;

    /** Returns the timeout for this source. */
    okio.Timeout timeout();

    @Override
    void close() throws IOException;
}
