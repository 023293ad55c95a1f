import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.app.Headless;

/** Starts the MIDlet in the headless emulator, with the key codes of its device, and waits on it. */
final class Emulator {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int CLEAR = -8;

    /** Starts Main as the emulator does, and waits for the start menu. */
    static void start() {
        Headless.main(new String[] { "--appclassloader", "system", "Main" });
        awaitMenu();
    }

    static void awaitMenu() {
        await("the start menu", () -> {
            // The emulator's EventDispatcher.put can throw from repaint() while the intro repaints
            // without a pause, which ends the start screen's thread; a phone's goes on.
            Main.BeginCanvas menu = Main.beginCanvas;
            Thread thread = menu.thread;
            if (!menu.isStop && thread != null && thread.getState() == Thread.State.TERMINATED) {
                menu.startThread();
            }
            return Main.BeginCanvas.currState == 2000 && shown() == menu;
        });
    }

    static Displayable shown() {
        return Display.getDisplay(Main.instance).getCurrent();
    }

    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs r on the emulator's event thread, between two paints, and waits for it. */
    static void serially(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Main.instance).callSerially(() -> {
            r.run();
            done.countDown();
        });
        await("the event thread", () -> done.getCount() == 0);
    }

    /** Moves the start menu's focus to action and picks it with key. */
    static void pick(int action, int key) {
        Main.BeginCanvas menu = Main.beginCanvas;
        while (ImageUtil.order[menu.index] != action) {
            menu.keyPressed(RIGHT);
        }
        menu.keyPressed(key);
    }
}
