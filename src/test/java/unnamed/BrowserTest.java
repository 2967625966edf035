/*
 * Drives the whole program through one MIDlet started once before all tests, so every test shares
 * the same canvas, browser, image cache and loader threads, and each test opens its own page
 * first. Keys go in through GameCanvas.keyPressed. Pages are checked through the request lines
 * recorded for each fetch and through the ConfigNode list the browser builds, and the screen is
 * checked by reading single pixels. Several tests stall a load or hold a lock the loader uses,
 * then check that focus, prompts, downloads and queued requests still come out right.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The browser through the MIDlet as MicroEmulator starts it, with pages from the gateway
 * stand-in; keys go through the canvas as the phone hands them on.
 */
public class BrowserTest {
   /**
    * These are the key codes GameCanvas.keyPressed compares against.
    */
   private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   /**
    * BAR is the fill used by drawTitleBar and drawStatusBar; ART is the colour expected wherever a
    * sprite from the sheet is drawn.
    */
   private static final int BAR = 0xF0C898, ART = 0xE0E0E0;
   @BeforeClass
   public static void start() throws Exception {
      Phone.start();
   }

   @Test
   public void startShowsTheHomePageWithBarsAndIcons() throws Exception {
      // Checked before any open call, so it reflects the page opened by GameMIDlet.startApp.
      assertEquals("游戏城首页", Phone.startTitle);
      assertSame(Phone.midlet.canvas, Display.getDisplay(Phone.midlet).getCurrent());
      Phone.open("/");
      int[] screen = Phone.screen();
      // (1,1) lies in the title bar, y 0 to 26, and (1,200) lies in the status bar, y 176 to 208;
      // the two icon points fall inside the sprites drawn at (4,7) and (160,7).
      assertEquals(BAR, Phone.pixel(screen, 1, 1));        // title bar
      assertEquals(BAR, Phone.pixel(screen, 1, 200));      // status bar
      assertEquals(ART, Phone.pixel(screen, 9, 12));       // home icon
      assertEquals(ART, Phone.pixel(screen, 165, 12));     // close icon
      // the first line sits below the title bar, not under it
      assertTrue(Phone.node("img", null).height >= 26);
   }

   @Test
   public void readsAndLaysOutAPage() throws Exception {
      Phone.open("/");
      // Nodes are looked up by tag name and title, and "" is the name text nodes get.
      assertEquals("欢迎来到游戏城 & 社区中心", Phone.node("", null).title);
      ConfigNode news = Phone.node("a", "新闻（绝对地址）");
      ConfigNode form = Phone.node("a", "表单（根相对地址）");
      assertTrue(news.visible);
      // The height field is compared here as the vertical position the layout gave each node.
      assertTrue(form.height > news.height);                 // <br/> starts a new line
      ConfigNode table = Phone.node("table", null);
      assertEquals(4, table.childCount());
      assertEquals("斗地主", table.getChild(2).title);
      assertEquals("公告", Phone.node("fieldset", null).title);
      // the line after the last <br/>, inside the fieldset, has its own height
      assertTrue(Phone.node("", "本周六晚八点维护一小时。").height >= Phone.node("fieldset", null).height + Phone.browser().lineHeight);

      Phone.open("/form.wml");
      assertTrue(Phone.node("input", null).locked);
      assertEquals("斗地主", Phone.node("select", null).title);
      ConfigNode login = Phone.node("do", null);
      assertTrue(login.active);
      assertEquals("登录", login.getAttributeValue("label"));
   }

   @Test
   public void decodesDeclaredCharsetAndWrapsLongText() throws Exception {
      Phone.open("/gb.wml");
      assertEquals("国标编码页面", Phone.browser().pageTitle);
      assertEquals("这一页以GB2312编码存储。", Phone.node("", null).title);

      Phone.open("/news/item.wml");
      WmlBrowser browser = Phone.browser();
      ConfigNode text = Phone.node("", null);
      ConfigNode back = Phone.node("a", "返回首页");
      // more than one line of text lies between the paragraph and the link below it
      assertTrue(back.height - text.height > 2 * browser.lineHeight);
   }

