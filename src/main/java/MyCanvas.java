import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The device as the game reads it through GameUtil.screen: screen size and key codes. start()
 * hands the program's start to its handler. It is never shown itself.
 */
public class MyCanvas extends Canvas {
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int leftSoftKey;
    public int rightSoftKey;
    public int upKey;
    public int downKey;
    public int leftKey;
    public int rightKey;
    public int fireKey;
    /** The clear key. */
    public int cancelKey = -8;
    private MyHandler handler;

    /** The canvas for midlet's width x height screen and soft keys; it becomes GameUtil.screen. */
    public static MyCanvas createCanvas(MIDlet midlet, int width, int height, int leftSoftKey,
            int rightSoftKey) {
        MyCanvas canvas = new MyCanvas();
        canvas.width = width;
        canvas.height = height;
        canvas.centerX = width / 2;
        canvas.centerY = height / 2;
        canvas.leftSoftKey = leftSoftKey;
        canvas.rightSoftKey = rightSoftKey;
        canvas.upKey = canvas.getKeyCode(UP);
        canvas.downKey = canvas.getKeyCode(DOWN);
        canvas.leftKey = canvas.getKeyCode(LEFT);
        canvas.rightKey = canvas.getKeyCode(RIGHT);
        canvas.fireKey = canvas.getKeyCode(FIRE);
        GameUtil.screen = canvas;
        return canvas;
    }

    public int getScreenHeight() {
        return height;
    }

    public void setHandler(MyHandler handler) {
        this.handler = handler;
    }

    public void start() {
        handler.start();
    }

    protected void paint(Graphics g) {
    }

    /**
     * Draws the w x h region at (srcX, srcY) of image with the transform of flip: 0 none, 1 and 10
     * mirror, 2 and 9 vertical flip, 3 and 8 rot180, 4 rot90, 5 and 18 mirror+rot270, 6 and 17
     * mirror+rot90, 16 rot270, any other none.
     */
    public static void drawPart(Graphics g, Image image, int srcX, int srcY, int w, int h,
            int flip, int x, int y, int anchor) {
        int transform;
        switch (flip) {
        case 1:
        case 10:
            transform = Sprite.TRANS_MIRROR;
            break;
        case 2:
        case 9:
            transform = Sprite.TRANS_MIRROR_ROT180;
            break;
        case 3:
        case 8:
            transform = Sprite.TRANS_ROT180;
            break;
        case 4:
            transform = Sprite.TRANS_ROT90;
            break;
        case 5:
        case 18:
            transform = Sprite.TRANS_MIRROR_ROT270;
            break;
        case 6:
        case 17:
            transform = Sprite.TRANS_MIRROR_ROT90;
            break;
        case 16:
            transform = Sprite.TRANS_ROT270;
            break;
        default:
            transform = Sprite.TRANS_NONE;
            break;
        }
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
    }
}
