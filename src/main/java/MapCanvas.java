/*
 * Draws a map of street paths, single-point markers, one highlighted point and up to two route
 * polylines onto a canvas. setRoute stores the data and picks a map offset near the chosen point.
 * paint projects each packed point through toScreenX and toScreenY, fills each street segment as a
 * band of two triangles, and writes the street's label one character at a time along its segments.
 * The scratch arrays xs and ys carry each projected segment and its band offsets from
 * projectSegment to the drawing calls. paint draws nothing until a non-empty path list has been
 * set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MapCanvas extends Canvas {
    /**
     * Map units shown across half the view width; a screen coordinate is the map offset times
     * viewWidth/2/scale.
     */
    public int scale;
    /**
     * Forward and backward route lists; paint skips entry 0 of each and casts the rest to
     * PackedPath.
     */
    public final Vector[] directions;
    /**
     * -1 means no point: no marker is drawn, and setRoute resets both offsets to zero.
     */
    public int selectedPoint;
    public int selectedPath;
    public Vector paths;
    public Vector labels;
    /**
     * Refreshed from the canvas size at the start of each paint, so projection uses the current
     * size.
     */
    public int viewWidth;
    public int viewHeight;
    public int offsetX;
    public int offsetY;
    public int backgroundColor;
    public int pointColor;
    public int markerColor;
    public int selectedColor;
    public int streetColor;
    public int textColor;
    /**
     * Half the font height plus one; it sets how wide the band is that paint fills for each street
     * segment.
     */
    public int labelHeight;
    public int[] directionColors;
    public Font font;

    public MapCanvas(int scale, Vector labels) {
        this.directionColors = new int[2];
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.directions = new Vector[2];
        this.scale = scale;
        this.selectedPoint = -1;
        this.selectedPath = 0;
        this.directions[0] = null;
        this.directions[1] = null;
        this.paths = null;
        this.labels = labels;
        this.backgroundColor = 65280;
        this.selectedColor = 16711680;
        this.pointColor = 16776960;
        this.markerColor = 16777215;
        this.streetColor = 16777215;
        this.textColor = 0;
        this.directionColors[0] = 65535;
        this.directionColors[1] = 255;
        this.labelHeight = this.font.getHeight() / 2 + 1;
    }

    public void setRoute(int point, Vector paths, int selectedPath, Vector forward, Vector backward) {
        this.selectedPoint = point;
        this.paths = paths;
        this.selectedPath = selectedPath;
        this.directions[0] = forward;
        this.directions[1] = backward;
        if (this.selectedPoint != -1) {
            // Example: with scale 100 and point x 450, offsetX becomes 350 and toScreenX gives
            // (450-350)*w/2/100 = w/2, so the point lands mid-width; near the map's edge the clamp
            // keeps the offset at zero and the point moves toward the left.
            this.offsetX = PackedPath.unpackX(point) - this.scale;
            if (this.offsetX < 0) {
                this.offsetX = 0;
            }
            this.offsetY = PackedPath.unpackY(point) - this.scale;
            if (this.offsetY < 0) {
                this.offsetY = 0;
            }
        } else {
            this.offsetY = 0;
            this.offsetX = 0;
        }
    }

    public int toScreenX(int point) {
        // Multiplies before dividing so small offsets keep precision; e.g. scale 100, offsetX 0,
        // viewWidth 240 and map x 50 give 50*240/2/100 = 60.
        return (PackedPath.unpackX(point) - this.offsetX) * this.viewWidth / 2 / this.scale;
    }

    public int toScreenY(int point) {
        // Also scales by viewWidth, so both axes share one scale factor.
        return (PackedPath.unpackY(point) - this.offsetY) * this.viewWidth / 2 / this.scale;
    }

    /**
     * X half-width of a segment's band, labelHeight*|dy|/(|dx|+|dy|): 0 for a horizontal segment,
     * labelHeight for a vertical one; e.g. labelHeight 8 and segment (0,0)-(30,10) give 8*10/40 =
     * 2. The divisor is zero for a zero-length segment, which projectSegment rejects before
     * calling this.
     */
    public int labelOffsetMagnitude(int x1, int y1, int x2, int y2) {
        return this.labelHeight * Math.abs(y2 - y1) / (Math.abs(y2 - y1) + Math.abs(x2 - x1));
    }

    /**
     * Y half-width, labelHeight*dx/(|dx|+|dy|), negated when the segment runs down and to the
     * left; the same example gives 8*30/40 = 6.
     */
    public int labelOffsetSigned(int x1, int y1, int x2, int y2) {
        int offset = this.labelHeight * (x2 - x1) / (Math.abs(y2 - y1) + Math.abs(x2 - x1));
        if (y2 > y1 && x1 > x2) {
            return -offset;
        }
        return offset;
    }

    /**
     * Draws characters of label from startIndex at evenly spaced steps from the start toward the
     * end, stopping once the position passes the end. It returns the index of the next character
     * so the following segment carries on the text. A step with negative x or y draws nothing and
     * uses no character. label must not be empty, since charAt is called on it.
     */
    public int drawLabelAlongLine(int startIndex, Graphics g, String label, int startX, int startY, int endX, int endY, int offsetX, int offsetY) {
        int lineHeight = this.font.getHeight();
        // Horizontal spacing between characters is one and a half widths of a space.
        int charStep = this.font.charWidth(' ') * 3 / 2;
        int divisor;
        // Example: lineHeight 10, dx/dy 3 and charStep 6 give an x advance of 30/divisor, which
        // first reaches 6 at divisor 5, so each step moves y by 2 and x by 6.
        if (endY != startY) {
            // Find how finely a line step must be split so characters keep a minimal horizontal gap.
            for (divisor = 100; divisor > 0 && Math.abs(startX + lineHeight * (endX - startX) / (endY - startY) / divisor - startX) < charStep; --divisor) {
            }
            // On steep lines the x advance never reaches charStep, so divisor runs down to 0; one
            // full font height per step is used instead.
            if (divisor == 0) {
                divisor = 1;
            }
        } else {
            divisor = 1;
        }
        int x = startX;
        int y = startY;
        int step = 0;
        // Continues while the position has not passed the end on each axis that changes. It needs
        // distinct ends, which projectSegment guarantees for its callers.
        while ((endY == startY || endY > startY && y <= endY || endY < startY && y >= endY) && (endX == startX || endX > startX && x <= endX || endX < startX && x >= endX)) {
            if (endY == startY) {
                if (endX > startX) {
                    x = startX + step * charStep;
                } else {
                    x = startX - step * charStep;
                }
            } else if (endY > startY) {
                // Position is recomputed from the start point on every step, so integer rounding
                // does not build up.
                y = startY + step * lineHeight / divisor;
                x = startX + step * lineHeight * (endX - startX) / (endY - startY) / divisor;
            } else {
                y = startY - step * lineHeight / divisor;
                // For upward lines dy is negative, so subtracting the quotient still moves x
                // toward endX.
                x = startX - step * lineHeight * (endX - startX) / (endY - startY) / divisor;
            }
            if (x >= 0 && y >= 0) {
                // Segments going up and to the right anchor each character at its bottom and shift
                // it by +offsetY; all others anchor at the top and shift by -offsetY.
                if (endY < startY && endX > startX) {
                    g.drawChar(label.charAt(startIndex), x, y + offsetY, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    g.drawChar(label.charAt(startIndex), x, y - offsetY, Graphics.TOP | Graphics.LEFT);
                }
                // After the whole label it wraps to the first character and skips one extra step,
                // leaving a blank position between copies.
                if (++startIndex >= label.length()) {
                    startIndex = 0;
                    ++step;
                }
            }
            ++step;
        }
        return startIndex;
    }

    /**
     * Projects both ends into xs[0..1] and ys[0..1] and, when the segment is drawn, stores the
     * band offsets in xs[2] and ys[2]. Returns false when both ends lie above and left of the
     * screen, both lie below and right past maxX and maxY, or both fall on the same pixel.
     */
    public boolean projectSegment(int from, int to, int maxX, int maxY, int[] xs, int[] ys) {
        xs[0] = this.toScreenX(from);
        ys[0] = this.toScreenY(from);
        xs[1] = this.toScreenX(to);
        ys[1] = this.toScreenY(to);
        if ((xs[0] < 0 && ys[0] < 0 && xs[1] < 0 && ys[1] < 0) || (xs[0] > maxX && ys[0] > maxY && xs[1] > maxX && ys[1] > maxY) || (xs[0] == xs[1] && ys[0] == ys[1])) {
            return false;
        }
        xs[2] = this.labelOffsetMagnitude(xs[0], ys[0], xs[1], ys[1]);
        ys[2] = this.labelOffsetSigned(xs[0], ys[0], xs[1], ys[1]);
        return true;
    }

    /**
     * Layers in order: street bands and labels for each path, then single-point markers, the
     * selected point and the routes, so each layer draws over the ones before it.
     */
    public void paint(Graphics g) {
        if (this.paths == null || this.paths.size() == 0) {
            return;
        }
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, this.viewWidth, this.viewHeight);
        g.setFont(this.font);
        final int[] xs = new int[3];
        final int[] ys = new int[3];
        for (int i = 0; i < this.paths.size(); ++i) {
            // Paths with one point have no segments, so they get no band or running label here.
            g.setColor((i == this.selectedPath) ? this.selectedColor : this.streetColor);
            NamedPath path = (NamedPath)this.paths.elementAt(i);
            for (int j = 0; j < path.getPointCount() - 1; ++j) {
                if (this.projectSegment(path.getPoint(j), path.getPoint(j + 1), this.viewWidth, this.viewHeight, xs, ys)) {
                    g.fillTriangle(xs[0] - xs[2], ys[0] - ys[2], xs[1] - xs[2], ys[1] - ys[2], xs[0] + xs[2], ys[0] + ys[2]);
                    g.fillTriangle(xs[0] + xs[2], ys[0] + ys[2], xs[1] - xs[2], ys[1] - ys[2], xs[1] + xs[2], ys[1] + ys[2]);
                }
            }
            g.setColor(this.textColor);
            String displayText = path.getDisplayText(this.labels);
            // charIndex carries across segments so the label reads on without restarting on a
            // multi-segment street.
            int charIndex = 0;
            int first = path.getPoint(0);
            int last = path.getPoint(path.getPointCount() - 1);
            // Draw the label in the direction that keeps the text readable.
            if (this.toScreenX(first) < this.toScreenX(last) || this.toScreenX(first) == this.toScreenX(last) && this.toScreenY(first) <= this.toScreenY(last)) {
                for (int k = 0; k < path.getPointCount() - 1; ++k) {
                    if (this.projectSegment(path.getPoint(k), path.getPoint(k + 1), this.viewWidth, this.viewHeight, xs, ys)) {
                        charIndex = this.drawLabelAlongLine(charIndex, g, displayText, xs[0], ys[0], xs[1], ys[1], xs[2], ys[2]);
                    }
                }
            }
            else {
                // Walks from the last point to the first and swaps each segment's ends.
                for (int k = path.getPointCount() - 2; k >= 0; --k) {
                    if (this.projectSegment(path.getPoint(k + 1), path.getPoint(k), this.viewWidth, this.viewHeight, xs, ys)) {
                        charIndex = this.drawLabelAlongLine(charIndex, g, displayText, xs[0], ys[0], xs[1], ys[1], xs[2], ys[2]);
                    }
                }
            }
        }
        for (int i = 0; i < this.paths.size(); ++i) {
            g.setColor((i == this.selectedPath) ? this.selectedColor : this.markerColor);
            NamedPath path = (NamedPath)this.paths.elementAt(i);
            // A one-point path is drawn as an 8x8 square centred on its point, with its text five
            // pixels to the right.
            if (path.getPointCount() == 1) {
                int point = path.getPoint(0);
                int x = this.toScreenX(point);
                int y = this.toScreenY(point);
                g.fillRect(x - 4, y - 4, 8, 8);
                g.setColor(this.textColor);
                g.drawString(path.getDisplayText(this.labels), x + 5, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (this.selectedPoint != -1) {
            g.setColor(this.pointColor);
            g.fillRect(this.toScreenX(this.selectedPoint) - 4, this.toScreenY(this.selectedPoint) - 4, 8, 8);
        }
        // Stops at the first null list, so a null forward list also hides the backward one.
        for (int r = 0; r < this.directions.length && this.directions[r] != null; ++r) {
            g.setColor(this.directionColors[r]);
            // Reset for each direction, so the two directions are never joined; within one
            // direction, consecutive paths link end to start into one polyline.
            int previous = -1;
            for (int pathIndex = 1; pathIndex < this.directions[r].size(); ++pathIndex) {
                PackedPath routePath = (PackedPath)this.directions[r].elementAt(pathIndex);
                for (int pointIndex = 0; pointIndex < routePath.getPointCount(); ++pointIndex) {
                    int point = routePath.getPoint(pointIndex);
                    if (previous != -1 && this.projectSegment(previous, point, this.viewWidth, this.viewHeight, xs, ys)) {
                        g.drawLine(xs[0], ys[0], xs[1], ys[1]);
                    }
                    previous = point;
                }
            }
        }
    }
}
