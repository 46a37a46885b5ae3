/*
 * Tests the packed-point geometry. It covers segment crossing with a small tolerance past segment
 * ends and the search over every pair of segments of two paths. It also covers nearest-point
 * search, whose expected numbers show it returns a squared distance and fills a three-slot result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackedPathTest {

    // Packs x, y pairs as three little-endian bytes a point.
    public static byte[] coords(int[] xy) {
        byte[] coords = new byte[xy.length / 2 * 3];
        for (int i = 0; i < xy.length; i += 2) {
            int point = PackedPath.packPoint(xy[i], xy[i + 1]);
            coords[i / 2 * 3] = (byte)point;
            coords[i / 2 * 3 + 1] = (byte)(point >> 8);
            coords[i / 2 * 3 + 2] = (byte)(point >> 16);
        }
        return coords;
    }

    private static PackedPath path(int[] xy) {
        PackedPath path = new PackedPath();
        path.setData(coords(xy));
        return path;
    }

    private static int p(int x, int y) {
        return PackedPath.packPoint(x, y);
    }

    @Test
    public void segmentsCrossInsideTheirBoundsWithATolerance() {
        assertEquals(p(10, 10), PackedPath.intersect(p(10, 0), p(10, 20), p(0, 10), p(20, 10)));
        assertEquals(p(10, 10), PackedPath.intersect(p(0, 10), p(20, 10), p(10, 0), p(10, 20)));
        assertEquals(p(15, 5), PackedPath.intersect(p(10, 0), p(20, 10), p(20, 0), p(14, 6)));
        assertEquals(-1, PackedPath.intersect(p(0, 0), p(10, 0), p(0, 5), p(10, 5)));
        // The vertical at x 12 misses the first segment's end by 2 and still counts; at x 14, 4
        // away, it does not; shared end points count as crossings.
        assertEquals(p(12, 5), PackedPath.intersect(p(0, 5), p(10, 5), p(12, 0), p(12, 10)));
        assertEquals(-1, PackedPath.intersect(p(0, 5), p(10, 5), p(14, 0), p(14, 10)));
        assertEquals(p(0, 0), PackedPath.intersect(p(0, 0), p(10, 0), p(0, 0), p(0, 10)));
        assertEquals(p(10, 0), PackedPath.intersect(p(0, 0), p(10, 0), p(10, 10), p(10, 0)));
    }

    @Test
    public void findIntersectionTriesEverySegmentPair() {
        PackedPath bent = path(new int[] {0, 0, 10, 0, 20, 10});
        // Only the second segments of the two paths meet, at (15,5), so the search must go past
        // the first pair.
        assertEquals(p(15, 5), bent.findIntersection(path(new int[] {30, 0, 20, 0, 14, 6})));
        assertEquals(-1, bent.findIntersection(path(new int[] {0, 20, 30, 20})));
    }

    @Test
    public void nearestPointOnSegmentsVerticesOrASinglePoint() {
        PackedPath corner = path(new int[] {0, 0, 10, 0, 10, 10});
        int[] result = new int[3];
        // (12,6) lies 2 from (10,6) on the second segment, giving 4.
        assertEquals(4, corner.nearestPoint(p(12, 6), -1, false, result));
        assertArrayEquals(new int[] {1, 2, p(10, 6)}, result);
        // With previous (0,0), the segment from it to the path's first point is searched too, and
        // result[0] is -1 there.
        assertEquals(4, path(new int[] {10, 0, 20, 0}).nearestPoint(p(5, 2), p(0, 0), false, result));
        assertArrayEquals(new int[] {-1, 0, p(5, 0)}, result);
        // With true only vertices count: (6,1) to (10,0) gives 16 + 1 = 17, although the first
        // segment is only 1 away.
        assertEquals(17, corner.nearestPoint(p(6, 1), -1, true, result));
        assertArrayEquals(new int[] {1, 1, p(10, 0)}, result);
        // A single point is its own nearest: 3 * 3 + 4 * 4 = 25.
        assertEquals(25, path(new int[] {3, 4}).nearestPoint(p(0, 0), -1, false, result));
        assertArrayEquals(new int[] {0, 0, p(3, 4)}, result);
    }
}