   @Test
   public void keysMoveFocusAndScrollAndRepeatWhileHeld() throws Exception {
      Phone.open("/");
      WmlBrowser browser = Phone.browser();
      ConfigNode news = Phone.node("a", "新闻（绝对地址）");
      // Focus starts on the first link in node order.
      assertSame(news, browser.nodes.elementAt(browser.focusIndex));
      Phone.press(DOWN);
      assertSame(Phone.node("a", "表单（根相对地址）"), browser.nodes.elementAt(browser.focusIndex));
      Phone.press(UP);
      assertSame(news, browser.nodes.elementAt(browser.focusIndex));

      // holding down: WmlBrowser.tick repeats the key until it is released
      Phone.midlet.canvas.keyPressed(DOWN);
      Thread.sleep(1500);
      Phone.midlet.canvas.keyReleased(DOWN);
      int held = browser.focusIndex;
      assertTrue(held >= browser.nodes.indexOf(Phone.node("a", "国标编码页面")));
      // Another 300 ms, six ticks, with no change shows that keyReleased really stopped the
      // repeat.
      Thread.sleep(300);
      assertEquals(held, browser.focusIndex);

      // past the last link the page scrolls
      for (int i = 0; i < 12; i++) {
         Phone.press(DOWN);
      }
      assertTrue(browser.scrollY > 0);
      // The view bottom reaching contentHeight means the page has scrolled to its end.
      assertTrue(browser.scrollY + browser.viewBottom >= browser.contentHeight);
      ConfigNode table = Phone.node("table", null);
      // Node positions are in page coordinates, so the screen y is the node's y minus scrollY.
      assertTrue(Phone.pixel(Phone.screen(), table.width + 1, table.height - browser.scrollY) != 0xFFFFFF);

      Phone.open("/form.wml");
      ConfigNode query = Phone.node("anchor", "查询");
      Phone.focus(query);
      // The sideways keys also step focus through the node list.
      Phone.press(RIGHT);
      assertSame(Phone.node("anchor", "刷新"), browser.nodes.elementAt(browser.focusIndex));
      Phone.press(LEFT);
      assertSame(query, browser.nodes.elementAt(browser.focusIndex));
   }

   @Test
   public void followsAbsoluteRelativeAndRootRelativeLinks() throws Exception {
      Phone.open("/");
      // Focus starts on the first link, so fire follows it without a focus call.
      Phone.press(FIRE);                                     // absolute
      Phone.awaitPage("GET wap.company.example /news/list.wml");
      Phone.press(FIRE);                                     // relative, inside news/
      Phone.awaitPage("GET wap.company.example /news/item.wml");
      Phone.focus(Phone.node("a", "返回首页"));
      Phone.press(FIRE);                                     // root-relative
      Phone.awaitPage("GET wap.company.example /");
      // Back on the home page, one DOWN moves focus from the news link to the form link.
      Phone.press(DOWN);
      Phone.press(FIRE);
      Phone.awaitPage("GET wap.company.example /form.wml");

      Phone.open("/");
      Phone.focus(Phone.node("img", "新闻图标"));
      Phone.press(FIRE);                                     // a linked image
      Phone.awaitPage("GET wap.company.example /news/list.wml");
   }

   @Test
   public void submitsFieldsByGetAndPostAndRefreshes() throws Exception {
      Phone.open("/form.wml");
      // typeInto fills the field through its dialog's OK command, so the node's value is set as a
      // user would set it.
      typeInto(Phone.node("input", null), "zhang san");
      Phone.focus(Phone.node("anchor", "查询"));
      Phone.press(FIRE);
      // The space is sent as %20, and the anchor's other fields follow the typed one in the query.
      Phone.awaitPage("GET wap.company.example /search.wml?user=zhang%20san&game=ddz&from=form");
      assertEquals("user = zhang san", Phone.node("", "user = zhang san").title);

      Phone.open("/form.wml");
      typeInto(Phone.node("input", null), "li si");
      Phone.focus(Phone.node("do", null));
      Phone.press(FIRE);
      // Empty fields are still sent, as bare name= pairs in the POST body.
      Phone.awaitPage("POST wap.company.example /login.wml body: user=li%20si&pwd=&likes=");
      Phone.node("", "user = li si");

      Phone.open("/gb.wml");                                 // sent in the page's own charset
      typeInto(Phone.node("input", null), "升级");
      Phone.focus(Phone.node("anchor", "提交"));
      Phone.press(FIRE);
      Phone.awaitPage("GET wap.company.example /gbfind.wml?who=%c9%fd%bc%b6");

      Phone.open("/form.wml");
      Phone.focus(Phone.node("anchor", "刷新"));
      Phone.press(FIRE);
      // Refresh fetches the same URL again.
      Phone.awaitPage("GET wap.company.example /form.wml");
   }

