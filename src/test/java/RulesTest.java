/*
 * Checks the rules under the jobs directly on the shared MIDlet's objects: collisions, moves,
 * rotation and row clearing on the board of an unstarted GameCanvas. It also covers the bitmap
 * font, the menu, the splash wait, form wrapping and scrolling, and the text file reader. Before
 * each test the board is cleared and fetched by reflection, so tests write cells straight into it.
 * Pieces are placed with setPosition rather than by the game loop, so each result depends only on
 * the cells the test sets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, on the real MIDlet's board (no game started), form and texts. */
public class RulesTest extends Phone {
    /**
     * The shared canvas and its board, fetched again before each test; board[y][x] runs from row 0
     * at the top to 19 and column 0 to 13.
     */
    GameCanvas canvas;
    int[][] board;

    @Before
    public void emptyBoard() {
        // start launches the MIDlet only on the first call; sound is turned off on each run.
        start().gameStore.soundOff = true;
        canvas = midlet.gameCanvas;
        canvas.clearBoard();
        board = board(canvas);
    }

    /**
     * Type 3 is used as a 2 by 2 square, so at (x, y) it covers columns x and x + 1 and rows y and
     * y + 1.
     */
    Piece square(int x, int y) {
        Piece square = Piece.create(canvas, 3);
        square.setPosition(x, y);
        return square;
    }

