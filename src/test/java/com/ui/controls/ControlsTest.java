/*
 * Inflates controls_example.xml at 700 by 3000 pixels before each test, then drives the custom
 * widgets as a caller would: clicks, raw touch events, focus changes and drawing into bitmaps.
 * Colours are read from a widget's drawables or from rendered pixels and compared with GREY and
 * BLUE. Listener calls are appended to got so their order can be asserted. Native graphics mode
 * makes drawing produce real pixels for these reads.
 */
package com.ui.controls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The controls as a caller inflates them from controls_example.xml. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    /**
     * Idle and active colours that the tests compare against.
     */
    static final int GREY = 0xff757575, BLUE = 0xff1e88e5;
    private ViewGroup root;
    /**
     * Records listener calls in order. JUnit creates a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void inflate() {
        root = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.controls_example, null);
        // Measuring and laying out gives every child real bounds, which draw() needs to make a
        // non-empty bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 3000);
    }

    static void touch(View v, int action) {
        // Sends one event at (5, 5) in the view's own coordinates, so repeated calls all hit the
        // same spot.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    static int color(Drawable d) {
        // Samples pixel (32, 5) of a bitmap-backed drawable; any other kind of drawable fails the
        // cast.
        return ((BitmapDrawable) d).getBitmap().getPixel(32, 5);
    }

    static Bitmap draw(View v) {
        // Renders the view at its laid-out size. A zero width or height would make createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void buttonCheckTogglesUnlessListenerRefuses() {
        ButtonCheck bc = root.findViewById(R.id.ex_check);
        bc.setOnClickListener(v -> got.add("click"));
        assertEquals(GREY, draw(bc).getPixel(32, 5));
        bc.performClick();
        assertTrue(bc.IsChecked());
        assertEquals(BLUE, draw(bc).getPixel(32, 5));
        // The listener records the state before the click and then refuses it. add returns true,
        // so it is the && false that makes the listener return false.
        bc.setOnButtonClick((b, before) -> got.add("was " + before) && false);
        bc.performClick();
        // The refused click leaves the box checked. The recorded order shows the button listener
        // runs before the click listener, which still fires.
        assertTrue(bc.IsChecked());
        assertEquals("[click, was true, click]", got.toString());
    }

    @Test
    public void buttonTouchPressLookAndTabClickUnlessDragged() {
        ButtonTouch bt = root.findViewById(R.id.ex_touch);
        View ll = bt.findViewById(R.id.ll);
        ImageView iv = bt.findViewById(R.id.btn_iv);
        TextView tv = bt.findViewById(R.id.btn_tv);
        // The position set here is passed back to the click listener together with the ll view.
        bt.setPosition(3);
        bt.setOnClick((v, pos) -> got.add(v.getId() == R.id.ll ? "tab " + pos : "?"));
        assertEquals("TAB", tv.getText().toString());
        // Pressing turns both the icon background and the label blue. Releasing turns them grey
        // and fires one tab click.
        touch(ll, MotionEvent.ACTION_DOWN);
        assertEquals(BLUE, color(iv.getBackground()));
        assertEquals(BLUE, tv.getCurrentTextColor());
        touch(ll, MotionEvent.ACTION_UP);
        assertEquals(GREY, color(iv.getBackground()));
        assertEquals(GREY, tv.getCurrentTextColor());
        assertEquals("[tab 3]", got.toString());
        touch(ll, MotionEvent.ACTION_DOWN);
        // Nine move events count as a drag even at the press point, so the release that follows
        // fires no click.
        for (int i = 0; i < 9; i++) touch(ll, MotionEvent.ACTION_MOVE);
        touch(ll, MotionEvent.ACTION_UP);
        assertEquals("[tab 3]", got.toString());
    }

    @Test
    public void rippleButtonWavesWhilePressed() {
        RippleButton rb = root.findViewById(R.id.ex_ripple);
        ImageView bg = rb.findViewById(R.id.iv_ripple_bg);
        View wave3 = rb.findViewById(R.id.iv_ripple_action_3);
        assertEquals("TALK", ((TextView) rb.findViewById(R.id.tab_tv)).getText().toString());
        View[] waves = {rb.findViewById(R.id.iv_ripple_action_1), rb.findViewById(R.id.iv_ripple_action_2), wave3};
        // Release and cancel must end the press the same way, so the whole press is repeated for
        // each.
        for (int action : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            touch(bg, MotionEvent.ACTION_DOWN);
            assertEquals(BLUE, color(bg.getDrawable()));
            assertEquals(View.VISIBLE, wave3.getVisibility());
            // While the finger is down, wave 3 shows and wave 1 animates. After the end event,
            // every wave is hidden with no animation left.
            assertNotNull(waves[0].getAnimation());
            touch(bg, action);
            assertEquals(GREY, color(bg.getDrawable()));
            for (View w : waves) {
                assertEquals(View.INVISIBLE, w.getVisibility());
                assertNull(w.getAnimation());
            }
        }
    }

    @Test
    public void rippleButtonStopsWhenCallerListenerDeclinesThePress() {
        RippleButton rb = root.findViewById(R.id.ex_ripple);
        ImageView bg = rb.findViewById(R.id.iv_ripple_bg);
        // The caller's listener returns false. The events are placed at the background's position
        // in rb's coordinates, and the button must show no press colour and no wave.
        rb.setOnTouchListener((v, e) -> false);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            rb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bg.getLeft() + 5, bg.getTop() + 5, 0));
        assertEquals(GREY, color(bg.getDrawable()));
        assertEquals(View.INVISIBLE, rb.findViewById(R.id.iv_ripple_action_1).getVisibility());
    }

    @Test
    public void btnColorBkBackgrounds() {
        BtnColorBK b = root.findViewById(R.id.ex_color_btn);
        // Pressed, normal and disabled each have their own fill colour, and re-enabling restores
        // the normal one.
        touch(b, MotionEvent.ACTION_DOWN);
        assertEquals(0xffe53935, bg(b));
        touch(b, MotionEvent.ACTION_UP);
        assertEquals(BLUE, bg(b));
        b.setEnabled(false);
        assertEquals(0xffcccccc, bg(b));
        b.setEnabled(true);
        assertEquals(BLUE, bg(b));
    }

    @Test
    public void btnColorBkTakesEnabledFromXml() {
        // Built from an attribute set with enabled set to false, the button starts disabled and
        // already shows the disabled fill.
        BtnColorBK b = new BtnColorBK(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(b.isEnabled());
        assertEquals(0xffcccccc, bg(b));
    }

    static int bg(View v) {
        // Reads the solid fill colour of the GradientDrawable background.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void animationsViewsSlideInWrappedInPlace() {
        View tv = root.findViewById(R.id.ex_anim_text), rb = root.findViewById(R.id.ex_anim_radio);
        int index = root.indexOfChild(tv);
        // With the choreographer paused, animation frames advance only when the main looper is
        // idled below.
        ShadowChoreographer.setPaused(true);
        tv.setVisibility(View.INVISIBLE);
        // Gaining focus wraps each view in its own LinearLayout at the view's old index, so the
        // radio button's wrapper follows at index + 1.
        tv.onWindowFocusChanged(true);
        rb.onWindowFocusChanged(true);
        assertTrue(tv.getParent() instanceof LinearLayout);
        assertSame(tv.getParent(), root.getChildAt(index));
        assertSame(rb.getParent(), root.getChildAt(index + 1));
        // Idles in 10 ms steps, up to 200 ms, until the text view shows. At that point the text
        // view still sits almost a full height below its place and the radio button almost a full
        // width to the left.
        for (int i = 0; i < 20 && tv.getVisibility() != View.VISIBLE; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertTrue(tv.getTranslationY() > tv.getHeight() * 0.9f);
        assertTrue(rb.getTranslationX() < -rb.getWidth() * 0.9f);
        // After one more second, both slides have ended at zero offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, tv.getTranslationY(), 0f);
        assertEquals(0f, rb.getTranslationX(), 0f);
        // A second focus gain must not wrap the view again.
        tv.onWindowFocusChanged(true);
        assertSame(tv.getParent(), root.getChildAt(index));
    }

    @Test
    public void animationsRadioButtonsStayExclusiveInTheirGroup() {
        RadioGroup group = new RadioGroup(RuntimeEnvironment.getApplication());
        AnimationsRadioButton a = new AnimationsRadioButton(group.getContext()), b = new AnimationsRadioButton(group.getContext());
        group.addView(a);
        group.addView(b);
        // Inside a RadioGroup, focus does not take the buttons out of the group, so checking b
        // still clears a.
        a.onWindowFocusChanged(true);
        b.onWindowFocusChanged(true);
        a.performClick();
        b.performClick();
        assertFalse(a.isChecked());
        assertTrue(b.isChecked());
        assertSame(group, a.getParent());
    }

    @Test
    public void userPassDropsSpacesAndMultiByteChars() {
        UserPassEditText et = root.findViewById(R.id.ex_pass);
        // Spaces are dropped and multi-byte characters are cut, so input made only of them becomes
        // empty.
        et.setText("a b c");
        assertEquals("abc", et.getText().toString());
        et.setText("ab\u4e2d");
        assertEquals("ab", et.getText().toString());
        et.setText("\u4e2d");
        assertEquals("", et.getText().toString());
    }

    @Test
    public void xmImageViewReportsPositions() {
        XMImageView iv = root.findViewById(R.id.ex_image);
        iv.setOnMyClickListener((v, p) -> got.add("g" + p));
        iv.setOnMyChildClickListener((v, g, c) -> got.add(g + "/" + c));
        // A click reports the group position to the first listener, then group and child to the
        // second, in that order.
        iv.setPosition(2, 5);
        iv.performClick();
        assertEquals("[g2, 2/5]", got.toString());
    }

    @Test
    public void roundRectImageRoundsCornersAndCentresText() {
        XCRoundRectImageView iv = root.findViewById(R.id.ex_round);
        Bitmap solid = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        solid.eraseColor(GREY);
        iv.setImageBitmap(solid);
        Bitmap b = draw(iv);
        // Shifting right by 24 keeps only the alpha byte. The corners must be fully transparent
        // while the edge midpoints are solid grey, so only the corners are rounded.
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        assertEquals(0, b.getPixel(199, 99) >>> 24);
        assertEquals(GREY, b.getPixel(100, 3));
        assertEquals(GREY, b.getPixel(3, 50));
        // White pixels are taken as the drawn text, and their horizontal extent must centre on x =
        // 100 within 4 px.
        int white = 0, firstX = -1, lastX = -1;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                if (b.getPixel(x, y) == 0xffffffff) {
                    white++;
                    firstX = firstX < 0 ? x : Math.min(firstX, x);
                    lastX = Math.max(lastX, x);
                }
        assertTrue(white > 20);
        assertEquals(100, (firstX + lastX) / 2f, 4);
    }

    @Test
    public void roundRectImageWithoutTextAttributeDraws() {
        XCRoundRectImageView iv = new XCRoundRectImageView(RuntimeEnvironment.getApplication());
        // Without attributes or an image, the view still lays out and draws, leaving its centre
        // transparent.
        iv.layout(0, 0, 200, 100);
        assertEquals(0, draw(iv).getPixel(100, 50));
    }

    @Test
    public void recordViewColoursSlotsByType() {
        XMRecordView rv = root.findViewById(R.id.ex_record);
        // Each char holds two slots here. The expected colours read a char's low four bits before
        // its high four bits, so 0x21 gives types 1 then 2 and 0x30 gives none then 3.
        rv.setData(new char[][]{{0x21, 0x30}});
        rv.setTimeUnit(3600);
        // Nothing is drawn until setShow(true).
        assertEquals(0, draw(rv).getPixel(5, 20));
        rv.setShow(true);
        Bitmap b = draw(rv);
        assertEquals(RecordInfo.color_type[1], b.getPixel(5, 20));
        assertEquals(RecordInfo.color_type[2], b.getPixel(15, 20));
        // Type 0 slots and the space past the data stay transparent.
        assertEquals(0, b.getPixel(25, 20));
        assertEquals(RecordInfo.color_type[3], b.getPixel(35, 20));
        assertEquals(0, b.getPixel(45, 20));
    }
}
