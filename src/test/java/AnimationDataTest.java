/*
 * Writes small animation files into a temporary directory and loads AnimationCases through a
 * MIDletClassLoader whose application class path is that directory. Three of the tests call
 * AnimationCases' methods of the same name through reflection. The other two tests run here: one
 * loads a file from the test classes' own directory, and the other paints a one-part Sprite into
 * an off-screen image and reads back which source pixel lands at each position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

public class AnimationDataTest {
    private static Class<?> cases;

    /** Writes the files and loads AnimationCases the way the emulator loads a MIDlet's classes. */
    @BeforeClass
    public static void load() throws Exception {
        Emulator.start();
        File dir = Files.createTempDirectory("anim").toFile();
        write(new File(dir, "walk.anim"), 4);
        write(new File(dir, "same.anim"), 4);
        write(new File(dir, "changed.anim"), 5);
        // bad.anim differs from write's header in its fourth byte and has nothing after the
        // header.
        Files.write(new File(dir, "bad.anim").toPath(), new byte[] { (byte) 136, 'A', 'N', 'I', 2, 0 });
        MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
        config.setDelegationType("strict");
        config.addAppClassPath(dir.getPath());
        MIDletClassLoader loader = new MIDletClassLoader(AnimationDataTest.class.getClassLoader());
        loader.configure(config, false);
        loader.addClassURL("AnimationData");
        loader.addClassURL("AnimationCases");
        loader.disableClassPreporcessing(Injected.class);
        loader.disableClassPreporcessing(Assert.class);
        MIDletResourceLoader.classLoader = loader;
        cases = loader.loadClass("AnimationCases");
    }

    /**
     * Two parts; sprite 0 one plain placement, sprite 1 part 0 turned (flags 4) at (5, 0) and part 1
     * mirrored at (-3, 2); sequence "walk" with one element and its boxes, and "idle" with none.
     */
    private static void write(File file, int headHeight) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[] { (byte) 136, 'A', 'N', 'T', 2 });
        out.writeBoolean(true);
        out.writeShort(7);
        out.writeShort(8);
        // In each part row, a short comes first and four ints follow, read as x, y, width and
        // height; so part 0 is 10 x 20 and part 1 is 4 x 6 at x 10.
        int[][] parts = { { 0, 0, 0, 10, 20 }, { 0, 10, 0, 4, 6 } };
        out.writeShort(parts.length);
        for (int[] part : parts) {
            out.writeShort(part[0]);
            for (int i = 1; i < 5; i++) {
                out.writeInt(part[i]);
            }
        }
        int[][][] sprites = { { { 0, 0, 0, 0 } }, { { 0, 5, 0, 4 }, { 1, -3, 2, 1 } } };
        out.writeShort(sprites.length);
        for (int[][] sprite : sprites) {
            out.writeShort(sprite.length);
            for (int[] placement : sprite) {
                out.writeShort(placement[0]);
                out.writeInt(placement[1]);
                out.writeInt(placement[2]);
                out.writeByte(placement[3]);
            }
        }
        // Each sequence is a UTF name, then a presence flag followed by the extra-data string when
        // the flag is true, then an element count.
        out.writeShort(2);
        out.writeUTF("walk");
        out.writeBoolean(true);
        out.writeUTF("fast");
        out.writeShort(1);
        out.writeShort(1);
        out.writeInt(5);
        out.writeInt(-2);
        out.writeLong(123456789012L);
        out.writeBoolean(true);
        out.writeUTF("step");
        out.writeShort(2);
        // headHeight is the only input that changes between files, so walk.anim and same.anim are
        // byte-for-byte alike, and changed.anim differs in one int.
        int[][] boxes = { { 1, 2, 3, headHeight }, { 0, 0, 1, 1 }, { 4, 4, 2, 2 } };
        for (int[] box : boxes) {
            for (int value : box) {
                out.writeInt(value);
            }
            // Hitbox names carry a presence flag. boxes[1] has no name, so its false is followed
            // directly by the hurtbox count of 1, and the single hurtbox, boxes[2], writes its
            // name with no flag.
            if (box == boxes[0]) {
                out.writeBoolean(true);
                out.writeUTF("head");
            } else if (box == boxes[1]) {
                out.writeBoolean(false);
                out.writeShort(1);
            } else {
                out.writeUTF("body");
            }
        }
        out.writeUTF("idle");
        out.writeBoolean(false);
        out.writeShort(0);
        out.close();
    }

    private static void run(String name) throws Throwable {
        try {
            // Unwrapping the cause makes an AssertionError thrown inside AnimationCases fail the
            // JUnit test as itself rather than as an InvocationTargetException.
            cases.getMethod(name).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    public void loadsWhatWasWritten() throws Throwable {
        run("loadsWhatWasWritten");
    }

    /** Outside the emulator's class loader too, load finds a file on the MIDlet's class path. */
    @Test
    public void loadsFromTheClassPathOfAnyClassLoader() throws Exception {
        // getResource("/") gives the directory that holds the test classes, so plain.anim is
        // placed on the test class path rather than in the temporary directory.
        write(new File(new File(AnimationDataTest.class.getResource("/").toURI()), "plain.anim"), 4);
        assertEquals(2, AnimationData.load("/plain.anim").sprites.length);
    }

    @Test
    public void equalsComparesTwoLoads() throws Throwable {
        run("equalsComparesTwoLoads");
    }

    @Test
    public void badHeaderIsRefused() throws Throwable {
        run("badHeaderIsRefused");
    }

    /**
     * Paints a 4 x 2 part with flags at (2, 3), clipped to x >= clipX, and gives the 6 x 4 area
     * from (1, 2) as the source pixel each shows (10 * x + y), or -1 for background.
     */
    private static int[] paint(int flags, int clipX, FrameCallback callback) {
        int[] source = new int[8];
        for (int i = 0; i < 8; i++) {
            // Source pixel i stands at column i % 4 and row i / 4, with column + 1 from bit 20 and
            // row + 1 from bit 4; for column 2 and row 1 that is 0xff300020, which the decoding
            // below turns back into 21.
            source[i] = 0xff000000 | (i % 4 + 1) << 20 | (i / 4 + 1) << 4;
        }
        Image screen = Image.createImage(10, 10);
        Sprite sprite = new Sprite(new int[][] { { 0, 0, 0, 4, 2 } }, new int[][] { { 0, 0, 0, flags } });
        sprite.paint(screen.getGraphics(), new Image[] { Image.createRGBImage(source, 4, 2, false) }, 2, 3,
                clipX, 0, 10, 10, "data", callback);
        int[] shown = new int[24];
        // Reads the 6 x 4 area at (1, 2), so a part drawn at (2, 3) starts at column 1, row 1 of
        // shown.
        screen.getRGB(shown, 0, 6, 1, 2, 6, 4);
        for (int i = 0; i < shown.length; i++) {
            int pixel = shown[i] & 0xffffff;
            shown[i] = pixel == 0xffffff ? -1 : 10 * ((pixel >> 20) - 1) + (pixel >> 4 & 15) - 1;
        }
        return shown;
    }

    @Test
    public void spritePaintsItsPartsClippedAndTransformed() {
        assertArrayEquals(new int[] {
                -1, -1, -1, -1, -1, -1,
                -1, 0, 10, 20, 30, -1,
                -1, 1, 11, 21, 31, -1,
                -1, -1, -1, -1, -1, -1 }, paint(0, 0, null));
        // Mirrored, the part would show 30, 20, 10, 0 at x 2..5; the clip at x 3 drops the column
        // at x 2, which leaves three columns.
        assertArrayEquals(new int[] {
                -1, -1, -1, -1, -1, -1,
                -1, -1, 20, 10, 0, -1,
                -1, -1, 21, 11, 1, -1,
                -1, -1, -1, -1, -1, -1 }, paint(1, 3, null));
        assertArrayEquals(new int[] {
                -1, -1, -1, -1, -1, -1,
                -1, 1, 0, -1, -1, -1,
                -1, 11, 10, -1, -1, -1,
                -1, 21, 20, -1, -1, -1 }, paint(4, 0, null));
        // With a callback given, Sprite.paint draws nothing itself, so every pixel in the area
        // stays background.
        int[] untouched = new int[24];
        Arrays.fill(untouched, -1);
        int[] handed = new int[8];
        assertArrayEquals(untouched, paint(1, 3, (g, image, srcX, srcY, width, height, flip, x, y, data) -> {
            assertEquals("data", data);
            int[] part = { image.getWidth(), srcX, srcY, width, height, flip, x, y };
            System.arraycopy(part, 0, handed, 0, part.length);
        }));
        // The callback receives image width 4, source (0, 0), size 3 x 2, flip 1 and position (3,
        // 3). Under the mirror, the clipped screen column came from source column 3, so the source
        // region that is kept starts at 0.
        assertArrayEquals(new int[] { 4, 0, 0, 3, 2, 1, 3, 3 }, handed);
    }
}
