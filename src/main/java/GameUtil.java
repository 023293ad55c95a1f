import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helpers the screens share: texts, menus, drawing and the text page. screen is the canvas Main
 * creates with MyCanvas.createCanvas, holding the device's size and key codes.
 */
public class GameUtil {
    public static MyCanvas screen;
    public static Random random = new Random();

    public static String[] difficultyNames = { "简单", "普通", "困难" };
    /** Options menu rows: {label, left soft label, right soft label}. */
    public static String[][] optionItems = {
            { "继续游戏", "确定", "返回" },
            { "帮助", "确定", "返回" },
            { "关于", "确定", "返回" },
            { "返回主菜单", "确定", "返回" } };
    /** Tool menu rows: {label, left soft label, right soft label}. */
    public static String[][] toolItems = {
            { "移除方块", "购买", "返回" },
            { "提示", "购买", "返回" } };

    public static String helpText = "方向键或2、4、6、8：棋子滑到这个方向上的下一块方块，"
            + "离开的方块随即消失。不能沿来路直接折返。\n"
            + "只剩最后一块方块即过关，每种难度十关。时间用完则游戏失败。\n"
            + "5键：道具菜单，花金币移除一块方块或取得提示（解除折返限制）。\n"
            + "左软键：选项菜单。右软键：返回。";
    public static String aboutText = "滑块谜题\n版本 1.0\n\n"
            + "在限定时间内让棋子走遍方块，只留下最后一块。";

    /** The text page shown, which its back key leaves for back. */
    private static int page;
    private static int back;
    private static boolean backKeyLeaves;

    /** Opens a text page; returns the page's state. */
    public static int enterPage(int page, int back, boolean backKeyLeaves) {
        GameUtil.page = page;
        GameUtil.back = back;
        GameUtil.backKeyLeaves = backKeyLeaves;
        return page;
    }

    /** The state after key on a text page: back for the back key, else the page. */
    public static int handlePageKey(int key) {
        if (backKeyLeaves && key == screen.rightSoftKey) {
            page = back;
        }
        return page;
    }

    /** Draws a title and the text wrapped to the screen; returns the state to show next. */
    public static int showTextPage(Graphics g, String title, String text, int lineGap) {
        fillScreen(g, 0);
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        drawText(g, title, screen.centerX, 4, 0, 0xffff00, -1, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xffffff);
        int y = 12 + font.getHeight();
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            boolean newline = text.charAt(i) == '\n';
            if (newline || font.substringWidth(text, lineStart, i + 1 - lineStart) > screen.width - 8) {
                g.drawString(text.substring(lineStart, i), 4, y, Graphics.LEFT | Graphics.TOP);
                y += font.getHeight() + lineGap;
                lineStart = newline ? i + 1 : i;
            }
        }
        g.drawString(text.substring(lineStart), 4, y, Graphics.LEFT | Graphics.TOP);
        g.drawString("返回", screen.width - 4, screen.getScreenHeight() - 2,
                Graphics.RIGHT | Graphics.BOTTOM);
        return page;
    }

    /** value moved by delta within min..max, wrapping round at either end. */
    public static int cycle(int min, int max, int value, int delta) {
        int count = max - min + 1;
        return min + ((value + delta - min) % count + count) % count;
    }

    /** An image resource, or null when it cannot be read (reported when asked). */
    public static Image loadImage(String path, boolean report) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            if (report) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screen.width, screen.getScreenHeight());
    }

    /** A filled panel: style 0 a menu box with a white rim, style 1 the soft-key bar. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int color, int style) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
        if (style == 0) {
            g.setColor(0xffffff);
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    /** Text over a shadow one pixel down and right; a non-negative outline colour rings it. */
    public static void drawText(Graphics g, String s, int x, int y, int shadow, int color,
            int outline, int anchor) {
        g.setColor(shadow);
        g.drawString(s, x + 1, y + 1, anchor);
        if (outline >= 0) {
            drawOutlinedText(g, s, x, y, outline, color, anchor);
        } else {
            g.setColor(color);
            g.drawString(s, x, y, anchor);
        }
    }

    public static void drawOutlinedText(Graphics g, String s, int x, int y, int outline, int color,
            int anchor) {
        g.setColor(outline);
        for (int d = -1; d <= 1; d += 2) {
            g.drawString(s, x + d, y, anchor);
            g.drawString(s, x, y + d, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** A triangle with its tip at (x, y), w long and 2h high, pointing right (2) or left (3). */
    public static void drawArrow(Graphics g, int x, int y, int w, int h, int color, int direction) {
        int base = direction == 2 ? x - w : x + w;
        g.setColor(color);
        g.fillTriangle(x, y, base, y - h, base, y + h);
    }

    /**
     * Draws frame (1..count) of a strip of w x h frames side by side. With fromEdges, a negative x
     * or y counts from the right or bottom edge of the screen.
     */
    public static void drawFrame(Graphics g, Image image, int x, int y, int w, int h, int count,
            int frame, boolean fromEdges) {
        if (fromEdges && x < 0) {
            x += screen.width;
        }
        if (fromEdges && y < 0) {
            y += screen.getScreenHeight();
        }
        MyCanvas.drawPart(g, image, (frame - 1) % count * w, 0, w, h, 0, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