   @Test
   public void inputDialogStoresOnOkAndLeavesOnBack() throws Exception {
      Phone.open("/form.wml");
      WmlBrowser browser = Phone.browser();
      ConfigNode pwd = Phone.node("input", null);
      // The password field is taken two entries past the first input, so this relies on the page's
      // node order.
      pwd = (ConfigNode) browser.nodes.elementAt(browser.nodes.indexOf(pwd) + 2);
      assertEquals("password", pwd.getAttributeValue("type"));
      typeInto(pwd, "secret");
      assertEquals("secret", pwd.title);
      assertEquals("secret", pwd.getAttributeValue("value"));

      // Fire on the still-focused field reopens its dialog holding the stored value.
      Phone.press(FIRE);
      assertEquals("secret", browser.inputField.getString());
      browser.inputField.setString("other");
      // Back goes straight to commandAction; the stored value is kept and the canvas becomes
      // current again.
      browser.commandAction(browser.backCommand, browser.dialogForm);
      assertEquals("secret", pwd.getAttributeValue("value"));
      Phone.awaitCurrent(Phone.midlet.canvas);
   }

   @Test
   public void choiceDialogChoosesOneOrMany() throws Exception {
      Phone.open("/form.wml");
      WmlBrowser browser = Phone.browser();
      ConfigNode game = Phone.node("select", "斗地主");
      Phone.focus(game);
      Phone.press(FIRE);
      Phone.awaitCurrent(browser.dialogForm);
      // The dialog opens with the node's current option, index 0, selected.
      assertTrue(browser.singleSelectGroup.isSelected(0));
      browser.singleSelectGroup.setSelectedIndex(1, true);
      browser.commandAction(browser.okCommand, browser.dialogForm);
      assertEquals("升级", game.title);
      assertEquals("sj", game.getAttributeValue("value"));     // the option's value, not its text
      // The marked flags follow the chosen option.
      assertTrue(game.getChild(1).marked);
      assertFalse(game.getChild(0).marked);

      ConfigNode likes = (ConfigNode) browser.nodes.elementAt(browser.nodes.indexOf(game) + 2);
      Phone.focus(likes);
      Phone.press(FIRE);
      // The multiple-choice select is two nodes after the single one, and its dialog lists all
      // three options.
      assertEquals(3, browser.multiSelectGroup.size());
      browser.multiSelectGroup.setSelectedIndex(0, true);
      browser.multiSelectGroup.setSelectedIndex(2, true);
      browser.commandAction(browser.okCommand, browser.dialogForm);
      assertEquals("聊天邮件", likes.title);
      // Several choices join their values with ';', and the title is their texts run together.
      assertEquals("a;c", likes.getAttributeValue("value"));
      assertTrue(likes.getChild(2).marked);
      assertFalse(likes.getChild(1).marked);
   }

   @Test
   public void cardTimerGoesOnByItself() throws Exception {
      Phone.open("/timer.wml");
      int ticks = Phone.browser().timerDelay;
      // timerDelay is counted in 50 ms ticks, so 3 s is 60.
      assertTrue(ticks > 0 && ticks <= 60);                  // 3 s in 50 ms ticks
      long before = System.currentTimeMillis();
      Phone.awaitPage("GET wap.company.example /index.wml");
      // The next page must not arrive until at least 2 s have passed, which shows the timer waited
      // instead of firing at once.
      assertTrue(System.currentTimeMillis() - before >= 2000);
   }

