/**
 * The type of Sprite.paint's last parameter: when one is given, paint leaves the parts undrawn.
 */
public interface FrameCallback {
}
