/*
 * Shows a full-screen, titled and scrollable list of text lines, or a gallery of unlocked
 * background images, with two soft-key commands drawn along the bottom. wrapText splits a string
 * into the lines array, growing it five slots at a time. paint then draws rows from firstLine
 * until the space runs out and records lastVisibleLine, which the key handler uses to decide
 * whether scrolling down is allowed. When showingImage is set, up and down input calls
 * previousImage or nextImage, which move count through the images whose
 * game.gameStore.unlockedImages flags are set. Commands reach the registered listener from the
 * soft keys or from taps in the bottom corners.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameForm extends Canvas implements CommandListener {

    String noDataText = "No Data ";
    String title;
    /**
     * Starts with five slots; growLines adds five more each time lineCount reaches the length, so
     * wrapText can keep writing at index lineCount.
     */
    String lines[] = new String[5];
    /**
     * lineCount is the number of wrapped lines, firstLine is the top visible row, and
     * lastVisibleLine is the index just past the last row drawn; width and height are copied from
     * the game in the constructor.
     */
    int lineCount, firstLine, totalLines,
            lastVisibleLine, width, height;

    /**
     * Set in the constructor to the small font height plus lineGap; it is the vertical step
     * between list rows and is part of the fit test in paint.
     */
    int lineHeight;
    int lineGap = 6;
    Font smallFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    Font largeFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);

    int screenHeight = 0;
    int screenWidth ;
    int itemY = 0;
    /**
     * screenHeight is still 0 when this initializer runs, so the value is 0 until initLayout sets
     * it to 400 / 30 = 13 by integer division.
     */
    int lineUnit = screenHeight / 21;
    int fontHeight = smallFont.getHeight();
    Command leftCommand, rightCommand;
    CommandListener commandListener;
    Image image;
    /**
     * Selects the gallery picture: 1 to 6 map to /back0.jpg to /back5.jpg in paint, and nextImage
     * and previousImage keep it in that range.
     */
    int count = 1;

    /**
     * When true, paint draws the gallery picture and skips the list scroll arrows, and the up and
     * down keys also change the picture.
     */
    boolean showingImage = false;
    /**
     * Set by paint once the game state reaches level 7.
     */
    boolean onlyOnce = false;
    Tatrees game;
    /**
     * Both arrows are shared by every instance and loaded once by the static block; if loading
     * throws IOException they stay null.
     */
    static Image upArrow;
    static Image downArrow;

    static {

        try {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");

        } catch (IOException e) {
        }

    }

    /**
     * Full-screen mode is set before game.setupScreen(this) receives this canvas. width and height
     * are taken from the game afterwards rather than from initLayout's fixed 240x400.
     */
    public GameForm(String title, Image img, Tatrees game) {

        this.game=game;
        setFullScreenMode(true);
        game.setupScreen(this);
        initLayout();
        this.title = title;
        width = game.screenWidth;
        height =  game.screenHeight;
        lineHeight = smallFont.getHeight() + lineGap;
        image = img;
    }


    /**
     * A null argument is ignored, so the previous title stays.
     */
    public void setTitle(String text) {
        if (text != null) {
            this.title = text;
        }

    }

    /**
     * Layers are drawn in this order: background, title, text, gallery picture, soft keys, scroll
     * arrows. An exception anywhere aborts the remaining layers and is only printed.
     */
    public void paint(Graphics g) {
        try {
            int y = 1;
            // Without a background image the whole screen is filled with a solid colour; with one,
            // a box from x 27 to 104 and y 0 to 15 is filled behind the title.
            if (image == null) {
                g.setColor(198, 237, 231);
                g.fillRect(0, 0, width, height);
            } else {
                g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(141, 111, 73);
                g.fillRect(27, 0, 77, 15);
            }

            if (title != null) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                g.setColor(255, 255, 255);
                BitmapFont.setMode(0);
                BitmapFont.drawAligned(g, title,
                        width / 2, y + 3, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0, 0, 0);
                // The text then starts below the title. For example, a small font height of 14
                // gives 14 + 3 + 2 + 2 = 21, and the step below makes it 25.
                y = smallFont.getHeight() + lineGap / 2 + 2 + 2;
            }
            g.setFont(largeFont);
            y += 4;
            // No lines shows noDataText, a single line is centred at half the canvas height, and
            // two or more are drawn as a scrolling list.
            if (lineCount == 0) {
                g.setColor(255, 255, 255);
                // The x value is the left edge that centres noDataText, measured with smallFont.
                BitmapFont.drawAligned(g, noDataText,
                        (width - smallFont.stringWidth(noDataText)) / 2,
                        y + lineGap / 2,
                        Graphics.LEFT | Graphics.TOP);
            } else if (lineCount == 1) {
                BitmapFont.drawAligned(g, lines[0],
                        width / 2,
                        getHeight() / 2,
                        Graphics.HCENTER | Graphics.TOP);
            } else {
                g.setColor(255, 255, 255);
                int i = firstLine;
                // A row is drawn only while it ends above height - bottomMargin. For example, with
                // height 400, bottomMargin 10 and lineHeight 20, a row starting at y 370 is
                // refused because 390 is not below 390.
                while (i < lineCount && y + lineHeight < height - bottomMargin) {
                    try {

                        // High Score rows are centred on screenWidth / 2 (120) and vertically on
                        // y; all other titles get left-aligned rows at textX (30).
                        if (title == "High Score") {

                            System.out.println("in high score");
                            BitmapFont.drawAligned(g, lines[i],
                                    screenWidth /2,
                                    y - textBaselineOffset,
                                    Graphics.HCENTER | Graphics.VCENTER);

                        } else {

                            BitmapFont.drawAligned(g,
                                    lines[i],
                                    textX,
                                    y,
                                    Graphics.TOP | Graphics.LEFT);


                        }
                        y += lineHeight;
                    } catch (Exception rr) {
                        System.out.println("errror ======" + rr);
                    }
                    i++;
                }
                // Index just past the last row drawn. keyPressed compares totalLines against it
                // before scrolling down, and the down arrow below uses it too.
                lastVisibleLine = i;
            }

            // The gallery draws only when the first image flag is set.
            if (showingImage) {
                if (game.gameStore.unlockedImages[0] == true) {
                    try {



                        // Each paint decodes the JPEG resource selected by count and draws it over
                        // the screen from the top-left, then calls System.gc().
                        if (count == 1) {
                            g.drawImage(Image.createImage("/back0.jpg"), 0, 0, g.TOP | g.LEFT);
                            
                        }
                        if (count == 2) {
                            g.drawImage(Image.createImage("/back1.jpg"), 0, 0, g.TOP | g.LEFT);
                        }
                        if (count == 3) {
                            g.drawImage(Image.createImage("/back2.jpg"), 0, 0, g.TOP | g.LEFT);
                        }
                        if (count == 4) {
                            g.drawImage(Image.createImage("/back3.jpg"), 0, 0, g.TOP | g.LEFT);
                        }
                        if (count == 5) {
                            g.drawImage(Image.createImage("/back4.jpg"), 0, 0, g.TOP | g.LEFT);
                          
                        }
                        if (count == 6) {
                            g.drawImage(Image.createImage("/back5.jpg"), 0, 0, g.TOP | g.LEFT);
                          
                        }
                        // Once set, nextImage and previousImage skip the per-flag checks and use
                        // only their fixed wrap rules.
                        if (game.gameCanvas.state.level == 7) {
                            onlyOnce = true;
                        }
                        System.gc();



                        // Bonus arrows use a bottom-right anchor: the up arrow at (upArrowX,
                        // upArrowY) = (215, 10) and the down arrow at height - 21.
                        if (game.gameStore.bonusUnlocked) {
                            
                            g.drawImage(upArrow, upArrowX,upArrowY, g.BOTTOM | g.RIGHT);
                            g.drawImage(downArrow, upArrowX, height - arrowOffset, g.BOTTOM | g.RIGHT);
                        }
                    } catch (Exception ex) {
                        System.out.println("Aform paint exception " + ex);
                    }
                }
            }

            // Each soft key draws keybarImage behind its label: the left one at (2, 380) and the
            // right one right-anchored at width + 15.
            g.setFont(smallFont);
            if (leftCommand != null) {
                System.out.println("left command  ");
                g.setColor(255, 255, 255);
                g.drawImage(game.gameCanvas.keybarImage, leftCommandX, commandY, g.TOP | g.LEFT);
                BitmapFont.setMode(0);
                // The label position comes from game.menuList, so these labels line up with the
                // menu screen's soft keys.
                BitmapFont.drawAligned(g, leftCommand.getLabel(),
                        game.menuList.leftLabelX + 6,
                        game.menuList.screenHeight - 1,
                        Graphics.BOTTOM | Graphics.LEFT);

            }
            if (rightCommand != null) {

                g.drawImage(game.gameCanvas.keybarImage, width + rightCommandOffset, commandY, g.TOP | g.RIGHT);
                g.setColor(255, 255, 255);
                BitmapFont.setMode(0);

                // The label's left edge is width - labelWidth - 4. For example, width 240 and a
                // 40-pixel label give x 196.
                BitmapFont.drawAligned(g, rightCommand.getLabel(),
                        width - BitmapFont.stringWidth(rightCommand.getLabel()) + rightCommandTextOffset - 5,
                        game.menuList.screenHeight - commandBaselineOffset,
                        Graphics.BOTTOM | Graphics.LEFT);
            }

            // In list mode the up arrow appears once firstLine has moved past 0, and the down
            // arrow appears while rows remain past lastVisibleLine. Both need more than one line
            // and sit at height - 18.
            if (showingImage == false) {

                  if (firstLine > 0 && lineCount > 1) {

                    g.drawImage(upArrow, width / 2 - 6+3, height - arrowBottomMargin, Graphics.BOTTOM | Graphics.LEFT);
                }
                if (lastVisibleLine < lineCount && lineCount > 1) {

                   g.drawImage(downArrow, width / 2 - 12 , height - arrowBottomMargin, Graphics.BOTTOM | Graphics.LEFT);
                }
      
            }
        } catch (Exception ex) {
            System.out.println(" Error in paint Aform ");
        }
    }

    /**
     * A slot is cleared only when it holds this exact Command object; any other command leaves
     * both slots as they are.
     */
    public void removeCommand(Command command) {
        if (command == leftCommand) {
            leftCommand = null;

        } else if (command == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * BACK, CANCEL and STOP commands take the right slot and every other type takes the left. A
     * newer command replaces the one already in that slot.
     */
    public void addCommand(Command command) {

        int type = command.getCommandType();
        if (type == Command.BACK) {
            rightCommand = command;
        } else if (type == Command.CANCEL) {
            rightCommand = command;
        } else if (type == Command.STOP) {
            rightCommand = command;
        } else {
            leftCommand = command;
        }


    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setCommandListener(CommandListener listener) {
        try {
            commandListener = listener;
        } catch (Exception ex) {
        }
    }

    // Splits the text into lines that fit the available width, breaking at spaces where possible.
    public void wrapText(String text) {
        // s marks the start of the pending run of characters, lineWidth is that run's pixel width,
        // and tmpTextWidth is the width of the text already placed on the current line.
        int s = 0;
        int lineWidth = 0;
        int tmpTextWidth = 0;
        // Usable width is the screen width minus one "M" and 80 pixels. For example, 240 - 10 - 80
        // = 150.
        int textWidth = width - smallFont.stringWidth("M") - 80;
        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        // A trailing space is appended so the last word is placed by the space branch. A null text
        // becomes the four characters "null" through String.valueOf.
        char[] ch = (new StringBuffer(String.valueOf(text)).append(" ").toString()).toCharArray();
        boolean isPreviousSpace = false;

        for (int i = 0; i < ch.length; i++) {
            lineWidth += smallFont.charWidth(ch[i]);

            // The pending run ends the current line and the newline character itself is dropped; s
            // skips past it.
            if (ch[i] == '\r' || ch[i] == '\n') {
                lines[lineCount] += new String(ch, s, i - s);
                lineCount++;
                growLines(lineCount);
                lines[lineCount] = "";
                tmpTextWidth = 0;
                lineWidth = 0;
                s = i + 1;
            } else if (ch[i] == ' ') {
                // The pending word and its space are placed on the current line, and tmpTextWidth
                // is re-measured from the whole line.
                lines[lineCount] += new String(ch, s, i - s) + " ";
                lineWidth = 0;
                tmpTextWidth = smallFont.stringWidth(lines[lineCount]);
                s = i + 1;
                isPreviousSpace = true;
            } else if ((lineWidth + tmpTextWidth) > textWidth) {
                if (isPreviousSpace) {
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = new String(ch, s, i - s);
                    isPreviousSpace = false;
                } else {
                    lines[lineCount] += new String(ch, s, i - s);
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }
                lineWidth = smallFont.charWidth(ch[i]);
                tmpTextWidth = smallFont.stringWidth(lines[lineCount]);
                s = i;
            }
        }
        // Counts the last line. For example, "ab" becomes "ab ", the space branch places "ab " in
        // lines[0], and lineCount ends at 1.
        lineCount++;
        growLines(lineCount);
        totalLines = lineCount;
    }

    /**
     * The array grows only when i equals its length exactly. This works because every caller
     * passes lineCount right after a single increment.
     */
    public void growLines(int i) {
        String tmp[] = null;
        if (i == lines.length) {
            tmp = new String[lines.length + 5];
            System.arraycopy(lines, 0, tmp, 0, lines.length);
            lines = null;
            lines = tmp;
            System.gc();
        }
    }

    /**
     * Moving back from 1 wraps count to the highest unlocked picture, found as the flag k that is
     * set while flag k+1 is not. For example, flags 0 to 2 set and 3 clear turn 0 into 3. Once
     * onlyOnce is set, 0 always wraps to 6.
     */
    public void previousImage() {
        try {
            count--;
            if (onlyOnce == false) {
                if (game.gameStore.unlockedImages[0] == true && game.gameStore.unlockedImages[1] == false && count == 0) {
                    count = 1;
                }
                if (game.gameStore.unlockedImages[1] == true && game.gameStore.unlockedImages[2] == false && count == 0) {
                    count = 2;
                }
                if (game.gameStore.unlockedImages[2] == true && game.gameStore.unlockedImages[3] == false && count == 0) {
                    count = 3;
                }
                if (game.gameStore.unlockedImages[3] == true && game.gameStore.unlockedImages[4] == false && count == 0) {
                    count = 4;
                }
                if (game.gameStore.unlockedImages[4] == true && game.gameStore.unlockedImages[5] == false && count == 0) {
                    count = 5;
                }
                if (game.gameStore.unlockedImages[5] == true && count == 0) {
                    count = 6;
                }


            } else {
                if (count == 0) {
                    count = 6;
                }
            }
        } catch (Exception ex) {
            System.out.println(" error in pre game=====" + ex);
        }
    }

    /**
     * Moving forward past the highest unlocked picture wraps count to 1. For example, flags 0 and
     * 1 set and 2 clear turn 3 into 1. Once onlyOnce is set, 7 wraps to 1.
     */
    public void nextImage() {
        try {
            count++;
            if (onlyOnce == false) {
                if (game.gameStore.unlockedImages[0] == true && game.gameStore.unlockedImages[1] == false && count == 2) {
                    count = 1;
                }
                if (game.gameStore.unlockedImages[1] == true && game.gameStore.unlockedImages[2] == false && count == 3) {
                    count = 1;
                }
                if (game.gameStore.unlockedImages[2] == true && game.gameStore.unlockedImages[3] == false && count == 4) {
                    count = 1;
                }
                if (game.gameStore.unlockedImages[3] == true && game.gameStore.unlockedImages[4] == false && count == 5) {
                    count = 1;
                }
                if (game.gameStore.unlockedImages[4] == true && game.gameStore.unlockedImages[5] == false && count == 6) {
                    count = 1;
                }
                try {
                    // The check on flag 5 has its own handler, so an exception there is logged and
                    // the count is still printed below.
                    if (game.gameStore.unlockedImages[5] == true && count == 7) {
                        count = 1;
                    }
                } catch (Exception r) {
                    System.out.println(" Errorrrrrrrr " + r);
                }
            } else {
                if (count == 7) {
                    count = 1;
                }
            }

            System.out.println("in nextImage--- count " + count);

        } catch (Exception ex) {
            System.out.println(" Error in nxt game===" + ex);
        }

    }

    /**
     * Y position of the last touch-down, written by pointerPressed and read by pointerDragged.
     */
    int pressY;

    /**
     * Only drags between y 66 and 279 count. pressY is not updated during a drag, so every move
     * event below the press point sends key code -1, and every event above it sends -2.
     */
    protected void pointerDragged(int x, int y) {

        if (y > 65 && y < 280) {

            if (y > pressY) {
                keyPressed(-1);

            } else if (y < pressY) {
                keyPressed(-2);
            }
        }
    }

    /**
     * Taps with y from 291 to 399 fire the left command when x is 1 to 49, and the right command
     * when x is 201 to 239; both need a registered listener.
     */
    protected void pointerPressed(int x, int y) {
        pressY = y;

        if (x > 0 && x < 50) {
            if (y > 290 && y < 400 && leftCommand != null && commandListener != null) {
                commandListener.commandAction(leftCommand, this);
            }
        }
        if (x > 200 && x < 240) {
            if (y > 290 && y < 400 && rightCommand != null && commandListener != null) {
                commandListener.commandAction(rightCommand, this);
            }
        }
        repaint();

    }


    public void keyPressed(int keyCode) {
        // DOWN or key code 2 advances the gallery picture in image mode and scrolls the list by
        // one row while rows remain past lastVisibleLine.
        if ((getGameAction(keyCode) == DOWN) || keyCode == 2) {

            if (showingImage == true) {
                System.out.println("in kp--- disimage " + showingImage);



                nextImage();




            }
            if (totalLines > lastVisibleLine) {
                firstLine++;
            }
        } else if ((getGameAction(keyCode) == UP) || keyCode == 1) {
            if (showingImage == true) {
                previousImage();
            }
            // firstLine never goes below 0, so UP at the top only repaints.
            if (firstLine > 0) {
                firstLine--;
            }
        }
        // FIRE, game.leftKeyCode and -6 trigger the left command; game.rightKeyCode and -7 trigger
        // the right command.
        if (keyCode == game.leftKeyCode || (getGameAction(keyCode) == FIRE) || keyCode == -6) {
            System.out.println(" in form key 6");
            if (leftCommand != null && commandListener != null) {
                commandListener.commandAction(leftCommand, this);
            }
        } else if (keyCode == game.rightKeyCode || keyCode == -7) {
            // Set before the right command is dispatched and cleared again by showNotify.
            exitRequested = true;
            System.out.println(" in form key 7");
            if (rightCommand != null && commandListener != null) {
                commandListener.commandAction(rightCommand, this);
            }
        }
        repaint();
    }
    boolean exitRequested = false;

    public void showNotify() {
        exitRequested = false;
        repaint();
    }

    public void hideNotify() {

        // Drops the cached image reference when the canvas is hidden.
        cachedImage = null;
        System.gc();
    }
    Image cachedImage = null;

    /**
     * Empty on purpose in effect: commands are forwarded to commandListener rather than handled
     * here.
     */
    public void commandAction(Command c, Displayable s) {
    }

    int leftCommandX, commandY, upArrowX, upArrowY,
            keyRegionY, arrowOffset, arrowBottomMargin,
            textX, extraSpacing, bottomMargin, commandBaselineOffset,
            textBaselineOffset, rightCommandOffset, rightCommandTextOffset;

    // Fixed layout for a 240x400 screen.
    public void initLayout() {
        // These fixed values position the soft keys and arrows in paint; for example, upArrowX
        // becomes 240 - 25 = 215.
        screenWidth = 240;
        screenHeight = 400;
        
        leftCommandX = 2;
        commandY = 380;
        upArrowX = screenWidth - 25;
        upArrowY = 10;
        keyRegionY = 210;
        arrowOffset = 21;
        arrowBottomMargin = 18;
        // 400 / 30 gives 13 by integer division.
        lineUnit = screenHeight / 30;

        commandBaselineOffset = 1;
        textX = 30;
        bottomMargin = 10;
        extraSpacing = 1;
        textBaselineOffset = 0;
        rightCommandOffset = 15;
        rightCommandTextOffset = 1;

    }
}