   @Test
   public void imagesLandAfterThePageSharedAndCached() throws Exception {
      WmlBrowser browser = Phone.browser();
      // Cleared first so images downloaded by an earlier test do not satisfy this one.
      browser.imageCache.clear();
      Phone.open("/");
      Phone.awaitRequest("GET wap.company.example /img/logo.png");
      awaitImages();
      ConfigNode first = Phone.node("img", "游戏城");
      ConfigNode second = Phone.node("img", "新闻图标");
      assertNotNull(first.icon);
      // Both img nodes hold the same Image object, so a single download served both.
      assertSame(first.icon, second.icon);
      // laid out again: the text below the image starts below it
      assertTrue(Phone.node("", null).height >= first.height + first.icon.getHeight());

      browser.go(Phone.SITE + "/news/list.wml");
      // The next recorded request is the next page, so no second image request came in between.
      assertEquals("GET wap.company.example /news/list.wml", Phone.nextRequest());   // one download for both

      Phone.open("/");
      awaitImages();
      assertNotNull(Phone.node("img", "游戏城").icon);
      browser.go(Phone.SITE + "/news/list.wml");
      // After reopening, the image comes from the cache, so again the page request is the next one
      // recorded.
      assertEquals("GET wap.company.example /news/list.wml", Phone.nextRequest());   // from the cache
      // Lets this load finish before the next open.
      Phone.awaitLoaded();

      Phone.open("/news/item.wml");                          // relative to the page's folder
      Phone.awaitRequest("GET wap.company.example /news/new.png");
      Phone.open("/gb.wml");                                 // an input stays beside its label
      awaitImages();
      // Equal heights mean the input sits on its label's line.
      assertEquals(Phone.node("", "名字：").height, Phone.node("input", null).height);
   }

   @Test
   public void loadingShowsProgressBarAndFaces() throws Exception {
      WmlBrowser browser = Phone.browser();
      Phone.open("/");
      // stallLoad aims the load at a server socket that never answers, so loading stays true while
      // the faces animate.
      try (ServerSocket silent = new ServerSocket(0); Socket held = Phone.stallLoad(silent)) {
         // Waiting for two animation frames makes sure the loading screen has been painted.
         while (browser.animFrame < 2) {
            Thread.sleep(20);
         }
         int[] screen = Phone.screen();
         assertEquals(0xD08950, Phone.pixel(screen, 70, 104));   // progress bar frame
         assertEquals(ART, Phone.pixel(screen, 75, 95));         // left face
         assertEquals(ART, Phone.pixel(screen, 100, 95));        // right face
         assertTrue(browser.loading);
      }
      // Closing the sockets at the end of the try makes the load fail, which shows the retry
      // prompt.
      while (Phone.midlet.canvas.prompt == null) {
         Thread.sleep(20);
      }
      Phone.press(RIGHT_SOFT);
      Phone.awaitPage("GET wap.company.example /");
   }

   @Test
   public void failedLoadPromptsRetryOrBack() throws Exception {
      Phone.open("/missing.wml");
      GameCanvas canvas = Phone.midlet.canvas;
      assertNotNull(canvas.prompt);
      assertEquals("重试", canvas.prompt.leftItem.label);
      assertEquals("返回", canvas.prompt.rightItem.label);
      // (88,100) lies inside the prompt panel, x 18 to 158 and y 66 to 142, so the panel's colour
      // covers the page there.
      assertEquals(0xF8F0C0, Phone.pixel(Phone.screen(), 88, 100));  // the panel over the page
      int focus = Phone.browser().focusIndex;
      Phone.press(DOWN);                                     // the prompt takes the keys
      assertEquals(focus, Phone.browser().focusIndex);

      // The left soft key retries; the page is still missing, so the prompt comes back.
      Phone.press(LEFT_SOFT);
      Phone.awaitPage("GET wap.company.example /missing.wml");
      assertNotNull(canvas.prompt);
      // RIGHT selects the right item, so fire then takes the return branch.
      Phone.press(RIGHT);
      Phone.press(FIRE);                                     // the selected item: back
      Phone.awaitPage("GET wap.company.example /");
      assertNull(canvas.prompt);
   }

