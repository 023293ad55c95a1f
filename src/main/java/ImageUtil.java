import javax.microedition.lcdui.Graphics;

/**
 * GameUtil under the names the start screen uses, with its menu and its fixed screen layout.
 */
public class ImageUtil extends GameUtil {
    public static final String HELP_TEXT = helpText;
    public static final String ABOUT_TEXT = aboutText;
    /** Menu labels by action: 0 game, 1 exit and visit, 2 help, 3 about, 4 exit. */
    public static final String[] labels = { "进入游戏", "更多游戏", "帮助", "关于", "退出" };
    /** The action at each menu position. */
    public static final int[] order = { 0, 1, 2, 3, 4 };

    public static int drawTextPage(Graphics g, String title, String text, int lineGap) { return showTextPage(g, title, text, lineGap); }
    public static int nextState(int key) { return handlePageKey(key); }
    public static int transition(int page, int back, boolean backKeyLeaves) { return enterPage(page, back, backKeyLeaves); }
    public static void drawText(Graphics g, String s, int x, int y, int shadow, int color, int anchor) { drawText(g, s, x, y, shadow, color, -1, anchor); }
    public static void clear(Graphics g, int color) { fillScreen(g, color); }
    public static void drawBox(Graphics g, int x, int y, int w, int h, int color, int style) { drawPanel(g, x, y, w, h, color, style); }
    public static byte wrap(int min, int max, int value, int delta) { return (byte) cycle(min, max, value, delta); }

    /** The 240x320 screen and the emulator's key codes. */
    public static final class Layout {
        public static final int WIDTH = 240;
        public static final int CENTER_X = WIDTH / 2;
        public static final int CENTER_Y = 160;
        public static final int KEY_UP = -1;
        public static final int KEY_DOWN = -2;
        public static final int KEY_LEFT = -3;
        public static final int KEY_RIGHT = -4;
        public static final int KEY_FIRE = -5;
        public static final int KEY_SELECT = -6;
        public static final int KEY_BACK = -7;

        public static int height() {
            return 320;
        }
    }
}
