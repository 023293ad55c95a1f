import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The piece. direction is that of its last slide: 0 down, 1 left, 2 right, 3 up. moving is 1
 * while it slides toward (targetRow, targetCol).
 */
public class SlidingPiece {
    /** Pixels a sliding piece moves each frame. */
    private static final int SPEED = 6;
    public int x;
    public int y;
    public int width;
    public int height;
    public int row;
    public int col;
    public int targetRow;
    public int targetCol;
    public int moving;
    public int direction;
    public int frameCount;
    public int frame;
    /** frameCount frames of width x height side by side. */
    public Image image;

    public SlidingPiece(int x, int y, int width, int height, int row, int col) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.row = row;
        this.col = col;
    }

    /** Picks the frame: 1 setting off, 2 past the midpoint, 3 arrived. */
    public void setPhase(int phase) {
        frame = phase % frameCount;
    }

    /** Moves a sliding piece on in its direction; updatePiece stops it on its target. */
    public void update() {
        if (moving == 1) {
            if (direction == 0) {
                y += SPEED;
            } else if (direction == 3) {
                y -= SPEED;
            } else if (direction == 1) {
                x -= SPEED;
            } else {
                x += SPEED;
            }
        }
    }

    /** Draws the frame centred on its 36 x 39 cell, which lies 20 right of and 31 below (x, y). */
    public void draw(Graphics g) {
        MyCanvas.drawPart(g, image, frame * width, 0, width, height, 0, x + 14, y + 28,
                Graphics.TOP | Graphics.LEFT);
    }
}
