/*
 * Builds the canvas and the browser once, applies the descriptor's gateway and home page, starts
 * the canvas tick thread and the browser loader, shows the canvas and finally opens the home page.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 程序入口：建画布和浏览器，按描述文件的设置打开首页
public final class GameMIDlet extends MIDlet {
   public GameCanvas canvas;

   protected void startApp() {
      // A later startApp, such as after pauseApp, returns here and keeps the existing canvas and
      // threads.
      if (this.canvas != null) {
         return;
      }
      Display display = Display.getDisplay(this);
      this.canvas = new GameCanvas();
      WmlBrowser browser = new WmlBrowser(this.canvas, display);
      String gateway = getAppProperty("Wap-Gateway");
      // Without the property, the browser keeps the gateway value it already has.
      if (gateway != null) {
         browser.gateway = gateway;
      }
      this.canvas.homeUrl = getAppProperty("Home-Page");
      this.canvas.start(browser);
      browser.startLoader();
      display.setCurrent(this.canvas);
      // Runs last, after homeUrl is set and the loader is started, because it calls go with
      // homeUrl.
      this.canvas.enterOnlineScene();
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
