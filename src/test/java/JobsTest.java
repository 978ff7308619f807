/*
 * Drives the running MIDlet through the Phone helpers as a player would, one test per job, and
 * checks the screen shown, the screen id, the menu items and the game state after each step. Every
 * test shares the one MIDlet started here, so each leaves the phone where the next can start from.
 * Game tests pause the loop through state.paused while they set up the board by reflection. They
 * then unpause so the real game thread does the locking, clearing and scoring they wait for.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test for each job the game offers, through the real MIDlet. They run in name order: the
 * first needs the splash of a fresh start, the last exits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends Phone {

    @BeforeClass
    public static void startPhone() {
        // start launches the MIDlet only when none is running yet; later calls, here or in
        // RulesTest, return the same instance.
        start();
    }

    @Test
    public void job01StartGoesFromSplashToFrontScreenToMenu() {
        // Screen id 0 is the splash and the front screen is a later stage of it, flagged by
        // frontShown; key 5 leaves it for the main menu, id 1.
        waitFor("the splash", 2000, () -> current() == midlet.splashCanvas);
        assertEquals(0, midlet.screenId);
        assertFalse("the splash comes before the front screen", midlet.splashCanvas.frontShown);
        waitFor("the front screen", 6000, () -> midlet.splashCanvas.frontShown);
        press('5');
        waitFor("the menu", 2000, () -> current() == midlet.menuList);
        assertEquals(1, midlet.screenId);
        // A fresh store has no saved game, so the menu has four items and no Resume.
        assertEquals(4, midlet.menuList.size());
        assertArrayEquals(new String[] {"New Game", "Gallery", "Info", "Sound-On"},
                Arrays.copyOf(midlet.menuList.items, 4));
    }

    @Test
    public void job02MenuWrapsSelectsByScreenIdAndGoesBack() {
        mainMenu(false);
        MenuScreen menu = midlet.menuList;
        // Up from index 0 wraps to the last item, 3, and down from there wraps back to 0.
        press(UP);
        assertEquals(3, menu.getSelectedIndex());
        press(DOWN);
        assertEquals(0, menu.getSelectedIndex());
        select(1, 12);      // without Resume, index 1 is Gallery
        press(LEFT_SOFT);   // Ok on "No Image"
        waitFor("main menu", 2000, () -> midlet.screenId == 1 && current() == menu);
        select(2, 13);      // Info
        assertEquals("High Score", menu.items[0]);
        select(1, 131);     // Help
        press(LEFT_SOFT);   // Ok walks up to Info
        waitFor("Info", 2000, () -> midlet.screenId == 13 && current() == menu);
        press(RIGHT_SOFT);  // Back walks up to the main menu
        waitFor("main menu", 2000, () -> midlet.screenId == 1);
        assertEquals("New Game", menu.items[0]);

        // Only the highlight moves here; the select key press is what opens the item.
        menu.setSelectedIndex(2, true);
        press(SELECT);      // the select key selects at once
        waitFor("Info by the select key", 2000, () -> midlet.screenId == 13);
        press(RIGHT_SOFT);
        waitFor("main menu", 2000, () -> midlet.screenId == 1);
        tap(120, 320);      // the fifth row holds no item without Resume
        assertEquals(0, menu.getSelectedIndex());
        assertEquals(1, midlet.screenId);
        tap(120, 210);      // the third row, Info
        waitFor("Info by touch", 2000, () -> midlet.screenId == 13);

        // With a saved game flagged, Resume is inserted first and every other item moves down one,
        // so Gallery goes from index 1 to 2.
        mainMenu(true);
        assertEquals("Resume", menu.items[0]);
        select(2, 12);      // with Resume, index 2 is Gallery
        press(LEFT_SOFT);
        mainMenu(true);
        select(0, 10);      // Resume
        waitFor("the game", 2000, () -> current() == midlet.gameCanvas);
    }

    @Test
    public void job03KeysMoveRotateAndDropThePiece() {
        GameCanvas game = newGame();
        Piece piece = game.fallingPiece;
        int x = piece.getX();
        // Key 4 moves one column left and key 6 one right, so from x - 1 two presses end at x + 1.
        press('4');
        assertEquals(x - 1, piece.getX());
        press('6');
        press('6');
        assertEquals(x + 1, piece.getX());

        // A vertical line at the right wall rotates and shifts left just enough to fit.
        Piece line = Piece.create(game, 0);
        game.fallingPiece = line;
        // A width of 0 marks the upright line; if the new piece starts lying down, one rotation
        // stands it up.
        if (line.getWidth() > 0) {
            press('5');
        }
        assertEquals(0, line.getWidth());
        // Fourteen presses are more than the 14-column board needs; the surplus ones are blocked,
        // leaving x at 13, the last column.
        for (int i = 0; i < 14; i++) {
            press('6');
        }
        assertEquals(13, line.getX());
        // Laid flat at x 13 the line would stick out past the wall, so the rotation shifts it to x
        // 10, covering columns 10 to 13; width counts the cells after the first, hence 3.
        press('5');
        assertEquals(3, line.getWidth());
        assertEquals(13, line.getX() + line.getWidth());
        game.fallingPiece = piece;

        // drop keeps the loop paused around the down key, so the change in y is the drop alone:
        // the bottom lands on row 19 and the score grows by one per row fallen.
        int y = piece.getY();
        int scored = drop(game);
        assertEquals(19, piece.getY() + piece.getHeight());
        assertEquals(piece.getY() - y, scored);

        // Locking is left to the game thread; a new fallingPiece shows it has run, and each cell
        // of the old piece must then hold its colour.
        waitFor("the piece to lock", 3000, () -> game.fallingPiece != piece);
        int[][] board = board(game);
        for (Point p : piece.currentShape()) {
            assertEquals(piece.getColour(), board[piece.getY() + p.y][piece.getX() + p.x]);
        }
    }

    @Test
    public void job04FullRowsClearAndScore4_10_18_28() {
        GameCanvas game = newGame();
        // bonus[n - 1] is the score for clearing n rows at once.
        int[] bonus = {4, 10, 18, 28};
        for (int rows = 1; rows <= 4; rows++) {
            int[][] board = board(game);
            // Rows 19 down to 20 - rows are filled; for 3 rows that is 19, 18 and 17, with the
            // marker cell on row 16.
            for (int row = 19; row > 19 - rows; row--) {
                fillRow(game, row);
            }
            board[19 - rows][0] = ColorShades.red;  // a cell above the full rows
            // Resetting the count keeps the 1 + 2 + 3 + 4 = 10 cleared rows from reaching the ten
            // lines that complete a level in job06.
            game.state.linesCleared = 0;
            drop(game);
            // The drop's own points are already in getScore here, so the wait covers only the
            // clearing bonus.
            int expected = game.state.getScore() + bonus[rows - 1];
            waitFor(rows + " rows to score " + bonus[rows - 1], 4000, () -> game.state.getScore() == expected);
            assertEquals(rows, game.state.linesCleared);
            assertEquals(ColorShades.red, board[19][0]);
            assertEquals(0, board[19 - rows][0]);
            board[19][0] = 0;
        }
    }

    @Test
    public void job05PieceThatCannotFallFromTheTopEndsTheGame() {
        GameCanvas game = newGame();
        pauseAndResume(game);
        Piece piece = game.fallingPiece;
        // With the loop paused, the piece is lifted to row 0 and every row from just under its
        // bottom is filled, so it cannot move down once the loop resumes.
        game.state.paused = true;
        piece.setPosition(piece.getX(), 0);
        for (int row = piece.getHeight() + 1; row < 20; row++) {
            fillRow(game, row);
        }
        game.state.paused = false;
        waitFor("game over", 3000, () -> game.gameOver);
        assertFalse(midlet.gameActive);
        waitFor("the menu after game over", 8000, () -> current() == midlet.menuList && midlet.screenId == 1);
        assertEquals("an ended game is not offered for Resume", "New Game", midlet.menuList.items[0]);
        // New Game from that menu restarts the same GameCanvas with gameOver cleared.
        select(0, 11);
        waitFor("a new game", 2000, () -> current() == game && !game.gameOver);
    }

    @Test
    public void job06TenLinesCompleteALevelAndSixFinishTheGame() {
        GameCanvas game = newGame();
        pauseAndResume(game);
        // Each finished level unlocks the image at index level - 1, so clearing every flag first
        // shows which ones this test unlocks.
        Arrays.fill(game.state.unlockedImages, false);
        // Nine lines plus the full row 19 make ten, which moves level from 0 to 1 and the fall
        // interval to 6.
        game.state.linesCleared = 9;
        fillRow(game, 19);
        dropAndLock(game);
        waitFor("level 2", 9000, () -> game.state.level == 1);
        assertEquals(6, game.state.fallInterval);
        assertTrue("level 1's gallery image", game.state.unlockedImages[0]);
        assertFalse(game.state.unlockedImages[1]);

        // Level index 5 with nine lines repeats that step at the last level: level 6 unlocks image
        // 5, and the next lock ends the run with lastLevelDone.
        game.state.level = 5;
        game.state.fallInterval = 2;
        game.state.linesCleared = 9;
        fillRow(game, 19);
        dropAndLock(game);
        waitFor("level 6 done", 9000, () -> game.state.level == 6);
        assertTrue(game.state.unlockedImages[5]);
        dropAndLock(game);
        waitFor("congratulations", 3000, () -> game.lastLevelDone);
        waitFor("the menu after the last level", 4000, () -> current() == midlet.menuList);
        assertEquals("an ended game is not offered for Resume", "New Game", midlet.menuList.items[0]);
    }

    @Test
    public void job07PauseShowsResumeFirstAndResumeContinuesTheBoard() {
        GameCanvas game = newGame();
        // Column 0 is emptied so row 19 is not full and stays on the board.
        fillRow(game, 19);
        board(game)[19][0] = 0;
        Piece piece = game.fallingPiece;
        pauseAndResume(game);
        assertSame(piece, game.fallingPiece);
        int y = piece.getY();
        assertEquals(ColorShades.blue, board(game)[19][13]);
        // After Resume the loop goes on moving the same piece down.
        waitFor("the piece to fall on", 3000, () -> piece.getY() > y);
    }

    @Test
    public void job08GalleryStepsThroughTheUnlockedImages() {
        GameState state = midlet.gameStore;
        Arrays.fill(state.unlockedImages, false);
        state.save();
        midlet.showScreen(12);
        GameForm form = midlet.infoForm;
        waitFor("the gallery", 2000, () -> current() == form);
        assertFalse(form.showingImage);
        // With no flag set the form shows the No Image text, ending in the space the wrapping
        // adds.
        assertEquals("No Image ", form.lines[0]);

        state.unlockedImages[0] = state.unlockedImages[1] = state.unlockedImages[2] = true;
        state.save();
        // count is the number of the image shown, from 1; with images 1 to 3 unlocked, down steps
        // 2, 3 and wraps to 1, and up from 1 wraps to 3.
        form.count = 1;
        midlet.showScreen(12);
        assertTrue(form.showingImage);
        int[] down = {2, 3, 1};
        for (int i = 0; i < down.length; i++) {
            press(DOWN);
            assertEquals(down[i], form.count);
        }
        press(UP);
        assertEquals(3, form.count);
        form.onlyOnce = true;   // every image, without the per-flag checks
        form.count = 5;
        // With every image allowed, down goes from 5 to 6, then wraps past the sixth to 1.
        press(DOWN);
        assertEquals(6, form.count);
        press(DOWN);
        assertEquals(1, form.count);
        form.onlyOnce = false;
        press(RIGHT_SOFT);  // Back
        waitFor("main menu", 2000, () -> current() == midlet.menuList);
    }

    @Test
    public void job09HighScoreIsKeptAndShown() {
        GameCanvas game = newGame();
        // Resetting the best makes the dropped piece's points a new best.
        game.state.bestScore = 0;
        dropAndLock(game);
        int best = game.state.getBestScore();
        assertTrue(best > 0);
        // A new game zeroes the score on the same GameState but keeps the best, and a fresh
        // GameState loaded from the store reads that best back.
        newGame();
        assertEquals(0, game.state.getScore());
        assertEquals(best, game.state.getBestScore());
        GameState reloaded = new GameState();
        reloaded.load();
        assertEquals(best, reloaded.bestScore);

        mainMenu(false);
        select(2, 13);
        select(0, 130);
        assertEquals(String.valueOf(best), midlet.infoForm.lines[5].trim());
        press(LEFT_SOFT);
    }

    @Test
    public void job10TextsComeFromGameTxtAndWrapOnTheForm() {
        HelpTexts texts = midlet.helpTexts;
        String help = texts.getText("Help");
        assertTrue(help.startsWith("Fill up rows"));
        // Keys match without regard to case, and an unknown key gives null.
        assertEquals(help, texts.getText("hElP"));
        assertTrue(texts.getText("Disclaimer").startsWith("Tatrees is a game"));
        assertTrue(texts.getText("About Us").startsWith("Tatrees, a game"));
        assertNull(texts.getText("Credits"));

        // Screen 131 is Help; its wrapped lines, joined, give back the help text plus one trailing
        // space, so wrapping loses no characters.
        midlet.showScreen(131);
        GameForm form = midlet.infoForm;
        assertTrue(form.lineCount > 5);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < form.lineCount; i++) {
            joined.append(form.lines[i]);
        }
        assertEquals(help + " ", joined.toString());
        press(LEFT_SOFT);
    }

    @Test
    public void job11SoundItemFlipsAndIsSaved() {
        midlet.gameStore.soundOff = false;
        mainMenu(false);
        MenuScreen menu = midlet.menuList;
        // Index 3 is the sound item on the main menu without Resume; each Select flips its label
        // and the saved soundOff flag.
        menu.setSelectedIndex(3, true);
        press(LEFT_SOFT);
        waitFor("Sound-Off", 3000, () -> "Sound-Off".equals(menu.items[3]));
        GameState reloaded = new GameState();
        reloaded.load();
        assertTrue(reloaded.soundOff);
        menu.setSelectedIndex(3, true);  // Select still works on the menu set current again
        press(LEFT_SOFT);
        waitFor("Sound-On", 3000, () -> "Sound-On".equals(menu.items[3]));
        assertFalse(midlet.gameStore.soundOff);
    }

    @Test
    public void job12ExitSavesAndANewStoreStartsFromDefaults() throws Exception {
        GameState state = midlet.gameStore;
        // Each saved field is set away from its default, so the reload shows it was written on
        // exit.
        state.soundOff = true;
        state.bestScore = 123;
        state.hasSavedGame = true;
        Arrays.fill(state.unlockedImages, false);
        state.unlockedImages[1] = true;
        mainMenu(true);
        // send, unlike press, does not wait for the display to handle the key; the exit shows
        // instead as the current MIDlet changing.
        send(RIGHT_SOFT);  // Exit
        waitFor("exit", 2000, () -> midlet != org.microemu.MIDletBridge.getCurrentMIDlet());

        GameState loaded = new GameState();
        loaded.load();
        assertTrue(loaded.soundOff);
        assertEquals(123, loaded.bestScore);
        assertTrue(loaded.hasSavedGame);
        assertArrayEquals(new boolean[] {false, true, false, false, false, false}, loaded.unlockedImages);

        // With the Tetris store deleted, load falls back to defaults and creates the store again
        // with four records.
        RecordStore.deleteRecordStore("Tetris");
        GameState fresh = new GameState();
        fresh.load();
        assertFalse(fresh.soundOff);
        assertEquals(0, fresh.bestScore);
        assertFalse(fresh.hasSavedGame);
        assertArrayEquals(new boolean[6], fresh.unlockedImages);
        RecordStore store = RecordStore.openRecordStore("Tetris", false);
        assertEquals(4, store.getNumRecords());
        store.closeRecordStore();
    }
}