    @Test
    public void collidesThrowsOutsideTheBoardAndFindsTakenCells() {
        // At (12, 18) the square fills the bottom right corner exactly; one step further in any
        // direction leaves the board, which collides reports by throwing rather than by returning
        // true.
        assertFalse(canvas.collides(square(0, 0)));
        assertFalse(canvas.collides(square(12, 18)));
        int[][] outside = {{-1, 5}, {13, 5}, {5, -1}, {5, 19}};
        for (int[] xy : outside) {
            try {
                canvas.collides(square(xy[0], xy[1]));
                fail("no exception at " + xy[0] + "," + xy[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
        board[19][13] = ColorShades.red;
        assertTrue(canvas.collides(square(12, 18)));
    }

    @Test
    public void pieceStopsAtTheWallsTheFloorAndTakenCells() {
        Piece piece = square(0, 5);
        assertFalse(piece.moveLeft());
        assertEquals(0, piece.getX());
        piece.setPosition(12, 5);
        assertFalse(piece.moveRight());
        assertEquals(12, piece.getX());
        piece.setPosition(5, 18);
        assertFalse(piece.moveDown());
        assertEquals(18, piece.getY());

        // The red cell at row 12, column 6 blocks the square at column 7 from moving left; dropped
        // from (6, 0), the square stops with its bottom on row 11, so y is 10 after ten drops.
        board[12][6] = ColorShades.red;
        piece.setPosition(7, 11);
        assertFalse(piece.moveLeft());
        assertEquals(7, piece.getX());
        piece.setPosition(6, 0);
        assertEquals(10, piece.countDrops());
        assertEquals(10, piece.getY());
    }

    @Test
    public void rotationThatCannotFitLeavesThePieceAsItWas() {
        Piece line = Piece.create(canvas, 0);
        if (line.getWidth() > 0) {
            line.rotateToFit();
        }
        line.setPosition(13, 5);
        // Lying flat on row 5 the line would need columns 10 to 13; with 10 to 12 taken no shift
        // fits, so it stays upright at x 13.
        board[5][10] = board[5][11] = board[5][12] = ColorShades.red;
        line.rotateToFit();
        assertEquals(0, line.getWidth());
        assertEquals(13, line.getX());
    }

    @Test
    public void fullRowsClearEvenWithAPartRowBetween() {
        fillRow(canvas, 19);
        fillRow(canvas, 17);
        // After the two full rows go, the red cell drops one row to 19, the green cell two rows to
        // 18, and row 17 takes an empty row from above.
        board[18][3] = ColorShades.red;
        board[16][0] = ColorShades.green;
        canvas.state.linesCleared = 0;
        assertEquals(2, canvas.clearFullRows());
        assertEquals(2, canvas.state.linesCleared);
        assertEquals(ColorShades.red, board[19][3]);
        assertEquals(ColorShades.green, board[18][0]);
        assertFalse(canvas.isRowFull(19));
        assertEquals(0, board[17][0]);
    }

    @Test
    public void bitmapFontDrawsTheFirstGlyphWhole() {
        Image image = Image.createImage(20, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 20, 20);
        // Only the 4 by 15 cell at the origin is read back; any non-black pixel there shows the
        // glyph was drawn in mode 0.
        BitmapFont.setMode(0);
        BitmapFont.drawText(g, "!", 0, 0);
        int[] cell = new int[4 * 15];
        image.getRGB(cell, 0, 4, 0, 0, 4, 15);
        int lit = 0;
        for (int pixel : cell) {
            lit += (pixel & 0xFFFFFF) != 0 ? 1 : 0;
        }
        assertTrue("'!' is drawn", lit > 0);
    }

    @Test
    public void menuOfTwentyItemsRemovesScrollsAndTapsTheRowsDrawn() {
        final int[] selected = {-1};
        MenuScreen menu = new MenuScreen("Test", (c, d) -> selected[0] = ((MenuScreen) d).getSelectedIndex(),
                null, midlet.selectIcon, midlet);
        for (int i = 0; i < 20; i++) {
            menu.appendItem("item " + i);
        }
        // Removing the first of twenty items shifts the rest up, leaving item 19 at index 18 and
        // index 19 empty.
        menu.removeItem(0);
        assertEquals(19, menu.size());
        assertEquals("item 19", menu.items[18]);
        assertNull(menu.items[19]);

        // Ten downs move the selection past the rows shown, so the list scrolls and firstVisible
        // grows above 0.
        for (int i = 0; i < 10; i++) {
            menu.keyPressed(DOWN);
        }
        assertTrue(menu.firstVisible > 0);
        // The tap at y 100 selects firstVisible and hands that index to the listener.
        menu.pointerPressed(120, 100);  // the first row drawn
        assertEquals(menu.firstVisible, selected[0]);
        assertEquals(menu.firstVisible, menu.getSelectedIndex());

        menu.animating = true;
        menu.animFrame = 9;  // the selected label is drawn blank from here, and kept
        // Painting in that frame must leave the item text as it was; after the removal, index i
        // holds item i + 1.
        menu.paint(Image.createImage(240, 400).getGraphics());
        assertEquals("item " + (menu.firstVisible + 1), menu.items[menu.firstVisible]);
    }

    @Test
    public void splashThreadDoesNotWaitOnceShown() throws InterruptedException {
        // As when run saw the splash hidden, and showNotify then set visible and notified before
        // the thread's wait.
        midlet.splashCanvas.visible = true;
        // pauseThread must return at once when visible is already true, not wait for a notify that
        // has already passed.
        Thread waiter = new Thread(() -> midlet.splashCanvas.pauseThread(0));
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(2000);
        assertFalse("the wait would never end", waiter.isAlive());
    }

    @Test
    public void formWrapsAtSpacesNewlinesAndInsideLongWords() {
        GameForm form = new GameForm("Test", null, midlet);
        // A newline ends a line with no space added, while a line ended by the wrap or by the
        // text's end keeps a trailing space.
        form.wrapText("one\ntwo three");
        assertEquals(2, form.lineCount);
        assertEquals("one", form.lines[0]);
        assertEquals("two three ", form.lines[1]);

        String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
        form.wrapText(word);
        assertTrue(form.lineCount > 1);
        StringBuffer joined = new StringBuffer();
        // Each line, trimmed, must fit the form width less the width of M and 80 pixels; the long
        // word is split with no characters lost.
        int widest = form.width - form.smallFont.stringWidth("M") - 80;
        for (int i = 0; i < form.lineCount; i++) {
            joined.append(form.lines[i]);
            assertTrue(form.lines[i], form.smallFont.stringWidth(form.lines[i].trim()) <= widest);
        }
        assertEquals(word + " ", joined.toString());

        // A null text is wrapped as the word null.
        form.wrapText(null);
        assertEquals("null ", form.lines[0]);
    }

    @Test
    public void formScrollsOnlyWhileLinesAreLeft() {
        GameForm form = new GameForm("Test", null, midlet);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 30; i++) {
            text.append("line ").append(i).append('\n');
        }
        form.wrapText(text.toString());
        Image screen = Image.createImage(240, 400);
        // paint sets lastVisibleLine; with 30 lines it stops short of lineCount, so there is more
        // to scroll to.
        form.paint(screen.getGraphics());
        assertTrue(form.lastVisibleLine < form.lineCount);
        form.keyPressed(UP);
        assertEquals(0, form.firstLine);
        // Each down is followed by a paint, as on the phone, so lastVisibleLine follows firstLine;
        // once it reaches lineCount, down stops moving but up still moves back one.
        for (int i = 0; i < 40; i++) {
            form.keyPressed(DOWN);
            form.paint(screen.getGraphics());
        }
        assertEquals(form.lineCount, form.lastVisibleLine);
        int last = form.firstLine;
        form.keyPressed(DOWN);
        assertEquals(last, form.firstLine);
        form.keyPressed(UP);
        assertEquals(last - 1, form.firstLine);
    }

    @Test
    public void helpTextsSkipEmptyKeysAndDropNewlines() {
        // In the edge file the newline inside a key's text is dropped, a key with no text gives an
        // empty string, and text before the first key belongs to no key; a missing file makes
        // every lookup null.
        HelpTexts texts = new HelpTexts("/edge-texts.txt");
        assertEquals("first partsecond part", texts.getText("SPACED key"));
        assertEquals("", texts.getText("last"));
        assertNull(texts.getText(""));
        assertNull(texts.getText("text before any key"));
        assertNull(new HelpTexts("/no-such-file.txt").getText("help"));
    }
}
