/*
 * Loads the town's labels, streets and routes from bundled resources on first start, then builds
 * the route grid, the map and three lists (streets, crossing street and routes) that all report to
 * commandAction. Commands and list selections switch screens from there. Picking two streets shows
 * their crossing on the map. The Routes command on the map lists the routes passing near the map's
 * selected point. Choosing a grid item or a listed route shows that route. The map's selectedPoint
 * and selectedPath carry the place and highlighted street from one screen to the next.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// The MIDlet: loads the town once, then shows the route grid and the route map.
public class Transport extends MIDlet implements CommandListener {
    // How near, in map units, a route must pass the map's point to be listed.
    public static final int ROUTE_DISTANCE = 10;
    /**
     * Filled once by startApp: labels holds the kind names from kinds.txt, streets the NamedPath
     * records and routes the TransportRoute objects, each in file order.
     */
    public Vector labels;
    public Vector streets;
    public Vector routes;
    public PageCanvas grid;
    public MapCanvas map;
    public Command exitCommand;
    public Command backCommand;
    public Command streetsCommand;
    public Command routesCommand;
    public ItemListCanvas streetList;
    public ItemListCanvas crossingList;
    public ItemListCanvas routeList;

    public void startApp() {
        // routes is assigned before loading starts, so any later startApp call, such as one after
        // pauseApp, returns at once and keeps what is already built.
        if (this.routes != null) {
            return;
        }
        this.labels = new Vector();
        this.streets = new Vector();
        this.routes = new Vector();
        try {
            readLines(this.open("/kinds.txt"), new VectorCollector(this.labels));
            this.readStreets(this.open("/streets.dat"));
            readLines(this.open("/routes.txt"), new Collector() {
                public boolean addItem(String item) throws IOException {
                    Transport.this.addRoute(item);
                    return true;
                }
            });
        } catch (IOException e) {
            // A missing resource or a format error ends startup here with an alert carrying the
            // exception message, and no screens are built.
            Display.getDisplay(this).setCurrent(new Alert("Transport", e.getMessage(), null, AlertType.ERROR));
            return;
        }
        this.exitCommand = new Command("Exit", Command.EXIT, 1);
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.streetsCommand = new Command("Streets", Command.SCREEN, 1);
        this.routesCommand = new Command("Routes", Command.SCREEN, 1);
        // Grid items are the routes in load order, labelled by name; the title shows the text of
        // the selected route's first direction.
        this.grid = new PageCanvas(4) {
            public int getItemCount() {
                return Transport.this.routes.size();
            }

            public String getItemLabel(int index) {
                return Transport.this.getRoute(index).getName();
            }

            public void onItemActivated() {
                TransportRoute route = Transport.this.getRoute(this.selectedIndex);
                Vector directions = route.getDirections();
                // Opens the map around the first point of the first path of the first direction,
                // with -1 for no highlighted path; that direction must hold at least one path.
                Transport.this.showRoute(route, ((PackedPath)((Vector)directions.elementAt(0)).elementAt(1)).getPoint(0), -1);
            }

            public void updateLayout() {
                this.title = (String)((Vector)Transport.this.getRoute(this.selectedIndex).getDirections().elementAt(0)).elementAt(0);
            }
        };
        this.grid.addCommand(this.exitCommand);
        this.grid.addCommand(this.streetsCommand);
        this.grid.setCommandListener(this);
        this.map = new MapCanvas(150, this.labels);
        this.map.addCommand(this.backCommand);
        this.map.addCommand(this.routesCommand);
        this.map.setCommandListener(this);
        // Both street lists share one array in streets order, so a selected index in either list
        // is also an index into streets.
        Object[] items = new Object[this.streets.size()];
        this.streets.copyInto(items);
        this.streetList = this.createList("Streets", items);
        this.crossingList = this.createList("Crossing street", items);
        this.routeList = this.createList("Routes", null);
        Display.getDisplay(this).setCurrent(this.grid);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.exitCommand) {
            this.destroyApp(true);
            this.notifyDestroyed();
        } else if (command == this.backCommand) {
            Display.getDisplay(this).setCurrent(this.grid);
        } else if (command == this.streetsCommand) {
            Display.getDisplay(this).setCurrent(this.streetList);
        } else if (command == this.routesCommand) {
            this.listRoutes();
        } else if (command == SelectableListCanvas.selectCommand && displayable == this.streetList) {
            Display.getDisplay(this).setCurrent(this.crossingList);
        } else if (command == SelectableListCanvas.selectCommand && displayable == this.crossingList) {
            this.showCrossing();
        } else if (command == SelectableListCanvas.selectCommand && displayable == this.routeList) {
            TransportRoute route = (TransportRoute)this.routeList.getSelectedItem();
            // Moves the grid to the chosen route so that Back returns to it, and keeps the map's
            // current point and highlighted street.
            this.grid.setSelectedIndex(this.routes.indexOf(route));
            this.showRoute(route, this.map.selectedPoint, this.map.selectedPath);
        }
    }

    public ItemListCanvas createList(String title, Object[] items) {
        ItemListCanvas list = new ItemListCanvas(title, items);
        list.addCommand(this.backCommand);
        list.setCommandListener(this);
        return list;
    }

    // Shows the crossing of the two selected streets on the map, with the first one highlighted.
    public void showCrossing() {
        PackedPath first = (PackedPath)this.streetList.getSelectedItem();
        // findIntersection gives a packed point, or -1 when no segments of the two streets meet.
        int crossing = first.findIntersection((PackedPath)this.crossingList.getSelectedItem());
        if (crossing == -1) {
            // The two-argument setCurrent shows the alert and then returns to the crossing list
            // for another choice.
            Display.getDisplay(this).setCurrent(new Alert("Transport", "No crossing", null, AlertType.INFO), this.crossingList);
            return;
        }
        // The first street's index in streets becomes the highlighted path, and no route
        // directions are passed.
        this.map.setRoute(crossing, this.streets, this.streetList.getSelectedIndex(), null, null);
        Display.getDisplay(this).setCurrent(this.map);
    }

    // Lists the routes that pass near the map's selected point.
    public void listRoutes() {
        int point = this.map.selectedPoint;
        // Scratch array for nearestPoint; only its return value, a squared distance, is used here.
        int[] result = new int[3];
        this.routeList.clear();
        for (int i = 0; i < this.routes.size(); ++i) {
            Vector directions = this.getRoute(i).getDirections();
            boolean near = false;
            for (int j = 0; j < directions.size() && !near; ++j) {
                Vector direction = (Vector)directions.elementAt(j);
                int previous = -1;
                // k starts at 1 because element 0 of a direction is its text; both loops stop at
                // the first close path, so a route is added at most once.
                for (int k = 1; k < direction.size() && !near; ++k) {
                    PackedPath path = (PackedPath)direction.elementAt(k);
                    // Squared distances are compared to avoid a square root: a point 6 and 8 units
                    // off gives 36 + 64 = 100, which still counts against 10 * 10.
                    near = path.nearestPoint(point, previous, false, result) <= ROUTE_DISTANCE * ROUTE_DISTANCE;
                    // The last point of this path goes to the next call so the gap from one path
                    // to the next is measured too; the first path of each direction gets -1.
                    previous = path.getPoint(path.getPointCount() - 1);
                }
            }
            if (near) {
                this.routeList.addItem(this.getRoute(i));
            }
        }
        if (this.routeList.getItemCount() == 0) {
            Display.getDisplay(this).setCurrent(new Alert("Transport", "No routes", null, AlertType.INFO), this.map);
        } else {
            Display.getDisplay(this).setCurrent(this.routeList);
        }
    }

    public TransportRoute getRoute(int index) {
        return (TransportRoute)this.routes.elementAt(index);
    }

    // Shows the route's directions on the map, around the given point.
    public void showRoute(TransportRoute route, int point, int selectedPath) {
        Vector directions = route.getDirections();
        // A route with only one direction passes null for the second.
        this.map.setRoute(point, this.streets, selectedPath, (Vector)directions.elementAt(0), directions.size() > 1 ? (Vector)directions.elementAt(1) : null);
        Display.getDisplay(this).setCurrent(this.map);
    }

    // A line of the route index: id, inbound flag, roundTrip flag and name.
    public void addRoute(String line) throws IOException {
        // Example: "12 1 0 Some name" gives id 12, inbound true, roundTrip false and name "Some
        // name"; only "1" counts as true, and the name keeps its spaces.
        int first = line.indexOf(' ');
        int second = line.indexOf(' ', first + 1);
        int third = line.indexOf(' ', second + 1);
        int id = Integer.parseInt(line.substring(0, first));
        TransportRoute route = new TransportRoute(this, line.substring(third + 1), id,
                line.substring(first + 1, second).equals("1"), line.substring(second + 1, third).equals("1"));
        // Each route reads its own resource, so id 12 opens /route12.dat; a missing file aborts
        // the whole load.
        route.readDirections(this.open(new StringBuffer().append("/route").append(id).append(".dat").toString()));
        this.routes.addElement(route);
    }

    // Street records: name bytes, kind id in two bytes, point count, 3 bytes a point.
    public void readStreets(InputStream stream) throws IOException {
        ByteArrayOutputStream name = new ByteArrayOutputStream();
        int value;
        // Records run until the end of the stream; name bytes with no record after them are
        // dropped.
        while ((value = stream.read()) != -1) {
            // Name bytes are all 32 or above; the first byte below 32 ends the name and is the
            // high byte of the kind id.
            if (value >= 32) {
                name.write(value);
                continue;
            }
            int low = stream.read();
            int pointCount = stream.read();
            if (low == -1 || pointCount == -1) {
                throw new IOException("File format error!");
            }
            // pointCount is one byte, so a street holds 0 to 255 points; 4 points need 12
            // coordinate bytes.
            byte[] coords = new byte[pointCount * 3];
            int read = 0;
            int count;
            // read may hand over fewer bytes than asked for, so this loops until the buffer is
            // full or the stream ends.
            while (read < coords.length && (count = stream.read(coords, read, coords.length - read)) > 0) {
                read += count;
            }
            if (read != coords.length) {
                throw new IOException("File format error!");
            }
            // High byte 0 and low byte 2 give kind id 2; the name bytes are passed on still
            // undecoded.
            this.streets.addElement(new NamedPath(name.toByteArray(), (value << 8) + low, coords));
            name.reset();
        }
    }

    public InputStream open(String name) throws IOException {
        InputStream stream = this.getClass().getResourceAsStream(name);
        if (stream == null) {
            // getResourceAsStream returns null for a missing resource; an IOException instead lets
            // startApp show the name in its alert.
            throw new IOException(new StringBuffer().append(name).append(" not found").toString());
        }
        return stream;
    }

    // Hands each decoded line of the text to the collector while it asks for more.
    public static void readLines(InputStream stream, Collector collector) throws IOException {
        StringBuffer line = new StringBuffer();
        int value;
        do {
            value = stream.read();
            // End of stream also ends the last line, so a final line with no newline is still
            // handed on; empty lines are skipped.
            if (value == -1 || value == '\n') {
                // A false from the collector stops reading at once and leaves the rest of the
                // stream unread.
                if (line.length() > 0 && !collector.addItem(line.toString())) {
                    return;
                }
                line.setLength(0);
            } else if (value != '\r') {
                line.append(TextEntry.decodeChar(value));
            }
        } while (value != -1);
    }
}
