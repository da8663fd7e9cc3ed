/*
 * Tests GeometryInfo, the editable shape model, in a 900 by 900 view. It covers default creation
 * for each type, hit tests, moving, dragging a vertex, rotation, scaling, line direction arrows
 * and custom polygons built point by point. Most expected values follow from the default triangle,
 * whose top vertex sits 225 px above its centre (450, 375) and whose rotate handle sits 30 px
 * further out. Path checks sample getLineDirectionPath with Path.approximate.
 */
package com.ui.controls.drawgeometry.model;

import static com.ui.controls.drawgeometry.model.GeometryInfo.*;
import static org.junit.Assert.*;

import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeometryInfoTest {

    static GeometryPoints p(float x, float y) {
        return new GeometryPoints(x, y);
    }

    static GeometryInfo shape(int type, GeometryPoints... pts) {
        GeometryInfo g = new GeometryInfo();
        g.setGeometryType(type);
        // An empty argument list becomes null, and in that case the tests expect the type's
        // default shape for the view size.
        g.createGeometry(pts.length == 0 ? null : pts, 900, 900);
        return g;
    }

    static boolean in(GeometryInfo g, float x, float y) {
        return g.pointInside(p(x, y));
    }

    static void near(GeometryPoints gp, float x, float y) {
        // A tolerance of half a pixel absorbs float rounding in the derived coordinates.
        assertEquals(x, gp.x, 0.5f);
        assertEquals(y, gp.y, 0.5f);
    }

    static float dist(GeometryPoints a, GeometryPoints b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    @Test
    public void eachTypeIsCreatedForTheViewSizeOrRestored() {
        // Pairs of type and expected default point count; the slot at that count must be null.
        int[][] counts = {{GEOMETRY_LINE, 2}, {GEOMETRY_CIRCULAR, 1}, {GEOMETRY_TRIANGLE, 3}, {GEOMETRY_RECTANGLE, 4},
                {GEOMETRY_PENTAGON, 5}, {GEOMETRY_L, 6}, {GEOMETRY_AO, 8}, {GEOMETRY_TRAPEZOID, 4},
                {GEOMETRY_TRAPEZOID_SMALL, 4}, {GEOMETRY_RECTANGLE_SMALL, 4}, {GEOMETRY_TRAPEZOID_NO_MATCH, 4}};
        for (int[] c : counts) {
            GeometryInfo g = shape(c[0]);
            assertEquals(c[1], g.getPointsCount());
            assertNull(g.getPoints(c[1]));
            GeometryPoints v = g.getPoints(0), m = c[0] == GEOMETRY_LINE ? g.getPoints(1) : g.getCenterPoints();
            // The midpoint between the first vertex and the centre, or between a line's two ends,
            // must hit. (5, 880), near the bottom-left corner, must miss.
            assertTrue("type " + c[0], in(g, (v.x + m.x) / 2, (v.y + m.y) / 2));
            assertFalse("type " + c[0], in(g, 5, 880));
        }
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        // The default triangle is equilateral: top at (450, 150), base at y 600, half-width 259.8
        // = 300 × sin 60°. Its centroid is therefore the view centre, while getCenterPoints
        // reports the box middle at y 375.
        near(t.getPoints(0), 450, 150);
        near(t.getPoints(1), 190.2f, 600);
        near(t.getPoints(2), 709.8f, 600);
        GeometryInfo r = shape(GEOMETRY_RECTANGLE, p(100, 200), p(100, 600), p(300, 600), p(300, 200));
        near(r.getPoints(2), 300, 600);
        near(r.getCenterPoints(), 200, 400);
        // A rectangle given only two points falls back to the default shape, whose first point is
        // (225, 225).
        near(shape(GEOMETRY_RECTANGLE, p(1, 1), p(2, 2)).getPoints(0), 225, 225);
        GeometryInfo c = shape(GEOMETRY_CUSTOM, p(100, 100), p(500, 100), p(300, 500));
        assertTrue(c.isClosed());
        assertEquals(3, c.getPointsCount());
        assertTrue(in(c, 300, 200));
    }

    @Test
    public void hitTestsInsideOnVertexAndOnLine() {
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        assertTrue(in(t, 450, 450));
        assertFalse(in(t, 10, 10));
        // (460, 160) is close enough to the top vertex (450, 150) to hit it and mark the first
        // vertex selected. The centre is not a vertex.
        assertTrue(t.pointIsIntersection(p(460, 160)));
        assertTrue(t.isSelectedFirstItem());
        assertFalse(t.pointIsIntersection(p(450, 450)));
        GeometryInfo line = shape(GEOMETRY_LINE);
        assertTrue(in(line, 450, 450));
        assertTrue(in(line, 460, 440));
        assertFalse(in(line, 450, 600));
        assertFalse(in(line, 800, 100));
        GeometryInfo circle = shape(GEOMETRY_CIRCULAR);
        assertTrue(in(circle, 600, 450));
        assertFalse(in(circle, 700, 450));
        // Moving point 0 to (450, 750) enlarges the circle, so (700, 450), which was outside, now
        // lies inside.
        circle.changeGeometry(0, p(450, 750));
        assertTrue(in(circle, 700, 450));
    }

    @Test
    public void circleEdgeIsHitOnlyNearTheEdge() {
        GeometryInfo circle = shape(GEOMETRY_CIRCULAR);
        // (680, 450), 230 px from the centre, counts as on the edge; the centre and (800, 450) do
        // not.
        assertTrue(circle.pointIsIntersection(p(680, 450)));
        assertFalse(circle.pointIsIntersection(p(450, 450)));
        assertFalse(circle.pointIsIntersection(p(800, 450)));
    }

    @Test
    public void moveAndDragAVertex() {
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        near(t.getOperationPoints(), 450, 120);
        // Moving by (10, 20) shifts every point, the centre and the handle by the same amount, so
        // (190.2, 600) becomes (200.2, 620).
        t.moveAllPoints(10, 20);
        near(t.getPoints(1), 200.2f, 620);
        near(t.getCenterPoints(), 460, 395);
        near(t.getOperationPoints(), 460, 140);
        // Hitting the moved top vertex selects it, so changeGeometry(point) drags that vertex to
        // (460, 120). The centre becomes the box middle (460, 370), halfway between y 120 and 620,
        // and the handle follows 30 px above.
        assertTrue(t.pointIsIntersection(p(465, 175)));
        t.changeGeometry(p(460, 120));
        near(t.getPoints(0), 460, 120);
        near(t.getCenterPoints(), 460, 370);
        near(t.getOperationPoints(), 460, 90);
        assertTrue(in(t, 460, 140));
        GeometryInfo none = shape(GEOMETRY_TRIANGLE);
        // With no vertex selected, changeGeometry leaves the shape unchanged.
        none.changeGeometry(p(0, 0));
        near(none.getPoints(0), 450, 150);
    }

    @Test
    public void rotateByTheHandle() {
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        assertTrue(t.isRotate(p(450, 120)));
        assertFalse(t.isRotate(p(450, 200)));
        GeometryInfo line = shape(GEOMETRY_LINE);
        // A line has no rotate handle.
        assertFalse(line.isRotate(line.getOperationPoints()));
        assertFalse(in(t, 650, 408));
        // Rotating toward (900, 450) aims the top vertex from the centre (450, 375) along (450,
        // 75), whose length is 456.2. So x = 450 + 225 × 450 / 456.2 = 671.9 and y = 375 + 225 ×
        // 75 / 456.2 ≈ 412, with the handle 30 px further out at 255.
        t.rotateCenterOfGeometry(p(900, 450));
        GeometryPoints c = t.getCenterPoints();
        near(t.getPoints(0), 671.9f, 412);
        assertEquals(225, dist(t.getPoints(0), c), 0.5f);
        assertEquals(255, dist(t.getOperationPoints(), c), 0.5f);
        assertTrue(t.isRotate(p(701, 417)));
        assertTrue(in(t, 650, 408));
        // Aiming back at (450, 0), straight above the centre, restores the original vertices.
        t.rotateCenterOfGeometry(p(450, 0));
        near(t.getPoints(0), 450, 150);
        near(t.getPoints(1), 190.2f, 600);
    }

    @Test
    public void rotateAboutAPointTurnsShapesWithSpareSlots() {
        GeometryInfo t = shape(GEOMETRY_TRAPEZOID), c = shape(GEOMETRY_CUSTOM, p(100, 100), p(500, 100), p(300, 500));
        // A 90 turn maps each offset from the pivot (x, y) to (−y, x). (100, 100) is (−350, −350)
        // from (450, 450), becomes (350, −350) and lands at (800, 100).
        t.rotateCenterOfPoints(p(450, 450), 90);
        c.rotateCenterOfPoints(p(450, 450), 90);
        near(t.getPoints(0), 720, 300);
        near(c.getPoints(0), 800, 100);
    }

    @Test
    public void scaleGrowsDistancesBySquareRootWithinLimits() {
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        // Distances grow by the square root of the factor: √1.21 = 1.1. The top vertex moves from
        // 225 to 247.5 px above the fixed centre (y 127.5), and a second call reaches 272.25 px (y
        // 102.75).
        assertTrue(t.setScale(1.21f));
        near(t.getPoints(0), 450, 127.5f);
        near(t.getCenterPoints(), 450, 375);
        near(t.getOperationPoints(), 450, 97.5f);
        assertTrue(t.setScale(1.21f));
        near(t.getPoints(0), 450, 102.75f);
        t.rotateCenterOfGeometry(p(900, 375));
        // The scaled size survives rotation: pointing right puts the vertex at x = 450 + 272.25.
        near(t.getPoints(0), 722.25f, 375);
        assertFalse(shape(GEOMETRY_LINE).setScale(2));
        assertFalse(shape(GEOMETRY_CIRCULAR).setScale(2));
        GeometryInfo s = shape(GEOMETRY_TRIANGLE);
        // A factor that would pass the size limits is refused and changes nothing. After 0.25
        // (112.5 px), 0.04 fails, 100 multiplies by 10 to 1125 px, and 200 fails, leaving y at 375
        // − 1125.
        assertTrue(s.setScale(0.25f));
        assertFalse(s.setScale(0.04f));
        assertTrue(s.setScale(100));
        assertFalse(s.setScale(200));
        near(s.getPoints(0), 450, 375 - 1125);
    }

    static float[] tip(GeometryInfo g) {
        // approximate returns fraction, x, y triples, so entries 1 and 2 are the first point of
        // the arrow path, taken as its tip.
        float[] a = g.getLineDirectionPath().approximate(0.5f);
        return new float[]{a[1], a[2]};
    }

    @Test
    public void lineDirectionArrows() {
        GeometryInfo line = shape(GEOMETRY_LINE);
        // Only a line accepts a direction, and LINE_NO_DIRECTION is refused.
        assertFalse(line.setLineDirection(LINE_NO_DIRECTION));
        assertFalse(shape(GEOMETRY_TRIANGLE).setLineDirection(LINE_DIRECTION_UP));
        assertTrue(line.setLineDirection(LINE_DIRECTION_UP));
        assertArrayEquals(new float[]{405, 405}, tip(line), 0.5f);
        assertTrue(line.setLineDirection(LINE_DIRECITON_DOWN));
        assertArrayEquals(new float[]{495, 495}, tip(line), 0.5f);
        // The arrow follows the line when it moves. Two-way keeps that tip and adds the point
        // (423.2, 435.7) of the second arrow.
        line.moveAllPoints(10, 0);
        assertArrayEquals(new float[]{505, 495}, tip(line), 0.5f);
        assertFalse(has(line, 423.2f, 435.7f));
        line.setLineDirection(LINE_TWO_WAY);
        assertArrayEquals(new float[]{505, 495}, tip(line), 0.5f);
        assertTrue(has(line, 423.2f, 435.7f));
        GeometryInfo flat = shape(GEOMETRY_LINE, p(100, 450), p(500, 450));
        flat.setLineDirection(LINE_DIRECTION_UP);
        // On a horizontal line from x 100 to 500, the up arrow's tip sits 40 px above the
        // midpoint, with barbs 10 px to either side at y 427.3.
        assertArrayEquals(new float[]{300, 410}, tip(flat), 0.5f);
        assertTrue(has(flat, 310, 427.3f) && has(flat, 290, 427.3f));
    }

    static boolean has(GeometryInfo g, float x, float y) {
        float[] a = g.getLineDirectionPath().approximate(0.5f);
        boolean found = false;
        // Scans every sampled path point for one within half a pixel of (x, y).
        for (int i = 0; i + 2 < a.length; i += 3) found |= Math.abs(a[i + 1] - x) < 0.5f && Math.abs(a[i + 2] - y) < 0.5f;
        return found;
    }

    @Test
    public void customShapeBuiltPointByPoint() {
        GeometryInfo c = shape(GEOMETRY_CUSTOM);
        // Given no points, the custom shape starts with one point at (225, 225) and stays open.
        near(c.getPoints(0), 225, 225);
        assertFalse(c.isClosed());
        float[][] rest = {{675, 225}, {675, 675}, {450, 675}, {450, 450}, {350, 450}, {350, 675}, {225, 675}};
        for (int i = 0; i < rest.length; i++) {
            assertFalse(in(c, 300, 300));
            assertTrue(c.addCustomPoints(p(rest[i][0], rest[i][1])));
            // The eighth point closes the shape, and hit tests succeed only once it is closed.
            assertEquals(i == 6, c.isClosed());
        }
        // A ninth point is refused, so eight is the limit.
        assertFalse(c.addCustomPoints(p(1, 1)));
        assertEquals(8, c.getPointsCount());
        assertTrue(in(c, 300, 300));
        assertTrue(in(c, 600, 600));
        assertFalse(in(c, 400, 600));
        // Retreating removes the last point, clears its slot and reopens the shape; adding the
        // point again closes it.
        assertTrue(c.retreatPoints());
        assertEquals(7, c.getPointsCount());
        assertNull(c.getAllPoints()[7]);
        assertFalse(c.isClosed());
        assertFalse(in(c, 300, 300));
        assertTrue(c.addCustomPoints(p(225, 675)));
        assertTrue(c.isClosed());
        // Fixed types accept neither adding nor removing points.
        assertFalse(shape(GEOMETRY_TRIANGLE).retreatPoints());
        assertFalse(shape(GEOMETRY_TRIANGLE).addCustomPoints(p(1, 1)));
    }

    @Test
    public void pointInPolygonRayRules() {
        GeometryInfo l = shape(GEOMETRY_L);
        // The L shape is concave, so (600, 300) in its notch and (700, 600) miss while points in
        // both arms hit.
        assertTrue(in(l, 300, 300));
        assertTrue(in(l, 600, 600));
        assertFalse(in(l, 600, 300));
        assertTrue(in(l, 300, 450));
        assertTrue(in(l, 450, 600));
        assertFalse(in(l, 700, 600));
        GeometryInfo t = shape(GEOMETRY_TRIANGLE);
        // The left edge runs from (450, 150) to (190.2, 600) and crosses y 375 at x 320.1, so 315
        // lies outside and 325 inside.
        assertFalse(in(t, 315, 375));
        assertTrue(in(t, 325, 375));
        assertFalse(in(t, 450, 610));
        // (600, 450) misses the eight-point shape while the points above and below it hit.
        GeometryInfo ao = shape(GEOMETRY_AO);
        assertFalse(in(ao, 600, 450));
        assertTrue(in(ao, 600, 250));
        assertTrue(in(ao, 600, 650));
    }
}
