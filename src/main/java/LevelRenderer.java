/*
 * Draws a side-scrolling level and keeps the player's vertical position in step with its
 * platforms, with one scroll offset linking world and screen coordinates. loadLevel picks images
 * and a platform table by game.level and zeroes the offset. scroll advances the offset and passes
 * the opposite amount to the HUD and bullets. Drawing and collision checks all turn platform x
 * into screen x by subtracting the offset, and treat each platform as 32 px wide. Only the offset
 * is saved and restored, so loadState must come after loadLevel, which resets it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelRenderer {
    // Platform heights (set in constructor)
    private int lowerGroundY;
    /**
     * With the floor at y 187, lowerGroundY is 171 and upperGroundY is 155; a smaller y is higher
     * on screen, so type 1 platforms sit above type 2.
     */
    private int upperGroundY;
    // World positions of platforms (x, height type)
    private final int[][] levelLayout1 = {
        {192, 2}, {320, 1}, {352, 1}, {480, 1}, {512, 2},
        {640, 2}, {800, 2}, {832, 1}, {896, 1}, {1024, 2},
        {1056, 2}, {1280, 1}, {1440, 1}, {1600, 2}, {1696, 1},
        {1760, 1}, {1856, 2}, {1888, 2}, {2080, 1}, {2272, 1},
        {2336, 1}, {2496, 2}, {2528, 1}, {2560, 2}, {2720, 1},
        {2752, 2}, {2816, 2}, {2848, 1}, {3072, 1}, {3136, 1}
    };
    
    /**
     * Each row is {world x, type}, sorted by x; type 1 draws at upperGroundY and type 2 at
     * lowerGroundY, and every table ends at x 3136, the same value isFinished uses.
     */
    private final int[][] levelLayout2 = {
        {128, 1}, {320, 2}, {448, 1}, {480, 1}, {608, 2},
        {640, 1}, {800, 1}, {832, 2}, {896, 1},
        {1120, 2}, {1280, 1}, {1440, 2}, {1504, 2},
        {1760, 1}, {1856, 2}, {1888, 1}, {2176, 2}, {2368, 1},
        {2432, 1}, {2496, 2}, {2528, 1}, {2592, 2}, {2720, 1},
        {2752, 2}, {2816, 2}, {2880, 1}, {3008, 2}, {3136, 1}
    };
    
    /**
     * Entries 32 apart, such as 1600 to 1760, join into one unbroken run of platforms.
     */
    private final int[][] levelLayout3 = {
        {128, 2}, {160, 1}, {320, 1}, {480, 2}, {512, 1},
        {544, 2}, {608, 1}, {768, 1}, {896, 2},
        {928, 1}, {960, 1}, {1152, 2}, {1216, 2}, {1344, 1},
        {1408, 1}, {1600, 1}, {1632, 2}, {1696, 2}, {1728, 1}, {1760, 2},
        {1920, 1}, {2048, 2}, {2240, 1}, {2304, 1},
        {2336, 2}, {2496, 1}, {2528, 1}, {2688, 2}, {2848, 1}, {2880, 2},
        {2944, 1}, {3136, 1}
    };
    
    // Images
    private Image backImage;
    private Image groundImage;
    private Image elementImage;  // Platform sprite
    
    // HUD images
    private Image bloodImage;
    /**
     * Digit strip in which digit d is the 7x9 region starting at x = d * 7.
     */
    private Image numberImage;
    private Image lifeImage;
    
    // Game reference
    private GameCanvas game;
    
    // Config constants
    private final int jumpLimit = 2;
    private final int slideLimit = 2;
    /**
     * Hearts start at x 60 and are spaced by the heart image width plus 2.
     */
    private final int bloodX = 60;
    private final int scoreDigits = 4;
    /**
     * Four 7 px digits make the score 28 px wide, from x 132 to 160.
     */
    private final int scoreX = 132;
    private final int scoreY = 4;
    
    // Level data
    private int scrollOffset = 0;
    /**
     * Null until loadLevel runs; drawing and collision index it without a check.
     */
    private int[][] activeLayout;
    
    public LevelRenderer(GameCanvas game) {
        this.game = game;
        this.lowerGroundY = 187 - 16;
        this.upperGroundY = 187 - 32;
    }
    
    public void saveState(DataOutputStream out) {
        try {
            // Only the offset is written, so a reader must read exactly one int back.
            out.writeInt(scrollOffset);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller cannot tell the save failed.
            e.printStackTrace();
        }
    }
    
    public void loadState(DataInputStream in) {
        try {
            // If the read fails, the earlier offset is kept.
            scrollOffset = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public boolean isFinished() {
        // If screenWidth were 176, the level ends once the offset passes 3136 - 176 - 20 = 2940.
        return scrollOffset > 3136 - game.screenWidth - 20;
    }
    
    public int distanceTo(int x) {
        // Turns a world x into a screen x: a platform at 320 with offset 300 is drawn at 20.
        return x - scrollOffset;
    }
    
    public boolean isOnScreen(Entity e) {
        // e.x is treated as a world coordinate here and checked against the visible range from
        // scrollOffset to scrollOffset + screenWidth.
        return e.x + e.width > scrollOffset &&
               e.x < scrollOffset + game.screenWidth;
    }
    
    public void loadLevel() {
        // Load HUD images (only once)
        if (bloodImage == null) {
            // HUD images load once and stay across levels.
            bloodImage = ImageUtil.loadImage("/images/imgBlood.png");
        }
        if (numberImage == null) {
            numberImage = ImageUtil.loadImage("/images/number.png");
        }
        if (lifeImage == null) {
            lifeImage = ImageUtil.loadImage("/images/life.png");
        }
        
        scrollOffset = 0;
        
        // The level images are cleared first, so a level outside 1 to 3 leaves them null while
        // activeLayout keeps the previous table.
        groundImage = null;
        backImage = null;
        elementImage = null;
        
        switch (game.level) {
            case 1:
                groundImage = ImageUtil.loadImage("/images/ground1.png");
                backImage = ImageUtil.loadImage("/images/back1.png");
                elementImage = ImageUtil.loadImage("/images/element1.png");
                activeLayout = levelLayout1;
                break;
            case 2:
                backImage = ImageUtil.loadImage("/images/back2.png");
                groundImage = ImageUtil.loadImage("/images/ground2.png");
                elementImage = ImageUtil.loadImage("/images/element2.png");
                activeLayout = levelLayout2;
                break;
            case 3:
                // Level 3 reuses the level 1 ground and platform images with its own background.
                groundImage = ImageUtil.loadImage("/images/ground1.png");
                backImage = ImageUtil.loadImage("/images/back3.png");
                elementImage = ImageUtil.loadImage("/images/element1.png");
                activeLayout = levelLayout3;
                break;
        }
    }
    
    // Scrolling background
    public void drawBackground(Graphics g) {
        // Back image - dual tile for seamless scroll
        int backOffset = scrollOffset % game.screenWidth;
        // With offset 250 and width 176, backOffset is 74, so the tiles draw at -74 and 102 and
        // together fill the screen.
        g.drawImage(backImage, -backOffset, 0, 0);
        g.drawImage(backImage, game.screenWidth - backOffset, 0, 0);
        // Ground - scrolling tiles
        int groundOffset = scrollOffset % 32;
        // Seven 32 px tiles span 224 px from a start up to 31 px off the left edge.
        for (int i = 0; i < 7; i++) {
            g.drawImage(groundImage, -groundOffset + i * 32, game.groundY, 0);
        }
        drawElements(g);
    }
    
    // Draw ground platforms
    private void drawElements(Graphics g) {
        for (int i = 0; i < activeLayout.length; i++) {
            int x = activeLayout[i][0] - scrollOffset;
            // x > -32 keeps a platform that is still partly visible on the left.
            if (x > -32 && x < game.screenWidth) {
                switch (activeLayout[i][1]) {
                    case 2:
                        g.drawImage(elementImage, x, lowerGroundY, 0);
                        break;
                    case 1:
                        g.drawImage(elementImage, x, upperGroundY, 0);
                        break;
                }
            }
        }
    }
    
    // Check if player landed on ground
    private boolean landOnElement(Player r) {
        for (int i = 0; i < activeLayout.length; i++) {
            int x = activeLayout[i][0] - scrollOffset;
            // Horizontal overlap between the player's screen span and the 32 px platform.
            if (r.x + r.width > x && r.x < x + 32) {
                switch (activeLayout[i][1]) {
                    case 2:
                        // Lands when y is within 5 above to 10 below the platform top. The
                        // player is snapped 5 below it and stopped, and the first matching
                        // platform wins.
                        if (r.y + 5 >= lowerGroundY && r.y - 10 < lowerGroundY) {
                            r.y = lowerGroundY + 5;
                            r.velocityY = 0;
                            return true;
                        }
                        break;
                    case 1:
                        // For the upper platform this window is y 150 to 164, and the player is
                        // snapped to 160.
                        if (r.y + 5 >= upperGroundY && r.y - 10 < upperGroundY) {
                            r.y = upperGroundY + 5;
                            r.velocityY = 0;
                            return true;
                        }
                        break;
                }
            }
        }
        // false lets updateRunner fall the player instead.
        return false;
    }
    
    // Snap player to ground height when standing on platform
    public final void snapToElement(Player r) {
        // Check if on any ground platform and snap to its height
        for (int i = 0; i < activeLayout.length; i++) {
            int x = activeLayout[i][0] - scrollOffset;
            // Unlike landOnElement there is no vertical window and no early return, so when
            // platforms overlap the last one in the table sets y; only the upper case also zeroes
            // velocityY.
            if (r.x + r.width > x && r.x < x + 32) {
                switch (activeLayout[i][1]) {
                    case 1:  // Upper platform
                        r.y = upperGroundY + 5;
                        r.velocityY = 0;
                        break;
                    case 2:   // Lower platform
                        r.y = lowerGroundY + 5;
                        break;
                }
            }
        }
    }
    
    // Check that no platform just ahead blocks the player
    public final boolean isPathClear(Player r) {
        // Already at or above the upper platform height
        if (r.y <= upperGroundY + 5) {
            // y of 160 or less is already at or above an upper platform's snapped height.
            return true;
        }
        
        // Check for obstacles horizontally near player
        for (int i = 0; i < activeLayout.length; i++) {
            int x = activeLayout[i][0] - scrollOffset;
            // Check if platform is horizontally near player
            if (r.x + r.width + 15 > x && r.x < x) {
                switch (activeLayout[i][1]) {
                    case 1:
                        if (r.y > upperGroundY + 5) return false;
                        break;
                    case 2:
                        // A lower platform blocks only a player lower than its snapped height of
                        // 176.
                        if (r.y > lowerGroundY + 5) return false;
                        break;
                }
            }
        }
        return true;
    }
    
    // Move player vertically and handle landing, depending on its state
    public final void updateRunner(Player r) {
        // The state number decides whether the player falls, lands, or is left alone; other states
        // are not moved here.
        switch (r.state) {
            case 1:
            case 4:
            case 5:
                // States 1, 4 and 5 stop on a platform or the floor at 187, otherwise fall()
                // moves the player, clamped so it never goes below the floor.
                if (landOnElement(r) || r.y >= 187) {
                    // The floor clamp keeps y at 187 even when the player is already past it.
                    if (r.y > 187) {
                        r.y = 187;
                    }
                    break;
                }
                r.fall();
                if (r.y > 187) {
                    r.y = 187;
                }
                break;
                
            case 2:
                // Requiring velocityY >= 0 means a rising player passes up through platforms and
                // is caught only on the way down.
                if (r.velocityY >= 0 && landOnElement(r)) {
                    r.land();
                }
                break;
        }
    }
    
    // Draw HUD (hearts, lives, score)
    public void drawHud(Graphics g) {
        g.drawImage(lifeImage, 2, 2, 0);
        // Lives show as two digits, so any value above 99 keeps only its last two.
        drawNumber(g, game.lives, 2, 28, 5);
        // One heart is drawn for each health point.
        for (int i = 0; i < game.player.health; i++) {
            g.drawImage(bloodImage, bloodX + i * (bloodImage.getWidth() + 2), 4, 0);
        }
        drawNumber(g, game.score, scoreDigits, scoreX, scoreY);
    }
    
    public void scroll(int dx) {
        scrollOffset += dx;
        // The HUD and bullets receive -dx, the opposite of the offset change.
        game.hud.shift(-dx);
        game.bullets.shift(-dx);
    }
    
    private final void drawDigit(Graphics g, int x, int y, int value) {
        // value must be 0 to 9 to stay inside the digit strip.
        ImageUtil.drawRegion(g, numberImage, x, y, value * 7, 0, 7, 9);
    }
    
    /**
     * Fills buf least-significant digit first, then draws from the top index: 385 with 4 digits
     * gives buf [5,8,3,0] and shows "0385"; 12345 is cut to "2345"; 0 shows all zeros.
     */
    private void drawNumber(Graphics g, int value, int digits, int x, int y) {
        int[] buf = new int[digits];
        int k = 0;
        int n = value;
        
        for (int i = buf.length - 1; i >= 0; i--) buf[i] = 0;
        
        while (n != 0 && k < buf.length) {
            buf[k++] = n % 10;
            n /= 10;
        }
        for (int i = buf.length - 1; i >= 0; i--) {
            // buf[i] goes at x + 7 * (length - 1 - i), so the highest index is drawn leftmost.
            drawDigit(g, x + 7 * (buf.length - 1 - i), y, buf[i]);
        }
    }
}
