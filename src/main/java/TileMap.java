import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board: cells[row][col] is 1 for a tile and 0 for an empty cell. A level file is a PNG with a
 * pixel a cell: transparent is empty, opaque a tile, and red (0xFF0000) the tile the piece starts
 * on.
 */
public class TileMap {
    public int cellWidth;
    public int cellHeight;
    /** Top left of the board's first cell. */
    public int x;
    public int y;
    public Image image;
    public int[][] cells;
    public int tileCount;

    public TileMap(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The piece's x on a column: the cell's left edge less the 20 that drawCursor adds back. */
    public int columnX(int col) {
        return x + col * cellWidth - 20;
    }

    /** The piece's y on a row: the cell's top less the 31 that drawCursor adds back. */
    public int rowY(int row) {
        return y + row * cellHeight - 31;
    }

    public void draw(Graphics g) {
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                if (cells[row][col] > 0) {
                    g.drawImage(image, x + col * cellWidth, y + row * cellHeight,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /** Reads a level file and places the piece on its start tile. */
    public void load(String path) {
        Image file = GameUtil.loadImage(path, true);
        int w = file.getWidth();
        int[] pixels = new int[w * file.getHeight()];
        file.getRGB(pixels, 0, w, 0, 0, w, file.getHeight());
        cells = new int[file.getHeight()][w];
        tileCount = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 != 0) {
                cells[i / w][i % w] = 1;
                tileCount++;
                if ((pixels[i] & 0xffffff) == 0xff0000) {
                    Main.desktop.moveTo(i / w, i % w);
                }
            }
        }
    }
}
