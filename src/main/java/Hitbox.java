/**
 * A box of an animation element, with the element's offset added, and its name (or null).
 */
public final class Hitbox {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final String name;

    public Hitbox(int x, int y, int width, int height, String name) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.name = name;
    }
}
