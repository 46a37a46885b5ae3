/*
 * Runs the shipped MIDlet in the headless phone and checks loading, the route grid, crossings and
 * route lists. The phone starts once and is shared by every test. Because the MIDlet lives on
 * between tests, each test starts with the grid and both street selections reset and the grid
 * shown. A test that swaps the street data puts it back. Phone.current waits for queued screen
 * changes before a screen is checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;

// The real MIDlet, driven as a user drives it: keys and commands on the current screen.
public class TransportTest {
    private static final int LEFT = -3;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;

    private Transport transport;

    @Before
    public void startAtGrid() throws Exception {
        this.transport = Phone.start();
        // Resetting the selections undoes moves made by earlier tests; Back from the map brings
        // the grid to the screen.
        this.transport.grid.setSelectedIndex(0);
        this.transport.streetList.selectedIndex = 0;
        this.transport.crossingList.selectedIndex = 0;
        this.transport.commandAction(this.transport.backCommand, this.transport.map);
    }

    /**
     * A route's direction group: its text first, then its paths.
     */
    private Vector direction(int route, int index) {
        return (Vector)this.transport.getRoute(route).getDirections().elementAt(index);
    }

    @Test
    public void streetsAndRoutesLoadFromAStreamThatHandsOverOneByteACall() throws Exception {
        Vector shipped = this.transport.streets;
        // The shipped streets are set aside so that readStreets fills an empty Vector, and put
        // back in finally for the other tests.
        this.transport.streets = new Vector();
        try {
            // SlowStream hands over one byte a read, so this passes only if the read loops collect
            // every coordinate byte.
            this.transport.readStreets(new SlowStream(this.transport.open("/streets.dat")));
            assertEquals(shipped.size(), this.transport.streets.size());
            assertEquals(((NamedPath)shipped.elementAt(2)).getPoint(3), ((NamedPath)this.transport.streets.elementAt(2)).getPoint(3));
        } finally {
            this.transport.streets = shipped;
        }
        TransportRoute route = new TransportRoute(null, "3", 3, false, true);
        route.readDirections(new SlowStream(this.transport.open("/route3.dat")));
        // Route 3 is checked against the third loaded route, whose first direction must have as
        // many elements.
        assertEquals(this.direction(2, 0).size(), ((Vector)route.getDirections().elementAt(0)).size());
    }

    @Test
    public void gridMovesOverRoutesAndFireShowsTheRouteMap() throws Exception {
        assertSame(this.transport.grid, Phone.current());
        assertEquals(3, this.transport.grid.getItemCount());
        assertEquals("1", this.transport.grid.getItemLabel(0));
        // The title is the text of the selected route's first direction.
        assertEquals("Захід - Центр", this.transport.grid.title);

        this.transport.grid.keyPressed(RIGHT);
        assertEquals(1, this.transport.grid.selectedIndex);
        assertEquals("Північ - Південь", this.transport.grid.title);
        // Fire shows route 1's map around the first point of its first path.
        this.transport.grid.keyPressed(FIRE);
        MapCanvas map = this.transport.map;
        assertSame(map, Phone.current());
        assertEquals(PackedPath.packPoint(200, 20), map.selectedPoint);
        // The map holds the route's own direction Vectors, not copies.
        assertSame(this.direction(1, 0), map.directions[0]);
        assertSame(this.direction(1, 1), map.directions[1]);

        this.transport.commandAction(this.transport.backCommand, map);
        assertSame(this.transport.grid, Phone.current());
        this.transport.grid.keyPressed(RIGHT);
        this.transport.grid.keyPressed(FIRE);
        assertEquals("Кільцевий", map.directions[0].elementAt(0));
        // The third route has one direction, so the second slot is null.
        assertNull(map.directions[1]);
        // Keys go to the grid object directly here, even while the map is on screen.
        this.transport.grid.keyPressed(LEFT);
        assertEquals(1, this.transport.grid.selectedIndex);
    }

    @Test
    public void crossingStreetsShowTheCrossingAndTheRoutesThatPassIt() throws Exception {
        this.transport.commandAction(this.transport.streetsCommand, this.transport.grid);
        assertSame(this.transport.streetList, Phone.current());
        // Fire on the street list opens the crossing list; Down then Fire picks the second street.
        this.transport.streetList.keyPressed(FIRE);
        assertSame(this.transport.crossingList, Phone.current());
        this.transport.crossingList.keyPressed(DOWN);
        this.transport.crossingList.keyPressed(FIRE);
        MapCanvas map = this.transport.map;
        assertSame(map, Phone.current());
        // The first street stays highlighted as path 0 at the crossing point.
        assertEquals(PackedPath.packPoint(200, 100), map.selectedPoint);
        assertEquals(0, map.selectedPath);

        this.transport.commandAction(this.transport.routesCommand, map);
        ItemListCanvas routeList = this.transport.routeList;
        assertSame(routeList, Phone.current());
        // Routes 0 and 1 pass within ROUTE_DISTANCE of the crossing and are listed in load order.
        assertEquals(2, routeList.getItemCount());
        assertSame(this.transport.getRoute(0), routeList.getItem(0));
        assertSame(this.transport.getRoute(1), routeList.getItem(1));
        routeList.keyPressed(DOWN);
        routeList.keyPressed(FIRE);
        assertSame(map, Phone.current());
        // Choosing the second listed route moves the grid to it and keeps the map's point and
        // highlighted street.
        assertEquals(1, this.transport.grid.selectedIndex);
        assertEquals(PackedPath.packPoint(200, 100), map.selectedPoint);
        assertEquals(0, map.selectedPath);
        assertSame(this.direction(1, 0), map.directions[0]);
    }

    @Test
    public void streetsThatDoNotCrossAndPlacesNoRoutePassGiveAlerts() throws Exception {
        this.transport.commandAction(this.transport.streetsCommand, this.transport.grid);
        this.transport.streetList.keyPressed(FIRE);
        assertSame(this.transport.crossingList, Phone.current());
        this.transport.crossingList.keyPressed(DOWN);
        this.transport.crossingList.keyPressed(DOWN);
        this.transport.crossingList.keyPressed(FIRE);
        // The third street does not meet the first; the alert returns to the crossing list, which
        // keeps its selection for the next steps.
        assertEquals("No crossing", ((Alert)Phone.current()).getString());

        this.transport.crossingList.keyPressed(DOWN);
        this.transport.crossingList.keyPressed(DOWN);
        this.transport.crossingList.keyPressed(FIRE);
        assertSame(this.transport.map, Phone.current());
        // The fifth street crosses the first here, but no route passes within range of the point.
        assertEquals(PackedPath.packPoint(300, 100), this.transport.map.selectedPoint);
        this.transport.commandAction(this.transport.routesCommand, this.transport.map);
        assertEquals("No routes", ((Alert)Phone.current()).getString());
    }
}
