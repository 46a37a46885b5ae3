/**
 * Holds a polyline as a byte array of packed map points and offers the geometry used on them:
 * segment crossing, distances and nearest-point search. Each point is one int, x + y*3000, read
 * from three little-endian bytes, and each static helper works on these packed ints through
 * unpackX and unpackY. findIntersection and nearestPoint walk consecutive point pairs through
 * getPoint and pass them to the static segment routines. A null or empty coordinate array gives
 * zero points, so those loops run zero times.
 */
public class PackedPath {
    public int id;
    public byte[] coords;

    public PackedPath() {
        this.id = 0;
        this.coords = null;
    }

    public PackedPath(int id) {
        this.id = id;
        this.coords = null;
    }

    public int getPointCount() {
        if (this.coords == null) {
            return 0;
        }
        // Trailing bytes that do not complete a point are ignored; 10 bytes give 3 points.
        return this.coords.length / 3;
    }

    // Each point is stored as three little-endian bytes.
    public int getPoint(int index) {
        int offset = index * 3;
        // Example: bytes 16, 39, 0 give 16 + 39*256 = 10000, which unpacks to x 1000, y 3.
        return (this.coords[offset++] & 0xFF) + ((this.coords[offset++] & 0xFF) << 8) + ((this.coords[offset] & 0xFF) << 16);
    }

    // Points are packed as x + y * 3000.
    public static int packPoint(int x, int y) {
        // Round-trips only for x from 0 to 2999; e.g. (10,2) packs to 6010.
        return x + y * 3000;
    }

    public static int unpackX(int point) {
        // Expects a non-negative packed value; 6010 % 3000 gives x 10 and 6010 / 3000 gives y 2.
        return point % 3000;
    }

    public static int unpackY(int point) {
        return point / 3000;
    }

