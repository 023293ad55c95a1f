/*
 * Plays the slide puzzle through the emulator: each test enters a fresh game from the start menu,
 * presses keys on the event thread and waits for the game's own timed changes such as slides,
 * timer ticks and the win and lose screens. The helpers share the game field that newGame sets, so
 * newGame or play must run first. Several tests swap in small boards through board, which keeps
 * the tile count in step with the cells. The emulator starts once for the class, so each test
 * begins wherever the previous one left the display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    /**
     * Values for the piece's own direction field as board takes them, not the Emulator key codes
     * passed to press and slide.
     */
    private static final int DOWN = 0;
    private static final int RIGHT = 2;
    private SlidePuzzleCanvas game;

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /** Enters a new game from the start menu, as the player does, and waits for its first menu. */
    private SlidePuzzleCanvas newGame() {
        // On the event thread, as the game's own way back to the start menu runs there: the two
        // must not interleave and show one start screen twice, which the emulator then hides.
        Emulator.serially(() -> {
            if (Emulator.shown() != Main.beginCanvas) {
                Main.changeState(1, 2000);
                Main.showObject(1);
            }
        });
        Emulator.awaitMenu();
        Emulator.pick(0, Emulator.FIRE);
        Emulator.await("the difficulty menu", () -> Emulator.shown() == Main.desktop && Main.desktop.state == 100);
        game = Main.desktop;
        return game;
    }

    private void press(int key) {
        // Runs the key handler on the event thread so it cannot interleave with the game's own
        // updates there.
        Emulator.serially(() -> game.keyPressed(key));
    }

    /** Presses a direction key in play and waits until the slide it starts, if any, has landed. */
    private void slide(int key) {
        press(key);
        // The slide is over only when all four held-direction flags are clear and the piece has
        // stopped moving.
        Emulator.await("the slide", () -> !SlidePuzzleCanvas.keyUp && !SlidePuzzleCanvas.keyDown
                && !SlidePuzzleCanvas.keyLeft && !SlidePuzzleCanvas.keyRight && game.piece.moving == 0);
    }

    /** Starts play on easy level 1, then gives it the board cells with the piece on (row, col). */
    private void play(int[][] cells, int row, int col, int direction) {
        newGame();
        press(Emulator.FIRE);
        board(cells, row, col, direction);
    }

    /** Puts the board cells (1 a tile) in play, with the piece on (row, col) after a slide in direction. */
    private void board(int[][] cells, int row, int col, int direction) {
        Emulator.serially(() -> {
            // Each cell is 0 or 1, so summing them gives the tile count; {{1,1,0,1},{0,0,0,1}}
            // gives 4.
            game.level.cells = cells;
            game.level.tileCount = 0;
            for (int[] line : cells) {
                for (int cell : line) {
                    game.level.tileCount += cell;
                }
            }
            // The piece's place and last direction decide which slide would turn straight back.
            game.moveTo(row, col);
            game.piece.direction = direction;
        });
    }

    private int panelColour() {
        Image image = Image.createImage(240, 320);
        // Paints a frame off screen and samples the pixel at (90, 160), masking off alpha, where
        // the tool test reads the panel colour.
        Emulator.serially(() -> game.paint(image.getGraphics()));
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 120 - 30, 160, 1, 1);
        return pixel[0] & 0xffffff;
    }

    @Test
    public void enteringTheGameShowsItsDifficultyMenu() {
        newGame();
        assertSame(game, Emulator.shown());
        assertEquals(100, game.state);
    }

    @Test
    public void difficultyMenuLoadsLevelOneOfTheChosenSetWithCoins() {
        newGame();
        // From entry 0, right and KEY_NUM6 step forward and left steps back over three entries: 0
        // to 1 to 2, right wraps to 0, left wraps to 2.
        int[] keys = { Emulator.RIGHT, Canvas.KEY_NUM6, Emulator.RIGHT, Emulator.LEFT };
        int[] picked = { 1, 2, 0, 2 };
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(picked[i], SlidePuzzleCanvas.menuIndex);
        }
        // Left soft confirms entry 2; the level starts with 100 coins and the piece on a tile.
        press(Emulator.LEFT_SOFT);
        assertEquals(200, game.state);
        assertEquals(2, game.difficulty);
        assertEquals(1, SlidePuzzleCanvas.levelNumber);
        assertEquals(100, game.coins);
        assertEquals(1, game.level.cells[game.piece.row][game.piece.col]);
        assertTrue(game.level.tileCount >= 12);
    }

    @Test
    public void pieceSlidesToTheNextTileInLineAndMayNotTurnStraightBack() {
        // The piece sits on (0,1) after moving down, so a right slide must jump the gap at column
        // 2 to column 3.
        play(new int[][] { { 1, 1, 0, 1 }, { 0, 0, 0, 1 } }, 0, 1, DOWN);
        long started = System.currentTimeMillis();
        int time = game.timeLeft;
        slide(Canvas.KEY_NUM6);
        assertEquals(3, game.piece.col);
        // The cell left behind is cleared, so 4 tiles become 3.
        assertEquals(0, game.level.cells[0][1]);
        assertEquals(3, game.level.tileCount);
        // Having just moved right, a left slide would turn straight back, so the piece stays.
        slide(Emulator.LEFT);
        assertEquals(3, game.piece.col);
        // Nothing lies above row 0, so up leaves the piece there; down then lands exactly on
        // (1,3).
        slide(Emulator.UP);
        assertEquals(0, game.piece.row);
        slide(Emulator.DOWN);
        assertEquals(1, game.piece.row);
        assertEquals(game.level.rowY(1), game.piece.y);
        // The timer ticks once a second.
        Emulator.await("a tick of the timer", () -> game.timeLeft < time);
        // The extra 1 allows for a second already under way when started was read.
        assertTrue(time - game.timeLeft <= (System.currentTimeMillis() - started) / 1000 + 1);
    }

    @Test
    public void clearingALevelShowsTheWinScreenThenTheNextLevel() {
        newGame();
        press(Emulator.FIRE);
        // These three keys clear easy level 1; the win screen runs through states 1000 to 1040
        // before level 2 loads.
        int[] solution = { Emulator.DOWN, Emulator.RIGHT, Emulator.UP };
        for (int key : solution) {
            slide(key);
        }
        Emulator.await("the win screen", () -> game.state >= 1000 && game.state <= 1040);
        Emulator.await("level 2", () -> SlidePuzzleCanvas.levelNumber == 2 && game.state == 200);
        assertTrue(game.level.tileCount > 1);
    }

    @Test
    public void levelTenLeadsToTheNextSetAndTheLastHardLevelToTheCongratulations() {
        // One right slide leaves a single tile and clears the level, and with levelNumber forced
        // to 10 this is the last easy level.
        play(new int[][] { { 1, 1 } }, 0, 0, DOWN);
        SlidePuzzleCanvas.levelNumber = 10;
        slide(Emulator.RIGHT);
        Emulator.await("normal level 1", () -> game.difficulty == 1 && SlidePuzzleCanvas.levelNumber == 1 && game.state == 200);
        // Direction RIGHT keeps the down slide from being a straight turn back; clearing hard
        // level 10 shows state 1200, then the start menu.
        board(new int[][] { { 1 }, { 1 } }, 0, 0, RIGHT);
        game.difficulty = 2;
        SlidePuzzleCanvas.levelNumber = 10;
        slide(Emulator.DOWN);
        Emulator.await("the congratulations", () -> game.state == 1200);
        Emulator.awaitMenu();
    }

    @Test
    public void timerRunningOutShowsTheLoseScreenThenTheStartMenu() {
        newGame();
        press(Emulator.FIRE);
        // With one second left, the next tick runs the timer out.
        game.timeLeft = 1;
        Emulator.await("the lose screen", () -> game.state >= 1100 && game.state <= 1140);
        Emulator.awaitMenu();
    }

    @Test
    public void toolsCostCoinsAndAreRefusedWhenCoinsAreShort() {
        // Moving right last, the piece on (0,3) may not slide left until a tool allows it.
        play(new int[][] { { 1, 1, 0, 1 } }, 0, 3, RIGHT);
        press(Canvas.KEY_NUM5);
        assertEquals(800, game.state);
        assertNotEquals(0xff0000, panelColour());
        // With 100 coins the panel is not red; entry 0 costs all 100 and opens state 900, and
        // right soft refunds them.
        press(Emulator.FIRE);
        assertEquals(900, game.state);
        assertEquals(0, game.coins);
        press(Emulator.RIGHT_SOFT);
        assertEquals(200, game.state);
        assertEquals(100, game.coins);

        press(Canvas.KEY_NUM5);
        press(Emulator.LEFT_SOFT);
        assertEquals(900, game.state);
        // This time the coins stay spent: right and FIRE remove the tile at (0,1), so 3 tiles
        // become 2.
        press(Emulator.RIGHT);
        press(Emulator.FIRE);
        assertEquals(200, game.state);
        assertEquals(0, game.level.cells[0][1]);
        assertEquals(2, game.level.tileCount);

        press(Canvas.KEY_NUM5);
        press(Emulator.FIRE);
        press(Emulator.RIGHT);
        assertEquals(1, SlidePuzzleCanvas.menuIndex);
        assertEquals(0xff0000, panelColour());
        // With 0 coins, entry 1 shows a red panel and FIRE is refused, leaving the tool menu open.
        press(Emulator.FIRE);
        assertEquals(800, game.state);
        assertEquals(0, game.coins);
        press(Emulator.CLEAR);
        assertEquals(200, game.state);

        // Entry 1 costs 50, so exactly 50 buys it; afterwards the left slide refused just before
        // crosses the two empty cells to column 0.
        game.coins = 50;
        slide(Emulator.LEFT);
        assertEquals(3, game.piece.col);
        press(Canvas.KEY_NUM5);
        press(Emulator.RIGHT);
        press(Emulator.FIRE);
        assertEquals(0, game.coins);
        slide(Emulator.LEFT);
        assertEquals(0, game.piece.col);
    }

    @Test
    public void optionsMenuOpensPagesAndLeadsBackToPlayOrTheStartMenu() {
        play(new int[][] { { 1, 1, 1 } }, 0, 0, DOWN);
        press(Emulator.LEFT_SOFT);
        assertEquals(400, game.state);
        press(Emulator.CLEAR);
        assertEquals(200, game.state);
        // Each pair is an options entry and the page state it opens; right soft goes back to
        // options, then to play.
        int[][] pages = { { 1, 1400 }, { 2, 1500 } };
        for (int[] page : pages) {
            press(Emulator.LEFT_SOFT);
            while (SlidePuzzleCanvas.menuIndex != page[0]) {
                press(Emulator.RIGHT);
            }
            press(Emulator.FIRE);
            assertEquals(page[1], game.state);
            // Paints the page so a drawing error fails the test.
            Emulator.serially(() -> game.paint(Image.createImage(240, 320).getGraphics()));
            press(Emulator.RIGHT_SOFT);
            assertEquals(400, game.state);
            press(Emulator.RIGHT_SOFT);
        }
        press(Emulator.LEFT_SOFT);
        // Left with FIRE and up with left soft each open state 1600; right soft there returns to
        // play, left soft to the start menu.
        press(Emulator.LEFT);
        press(Emulator.FIRE);
        assertEquals(1600, game.state);
        press(Emulator.RIGHT_SOFT);
        assertEquals(200, game.state);
        press(Emulator.LEFT_SOFT);
        press(Emulator.UP);
        press(Emulator.LEFT_SOFT);
        assertEquals(1600, game.state);
        press(Emulator.LEFT_SOFT);
        Emulator.awaitMenu();
    }

    /** Hides the game behind another screen times times; keys are ignored while it is hidden. */
    private void hide(int times) {
        // Making a Form current hides the canvas; the game pauses into options (400) and ignores
        // keys until shown again.
        Display display = Display.getDisplay(Main.instance);
        for (int i = 0; i < times; i++) {
            display.setCurrent(new Form("call"));
            Emulator.await("the pause", () -> game.paused && game.state == 400);
            int index = SlidePuzzleCanvas.menuIndex;
            press(Emulator.RIGHT);
            assertEquals(index, SlidePuzzleCanvas.menuIndex);
            display.setCurrent(game);
            Emulator.await("the game", () -> !game.paused);
        }
    }

    /** Options reached by hiding the difficulty menu lead back to it, whichever way they are left. */
    @Test
    public void hiddenGamePausesIntoTheOptionsMenuAndContinuesWhereItWas() {
        newGame();
        // After two pauses in a row, one FIRE still leads back to the difficulty menu.
        hide(2);
        press(Emulator.FIRE);
        assertEquals(100, game.state);
        hide(1);
        press(Emulator.LEFT);
        press(Emulator.RIGHT_SOFT);
        assertEquals(100, game.state);
        game.paint(Image.createImage(240, 320).getGraphics());
        hide(1);
        press(Emulator.LEFT);
        press(Emulator.FIRE);
        press(Emulator.RIGHT_SOFT);
        assertEquals(100, game.state);
        // FIRE starts play on the focused entry 0, easy.
        press(Emulator.FIRE);
        assertEquals(200, game.state);
        assertEquals(0, game.difficulty);
        // Options opened from play lead back to play, also after a pause, where left soft alone
        // does it.
        press(Emulator.LEFT_SOFT);
        press(Emulator.RIGHT_SOFT);
        assertEquals(200, game.state);
        hide(1);
        press(Emulator.LEFT_SOFT);
        assertEquals(200, game.state);
    }
}
