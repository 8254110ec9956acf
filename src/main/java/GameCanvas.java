/*
 * A fixed 176x220 game screen that runs the game as a state machine held in gameState. gameLoop
 * repaints about every 100 ms, and paint both draws the current state and moves it forward, since
 * it runs the level-clear, death and game-over timers through frameCounter. Loading is spread
 * across frames: each loading paint runs one step that builds the subsystems on the first run and
 * resets them on later runs. Key presses pass through translateKey and then go either to the
 * GameMenu overlay, when it is visible, or to the current state. Menu screens drive state changes
 * through the command strings in handleCommand. saveState and loadState write and read the game in
 * one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
    public final int screenWidth = 176;
    public final int screenHeight = 220;
    /**
     * With a height of 220, groundY is 182 and deathY is 187.
     */
    public final int groundY = screenHeight - 38;
    public final int deathY = screenHeight - 33;
    /**
     * These stay final with constant initializers because paint and keyPressed use them as case
     * labels.
     */
    private final byte stateMenu = 0;
    private final byte stateLoading = 1;
    public final byte statePlaying = 3;
    private final byte statePaused = 4;
    private final byte stateLevelClear = 5;
    private final byte stateSaveMenu = 6;
    private final byte stateDeath = 7;
    private final byte stateGameOver = 8;
    private final byte stateGameEnd = 9;
    public byte gameState;
    public int level;
    public int lives;
    public int score;
    private boolean soundOn;
    public Random random;
    private MenuScreen menuScreen;
    private IntroScreen introScreen;
    public Player player;
    public LevelRenderer background;
    public BulletManager bullets;
    public ObstacleLayout obstacles;
    public EffectManager effects;
    public Hud hud;
    private final Font font = ImageUtil.font;
    /**
     * One timer is shared by the level-clear, death, game-over and game-end screens, and each of
     * them resets it when it ends.
     */
    private int frameCounter;
    private Image overImage;
    private SoundClip explodeSound;
    private SoundClip deathSound;
    private SoundClip failSound;
    private SoundClip hitSound;
    private SoundClip startSound;
    private boolean resumeMode;
    /**
     * Runs from 0 to 10 and advances by one on each loading paint.
     */
    private int loadStep = 0;
    /**
     * On the first load, subsystems are created. Later loads reuse the same objects and only reset
     * them.
     */
    private boolean firstRun;
    /**
     * Set by a key press and consumed in paint, so the pause starts after a full frame has been
     * drawn.
     */
    private boolean pauseRequested = false;
    private boolean flashRequested = false;
    /**
     * The state to return to when the save menu sends its return command.
     */
    private byte savedState;
    private boolean running = true;

    /**
     * soundOn stays false until syncSoundFlag copies the menu setting.
     */
    public GameCanvas() {
        this.setFullScreenMode(true);
        this.loadSounds();
        this.random = new Random();
        this.menuScreen = new MenuScreen(this);
        this.firstRun = true;
        this.gameState = this.stateMenu;
    }

    /**
     * The write order must match loadState exactly: level, lives and score, then player,
     * background, obstacles, bullets, effects and hud. If writing the ints fails, the error is
     * printed and the sub-objects are still written.
     */
    public final void saveState(DataOutputStream out) {
        try {
            out.writeInt(level);
            out.writeInt(lives);
            out.writeInt(score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.writeState(out);
        background.saveState(out);
        obstacles.writeItems(out);
        bullets.writeState(out);
        effects.writeState(out);
        hud.writeState(out);
    }

    /**
     * Each reader must consume exactly what its writer in saveState produced, in the same order. A
     * mismatch shifts every later field.
     */
    public final void loadState(DataInputStream in) {
        try {
            level = in.readInt();
            lives = in.readInt();
            score = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.readState(in);
        background.loadState(in);
        obstacles.readItems(in);
        bullets.readState(in);
        effects.readState(in);
        hud.readState(in);
    }

    private void loadSounds() {
        this.startSound = SoundLoader.create();
        this.startSound.load("/start.mid");
        this.explodeSound = SoundLoader.create();
        this.explodeSound.load("/explode.mid");
        this.hitSound = SoundLoader.create();
        this.hitSound.load("/getGood.mid");
        this.deathSound = SoundLoader.create();
        this.deathSound.load("/death.mid");
        this.failSound = SoundLoader.create();
        this.failSound.load("/fail.mid");
    }

    /**
     * When sound is off, nothing plays. Names other than the five checked here do nothing.
     */
    public final void playSound(String name) {
        if (!this.soundOn) {
            return;
        }
        if (name.equals("explode")) {
            this.explodeSound.play();
        } else if (name.equals("death")) {
            this.deathSound.play();
        } else if (name.equals("fail")) {
            this.failSound.play();
        } else if (name.equals("hit")) {
            this.hitSound.play();
        } else if (name.equals("start")) {
            System.out.println("start");
            this.startSound.play();
        }
    }

    /**
     * Stops only the death and fail clips, and only when sound is on.
     */
    private final void stopEndSounds() {
        if (!soundOn) {
            return;
        }
        this.deathSound.stop();
        this.failSound.stop();
    }

    private void syncSoundFlag() {
        this.soundOn = this.menuScreen.isSoundOn();
    }

    /**
     * A new game starts at level 1 with 2 lives and a score of 0. A resumed game keeps its values,
     * which are overwritten while loading. Both cases enter the loading state at the current
     * loadStep.
     */
    public void setResumeMode(boolean resume) {
        this.resumeMode = resume;
        if (!resume) {
            this.lives = 3;
            this.lives = 2;
            this.score = 0;
            this.level = 1;
        }
        this.gameState = stateLoading;
    }

    /**
     * Each call draws the progress bar and runs one step, then increments loadStep. The bar fill
     * is loadStep * 96 / 10, so step 5 fills 48 of 96 px. Step 6 has no case, so it passes with no
     * work.
     */
    private void drawLoading(Graphics g, int y) {
        menuScreen.drawBackground(g);
        g.setColor(0x00FFFFFF);
        g.fillRect(40, y, 96, 5);
        g.setColor(0x00FF0000);
        g.fillRect(40, y, loadStep * 96 / 10, 5);
        g.setFont(font);
        g.drawString("载入中...", (screenWidth - font.stringWidth("载入中...")) / 2, y - font.getHeight(), 0);
        switch (loadStep) {
            case 0:
                if (firstRun) introScreen = new IntroScreen(this);
                break;
            case 1:
                // When resuming, this reads the save.
                if (resumeMode) new SaveManager().loadGame(this);
                break;
            case 2:
                if (firstRun) background = new LevelRenderer(this);
                background.loadLevel();
                break;
            case 3:
                if (firstRun) player = new Player(this);
                player.reset();
                break;
            case 4:
                if (firstRun) bullets = new BulletManager(this);
                bullets.clear();
                break;
            case 5:
                if (firstRun) obstacles = new ObstacleLayout(this);
                // When resuming, items are cleared rather than laid out fresh, and the saved state
                // is applied at step 10.
                if (resumeMode) obstacles.clearItems();
                else obstacles.buildLayout();
                break;
            case 7:
                if (firstRun) effects = new EffectManager();
                effects.clear();
                break;
            case 8:
                syncSoundFlag();
                break;
            case 9:
                if (firstRun) hud = new Hud(this);
                hud.reset();
                break;
            case 10:
                // Set to -1 so that the increment below leaves loadStep at 0 for the next load.
                loadStep = -1;
                if (resumeMode) {
                    new SaveManager().applyLoad(this);
                    resumeMode = false;
                    gameState = statePlaying;
                } else {
                    gameState = statePlaying;
                }
                playSound("start");
                firstRun = false;
                break;
        }
        loadStep++;
    }

    private void resetStages() {
        player.reset();
        background.loadLevel();
        bullets.clear();
        obstacles.buildLayout();
        effects.clear();
        hud.reset();
    }

    public void paint(Graphics g) {
        // While the GameMenu overlay is visible, it replaces the whole frame and no state logic
        // runs.
        if (GameMenu.getInstance().isVisible()) {
            GameMenu.getInstance().paint(g);
            return;
        }
        switch (gameState) {
            case stateMenu:
                menuScreen.render(g);
                return;
            case stateLoading:
                drawLoading(g, 180);
                return;
            case statePlaying:
                // The layers are drawn back to front, and the runner is updated after drawing. On
                // the frame that takes the pause, the level-clear check is skipped.
                background.drawBackground(g);
                hud.paint(g);
                obstacles.drawItems(g);
                player.paint(g);
                bullets.draw(g);
                effects.draw(g);
                background.drawHud(g);
                background.updateRunner(player);
                if (pauseRequested) {
                    pauseRequested = false;
                    gameState = statePaused;
                } else {
                    checkLevelClear();
                }
                // flashScreen fills the next playing frame with red over everything already drawn.
                if (flashRequested) {
                    flashRequested = false;
                    g.setColor(0x00FF0000);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                }
                if (!GameMenu.getInstance().isVisible())
                    GameMenu.getInstance().drawLifeMenu(g);
                return;
            case statePaused:
                background.drawBackground(g);
                g.setColor(0x00FFFFFF);
                g.setFont(font);
                g.drawString("暂停", (screenWidth - font.stringWidth("暂停")) / 2, 100, 0);
                return;
            case stateLevelClear:
                background.drawBackground(g);
                g.setColor(0x00FFFFFF);
                g.setFont(font);
                g.drawString("恭喜过关", (screenWidth - font.stringWidth("恭喜过关")) / 2, 100, 0);
                // The message shows for 25 frames, about 2.5 s at 100 ms a frame. From level 3 on,
                // the game-over screen follows. Otherwise the menu enters mode "01", and
                // confirming it in keyPressed loads the next level.
                if (++frameCounter > 25) {
                    if (level >= 3) {
                        frameCounter = 0;
                        gameState = stateGameOver;
                    } else {
                        GameMenu.getInstance().setMode("01");
                    }
                }
                return;
            case stateSaveMenu:
                introScreen.render(g);
                return;
            // The scene is drawn without updating the runner, so it stays frozen for 20 frames.
            // Then the menu enters mode "07" if no lives remain, or else the player restarts.
            case stateDeath:
                background.drawBackground(g);
                hud.paint(g);
                obstacles.drawItems(g);
                player.paint(g);
                bullets.draw(g);
                effects.draw(g);
                frameCounter++;
                if (frameCounter > 20) {
                    if (lives <= 0) {
                        GameMenu.getInstance().setMode("07");
                    } else {
                        player.restart();
                        gameState = statePlaying;
                        playSound("backMusic");
                    }
                    frameCounter = 0;
                }
                return;
            case stateGameOver:
                background.drawBackground(g);
                if (overImage == null)
                    overImage = ImageUtil.loadImage("/images/over.png");
                // over.png holds two rows 52 px tall. Row 0 is used here, and the game-end screen
                // uses the row at y 52.
                ImageUtil.drawRegion(g, overImage, (screenWidth - overImage.getWidth()) / 2, 70, 0, 0, overImage.getWidth(), 52);
                if (++frameCounter > 25) {
                    frameCounter = 0;
                    overImage = null;
                    // The image is released, and then the main-menu command saves the high score.
                    handleCommand("主菜单");
                }
                return;
            case stateGameEnd:
                background.drawBackground(g);
                if (overImage == null)
                    overImage = ImageUtil.loadImage("/images/over.png");
                ImageUtil.drawRegion(g, overImage, (screenWidth - overImage.getWidth()) / 2, 70, 0, 52, overImage.getWidth(), 52);
                if (++frameCounter > 25) {
                    frameCounter = 0;
                    overImage = null;
                    handleCommand("主菜单");
                }
                return;
        }
    }

    private final void checkLevelClear() {
        if (background.isFinished()) gameState = stateLevelClear;
    }

    /**
     * Only slot 4 is compared, and it is replaced when the score is higher. No reordering happens
     * here.
     */
    private final void saveHighScore() {
        HighScoreStore store = new HighScoreStore();
        int[] highScores = store.load();
        if (highScores[4] < score) {
            highScores[4] = score;
            store.save(highScores);
        }
    }

    public void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        if (GameMenu.getInstance().isVisible()) {
            // Confirming with the left soft key acts on the menu mode: "01" moves to the next
            // level through loading, and "07" grants one extra life.
            if (key == -6 && GameMenu.getInstance().sendMessage()) {
                String mode = GameMenu.getInstance().getMode();
                if (key == -6) {
                    if (mode != null && mode.equals("01")) {
                        level++;
                        frameCounter = 0;
                        gameState = stateLoading;
                    } else if (mode != null && mode.equals("07")) {
                        lives++;
                    }
                }
            }
            GameMenu.getInstance().onKey(key);
            // If the game is still in the death state after the menu has handled the key, a
            // remaining life restarts the player, and otherwise the game ends with the fail sound.
            // For example, with 0 lives, confirming "07" gives 1 life, which leads to a restart.
            if (gameState == stateDeath) {
                if (lives <= 0) {
                    playSound("fail");
                    gameState = stateGameEnd;
                } else {
                    player.restart();
                    gameState = statePlaying;
                    frameCounter = 0;
                }
            }
            return;
        }
        switch (gameState) {
            case stateMenu:
                // On the menu, FIRE (8) is passed on only when the raw code is -5. All other keys
                // are always passed on.
                if (key == 8 && keyCode == -5 || key != 8)
                    menuScreen.handleKey(key);
                return;

            case statePlaying:
                // -7 pauses, -6 opens the game menu, 35 ('#') saves, 55 ('7') goes to the
                // GameMenu, and 57 ('9') is ignored. Any other key goes to the player.
                switch (key) {
                    case -7:
                        pauseRequested = true;
                        stopEndSounds();
                        return;
                    case -6:
                        handleCommand("游戏菜单");
                        return;
                    case 35:
                        handleCommand("保存进度");
                        return;
                    case 55:
                        if (!GameMenu.getInstance().isVisible()) {
                            GameMenu.getInstance().onKey(key);
                        }
                        return;
                    case 57:
                        return;
                     default:
                        player.onKeyPressed(key);
                }
                return;

            case statePaused:
                if (key == -7) {
                    playSound("backMusic");
                    gameState = statePlaying;
                }
                return;

            case stateSaveMenu:
                introScreen.handleKey(key);
        }
    }

    /**
     * Releases are forwarded only during play.
     */
    public void keyReleased(int keyCode) {
        int key = translateKey(keyCode);
        if (gameState == statePlaying) {
            player.onKeyReleased(key);
        }
    }

    /**
     * Digit codes 48 to 57, '#' (35) and the soft keys -6 and -7 keep their raw codes. Everything
     * else becomes a game action, whose small values such as FIRE = 8 never collide with these
     * codes.
     */
    private final int translateKey(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57 || keyCode == 35) return keyCode;
        return (keyCode == -6 || keyCode == -7) ? keyCode : getGameAction(keyCode);
    }

    /**
     * Unknown commands are ignored. Only the main-menu command saves the high score. The exit
     * command clears running, which ends gameLoop.
     */
    public final void handleCommand(String cmd) {
        if (cmd.equals("主菜单")) {
            stopEndSounds();
            saveHighScore();
            gameState = stateMenu;
            menuScreen.handleCommand("主菜单");
        } else if (cmd.equals("游戏菜单")) {
            stopEndSounds();
            gameState = stateMenu;
            menuScreen.handleCommand("游戏菜单");
        } else if (cmd.equals("保存进度")) {
            openSaveMenu();
        } else if (cmd.equals("保存进度返回")) {
            gameState = savedState;
        } else if (cmd.equals("新游戏")) {
            setResumeMode(false);
        } else if (cmd.equals("继续游戏")) {
            syncSoundFlag();
            gameState = statePlaying;
        } else if (cmd.equals("主角死亡继续")) {
            resetStages();
            gameState = statePlaying;
        } else if (cmd.equals("开始游戏")) {
            gameState = statePlaying;
        } else if (cmd.equals("载入进度")) {
            setResumeMode(true);
        } else if (cmd.equals("游戏结束")) {
            gameState = stateGameEnd;
        } else if (cmd.equals("退出游戏")) {
            running = false;
        }
    }

    public void flashScreen() {
        flashRequested = true;
    }

    /**
     * A life is lost only when the game enters the death state, so repeated calls during the death
     * animation cost one life.
     */
    public void onPlayerDeath() {
        if (gameState != stateDeath) lives--;
        playSound("death");
        gameState = stateDeath;
    }

    /**
     * The save is written first. The current state is recorded before switching, so the return
     * command restores it.
     */
    private final void openSaveMenu() {
        new SaveManager().saveGame(this);
        this.introScreen.open((byte) 2);
        savedState = gameState;
        gameState = stateSaveMenu;
    }

    /**
     * repaint followed by serviceRepaints runs paint synchronously, so the game logic inside paint
     * advances once per iteration. The sleep fills each frame up to 100 ms, about 10 frames per
     * second, and slower frames are not delayed. The method returns false once running is cleared.
     */
    public boolean gameLoop() {
        while (running) {
            long frameStart = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed < 100L) {
                try {
                    Thread.sleep(100L - elapsed);
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
