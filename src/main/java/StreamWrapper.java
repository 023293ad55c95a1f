import java.io.IOException;
import java.io.InputStream;

/**
 * The stream AnimationData reads through: it hands reads and close on to the resource's stream.
 */
public class StreamWrapper extends InputStream {
    private final InputStream in;

    public StreamWrapper(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public void close() throws IOException {
        in.close();
    }
}
