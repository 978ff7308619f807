/*
 * Runs the game's opening screens and a scrollable two-position screen on one full-screen canvas.
 * A background thread, started by the first showNotify, loops while the canvas is visible. On
 * screen 0 it picks a sleep time and a step from the menuShown, frontShown and pendingExit flags,
 * then repaints this canvas or the midlet's game canvas. paint, keyPressed, commandAction and
 * pointerPressed all branch on the midlet's screenId (0 or 17) and read or change those same
 * fields, so the thread and the input handlers steer each other through shared state. pauseThread
 * is the one wait/notify point: hideNotify clears visible so the loop parks, and showNotify wakes
 * it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable, CommandListener {
    private Tatrees midlet;
    /**
     * The run loop keeps going only while this field names the running thread; it is created with
     * the canvas and started from showNotify.
     */
    Thread splashThread = new Thread(this);
    Command leftCommand;
    Command rightCommand;
    CommandListener commandListener;
    /**
     * Set by showNotify and cleared by hideNotify; while false the run loop parks in
     * pauseThread(0) instead of repainting.
     */
    boolean visible = false;
    boolean menuShown = false;
    boolean soundOn;
    /**
     * When true the run loop repaints the midlet's game canvas every 100 ms instead of this
     * canvas.
     */
    boolean otherCanvasActive = false;
    /**
     * Grid unit for the menu box: a grid index times 16 gives pixels, so gridColumn 3 starts at x
     * 48.
     */
    int cellWidth = 16;
    int cellHeight = 16;
    boolean frontShown;
    Font font;
    Image blockImage;
    Image commandImage;
    Image soundImage;
    Image backgroundImage;
    Image upArrowImage;
    Image downArrowImage;
    /**
     * Counts 200 ms ticks while the menu shows; its parity makes the unselected sound option
     * blink.
     */
    int frameCount = 0;
    /**
     * Position on screen 17: DOWN raises it but never above 2, and paint picks the arrows from it.
     */
    int scrollIndex = 1;
    Command selectCommand = new Command("Select", Command.OK, 2);
    int listRowHeight;
    int frameInsetX;
    int frameInsetY;
    int frameGrowW;
    int frameGrowH;
    int cornerRadius;
    int innerCornerRadius;
    int tileSize;
    int lineOffsetY;
    int textOffsetY;
    int cursorStart;
    int listTopOffset;
    int listBottomOffset;
    int upArrowY;
    int arrowOffsetBottom;
    int arrowOffsetX;
    int commandWidth;
    int commandHeight;
    int commandRightOffset;
    /**
     * Milliseconds the run loop waits after each pass; screen 0 sets it to 100, 200 or 3000 per
     * state.
     */
    int sleepTime = 100;
    /**
     * Set on the first 3000 ms splash pass so the next pass knows the splash has already been up
     * once.
     */
    boolean pendingExit = false;
    int gridColumn;
    int gridRow;
    int gridColumns;
    int gridRows;
    int soundIconOffset;
    int unusedOffset;
    int screenHeight;
    int screenWidth;

    public SplashCanvas(Tatrees midlet) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.midlet = midlet;
        this.addCommand(this.selectCommand);
        this.setFullScreenMode(true);
        this.setCommandListener(this);
        midlet.setupScreen(this);
        // Fills every geometry field before any paint reads it.
        this.initLayout();

        // A failed load only prints and leaves the image null; paint reloads commandImage lazily,
        // but a null block or sound image makes the menu paint throw into its fallback text.
        try {
            this.blockImage = Image.createImage("/block.png");
            this.commandImage = Image.createImage("/command.png");
            this.soundImage = Image.createImage("/sound.png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" error in welcom canvas");
        }

    }

    /**
     * Only selectCommand is acted on; any other command is ignored.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.selectCommand) {
            // The first Select shows the front screen and commits soundOn. The next Select on
            // screen 0 goes to screen 1.
            if (!this.frontShown) {
                this.frontShown = true;
                this.midlet.soundEnabled = this.soundOn;
            } else if (this.midlet.screenId == 0 && this.frontShown) {
                this.frontShown = false;
                this.midlet.showScreen(1);
            }
        }

    }

    public void showNotify() {
        // soundOn is a working copy. Up and down change it, and it is written back to soundEnabled
        // only when the front screen is shown.
        this.soundOn = this.midlet.soundEnabled;
        // Starts the thread only when it is not running, so repeated show events do not try to
        // start it again.
        if (!this.visible && !this.splashThread.isAlive()) {
            this.splashThread.start();
        }

        this.visible = true;
        // visible is set before the notify so the woken loop sees it true and goes back to
        // animating.
        this.pauseThread(-1);
    }

    public void hideNotify() {
        this.visible = false;

        // Stops and frees sounds 1 through 7 whenever this canvas is hidden.
        for (int sound = 1; sound < 8; ++sound) {
            this.midlet.stopMusic(sound);
        }

        // Asks for a collection once the sounds have been released.
        System.gc();
    }

    public void run() {
        Thread current = Thread.currentThread();

        // Each pass either animates and sleeps or parks until shown again.
        while (current == this.splashThread) {
            try {
                if (this.visible) {
                    // Only screen 0 changes sleepTime; on other screens the loop keeps the last
                    // value.
                    if (this.midlet.screenId == 0) {
                        if (this.frontShown) {
                            // Called on every 100 ms tick while the front image is up.
                            this.midlet.playMusic(1);
                            this.sleepTime = 100;
                        } else if (this.menuShown && !this.frontShown) {
                            ++this.frameCount;
                            // 200 ms per tick, so each blink phase of the menu lasts 200 ms.
                            this.sleepTime = 200;
                        } else if (!this.frontShown) {
                            this.sleepTime = 3000;
                            // The splash goes in two passes. The first pass only sets pendingExit
                            // and sleeps 3000 ms. The next pass, about 3 s later, shows the
                            // front screen, so the splash image stays up for roughly 3 s.
                            if (this.pendingExit) {
                                this.frontShown = true;
                                this.menuShown = false;
                                this.sleepTime = 100;
                            }

                            this.pendingExit = true;
                        }
                    }

                    if (this.otherCanvasActive) {
                        this.sleepTime = 100;
                        this.midlet.gameCanvas.repaint();
                    } else {
                        this.repaint();
                    }

                    // Timed wait, which showNotify's notify can cut short.
                    this.pauseThread(this.sleepTime);
                } else {
                    this.pauseThread(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(" eror  in welcome run");
            }
        }

    }

    // 0 waits until notified, -1 wakes the waiting thread, any other value waits that many milliseconds
    public void pauseThread(int time) {
        try {
            synchronized (this) {
                // Object.wait and notify must hold this monitor. The value -1 is handled before
                // wait(time) because wait rejects negative timeouts. 0 waits only while hidden, so
                // a showNotify that came after run saw visible false is not missed.
                if (time == 0) {
                    if (!this.visible) {
                        this.wait();
                    }
                } else if (time == -1) {
                    this.notify();
                } else {
                    this.wait(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" eror  in welcome  thred calling");
        }

    }

    /**
     * Screen 0 draws the front image, the sound menu or the splash; screen 17 draws a background
     * with scroll arrows and command buttons; any exception falls back to plain text.
     */
    public void paint(Graphics graphics) {
        try {
            if (this.midlet.screenId == 0) {
                if (this.frontShown) {
                    try {
                        // The image is loaded again on every paint.
                        graphics.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println(" error im welcome 11111111111111111111");
                    }

                    graphics.setFont(this.font);
                    graphics.setColor(0, 0, 0);
                    BitmapFont.setMode(0);
                    return;
                }

                if (this.menuShown) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                    graphics.setColor(38, 142, 1);
                    // Three nested rounded frames around the grid box. With the fixed layout the
                    // outer one is at 47,111 sized 146x98, the middle at 48,112 sized 144x96 and
                    // the inner at 49,113 sized 142x94.
                    graphics.drawRoundRect(this.gridColumn * this.cellWidth - this.frameInsetX, this.gridRow * this.cellHeight - this.frameInsetY, this.gridColumns * this.cellWidth + this.frameGrowW, this.gridRows * this.cellHeight + this.frameGrowH, this.cornerRadius, this.cornerRadius);
                    graphics.setColor(18, 64, 1);
                    graphics.drawRoundRect(this.gridColumn * this.cellWidth, this.gridRow * this.cellHeight, this.gridColumns * this.cellWidth, this.gridRows * this.cellHeight, 2, 2);
                    graphics.setColor(45, 217, 1);
                    graphics.drawRoundRect(this.gridColumn * this.cellWidth + this.frameInsetX, this.gridRow * this.cellHeight + this.frameInsetY, this.gridColumns * this.cellWidth - this.frameGrowW, this.gridRows * this.cellHeight - this.frameGrowH, this.innerCornerRadius, this.innerCornerRadius);

                    // tileSize equals the cell size, so the 9x6 block tiles exactly fill the
                    // middle frame, from x 48 to 192 and y 112 to 208.
                    for (int row = this.gridRow; row < this.gridRow + this.gridRows; ++row) {
                        for (int column = this.gridColumn; column < this.gridColumn + this.gridColumns; ++column) {
                            graphics.drawImage(this.blockImage, column * this.tileSize, row * this.tileSize, 0);
                        }
                    }

                    graphics.setColor(45, 217, 1);
                    // Divider 10 px below the box top, at y 122, spanning one cell in from each
                    // side: x 64 to 176.
                    graphics.drawLine((this.gridColumn + 1) * this.cellWidth, this.gridRow * this.cellHeight + this.lineOffsetY, (this.gridColumn + this.gridColumns - 1) * this.cellWidth, this.gridRow * this.cellHeight + this.lineOffsetY);
                    // Sound icon centred at x 120 (240/2 minus an offset of 0), at y 130.
                    graphics.drawImage(this.soundImage, this.screenWidth / 2 - this.soundIconOffset, (this.gridRow + 1) * this.cellHeight + 2, Graphics.TOP | Graphics.HCENTER);
                    // Second divider at y 158, the bottom of grid row 9.
                    graphics.drawLine((this.gridColumn + 1) * this.cellWidth, (this.gridRow + 3) * this.cellHeight - 2, (this.gridColumn + this.gridColumns - 1) * this.cellWidth, (this.gridRow + 3) * this.cellHeight - 2);
                    // the currently selected option blinks on every other frame
                    if (!this.soundOn) {
                        if (this.frameCount % 2 == 0) {
                            BitmapFont.setMode(0);
                            // "On" sits at y 168 and "Off" at y 186 with the fixed layout; the
                            // option that soundOn selects is drawn on every frame.
                            BitmapFont.drawAligned(graphics, "On", this.screenWidth / 2 - this.soundIconOffset, (this.gridRow + 3) * this.cellHeight + this.textOffsetY, Graphics.TOP | Graphics.HCENTER);
                        }

                        BitmapFont.setMode(0);
                        BitmapFont.drawAligned(graphics, "Off", this.screenWidth / 2 - this.soundIconOffset, (this.gridRow + 4) * this.cellHeight + (this.textOffsetY + 2), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        BitmapFont.setMode(0);
                        BitmapFont.drawAligned(graphics, "On", this.screenWidth / 2 - this.soundIconOffset, (this.gridRow + 3) * this.cellHeight + this.textOffsetY, Graphics.TOP | Graphics.HCENTER);
                        if (this.frameCount % 2 == 0) {
                            BitmapFont.setMode(0);
                            BitmapFont.drawAligned(graphics, "Off", this.screenWidth / 2 - this.soundIconOffset, (this.gridRow + 4) * this.cellHeight + (this.textOffsetY + 2), Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                } else {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                    // The splash image is loaded again on every paint and centred on the midlet's
                    // screen size.
                    graphics.drawImage(Image.createImage("/hungama.png"), this.midlet.screenWidth / 2, this.midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("", this.midlet.screenWidth / 2, this.midlet.screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                }
            } else if (this.midlet.screenId == 17) {
                if (this.upArrowImage == null) {
                    this.upArrowImage = Image.createImage("/upArrow.png");
                }

                if (this.downArrowImage == null) {
                    this.downArrowImage = Image.createImage("/downArrow.png");
                }

                if (this.commandImage == null) {
                    this.commandImage = Image.createImage("/command.png");
                }

                graphics.drawImage(this.backgroundImage, 0, 0, 0);
                // At scrollIndex 1 only the down arrow is shown and at 2 or more only the up
                // arrow. Below 1 both arrows are shown.
                if (this.scrollIndex == 1) {
                    // Arrow x is 225 (240 minus 15); the down arrow's bottom edge sits at y 302.
                    graphics.drawImage(this.downArrowImage, this.midlet.screenWidth - this.arrowOffsetX, this.screenHeight - this.arrowOffsetBottom, Graphics.BOTTOM | Graphics.LEFT);
                } else if (this.scrollIndex >= 2) {
                    graphics.drawImage(this.upArrowImage, this.midlet.screenWidth - this.arrowOffsetX, this.upArrowY, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    graphics.drawImage(this.upArrowImage, this.midlet.screenWidth - this.arrowOffsetX, this.upArrowY, Graphics.BOTTOM | Graphics.LEFT);
                    graphics.drawImage(this.downArrowImage, this.midlet.screenWidth - this.arrowOffsetX, this.screenHeight - this.arrowOffsetBottom, Graphics.BOTTOM | Graphics.LEFT);
                }

                graphics.setColor(0, 255, 0);
                if (this.leftCommand != null) {
                    // The left button uses frame 0 of the command strip at x 0; the right button
                    // below uses frame 2 at x 221. Both sit at y 302.
                    this.drawClippedImage(graphics, this.commandImage, this.commandWidth, this.commandHeight, 0, this.screenHeight - this.commandWidth, 0, true);
                }

                if (this.rightCommand != null) {
                    this.drawClippedImage(graphics, this.commandImage, this.commandWidth, this.commandHeight, this.screenWidth - this.commandRightOffset, this.screenHeight - this.commandWidth, 2, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" error in welcome222222222222222222222222");
            // Fallback text drawn if anything in the paint threw.
            graphics.drawString("This is splash Screen", 0, this.midlet.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        }

    }

    // draws one frame of a horizontal strip image, clipped to a width x (height + 2) area
    public void drawClippedImage(Graphics graphics, Image image, int width, int height, int x, int y, int frame, boolean enabled) {
        // Shifting the strip left by frame times width lines the wanted frame up with the clip.
        // For frame 2 and width 18 the image is drawn at x minus 36.
        graphics.setClip(x, y, width, height + 2);
        graphics.drawImage(image, x - frame * width, y, 0);
        // Clip is restored to the midlet's full screen so later drawing is not cut off.
        graphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
    }

    /**
     * On screen 0 keys act only while the sound menu shows. The game action is matched against -10
     * and -5 as well as UP and DOWN.
     */
    public void keyPressed(int keyCode) {
        if (this.midlet.screenId == 0 && this.menuShown) {
            switch (this.getGameAction(keyCode)) {
                case -10:
                case -5:
                    if (!this.frontShown) {
                        this.frontShown = true;
                        this.midlet.soundEnabled = this.soundOn;
                        // This return is required: without it the check at the end of this method
                        // would see frontShown just set and leave for screen 1 on the same key
                        // press. The return at the next select check serves the same purpose.
                        return;
                    }
                    break;
                // UP and DOWN both toggle sound.
                case Canvas.UP:
                case Canvas.DOWN:
                    if (this.soundOn) {
                        this.soundOn = false;
                    } else {
                        this.soundOn = true;
                    }
            }

            // Also catches the midlet's own select key and the raw -5 and -10 codes, which the
            // game action switch may not map.
            if ((keyCode == this.midlet.selectKey || keyCode == -5 || keyCode == -10) && !this.frontShown) {
                this.frontShown = true;
                this.midlet.soundEnabled = this.soundOn;
                return;
            }
        } else if (this.midlet.screenId == 17) {
            // UP has no lower bound and repaints only once the index drops below 1. DOWN clamps at
            // 2: from 1, DOWN gives 2 and a second DOWN keeps 2.
            switch (this.getGameAction(keyCode)) {
                case Canvas.UP:
                    --this.scrollIndex;
                    if (this.scrollIndex < 1) {
                        this.repaint();
                    }
                    break;
                case Canvas.DOWN:
                    ++this.scrollIndex;
                    if (this.scrollIndex > 2) {
                        this.scrollIndex = 2;
                    }

                    this.repaint();
            }

            // Select keys forward leftCommand and the midlet's right key forwards rightCommand to
            // the stored listener; both need the command and the listener to be set.
            if ((keyCode == this.midlet.selectKey || keyCode == -5 || keyCode == -10) && this.leftCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.leftCommand, this);
            }

            if (keyCode == this.midlet.rightKeyCode && this.rightCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.rightCommand, this);
            }
        }

        // On screen 0 with the front screen shown, any other key press moves on to screen 1.
        if (this.midlet.screenId == 0 && this.frontShown) {
            this.frontShown = false;
            this.midlet.showScreen(1);
        }

    }

    public void pointerPressed(int x, int y) {
        // Any tap while the front screen is shown on screen 0 moves on to screen 1.
        if (this.midlet.screenId == 0 && this.frontShown) {
            this.frontShown = false;
            this.midlet.showScreen(1);
        }

    }

    // fixed layout for a 240x320 screen
    public void initLayout() {
        this.screenHeight = 320;
        this.screenWidth = 240;
        this.listRowHeight = 30;
        this.frameInsetX = 1;
        this.frameInsetY = 1;
        this.frameGrowW = 2;
        this.frameGrowH = 2;
        this.lineOffsetY = 10;
        this.tileSize = 16;
        this.upArrowY = 10;
        this.arrowOffsetBottom = 18;
        this.commandWidth = 18;
        this.commandHeight = 14;
        this.commandRightOffset = 19;
        this.arrowOffsetX = 15;
        this.textOffsetY = 8;
        this.soundIconOffset = 0;
        this.unusedOffset = 18;
        this.listBottomOffset = 14;
        this.listTopOffset = 14;
        this.cursorStart = 0;
        this.cornerRadius = 20;
        this.innerCornerRadius = 15;
        // Grid origin at column 3, row 7, with 9 columns and 6 rows. At 16 px per cell the menu
        // box spans x 48 to 192 and y 112 to 208.
        this.gridColumn = 3;
        this.gridColumns = 9;
        this.gridRows = 6;
        this.gridRow = 7;
    }
}
