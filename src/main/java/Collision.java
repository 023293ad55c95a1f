/**
 * Overlap tests for clipping animation sprites and parts.
 */
public final class Collision {
    /** Whether the spans [a, a + aLength) and [b, b + bLength) share a point. */
    public static boolean overlaps(int a, int aLength, int b, int bLength) {
        return a < b + bLength && b < a + aLength;
    }
}
