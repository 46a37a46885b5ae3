/*
 * Paints a map of one street named "Main" into a recording Graphics and checks that the first four
 * letters are drawn at increasing x. The three shapes run level, rise to the right, and start with
 * a repeated point that makes a zero-length first segment. Each shape gets a fresh map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapCanvasTest {

    // Keeps the characters that the map draws, and where.
    private static class Recorder extends Graphics {
        StringBuffer chars = new StringBuffer();
        Vector xs = new Vector();

        public void drawChar(char c, int x, int y, int anchor) {
            this.chars.append(c);
            this.xs.addElement(new Integer(x));
        }

        public void setColor(int color) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        }

        public void drawString(String text, int x, int y, int anchor) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void streetNamesReadLeftToRight() {
        int[][] streets = {{10, 50, 190, 50}, {10, 150, 100, 80, 190, 20}, {10, 50, 10, 50, 190, 50}};
        for (int i = 0; i < streets.length; ++i) {
            Vector paths = new Vector();
            paths.addElement(new NamedPath("Main".getBytes(), 0, PackedPathTest.coords(streets[i])));
            MapCanvas map = new MapCanvas(100, new Vector());
            // Passes no selected point, no highlighted path and no route directions.
            map.setRoute(-1, paths, -1, null, null);
            Recorder recorder = new Recorder();
            map.paint(recorder);
            assertTrue(recorder.chars.toString().startsWith("Main"));
            // Compares the x of letters 0 and 1, 1 and 2, and 2 and 3.
            for (int j = 1; j < 4; ++j) {
                assertTrue(((Integer)recorder.xs.elementAt(j - 1)).intValue() < ((Integer)recorder.xs.elementAt(j)).intValue());
            }
        }
    }
}
