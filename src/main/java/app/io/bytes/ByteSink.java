/*
 * Write side of ByteSource: it moves byteCount bytes out of an okio Buffer and adds flush, close
 * and a timeout for each sink.
 */
package app.io.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;

public
interface ByteSink extends Closeable, Flushable {
    void writeFrom(Buffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    /** Returns the timeout for this sink. */
    okio.Timeout timeout();

    @Override
    void close() throws IOException;
}
