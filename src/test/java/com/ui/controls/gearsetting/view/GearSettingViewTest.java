/*
 * Robolectric tests that inflate the example layout's GearSettingView, draw it into a 700 by 700
 * bitmap and drive it with touches placed by angle and radius around its center (350, 350). Native
 * graphics mode makes draw() produce real pixels, so ring colors can be read back. Each test
 * checks which Node the item click listener receives and how the rings and thumb follow the
 * checked branch.
 */
package com.ui.controls.gearsetting.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.model.Node;
import com.ui.controls.gearsetting.presenter.GearSettingPresenterTest;
import com.ui.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GearSettingViewTest {
    static final GeometryPoints CENTER = new GeometryPoints(350, 350);
    private GearSettingView gv;
    private final List<Node> got = new ArrayList<>();

    /**
     * Converts an angle and a distance from CENTER into view coordinates and dispatches one event
     * there; the result tells whether the view consumed the event.
     */
    private boolean touch(int action, float angle, float radius) {
        GeometryPoints at = GeometryUtils.getSameAngleDifferRadius(angle, radius, CENTER);
        return gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
    }

    private void tap(float angle, float radius) {
        touch(MotionEvent.ACTION_DOWN, angle, radius);
        touch(MotionEvent.ACTION_UP, angle, radius);
    }

    /**
     * Redraws the whole view into a fresh bitmap on every call, so the pixel reflects the state
     * after the last touch.
     */
    private int pixel(int x, int y) {
        Bitmap b = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        gv.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void tapOrDragOnARingSnapsToAChild() {
        gv = (GearSettingView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.controls_example, null).findViewById(R.id.ex_gear);
        gv.setOnGearSettingItemClickListener(got::add);
        gv.setGearInfo(GearSettingPresenterTest.tree(), 2);
        gv.layout(0, 0, 700, 700);
        gv.onWindowFocusChanged(true);
        int green = 0xff43a047;
        // (150, 350) lies 200 left of the center, on the root ring, and (75, 350) lies 275 left,
        // on the ring of the checked child c.
        assertEquals(green, pixel(150, 350));
        assertEquals(green, pixel(75, 350));
        // Radius 275 reaches c's ring, and 40 degrees snaps to c's slot 1 at 37 degrees, so y is
        // reported and becomes c's checked child.
        tap(40, 275);
        assertEquals("y", got.get(0).getName());
        assertEquals(1, got.get(0).getParent().getChildCheckedId());
        // A drag that starts on the root ring at 23 degrees and is released at 60 degrees snaps to
        // slot 3 at 69 degrees, which is d.
        touch(MotionEvent.ACTION_DOWN, 23, 200);
        touch(MotionEvent.ACTION_MOVE, 60, 200);
        touch(MotionEvent.ACTION_UP, 60, 200);
        assertEquals("d", got.get(1).getName());
        // d is a leaf, so no ring is drawn at 275 any more and that pixel is fully transparent,
        // while the root ring stays green.
        assertEquals(0, pixel(75, 350) >>> 24);
        assertEquals(green, pixel(150, 350));
        // 300 degrees snaps to slot 0 at 291 degrees, so the root thumb moves to 350 +
        // 200·sin(−69°) ≈ 163.3 and 350 − 200·cos 69° ≈ 278.3.
        tap(300, 210);
        Node a = got.get(2);
        assertEquals("a", a.getName());
        GeometryPoints thumb = a.getParent().getOperationPoints();
        assertEquals(163.3f, thumb.x, 0.5f);
        assertEquals(278.3f, thumb.y, 0.5f);
        // A press at radius 100 hits no ring, so the view does not consume it and the listener is
        // not called.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0, 100));
        assertEquals(3, got.size());
    }

    @Test
    public void gearInfoWithoutMaxLevelUsesTheGearSpacing() {
        gv = (GearSettingView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.controls_example, null).findViewById(R.id.ex_gear);
        gv.setOnGearSettingItemClickListener(got::add);
        // Without the level argument, a pixel 300 left of the center is on a drawn ring, and a tap
        // at radius 300 still reaches c's slot 1.
        gv.setGearInfo(GearSettingPresenterTest.tree());
        gv.layout(0, 0, 700, 700);
        gv.onWindowFocusChanged(true);
        assertEquals(0xff43a047, pixel(50, 350));
        tap(40, 300);
        assertEquals("y", got.get(0).getName());
    }
}
