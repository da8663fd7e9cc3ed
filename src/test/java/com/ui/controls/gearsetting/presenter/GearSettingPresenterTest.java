/*
 * Unit tests for GearSettingPresenter, which builds a Node tree from a GearInfo tree and lays it
 * out as rings around a center, one ring per level along the checked branch. build() gives each
 * test the same layout: a root ring of radius 200 around (350, 350) with spacing 75. The tests
 * check slot snapping by angle, with angles running clockwise from straight up, and which ring a
 * touch distance selects. JUnit creates a new instance for each test method, so each test gets its
 * own presenter.
 */
package com.ui.controls.gearsetting.presenter;

import static org.junit.Assert.*;

import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class GearSettingPresenterTest {

    /** root: a, b, c (x, y), d; c checked. */
    public static GearInfo tree() {
        // The number after a name is the index of the checked child: 0 marks x under c, and 2
        // marks c under root, as the later assertions on the checked node and the snap indexes
        // show.
        GearInfo c = new GearInfo("c", 0, Arrays.asList(new GearInfo("x"), new GearInfo("y")));
        return new GearInfo("root", 2, Arrays.asList(new GearInfo("a"), new GearInfo("b"), c, new GearInfo("d")));
    }

    private final GearSettingPresenter p = new GearSettingPresenter();

    private Node build() {
        p.setGearSpacing(75);
        // The second point holds the ring center and a radius of 200, and (150, 350) lies 200 to
        // the left of that center. The later one-argument createNode calls reuse this stored
        // geometry.
        assertTrue(p.createNode(tree(), new GeometryPoints(150, 350), new GeometryPoints(350, 350, 200)));
        return p.getNode();
    }

    static void near(GeometryPoints gp, float x, float y) {
        assertEquals(x, gp.x, 0.5f);
        assertEquals(y, gp.y, 0.5f);
    }

    @Test
    public void treeRingsAndThumbsFollowTheCheckedSlots() {
        // With no stored geometry, the one-argument createNode fails; a null GearInfo fails even
        // when geometry is given.
        assertFalse(p.createNode(tree()));
        assertFalse(p.createNode(null, new GeometryPoints(150, 350), new GeometryPoints(350, 350, 200)));
        Node root = build();
        assertEquals(4, root.getChildrenNodes().size());
        Node c = root.getCheckedChildNode();
        assertEquals("c", c.getName());
        assertSame(root, c.getParent());
        assertTrue(root.getChildrenNodes().get(0).isLeaf());
        assertFalse(c.isLeaf());
        // A checked child's ring lies one gear spacing outside its parent's ring: 200 + 75 = 275.
        assertEquals(275, c.getCircularPoints().radius, 0);
        // Thumbs sit at the checked slot: root's slot 2 at 23 degrees gives 350 + 200·sin 23° ≈
        // 428.1 and 350 − 200·cos 23° ≈ 165.9, and c's slot 0 at 321 degrees on radius 275 gives
        // (176.9, 136.3).
        near(root.getOperationPoints(), 428.1f, 165.9f);
        near(c.getOperationPoints(), 176.9f, 136.3f);
        assertTrue(p.createNode(tree()));
        assertNotSame(root, p.getNode());
    }

    @Test
    public void angleSnapsToTheNearestChildSlot() {
        Node root = build(), c = root.getCheckedChildNode();
        // Results are {snapped angle, child index}; root's slots sit at 291, 337, 23 and 69
        // degrees, and c's slots at 321 and 37.
        assertArrayEquals(new float[]{23, 2}, p.correctAngleAndPosition(20, root), 0);
        assertArrayEquals(new float[]{291, 0}, p.correctAngleAndPosition(300, root), 0);
        assertArrayEquals(new float[]{291, 0}, p.correctAngleAndPosition(250, root), 0);
        assertArrayEquals(new float[]{69, 3}, p.correctAngleAndPosition(114, root), 0);
        // 180 is 111 degrees from both 69 and 291, and the tie goes to slot 3.
        assertArrayEquals(new float[]{69, 3}, p.correctAngleAndPosition(180, root), 0);
        assertArrayEquals(new float[]{337, 1}, p.correctAngleAndPosition(340, root), 0);
        assertArrayEquals(new float[]{37, 1}, p.correctAngleAndPosition(40, c), 0);
        assertArrayEquals(new float[]{321, 0}, p.correctAngleAndPosition(330, c), 0);
    }

    @Test
    public void touchDistancePicksTheRingOnTheCheckedBranch() {
        Node root = build();
        // The argument is a distance from the center: 205 and 181 land on the root ring (200), and
        // 270 lands on c's ring (275).
        assertSame(root, p.getTouchGearLevel(205));
        assertSame(root, p.getTouchGearLevel(181));
        assertSame(root.getCheckedChildNode(), p.getTouchGearLevel(270));
        // 100 is inside every ring, 237 falls between the two rings and 350 lies beyond the
        // outermost one.
        assertNull(p.getTouchGearLevel(100));
        assertNull(p.getTouchGearLevel(237));
        assertNull(p.getTouchGearLevel(350));
        // Checking the leaf a removes the ring at 275, so the distance that found c now finds
        // nothing.
        root.setChildCheckedId(0);
        assertNull(p.getTouchGearLevel(270));
    }

    @Test
    public void touchPastARingWithNoCheckedChildFindsNothing() {
        // With no checked child, the root ring is the outermost one, so 270 matches nothing.
        build().setChildCheckedId(-1);
        assertNull(p.getTouchGearLevel(270));
        // This call reuses the geometry stored by build; the new root checks e, whose child list
        // is empty.
        assertTrue(p.createNode(new GearInfo("root", 0, Arrays.asList(new GearInfo("e", 0, new ArrayList<>())))));
        assertNull(p.getTouchGearLevel(350));
    }
}
