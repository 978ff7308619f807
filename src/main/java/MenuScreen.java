/*
 * Shows a scrolling full-screen menu of text items drawn with BitmapFont, with one command per
 * soft key. Items sit in a fixed array, and a window firstVisible..lastVisible, kept by
 * appendItem, removeItem and adjustScroll, decides which rows paint draws. Arrow keys move the
 * selection, while the select key and row taps send List.SELECT_COMMAND to selectListener at once;
 * the left soft key instead starts an animation that a background thread steps about every 60 ms,
 * and at its end leftCommand goes to commandListener. showNotify starts or wakes that thread and
 * hideNotify lets it park.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuScreen extends Canvas implements Runnable {

    public int screenWidth;
    public int screenHeight;
    /**
     * Capacity of items; it is declared before items, whose initializer reads it.
     */
    public int maxItems = 20;
    public int itemsTop;
    public int itemX;
    public int itemGap;
    Thread animThread;
    /**
     * Receives leftCommand and rightCommand; while it is null the soft keys deliver nothing.
     */
    CommandListener commandListener;
    CommandListener pendingListener;
    /**
     * Receives List.SELECT_COMMAND for the select key and row taps; it is the listener passed to
     * the constructor.
     */
    CommandListener selectListener;
    String title;
    /**
     * False while the animation hides the selected label; paint resets it when it draws the
     * selected row with no animation running.
     */
    boolean textVisible = true;
    Image selectImage;
    Image txtBlockImage;
    /**
     * Count of used slots in items; every slot from itemCount on is null.
     */
    int itemCount = 0;
    int selectedIndex = 0;
    int anchor = Graphics.TOP | Graphics.LEFT;
    String[] items = new String[maxItems];
    /**
     * Inclusive bounds of the rows paint draws; paint skips the loop when itemCount is 0.
     */
    int firstVisible = 0;
    int lastVisible = 0;
    Command leftCommand;
    Command rightCommand;
    Font font;
    int fontHeight;
    /**
     * Rows that fit below itemsTop, computed once in the constructor.
     */
    int visibleRows;
    Image bgImage = null;
    /**
     * Tells run whether to step the animation or park; showNotify and hideNotify write it on the
     * UI thread and the animation thread reads it.
     */
    boolean running;
    short fadeSteps = 15;
    public Tatrees host;
    Image[] selectFrames;
    /**
     * Animation tick, 0 to 13 while animating is true.
     */
    int animFrame = 0;
    boolean animating = false;
    public short mode = 0;
    Image keybarImage;
    boolean drawingSelected;
    int iconX;
    int iconGap;
    int iconY;
    int leftLabelX;
    int leftLabelY;
    int rightLabelX;
    int rightLabelY;
    int labelOffset;
    int markerGap;
    int rightIconX;
    int cursorWidth;
    int cursorHeight;
    int cursorGap;
    int textOffset;
    int frameInset;

    /**
     * With visibleRows 5 and window 0..4, selecting 5 gives 1..5, and wrapping up from 0 to the
     * last of 8 items gives 3..7. The third case widens a window that removals narrowed by moving
     * its top up one row; the clamps then keep both bounds in 0..itemCount-1, leaving 0..-1 for an
     * empty menu.
     */
    private void adjustScroll() {
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleRows + 1;
        } else if (lastVisible - firstVisible < visibleRows - 1) {
            firstVisible--;
        }
        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    // Touch regions: soft keys along the bottom edge, menu rows in the middle of the screen.
    public void pointerPressed(int x, int y) {
        // -6 and -7 are codes keyPressed also treats as the left and right soft keys, so a tap
        // there acts like the key, starting the left-key animation too.
        if (x > 0 && x < 45 && y > 300 && y < 400) {
            this.keyPressed(-6);
        } else if (x > 200 && x < 238 && y > 300 && y < 400) {
            this.keyPressed(-7);
        }
        if (this.host.touchEnabled) {
            System.out.println(" com in this condtion");
        } else {
            System.out.println(" co in else condtion");
        }
        // Row hit boxes are fixed screen areas for the five rows drawn from firstVisible. A
        // row selects the item drawn on it at once, without the fire animation; a row with
        // no item does nothing.
        if (x > 60 && x < 200 && y > 85 && y < 120 && this.firstVisible < this.itemCount) {
            this.selectedIndex = this.firstVisible;
            this.selectListener.commandAction(List.SELECT_COMMAND, this);
        } else if (x > 75 && x < 200 && y > 138 && y < 180 && this.firstVisible + 1 < this.itemCount) {
            this.selectedIndex = this.firstVisible + 1;
            this.selectListener.commandAction(List.SELECT_COMMAND, this);
        } else if (x > 75 && x < 200 && y > 192 && y < 240 && this.firstVisible + 2 < this.itemCount) {
            this.selectedIndex = this.firstVisible + 2;
            this.selectListener.commandAction(List.SELECT_COMMAND, this);
        } else if (x > 75 && x < 200 && y > 250 && y < 290 && this.firstVisible + 3 < this.itemCount) {
            this.selectedIndex = this.firstVisible + 3;
            this.selectListener.commandAction(List.SELECT_COMMAND, this);
        } else if (x > 75 && x < 200 && y > 300 && y < 340 && this.firstVisible + 4 < this.itemCount) {
            this.selectedIndex = this.firstVisible + 4;
            this.selectListener.commandAction(List.SELECT_COMMAND, this);
        }
    }

    public void keyPressed(int keyCode) {
        // Arrow keys wrap and repaint; the soft-key codes are checked afterwards regardless, so
        // one code can act as both.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                if (itemCount > 0) {
                    // Java's % keeps the dividend's sign, hence the added itemCount: from 0 with 8
                    // items, (-1 % 8 + 8) % 8 = 7.
                    selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                    adjustScroll();
                    this.repaint();
                }
                break;
            case Canvas.DOWN:
                if (itemCount > 0) {
                    selectedIndex = (selectedIndex + 1) % itemCount;
                    adjustScroll();
                    this.repaint();
                }
                break;
            // The select key notifies selectListener at once, without the animation whose end
            // would deliver leftCommand too.
            case Canvas.FIRE:
                System.out.println(" in fire command");
                selectListener.commandAction(List.SELECT_COMMAND, this);
                break;
        }
        // The left soft key does not deliver leftCommand here; it restarts the animation from
        // frame 0, and advanceAnimation delivers the command when the frames run out.
        if ((keyCode == host.leftKeyCode) || (keyCode == -6) || (keyCode == -10)) {
            host.gameCanvas.levelComplete = false;
            animating = true;
            animFrame = 0;
        }
        // The right soft key delivers rightCommand at once, only when both it and commandListener
        // are set.
        if (((keyCode == host.rightKeyCode) || (keyCode == -7)) && (rightCommand != null) && (commandListener != null)) {
            commandListener.commandAction(rightCommand, this);
        }
    }

    /**
     * Builds the menu for host with selectListener set to listener; the menuImage argument is not
     * stored.
     */
    public MenuScreen(String title, CommandListener listener, Image menuImage, Image selectIcon, Tatrees host) {
        this.selectFrames = new Image[3];
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.fontHeight = this.font.getHeight();
        this.host = host;
        this.title = title;
        this.selectListener = listener;
        this.setFullScreenMode(true);
        host.setupScreen(this);
        // These sizes are replaced by initLayout with 240 by 400.
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.initLayout();
        // Must follow initLayout, which sets itemsTop and itemGap; with a 15-pixel font, (400 -
        // 100) / (15 + 40) = 5 rows.
        this.visibleRows = (this.screenHeight - this.itemsTop) / (this.fontHeight + this.itemGap);
        try {
            this.selectImage = selectIcon;
            this.txtBlockImage = Image.createImage("/TxtBlock.png");
            // A failed load is printed and ends the loop, leaving later frames null; selectImage
            // was assigned before any load, so it is kept.
            for (int i = 0; i < 3; ++i) {
                this.selectFrames[i] = Image.createImage("/Selected" + i + ".png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(" error in menu txt box");
        }
    }

    /**
     * From frame 0 it takes 13 ticks to reach 13, and the 14th tick delivers leftCommand and ends
     * the animation, roughly 14 waits of 60 ms after the key.
     */
    public void advanceAnimation() {
        if (this.animating) {
            if (this.animFrame < 13) {
                ++this.animFrame;
            } else {
                if (this.leftCommand != null && this.commandListener != null) {
                    this.commandListener.commandAction(this.leftCommand, this);
                }
                this.animating = false;
            }
        }
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        // The loop ends when animThread no longer refers to this thread. While not running, it
        // parks in wait() until showNotify calls notify(); running is tested again under the lock,
        // so a showNotify between the two tests is not missed.
        while (currentThread == this.animThread) {
            if (this.running) {
                this.advanceAnimation();
                try {
                    synchronized (this) {
                        // wait rather than sleep, so the notify in showNotify can end the pause
                        // early.
                        this.wait(60L);
                    }
                } catch (Exception ex) {
                }
                // One repaint per tick lets paint show each animation frame.
                this.repaint();
            } else {
                try {
                    synchronized (this) {
                        if (!this.running) {
                            this.wait();
                        }
                    }
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Reloads the background and key bar each time the menu is shown; a failed load keeps the
     * previous image, and with no background paint fills a flat colour.
     */
    public void showNotify() {
        this.host.gameCanvas.shown = false;
        try {
            this.bgImage = Image.createImage("/menu.jpg");
            this.keybarImage = Image.createImage("/Keybar.png");
        } catch (Exception ex) {
        }
        try {
            // The thread is created once and reused on later calls.
            if (this.animThread == null) {
                this.animThread = new Thread(this);
                this.animThread.start();
            }
        } catch (Exception ex2) {
        }
        // Set before notify, so the woken thread sees true on its re-check and does not wait
        // again.
        this.running = true;
        try {
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ex3) {
        }
    }

    public void hideNotify() {
        // This only parks the thread on its next pass, and only when the menu is really hidden:
        // setting the current screen again calls showNotify and then hideNotify while it stays
        // shown. The thread is kept for the next showNotify.
        this.running = isShown();
        System.gc();
    }

    public void paint(Graphics g) {
        // An exception anywhere below is printed and the rest of that frame is skipped.
        try {
            g.setFont(this.font);
            int row = 0;
            if (this.bgImage != null) {
                g.drawImage(this.bgImage, 0, 0, this.anchor);
            } else {
                g.setColor(198, 237, 231);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            }
            g.setColor(255, 255, 255);
            if (this.title != null) {
                BitmapFont.setMode(0);
                // x is centred with the system font's width; anchor 0 makes drawAligned take it
                // and y 3 as the top-left corner.
                BitmapFont.drawAligned(g, this.title, (this.screenWidth - this.font.stringWidth(this.title)) / 2, 3, 0);
            }
            if (this.itemCount > 0) {
                for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                    // row counts rows from firstVisible, so y is relative to the window. With
                    // itemsTop 100, itemGap 40, a 15-pixel font and markerGap 3, the second
                    // visible row is drawn at 100 + 55 - 3 = 152.
                    int rowY = this.itemsTop + row * (this.fontHeight + this.itemGap) - this.markerGap;
                    if (this.selectedIndex == i) {
                        if (this.selectImage != null) {
                            // The mark before the selected item; frames 10..12 of the animation
                            // show selectFrames[frame] in its place.
                            Image mark = this.selectImage;
                            // This sleep runs inside paint, holding up that repaint by 40 ms.
                            if (this.animating && this.animFrame == 9) {
                                Thread.sleep(40L);
                            }
                            // From frame 9 the selected item's label is drawn blank until the
                            // animation ends; the stored label is kept.
                            if (this.animating && this.animFrame == 9) {
                                this.textVisible = false;
                            }
                            // Frames 9 and 13 keep the plain mark; only frames 10, 11 and 12 map
                            // to selectFrames 0, 1 and 2.
                            if (this.animFrame >= 9 && this.animating) {
                                int frame = 0;
                                if (this.animFrame == 10) {
                                    frame = 0;
                                }
                                if (this.animFrame == 11) {
                                    frame = 1;
                                }
                                if (this.animFrame == 12) {
                                    frame = 2;
                                }
                                if (this.animFrame >= 10 && this.animFrame <= 12) {
                                    mark = this.selectFrames[frame];
                                }
                            }
                            if (!this.animating) {
                                this.textVisible = true;
                            }
                            g.drawImage(mark, this.itemX, rowY, this.anchor);
                        }
                        g.setColor(255, 242, 0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    BitmapFont.setMode(0);
                    BitmapFont.drawAligned(g, (i == this.selectedIndex && !this.textVisible) ? "" : this.items[i], this.itemX + this.textOffset, rowY, Graphics.TOP | Graphics.LEFT);
                    // Runs on the repaints of frame 11 only, so the sound is requested once per
                    // selection.
                    if (i == this.selectedIndex && this.animating && this.animFrame == 11) {
                        this.drawingSelected = true;
                        this.host.playMusic(7);
                    } else {
                        this.drawingSelected = false;
                    }
                    if (!this.drawingSelected && this.textVisible) {
                        g.setColor(0, 0, 0);
                    }
                    ++row;
                }
            } else {
                BitmapFont.setMode(0);
                // Centred like the title, one pixel further right, at the first row's y.
                BitmapFont.drawAligned(g, "No Data", (this.screenWidth - this.font.stringWidth("No Data")) / 2 + 1, this.itemsTop, this.anchor);
            }
            g.setColor(255, 255, 255);
            if (this.leftCommand != null) {
                // The key bar sits at fixed spots for a 240 by 400 screen; anchor 0 means TOP |
                // LEFT to drawImage.
                g.drawImage(this.keybarImage, 0, 380, 0);
                BitmapFont.setMode(0);
                // The labels sit leftLabelY and rightLabelY pixels above the bottom edge.
                BitmapFont.drawAligned(g, this.leftCommand.getLabel(), this.leftLabelX, this.screenHeight - this.leftLabelY, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (this.rightCommand != null) {
                g.drawImage(this.keybarImage, 200, 380, 0);
                BitmapFont.setMode(0);
                // With rightLabelX 5 and rightLabelY 1, the label's right edge is at 235 and,
                // after drawAligned lifts it by the 15-pixel line, its top is at 384.
                BitmapFont.drawAligned(g, this.rightCommand.getLabel(), this.screenWidth - this.rightLabelX, this.screenHeight - this.rightLabelY, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } catch (Exception ex) {
            System.out.println("Error in menu paint ===" + ex);
        }
    }

    /**
     * Matches by reference; a command on neither soft key is ignored.
     */
    public void removeCommand(Command command) {
        if (command == this.leftCommand) {
            this.leftCommand = null;
        } else if (command == this.rightCommand) {
            this.rightCommand = null;
        }
    }

    public void addCommand(Command command) {
        try {
            int commandType = command.getCommandType();
            // BACK, CANCEL and EXIT go to the right soft key; all others go to the left. A later
            // command replaces the earlier one on the same side.
            if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
                this.rightCommand = command;
            } else {
                this.leftCommand = command;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * commandListener, which the soft keys use, and pendingListener get the same value.
     */
    public void setCommandListener(CommandListener commandListener) {
        try {
            System.out.println("in setcommandListener");
            this.pendingListener = commandListener;
            this.commandListener = commandListener;
        } catch (Exception ex) {
        }
    }

    /**
     * Only the label is appended; the image is not stored.
     */
    public void appendItemWithImage(String s, Image image) {
        this.appendItem(s);
    }

    /**
     * Past maxItems items the array store throws. lastVisible grows until the window holds
     * visibleRows rows: with 5 rows the first item leaves it 0, the second makes it 1, and from
     * the sixth it stays 4.
     */
    public void appendItem(String s) {
        this.items[this.itemCount] = s;
        ++this.itemCount;
        if (this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.itemCount - 1) {
            ++this.lastVisible;
        }
    }

    /**
     * A null title is ignored; a new one shows on the next repaint.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public int getSelectedIndex() {
        System.out.println("in getselectedcommand");
        return this.selectedIndex;
    }

    /**
     * The boolean is not read, and no repaint is requested here.
     */
    public void setSelectedIndex(int selectedIndex, boolean selected) {
        System.out.println("in setselectedcommand");
        // The scroll window follows, so an index outside firstVisible..lastVisible is drawn too.
        this.selectedIndex = selectedIndex;
        this.adjustScroll();
    }

    public int size() {
        return this.itemCount;
    }

    /**
     * Shifts later items down and clears the freed slot; an n at or past itemCount does nothing.
     * The selection moves up only if it fell off the end while on the window's last row: with 3
     * items, window 0..2 and item 2 selected, removing item 2 selects 1 and adjustScroll leaves
     * 0..1.
     */
    public void removeItem(int n) {
        if (n < this.itemCount && this.itemCount > 0) {
            for (int i = n; i < this.itemCount - 1; ++i) {
                this.items[i] = this.items[i + 1];
            }
            this.items[this.itemCount - 1] = null;
            --this.itemCount;
            if (this.selectedIndex >= this.itemCount && this.selectedIndex != 0 && this.lastVisible == this.selectedIndex) {
                --this.selectedIndex;
            }
            this.adjustScroll();
            this.repaint();
        }
    }

    /**
     * Removing from the end shifts nothing; selection and window are adjusted after each removal.
     */
    public void clearItems() {
        for (int i = this.itemCount - 1; i >= 0; --i) {
            this.removeItem(i);
        }
    }

    /**
     * Fixes the layout to 240 by 400 whatever the device: items start at y 100 and x 40, and each
     * row adds 40 pixels to the font height.
     */
    public void initLayout() {
        this.screenWidth = 240;
        this.screenHeight = 400;
        this.itemsTop = this.screenHeight / 4;
        this.itemX = this.screenWidth / 6;
        this.iconX = 140;
        this.iconY = 73;
        this.labelOffset = 14;
        this.rightIconX = 135;
        this.frameInset = 4;
        this.cursorWidth = 27;
        this.cursorHeight = 18;
        this.cursorGap = 22;
        this.textOffset = 35;
        this.iconGap = 13;
        this.markerGap = 3;
        this.leftLabelX = 5;
        this.rightLabelX = 5;
        this.leftLabelY = 1;
        this.itemGap = this.screenHeight / 10;
        this.rightLabelY = 1;
    }
}
