/*
 * Checks the start screen the MIDlet opens on: after the intro it shows the menu in state 2000,
 * focus wraps round five items under arrow and number keys, and help and about pages ignore FIRE
 * and leave only on right soft. Tests share one started emulator and each leaves the menu showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartScreenTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void startRevealsTheIntroStripByStripThenShowsTheMenu() {
        assertSame(Main.beginCanvas, Emulator.shown());
        assertEquals(2000, Main.BeginCanvas.currState);
        // The intro is fully revealed once startY reaches 50 strip heights.
        assertEquals(50 * Main.beginCanvas.stripHeight, Main.beginCanvas.startY);
    }

    @Test
    public void directionKeysMoveTheFocusRoundAllFiveItems() {
        Main.BeginCanvas menu = Main.beginCanvas;
        int index = menu.index;
        int[] forward = { Emulator.RIGHT, Emulator.DOWN, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Emulator.RIGHT };
        for (int i = 0; i < forward.length; i++) {
            menu.keyPressed(forward[i]);
            // Adding 1 modulo 5 wraps item 4 to 0; adding 4 below is one step back, taking 0 to 4.
            index = (index + 1) % 5;
            assertEquals(index, menu.index);
        }
        int[] back = { Emulator.LEFT, Emulator.UP, Canvas.KEY_NUM4, Canvas.KEY_NUM2, Emulator.LEFT };
        for (int i = 0; i < back.length; i++) {
            menu.keyPressed(back[i]);
            index = (index + 4) % 5;
            assertEquals(index, menu.index);
        }
    }

    @Test
    public void helpAndAboutPagesStayUntilTheBackKey() {
        // Each row holds menu item, opening key and expected state: item 2 reaches 5000 by FIRE or
        // left soft, item 3 reaches 6000 by KEY_NUM5.
        int[][] pages = { { 2, Emulator.FIRE, 5000 }, { 3, Canvas.KEY_NUM5, 6000 }, { 2, Emulator.LEFT_SOFT, 5000 } };
        for (int i = 0; i < pages.length; i++) {
            Emulator.pick(pages[i][0], pages[i][1]);
            assertEquals(pages[i][2], Main.BeginCanvas.currState);
            // Painting the page first makes a drawing error fail the test.
            Main.beginCanvas.paint(Image.createImage(240, 320).getGraphics());
            Main.beginCanvas.keyPressed(Emulator.FIRE);
            assertEquals(pages[i][2], Main.BeginCanvas.currState);
            Main.beginCanvas.keyPressed(Emulator.RIGHT_SOFT);
            Emulator.awaitMenu();
        }
    }
}
