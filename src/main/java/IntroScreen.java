import javax.microedition.lcdui.Graphics;

/**
 * The notice shown after a save. The right soft key goes back to where the game was.
 */
public class IntroScreen {
    private final String[] savedText = new String[]{
        "游戏进度已保存"
    };
    private GameCanvas game;

    public IntroScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Mode 2 is the save notice, the only one the game opens.
     */
    public void open(byte mode) {
    }

    public void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        ImageUtil.drawLines(g, savedText, 100);
        g.drawString("返回", game.screenWidth - 5 - ImageUtil.font.stringWidth("返回"), game.screenHeight - ImageUtil.font.getHeight(), 0);
    }

    public void handleKey(int key) {
        if (key == -7) {
            game.handleCommand("保存进度返回");
        }
    }
}
