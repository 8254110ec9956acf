/*
 * Drives the menus around the game. render paints whichever screen screenState names, and
 * handleKey moves a cursor, confirms or backs out, changing screenState as it goes. A splash comes
 * first, then the main menu. Options and help record in returnState the menu they were opened
 * from, so both the main menu and the in-game menu can reuse them, while scores and info lead back
 * to the main menu. Game actions go out as command strings to the GameCanvas listener through
 * handleCommand, which itself handles the strings that reopen either menu. Layout is computed for
 * a fixed 176x220 screen, and the confirmed sound choice is read through isSoundOn.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    /**
     * Every centred image and every right-aligned soft-key label below is computed from these
     * sizes, not from the Graphics clip.
     */
    private static final int screenWidth = 176;
    private static final int screenHeight = 220;

    /**
     * The main menu has seven entries and the in-game menu six. screenState never returns to
     * stateSplash once it has left it.
     */
    private static final int stateSplash = 1;
    private static final int stateMainMenu = 2;
    private static final int stateOptions = 3;
    private static final int stateHelp = 4;
    private static final int stateGameMenu = 5;
    private static final int stateScores = 6;
    private static final int stateInfo = 7;

    /**
     * Both render and handleKey switch on this value.
     */
    private int screenState = stateSplash;
    /**
     * Shared by the main menu (0–6) and the in-game menu (0–5). handleCommand resets it to 0 when
     * it opens either menu, but a trip to options or help leaves it alone, so coming back lands on
     * the same entry.
     */
    private int menuCursor;

    private final Font font = ImageUtil.font;
    /**
     * Read at construction and again each time the main-menu command runs; while false, the
     * main-menu cursor skips entry 1.
     */
    private boolean hasSave;
    /**
     * Cleared after saving from the in-game menu and set again each time handleCommand opens that
     * menu; while false, the in-game cursor skips entry 1.
     */
    private boolean canSave = true;

    private GameCanvas listener;
    private Image mainImage;
    private Image gameImage;
    private Image splashImage;
    /**
     * Menu to go back to from options or help, always stateMainMenu or stateGameMenu.
     */
    private int returnState;
    private Image setImage;
    /**
     * Options cursor, where 0 is sound on and 1 is off. It becomes soundOn only on confirm;
     * backing out rewrites it from soundOn, which discards the change.
     */
    private int soundOption;
    private boolean soundOn = true;
    private Image helpImage;
    /**
     * False shows the three-entry help list, and true shows the page that helpPage picked from it.
     */
    private boolean helpOpen;
    /**
     * 0 is story, 1 is rules and 2 is controls. It is reset to 0 when help is left.
     */
    private int helpPage;
    private Image backImage;
    private Image flagImage;
    private Image menuSelectImage;
    private Image menuImage;
    /**
     * drawScores reads this without a null check, so it must be loaded before stateScores is shown.
     */
    private int[] scores;

    /**
     * Counts render calls while the splash is showing.
     */
    private int splashTimer = 0;

    private final String[] controlsText = new String[]{
        "T菜单操作", "上/下方向键：移动光标", "左软键/确定键：确定", "右软键：返回",
        "T游戏操作", "6/右方向键：右移主角", "2/上方向键：主角跳起", "5/确定键：攻击",
        "#键：保存游戏", "左软键：调出菜单", "右软键：暂停"
    };

    private final String[] storyText = new String[]{
        "这是一款以新一代足", "球英雄的成长过程为", "背景的游戏。又一届", "的世界杯要开始了，",
        "出身、成长都在城市", "的杰克要怎样才能圆", "自己进入世界杯的梦", "想呢？让我们一起期",
        "待杰克的另类世界杯", "之旅吧。"
    };
    private final String[] rulesText = new String[]{
        "游戏中玩家要善用有", "利的地形，对于敌人", "玩家可以选择跳起躲", "避，也可以将其消灭。",
        "游戏中玩家利用中踢", "出的足球来消灭敌人。", "到达关底时，游戏进", "入下一关。"
    };

    /**
     * Selects which block of eight text lines an open help page shows. It is reset to 0 whenever a
     * page opens, and keys move it only within 0..1.
     */
    private int helpItem = 0;
    private final int itemWidth = 30;
    private final int itemHeight = 30;
    /**
     * Either 0 or 1, and reset to 0 each time info opens.
     */
    private int infoPage = 0;

    /**
     * Every image is loaded up front because the draw methods use them directly. Then the save
     * check runs, so the main menu knows whether to offer loading.
     */
    public MenuScreen(GameCanvas listener) {
        this.listener = listener;
        mainImage = ImageUtil.loadImage("/images/main.png");
        gameImage = ImageUtil.loadImage("/images/game.png");
        splashImage = ImageUtil.loadImage("/images/splash.png");
        setImage = ImageUtil.loadImage("/images/set.png");
        helpImage = ImageUtil.loadImage("/images/help.png");
        flagImage = ImageUtil.loadImage("/images/flag.png");
        backImage = ImageUtil.loadImage("/images/back2.png");
        menuSelectImage = ImageUtil.loadImage("/images/menuSelect.png");
        menuImage = ImageUtil.loadImage("/images/menu.png");
        checkSave();
    }

    /**
     * Asks SaveManager afresh each time, so the flag can follow saves made during play.
     */
    private void checkSave() {
        SaveManager sm = new SaveManager();
        hasSave = sm.hasSaveData();
    }

    /**
     * Paints the background, then optionCount 21 px strips cut from menuImage at source y 21 * i.
     * The selected strip is then drawn again from menuSelectImage at the same offset, with a flag
     * 25 px to its left. Callers draw their labels afterwards, because the background would cover
     * anything drawn earlier.
     */
    private void drawMenuList(Graphics g, int optionCount, int startX, int startY, int spacing, int selected) {
        drawBackground(g);
        for (int i = 0; i < optionCount; ++i) {
            ImageUtil.drawRegion(g, menuImage, startX, startY + spacing * i, 0, 21 * i, menuImage.getWidth(), 21);
        }
        ImageUtil.drawRegion(g, menuSelectImage, startX, startY + spacing * selected, 0, 21 * selected, menuImage.getWidth(), 21);
        g.drawImage(flagImage, startX - 25, startY + spacing * selected + 2, 0);
    }

    public final void drawBackground(Graphics g) {
        g.drawImage(backImage, 0, 0, 0);
    }

    private void drawMainMenu(Graphics g, int imgX, int startY) {
        // Label rows are 13 px tall and drawn 4 px into each 21 px strip, which centres them: (21
        // - 13) / 2 = 4.
        drawMenuList(g, 7, 28, startY, 21, menuCursor);
        for (int i = 0; i < 7; ++i) {
            ImageUtil.drawRegion(g, mainImage, imgX, startY + i * 21 + 4, 0, i * 13, mainImage.getWidth(), 13);
        }
        g.setColor(0xFFFFFF);
        g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
    }

    private void drawGameMenu(Graphics g, int imgX, int startY) {
        drawMenuList(g, 6, 28, startY, 21, menuCursor);
        for (int i = 0; i < 6; ++i) {
            ImageUtil.drawRegion(g, gameImage, imgX, startY + i * 21 + 4, 0, i * 13, gameImage.getWidth(), 13);
        }
        g.setColor(0xFFFFFF);
        g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
    }

    private void drawOptionsMenu(Graphics g, int imgX, int startY) {
        // Two entries 25 px apart, so each label sits at i * 25 + 4. The highlight follows
        // soundOption rather than menuCursor.
        drawMenuList(g, 2, 28, startY, 25, soundOption);
        for (int i = 0; i < 2; ++i) {
            ImageUtil.drawRegion(g, setImage, imgX, startY + i * 25 + 4, 0, i * 13, setImage.getWidth(), 13);
        }
        g.setColor(0xFFFFFF);
        g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    private void drawHelp(Graphics g) {
        if (!helpOpen) {
            // The help list is centred on helpImage and raised 10 px.
            int imgX = (screenWidth - helpImage.getWidth()) / 2;
            int startY = (screenHeight - helpImage.getHeight()) / 2 - 10;
            drawHelpMenu(g, imgX, startY);
        } else {
            drawBackground(g);
            switch (helpPage) {
                case 0:
                    drawStoryPage(g);
                    break;
                case 1:
                    drawRulesPage(g);
                    break;
                case 2:
                    drawControlsPage(g);
                    break;
            }
        }
    }

    private void drawHelpMenu(Graphics g, int imgX, int startY) {
        drawMenuList(g, 3, 28, startY, 21, helpPage);
        for (int i = 0; i < 3; ++i) {
            ImageUtil.drawRegion(g, helpImage, imgX, startY + i * 21 + 4, 0, i * 13, helpImage.getWidth(), 13);
        }
        g.setColor(0xFFFFFF);
        g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    private void drawStoryPage(Graphics g) {
        drawBackground(g);
        switch (helpItem) {
            case 0:
                ImageUtil.drawTextLines(g, storyText, 0, 8, 30, 0xFFFFFF);
                break;
            case 1:
                ImageUtil.drawTextLines(g, storyText, 8, 16, 30, 0xFFFFFF);
                break;
            case 2:
                ImageUtil.drawTextLines(g, storyText, 16, 24, 30, 0xFFFFFF);
                break;
        }
        g.setColor(0xFFFFFF);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    private void drawRulesPage(Graphics g) {
        drawBackground(g);
        // Keys never move helpItem while this page is open, so the rules page shows its first
        // block.
        switch (helpItem) {
            case 0:
                ImageUtil.drawTextLines(g, rulesText, 0, 8, 30, 0xFFFFFF);
                break;
            case 1:
                ImageUtil.drawTextLines(g, rulesText, 8, 16, 30, 0xFFFFFF);
                break;
        }
        g.setColor(0xFFFFFF);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    private void drawControlsPage(Graphics g) {
        drawBackground(g);
        switch (helpItem) {
            case 0:
                ImageUtil.drawTextLines(g, controlsText, 0, 8, 30, 0xFFFFFF);
                break;
            case 1:
                ImageUtil.drawTextLines(g, controlsText, 8, 16, 30, 0xFFFFFF);
                break;
        }
        g.setColor(0xFFFFFF);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    /**
     * Reloaded each time the scores screen opens, so scores stored during play appear.
     */
    private void loadScores() {
        HighScoreStore store = new HighScoreStore();
        scores = store.load();
    }

    private final void drawScores(Graphics g, int baseX, int baseY, int spacing) {
        drawBackground(g);
        g.setColor(0xFFFFFF);
        // Rows share the height left after top and bottom margins, split five ways; with baseY 30
        // that is (220 - 60) / 5 = 32 px. Each row shows its rank at baseX and the score
        // right-aligned baseX from the right edge.
        int lineHeight = (screenHeight - 2 * baseY) / 5;
        g.setFont(font);
        for (int i = 0; i < scores.length; ++i) {
            final int score = scores[i];
            int width = font.stringWidth(Integer.toString(score));
            g.drawString(i + 1 + ".", baseX, baseY + lineHeight * i, 0);
            g.drawString(Integer.toString(score), screenWidth - baseX - width, baseY + lineHeight * i, 0);
        }
        g.setColor(0xFFFFFF);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    /**
     * Called once per frame. Only the splash branch changes any state; every other branch only
     * draws.
     */
    public void render(Graphics g) {
        switch (screenState) {
            case stateSplash: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                int imgX = (screenWidth - splashImage.getWidth()) / 2;
                int imgY = (screenHeight - splashImage.getHeight()) / 2;
                g.drawImage(splashImage, imgX, imgY, 0);
                ++splashTimer;
                // After 20 render calls the splash ends on its own and its image reference is
                // dropped. A key press in handleKey ends it sooner in the same way.
                if (splashTimer >= 20) {
                    splashTimer = 0;
                    splashImage = null;
                    screenState = stateMainMenu;
                }
                break;
            }
            case stateMainMenu: {
                // The main menu and the in-game menu centre their label images horizontally at
                // fixed tops of 20 and 40, while options and help also centre vertically.
                int imgX = (screenWidth - mainImage.getWidth()) / 2;
                int imgY = 20;
                drawMainMenu(g, imgX, imgY);
                break;
            }
            case stateOptions: {
                int imgX = (screenWidth - setImage.getWidth()) / 2;
                int imgY = (screenHeight - setImage.getHeight()) / 2 - 15;
                drawOptionsMenu(g, imgX, imgY);
                break;
            }
            case stateHelp: {
                drawHelp(g);
                break;
            }
            case stateGameMenu: {
                int imgX = (screenWidth - gameImage.getWidth()) / 2;
                int imgY = 40;
                drawGameMenu(g, imgX, imgY);
                break;
            }
            case stateScores: {
                drawScores(g, 25, 30, 30);
                break;
            }
            case stateInfo: {
                drawInfo(g);
                break;
            }
        }
    }

    private void drawInfo(Graphics g) {
        drawBackground(g);
        switch (infoPage) {
            case 0:
                ImageUtil.drawTextLines(g, ImageUtil.infoText, 0, 8, 30, 0xFFFFFF);
                break;
            case 1:
                ImageUtil.drawTextLines(g, ImageUtil.infoText, 8, 16, 30, 0xFFFFFF);
                break;
        }
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), 0);
    }

    /**
     * A key reaches up to three blocks in turn. Key 1 steps back and key 6 steps forward, 8 or -6
     * confirms, and -7 goes back.
     */
    public void handleKey(int keyCode) {
        // Any key ends the splash and has no other effect.
        if (screenState == stateSplash) {
            splashImage = null;
            screenState = stateMainMenu;
        } else {
            switch (screenState) {
                case stateMainMenu:
                    // Without a saved game the load entry is skipped
                    switch (keyCode) {
                        // With no save, down from 0 jumps to 2 and up from 2 jumps to 0, so entry
                        // 1 is never highlighted.
                        case 1:
                            if (menuCursor == 2 && !hasSave) {
                                menuCursor = 0;
                            } else {
                                // (menuCursor + 6) % 7 steps back one place with wrap-around, so
                                // from 0 it gives 6, the exit entry.
                                menuCursor = (menuCursor + 6) % 7;
                            }
                            break;
                        case 6:
                            if (menuCursor == 0 && !hasSave) {
                                menuCursor = 2;
                            } else {
                                menuCursor = (menuCursor + 1) % 7;
                            }
                            break;
                    }
                    break;
                case stateOptions:
                    // With only two entries, up and down both simply toggle.
                    switch (keyCode) {
                        case 1:
                            soundOption = (soundOption + 1) % 2;
                            break;
                        case 6:
                            soundOption = (soundOption + 1) % 2;
                            break;
                    }
                    break;
                case stateHelp:
                    if (!helpOpen) {
                        switch (keyCode) {
                            case 1:
                                // (helpPage + 2) % 3 steps back one place modulo 3, so from 0 it
                                // gives 2.
                                helpPage = (helpPage + 2) % 3;
                                break;
                            case 6:
                                helpPage = (helpPage + 1) % 3;
                                break;
                        }
                    } else {
                        // Keys scroll only the story (0) and controls (2) pages, between blocks 0
                        // and 1.
                        switch (helpPage) {
                            case 0:
                            case 2:
                                switch (keyCode) {
                                    case 1:
                                        if (helpItem > 0) {
                                            --helpItem;
                                        }
                                        break;
                                    case 6:
                                        if (helpItem < 1) {
                                            ++helpItem;
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                case stateInfo:
                    // The info text has two screens, paged with up and down.
                    switch (keyCode) {
                        case 1:
                            if (infoPage > 0) {
                                --infoPage;
                            }
                            break;
                        case 6:
                            if (infoPage < 1) {
                                ++infoPage;
                            }
                            break;
                    }
                    break;
                case stateGameMenu:
                    // After saving, the save entry is skipped
                    switch (keyCode) {
                        // After a save, down from 0 lands on 2 and up from 2 lands on 0; the wrap
                        // uses 5 and 6 because this menu has six entries.
                        case 1:
                            if (!canSave && menuCursor == 2) {
                                menuCursor = 0;
                            } else {
                                menuCursor = (menuCursor + 5) % 6;
                            }
                            break;
                        case 6:
                            if (!canSave && menuCursor == 0) {
                                menuCursor = 2;
                            } else {
                                menuCursor = (menuCursor + 1) % 6;
                            }
                            break;
                    }
                    break;
            }

            if (8 == keyCode || keyCode == -6) {
                switch (screenState) {
                    case stateMainMenu:
                        switch (menuCursor) {
                            case 0:
                                handleCommand("新游戏");
                                break;
                            case 1:
                                handleCommand("载入进度");
                                break;
                            case 2:
                                // Options and help record the menu they came from, so confirm and
                                // back can return there.
                                returnState = screenState;
                                screenState = stateOptions;
                                break;
                            case 3:
                                returnState = screenState;
                                screenState = stateHelp;
                                break;
                            case 4:
                                // Scores are read before the state switches, so drawScores has an
                                // array to walk.
                                loadScores();
                                screenState = stateScores;
                                break;
                            case 5:
                                // Info opens on its first screen every time.
                                infoPage = 0;
                                screenState = stateInfo;
                                break;
                            case 6:
                                handleCommand("退出游戏");
                                break;
                        }
                        break;
                    case stateOptions:
                        // Commits the highlighted choice to soundOn and returns to the menu that
                        // opened options.
                        if (soundOption == 0) {
                            soundOn = true;
                        } else {
                            soundOn = false;
                        }
                        screenState = returnState;
                        break;
                    case stateHelp:
                        // An open page ignores confirm, and opening a page starts at its first
                        // block.
                        if (!helpOpen) {
                            helpItem = 0;
                            helpOpen = true;
                        }
                        break;
                    case stateGameMenu:
                        switch (menuCursor) {
                            case 0:
                                handleCommand("继续游戏");
                                break;
                            case 1:
                                // The save entry is disabled and the cursor moved to entry 0
                                // before the save request goes out, so saving cannot be picked
                                // again until handleCommand reopens the in-game menu.
                                canSave = false;
                                menuCursor = 0;
                                handleCommand("保存进度");
                                break;
                            case 2:
                                returnState = screenState;
                                screenState = stateOptions;
                                break;
                            case 3:
                                returnState = screenState;
                                screenState = stateHelp;
                                break;
                            case 4:
                                handleCommand("主菜单");
                                break;
                            case 5:
                                handleCommand("退出游戏");
                                break;
                        }
                        break;
                }
            }

            // On back, options drop any unconfirmed choice and help closes an open page before
            // leaving. Scores and info go straight to the main menu, the only place they open
            // from.
            if (keyCode == -7) {
                switch (screenState) {
                    case stateOptions:
                        if (soundOn) {
                            soundOption = 0;
                        } else {
                            soundOption = 1;
                        }
                        screenState = returnState;
                        break;
                    case stateHelp:
                        if (helpOpen) {
                            helpOpen = false;
                        } else {
                            // Resetting the list cursor makes the next visit start at the story
                            // entry.
                            helpPage = 0;
                            screenState = returnState;
                        }
                        break;
                    case stateScores:
                        screenState = stateMainMenu;
                        break;
                    case stateInfo:
                        screenState = stateMainMenu;
                        break;
                }
            }
        }
    }

    /**
     * Game actions pass to the listener unchanged. Only the main-menu and in-game-menu strings are
     * handled here, by resetting the cursor and switching state; any other string does nothing.
     */
    public void handleCommand(String command) {
        if (command.equals("新游戏")) {
            listener.handleCommand("新游戏");
        } else if (command.equals("继续游戏")) {
            listener.handleCommand("继续游戏");
        } else if (command.equals("主菜单")) {
            // Re-reading the save flag lets the load entry appear after a save made during play.
            checkSave();
            menuCursor = 0;
            screenState = stateMainMenu;
        } else if (command.equals("游戏菜单")) {
            // Reopening the in-game menu allows saving again.
            canSave = true;
            menuCursor = 0;
            screenState = stateGameMenu;
        } else if (command.equals("保存进度")) {
            listener.handleCommand("保存进度");
        } else if (command.equals("载入进度")) {
            listener.handleCommand("载入进度");
        } else if (command.equals("退出游戏")) {
            listener.handleCommand("退出游戏");
        }
    }

    /**
     * soundOn changes only when options are confirmed, so this never reflects an unconfirmed
     * cursor position.
     */
    public boolean isSoundOn() {
        return soundOn;
    }
}
