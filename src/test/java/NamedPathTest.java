import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class NamedPathTest {

    @Test
    public void displayTextAppendsTheKindAndShowsIAsLatin() throws Exception {
        Vector labels = new Vector();
        labels.addElement("вул.");
        labels.addElement("пл.");
        String name = "ҐЄЁЇІ ґєёїі Аня";
        byte[] label = name.getBytes("windows-1251");
        assertEquals(name, new NamedPath(label, 2, null).toString());
        // Kind 2 picks "пл.", the second label, and 0 adds none; Cyrillic І and і show as Latin.
        assertEquals("ҐЄЁЇI ґєёїi Аня пл.", new NamedPath(label, 2, null).getDisplayText(labels));
        assertEquals("ҐЄЁЇI ґєёїi Аня", new NamedPath(label, 0, null).getDisplayText(labels));
    }
}
