/*
 * Runs under Robolectric to print what two controls report. It inflates a layout and lists the
 * classes of its children, then gives a GearSettingView a gear tree and taps it at polar
 * positions. Last, it builds a triangle, hit-tests two points, checks the handle and rotates the
 * triangle. The gear must be given its tree and laid out before tap() is called, because tap()
 * aims at (350,350), the centre of the 700x700 bounds set here. Every result goes to standard
 * output rather than into assertions.
 */
package com.ui.controls;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ui.controls.drawgeometry.model.GeometryInfo;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.view.GearSettingView;
import com.ui.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Inflates controls_example.xml, picks a gear by tapping its ring and hit-tests and rotates a
 * triangle, printing what the controls report. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsExample {

    @Test
    public void run() {
        // Inflating with a null parent returns the layout's own root view, which is cast to
        // ViewGroup so its children can be listed.
        ViewGroup root = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.controls_example, null);
        for (int i = 0; i < root.getChildCount(); i++) {
            System.out.println("control: " + root.getChildAt(i).getClass().getSimpleName());
        }

        // A gear tree: Mode has Auto, Manual (with Low and High) and Off; Manual is checked.
        GearInfo manual = new GearInfo("Manual", 1, Arrays.asList(new GearInfo("Low"), new GearInfo("High")));
        GearInfo mode = new GearInfo("Mode", 1, Arrays.asList(new GearInfo("Auto"), manual, new GearInfo("Off")));
        GearSettingView gear = root.findViewById(R.id.ex_gear);
        // The listener prints the ring (the node's parent) and the node that a tap picked, so the
        // output of each tap below shows which ring it hit.
        gear.setOnGearSettingItemClickListener(node -> System.out.println(
                "gear: ring " + node.getParent().getName() + " -> " + node.getName()));
        gear.setGearInfo(mode, 2);
        // tap() hard-codes (350,350) as the centre, so changing these bounds means changing that
        // centre too.
        gear.layout(0, 0, 700, 700);
        gear.onWindowFocusChanged(true);
        // Rings are centred on the view: "Mode" at radius 200, its checked child's ring at 275.
        // Angles run clockwise from 12 o'clock; the arc spans 245..360 and 0..115.
        tap(gear, 330, 275);
        // The angles 60 and 0 lie in the 0..115 part of the arc, and radius 200 puts both taps on
        // the "Mode" ring.
        tap(gear, 60, 200);
        tap(gear, 0, 200);

        GeometryInfo triangle = new GeometryInfo();
        triangle.setGeometryType(GeometryInfo.GEOMETRY_TRIANGLE);
        triangle.createGeometry(900, 900);
        System.out.println("geometry: triangle " + str(triangle.getPoints(0)) + " " + str(triangle.getPoints(1))
                + " " + str(triangle.getPoints(2)) + ", handle " + str(triangle.getOperationPoints()));
        // The two probes are (450,450), the middle of the 900x900 area given to createGeometry,
        // and (10,10), near its corner; each line prints whether pointInside accepts the point.
        for (GeometryPoints p : new GeometryPoints[]{new GeometryPoints(450, 450), new GeometryPoints(10, 10)}) {
            System.out.println("geometry: " + str(p) + " inside: " + triangle.pointInside(p));
        }
        // The handle is read before the rotation. The angle printed afterwards is measured from
        // the centre that getCenterPoints returns after rotating.
        GeometryPoints handle = triangle.getOperationPoints();
        System.out.println("geometry: rotate from handle: " + triangle.isRotate(handle));
        triangle.rotateCenterOfGeometry(new GeometryPoints(900, 450));
        GeometryPoints c = triangle.getCenterPoints();
        System.out.println(String.format("geometry: turned %.1f degrees about %s to %s %s %s, handle %s",
                GeometryUtils.getAngle(handle.x - c.x, handle.y - c.y), str(c), str(triangle.getPoints(0)),
                str(triangle.getPoints(1)), str(triangle.getPoints(2)), str(handle)));
    }

    /**
     * Turns a polar position (angle clockwise from 12 o'clock, radius) around the gear's centre
     * into view coordinates. It then dispatches a DOWN and an UP at that same point, which makes a
     * tap with no movement.
     */
    static void tap(GearSettingView gear, float angle, float radius) {
        GeometryPoints at = GeometryUtils.getSameAngleDifferRadius(angle, radius, new GeometryPoints(350, 350));
        System.out.println("tap at " + str(at) + " (angle " + (int) angle + ", radius " + (int) radius + ")");
        // Both events use time 0 and meta state 0; only the action differs between the two.
        gear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        gear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /**
     * Rounds both coordinates to whole numbers; for example (449.6, 10.2) prints as "(450,10)".
     */
    static String str(GeometryPoints p) {
        return String.format("(%.0f,%.0f)", p.x, p.y);
    }
}