    public void setData(byte[] coords) {
        this.coords = coords;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the packed crossing point of segments start1-end1 and start2-end2, or -1 when they
     * are parallel or the crossing lies outside either segment. Shared endpoints are checked first
     * and returned exactly.
     */
    public static int intersect(int start1, int end1, int start2, int end2) {
        int x1 = unpackX(start1);
        int y1 = unpackY(start1);
        int x2 = unpackX(end1);
        int y2 = unpackY(end1);
        int x3 = unpackX(start2);
        int y3 = unpackY(start2);
        int x4 = unpackX(end2);
        int y4 = unpackY(end2);
        if ((x1 == x3 && y1 == y3) || (x1 == x4 && y1 == y4)) {
            return start1;
        }
        if ((x2 == x3 && y2 == y3) || (x2 == x4 && y2 == y4)) {
            return end1;
        }
        // The x deltas are long, so the products below are computed in 64 bits before the
        // determinant is cast back to int.
        long dx1 = x2 - x1;
        long dx2 = x4 - x3;
        int dy1 = y2 - y1;
        int dy2 = y4 - y3;
        int determinant = (int)(dy1 * dx2 - dy2 * dx1);
        // Parallel and collinear pairs both give zero, so overlapping collinear segments that
        // share no endpoint also return -1.
        if (determinant == 0) {
            return -1;
        }
        long crossX;
        long crossY;
        // A vertical first segment fixes crossX at its x and reads crossY off the second line; the
        // second cannot also be vertical, since that would have made the determinant zero.
        if (dx1 == 0L) {
            crossX = x1;
            crossY = (crossX - x3) * dy2 / dx2 + y3;
        }
        else {
            if (dx2 == 0L) {
                crossX = x3;
            }
            else {
                // Example: (0,0)-(10,10) against (0,10)-(10,0) gives determinant 200 and crossX
                // 1000/200 = 5, then crossY 5.
                crossX = (dx1 * dx2 * (y3 - y1) + x1 * dy1 * dx2 - x3 * dy2 * dx1) / determinant;
            }
            crossY = (crossX - x1) * dy1 / dx1 + y1;
        }
        // The crossing must lie on both segments, allowing a tolerance of 3.
        if (x2 > x1 && (crossX < x1 - 3 || crossX > x2 + 3) || x2 < x1 && (crossX < x2 - 3 || crossX > x1 + 3)
                || y2 > y1 && (crossY < y1 - 3 || crossY > y2 + 3) || y2 < y1 && (crossY < y2 - 3 || crossY > y1 + 3)
                || x4 > x3 && (crossX < x3 - 3 || crossX > x4 + 3) || x4 < x3 && (crossX < x4 - 3 || crossX > x3 + 3)
                || y4 > y3 && (crossY < y3 - 3 || crossY > y4 + 3) || y4 < y3 && (crossY < y4 - 3 || crossY > y3 + 3)) {
            return -1;
        }
        return packPoint((int)crossX, (int)crossY);
    }

    /**
     * Returns the first crossing found, scanning this path's segments in order against each of
     * other's, or -1; touching endpoints count.
     */
    public int findIntersection(PackedPath other) {
        for (int i = 0; i < this.getPointCount() - 1; ++i) {
            int point = this.getPoint(i);
            int nextPoint = this.getPoint(i + 1);
            for (int j = 0; j < other.getPointCount() - 1; ++j) {
                int crossing;
                if ((crossing = intersect(point, nextPoint, other.getPoint(j), other.getPoint(j + 1))) != -1) {
                    return crossing;
                }
            }
        }
        return -1;
    }

    // Integer square root by Newton's method.
    public static int isqrt(int value) {
        // Zero returns early so the first step does not divide by zero.
        if (value == 0) {
            return 0;
        }
        int result = value;
        int estimate = value;
        while (true) {
            int sum = value / estimate + estimate;
            // The halved sum rounds up, and the loop ends once the estimate stops falling; value
            // 10 goes 10, 6, 4, 3, 3 and returns 3.
            estimate = (sum >> 1) + (sum & 1);
            if (result <= estimate) {
                return result;
            }
            result = estimate;
        }
    }

    public static int distance(int point1, int point2) {
        int dx = unpackX(point1) - unpackX(point2);
        int dy = unpackY(point1) - unpackY(point2);
        // Rounds through isqrt; (0,0) to (3,4) gives 5.
        return isqrt(dx * dx + dy * dy);
    }

    public static int squaredDistance(int point1, int point2) {
        int dx = unpackX(point1) - unpackX(point2);
        int dy = unpackY(point1) - unpackY(point2);
        return dx * dx + dy * dy;
    }

    public static int dot(int x1, int y1, int x2, int y2) {
        return x1 * x2 + y1 * y2;
    }

    // Stores the squared distance in result[0] and the nearest point of the segment in result[1].
    public static void nearestOnSegment(int start, int end, int point, int[] result) {
        int startX = unpackX(start);
        int startY = unpackY(start);
        int dx = unpackX(end) - startX;
        int dy = unpackY(end) - startY;
        // projection is the dot product of start-to-point with the segment. At or below zero the
        // start is nearest, at or above lengthSquared the end is, otherwise the foot is start +
        // d*projection/lengthSquared. Example: segment (0,0)-(10,0) and point (4,3) give
        // projection 40, foot (4,0), squared distance 9. A zero-length segment gives 0 and returns
        // the start before any division.
        int projection = dot(unpackX(point) - startX, unpackY(point) - startY, dx, dy);
        if (projection <= 0) {
            result[1] = start;
            result[0] = squaredDistance(point, start);
            return;
        }
        int lengthSquared = dot(dx, dy, dx, dy);
        if (lengthSquared <= projection) {
            result[1] = end;
            result[0] = squaredDistance(point, end);
            return;
        }
        result[1] = packPoint(startX + projection * dx / lengthSquared, startY + projection * dy / lengthSquared);
        result[0] = squaredDistance(point, result[1]);
    }

    // Returns the squared distance to the nearest point; result holds the segment indices and that point.
    public int nearestPoint(int point, int previousPoint, boolean verticesOnly, int[] result) {
        // Acts as the nothing-nearer bound: a distance not below it is never reported, and result
        // stays untouched if nothing beats it.
        int best = 100000;
        if (this.getPointCount() == 0) {
            return best;
        }
        // Compares stored points only; result[0] and result[1] both get the index of the nearest
        // one.
        if (verticesOnly) {
            for (int i = 0; i < this.getPointCount(); ++i) {
                int vertex = this.getPoint(i);
                int distance;
                if ((distance = squaredDistance(point, vertex)) < best) {
                    best = distance;
                    result[1] = i;
                    result[0] = i;
                    result[2] = vertex;
                    if (best == 0) {
                        return 0;
                    }
                }
            }
            return best;
        }
        int[] segmentResult = new int[2];
        // A given previousPoint adds a leading segment from it to the first point, reported as
        // indices -1 and 0; its distance replaces the bound without comparison.
        if (previousPoint != -1) {
            nearestOnSegment(previousPoint, this.getPoint(0), point, segmentResult);
            best = segmentResult[0];
            result[0] = -1;
            result[1] = 0;
            result[2] = segmentResult[1];
            if (best == 0) {
                return 0;
            }
        }
        // A one-point path compares just that point with best, which may come from the leading
        // segment.
        if (this.getPointCount() == 1) {
            int vertex = this.getPoint(0);
            int distance;
            if ((distance = squaredDistance(vertex, point)) < best) {
                result[1] = 0;
                result[0] = 0;
                result[2] = vertex;
                return distance;
            }
            return best;
        }
        // Only strictly smaller distances replace best, so on a tie the earlier segment wins.
        for (int j = 0; j < this.getPointCount() - 1; ++j) {
            nearestOnSegment(this.getPoint(j), this.getPoint(j + 1), point, segmentResult);
            if (segmentResult[0] < best) {
                best = segmentResult[0];
                result[0] = j;
                result[1] = j + 1;
                result[2] = segmentResult[1];
                if (best == 0) {
                    return 0;
                }
            }
        }
        return best;
    }
}
