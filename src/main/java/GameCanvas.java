/*
 * Runs a falling-block game on a full-screen MIDP canvas whose board is a 14 by 20 grid of RGB
 * cell colours, with 0 meaning empty. A background thread started from showNotify or startGame
 * ticks about every 100 ms, lowers the current piece every fallInterval ticks and runs a short
 * lock countdown. It then commits the landed piece through placePiece, clears and scores full
 * rows, and raises the level after 10 lines. paint draws backgrounds, bevelled cells, both pieces,
 * scores and overlays, while key, touch and command input move the falling piece or pause. The
 * thread, paint, placePiece and clearBoard share the canvas monitor, which waitOrNotify uses to
 * block and wake the thread.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
   
    /**
     * Cell colours indexed board[row][col], with row 0 at the top. clearFullRows shifts rows
     * toward higher indexes, and 0 marks an empty cell for isRowFull, collides and paint.
     */
    private int[][] board;           
    public GameState state;
    /**
     * Piece that paint draws and the keys move. placePiece writes its cells into board before
     * replacing it, so whatever is here when placePiece runs becomes part of the board.
     */
    public Piece fallingPiece;
    /**
     * Created once in the constructor, where its gameState is loaded.
     */
    public Piece pieceSet; 
    private int columns;             
    private int rows;                
    private boolean boardDirty;      
    private Tatrees midlet; 
    /**
     * Source of the leading zeros that padScore prepends.
     */
    private String scorePadding = "0000";
    public boolean gameOver;
    private Font textFont;
    private Font titleFont;
    public int defaultColumns;
    public int defaultRows;    
    public Image background1;
    public Image background2;
    public Image background3;
    public Image background4;
    public Image background5;
    public Image background0;
    public Image keybarImage;
    public Image innerImage;
    public boolean lastLevelDone = false;
    /**
     * While true, placePiece writes no cells. run sets it false right after its first placePiece,
     * so later landings are committed.
     */
    public boolean locked;    
    Command pauseCommand = new Command("Pause", Command.OK, 1);    
    public boolean activeDrawn = false;
    public boolean levelComplete = false;
    /**
     * Set by pauseGame when state.pause() left the game unpaused. run then pauses the state,
     * refreshes the menu and blocks in waitOrNotify(0) until showNotify calls notify.
     */
    boolean pendingPause = false;
    /**
     * Piece driven by run; nextPiece replaces it when a lock countdown ends.
     */
    private Piece currentPiece;
    private Piece nextPiece;
    private int counter;
    /**
     * Incremented once per unpaused loop of run, so a fall happens on multiples of
     * state.fallInterval.
     */
    private int tickCount;
    /**
     * run keeps looping only while its own thread is the one stored here, so assigning null or
     * another thread ends the old loop.
     */
    public Thread gameThread;
    public boolean shown;    
    int backgroundX;
    int backgroundY;
    int boardX;
    int boardY;
    int scoreLabelX;
    int scoreLabelY;
    /**
     * Pixel pitch of a board cell. drawCell paints cellSize - 1 pixels plus edge lines, so with 12
     * each cell spans 12 pixels.
     */
    int cellSize;
    int scoreY;
    int hiScoreY;
    int hiScoreX;
    int overlayX;
    int overlayY;
    int spareX;
    int spareY;
    int spareWidth;
    int spareHeight;
    int levelX;
    int levelY;
    int altBoardX;
    int altBoardY;
    public Image cachedImage1;
    public Image cachedImage2;
    public Image cachedImage3;
    public Image cachedImage4;
    int screenWidth;
    int screenHeight;
    Image keypadImage = null;
    static boolean packing = false;
    public boolean painted = false;
    /**
     * Per-level board backgrounds, loaded lazily in paint. Each level nulls the images of earlier
     * levels, so only the current one stays referenced.
     */
    Image innerBg1;
    Image innerBg2;
    Image innerBg3;
    Image innerBg4;
    Image innerBg5;
    Image innerBg6;
    boolean ready = true; 
    /**
     * Chooses what paint shows during a level change: the level-complete image while false, the
     * full-screen level background once run sets it after one second.
     */
    public boolean animationDone;

    /**
     * Must run before board is allocated, because the constructor sizes board from the rows and
     * columns set here. All positions are fixed pixel coordinates.
     */
    public void initLayout() {
    
        defaultColumns = 14;
        defaultRows = 20;
        columns = defaultColumns;
        rows = defaultRows;
        backgroundX = 12;
        backgroundY = 60;
        boardX = 12;
        boardY = 59;
        scoreLabelX = 102;
        altBoardX = 12;
        altBoardY = 59;
        scoreLabelY = 30;
        hiScoreY = 16;
        hiScoreX = 100;
        overlayX = 32;
        overlayY = 91;
        levelX = 207;
        levelY = 167;
        scoreY = 278;
        spareX = 45;
        spareY = 17;
        cellSize =  12;
        spareWidth = 25;
        spareHeight = 20;
    }
    /**
     * An exception at any step is printed and the steps after it are skipped. The two image loads
     * have their own handlers, so a missing image does not stop the rest of setup.
     */
    public GameCanvas(GameState state, Tatrees midlet) {
        try {
            addCommand(pauseCommand);
            setCommandListener(this);
            setFullScreenMode(true);
            this.pieceSet = Piece.create(this);
            this.pieceSet.gameState.load();
            this.midlet = midlet;
            this.state = state;
            initLayout();
            this.screenWidth = this.getWidth();
            this.screenHeight = this.getHeight();
            resetState();
             try
            {
            innerImage = Image.createImage("/inner.jpg");
            }
            catch(Exception e)
            {
                System.out.println("error in creatin inner"+e);
                
            }
            try
            {
            keybarImage = Image.createImage("/Keybar.png");
            }
            catch(Exception e)
            {
                System.out.println("error in creatin keybar"+e);
                
            }
            // run and startGame pass midlet.gameCanvas to Piece.create, so this registration has
            // to happen before either runs.
            this.midlet.setGameCanvas(this);
          
            // Allocated after initLayout has set rows and columns; clearBoard below then fills it
            // with 0.
            board = new int[rows][columns];
            boardDirty = false;
            clearBoard();
            textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        } catch (Exception e) {
            System.out.println(" Error in creatin image in gameC   " + e);
        }
    }

    /**
     * Called when the canvas becomes visible. Each showing unpauses the game and starts the game
     * thread only if none exists yet.
     */
    public void showNotify() {
        
        state.paused = false;
        shown = true;
       
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        
        // Wakes the game thread if it is blocked in waitOrNotify(0) after a pending pause.
        this.waitOrNotify(-1);
        try
        {
            if(keypadImage == null)
            {
                keypadImage = Image.createImage("/keypad.png");
            }
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Called when the canvas is hidden. It drops the cached images so they can be collected,
     * pauses the game and stops music tracks 1 through 7.
     */
    public void hideNotify() {
        cachedImage1 = null;
        cachedImage2 = null;
        cachedImage3 = null;
        cachedImage4 = null;
        state.paused = true;
       
        for (int i = 1; i < 8; i++) {
            midlet.stopMusic(i);
        }
        System.gc();
    }

    /**
     * If state.pause() did not leave paused set, the flag is forced here, and pendingPause makes
     * run block on its next loop until showNotify wakes it.
     */
    public void pauseGame() {
        state.pause();
        if (!state.paused) {
            pendingPause = true;
            state.paused = true;
        }
        midlet.refreshMenu();
    }

    public void resumeGame() {
        state.resume();
        state.paused = false;
    }

    /**
     * clearBoard nulls fallingPiece first, so placePiece below commits nothing to the board and
     * only installs currentPiece as the falling piece. resetState then zeroes the score, counters
     * and level; the best score and the sound setting are kept. The first game's thread starts
     * last, so its own first pieces do not race with these: its first placePiece finds this piece
     * falling while the canvas is still locked from startApp, and commits nothing.
     */
    public void startGame() {
        this.state.running = true;
        this.state.paused = false;
        clearBoard();
        this.currentPiece = Piece.create(this.midlet.gameCanvas);
        placePiece(this.currentPiece);
        resetState();
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * fallInterval 7 makes the piece fall every 7 ticks, about 0.7 s. Level 0 is displayed as 1 by
     * getLevel. The board and pieces are not touched here.
     */
    public void resetState() {
        try {
            this.state.resetScore();
            
            this.gameOver = false;
            this.counter = 0;
            this.state.fallInterval = 7;
            tickCount = 0;
            this.state.lockDelay = 0;
            this.state.level = 0;
            this.state.linesCleared = 0;
        } catch (Exception e) {
            System.out.println("Erro in reset2 " + e);
        }
    }

    public Piece getNextPiece() {
        return nextPiece;
    }

    /**
     * Display level, one above the stored level: stored level 0 shows as 1.
     */
    public int getLevel() {
        return this.state.level + 1;
    }

    /**
     * Plays track 3 unless music is off. gameOver makes paint draw the game-over overlay, makes
     * run skip ticks and makes keyPressed ignore moves.
     */
    public void triggerGameOver() {
        if (!this.state.musicOff) {
            this.midlet.playMusic(3);
        }
        this.gameOver = true;
        this.repaint();
    }

    /**
     * lastLevelDone makes paint draw the congratulations screen and blocks moves in keyPressed.
     */
    public void finishLevel() {
        this.lastLevelDone = true;
    }

    /**
     * Resets the end and level flags as well as the cells. fallingPiece is nulled under the
     * monitor that paint and placePiece hold, so neither sees it change midway.
     */
    public void clearBoard() {
        this.gameOver = false;
        this.levelComplete = false;
        this.lastLevelDone = false;
        synchronized (this) {
            this.fallingPiece = null;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                board[r][c] = 0;
            }
        }
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * True when no cell in the row is 0. rowIndex must lie in 0 to rows - 1.
     */
    public boolean isRowFull(int rowIndex) {
        int[] row = board[rowIndex];
        for (int j = 0; j < row.length; j++) {
            if (row[j] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes each shape point of the old fallingPiece at its offset from the piece's x and y, then
     * clears full rows and installs p. For a piece at (5, 3) with point (1, 2), board[5][6] gets
     * its colour. The return value is the number of rows cleared.
     */
    public int placePiece(Piece p) {
        int cleared = 0;
        synchronized (this) {
            if (this.fallingPiece != null) {
                int pieceX = this.fallingPiece.getX();
                int pieceY = this.fallingPiece.getY();
                Point[] pts = this.fallingPiece.currentShape();
                int color = this.fallingPiece.getColour();
                for (int i = 0; i < pts.length; i++) {
                    if (!locked) {
                        Point pp = pts[i];
                        board[pp.y + pieceY][pp.x + pieceX] = color;
                    }
                }
            }
        }
        // After placing the falling piece the board may contain full rows.
        cleared = clearFullRows();
        this.fallingPiece = p;    // the new piece becomes the falling one
        return cleared;
    }

    /**
     * Scans from the bottom row up to row 1. The while loop rechecks the same index after each
     * shift, because the row moved down into it may also be full. With rows 18 and 19 full, index
     * 19 is cleared twice and 2 is returned.
     */
    public int clearFullRows() {
        int rows = getRows();
        int cleared = 0;
        for (int i = rows - 1; i > 0; i--) {
            while (isRowFull(i)) {
                // Copies each row into the one below it, from index i upward, so every row is
                // copied before it is overwritten.
                for (int j = i; j > 0; j--) {
                    int[] aboveRow = board[j - 1];
                    int[] row = board[j];
                    for (int k = 0; k < aboveRow.length; k++) {
                        row[k] = aboveRow[k];
                    }
                }
                // The top row has nothing above it to copy, so it is emptied.
                int[] top = board[0];
                for (int k = 0; k < top.length; k++) {
                    top[k] = 0;
                }
                // For each cleared row: count the line toward the level goal, set the midlet's
                // flag, play sound 5 and pause 200 ms. An exception is only printed, and the row
                // is still counted.
                try {
                    packing = true;
                    state.linesCleared++;
                    if (this.midlet.lineCleared == false) {
                        this.midlet.lineCleared = true;
                    }
                    this.midlet.playMusic(5);
                    Thread.sleep(200);
                } catch (Exception e) {
                    System.out.println(" Eerror in pack");
                }
                cleared++;
            }
        }
        return cleared;
    }

    /**
     * Each point is bounds-checked before the board is read. A point off the grid throws
     * IllegalArgumentException rather than returning true, unless an earlier point already hit a
     * filled cell.
     */
    public boolean collides(Piece p) {
        Point[] pts = p.currentShape();
        for (int i = 0; i < pts.length; i++) {
            int x = pts[i].x + p.getX();
            int y = pts[i].y + p.getY();
            if (x < 0 || x >= getColumns() || y < 0 || y >= getRows()) {
                throw new IllegalArgumentException();
            }
            if (board[y][x] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills a square of cellSize - 1 pixels, then draws lighter top and left edges and darker
     * right and bottom edges for a bevel. A colour unknown to ColorShades gets ~0, which setColor
     * reduces to white because the high byte is ignored.
     */
    public void drawCell(Graphics g, int x, int y, int color) {
        int size = cellSize - 1;
        g.setColor(color);
        g.fillRect(x, y, size, size);
        g.setColor(ColorShades.lighter(color));
        g.drawLine(x, y, x, y + size);
        g.drawLine(x, y, x + size, y);
        g.setColor(ColorShades.darker(color));
        g.drawLine(x + size, y + 1, x + size, y + size);
        g.drawLine(x, y + size, x + size, y + size);
    }

    /**
     * Pads to at least three digits: 7 gives "007", 42 gives "042", and 1234 is left as is because
     * Math.max clamps the pad length to 0.
     */
    private String padScore(int num) {
        String s = "" + num;
        s = scorePadding.substring(0, Math.max(0, 3 - s.length())) + s;
        return s;
    }

    public void markLevelComplete() {
        levelComplete = true;
        this.repaint();
    }

    /**
     * Same as markLevelComplete, but it also plays track 2.
     */
    public void showLevelCompleteScreen() {
        this.midlet.playMusic(2);
        levelComplete = true;
        this.repaint();
    }
    /**
     * Layers are drawn in order: black fill, frame, keypad and level background, board cells,
     * falling piece, next piece, texts, then overlays. Any exception, such as a failed image load,
     * is printed and the rest of the frame is skipped.
     */
    public synchronized void paint(Graphics g) {
        try {
            // After clearBoard, the next paint reinstalls currentPiece as the falling piece.
            if (this.fallingPiece == null) {
                fallingPiece = this.currentPiece;
            }
            activeDrawn = false;
            painted = true;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
            // Levels 0 to 5 each load one background lazily and drop the ones of earlier levels.
            // Level 6 and above skips the frame and texts.
            if (this.state.level < 6) {
                g.drawImage(innerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(keypadImage, 0, 320, 0);
                if (this.state.level == 0) {

                    if (innerBg1 == null) {
                        innerBg1 = Image.createImage("/InnerBG1.jpg");
                    }
                    g.drawImage(innerBg1, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.state.level == 1) {
                    innerBg1 = null;
                    if (innerBg2 == null) {
                        innerBg2 = Image.createImage("/InnerBG2.jpg");
                    }
                    g.drawImage(innerBg2, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.state.level == 2) {
                    innerBg1 = null;
                    innerBg2 = null;
                    if (innerBg3 == null) {
                        innerBg3 = Image.createImage("/InnerBG3.jpg");
                    }
                    g.drawImage(innerBg3, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.state.level == 3) {
                    innerBg1 = null;
                    innerBg2 = null;
                    innerBg3 = null;
                    if (innerBg4 == null) {
                        innerBg4 = Image.createImage("/InnerBG4.jpg");
                    }
                    g.drawImage(innerBg4, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.state.level == 4) {
                    innerBg1 = null;
                    innerBg2 = null;
                    innerBg3 = null;
                    innerBg4 = null;
                    if (innerBg5 == null) {
                        innerBg5 = Image.createImage("/InnerBG5.jpg");
                    }
                    g.drawImage(innerBg5, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.state.level == 5) {
                    innerBg1 = null;
                    innerBg2 = null;
                    innerBg3 = null;
                    innerBg4 = null;
                    innerBg5 = null;
                    if (innerBg6 == null) {
                        innerBg6 = Image.createImage("/InnerBG6.jpg");
                    }
                    g.drawImage(innerBg6, backgroundX, backgroundY, Graphics.TOP | Graphics.LEFT);
                }
            }
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    int color = board[row][col];
                    if (color != 0) {
                        // painted was set true at the top of paint, so cellSize is reset to 12 for
                        // every filled cell drawn.
                        if (painted) {
                            cellSize = 12;
                        }
                        // Cell at column 3, row 2 lands at (12 + 36, 59 + 24) = (48, 83).
                        drawCell(g, boardX + col * cellSize, boardY + row * cellSize, color);
                    }
                }
            }

            if (this.fallingPiece != null) {
                painted = true;
                this.fallingPiece.draw(g);
            }

            Piece next = getNextPiece();
            if (next != null) {
                activeDrawn = true;
                next.draw(g);
            }
            if (this.state.level < 6) {
                g.setFont(textFont);
                g.setColor(0, 0, 0);
                BitmapFont.setMode(0);
                // Shows the display level, then the lines cleared toward the 10 that end the
                // level.
                BitmapFont.drawAligned(g, "" + getLevel(), levelX, levelY, Graphics.TOP | Graphics.LEFT);
                BitmapFont.drawAligned(g, "" + this.state.linesCleared, levelX, scoreY, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.setFont(textFont);
                BitmapFont.setMode(0);
                // Best score and current score, each padded to three digits.
                BitmapFont.drawAligned(g, "HS : " + padScore(this.state.getBestScore()), hiScoreX, hiScoreY, Graphics.TOP | Graphics.LEFT);
                BitmapFont.drawAligned(g, "  S : " + padScore(this.state.getScore()), scoreLabelX, scoreLabelY, Graphics.TOP | Graphics.LEFT);
            }
            if (gameOver && this.state.level < 6) {
                g.setFont(titleFont);
                // The game-over image is loaded again on every paint while gameOver holds.
                Image imgOut = Image.createImage("/gameover.jpg");
                g.drawImage(imgOut, overlayX, overlayY, Graphics.TOP | Graphics.LEFT);
            }
            if (!gameOver && !levelComplete && this.state.level < 6) {
                g.setColor(255, 255, 255);
                BitmapFont.setMode(0);
                g.setFont(textFont);
            }
            // Shown while the level-complete sequence in run is in progress. clearBoard ends it by
            // resetting levelComplete.
            if (levelComplete == true) {
                if (animationDone == false) {
                    Image imgOut = Image.createImage("/Levelcomplete.jpg");
                    g.drawImage(imgOut, overlayX, overlayY, Graphics.TOP | Graphics.LEFT);
                }
                if (animationDone == true) {
                    drawLevelBackground(g);

                }
            }
            // Track 4 is requested on every paint that draws this screen, unless music is off.
            if (this.state.level == 6 || this.lastLevelDone) {
                Image imgOutt = Image.createImage("/Congratulations.jpg");
                g.drawImage(imgOutt, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (!this.state.musicOff) {
                    this.midlet.playMusic(4);
                }
            }
        }

        catch (Exception et) {
            System.out.println(" Error in grid paint" + et);
        }

    }

    /**
     * Draws the full-screen background for the current level and marks levels 0 through the
     * current one in state.unlockedImages. Level 1 also sets bonusUnlocked. Earlier backgrounds are
     * released as in paint. Levels outside 0 to 5 draw nothing.
     */
    public void drawLevelBackground(Graphics g) {
        try {

            if (this.state.level == 0) {
                if (background0 == null) {
                    background0 = Image.createImage("/back0.jpg");
                }
                g.drawImage(background0, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
            }
            if (this.state.level == 1) {
                // Only level 1 sets this flag; levels 2 to 5 leave it as it was.
                this.state.bonusUnlocked = true;
                background0 = null;
                if (background1 == null) {
                    background1 = Image.createImage("/back1.jpg");
                }
                g.drawImage(background1, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
                this.state.unlockedImages[1] = true;
            }
            if (this.state.level == 2) {
                background0 = null;
                background1 = null;
                if (background2 == null) {
                    background2 = Image.createImage("/back2.jpg");
                }
                g.drawImage(background2, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
                this.state.unlockedImages[1] = true;
                this.state.unlockedImages[2] = true;
            }
            if (this.state.level == 3) {
                background0 = null;
                background1 = null;
                background2 = null;

                if (background3 == null) {
                    background3 = Image.createImage("/back3.png");
                }
                g.drawImage(background3, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
                this.state.unlockedImages[1] = true;
                this.state.unlockedImages[2] = true;
                this.state.unlockedImages[3] = true;
            }
            if (this.state.level == 4) {
                background0 = null;
                background1 = null;
                background2 = null;
                background3 = null;



                if (background4 == null) {
                    background4 = Image.createImage("/back4.png");
                }

                g.drawImage(background4, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
                this.state.unlockedImages[1] = true;
                this.state.unlockedImages[2] = true;
                this.state.unlockedImages[3] = true;
                this.state.unlockedImages[4] = true;
            }
            if (this.state.level == 5) {
                background0 = null;
                background1 = null;
                background2 = null;
                background3 = null;
                background4 = null;



                if (background5 == null) {
                    background5 = Image.createImage("/back5.png");
                }

                g.drawImage(background5, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.state.unlockedImages[0] = true;
                this.state.unlockedImages[1] = true;
                this.state.unlockedImages[2] = true;
                this.state.unlockedImages[3] = true;
                this.state.unlockedImages[4] = true;
                this.state.unlockedImages[5] = true;
            }

        }

        catch (Exception h) {
            System.out.println("here in level anim2222222222222   " + h);
        }
    }
    /**
     * Maps touch regions near the bottom of the screen to key codes: down (-2), left (-3), right
     * (-4), KEY_NUM5 (rotate) and -7 (pause). The regions do not overlap, so one touch sends at
     * most one key.
     */
    public void pointerPressed(int x, int y) {
        // Touch sends the same codes as the keys, so keyPressed applies the same game checks to
        // both.
        if(x > 80 && x < 125 &&  y > 370 && y < 400)
        {
           this.keyPressed(-2);  
        }
        if(x > 0 && x < 60 && y > 330 && y < 380)
        {
           this.keyPressed(-3);  
        }
        if(x > 160 && x < 200 && y > 330 && y < 380)
        {
           this.keyPressed(-4);  
        }
        if(x > 90 && x < 150 && y > 320 && y < 355)
        {
            this.keyPressed(KEY_NUM5);
        }
        if(x > 220 && x < 240 && y > 380 && y < 400)
        {
             this.keyPressed(-7);
        }  
        
        if (gameOver)
        {
            return;
        }
    }
    /**
     * The right soft key or -7 pauses only during play, and never after game over, level
     * completion or past level 5.
     */
    public void keyPressed(int keyCode) {
        
        if (keyCode != this.midlet.selectKey) {
            this.getGameAction(keyCode);
        }
        if (keyCode == this.midlet.rightKeyCode || keyCode == -7 ) {
            
            if (this.state.level < 6 && !levelComplete && !gameOver) {
               
                this.pauseGame();
            }
        }

        // After game over no movement key is handled; only the pause check above ran.
        if (gameOver)
        {
           
            return;
        }
       
        // The negative codes come from the direction keys and from pointerPressed, and the quoted
        // digits come from the keypad. KEY_NUM5 equals '5', so touch rotation reaches the '5'
        // case.
        switch (keyCode) {
            case -3:
            case '4':
                if (!levelComplete && !gameOver && !lastLevelDone) {
                    try {
                        // Any exception thrown by the move is printed and the key is ignored.
                        if (this.fallingPiece != null) {
                            this.fallingPiece.moveLeft();
                        
                        }
                    } catch (Exception exe) {
                        System.out.println("Error in left key press ");
                    }
                }
                break;
            case -4:
            case '6':   // Right
                if (!levelComplete && !gameOver && !lastLevelDone) {
                    try {
                        if (this.fallingPiece != null) {
                            this.fallingPiece.moveRight();
                      
                        }
                    } catch (Exception exec) {
                        System.out.println("Error in right key press ");
                    }
                }
                break;
           
            case '5':// rotation 
                if (!levelComplete && !gameOver && !lastLevelDone) {
                    if (this.fallingPiece != null) {
                        this.fallingPiece.rotateToFit();
                    }
                }
                break;
            // This branch drops the piece as far as it falls, adds the rows it fell to the score
            // and plays sound 6.
            case -2:
            case '8':   // Soft drop down
                if (!levelComplete && !gameOver && !lastLevelDone) {
                    try {
                        if (this.fallingPiece != null) {
                            this.state.addScore(this.fallingPiece.countDrops());
                        }
                     
                    } catch (Exception sde) {
                        System.out.println(" error in key pressed downnnnn    " + sde);
                    }
                   // Sound 6 plays whenever the drop branch runs, even with no piece falling.
                   this.midlet.playMusic(6);
                }
                break;
           
            
        }
    }

   
    /**
     * Uses the same conditions as the pause key in keyPressed.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == pauseCommand) {
            if (this.state.level < 6 && !levelComplete && !gameOver) {
                this.pauseGame();
            }
        }

    }

    
	
	
    /**
     * Creates the current and next pieces and installs the current one through placePiece, which
     * commits nothing while locked is still set. locked is then cleared so later landings write
     * cells.
     */
    public void run() {
        Thread curr = Thread.currentThread();
     
        currentPiece = Piece.create(midlet.gameCanvas);
        nextPiece = Piece.create(midlet.gameCanvas);
        nextPiece.setPosition(32, 1);
        placePiece(currentPiece);
        locked = false;
       
        while (curr == gameThread) {
        
            if (!this.state.paused) {
                try {
                    try {

                        synchronized (this) {
                            // Waiting releases the monitor, so paint and placePiece can run.
                            // waitOrNotify(-1) can end the wait early.
                            this.wait(100);
                        }
                    } catch (Exception et) {}
                    // While the game is over, ticks and repaints stop, but the loop keeps running.
                    if (gameOver) {
                        continue;
                    }
                    tickCount++;
                    
                    // Every fallInterval ticks the piece falls one row. If it cannot fall and no
                    // lock countdown is running, a 6-tick countdown (about 0.6 s) starts. A piece
                    // whose y is 0 or less at that moment ends the game.
                    if (tickCount % this.state.fallInterval == 0 && !currentPiece.moveDown() && this.state.lockDelay == 0) {
                     
                        this.state.lockDelay = 6;
                        if (currentPiece.getY() <= 0) {
                            // Game-over sequence: mark the midlet inactive, resume the state, show
                            // the overlay, wait up to 5 s, then refresh the menu.
                            midlet.gameActive = false;
                            this.state.resume();
                            this.triggerGameOver();
                            try {
                                synchronized (this) {
                                    this.wait(5000);
                                }
                            } catch (InterruptedException q) {
                            }
                            this.midlet.refreshMenu();
                            continue;
                        }
                      
                    }

                    // The countdown set to 6 is decremented in the same tick, so it reaches 0 on
                    // the sixth tick.
                    if (this.state.lockDelay > 0) {
                        --this.state.lockDelay;
                        if (this.state.lockDelay == 0) {
                            // Drops the landed piece as far as it still falls and scores those
                            // rows before it is committed.
                            this.state.addScore(currentPiece.countDrops());
                            currentPiece = nextPiece;
                            currentPiece.spawn(); 
                            // Commits the piece that just landed, which is still fallingPiece, and
                            // makes the spawned piece the falling one.
                            int clearedRows = placePiece(currentPiece);
                            // Prepare fresh nextPiece for future spawn
                            nextPiece = Piece.create(this.midlet.gameCanvas);
                            nextPiece.setPosition(32, 1);
                            // bonus += 2 yields the new value, so rows score 4, 6, 8 and so on:
                            // two rows add 10, three rows add 18.
                            int bonus = 2;
                            for (int i = 0; i < clearedRows; i++) {
                                this.state.addScore(bonus += 2);
                            }
                          
                            // Each level-up lowers fallInterval by one, from 7 at level 0 to 1 at
                            // level 6. The test then fails, so no further level-up occurs and the
                            // level 6 branch below runs on the next landing.
                            if (this.state.fallInterval > 1 && this.state.linesCleared >= 10) {
                                this.state.fallInterval--;
                                // Sequence: level-complete overlay, a 1 s pause, then the
                                // full-screen level background with track 2 and a wait of up to 5
                                // s. After that the level rises, the state is paused and the board
                                // is cleared, which also clears levelComplete.
                                this.animationDone = false;
                                if (!this.animationDone) {
                                    this.markLevelComplete();
                                }

                                try {
                                    Thread.sleep(1000);
                                    this.animationDone = true;
                                } catch (InterruptedException x) {
                                    System.out.println(" error in sleep   x1=====" + x);
                                }
                                // Lines count toward the next level from zero again.
                                this.state.linesCleared = 0;
                                if (this.animationDone) {
                                    this.showLevelCompleteScreen();
                                }

                                try {
                                    synchronized (this) {
                                        this.wait(5000);
                                    }
                                } catch (InterruptedException s) {
                                    System.out.println("error in sleep      " + s);
                                    
                                }
                                                                                              
                                this.state.level++;
                                this.state.pause();
                                this.clearBoard();                        
                                continue;
                            }
                            // all six levels are done
                            if (this.state.level == 6) {
                                this.finishLevel();
                                try {
                                    synchronized (this) {
                                        this.wait(1000);
                                    }
                                } catch (InterruptedException s) {
                                    System.out.println("error in sleep      " + s);
                                    
                                }                               
                                // paused stops the ticking, so the loop idles after the final
                                // screen.
                                midlet.gameActive = false;
                                this.state.paused = true;
                                this.state.resume();
                                this.midlet.refreshMenu();
                                continue;
                            }
                           
                          }
                    }
                  
                } catch (Exception e) {
                    System.out.println(" Error in run game canvas====" + e);
                }
              
                this.repaint();
            }
            // Checked on every loop, paused or not. The thread blocks in waitOrNotify(0) until
            // showNotify calls waitOrNotify(-1).
            if (pendingPause) {
                this.state.pause();
                this.midlet.refreshMenu();
                pendingPause = false;

                try {
                    this.waitOrNotify(0);
                } catch (Exception x) {
                }
            }

        }
    }
    // 0 waits until notified, -1 wakes the waiting thread, any other value waits that many milliseconds
     public void waitOrNotify(int opcode)
    {
        try
        {
            // wait and notify need the canvas monitor, otherwise they throw
            // IllegalMonitorStateException.
            synchronized(this)
            {
                if(opcode == 0)
                {
                    this.wait();
                }
                else if(opcode == -1)
                {
                    this.notify();
                }
                else
                {
                    // A negative value other than -1 makes wait throw IllegalArgumentException.
                    // That exception, like an interruption, is swallowed and the method returns at
                    // once.
                    this.wait(opcode);
                }
            }
        }
        catch(Exception exception)
        {
        };
    }

   
}
