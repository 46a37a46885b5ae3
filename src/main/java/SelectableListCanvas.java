/*
 * Base for a vertical list whose items can wrap onto several lines: subclasses supply the items,
 * and this class draws them, keeps the selected one on screen and reports changes to a command
 * listener. Selection changes send changeCommand and FIRE sends selectCommand, both through
 * commandAction on the listener registered with setCommandListener. paint measures wrapped heights
 * to move topIndex forward until the selected item fits, then draws from topIndex down.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class SelectableListCanvas extends Canvas {
    public static final Command selectCommand = new Command("Select", Command.ITEM, 1);
    public static final Command changeCommand = new Command("SelChange", Command.ITEM, 1);
    public Font font;
    public int topIndex;
    public int selectedIndex;
    public int backgroundColor;
    public int highlightColor;
    /**
     * Kept here so the list can call the listener directly for its own selection events.
     */
    public CommandListener listener;

    public SelectableListCanvas(String title) {
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.topIndex = 0;
        this.selectedIndex = 0;
        this.backgroundColor = 16777215;
        this.highlightColor = 255;
        this.listener = null;
        this.setTitle(title);
        // listener is still null here, so this only requests a repaint.
        this.fireSelectionChanged();
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public abstract int getItemCount();
    public abstract Object getItem(int index);

    public Object getSelectedItem() {
        return this.getItem(this.selectedIndex);
    }

    public void fireSelectionChanged() {
        if (this.listener != null) {
            this.listener.commandAction(SelectableListCanvas.changeCommand, this);
        }
        this.repaint();
    }

    public int getItemColor(int index) {
        return index == this.selectedIndex ? 16777215 : 0;
    }

    /**
     * Splits line at spaces into pieces no wider than maxWidth and puts them in result after
     * clearing it; every piece but the last keeps a trailing space. A single word wider than
     * maxWidth still gets a line of its own.
     */
    public void wrapText(String line, int maxWidth, Vector result) {
        String buffer = new String();
        int offset = 0;
        int currentWidth = 0;
        int spaceWidth = this.font.stringWidth(" ");
        result.removeAllElements();
        int index;
        while ((index = line.substring(offset).indexOf(' ')) >= 0) {
            String word = line.substring(offset, offset + index);
            int wordWidth = this.font.stringWidth(word);
            // The check ignores the trailing space. Example: maxWidth 50, words 20 wide and a
            // space 5 wide: the first word brings the width to 25, the second to 50, and the third
            // (50+20) starts a new line.
            if (currentWidth + wordWidth > maxWidth) {
                result.addElement(buffer);
                buffer = new StringBuffer().append(word).append(" ").toString();
                currentWidth = wordWidth + spaceWidth;
            } else {
                buffer = new StringBuffer().append(buffer).append(word).append(" ").toString();
                currentWidth += wordWidth + spaceWidth;
            }
            offset += index + 1;
        }
        String lastWord = line.substring(offset);
        String finalLine;
        // The last word has no space after it, so the joined text is measured as a whole.
        if (this.font.stringWidth(new StringBuffer().append(buffer).append(lastWord).toString()) > maxWidth) {
            result.addElement(buffer);
            finalLine = lastWord;
        } else {
            finalLine = new StringBuffer().append(buffer).append(lastWord).toString();
        }
        result.addElement(finalLine);
    }

    public void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, width, height);
        g.setFont(this.font);
        Vector wrappedLines = new Vector();
        int bottom;
        // Scroll down until the selected item fits on the screen.
        do {
            int totalHeight = 0;
            // Adds up wrapped heights from topIndex; bottom ends at the first item that overflows,
            // or at the item count.
            for (bottom = this.topIndex; bottom < this.getItemCount(); ++bottom) {
                this.wrapText(this.getItem(bottom).toString(), width, wrappedLines);
                totalHeight += this.font.getHeight() * wrappedLines.size();
                if (totalHeight > height) {
                    break;
                }
            }
            // When even the first item is too tall, jumps straight to the selection instead of
            // scrolling further.
            if (bottom == this.topIndex) {
                this.topIndex = this.selectedIndex;
                break;
            }
            // Example: one-line items, room for 10 lines, selectedIndex 12 and topIndex 0 give
            // bottom 10, then 11 and 12, and finally 13 with topIndex 3, so items 3 to 12 are
            // drawn.
            if (bottom <= this.selectedIndex) {
                ++this.topIndex;
            }
        } while (bottom <= this.selectedIndex);
        int y = 0;
        for (int index = this.topIndex; index < this.getItemCount(); ++index) {
            this.wrapText(this.getItem(index).toString(), width, wrappedLines);
            int size = wrappedLines.size();
            if (index == this.selectedIndex) {
                g.setColor(this.highlightColor);
                g.fillRect(0, y, width, this.font.getHeight() * size);
            }
            g.setColor(this.getItemColor(index));
            for (int j = 0; j < size; ++j) {
                g.drawString(wrappedLines.elementAt(j).toString(), 0, y, Graphics.TOP | Graphics.LEFT);
                y += this.font.getHeight();
            }
            // Stops when not even one more line would fit.
            if (y + this.font.getHeight() > height) {
                break;
            }
        }
    }

    public void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
                if (this.selectedIndex >= 1) {
                    --this.selectedIndex;
                    // UP scrolls back one item when the selection moves above the top; for DOWN,
                    // paint does the scrolling.
                    if (this.topIndex > this.selectedIndex) {
                        --this.topIndex;
                    }
                    this.fireSelectionChanged();
                    break;
                }
                break;
            case Canvas.DOWN:
                if (this.selectedIndex + 1 < this.getItemCount()) {
                    ++this.selectedIndex;
                    this.fireSelectionChanged();
                    break;
                }
                break;
            case Canvas.FIRE:
                // FIRE does nothing when no listener is registered.
                if (this.listener != null) {
                    this.listener.commandAction(SelectableListCanvas.selectCommand, this);
                    break;
                }
                break;
        }
    }
}
