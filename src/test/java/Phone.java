import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the Transport MIDlet once in MicroEmulator's headless phone and reads its screens.
public class Phone {

    public static synchronized Transport start() throws InterruptedException {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            // One MIDlet serves every test class; starting it again would replace it.
            Headless.main(new String[] {"--usesystemclassloader", "Transport"});
        }
        Transport transport = (Transport)MIDletBridge.getCurrentMIDlet();
        // Waits up to 100 × 50 ms = 5 s for startApp to build the grid.
        for (int i = 0; i < 100 && transport.grid == null; ++i) {
            Thread.sleep(50);
        }
        return transport;
    }

    // Waits for the phone's event queue, which shows most screens, then reads the current one.
    public static Displayable current() throws InterruptedException {
        Thread.sleep(100);
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }
}