   @Test
   public void rightSoftKeyGoesToTheOnlineScene() throws Exception {
      Phone.open("/news/list.wml");
      Phone.press(RIGHT_SOFT);
      Phone.awaitPage("GET wap.company.example /");
      assertEquals("游戏城首页", Phone.browser().pageTitle);

      WmlBrowser browser = Phone.browser();
      Phone.open("/news/list.wml");                          // a do with prev goes back the same way
      Phone.focus(Phone.node("do", null));
      Phone.press(FIRE);
      // currentUrl changes to homeUrl at once, before the page arrives.
      assertEquals(Phone.midlet.canvas.homeUrl, browser.currentUrl);
      Phone.awaitPage("GET wap.company.example /");
      Phone.open("/news/list.wml");                          // and one with noop stays
      // The noop do is the node right after the prev one.
      Phone.focus((ConfigNode) browser.nodes.elementAt(browser.nodes.indexOf(Phone.node("do", null)) + 1));
      Phone.press(FIRE);
      // Noop leaves currentUrl on the same page.
      assertEquals(Phone.SITE + "/news/list.wml", browser.currentUrl);
   }

   @Test
   public void aRequestMadeBeforeTheLoaderWaitsIsNotLost() throws Exception {
      WmlBrowser browser = Phone.browser();
      Phone.open("/");
      try (ServerSocket silent = new ServerSocket(0)) {
         Socket held = Phone.stallLoad(silent);
         // The go() below is issued while the loader is held outside its wait(); the test checks
         // that this request is still loaded once the lock is released.
         synchronized (browser.loaderThread) {
            // the load ends, and the loader cannot reach its wait() until the lock is let go
            silent.close();
            held.close();
            // loading turning false means the stalled load has ended before go is called.
            while (browser.loading) {
               Thread.sleep(20);
            }
            browser.go(Phone.SITE + "/news/item.wml");
         }
      }
      Phone.awaitPage("GET wap.company.example /news/item.wml");
      assertEquals("第一条新闻", browser.pageTitle);
      Phone.press(RIGHT_SOFT);                               // off the failed load's prompt
      Phone.awaitPage("GET wap.company.example /");
   }

   /**
    * The timeout ends the test if the image queued behind the blocked download is never fetched.
    */
   @Test(timeout = 20000)
   public void imagesOfAPageOpenedWhileAnImageDownloadsStillLand() throws Exception {
      WmlBrowser browser = Phone.browser();
      ImageLoader loader = browser.prefetcher;
      browser.imageCache.clear();
      synchronized (Phone.midlet.canvas.lock) {             // held by the loader for a whole download
         Phone.open("/");                                    // two images
         // The loader's worker blocked on the lock shows it is in the middle of a download for the
         // first page.
         while (loader.worker.getState() != Thread.State.BLOCKED) {
            Thread.sleep(20);
         }
         Phone.open("/news/item.wml");                       // one image, queued while the loader is busy
      }
      Phone.awaitRequest("GET wap.company.example /news/new.png");
      ConfigNode image = Phone.node("img", "新版");
      // The icon being set means the queued image was downloaded and applied.
      while (image.icon == null) {
         Thread.sleep(20);
      }
   }

   /**
    * Focuses the field, opens its dialog with fire, sets the text and confirms with the OK
    * command, as a user would.
    */
   private static void typeInto(ConfigNode input, String text) throws InterruptedException {
      WmlBrowser browser = Phone.browser();
      Phone.focus(input);
      Phone.press(FIRE);
      Phone.awaitCurrent(browser.dialogForm);
      browser.inputField.setString(text);
      browser.commandAction(browser.okCommand, browser.dialogForm);
   }

   private static void awaitImages() throws InterruptedException {
      // Waits until the prefetcher has nothing pending, then 200 ms more before the page is read.
      while (Phone.browser().prefetcher.getPending() > 0) {
         Thread.sleep(20);
      }
      Thread.sleep(200);
   }
}
