import java.util.Vector;

/**
 * A step of a sequence: a sprite at an offset, the long value the file gives it, its extra data,
 * and its hitboxes and hurtboxes.
 */
public final class Element {
    public final Sprite sprite;
    public final int offsetX;
    public final int offsetY;
    public final long value;
    public final Object extra;
    public final Vector hitboxes = new Vector();
    public final Vector hurtboxes = new Vector();

    public Element(short spriteID, int offsetX, int offsetY, long value, Object extra,
            Sprite[] sprites) {
        this.sprite = sprites[spriteID];
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.value = value;
        this.extra = extra;
    }

    public void addBox(Hitbox box) {
        hitboxes.addElement(box);
    }

    public void addHurtbox(Hitbox box) {
        hurtboxes.addElement(box);
    }
}
