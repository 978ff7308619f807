/*
 * Runs the game as a MIDlet: the constructor loads the saved GameState, passes it to the
 * GameCanvas, and builds the menu, the form and the help texts. After that, commands drive screen
 * changes through commandAction and showScreen. Screens are numbered so that a child's id is its
 * parent's id times ten plus the chosen item index, and Back goes to screenId / 10; for example,
 * the Info menu 13 leads to screens 130 to 133. playMusic keeps at most one of seven MIDI players
 * running by stopping the others before it starts one.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

//a derivative of javax.microedition.midlet.MIDlet
public class Tatrees extends MIDlet implements CommandListener {
    public GameCanvas gameCanvas;
    /**
     * Loaded in the constructor before GameCanvas is built, and passed to it.
     */
    public GameState gameStore;         //Object for storing all the game parameters
    public Display display; //to control the display
    public int offsetX, offsetY;
    /**
     * Created lazily by playMusic and set back to null by stopMusic, so null means the player has
     * been released.
     */
    Player shootPlayer, navigationPlayer, lineCompPlayer, welcomePlayer, levelPlayer, overPlayer, congPlayer;
    public SplashCanvas splashCanvas;     //to show splash screen at the beginning of the game
    public MenuScreen menuList;             //to create a menu
    Image menuImage, formImage, selectIcon;

    //Commands used
    Command okCommand = new Command("Ok", Command.OK, 1);
    Command backCommand = new Command("Back", Command.CANCEL, 2);
    Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    Command selectCommand = new Command("Select", Command.OK, 1);
    Command proceedCommand = new Command("Proceed", Command.OK, 1);

    /**
     * Mirrors gameStore.hasSavedGame when refreshMenu runs. It decides whether Resume is the first
     * top-menu item, and so how commandAction maps a selected index to a screen id.
     */
    boolean resumeAvailable = false;
    /**
     * One digit is the top menu, two digits a screen reached from it, and three digits a screen
     * reached from the Info menu.
     */
    int screenId;               //Id of the screen to be shown
    GameForm infoForm = null;   //A form to show information
    boolean gameOverPending = false;    //whether the game canvas is to be shown again after the game over
    HelpTexts helpTexts;   //helpText object
    boolean soundEnabled = true;
    public int screenWidth;
    public int screenHeight;
    // Key codes of the select key and the two soft keys
    public int selectKey = -5;
    public int leftKeyCode = -6;
    public int rightKeyCode = -7;
    public boolean touchEnabled;
    public boolean gameActive;
    public boolean lineCleared;

    String resolution = "";

    public Tatrees() {
        try {
            gameStore = new GameState();
            // load runs before any screen is built, so buildMenu already sees the stored sound
            // setting and image flags.
            gameStore.load();
            display = Display.getDisplay(this);
            splashCanvas = new SplashCanvas(this);

            gameCanvas = new GameCanvas(gameStore, this);
            // If an image fails to load, the exception skips the remaining loads, and the screens
            // below are built with the images still null.
            menuImage = Image.createImage("/menu.jpg");
            formImage = Image.createImage("/form.jpg");
            selectIcon = Image.createImage("/selectIcon.png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in creating menu-front image ");
        }
        menuList = new MenuScreen("Menu", this, menuImage, selectIcon, this);
        infoForm = new GameForm("About Us", formImage, this);
        helpTexts = new HelpTexts("/Game.txt");
    }

    public void refreshMenu() {
        // Resume appears only while a saved game exists; showScreen(1) rebuilds the menu with that
        // choice.
        if (gameStore.hasSavedGame) {
            resumeAvailable = true;
        } else if (!gameStore.hasSavedGame) {
            resumeAvailable = false;
        }
        showScreen(1);

    }

    public void commandAction(Command c, Displayable d) {
        if (c == selectCommand) {
            // The command is taken off the screen before the next screen is shown; buildMenu and
            // showScreen add the commands each screen needs.
            menuList.removeCommand(selectCommand);
        } else if (c == okCommand) {
            infoForm.removeCommand(okCommand);
        }
        if (c == List.SELECT_COMMAND || c == selectCommand || c == proceedCommand) {
            // Sound 7 accompanies every menu selection.
            playMusic(7);
            int n;
            //is one digit number
            if (screenId / 10 == 0) {
                n = menuList.getSelectedIndex();
                screenId = 1;
                if (!resumeAvailable)   //if resume not available, all options after that get incremented(and starts with 0)
                {
                    n++;
                }

            } //if two-digit number

            else if (screenId / 100 == 0) {
                // From a two-digit screen such as the Info menu 13, index 2 gives screen 132. From
                // a three-digit screen the result has four digits, and among those showScreen only
                // acts on 1400 and 1401.
                n = menuList.getSelectedIndex();
            }
            //if three digit number
            else {
                n = menuList.getSelectedIndex();
            }

            showScreen(screenId * 10 + n);

        }

        //if back command or ok command
        else if (c == backCommand || c == okCommand) {
            // After a game over, the command returns straight to the game canvas, recorded as
            // screen 11, instead of going to the parent screen.
            if (gameOverPending) {
                //This means that a GAME OVER has been reached
                display.setCurrent(gameCanvas);
                screenId = 11;
                gameOverPending = false;

            } else {
                // The parent screen comes from integer division: 131 (Help) gives 13 (Info menu),
                // and 12 (Gallery) gives 1.
                showScreen(screenId / 10);
            }
        } else if (c == exitCommand) {
            // destroyApp saves the state before notifyDestroyed.
            destroyApp(true);
        }

    }

    /**
     * Does nothing while sound is off. Ids are 1 welcome, 2 level, 3 over, 4 cong, 5 line
     * complete, 6 navigation and 7 shoot. Each case stops the other six players, creates its own
     * player from the resource on first use, and starts it. Any Throwable, such as a missing
     * resource, is swallowed, so a failure to play stays silent.
     */
    public void playMusic(int n) {
        try {
            if (!gameStore.soundOff) {
                switch (n) {
                    case 1:
                        stopMusic(2);
                        stopMusic(3);
                        stopMusic(4);
                        stopMusic(5);
                        stopMusic(6);
                        stopMusic(7);
                        if (welcomePlayer == null)
                        {
                            welcomePlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");
                        }
                        welcomePlayer.start();
                        break;

                    case 2:
                        stopMusic(1);
                        stopMusic(3);
                        stopMusic(4);
                        stopMusic(5);
                        stopMusic(6);
                        stopMusic(7);
                        if (levelPlayer == null) {
                            levelPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/level.mid")), "audio/midi");
                        }
                        levelPlayer.start();
                        break;
                    case 3:
                        stopMusic(1);
                        stopMusic(2);
                        stopMusic(4);
                        stopMusic(5);
                        stopMusic(6);
                        stopMusic(7);
                        if (overPlayer == null) {
                            overPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/over.mid")), "audio/midi");
                        }
                        overPlayer.start();
                        break;

                    case 4:
                        stopMusic(1);
                        stopMusic(2);
                        stopMusic(3);
                        stopMusic(5);
                        stopMusic(6);
                        stopMusic(7);
                        if (congPlayer == null) {
                            congPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/cong.mid")), "audio/midi");
                        }
                        congPlayer.start();
                        break;
                    case 5:
                        stopMusic(1);
                        stopMusic(2);
                        stopMusic(3);
                        stopMusic(4);
                        stopMusic(6);
                        stopMusic(7);
                        if (lineCompPlayer == null) {
                            lineCompPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/linecomp.mid")), "audio/midi");
                        }
                        lineCompPlayer.start();
                        break;
                    case 6:
                        stopMusic(1);
                        stopMusic(2);
                        stopMusic(3);
                        stopMusic(4);
                        stopMusic(5);
                        stopMusic(7);
                        if (navigationPlayer == null) {
                            navigationPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/Navigation.mid")), "audio/midi");
                        }
                        navigationPlayer.start();
                        break;

                    case 7:
                        stopMusic(1);
                        stopMusic(2);
                        stopMusic(3);
                        stopMusic(4);
                        stopMusic(5);
                        stopMusic(6);
                        if (shootPlayer == null) {
                            shootPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/shoot.mid")), "audio/midi");
                        }
                        shootPlayer.start();
                        break;
                    default:

                }
            }

        } catch (Throwable ioe) {
        }
    }

    /**
     * Stops, deallocates and closes the player for the id, then drops the reference, so the next
     * playMusic for that id creates a fresh player. An id with no player, or with no case, does
     * nothing.
     */
    public void stopMusic(int n) {
        try {
            switch (n) {
                case 1:
                    if (welcomePlayer != null) {
                        welcomePlayer.stop();
                        welcomePlayer.deallocate();
                        welcomePlayer.close();
                        welcomePlayer = null;
                        System.gc();
                    }
                    break;
                case 2:
                    if (levelPlayer != null) {
                        levelPlayer.stop();
                        levelPlayer.deallocate();
                        levelPlayer.close();
                        levelPlayer = null;
                        System.gc();
                    }
                    break;
                case 3:
                    if (overPlayer != null) {
                        overPlayer.stop();
                        overPlayer.deallocate();
                        overPlayer.close();
                        overPlayer = null;
                        System.gc();
                    }
                    break;
                case 4:
                    if (congPlayer != null) {
                        congPlayer.stop();
                        congPlayer.deallocate();
                        congPlayer.close();
                        congPlayer = null;
                        System.gc();
                    }
                    break;
                case 5:
                    if (lineCompPlayer != null) {
                        lineCompPlayer.stop();
                        lineCompPlayer.deallocate();
                        lineCompPlayer.close();
                        lineCompPlayer = null;
                        System.gc();
                    }
                    break;
                case 6:
                    if (navigationPlayer != null) {
                        navigationPlayer.stop();
                        navigationPlayer.deallocate();
                        navigationPlayer.close();
                        navigationPlayer = null;
                        System.gc();
                    }
                    break;

                case 7:
                    if (shootPlayer != null) {
                        shootPlayer.stop();
                        shootPlayer.deallocate();
                        shootPlayer.close();
                        shootPlayer = null;
                        System.gc();
                    }

                    break;
                default:

            }
        } catch (Exception e) {
        }
    }

    public void startApp() {
        try {
            // Only the first start shows the splash; a start after pauseApp keeps the current
            // screen. The game canvas starts locked while the splash screen is current.
            if (display.getCurrent() == null) {
                display.setCurrent(splashCanvas);
                gameCanvas.locked = true;
            }
        } catch (Exception e) {
            System.out.println(" Error in startApp()======" + e);
        }
    }

    /**
     * pauseGame is called only while gameStore.dirty is false. destroyApp sets dirty before its
     * save, so a pause that arrives during shutdown leaves the game alone.
     */
    public void pauseApp() {

        //Pause only if the app is not in its destruction phase
        if (!gameStore.dirty) {

            gameCanvas.pauseGame();
        }
    }

    public void destroyApp(boolean unconditional) {
        System.out.println(" in destroy app");
        // Set first so that pauseApp, if it is called from here on, skips pausing.
        gameStore.dirty = true;
        try {
            Thread.sleep(50);
        } catch (Exception e) {
        }
        //save the game state
        gameStore.save();
        notifyDestroyed();
    }

    /**
     * Only ids 1 (top menu) and 13 (Info menu) fill the list. Any other id, such as 14 or 140,
     * only sets the command listeners at the end.
     */
    void buildMenu(int id) {
        switch (id) {
            case 1:
                int n = menuList.size();
                // Removing index 0 size() times empties the list whatever its length.
                for (int i = 0; i < n; ++i) {
                    menuList.removeItem(0);
                }
                menuList.setTitle("MENU");
                try {
                    // The item order here fixes the index arithmetic in commandAction: Resume is 0
                    // when present, then New Game, Gallery, Info and Sound.
                    if (resumeAvailable) {
                        menuList.appendItem("Resume");
                    }
                    menuList.appendItem("New Game");
                    menuList.appendItem("Gallery");
                    menuList.appendItem("Info");
                    // The label shows the current setting; choosing it goes to screen 14, which
                    // toggles the setting.
                    if (!gameStore.soundOff) {
                        menuList.appendItemWithImage("Sound-On", null);
                    } else {
                        menuList.appendItemWithImage("Sound-Off", null);
                    }

                } catch (Exception e) {
                    System.out.println(" Error in make menu resume option");
                }
                // The top menu offers Exit instead of Back, since it has no parent screen.
                menuList.removeCommand(backCommand);
                menuList.addCommand(exitCommand);
                menuList.addCommand(selectCommand);

                break;
            case 13:
                menuList.clearItems();
                menuList.setTitle("Info");
                infoForm.showingImage = false;

                try {

                    menuList.appendItem("High Score");
                    menuList.appendItem("Help");
                    menuList.appendItem("Disclaimer");
                    menuList.appendItem("About Us");

                } catch (Exception e) {
                    System.out.println(" Error in info  menu");
                }
                menuList.removeCommand(exitCommand);
                menuList.addCommand(selectCommand);

                menuList.addCommand(backCommand);
                screenId = 13;

                break;
        }
        // Both screens send their commands back to commandAction.
        menuList.setCommandListener(this);
        infoForm.setCommandListener(this);
    }

    /**
     * Shows the screen for an id and records it in screenId; ids without a case are ignored.
     */
    public void showScreen(int id) {
        switch (id) {
            case 0:
                display.setCurrent(splashCanvas);
                screenId = 0;
                break;
            case 1:
                buildMenu(id);
                if (id == 1) {
                    display.setCurrent(menuList);
                    menuList.setSelectedIndex(0, true);
                } else if (id != 13 && (id / 100) == 0) {

                    display.setCurrent(menuList);
                    menuList.setSelectedIndex(0, true);

                } else {
                    display.setCurrent(menuList);
                }
                screenId = id;
                if (screenId == 13) {
                    screenId = 1;
                }

                break;
            case 10:
                // Screen 10 (Resume, top item 0) continues the game; screen 11 below (New Game)
                // restarts it through startGame.
                gameCanvas.resumeGame();
                display.setCurrent(gameCanvas);
                screenId = 10;
                break;
            case 11:
                gameCanvas.startGame();
                display.setCurrent(gameCanvas);
                screenId = 11;
                break;
            case 12:
                infoForm.setTitle("Gallery");
                // Gallery opens only when the first image flag is set. Otherwise a No Image notice
                // is shown with Ok, whose handler returns to screenId / 10 = 1.
                if (gameStore.unlockedImages[0]) {
                    gameCanvas.state.load();
                    infoForm.showingImage = true;
                    infoForm.addCommand(backCommand);
                    infoForm.removeCommand(selectCommand);

                    display.setCurrent(infoForm);
                    screenId = 12;
                    break;
                } //no image unlocked yet

                else {
                    infoForm.wrapText("No Image");
                    infoForm.removeCommand(selectCommand);
                    infoForm.addCommand(okCommand);
                    display.setCurrent(infoForm);
                    buildMenu(1);
                    screenId = 12;
                    break;
                }

            case 13:
                buildMenu(id);
                display.setCurrent(menuList);
                screenId = 13;
                break;
            case 130:
                infoForm.setTitle("High Score");
                infoForm.showingImage = false;

                // A best score of zero or less is shown as 0.
                if (gameStore.bestScore <= 0) {
                    infoForm.wrapText("\n\n\n\n\n" + String.valueOf(0));
                } else {
                    infoForm.wrapText("\n\n\n\n\n" + String.valueOf(gameStore.bestScore));
                }
                infoForm.removeCommand(backCommand);
                infoForm.addCommand(okCommand);

                display.setCurrent(infoForm);
                screenId = 130;
                break;

            case 131:
                infoForm.setTitle("Help");
                infoForm.showingImage = false;
                // The Help, Disclaimer and About Us texts come from /Game.txt through helpTexts; a
                // missing key passes null to wrapText.
                infoForm.wrapText(helpTexts.getText("Help"));
                infoForm.addCommand(okCommand);
                infoForm.removeCommand(selectCommand);
                infoForm.removeCommand(backCommand);

                display.setCurrent(infoForm);
                screenId = 131;
                break;

            case 132:
                infoForm.setTitle("Disclaimer");
                infoForm.wrapText(helpTexts.getText("Disclaimer"));
                infoForm.showingImage = false;
                infoForm.addCommand(okCommand);
                infoForm.removeCommand(backCommand);
                infoForm.removeCommand(selectCommand);

                display.setCurrent(infoForm);
                screenId = 132;
                break;

            case 133:
                infoForm.setTitle("About Us");

                infoForm.wrapText(helpTexts.getText("About Us"));
                infoForm.showingImage = false;
                infoForm.addCommand(okCommand);
                infoForm.removeCommand(backCommand);
                infoForm.removeCommand(selectCommand);

                display.setCurrent(infoForm);
                screenId = 133;
                break;

            case 140:
                buildMenu(140);

                display.setCurrent(menuList);

                screenId = 140;
                break;

            case 14:
                // Screen 14 is not kept. The sound setting flips and is saved at once, and the top
                // menu is rebuilt so its last item shows the new label; screenId goes back to 1.
                if (!gameStore.soundOff) {
                    gameStore.soundOff = true;
                } else if (gameStore.soundOff) {
                    gameStore.soundOff = false;
                }

                gameStore.save();
                buildMenu(1);
                // Sound, the last item buildMenu appends, stays selected.
                menuList.setSelectedIndex(menuList.size() - 1, true);
                display.setCurrent(menuList);
                screenId = 1;
                break;

            case 1400:
                // buildMenu has no case 14, so these ids only set the listeners and show the
                // current list.
                buildMenu(14);
                display.setCurrent(menuList);
                screenId = 14;
                break;
            case 1401:
                buildMenu(14);
                display.setCurrent(menuList);
                screenId = 14;
                break;

        }
    }

    /**
     * Pieces are created from gameCanvas, so GameCanvas registers itself here while it is built.
     */
    public void setGameCanvas(GameCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    public void setupScreen(Canvas c) {
        // The size and offsets are fixed at 240x320 and -6, -7, whatever the canvas's actual size.
        screenWidth = 240;
        screenHeight = 320;
        offsetX = -6;
        offsetY = -7;
        resolution = String.valueOf(screenWidth) + "x" + screenHeight;
        resolution = "240x320";

        // Full-screen mode is set on the canvas passed in.
        c.setFullScreenMode(true);
    }
}
