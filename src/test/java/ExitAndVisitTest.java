/*
 * Drives the start menu's exit-and-visit item: backing out of its question returns to the menu,
 * and confirming ends the MIDlet and reports the channel address as a message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class ExitAndVisitTest {
    @Test
    public void exitAndVisitAsksThenOpensTheChannelAndQuits() {
        List<String> messages = new Vector<>();
        // Collects each reported message text so the last step can look for the address among
        // them.
        Message.addListener((level, title, text, error) -> messages.add(text));
        Emulator.start();
        Emulator.pick(1, Emulator.FIRE);
        assertEquals(12000, Main.BeginCanvas.currState);
        Main.beginCanvas.keyPressed(Emulator.RIGHT_SOFT);
        assertEquals(2000, Main.BeginCanvas.currState);
        Emulator.pick(1, Emulator.LEFT_SOFT);
        // Left soft confirms, and a null Main.instance shows the MIDlet has quit.
        Main.beginCanvas.keyPressed(Emulator.LEFT_SOFT);
        assertNull(Main.instance);
        // Waits rather than checks at once, since the address may be reported after the quit.
        Emulator.await("the channel address", () -> messages.toString().contains("http://games.example"));
    }
}
