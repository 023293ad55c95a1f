/*
 * Runs the MIDlet and its start-screen flow, with the app state kept in statics on Main.
 * changeState builds or resets the screen object for a state, and showObject puts it on the
 * Display; state 3 quits. BeginCanvas is the start screen, and its own thread repaints it in a
 * loop. Its paint and keyPressed both branch on currState / 1000, so each thousand range is one
 * screen (intro, menu, entering game, help, about, exit prompts) and values within a range count
 * frames. Screens move on when key handlers, or paint itself, assign currState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    /** 当前状态：1 开始界面，2 游戏界面，3 退出 */
    public static byte state = 0;
    /** 程序的一份引用 */
    public static Main instance;
    /** 游戏界面 */
    public static SlidePuzzleCanvas desktop;
    /** 开始界面 */
    public static BeginCanvas beginCanvas;
    public MyCanvas canvas;

    public Main() {
        // instance is set first because quit, showObject and the soft-key handlers all reach the
        // MIDlet through it.
        instance = this;
        new ImageUtil();
        Display.getDisplay(this);
        beginCanvas = new BeginCanvas();
        beginCanvas.startThread();
        // The canvas gets a 240 × 320 size and the same soft-key codes as BeginCanvas's
        // SOFT_KEY_LEFT and SOFT_KEY_RIGHT.
        canvas = MyCanvas.createCanvas(this, 240, 320, -6, -7);
        canvas.setHandler(new MyHandler());
        canvas.start();
    }

    public void startApp() {
        // While state is still 0, showObject returns at once and no screen is set here.
        showObject(state);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        // destroyApp runs before notifyDestroyed, and instance is cleared last.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /** 切换状态。 */
    public static void changeState(int state, int beginState) {
        // The new state is stored before the switch, so it is recorded even for 0 and for values
        // with no case.
        Main.state = (byte) state;
        switch (Main.state) {
        case 0:
            return;
        case 1:
            // Each call builds a fresh start screen with its own repaint thread, and stops the
            // thread of the one it replaces. currState is static, so setState(beginState) also
            // decides what any older BeginCanvas paints.
            beginCanvas.isStop = true;
            beginCanvas = new BeginCanvas();
            beginCanvas.setState(beginState);
            beginCanvas.startThread();
            return;
        case 2:
            // desktop is created once and reused; every entry into state 2 resets and
            // re-initialises the same game object.
            if (desktop == null) {
                desktop = new SlidePuzzleCanvas();
            }
            desktop.resetGame();
            desktop.initialize();
            break;
        default:
            break;
        }
    }

    /** 显式窗口的切换。 */
    public static void showObject(int state) {
        // Only switches the display; for state 2, desktop must already exist, made by changeState
        // or renderGameView.
        Main.state = (byte) state;
        switch (Main.state) {
        case 0:
            return;
        case 1:
            Display.getDisplay(instance).setCurrent(beginCanvas);
            return;
        case 2:
            Display.getDisplay(instance).setCurrent(desktop);
            desktop.startLoop();
            return;
        case 3:
            quit();
            break;
        default:
            break;
        }
    }

    public static final class BeginCanvas extends Canvas implements Runnable {
        /** 当前界面状态：1000开场动画，2000选择界面，3000进入游戏，5000帮助，6000关于 */
        public static int currState = 1000;
        /** 是否屏蔽按键 */
        public boolean inputLocked = false;
        /** 当前线程 */
        public Thread thread;
        /** 线程是否停止 */
        public boolean isStop;
        /**
         * Timestamps around the last repaint() call, used only by run to size the sleep.
         */
        public long startTime;
        public long endTime;
        /** 每帧的间隔时间 */
        public long interval;
        public Image image;
        public Image logoImage;
        /** 开场动画的裁剪区域 */
        public int startX = 0;
        public int startY = 0;
        /**
         * Height of the intro strip exposed per frame; startY advances by this amount each frame.
         */
        public int stripHeight = 36;
        /** 是否进入游戏界面 */
        public boolean isShow = false;
        /** 菜单焦点index */
        public int index = 0;
        /**
         * Menu slide state: slideOffset is the distance moved so far and slideStep the next
         * increment.
         */
        public int slideOffset = 0;
        public int slideStep = 0;
        /** 菜单滚动方向 */
        public int dir = 0;
        /**
         * Label color for the idle menu; renderMenu sets it again every frame from index.
         */
        public int color = 16776960;

        /**
         * The same key codes are passed to MyCanvas.createCanvas in Main's constructor.
         */
        private static final int SOFT_KEY_LEFT = -6;
        private static final int SOFT_KEY_RIGHT = -7;

        /** 创建窗口并初始化，读取menu背景图 */
        public BeginCanvas() {
            // A load failure is only printed and can leave image or logoImage null; renderMenu
            // reloads the background if it is missing.
            setFullScreenMode(true);
            try {
                loadImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 设置当前的状态，并重新读取图片 */
        public final void setState(int state) {
            currState = state;
            // Clears only this canvas's stop flag, while the new state reaches all instances
            // through the static field.
            isStop = false;
            try {
                loadImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 开启线程 */
        public final void startThread() {
            // Each call starts a new thread running run, which exits once isStop is true.
            thread = new Thread(this);
            thread.start();
        }

        /** 从资源中加载图片 */
        private void loadImages() throws Exception {
            image = Image.createImage("/res/begin.png");
            logoImage = Image.createImage("/xjoy.png");
        }

        /** 线程 */
        public final void run() {
            // changeState(1, …) sets isStop on the canvas it replaces, which ends that canvas's
            // loop.
            while (!isStop) {
                startTime = System.currentTimeMillis();
                repaint();
                endTime = System.currentTimeMillis();
                // The sleep is the rest of interval after the time repaint() took to return, e.g.
                // 30 - 2 = 28 ms. interval stays 0 until the menu or game view sets it, so the
                // intro loop does not sleep.
                if (endTime - startTime < interval) {
                    try {
                        Thread.sleep(interval - (endTime - startTime));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /** 画图 */
        public final void paint(Graphics g) {
            // paint also advances states (intro counter, help and about return values, game
            // entry), so screen changes are tied to the repaint rate.
            switch (currState / 1000) {
            case 1:
                drawIntroAnimation(g);//欢迎界面
                return;
            case 2:
                // Entering the menu or the game view sets the frame interval that run uses from
                // then on.
                interval = 30L;
                renderMenu(g);
                return;
            case 3:
                interval = 80L;
                renderGameView(g);
                return;
            case 4:
                return;
            case 5:
                // drawTextPage's return value becomes the new state, so it decides when the help
                // and about pages end.
                currState = ImageUtil.drawTextPage(g, "帮助",
                        ImageUtil.HELP_TEXT, 2);
                return;
            case 6:
                currState = ImageUtil.drawTextPage(g, "关于",
                        ImageUtil.ABOUT_TEXT, 2);
                return;
            case 7:
                g.setColor(0);
                g.fillRect(0, 0, ImageUtil.Layout.WIDTH, ImageUtil.Layout.height());
                g.setColor(0xffffff);
                g.setFont(Font.getFont(
                        Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                g.drawString("确认退出游戏吗？", ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("是", 10, 310, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("否", 240-10, 310, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            // These two states draw nothing: state 9 shows the game screen and state 10 quits.
            case 9:
                enterGame();
                return;
            case 10:
                exitGame();
                break;
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, ImageUtil.Layout.WIDTH, ImageUtil.Layout.height());
                g.setColor(0xffffff);
                g.drawImage(logoImage, ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(Font.getFont(
                        Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                g.drawString("更多精彩游戏", ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("尽在游戏频道", ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y + 20,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("wap.games.example", ImageUtil.Layout.CENTER_X,
                        ImageUtil.Layout.CENTER_Y + 40, Graphics.HCENTER | Graphics.TOP);
                g.drawString("确认", 10, 310, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("退出", 240-10, 310, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 12:
                g.setColor(0);
                g.fillRect(0, 0, ImageUtil.Layout.WIDTH, ImageUtil.Layout.height());
                g.setColor(0xffffff);
                g.drawString("确认退出游戏并", ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y - 30,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("访问游戏频道吗？", ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("是", 10, 310, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("否", 240-10, 310, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            default:
                break;
            }
        }

        /** 按键的事件相应 */
        public final void keyPressed(int keyCode) {
            // While locked, no key changes the screen; handleMenuKey and handleStartKey set the
            // lock.
            if (inputLocked)
                return;

            switch (currState / 1000) {
            case 1:
                return;
            case 2:
                handleMenuKey(keyCode);
                return;
            case 3:
                handleStartKey(keyCode);
                return;
            case 4:
                return;
            case 5:
                currState = ImageUtil.nextState(keyCode);
                return;
            case 6:
                currState = ImageUtil.nextState(keyCode);
                return;
            case 7:
                // Exit prompt: the right soft key returns to the menu, and the left one moves on
                // to the second exit screen at 11000 instead of quitting at once.
                switch (keyCode) {
                case SOFT_KEY_RIGHT:
                    currState = 2000;
                    break;
                case SOFT_KEY_LEFT:
                    currState = 11000;
                    return;
                default:
                    break;
                }
                return;
            case 9:
                return;
            case 10:
                return;
            // Both soft keys end the app here; the left one first asks the platform to open the
            // game channel, and any failure of that request is ignored so the quit still happens.
            case 11:
                switch (keyCode) {
                case SOFT_KEY_RIGHT:
                    Main.quit();
                    return;
                case SOFT_KEY_LEFT: {
                    try {
                        instance.platformRequest("http://games.example");
                    } catch (Exception e) {
                    }
                    Main.quit();
                    return;
                }
                default:
                    return;
                }
            // Same choice as state 11, except that the right soft key returns to the menu instead
            // of quitting.
            case 12:
                switch (keyCode) {
                case SOFT_KEY_RIGHT:
                    currState = 2000;
                    break;
                case SOFT_KEY_LEFT: {
                    try {
                        instance.platformRequest("http://games.example");
                    } catch (Exception e) {
                    }
                    Main.quit();
                    return;
                }
                default:
                    break;
                }
                return;
            default:
                break;
            }
        }

        /** 绘制开场动画的滚动图 */
        private void drawIntroAnimation(Graphics g) {
            // The whole background is drawn through a clip that exposes one strip, then the strip
            // moves down and currState gains 20; after 50 frames currState is 2000 and the menu
            // takes over, with startY at 50 × 36 = 1800.
            g.setClip(startX, startY, ImageUtil.Layout.WIDTH, stripHeight);
            g.drawImage(image, 0, 0, 0);
            startY += stripHeight;
            currState += 20;
        }

        /** 绘制进入游戏的画面 */
        private void renderGameView(Graphics g) {
            ImageUtil.random.nextInt();
            ImageUtil.random.nextInt();

            g.setFont(Font.getFont(
                    Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            ImageUtil.drawText(g, "进入游戏",
                    ImageUtil.Layout.CENTER_X, ImageUtil.Layout.CENTER_Y, 0, 16776960,
                    Graphics.HCENTER | Graphics.TOP);
            // When the menu sets 3000, the first frame builds, resets and starts a new game canvas
            // while currState becomes 3001; the next frame sees 3001, sets isShow and shows that
            // canvas through showObject(2).
            if (currState++ == 3000) {
                Main.desktop = new SlidePuzzleCanvas();
                Main.desktop.resetGame();
                Main.desktop.initialize();
                Main.desktop.startLoop();
            } else {
                isShow = true;
            }

            if (isShow)
                enterGame();
        }

        /** 进入游戏界面 */
        private static void enterGame() {
            Main.showObject(2);
        }

        /** 退出游戏 */
        private static void exitGame() {
            Main.quit();
        }

        /** 绘制屏幕选择菜单 */
        private void renderMenu(Graphics g) {
            // A background that failed to load in the constructor is reloaded here, so the menu
            // can still draw it.
            if (image == null) {
                image = ImageUtil.loadImage("/res/begin.png", true);
            }
            ImageUtil.clear(g, 0);

            g.drawImage(image, 0, 0, 0);

            // Java's % keeps the sign, so random.nextInt() % 2 is -1, 0 or 1 and the box jitters
            // by up to one pixel each frame.
            int boxX = ImageUtil.Layout.CENTER_X + ImageUtil.random.nextInt() % 2;
            int boxY = ImageUtil.Layout.height() - 40 + ImageUtil.random.nextInt() % 2;
            ImageUtil.drawBox(g, boxX - 40, boxY, 80, 20, 4428801, 0);

            if (dir != 0) {
                // slideOffset grows by 0, 1, 2, … per frame, giving 0, 1, 3, 6, 10, so the slide
                // speeds up. With CENTER_X 120, the 80-pixel start offset is covered after 14
                // frames, when slideOffset is 91.
                slideOffset += slideStep++;
                // labelX starts CENTER_X - 40 away from the box, on the side opposite dir, and
                // moves toward it by slideOffset; the outgoing label is drawn one CENTER_X further
                // along, so both move together.
                int labelX = boxX + -dir
                        * (ImageUtil.Layout.CENTER_X - 40) + dir
                        * slideOffset;
                // 滚动动画结束
                if (dir > 0
                        && labelX >= ImageUtil.Layout.CENTER_X
                        || dir < 0
                        && labelX <= ImageUtil.Layout.CENTER_X) {
                    // The reset happens before the labels are drawn, so on the last frame previous
                    // is looked up with dir 0.
                    slideOffset = slideStep = dir = 0;
                }

                // previous is the entry the key moved away from: index stepped back by dir.
                byte previous = ImageUtil.wrap(0, 4,
                        (index - dir), 0);
                // Labels are clipped to the 80 × 20 box, so sliding text is cut off at its edges.
                g.setClip(boxX - 42, boxY, 80, 20);

                g.setFont(Font.getFont(
                        Font.FACE_MONOSPACE,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                ImageUtil.drawText(
                        g,
                        ImageUtil.labels[ImageUtil.order[previous]],
                        labelX + dir * ImageUtil.Layout.CENTER_X,
                        boxY, 0, 0xffff00,
                        Graphics.HCENTER | Graphics.TOP);

                g.setFont(Font.getFont(
                        Font.FACE_MONOSPACE,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                ImageUtil.drawText(g, ImageUtil.labels[ImageUtil.order[index]], labelX, boxY, 0,
                        0xffff00, Graphics.HCENTER | Graphics.TOP);

            } else {
                // When idle, the entry at index 1 is drawn red and every other entry yellow.
                if (index == 1) {
                    color = 0xff0000;
                } else {
                    color = 0xffff00;
                }
                g.setClip(boxX - 42, boxY, 80, 20);

                g.setFont(Font.getFont(
                        Font.FACE_MONOSPACE,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                ImageUtil.drawText(g, ImageUtil.labels[ImageUtil.order[index]], boxX, boxY,
                        0, color, Graphics.HCENTER | Graphics.TOP);
            }

            // The clip is restored to the full screen before drawing the arrows, which sit outside
            // the label box.
            g.setClip(0, 0, ImageUtil.Layout.WIDTH,
                    ImageUtil.Layout.height());
            // dir * slideOffset is reduced % 7 before the subtraction, so this argument wobbles
            // during a slide and is 5 when idle (dir 0).
            ImageUtil.drawArrow(g, boxX - 40 - 15, boxY + 10,
                    5 - dir * slideOffset % 7, 6, 0xffffff, 3);
            ImageUtil.drawArrow(g, boxX + 40 + 15, boxY + 10,
                    5 - -dir * slideOffset % 7, 6, 0xffffff, 2);
        }

        /** 处理选择菜单的按键事件 */
        private void handleMenuKey(int keyCode) {
            if (inputLocked)
                return;

            // Left or up keys step index back one place and right or down keys step it forward,
            // via ImageUtil.wrap within 0 to order.length - 1; dir records the direction for the
            // slide.
            if (keyCode == Canvas.KEY_NUM4 || keyCode == ImageUtil.Layout.KEY_LEFT
                    || keyCode == ImageUtil.Layout.KEY_UP || keyCode == Canvas.KEY_NUM2) {
                index = ImageUtil.wrap(0, ImageUtil.order.length
                        - 1, index, -1);
                dir = -1;
            } else if (keyCode == Canvas.KEY_NUM6 || keyCode == ImageUtil.Layout.KEY_RIGHT
                    || keyCode == Canvas.KEY_NUM8 || keyCode == ImageUtil.Layout.KEY_DOWN) {
                index = ImageUtil.wrap(0, ImageUtil.order.length
                        - 1, index, 1);
                dir = 1;
            } else if (keyCode == ImageUtil.Layout.KEY_FIRE || keyCode == Canvas.KEY_NUM5
                    || keyCode == ImageUtil.Layout.KEY_SELECT) {
                // The action depends on order[index], not on index. Entry 0 locks input and starts
                // the game view at 3000; the others pass 12000, 5000, 6000 or 7000 with a return
                // state to ImageUtil.transition and store its result.
                switch (ImageUtil.order[index]) {
                case 0:
                    inputLocked = true;
                    currState = 3000;
                    return;
                case 1:
                    currState = ImageUtil.transition(12000,
                            2000, true);
                    return;
                case 2:
                    currState = ImageUtil.transition(5000,
                            2000, true);
                    return;
                case 3:
                    currState = ImageUtil.transition(6000,
                            2000, true);
                    return;
                case 4:
                    currState = ImageUtil.transition(7000,
                            10000, true);
                    break;
                default:
                    break;
                }
            }
        }

        /** 处理进入游戏画面的按键事件 */
        private void handleStartKey(int keyCode) {
            if (inputLocked)
                return;
            // Only fire or 5 confirm, and confirming just locks input; the back key returns to the
            // menu, and any other key is ignored.
            if (keyCode != Canvas.KEY_NUM5 && keyCode != ImageUtil.Layout.KEY_FIRE) {
                if (keyCode == ImageUtil.Layout.KEY_BACK) {
                    currState = 2000;
                }
                return;
            }
            inputLocked = true;
        }
    }
}
