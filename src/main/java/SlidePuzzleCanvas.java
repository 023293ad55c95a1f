/*
 * Runs a sliding-tile puzzle on a MIDP canvas. run repaints on its own thread and sleeps out the
 * rest of each frame, so paint both draws and advances the game. paint dispatches on the hundreds
 * digit of state, and the drawing methods also change state: frame-counted win and lose sequences,
 * level loading in 6xx and exit in 13xx. keyPressed matches exact state values and, during play,
 * only sets static direction flags that updatePiece consumes on the next paint. A move slides the
 * piece to the first non-empty cell in that direction, zeroing the cell it left and decrementing
 * the level's tile count; the level is won when one tile remains. initialize must run before
 * startThread because it creates the thread, and it loads the images before building the piece and
 * level that hold them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏状态(state):
// 100主菜单 200游戏过程 400选项 600载入下一关 800道具菜单 900编辑器
// 1000过关 1100失败 1200通关 1300退出游戏 1400帮助 1500关于 1600确认返回主菜单
public final class SlidePuzzleCanvas extends Canvas implements Runnable {

    /**
     * Where leaving the options menu leads: true goes back to play (200), false to the main menu
     * (100). It is set when the options menu is opened, either by keyPressed or by hideNotify.
     */
    public static boolean resumeToMenu = true;

    /**
     * Created in initialize. startThread starts it, and the running guard keeps that to a single
     * start.
     */
    public Thread gameThread;
    /**
     * The run loop continues while this is true; startThread sets it.
     */
    public boolean running;
    public long frameStartTime;
    public long frameEndTime;
    /**
     * Target frame length in ms. For a 30 ms target and a 12 ms frame, run sleeps the remaining 18
     * ms. A frame that runs longer than the target gets no sleep.
     */
    public long frameDelayMs;
    /**
     * Set by hideNotify and cleared by showNotify; keyPressed ignores every key while it is set.
     */
    public boolean paused;

    /**
     * Incremented once per loop pass, after the frame has been painted. It drives the blink parity
     * checks, the editor cursor period and the coin animation frame.
     */
    public static int tickCount = 0;

    // 渲染相关
    public int offsetX = 0;
    /**
     * offsetX and offsetY translate the origin at the start of every paint.
     */
    public int offsetY = 0;
    /**
     * Used by the confirm-return screen in paint; the other screens lay out with GameUtil.screen.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;

    // 状态相关
    public int state;
    /**
     * The state loadLevel switches to once a level is loaded. The win check sets it to 200, and
     * resetGame sets it to 100.
     */
    public int nextState;
    /**
     * The images are loaded once by loadImages. bgImage is reloaded per difficulty from "/res/bg"
     * + difficulty + ".png".
     */
    public Image mapImage;
    public Image spriteImage;
    public Image bgImage;
    public Image goldImage;

    // 自定义类型
    public TileMap level;
    public SlidingPiece piece;

    /**
     * Set by keyPressed in state 200 only while the piece is at rest; updatePiece acts on them and
     * clears them.
     */
    public static boolean keyLeft;
    public static boolean keyRight;
    public static boolean keyUp;
    public static boolean keyDown;

    /**
     * paint's 6xx case increments this before loading, so winning level n loads n+1. Winning level
     * 10 resets it to 0, so the next load is level 1 of the new difficulty.
     */
    public static int levelNumber;
    /**
     * Passed as the fill colour for the win screen background.
     */
    public int overlayAlpha;

    public int difficulty;// 游戏难度
    /**
     * Counted down by one per wall-clock second in drawHud and displayed divided by ten. The
     * default 2700 shows as 270 and drops one shown unit every ten seconds.
     */
    public int timeLimit;// 时间限制
    public int timeLeft;// 剩余时间
    public int coins;
    /**
     * Price of the tool-menu editor entry, refunded if the editor is cancelled. hintCost is the
     * price of reversing the piece's direction.
     */
    public int moveCost;
    public int hintCost;

    /**
     * Millisecond time of the last counted second, truncated to a whole second so the next
     * decrement falls on a second boundary.
     */
    public long lastTickTime;
    /**
     * Counter for stepBlink. Starting from 1, stepBlink(true) returns true five times (2..6) and
     * then false.
     */
    public byte blinkCounter;
    /**
     * Static selection index shared by the main menu, where it picks the difficulty, the options
     * menu and the tool menu. For this reason, leaving a menu resets it with resetSelection.
     */
    public static byte menuIndex=0;
    /**
     * Frames shown on the congratulation screen. The post-increment test passes when the old value
     * is 41, so state 1300 is set on the 42nd frame.
     */
    public int congratsTimer;
    /**
     * Editor cursor cell, reset to 0,0 by resetCursor before the editor opens.
     */
    public int cursorRow;
    public int cursorCol;
    /**
     * drawCursor draws only on ticks divisible by this. It must be non-zero before drawEditor
     * runs, because the modulo would otherwise throw; resetCursor sets it to 3.
     */
    public int blinkPeriod;
    /**
     * Set by drawExit on its second frame; from then on every exit frame calls Main.
     */
    public boolean exitRequested;

    public SlidePuzzleCanvas() {
        blinkCounter = 1;
        congratsTimer = 0;
        exitRequested = false;
        this.setFullScreenMode(true);
    }

    /**
     * serviceRepaints waits until paint has finished, so all game logic that lives in paint runs
     * on this thread, one frame per pass. An exception escapes the while loop and ends the thread
     * after its stack trace is printed.
     */
    public final void run() {
        try {
            while (running) {
                frameStartTime = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                tickCount++;
                frameEndTime = System.currentTimeMillis();
                long frameTime;
                if ((frameTime = (frameEndTime - frameStartTime)) < frameDelayMs) {
                    try {
                        Thread.sleep(frameDelayMs - frameTime);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }
                }
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        g.translate(offsetX, offsetY);
        // Integer division groups the counted sub-states: 1035 / 100 = 10 still reaches
        // drawWinScreen.
        switch (state / 100) {
        default:
            return;

        case 0:
            return;

        case 1: 
            drawMenu(g);
            return;
        case 2: 
            drawPlay(g);
            return;
        case 3:
            return;
        case 4: 
            drawOptions(g);
            return;
        case 5:
            return;

        case 6:
            // Draws nothing. loadLevel replaces state, so this case runs for a single frame.
            loadLevel(++levelNumber);
            return;

        case 7:
            return;
        case 8:
            drawLevelSelect(g);
            return;
        case 9:
            drawEditor(g);
            return;
        case 10:
            drawWinScreen(g);
            return;

        case 11:
            drawLoseScreen(g);
            return;

        case 12:
            drawCongrats(g);
            return;
        case 13: //退出游戏
            frameDelayMs = 30L;
            drawExit(g);
            return;

        case 14: 
        	 // showTextPage returns the state to continue in, which replaces the current one.
        	 state = GameUtil.showTextPage(g, "帮助", GameUtil.helpText, 2);
        	
            return;
        case 15:
        	state = GameUtil.showTextPage(g, "关于", GameUtil.aboutText, 2);
        	
            return;
            
        case 16://确认返回主菜单
            
            // Hard-coded positions such as 310 and 230 place the yes and no labels at the corners
            // of a 240x320 screen.
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        	g.setColor(0xffffff);
        	g.drawString("确认返回主菜单吗？", screenWidth/2, screenHeight/2, Graphics.HCENTER|Graphics.TOP);
        	
        	g.drawString("是", 10, 310, Graphics.BOTTOM|Graphics.LEFT);
        	g.drawString("否", 230, 310, Graphics.BOTTOM|Graphics.RIGHT);
            break;
        	
        }
        
        
    }

    /**
     * Clears all four direction flags so that no stale direction is applied on a later paint.
     */
    private static void resetKeys() {
        keyUp = false;
        keyLeft = false;
        keyDown = false;
        keyRight = false;
    }

    /**
     * Matches the exact state, not the hundreds digit. Counted sub-states such as 1005 fall to
     * default and ignore keys.
     */
    public final void keyPressed(int keyCode) {
    	if(paused)
	 		return; 
        switch (state) {

        default:
            return;
        case 0:
            return;
        case 100:
            handleMenuKey(keyCode);
            return;
        case 200:
            // 53 is the value of Canvas.KEY_NUM5. It opens the tool menu with the selection reset.
            // The movement checks below still run in the same call.
            if (keyCode == 53) {
                menuIndex = 0;
                state = 800;
            }
            // 游戏主界面调出菜单
            if (keyCode == GameUtil.screen.leftSoftKey) {
                menuIndex = 0;
                resumeToMenu = true;
                state = 400;
            }
            // Movement keys are only accepted while the piece is at rest. updatePiece consumes and
            // clears the flags on the next paint.
            if ((keyCode == GameUtil.screen.upKey || keyCode == Canvas.KEY_NUM2)
                    && piece.moving == 0) {
                keyUp = true;
            }
            if ((keyCode == GameUtil.screen.downKey || keyCode == Canvas.KEY_NUM8)
                    && piece.moving == 0) {
                keyDown = true;
            }
            if ((keyCode == GameUtil.screen.leftKey || keyCode == Canvas.KEY_NUM4)
                    && piece.moving == 0) {
                keyLeft = true;
            }
            if ((keyCode == GameUtil.screen.rightKey || keyCode == Canvas.KEY_NUM6)
                    && piece.moving == 0) {
                keyRight = true;
            }
            return;
        case 700:
            return;
        case 300:
            return;
            
        case 1600:
			if(keyCode == GameUtil.screen.rightSoftKey)
			{
				// Leads back the way the options menu was opened, as its own back key does.
				resetSelection();
				if (resumeToMenu)
					state = 200;
				else
					state = 100;
			}
			// The left soft key makes the same two Main calls that drawExit makes.
			if(keyCode == GameUtil.screen.leftSoftKey)
			{
				Main.changeState(1, 2000);
				Main.showObject(1);
			}
        	break;
            
        case 400:
            // Left, up and 2 step back through the option items; right, down and 8 step forward.
            if (keyCode == Canvas.KEY_NUM4 || keyCode == GameUtil.screen.leftKey || keyCode == GameUtil.screen.upKey || keyCode == Canvas.KEY_NUM2) 
            	menuIndex = (byte) GameUtil.cycle(0, GameUtil.optionItems[1].length, menuIndex, -1);

            else if (keyCode == Canvas.KEY_NUM6 || keyCode == GameUtil.screen.rightKey || keyCode == Canvas.KEY_NUM8 || keyCode == GameUtil.screen.downKey)
            	menuIndex = (byte) GameUtil.cycle(0, GameUtil.optionItems[1].length, menuIndex, 1);
            if (keyCode == GameUtil.screen.leftSoftKey || keyCode == GameUtil.screen.fireKey || keyCode == 53) {
                // Item 0 resumes; items 1 to 3 open the help, about and confirm pages through
                // enterPage, which returns the new state.
                switch (menuIndex) {
                case 0:
                    if (resumeToMenu)
                        state = 200;
                    else
                        state = 100;
                    // After resuming, the flag returns to its default of leading back to play.
                    resumeToMenu = true;
                    break;
                case 1:
                    state = GameUtil.enterPage(1400, 400, true);
					break;
                case 2:
                	state = GameUtil.enterPage(1500, 400, true);
                	break;
                case 3:
                    state = GameUtil.enterPage(1600, 400, true);
                    break;
                default:
                	break;
                }
            }
            if (keyCode == GameUtil.screen.rightSoftKey || keyCode == GameUtil.screen.cancelKey) {
                // The main menu reads menuIndex as a difficulty, so the options' selection is
                // dropped.
                resetSelection();
                if (resumeToMenu)
                    state = 200;
                else
                    state = 100;
                resumeToMenu = true;
                return;
            }
            return;
        case 800:
            // Same navigation as the options menu, over the tool items.
            if (keyCode == Canvas.KEY_NUM4 || keyCode == GameUtil.screen.leftKey || keyCode == GameUtil.screen.upKey || keyCode == Canvas.KEY_NUM2) 
            	menuIndex = (byte) GameUtil.cycle(0, GameUtil.toolItems.length - 1, menuIndex, -1);

            else
           
            if (keyCode == Canvas.KEY_NUM6 || keyCode == GameUtil.screen.rightKey || keyCode == Canvas.KEY_NUM8 || keyCode == GameUtil.screen.downKey) 
            menuIndex = (byte) GameUtil.cycle(0, GameUtil.toolItems.length - 1, menuIndex, 1);

            if (keyCode == GameUtil.screen.leftSoftKey || keyCode == GameUtil.screen.fireKey || keyCode == 53) {
                switch (menuIndex) {
                case 0:
                    // With too few coins the key is refused and the menu stays open. For example,
                    // 80 coins against a cost of 100 is refused, and drawLevelSelect shows the
                    // panel in red.
                    if (coins - moveCost < 0)
                        return;
                    coins -= moveCost;
                    resetCursor();
                    state = 900;
                    break;
                case 1:
                    if (coins - hintCost < 0)
                        return;
                    coins -= hintCost;
                    // Reverses the piece's direction: 3 (up) and 0 (down) swap, and so do 1 (left)
                    // and 2 (right). applyHeldKeys refuses a move opposite to the current
                    // direction, so this unlocks the way back.
                    if (piece.direction == 3)
                        piece.direction = 0;
                    else if (piece.direction == 0)
                        piece.direction = 3;
                    else if (piece.direction == 1)
                        piece.direction = 2;
                    else if (piece.direction == 2)
                        piece.direction = 1;
                    state = 200;
                    break;
                default:
                	break;
                }
            }
            if (keyCode == GameUtil.screen.rightSoftKey || keyCode == GameUtil.screen.cancelKey) 
            {
                state = 200;//如果按右软键则返回游戏界面
                
                return;
            }
            return;
        /** 设置关卡状态编辑器*/
        case 900:
        	// Up and down move the cursor row, and left and right move the column, bounded by the
        	// grid's dimensions. The first row's length is used as the width for every row.
        	if (keyCode == GameUtil.screen.upKey || keyCode == Canvas.KEY_NUM2) 
                cursorRow = GameUtil.cycle(0, level.cells.length - 1, cursorRow, -1);

            if (keyCode == Canvas.KEY_NUM8 || keyCode == GameUtil.screen.downKey) 
                cursorRow = GameUtil.cycle(0, level.cells.length - 1, cursorRow, 1);

            if (keyCode == Canvas.KEY_NUM4 || keyCode == GameUtil.screen.leftKey) 
                cursorCol = GameUtil.cycle(0, level.cells[0].length - 1, cursorCol, -1);

            else if (keyCode == Canvas.KEY_NUM6 || keyCode == GameUtil.screen.rightKey) 
                cursorCol = GameUtil.cycle(0, level.cells[0].length - 1, cursorCol, 1);
            // Removes a non-empty cell other than the piece's own and returns to play. The lower
            // tileCount can trigger the win check on the next play frame.
            if ((keyCode == GameUtil.screen.leftSoftKey || keyCode == GameUtil.screen.fireKey || keyCode == 53)
                    && level.cells[cursorRow][cursorCol] != 0
                    && (cursorRow != piece.row || cursorCol != piece.col)) 
            {
                level.cells[cursorRow][cursorCol] = 0;
                state = 200;
                level.tileCount--;
            }
            // Cancelling refunds the editor's price.
            if (keyCode == GameUtil.screen.rightSoftKey) {
                coins += moveCost;
                state = 200;
                return;
            }
            return;
            
        case 1000:
            // Only an exact match on 1000 or 1100 accepts the left soft key, which goes to the
            // exit state.
            if (keyCode == GameUtil.screen.leftSoftKey) {
                state = 1300;
                return;
            }
            return;
        case 1100:
            if (keyCode == GameUtil.screen.leftSoftKey) {
                state = 1300;
                return;
            }
            return;
        case 1200:
            return;
        case 1300:
            return;
        case 1400:
        	// handlePageKey returns the state to continue in.
        	state = GameUtil.handlePageKey(keyCode);
        	break;
        case 1500:
        	state = GameUtil.handlePageKey(keyCode);
        	break;
        }
    }

    public final void keyReleased(int i) {
    	
    }

    public final void hideNotify() {
        paused = true;
        // Remembers where resuming from the options menu should lead: false returns to the main
        // menu (100), true returns to play (200). The options menu and its pages (400, 1400..1600)
        // keep the value they were opened with.
        if (state == 100)
            resumeToMenu = false;
        else if (state != 400 && state < 1400)
            resumeToMenu = true;
        // Any hide forces the options menu, which shows on resume once showNotify clears paused.
        state = 400;
    }

    public final void showNotify() {
        // Only unpauses; state stays whatever hideNotify left, normally 400.
        paused = false;
    }

    public final void startThread() {
        // Guards the start, which would throw on a second start of the same Thread. gameThread
        // must already exist, so initialize has to run first.
        if (!running) {
            running = true;
            gameThread.start();
        }
    }

    /** Paces the loop at 30 ms a frame, as state 1300 does, and starts it. */
    public final void startLoop() {
        frameDelayMs = 30L;
        startThread();
    }

    /**
     * Clears the shared selection and all stats, then starts at the main menu, which is also the
     * state a level load will switch to.
     */
    public final void resetGame() {
        resetSelection();
        resetStats();
        state = 100;
        nextState = 100;
    }

    /**
     * Images load before createObjects, which copies the sprite and map image references into the
     * piece and level.
     */
    public final void initialize() {
        gameThread = new Thread(this);
        loadImages();
        createObjects();
    }

    private void loadImages() {
        // The null checks make repeated calls load only the images still missing.
        if (bgImage == null)
            bgImage = GameUtil.loadImage("/res/bg0.png", true);
        if (mapImage == null)
            mapImage = GameUtil.loadImage("/res/map.png", true);
        if (spriteImage == null)
            spriteImage = GameUtil.loadImage("/res/sprite.png", true);
        if (goldImage == null)
        	goldImage = GameUtil.loadImage("/res/gold.png", true);
    }

    	/**
    	 * For difficulty 0..2, restarts the countdown, clears the key flags, loads the level image
    	 * for that difficulty and number, and switches to nextState. For example, difficulty 1
    	 * with number 4 loads "/res/normal_4.png". Difficulty 3, set after clearing hard level 10,
    	 * sends play to 1200 instead.
    	 */
    	private void loadLevel(int number) {
        	if (difficulty <= 2) {
            lastTickTime = System.currentTimeMillis();
            timeLeft = timeLimit;
            String s = null;
            resetKeys();
            if (difficulty == 0) 
                s = "/res/easy_" + number + ".png";
            else
           
            if (difficulty == 1)
            	s = "/res/normal_" + number + ".png";
            else
           
            if (difficulty == 2)
            	s = "/res/hard_" + number + ".png";
            level.load(s);
            state = nextState;
            return;
        }
        else {
            state = 1200;
            return;
        }
    }

    private void checkLevelEnd() {
        // Runs at the end of every play frame, so any change of state takes effect on the next
        // paint.
        if (timeLeft == 0) {
            state = 1100;
            return;
        }
        // Loss is tested before win, so a zero timer takes precedence over a cleared board on the
        // same frame. tileCount is zeroed once the win fires; play resumed from the options menu
        // during the win screen then wins again and moves on.
        if (level.tileCount <= 1) {
            state = 1000;
            nextState = 200;
            level.tileCount = 0;
            return;
        } else {
            return;
        }
    }

    private static void drawMenu(Graphics g) {
        int baseX = GameUtil.screen.centerX;
        int baseY = GameUtil.screen.centerY;
        // nextInt() % 2 is -1, 0 or 1 because Java's remainder keeps the sign, so the panel
        // jitters by up to one pixel each frame.
        int x = baseX + GameUtil.random.nextInt() % 2;
        int y = baseY + GameUtil.random.nextInt() % 2;
        GameUtil.fillScreen(g, 0);
        
        /** 文字背景框样式*/
        GameUtil.drawPanel(g, x-40, y-12, 80,30, 4428801, 0);
        
        GameUtil.drawText(g, GameUtil.difficultyNames[menuIndex], x, y - 8, 0,
                0xffff00, -786432, 17);
        Math.abs(GameUtil.random.nextInt());
        GameUtil.drawArrow(g, x - 50, y, 6, 8, 0xffffff,
                3);
        GameUtil.drawArrow(g, x + 48, y, 6, 8, 0xffffff,
                2);
        
        
        /**导航面板栏    */
        
        GameUtil.drawPanel(g,1,GameUtil.screen.getScreenHeight()-18-3,GameUtil.screen.width-2,20,4428801,1);
        // Soft-key label in the bottom bar.
        g.setColor(16776960);
        g.drawString("确定", 2, GameUtil.screen.getScreenHeight()-6+3+2, Graphics.BOTTOM|Graphics.LEFT);
        
    }

    private void handleMenuKey(int keyCode) {
        // Left, up and 2 step back through the difficulties; right, down and 8 step forward.
        if (keyCode == Canvas.KEY_NUM4 || keyCode == GameUtil.screen.leftKey || keyCode == GameUtil.screen.upKey || keyCode == Canvas.KEY_NUM2) 
            menuIndex = (byte) GameUtil.cycle(0, GameUtil.difficultyNames.length - 1, menuIndex, -1);

        else
       
        	if (keyCode == Canvas.KEY_NUM6 || keyCode == GameUtil.screen.rightKey || keyCode == Canvas.KEY_NUM8 || keyCode == GameUtil.screen.downKey) 
        	menuIndex = (byte) GameUtil.cycle(0, GameUtil.difficultyNames.length - 1, menuIndex, 1);

        // Only the left soft key and fire start a game here; key 5 is not accepted.
        if (keyCode == GameUtil.screen.leftSoftKey || keyCode == GameUtil.screen.fireKey) {
            difficulty = menuIndex;
            // Every difficulty 0..2 starts with 100 coins.
            if (difficulty == 0)
                coins = 100;
            else if (difficulty == 1)
                coins = 100;
            else if (difficulty == 2)
                coins = 100;
            bgImage = null;
            bgImage = GameUtil.loadImage("/res/bg" + difficulty + ".png", true);
            // Loads the current level without incrementing it. loadLevel sets state to nextState,
            // which resetGame leaves at 100, so the assignment that follows is what enters play.
            loadLevel(levelNumber);
            state = 200;
        }
    }

    private void resetStats() {
        difficulty = 0;
        // A limit of 2700 lasts 2700 seconds and is shown as 270 at the start.
        timeLimit = 2700;
        timeLeft = timeLimit;
        levelNumber = 1;
        hintCost = 50;
        moveCost = 100;
        coins = 0;
    }

    private void createObjects() {
        piece = new SlidingPiece(0, 0, 48, 45, 0, 0);
        piece.frameCount = 4;
        piece.image = spriteImage;
        // The level is placed at (30, 60) and shares mapImage; the piece shares spriteImage.
        level = new TileMap(36, 39);
        level.setPosition(30, 60);
        level.image = mapImage;
        // Seeds the countdown clock so the first HUD frame does not count a second straight away.
        lastTickTime = System.currentTimeMillis();
    }

    private void drawPlay(Graphics g) {
        GameUtil.fillScreen(g, 0xffff00);
        g.drawImage(bgImage, 0, 0, 0);
        // The piece moves and cells are cleared before drawing, so each frame shows the board
        // after the move. The end check runs last.
        updatePiece();
        level.draw(g);
        piece.draw(g);
        drawHud(g);
        checkLevelEnd();
    }

    private void drawHud(Graphics g) {
        // Compares whole-second buckets, so each frame takes off at most one unit. For example,
        // lastTickTime 12345 ms and now 13010 ms gives seconds 12 and 13, so timeLeft drops by one
        // and lastTickTime becomes 13000. Only play frames run this, so the clock stops in the
        // menus and the editor.
        long second = System.currentTimeMillis() / 1000L;
        long lastSecond = lastTickTime / 1000L;
        if (lastSecond != second && timeLeft != 0) {
            timeLeft--;
            lastTickTime = second * 1000L;
        }
        GameUtil.drawOutlinedText(g, String.valueOf(timeLeft / 10), GameUtil.screen.centerX, 7, 0xff00ff, 0xffff00, 17);
        // The coin animation steps through frames 1, 2, 3 with tickCount.
        GameUtil.drawFrame(g, goldImage, -10, -50, 10, 10, 3,
                1 + tickCount % 3, true);
        GameUtil.drawText(g, String.valueOf(coins), 30, 7, 0, 0xffff00,
                -786432, 0);
        GameUtil.drawText(g, "第" + levelNumber + "关",
                GameUtil.screen.centerX + 46, 7, 0, 0xffff00, -786432, 0);
    }

    private void drawWinScreen(Graphics g) {
        // Frames 1000..1020 show the text and advance state once per paint. On level 10 the
        // difficulty goes up and levelNumber becomes 0 on the first frame, so this block acts only
        // once.
        if (state <= 1020) {
            GameUtil.fillScreen(g, overlayAlpha);
            if (levelNumber == 10) {
                if (difficulty == 0) {
                    GameUtil.drawText(g, "进入中级难度!", GameUtil.screen.centerX, GameUtil.screen.centerY + 18, 16776960,
                            987136, 786432, 17);
                    difficulty = 1;
                    levelNumber = 0;
                    bgImage = null;
                    bgImage = GameUtil.loadImage("/res/bg" + difficulty + ".png", true);
                } else if (difficulty == 1) {
                    GameUtil.drawText(g, "进入高级难度!", GameUtil.screen.centerX, GameUtil.screen.centerY + 18, 16776960,
                            987136, 786432, 17);
                    difficulty = 2;
                    levelNumber = 0;
                    bgImage = null;
                    bgImage = GameUtil.loadImage("/res/bg" + difficulty + ".png", true);
                } else if (difficulty == 2) {
                    GameUtil.drawText(g, "获得全胜!", GameUtil.screen.centerX, GameUtil.screen.centerY + 18, 16776960,
                            987136, 786432, 17);
                    difficulty = 3;
                    levelNumber = 0;
                    bgImage = null;
                }
            }
            GameUtil.drawText(g, "你胜利了!", GameUtil.screen.centerX, GameUtil.screen.centerY, 16776960, 987136,
                    786432, 17);
            state++;
            return;
        }
        // Frames 1021..1040 blink on even ticks. Each true from stepBlink advances a frame, and a
        // false goes to level loading (600). Odd ticks only clear the screen.
        if (state <= 1040) {
            GameUtil.fillScreen(g, overlayAlpha);
            if (tickCount % 2 == 0) {
                if (stepBlink(true)) {
                    state++;
                    return;
                }
                if (difficulty == 3)
                    state = 1200;
                state = 600;
                return;
            }
        } else {
            state = 600;
        }
    }

    /**
     * Counts up (true) to at most 6 or down (false) to at least 0. It returns false when a step
     * would pass the bound, leaving the counter on the bound.
     */
    private boolean stepBlink(boolean flag) {
        if (flag) {
            blinkCounter++;
            if (blinkCounter > 6) {
                blinkCounter--;
                return false;
            }
        } else
                blinkCounter--;
        if (blinkCounter < 0) {
            blinkCounter++;
            return false;
        } else {
            return true;
        }
    }

    private static void resetSelection() {
        menuIndex = 0;
    }

    private static void drawOptions(Graphics g) {
        GameUtil.fillScreen(g, 0);
        GameUtil.drawPanel(g, GameUtil.screen.centerX - 70,
                GameUtil.screen.centerY - 10, 140, 30, 4428801, 0);
        // The centre panel shows the item's title; entries 1 and 2 are the left and right soft-key
        // labels in the bottom bar.
        GameUtil.drawText(g, GameUtil.optionItems[menuIndex][0], GameUtil.screen.centerX,
                GameUtil.screen.centerY - 8, 0, 16776960, -786432, 17);
        Math.abs(GameUtil.random.nextInt());
        GameUtil.drawArrow(g, GameUtil.screen.centerX - 85, GameUtil.screen.centerY + 5, 6, 8, 0xffffff,3);
        GameUtil.drawArrow(g, GameUtil.screen.centerX + 85, GameUtil.screen.centerY + 5, 6, 8, 0xffffff,2);
        
        /**  当前菜单选择面板栏*/  
        GameUtil.drawPanel(g, 2, GameUtil.screen.getScreenHeight() - 20, GameUtil.screen.width-4, 22, 4428801, 1);
        GameUtil.drawText(g,
                GameUtil.optionItems[menuIndex][1], 2, ((GameUtil.screen.getScreenHeight() - 20)-1) - 1, 0, 16776960,
                -786432, 0);
        GameUtil.drawText(g, GameUtil.optionItems[menuIndex][2], (GameUtil.screen.width - 45), ((GameUtil
                .screen.getScreenHeight() - 20)-1) - 1, 0, 16776960, -786432, 0);
     
    }

    private void drawLoseScreen(Graphics g) {
        // Frames 1100..1120 show the loss text, then the even-tick blink phase runs. The exit
        // state 1300 follows when stepBlink returns false or the count passes 1140.
        if (state <= 1120) {
            GameUtil.drawText(g, "游戏失败!!!!!", GameUtil.screen.centerX, GameUtil.screen.centerY, 16776960, 987136,
                    786432, 17);
            state++;
            return;
        }
        if (state <= 1140) {
            if (tickCount % 2 == 0) {
                if (stepBlink(true))
                    state++;
                else
                    state = 1300;
                return;
            }
        } else {
            state = 1300;
        }
    }

    private void drawCongrats(Graphics g) {
        GameUtil.drawText(g, "恭喜你通关了!", GameUtil.screen.centerX, GameUtil.screen.centerY, 16776960, 987136,
                786432, 17);
        // Draws the text each frame until congratsTimer passes 40, then exits.
        if (congratsTimer++ > 40)
            state = 1300;
    }

    /**
     * Tool menu. Its layout mirrors drawOptions with narrower arrows and panel.
     */
    private void drawLevelSelect(Graphics g) {
        GameUtil.fillScreen(g, 0);
        int color = 4428801;
        // 金币不足时突出显示
        if (coins - hintCost < 0 && menuIndex == 1
                || coins - moveCost < 0 && menuIndex == 0)
            color = 0xff0000;
        GameUtil.drawPanel(g, GameUtil.screen.centerX - 40,
                GameUtil.screen.centerY - 10, 80, 30, color, 0);
        GameUtil.drawText(g, GameUtil.toolItems[menuIndex][0], GameUtil.screen.centerX,
        GameUtil.screen.centerY - 8, 0, 0xffff00, -786432, 17);
        Math.abs(GameUtil.random.nextInt());
        GameUtil.drawArrow(g, GameUtil.screen.centerX - 50, GameUtil.screen.centerY + 5, 6, 8, 0xffffff,3);
        GameUtil.drawArrow(g, GameUtil.screen.centerX + 48, GameUtil.screen.centerY + 5, 6, 8, 0xffffff,2);
        GameUtil.drawPanel(g, 2, GameUtil.screen.getScreenHeight() - 20, GameUtil.screen.width-4, 22, 4428801, 1);
        GameUtil.drawText(g,GameUtil.toolItems[menuIndex][1], 2, ((GameUtil.screen.getScreenHeight() - 20)-1)-1, 0, 16776960,
                -786432, 0);
        GameUtil.drawText(g, GameUtil.toolItems[menuIndex][2], (GameUtil.screen.width - 45), ((GameUtil.screen.getScreenHeight() - 20)-1) - 1, 0, 16776960, -786432, 0);
        
    }

    /**
     * Called before entering the editor; blinkPeriod must be non-zero for drawCursor.
     */
    private void resetCursor() {
        cursorRow = 0;
        cursorCol = 0;
        blinkPeriod = 3;
    }

    /**
     * Same as a play frame without the HUD and end check, so neither the timer nor the win test
     * runs while editing.
     */
    private void drawEditor(Graphics g) {
        GameUtil.fillScreen(g, 0xffff00);
        g.drawImage(bgImage, 0, 0, 0);
        updatePiece();
        level.draw(g);
        drawCursor(g);
        piece.draw(g);
    }

    private void drawCursor(Graphics g) {
        // On the ticks it is drawn, the cursor gets a random colour. Its rectangle is placed from
        // the level's cell coordinates with fixed offsets.
        if (tickCount % blinkPeriod == 0) {
            g.setColor(GameUtil.random.nextInt());
            g.drawRect(level.columnX(cursorCol) + 20,
                    level.rowY(cursorRow) - level.cellHeight + 70, level.cellWidth - 2,
                    level.cellHeight - 3);
        }
    }
    private void drawExit(Graphics g) 
    {
        GameUtil.random.nextInt();
        GameUtil.random.nextInt();
        GameUtil.fillScreen(g, 0);
        GameUtil.drawText(g, "退出游戏", GameUtil.screen.centerX,GameUtil.screen.centerY, 0, 16776960, -786432, 17);
        // On the first frame (state 1300) the key flags are cleared and state becomes 1301. Every
        // later frame sets exitRequested and calls Main, so the exit text shows for one frame
        // before the handoff.
        if (state++ == 1300)
            resetKeys();
        else
            exitRequested = true;
        if (exitRequested)
		{
            Main.changeState(1,2000);
            Main.showObject(1);
        }
    }

    	/**
    	 * Places the piece on a grid cell, converting the column and row to pixels through the
    	 * level and recording the cell.
    	 */
    	public final void moveTo(int row, int col) {
        piece.x = level.columnX(col);
        piece.y = level.rowY(row);
        piece.row = row;
        piece.col = col;
    }

    	private void updatePiece() {
        // Keys pressed since the last paint are applied once and then cleared.
        if (keyUp || keyDown || keyLeft
                || keyRight) {
            applyHeldKeys();
            resetKeys();
        }
        // Directions are 3 up, 0 down, 1 left and 2 right. Phase 2 starts at the midpoint, and
        // phase 3 on arrival.
        piece.update();
        if (piece.moving == 1) {
            if (piece.direction == 3) 
            {
                // Midpoint between start and target. For example, start y 200 and target y 100
                // gives (200 - 100) / 2 + 100 = 150, so phase 2 begins once y is at most 150.
                if (piece.y <= (level.rowY(piece.row) - level.rowY(piece.targetRow)) / 2
                        + level.rowY(piece.targetRow))
                    piece.setPhase(2);
                if (piece.y <= level.rowY(piece.targetRow)) {
                    // The departed cell is cleared while row still holds the start, before row
                    // takes the target's value.
                    level.cells[piece.row][piece.col] = 0;
                    piece.y = level.rowY(piece.targetRow);
                    piece.row = piece.targetRow;//方块行设置到达终点方块行
                    piece.setPhase(3);
                    piece.moving = 0;
                    level.tileCount--;
                }
            } else 
            if (piece.direction == 0) {
                // Moving down, the test is mirrored with >=.
                if (piece.y >= (level.rowY(piece.row) - level.rowY(piece.targetRow)) / 2
                        + level.rowY(piece.targetRow))
                    piece.setPhase(2);
                if (piece.y >= level.rowY(piece.targetRow)) {
                    level.cells[piece.row][piece.col] = 0;
                    piece.y = level.rowY(piece.targetRow);
                    piece.row = piece.targetRow;
                    piece.setPhase(3);
                    piece.moving = 0;
                    level.tileCount--;
                }
            } else 
            if (piece.direction == 1) {
                // Moving left, the same midpoint and arrival tests apply on x and columns.
                if (piece.x <= (level.columnX(piece.col) - level.columnX(piece.targetCol))
                        / 2 + level.columnX(piece.targetCol))
                    piece.setPhase(2);
                if (piece.x <= level.columnX(piece.targetCol)) {
                    level.cells[piece.row][piece.col] = 0;
                    piece.col = piece.targetCol;
                    piece.x = level.columnX(piece.targetCol);
                    piece.setPhase(3);
                    piece.moving = 0;
                    level.tileCount--;
                    return;
                }
            } else 
            if (piece.direction == 2) {
                // Moving right, the tests are mirrored with >=.
                if (piece.x >= (level.columnX(piece.col) - level.columnX(piece.targetCol)) / 2
                        + level.columnX(piece.targetCol))
                    piece.setPhase(2);
                if (piece.x >= level.columnX(piece.targetCol)) {
                    level.cells[piece.row][piece.col] = 0;
                    piece.col = piece.targetCol;
                    piece.x = level.columnX(piece.targetCol);
                    piece.setPhase(3);
                    piece.moving = 0;
                    level.tileCount--;
                    return;
                }
            }
        }
    }

    private int applyHeldKeys() {
        // A key opposite to the current direction is ignored; for example, up is refused after a
        // move down (direction 0). If several flags are set, each accepted one calls slidePiece
        // and the last to find a target wins.
        if (keyUp) {
            if (piece.direction != 0)
                slidePiece(-1, 0);
        }
        if (keyDown) {
            if (piece.direction != 3)
                slidePiece(1, 0);
        }
        if (keyLeft) {
            if (piece.direction != 2)
                slidePiece(0, -1);
        }
        if (keyRight) {
            if (piece.direction != 1)
                slidePiece(0, 1);
        }
        return 1;
    }

    // 沿给定方向寻找第一个非空格子作为滑动终点
    private boolean slidePiece(int rowDelta, int colDelta) {
        // Walks outward from the neighbouring cell until it leaves the grid. For example, from row
        // 2 going up with row 1 empty and row 0 filled, the target is row 0. With no non-empty
        // cell in the way, the piece is left unchanged.
        for (int row = piece.row + rowDelta, col = piece.col + colDelta; row <= level.cells.length - 1
                && row >= 0 && col <= level.cells[0].length - 1
                && col >= 0;) {
            if (level.cells[row][col] > 0) {
                piece.targetRow = row;
                piece.targetCol = col;
                piece.moving = 1;
                piece.setPhase(1);
                // The direction code is taken from the sign of the delta and matches the cases in
                // updatePiece.
                if (rowDelta > 0)
                    piece.direction = 0;
                else if (rowDelta < 0)
                    piece.direction = 3;
                else if (colDelta > 0)
                    piece.direction = 2;
                else if (colDelta < 0)
                    piece.direction = 1;
                break;
            }
            row += rowDelta;
            col += colDelta;
        }

        return false;
    }
}
