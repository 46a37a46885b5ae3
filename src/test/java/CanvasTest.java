/*
 * Drives the grid and list canvases directly through keyPressed and checks their selection,
 * scrolling, wrapping and removal fields. The negative key codes are the ones this test names UP,
 * DOWN, LEFT and RIGHT. The headless phone starts once before the tests, so the canvases are made
 * inside a running emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest {
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void pageCanvasMovesOverColumnsRowsAndPages() {
        PageCanvas grid = new PageCanvas(3) {
            public int getItemCount() {
                return 10;
            }

            public String getItemLabel(int index) {
                return String.valueOf(index);
            }

            public void onItemActivated() {
            }

            public void updateLayout() {
                this.title = String.valueOf(this.selectedIndex);
            }
        };
        // Ten items in rows of three with two rows a page, so at most six items show at once.
        grid.rowsPerPage = 2;
        for (int i = 0; i < 6; ++i) {
            grid.keyPressed(RIGHT);
        }
        // Six steps right reach item 6 in the third row, so the window scrolls one row and starts
        // at 3.
        assertEquals(6, grid.selectedIndex);
        assertEquals(3, grid.firstIndex);
        // Down adds a row: 6 becomes 9 and the window starts at 6; a second Down from 9 has no row
        // below and stays.
        grid.keyPressed(DOWN);
        assertEquals(9, grid.selectedIndex);
        assertEquals(6, grid.firstIndex);
        grid.keyPressed(DOWN);
        assertEquals(9, grid.selectedIndex);
        // Up twice goes 9, 6, 3 with the window left at 3; Left then reaches 2 in row 0, scrolls
        // back to 0 and sets the title.
        grid.keyPressed(UP);
        grid.keyPressed(UP);
        assertEquals(3, grid.selectedIndex);
        assertEquals(3, grid.firstIndex);
        grid.keyPressed(LEFT);
        assertEquals(0, grid.firstIndex);
        assertEquals("2", grid.title);
        // Setting 8 directly shows rows 1 and 2; Down from 8 finds no item 11 and lands on the
        // last item, 9.
        grid.setSelectedIndex(8);
        assertEquals(3, grid.firstIndex);
        grid.keyPressed(DOWN);
        assertEquals(9, grid.selectedIndex);
    }

    @Test
    public void listScrollsToTheSelectedItemAndWrapsLongOnes() {
        ItemListCanvas list = new ItemListCanvas("Items");
        for (int i = 0; i < 30; ++i) {
            list.addItem(new StringBuffer().append("Item ").append(i).toString());
        }
        for (int i = 0; i < 29; ++i) {
            list.keyPressed(DOWN);
        }
        // After 29 steps down the last item is selected; the checks say the lines from topIndex to
        // the end fill the height with no room for one more.
        list.paint(Image.createImage(list.getWidth(), list.getHeight()).getGraphics());
        int lineHeight = list.font.getHeight();
        assertTrue((30 - list.topIndex) * lineHeight <= list.getHeight());
        assertTrue((31 - list.topIndex) * lineHeight > list.getHeight());

        String text = "the quick brown fox jumps over the lazy dog and runs back home again";
        Vector lines = new Vector();
        // Each wrapped line, trimmed, must fit in 80 pixels, and the lines joined back must equal
        // the text, so wrapping keeps the spaces.
        list.wrapText(text, 80, lines);
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            assertTrue(list.font.stringWidth(lines.elementAt(i).toString().trim()) <= 80);
            joined.append(lines.elementAt(i));
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void removingItemsKeepsTheSelectionInsideTheList() {
        ItemListCanvas list = new ItemListCanvas("Items", new Object[] {"a", "b", "c"});
        // With "b" selected, removing item 0 keeps index 1, which now holds "c"; removing that
        // last item clamps the index to 0, on "b".
        list.keyPressed(DOWN);
        list.removeItem(0);
        assertEquals(1, list.getSelectedIndex());
        list.removeItem(1);
        assertEquals(0, list.getSelectedIndex());
        assertEquals("b", list.getSelectedItem());
    }
}
