import java.util.Vector;

/**
 * A named run of elements with optional extra data.
 */
public final class Sequence {
    public final Element[] elements;
    public final String name;
    public final Object extra;

    /** loop, start, sprites and owner are what AnimationData passes besides; none is kept. */
    public Sequence(Element[] elements, String name, Object extra, int loop, short start,
            Sprite[] sprites, Object owner) {
        this.elements = elements;
        this.name = name;
        this.extra = extra;
    }

    /**
     * Same name and extra data, and elements alike in sprite, offsets, value, extra data,
     * hitboxes and hurtboxes.
     */
    public static boolean isEqual(Sequence a, Sequence b) {
        if (!a.name.equals(b.name) || !same(a.extra, b.extra)
                || a.elements.length != b.elements.length) {
            return false;
        }
        for (int i = 0; i < a.elements.length; i++) {
            Element p = a.elements[i];
            Element q = b.elements[i];
            if (!p.sprite.equals(q.sprite) || p.offsetX != q.offsetX || p.offsetY != q.offsetY
                    || p.value != q.value || !same(p.extra, q.extra)
                    || !sameBoxes(p.hitboxes, q.hitboxes) || !sameBoxes(p.hurtboxes, q.hurtboxes)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean sameBoxes(Vector a, Vector b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Hitbox p = (Hitbox) a.elementAt(i);
            Hitbox q = (Hitbox) b.elementAt(i);
            if (p.x != q.x || p.y != q.y || p.width != q.width || p.height != q.height
                    || !same(p.name, q.name)) {
                return false;
            }
        }
        return true;
    }
}
