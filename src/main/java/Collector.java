import java.io.IOException;

// Takes the items that a reader hands on, one at a time.
public abstract class Collector {

    /**
     * @param item The item read
     * @return whether reading goes on
     */
    public abstract boolean addItem(String item) throws IOException;
}
