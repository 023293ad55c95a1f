import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The type of Sprite.paint's last parameter: when one is given, paint hands it each part to draw
 * instead of drawing the part itself.
 */
public interface FrameCallback {
    /**
     * Draws the region of image at (srcX, srcY, width, height), already clipped, with Sprite's flip
     * flags at (x, y), as MyCanvas.drawPart would. extendadata is the one given to Sprite.paint.
     */
    void drawPart(Graphics g, Image image, int srcX, int srcY, int width, int height, int flip, int x,
            int y, Object extendadata);
}
