/*
 * Backs the base list canvas with a Vector of arbitrary objects and supplies the item count and
 * item lookup it draws from. Each change to the contents asks for a repaint. Clearing and removing
 * also move the scroll position and the selection back into range.
 */
import java.util.Vector;

public class ItemListCanvas extends SelectableListCanvas {
    public Vector items;

    public ItemListCanvas(String title, Object[] initialItems) {
        super(title);
        this.items = new Vector();
        if (initialItems != null) {
            for (int i = 0; i < initialItems.length; ++i) {
                this.items.addElement(initialItems[i]);
            }
        }
    }

    public ItemListCanvas(String title) {
        this(title, null);
    }

    public ItemListCanvas() {
        this(null, null);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public Object getItem(int index) {
        return this.items.elementAt(index);
    }

    public void addItem(Object obj) {
        this.items.addElement(obj);
        this.repaint();
    }

    public void clear() {
        this.items.removeAllElements();
        this.topIndex = 0;
        this.selectedIndex = 0;
        this.repaint();
    }

    public void insertItem(int index, Object obj) {
        this.items.insertElementAt(obj, index);
        this.repaint();
    }

    public void removeItem(int index) {
        this.items.removeElementAt(index);
        if (this.selectedIndex >= this.getItemCount()) {
            this.selectedIndex = this.getItemCount() - 1;
        }
        // Puts the top of the window twenty items above the selection; a negative result is
        // clamped to zero below.
        this.topIndex = this.selectedIndex - 20;
        if (this.topIndex < 0) {
            this.topIndex = 0;
        }
        this.repaint();
    }
}
