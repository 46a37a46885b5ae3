/*
 * Reads route direction data from hand-built bytes. It checks how texts and the paths after them
 * group into directions, and that a path cut short throws. The route is built with no MIDlet, and
 * only readDirections and getDirections are called.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class TransportRouteTest {

    private static TransportRoute read(int[] bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // The cast keeps the low eight bits, so values such as 0xCF fit in signed bytes.
            data[i] = (byte)bytes[i];
        }
        TransportRoute route = new TransportRoute(null, "1", 1, false, false);
        route.readDirections(new ByteArrayInputStream(data));
        return route;
    }

    @Test
    public void eachTextStartsAGroupOfThePathsAfterIt() throws IOException {
        // "Пі", path 0x0102 of two points, path 5 of none, "Б", path 7 of one point, then the end.
        Vector directions = read(new int[] {0xCF, 0xB3, 1, 2, 2, 1, 0, 0, 2, 0, 0, 0, 5, 0, 0xC1, 0, 7, 1, 3, 0, 0}).getDirections();
        assertEquals(2, directions.size());
        Vector first = (Vector)directions.elementAt(0);
        // A group is its text followed by its paths, so a text with two paths makes three
        // elements.
        assertEquals(3, first.size());
        assertEquals("Пі", first.elementAt(0));
        PackedPath path = (PackedPath)first.elementAt(1);
        assertEquals(0x0102, path.getId());
        assertEquals(2, path.getPointCount());
        assertEquals(2, path.getPoint(1));
        // A path with zero points keeps null coords.
        assertNull(((PackedPath)first.elementAt(2)).coords);
        Vector second = (Vector)directions.elementAt(1);
        assertEquals("Б", second.elementAt(0));
        assertEquals(7, ((PackedPath)second.elementAt(1)).getId());
        assertEquals(3, ((PackedPath)second.elementAt(1)).getPoint(0));

        // Text that the stream ends in makes no group.
        assertEquals(0, read(new int[] {0x41, 0x42}).getDirections().size());
    }

    @Test
    public void aPathCutShortIsAFormatError() {
        // Each stream ends partway through the record after its text, and each must fail with the
        // same message.
        int[][] streams = {{0x41, 1}, {0x41, 1, 2}, {0x41, 1, 2, 2, 1, 0, 0, 2}};
        for (int i = 0; i < streams.length; ++i) {
            try {
                read(streams[i]);
                // Reached only if read returns without throwing.
                fail();
            } catch (IOException e) {
                assertEquals("File format error!", e.getMessage());
            }
        }
    }
}
