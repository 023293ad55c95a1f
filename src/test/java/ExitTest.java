/*
 * Checks the start menu's exit item: right soft backs out of its question to the menu (2000), and
 * confirming shows a page (11000) whose right soft ends the MIDlet, leaving Main.instance null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksThenTheChannelPageQuits() {
        Emulator.start();
        Emulator.pick(4, Emulator.FIRE);
        assertEquals(7000, Main.BeginCanvas.currState);
        Main.beginCanvas.keyPressed(Emulator.RIGHT_SOFT);
        assertEquals(2000, Main.BeginCanvas.currState);
        Emulator.pick(4, Emulator.FIRE);
        Main.beginCanvas.keyPressed(Emulator.LEFT_SOFT);
        assertEquals(11000, Main.BeginCanvas.currState);
        Main.beginCanvas.keyPressed(Emulator.RIGHT_SOFT);
        assertNull(Main.instance);
    }
}
