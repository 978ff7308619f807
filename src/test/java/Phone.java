import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Tatrees MIDlet in MicroEmulator's Headless host, once per test JVM, and drives
 * it as a player's keys and the game thread do.
 */
class Phone {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static Tatrees midlet;

    static synchronized Tatrees start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Tatrees"});
            midlet = (Tatrees) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    /** A key press, handed by the host to the screen that is shown. */
    static void send(int keyCode) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    /** A key press that returns once the screen has handled it. */
    static void press(int keyCode) {
        send(keyCode);
        handled("key " + keyCode);
    }

    /** A touch at (x, y) on the screen that is shown, returning once the screen has handled it. */
    static void tap(int x, int y) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
        handled("touch at " + x + "," + y);
    }

    static void handled(String event) {
        final boolean[] handled = {false};
        midlet.display.callSerially(() -> handled[0] = true);
        waitFor(event + " to be handled", 2000, () -> handled[0]);
    }

    /** The left soft key on a menu: Select, delivered by the menu's thread when its animation ends. */
    static void select(int index, int expectedScreenId) {
        midlet.menuList.setSelectedIndex(index, true);
        press(LEFT_SOFT);
        waitFor("screen " + expectedScreenId, 3000, () -> midlet.screenId == expectedScreenId);
    }

    /** The main menu, shown as the program shows it; with Resume when a game is saved. */
    static void mainMenu(boolean withResume) {
        midlet.gameStore.hasSavedGame = withResume;
        midlet.refreshMenu();
        waitFor("main menu", 2000, () -> current() == midlet.menuList);
    }

    /** New Game from the main menu, with the sound off. */
    static GameCanvas newGame() {
        midlet.gameStore.soundOff = true;
        mainMenu(false);
        select(0, 11);
        waitFor("game", 2000, () -> current() == midlet.gameCanvas && midlet.gameCanvas.fallingPiece != null);
        return midlet.gameCanvas;
    }

    /** The right soft key pauses the game, and Resume, first on the pause menu, continues it. */
    static void pauseAndResume(GameCanvas canvas) {
        press(RIGHT_SOFT);
        waitFor("the pause menu", 2000, () -> current() == midlet.menuList && !canvas.pendingPause);
        Assert.assertEquals("Resume", midlet.menuList.items[0]);
        Assert.assertTrue(canvas.state.hasSavedGame);
        select(0, 10);
        waitFor("the game", 2000, () -> current() == canvas);
    }

    /** Drops the falling piece with the down key while the game loop waits; returns the score it added. */
    static int drop(GameCanvas canvas) {
        canvas.state.paused = true;
        int score = canvas.state.getScore();
        press('8');
        canvas.state.paused = false;
        return canvas.state.getScore() - score;
    }

    static int[][] board(GameCanvas canvas) {
        try {
            Field field = GameCanvas.class.getDeclaredField("board");
            field.setAccessible(true);
            return (int[][]) field.get(canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void fillRow(GameCanvas canvas, int row) {
        Arrays.fill(board(canvas)[row], ColorShades.blue);
    }

    /** Drops the falling piece with the down key and waits until it is locked and a new one falls. */
    static void dropAndLock(GameCanvas canvas) {
        waitFor("a falling piece", 2000, () -> canvas.fallingPiece != null);
        Piece piece = canvas.fallingPiece;
        drop(canvas);
        waitFor("the piece to lock", 4000, () -> canvas.fallingPiece != piece);
    }
}
