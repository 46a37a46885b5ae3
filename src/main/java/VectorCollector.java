import java.io.IOException;
import java.util.Vector;

public class VectorCollector extends Collector {

    private Vector items;

    public VectorCollector(Vector items){
        // The caller's vector is kept, not copied, so added items appear in it directly.
        this.items = items;
    }

    /**
     * Add an item to the vector collection
     * @param item The item to add
     * @return always true
     */
    public boolean addItem(String item) throws IOException{
        items.addElement(item);
        // Adding to the vector always succeeds
        return true;
    }
}
