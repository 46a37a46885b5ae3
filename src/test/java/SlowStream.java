import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Hands over at most one byte a call, as any stream may.
public class SlowStream extends FilterInputStream {

    public SlowStream(InputStream in) {
        super(in);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Single-byte reads pass through; callers must loop to fill a buffer.
        return super.read(buffer, offset, Math.min(length, 1));
    }
}
