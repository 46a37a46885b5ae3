/*
 * Base for a paged grid of text cells: subclasses supply the item count, labels, activation and a
 * layout hook, while this class draws the grid and moves the selection with game keys. Items fill
 * rows of columns cells, starting at firstIndex. rowsPerPage is worked out on the first paint from
 * the height left under the title and then kept. setSelectedIndex and the arrow keys move
 * firstIndex in whole rows so the selection stays on the page, and call updateLayout after each
 * change.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class PageCanvas extends Canvas {
    /**
     * Running y position while painting, starting just below the title.
     */
    public int contentBottom;
    public Font font;
    public int selectedIndex;
    public int firstIndex;
    public int backgroundColor;
    public int highlightColor;
    public int textColor;
    public int columns;
    public String title;
    /**
     * Zero until the first paint measures it; setSelectedIndex does not scroll while it is zero.
     */
    public int rowsPerPage;

    public PageCanvas(int columns) {
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.rowsPerPage = 0;
        this.columns = columns;
        this.selectedIndex = 0;
        this.firstIndex = 0;
        this.backgroundColor = 16777215;
        this.highlightColor = 255;
        this.textColor = 5614165;
        this.updateLayout();
    }

    public abstract int getItemCount();
    public abstract String getItemLabel(int index);
    public abstract void onItemActivated();
    public abstract void updateLayout();

    public int getItemColor(int index) {
        // Text in the highlighted cell gets one colour and all other text another; subclasses can
        // override this.
        return index == this.selectedIndex ? 16777215 : 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.firstIndex = 0;
        this.selectedIndex = selectedIndex;
        if (this.selectedIndex > 0 && this.rowsPerPage > 0) {
            // Example: 3 columns, 4 rows per page (12 cells) and selectedIndex 14 move firstIndex
            // from 0 to 3; 14-3 = 11 is below 12, so the page shows items 3 to 14.
            while (this.selectedIndex - this.firstIndex >= this.rowsPerPage * this.columns) {
                this.firstIndex += this.columns;
            }
        }
        this.updateLayout();
    }

    public int drawTitle(Graphics g, int width, int y) {
        if (this.title != null && this.title.length() > 0) {
            g.setColor(this.textColor);
            g.drawString(this.title, width / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        return this.font.getHeight();
    }

    public void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        // Every column gets an equal share of the width, and each label is centred in its cell.
        int cellWidth = width / this.columns;
        int cellCenter = cellWidth / 2;
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, width, height);
        g.setFont(this.font);
        this.contentBottom = this.drawTitle(g, width, 0);
        if (this.rowsPerPage == 0) {
            // Measured only once, so later size changes do not change the page height.
            this.rowsPerPage = (height - this.contentBottom) / this.font.getHeight();
        }
        int row = 0;
        for (int index = this.firstIndex; index < this.getItemCount(); ++index) {
            // A new row starts whenever index reaches a multiple of columns, which matches the
            // grid because firstIndex moves in whole rows; drawing stops after rowsPerPage rows.
            if (index != this.firstIndex && index % this.columns == 0) {
                this.contentBottom += this.font.getHeight();
                if (++row >= this.rowsPerPage) {
                    break;
                }
            }
            if (index == this.selectedIndex) {
                g.setColor(this.highlightColor);
                g.fillRect(cellWidth * (index % this.columns), this.contentBottom, cellWidth, this.font.getHeight());
            }
            g.setColor(this.getItemColor(index));
            g.drawString(this.getItemLabel(index), cellCenter + cellWidth * (index % this.columns), this.contentBottom, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
                // Moves up only when a row exists above, and scrolls up one row when the selection
                // leaves the top of the page.
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                    if (this.firstIndex > this.selectedIndex) {
                        this.firstIndex -= this.columns;
                    }
                    this.updateLayout();
                    this.repaint();
                    break;
                }
                break;
            case Canvas.LEFT:
                // LEFT can cross a row start, landing on the last cell of the row before.
                if (this.selectedIndex >= 1) {
                    --this.selectedIndex;
                    if (this.firstIndex > this.selectedIndex) {
                        this.firstIndex -= this.columns;
                    }
                    this.updateLayout();
                    this.repaint();
                    break;
                }
                break;
            case Canvas.RIGHT:
                if (this.selectedIndex + 1 < this.getItemCount()) {
                    ++this.selectedIndex;
                    if (this.selectedIndex - this.firstIndex >= this.rowsPerPage * this.columns) {
                        this.firstIndex += this.columns;
                    }
                    this.updateLayout();
                    this.repaint();
                    break;
                }
                break;
            case Canvas.DOWN:
                if (this.selectedIndex + 1 < this.getItemCount()) {
                    // Clamps to the last item when the row below is short or missing; with 3
                    // columns and 8 items, index 6 becomes 9 and is clamped to 7.
                    this.selectedIndex += this.columns;
                    if (this.selectedIndex >= this.getItemCount()) {
                        this.selectedIndex = this.getItemCount() - 1;
                    }
                    if (this.selectedIndex - this.firstIndex >= this.rowsPerPage * this.columns) {
                        this.firstIndex += this.columns;
                    }
                    this.updateLayout();
                    this.repaint();
                    break;
                }
                break;
            case Canvas.FIRE:
                // Activation is left to the subclass, whatever is selected.
                this.onItemActivated();
                break;
        }
    }
}
