/*
 * Draws the browser page on a full-screen canvas over a white fill, with a retry prompt layered on
 * top when one is set, and sends each key press either to the browser or to that prompt. The tick
 * thread launched by start calls the browser's tick every 50 ms, and paint and keyPressed
 * dereference the browser, so start must run before the canvas is shown. The prompt field is the
 * shared switch: showRetryPrompt sets it, while a retry and enterOnlineScene clear it. Static
 * helpers and sprite methods paint the 176-pixel-wide bars, frames, progress bar and icons for
 * other code.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏画布 - 浏览器页面、标题栏、状态栏和提示框都画在这里
public final class GameCanvas extends Canvas implements Runnable {
   // 精灵组编号
   private static final int HOME_ICON = 2;
   private static final int CLOSE_ICON = 3;
   private static final int SCROLL_UP = 4;
   private static final int SCROLL_DOWN = 5;     // 包里存的变换是180
   /**
    * The face sprite group is 16 plus the face index, so index 2 draws group 18.
    */
   private static final int SMALL_FACE = 16;     // 16起30个小表情，顺序同MessageBox.iconCodes

   public Object lock = new Object();            // 图片下载期间由ImageLoader持有
   public SpriteSheet sprites;
   public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public WmlBrowser browser;
   public String homeUrl;                        // 在线场景打开的首页
   public Panel prompt;                          // 重试提示框，显示时接管按键

   public GameCanvas() {
      setFullScreenMode(true);
      this.sprites = new SpriteSheet();
      this.sprites.load("/sprites.pak");
      this.sprites.initPngHeader();
      this.sprites.retainAllFrames();
   }

   // 接上浏览器：页面画在标题栏和状态栏之间，并启动每50毫秒一次的tick线程
   public final void start(WmlBrowser browser) {
      this.browser = browser;
      // The viewport starts at y 26, where the title bar ends, and its height of 150 ends it at y
      // 176, where the status bar begins.
      browser.setViewport(5, 26, 166, 150);
      new Thread(this).start();
   }

   public final void run() {
      while (true) {
         // Each pass advances the browser by the same 50 ms it then sleeps, so browser timings are
         // counted in these ticks.
         this.browser.tick(50);
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
         }
      }
   }

   protected final void paint(Graphics g) {
      // The whole screen is filled white first so nothing from the previous frame stays visible
      // under the page.
      ByteUtil.fillRectColor(g, 0, 0, getWidth(), getHeight(), 0xFFFFFF);
      this.browser.paintPage(g);
      // The field is read once into a local, so the null check and the paint call see the same
      // value even if another thread changes the field meanwhile.
      Panel panel = this.prompt;
      if (panel != null) {
         panel.paint(g, 0);
      }
   }

   protected final void keyPressed(int keyCode) {
      // While a prompt is showing, the browser gets no key at all, which is why page focus does
      // not move then.
      if (this.prompt == null) {
         this.browser.onKey(keyCode);
         return;
      }
      // 左右键选择按钮，确认键按下选中的那个；左软键重试，右软键返回
      if (keyCode == -3 || keyCode == -4) {
         this.prompt.leftItem.selected = keyCode == -3;
         this.prompt.rightItem.selected = keyCode == -4;
         repaint();
      } else if (keyCode == -6 || keyCode == -5 && this.prompt.leftItem.selected) {
         this.prompt = null;
         this.browser.reload();
      } else if (keyCode == -7 || keyCode == -5) {
         enterOnlineScene();
      }
   }

   protected final void keyReleased(int keyCode) {
      // Any key release stops the repeat, whichever key it was.
      this.browser.cancelKeyRepeat();
   }

   // 右软键“返回”：离开页面回到在线场景
   public final void onRightSoftKey() {
      enterOnlineScene();
   }

   // 在线场景：关掉提示框，打开设置里的首页
   public final void enterOnlineScene() {
      this.prompt = null;
      this.browser.go(this.homeUrl);
      repaint();
   }

   // 页面加载失败：显示重试提示框
   public final void showRetryPrompt() {
      Panel panel = new Panel(this, 0);
      // The panel spans x 18 to 158, centred on the 176-wide screen, and y 66 to 142; both buttons
      // sit at y 112 inside it.
      panel.setBounds(18, 66, 140, 76);
      panel.setLabelMargin(26, 86, 124);
      panel.setText("页面加载失败，是否重试？");
      panel.leftItem = new MenuItem(this, "重试", true);
      panel.leftItem.setBounds(30, 112, 50, 20);
      // The left item starts selected, so fire alone retries.
      panel.leftItem.selected = true;
      panel.rightItem = new MenuItem(this, "返回", true);
      panel.rightItem.setBounds(96, 112, 50, 20);
      this.prompt = panel;
      repaint();
   }

   public static void drawFrame(Graphics g, int x, int y, int w, int h, int color) {
      // The fill is inset by 1 px on each side so the 1-px corner frame drawn next surrounds it.
      ByteUtil.fillRectColor(g, x + 1, y + 1, w - 2, h - 2, color);
      ByteUtil.drawCornerFrame(g, x, y, w, h, 1, 0xD08950);
   }

   // 标题栏：y 0到26
   public static void drawTitleBar(Graphics g, String title) {
      ByteUtil.fillRectColor(g, 0, 0, 176, 26, 0xF0C898);
      g.setColor(0x76321A);
      g.drawString(title, 88, 19, Graphics.HCENTER | Graphics.BASELINE);
   }

   // 进度条：frame从0到40
   public static void drawProgressBar(Graphics g, int x, int y, int w, int h, int frame) {
      drawFrame(g, x, y, w, h, 0xFFFFFF);
      // The fill width scales by frame/40 with integer division: for w 42 and frame 20 it is
      // 40*20/40 = 20 px, and frame 40 fills the whole inner width.
      ByteUtil.fillRectColor(g, x + 1, y + 1, (w - 2) * frame / 40, h - 2, 0xD08950);
   }

   // 状态栏：y 176以下，两个软键的标签
   public final void drawStatusBar(Graphics g) {
      ByteUtil.fillRectColor(g, 0, 176, 176, 32, 0xF0C898);
      g.setColor(0x76321A);
      g.setFont(this.smallFont);
      g.drawString("确定", 4, 204, Graphics.LEFT | Graphics.BASELINE);
      g.drawString("返回", 172, 204, Graphics.RIGHT | Graphics.BASELINE);
   }

   public final void drawScrollUp(Graphics g) {
      this.sprites.draw(g, SCROLL_UP, 84, 178);
   }

   public final void drawScrollDown(Graphics g) {
      this.sprites.draw(g, SCROLL_DOWN, 84, 200);
   }

   // 加载动画的脸：face为0或1，mirrored为true时左右翻转
   public final void drawFace(Graphics g, int face, boolean mirrored, int x, int y, int transform, int anchor) {
      // When mirrored is true, the caller's transform is replaced by the flag value 8192, not
      // combined with it.
      this.sprites.drawWithFlags(g, face, x, y, mirrored ? 8192 : transform, anchor);
   }

   public final void drawSmallFace(Graphics g, int x, int y, int faceIndex, int anchor) {
      this.sprites.drawWithFlags(g, SMALL_FACE + faceIndex, x, y, 0, anchor);
   }

   public final void drawHomeIcon(Graphics g) {
      this.sprites.draw(g, HOME_ICON, 4, 7);
   }

   public final void drawCloseIcon(Graphics g) {
      this.sprites.draw(g, CLOSE_ICON, 160, 7);
   }
}
