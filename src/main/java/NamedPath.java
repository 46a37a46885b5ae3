/*
 * Extends the packed path with an encoded label, which is decoded for display and may be followed
 * by an entry from a shared label list.
 */
import java.util.Vector;

public class NamedPath extends PackedPath {
    public byte[] label;

    public NamedPath(byte[] label, int id, byte[] coords) {
        this.id = id;
        this.coords = coords;
        this.label = label;
    }

    public String toString() {
        return TextEntry.decodeString(this.label);
    }

    public String getDisplayText(Vector labels) {
        String s = TextEntry.decodeString(this.label).replace('\u0456', 'i').replace('\u0406', 'I');
        if (this.id == 0) {
            return s;
        }
        // An id of n appends labels entry n-1, so ids here count from 1.
        return new StringBuffer().append(s).append(" ").append(labels.elementAt(this.id - 1)).toString();
    }
}
