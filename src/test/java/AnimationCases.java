/*
 * Each public static method here is invoked by name through reflection from AnimationDataTest.run,
 * so the names must match the strings passed there; each method loads files that
 * AnimationDataTest.write produced and compares what AnimationData builds with the values written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Checks that AnimationDataTest runs inside the emulator's MIDlet class loader, where
 * AnimationData's resource paths resolve to the files the test wrote.
 */
public class AnimationCases {
    public static void loadsWhatWasWritten() throws Exception {
        AnimationData data = AnimationData.load("/walk.anim");
        assertEquals(2, data.sprites.length);
        Sprite sprite = data.sprites[1];
        // Sprite 1 puts part 0 (10 x 20), turned by flags 4, at (5, 0), so it covers x 5..25 and y
        // 0..10, and puts the 4 x 6 part 1 at (-3, 2); together they span x -3..25 and y 0..10,
        // giving width 28 and height 10.
        assertEquals(-3, sprite.minX);
        assertEquals(0, sprite.minY);
        assertEquals(28, sprite.width);
        assertEquals(10, sprite.height);
        assertEquals(2, data.sequences.length);
        assertNull(data.findSequence("idle").extra);
        // No sequence named run was written, so this lookup gives null.
        assertNull(data.findSequence("run"));

        Sequence walk = data.findSequence("walk");
        assertSame(data.sequences[0], walk);
        assertEquals("fast", walk.extra);
        Element step = walk.elements[0];
        assertSame(sprite, step.sprite);
        assertEquals(5, step.offsetX);
        assertEquals(-2, step.offsetY);
        assertEquals(123456789012L, step.value);
        assertEquals("step", step.extra);
        assertEquals(2, step.hitboxes.size());
        Hitbox head = (Hitbox) step.hitboxes.elementAt(0);
        assertEquals(1 + 5, head.x);
        assertEquals(2 - 2, head.y);
        assertEquals(3, head.width);
        assertEquals(4, head.height);
        assertEquals("head", head.name);
        assertNull(((Hitbox) step.hitboxes.elementAt(1)).name);
        Hitbox body = (Hitbox) step.hurtboxes.elementAt(0);
        assertEquals(4 + 5, body.x);
        assertEquals("body", body.name);
    }

    public static void equalsComparesTwoLoads() throws Exception {
        AnimationData walk = AnimationData.load("/walk.anim");
        // changed.anim differs from walk.anim only in the first hitbox's height (5 instead of 4),
        // so equals must compare down to the boxes.
        assertEquals(walk, AnimationData.load("/same.anim"));
        assertFalse(walk.equals(AnimationData.load("/changed.anim")));
    }

    public static void badHeaderIsRefused() throws Exception {
        try {
            AnimationData.load("/bad.anim");
            fail("a bad header was read");
        } catch (IllegalArgumentException expected) {
        }
    }
}
