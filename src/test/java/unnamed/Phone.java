package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: one MicroEmulator (headless) per test JVM running the GameMIDlet, pointed at the
 * gateway stand-in in stubs/gateway on a free port of 127.0.0.1.
 */
final class Phone {
   static final String SITE = "http://wap.company.example";
   static GameMIDlet midlet;
   static String startTitle;                 // the page the MIDlet opened by itself
   private static final Vector requests = new Vector();

   static synchronized GameMIDlet start() throws Exception {
      if (midlet != null) {
         return midlet;
      }
      int port;
      try (ServerSocket probe = new ServerSocket(0)) {
         port = probe.getLocalPort();
      }
      String java = System.getProperty("java.home") + "/bin/java";
      final Process gateway = new ProcessBuilder(java, "stubs/gateway/WapGateway.java", String.valueOf(port))
            .redirectErrorStream(true).start();
      Runtime.getRuntime().addShutdownHook(new Thread(gateway::destroy));
      final BufferedReader out = new BufferedReader(new InputStreamReader(gateway.getInputStream(), StandardCharsets.UTF_8));
      if (!out.readLine().startsWith("gateway on")) {
         throw new IllegalStateException("gateway stand-in did not start");
      }
      Thread reader = new Thread(() -> {
         try {
            for (String line; (line = out.readLine()) != null; ) {
               requests.addElement(line);
            }
         } catch (Exception e) {
         }
      });
      reader.setDaemon(true);
      reader.start();
      File jad = File.createTempFile("run", ".jad");
      jad.deleteOnExit();
      try (Writer w = new OutputStreamWriter(new FileOutputStream(jad), StandardCharsets.UTF_8)) {
         w.write("MIDlet-1: game, , unnamed.GameMIDlet\nMIDlet-Name: game\nMIDlet-Vendor: test\nMIDlet-Version: 2.0\n"
               + "Home-Page: " + SITE + "/\nWap-Gateway: http://127.0.0.1:" + port + "\n");
      }
      Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "unnamed.GameMIDlet"});
      midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
      awaitPage("GET wap.company.example /");
      startTitle = browser().pageTitle;
      return midlet;
   }

   static WmlBrowser browser() {
      return midlet.canvas.browser;
   }

   /** Waits for the gateway to print a request line starting with the text, consuming lines up to it. */
   static String awaitRequest(String start) throws InterruptedException {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
         synchronized (requests) {
            while (!requests.isEmpty()) {
               String line = (String) requests.elementAt(0);
               requests.removeElementAt(0);
               if (line.startsWith(start)) {
                  return line;
               }
            }
         }
         Thread.sleep(20);
      }
      throw new AssertionError("no request " + start);
   }

   static String nextRequest() throws InterruptedException {
      return awaitRequest("");
   }

   /** Waits for the request, then for the browser to finish loading it. */
   static String awaitPage(String start) throws InterruptedException {
      String line = awaitRequest(start);
      awaitLoaded();
      return line;
   }

   static void awaitLoaded() throws InterruptedException {
      while (browser().loading || browser().layingOut) {
         Thread.sleep(20);
      }
   }

   /** Opens a page of the sample site, as a followed link does. */
   static void open(String path) throws Exception {
      start();
      browser().go(SITE + path);
      awaitPage("GET wap.company.example " + path);
   }

   /** Starts a load through a gateway that takes the connection and never answers; returns that connection. */
   static Socket stallLoad(ServerSocket silent) throws Exception {
      String gateway = browser().gateway;
      browser().gateway = "http://127.0.0.1:" + silent.getLocalPort();
      try {
         browser().go(SITE + "/slow.wml");
         return silent.accept();
      } finally {
         browser().gateway = gateway;
      }
   }

   /** Display.setCurrent takes effect on the emulator's event thread. */
   static void awaitCurrent(Displayable displayable) throws InterruptedException {
      long end = System.currentTimeMillis() + 5000;
      while (Display.getDisplay(midlet).getCurrent() != displayable) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("not shown: " + displayable);
         }
         Thread.sleep(20);
      }
   }

   static void press(int keyCode) {
      midlet.canvas.keyPressed(keyCode);
      midlet.canvas.keyReleased(keyCode);
   }

   static ConfigNode node(String name, String title) {
      Vector nodes = browser().nodes;
      for (int i = 0; i < nodes.size(); i++) {
         ConfigNode node = (ConfigNode) nodes.elementAt(i);
         if (node.name.equals(name) && (title == null || title.equals(node.title))) {
            return node;
         }
      }
      throw new AssertionError("no " + name + " " + title);
   }

   /** Moves the focus onto the node, as a person stepping down the page. */
   static void focus(ConfigNode node) {
      browser().focusIndex = browser().nodes.indexOf(node);
   }

   static int[] screen() {
      Image image = Image.createImage(176, 208);
      midlet.canvas.paint(image.getGraphics());
      int[] pixels = new int[176 * 208];
      image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
      return pixels;
   }

   static int pixel(int[] screen, int x, int y) {
      return screen[y * 176 + x] & 0xFFFFFF;
   }

   /** Writes a resource into the test classpath, for the loaders that read packs from there. */
   static void writeResource(String name, byte[] data) throws Exception {
      File root = new File(Phone.class.getResource("/").toURI());
      try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
         out.write(data);
      }
   }
}
