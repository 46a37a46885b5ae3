/*
 * A named route that reads its directions from a byte stream. Bytes from 32 up, passed through
 * decodeChar, build a direction name, and a byte below 32 begins the packed paths that follow it.
 * Each element of directions is a Vector holding that name String first and then PackedPath
 * objects. readDirections appends to the existing list, returns at end of stream, and throws
 * IOException when a path record is cut short.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class TransportRoute extends TextEntry {
    public String name;
    public int id;
    public boolean inbound;
    public boolean roundTrip;
    public Vector directions;
    private final Transport transport;

    public TransportRoute(Transport transport, String name, int id, boolean inbound, boolean roundTrip) {
        this.transport = transport;
        this.name = name;
        this.id = id;
        this.inbound = inbound;
        this.roundTrip = roundTrip;
        this.directions = new Vector();
    }

    public int getId() {
        return this.id;
    }

    public boolean isInbound() {
        return this.inbound;
    }

    public boolean isRoundTrip() {
        return this.roundTrip;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return this.name;
    }

    public Vector getDirections() {
        return this.directions;
    }

    public void readDirections(InputStream stream) throws IOException {
        String s = new String();
        while (true) {
            int value;
            if ((value = stream.read()) == -1) {
                return;
            }
            // A byte below 32 starts the list of paths that belongs to the text read so far.
            if (value < 32) {
                // The name gathered so far becomes element 0 of the new direction.
                Vector direction = new Vector();
                direction.addElement(s);
                this.directions.addElement(direction);
                // A path record is the id's high byte (this control byte), its low byte, a point
                // count, then count*3 coordinate bytes; bytes 1 and 5 give id 261.
                while (value < 32) {
                    int low = stream.read();
                    if (low == -1) {
                        throw new IOException("File format error!");
                    }
                    PackedPath path = new PackedPath((value << 8) + low);
                    direction.addElement(path);
                    int pointCount;
                    if ((pointCount = stream.read()) == -1) {
                        throw new IOException("File format error!");
                    }
                    final byte[] array;
                    if (pointCount > 0) {
                        final int length = pointCount * 3;
                        array = new byte[length];
                        int read = 0;
                        int count;
                        // read may return fewer bytes than asked, so it loops until the array is
                        // full or the stream ends.
                        while (read < length && (count = stream.read(array, read, length - read)) > 0) {
                            read += count;
                        }
                        if (read != length) {
                            throw new IOException("File format error!");
                        }
                    } else {
                        // A zero count leaves the path without coordinates, which getPointCount
                        // reports as zero points.
                        array = null;
                    }
                    path.setData(array);
                    // The next byte starts another path when it is below 32, or otherwise the next
                    // direction's name; end of stream here ends reading normally.
                    if ((value = stream.read()) == -1) {
                        return;
                    }
                }
                // The name restarts with this byte, so the text between two path groups names the
                // next direction.
                s = new StringBuffer().append(decodeChar(value)).toString();
            } else {
                s = new StringBuffer().append(s).append(decodeChar(value)).toString();
            }
        }
    }
}
