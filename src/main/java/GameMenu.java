/*
 * Holds a single menu object with a mode code and a visibility flag, paints a centred text menu on
 * a 176x220 screen, and sends a text message built from the mode. setMode records the mode and
 * shows the menu, keys 7 and # switch it to mode "07", and soft-key codes -6 and -7 hide it.
 * sendMessage concatenates fixed parts around the mode and sends the result through the Wireless
 * Messaging API. The static fillTranslucentRect draws an alpha-blended overlay, which drawLifeMenu
 * uses for its bottom hint strip.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GameMenu {
    public boolean isVisible() {
        return this.visible;
    }
    
    public String getMode() {
        return this.mode;
    }
    
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static GameMenu instance;
    /**
     * Stays null until setMode runs, and drawMenu calls mode.equals, so paint must not run before
     * setMode.
     */
    private String mode;
    private boolean visible = false;
    
    private final String[] lifeMenu = {
        "按7键增加生命"
    };
    
    private final String[] sendMenu = {
        "发送短信买命", "", "资费:1元", "确定键:发送", "右软键:返回"
    };
    
    private final String[] nextMenu = {
        "进入精彩下一关", "", "资费:1元", "确定键:发送", "右软键:返回"
    };
    
    private final String[] exitMenu = {
        "游戏退出", "", "发送消息失败!", "游戏即将退出"
    };
    
    private GameMenu() {}
    
    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }
        return instance;
    }
    
    /**
     * Gives "301" + mode + "0". For example, mode "07" yields "301070".
     */
    private String buildNumber(String mode) {
        StringBuffer message = new StringBuffer();
        this.appendPrefix(message);
        message.append(mode);
        message.append("0");
        return message.toString();
    }
    
    private void appendPrefix(StringBuffer message) {
        message.append("301");
    }
    
    /**
     * Always returns the same text, "JH030120".
     */
    private String buildCode() {
        StringBuffer code = new StringBuffer();
        code.append("JH");
        code.append("03");
        code.append("012");
        code.append("0");
        return code.toString();
    }
    
    /**
     * For mode "07" the payload is "301070JH030120", sent to the fixed destination number.
     */
    public boolean sendMessage() {
        String number = "200000000";
        String message = buildNumber(this.mode) + buildCode();
        return sendText(number, message);
    }

    private boolean sendText(String number, String message) {
        MessageConnection conn = null;
        boolean result = true;
        
        try {
            String connection = "sms://" + number;
            conn = (MessageConnection) Connector.open(connection);
            
            if (conn.newMessage(MessageConnection.TEXT_MESSAGE) == null) {
                return sendText(number, message);
            }
            
            TextMessage textMessage = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(connection);
            textMessage.setPayloadText("" + message);
            conn.send(textMessage);
            
        } catch (IOException e) {
            return sendText(number, message);
        } catch (Throwable e) {
            result = false;
        }
        
        if (conn != null) {
            try {
                conn.close();
                return result;
            } catch (Exception e) {
                return false;
            }
        }
        
        // Reached only when the connection was never opened, so there is nothing to close.
        return false;
    }

    /**
     * Setting a mode is also what makes the menu visible.
     */
    public void setMode(String mode) {
        this.mode = mode;
        this.visible = true;
    }
    
    /**
     * Clears the whole screen to black before drawing the menu, then puts the two soft-key labels
     * in the bottom-left and bottom-right corners, one font height above the bottom edge.
     */
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        
        drawMenu(g);
        
        g.setColor(0xFFFFFF);
        g.drawString("确定", 0, 220 - ImageUtil.font.getHeight(), 0);
        g.drawString("返回", 176 - ImageUtil.font.stringWidth("返回"), 220 - ImageUtil.font.getHeight(), 0);
    }
    
    public void onKey(int keyCode) {
        switch (keyCode) {
            // 55 and 35 are the MIDP key codes for 7 and #.
            case 55:
            case 35:
                setMode("07");
                break;
            case -6:
            case -7:
                this.visible = false;
                break;
        }
    }
    
    private void drawMenu(Graphics g) {
        if (mode.equals("01")) {
            // Centres the block vertically. For example, five lines with a 20-pixel font start at
            // (220 - 100) / 2 = 60.
            int yPos = (220 - nextMenu.length * ImageUtil.font.getHeight()) / 2;
            ImageUtil.drawLines(g, nextMenu, yPos);
        } else if (mode.equals("07")) {
            int yPos = (220 - sendMenu.length * ImageUtil.font.getHeight()) / 2;
            ImageUtil.drawLines(g, sendMenu, yPos);
        } else if (mode.equals("07")) {
            int yPos = (220 - exitMenu.length * ImageUtil.font.getHeight()) / 2;
            ImageUtil.drawLines(g, exitMenu, yPos);
        }
    }
    
    /**
     * Draws a strip as tall as the hint lines at the bottom of the screen, shaded with black at
     * alpha 0x88, then draws the text over it.
     */
    public void drawLifeMenu(Graphics g) {
        fillTranslucentRect(g, 0, 220 - lifeMenu.length * ImageUtil.font.getHeight(), 
            176, lifeMenu.length * ImageUtil.font.getHeight(), 0x88000000);
        ImageUtil.drawLines(g, lifeMenu, 220 - lifeMenu.length * ImageUtil.font.getHeight());
    }
    
    /**
     * An opaque alpha (0xff) uses a plain fillRect. A zero alpha draws nothing. Any other alpha
     * fills a width*height ARGB buffer and draws it with drawRGB with alpha processing on.
     */
    public static void fillTranslucentRect(Graphics g, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        
        if ((color & 0xff000000) == 0xff000000) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        } else if ((color & 0xff000000) != 0) {
            int[] rgbData = new int[width * height];
            rgbData[0] = color;
            int copyLength;
            
            // Fill the buffer by repeatedly doubling the already filled part
            for (int filled = 1; filled < rgbData.length; filled += copyLength) {
                copyLength = filled;
                if (filled + copyLength > rgbData.length) {
                    copyLength = rgbData.length - filled;
                }
                System.arraycopy(rgbData, 0, rgbData, filled, copyLength);
            }
            
            g.drawRGB(rgbData, 0, width, x, y, width, height, true);
        }
    }
}
