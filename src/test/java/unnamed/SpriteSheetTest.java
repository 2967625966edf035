/*
 * Builds a small sprite pack and a sound pack in memory, writes both into the test classpath, and
 * checks that SpriteSheet reads them back. makePacks starts the emulator, because MIDP images need
 * its runtime, and loads one shared sheet with every frame held. Most tests draw into an 8x8
 * mutable image and compare the result as a string of letters, one per pixel. The release and
 * sound tests build their own SpriteSheet so that they do not disturb the holds on the shared
 * sheet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sprite pack made here: one group, one 6x4 sequence of two parts. Part 0 (4x4 at 0,0) is red
 * over green, part 1 (2x4 at 4,0) is blue. The sound pack holds one short WAV.
 */
public class SpriteSheetTest {
   /**
    * Each part has rows of one colour, and rows() turns these colours into letters. W is the fill
    * of a new mutable MIDP image.
    */
   private static final int R = 0xFF0000, G = 0x00FF00, B = 0x0000FF, W = 0xFFFFFF;
   private static SpriteSheet sheet;

   @BeforeClass
   public static void makePacks() throws Exception {
      Phone.start();
      byte[][] parts = {png(4, 4, new int[] {R, R, G, G}), png(2, 4, new int[] {B, B, B, B})};
      ByteArrayOutputStream pack = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(pack);
      out.writeShort(1);                                    // groups: sequence 0, stored transform 0
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      out.writeByte(0);
      out.writeShort(1);                                    // sequences
      out.writeByte(2);
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(1);
      out.writeShort(4);
      out.writeShort(0);
      out.writeShort(6);
      out.writeShort(4);
      ByteArrayOutputStream frames = new ByteArrayOutputStream();
      ByteArrayOutputStream shared = new ByteArrayOutputStream();
      // Tracks the largest chunk body across the parts; it is written to the header below.
      int longest = 0;
      for (byte[] png : parts) {
         // The 8-byte signature plus the 25-byte IHDR chunk end at byte 33, and IEND takes the
         // last 12 bytes. What lies between (the image data chunks) goes into the shared block.
         int length = png.length - 33 - 12;                  // after the IHDR chunk, before IEND
         // Only the IHDR bytes that vary here are stored: the low two bytes of the width (18..19),
         // then the low two bytes of the height with bit depth and colour type (22..25), then the
         // chunk's CRC (29..32).
         frames.write(png, 18, 2);
         frames.write(png, 22, 4);
         frames.write(png, 29, 4);
         // Each part's entry points at its chunks by offset and length within the shared block,
         // which is why the offset is taken before the write.
         new DataOutputStream(frames).writeInt(shared.size());
         new DataOutputStream(frames).writeShort(length);
         shared.write(png, 33, length);
         longest = Math.max(longest, length);
      }
      // A single IEND is appended after every part's data, taken from part 0; the IEND chunk is
      // the same bytes in every PNG.
      shared.write(parts[0], parts[0].length - 12, 12);
      // This size counts the frame table plus the shared data, the two blocks written just below.
      out.writeInt(frames.size() + shared.size());
      out.writeShort(parts.length);
      out.writeByte(16);
      out.writeShort(longest);
      frames.writeTo(out);
      shared.writeTo(out);
      Phone.writeResource("test-sprites.pak", pack.toByteArray());

      // 8 kHz, 8-bit, mono, signed, little-endian: 1600 zero bytes make a silent clip of 0.2 s.
      AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
      ByteArrayOutputStream wav = new ByteArrayOutputStream();
      AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 1600), AudioFileFormat.Type.WAVE, wav);
      ByteArrayOutputStream sounds = new ByteArrayOutputStream();
      DataOutputStream soundOut = new DataOutputStream(sounds);
      soundOut.writeByte(1);
      soundOut.writeByte(0);
      // The WAV's length is written before its bytes, so the reader knows where the clip ends.
      soundOut.writeInt(wav.size());
      wav.writeTo(soundOut);
      Phone.writeResource("test-sounds.pak", sounds.toByteArray());

      sheet = new SpriteSheet();
      sheet.load("/test-sprites.pak");
      sheet.initPngHeader();
      sheet.retainAllFrames();
   }

   /**
    * The image is TYPE_INT_RGB, so it has no alpha. Every pixel in row y gets rowColours[y].
    */
   private static byte[] png(int w, int h, int[] rowColours) throws Exception {
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            image.setRGB(x, y, rowColours[y]);
         }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
   }

   /** Draws and returns the 8x8 pixels around (1,1), where the sprite's box starts. */
   private static String draw(int transform) {
      Image image = Image.createImage(8, 8);
      sheet.drawWithFlags(image.getGraphics(), 0, 1, 1, transform, Graphics.TOP | Graphics.LEFT);
      return rows(image);
   }

   private static String rows(Image image) {
      int[] p = new int[64];
      image.getRGB(p, 0, 8, 0, 0, 8, 8);
      // Each row of 8 pixels ends with '/', and a colour outside the four known ones shows as '?'.
      StringBuffer rows = new StringBuffer();
      for (int i = 0; i < 64; i++) {
         int c = p[i] & 0xFFFFFF;
         rows.append(c == R ? 'r' : c == G ? 'g' : c == B ? 'b' : c == W ? '.' : '?');
         if (i % 8 == 7) {
            rows.append('/');
         }
      }
      return rows.toString();
   }

   @Test
   public void buildsFramesAndReportsSizes() {
      // The group's box is 6x4, while frame 0 (part 0) is only 4 wide.
      assertEquals(6, sheet.getWidth2(0));
      assertEquals(4, sheet.getHeight2(0));
      assertEquals(4, sheet.getImage(0).getWidth());
      sheet.retainFrame(0);
      sheet.releaseFrame(0);
      // The single retain and release pair only undoes itself; the hold that retainAllFrames took
      // keeps the image loaded.
      assertNotNull(sheet.getImage(0));                     // still held by retainAllFrames
   }

   @Test
   public void drawsAGroupWithEachTransform() {
      // The box starts at (1,1), so row 0 and column 0 stay white. Red over green fills columns
      // 1..4 and blue fills columns 5..6.
      assertEquals("......../.rrrrbb./.rrrrbb./.ggggbb./.ggggbb./......../......../......../", draw(0));
      assertEquals("......../.bbgggg./.bbgggg./.bbrrrr./.bbrrrr./......../......../......../", draw(180));
      assertEquals("......../.bbrrrr./.bbrrrr./.bbgggg./.bbgggg./......../......../......../", draw(8192));
      assertEquals("......../.ggggbb./.ggggbb./.rrrrbb./.rrrrbb./......../......../......../", draw(16384));
      // quarter turns: 90 counter-clockwise, 270 clockwise; the box becomes 4x6
      assertEquals("......../.bbbb.../.bbbb.../.rrgg.../.rrgg.../.rrgg.../.rrgg.../......../", draw(90));
      assertEquals("......../.ggrr.../.ggrr.../.ggrr.../.ggrr.../.bbbb.../.bbbb.../......../", draw(270));
   }

   @Test
   public void drawsARegionAndHonoursTheAnchor() {
      Image image = Image.createImage(8, 8);
      // columns 3..4 of the box: the last red/green column and the first blue one
      sheet.drawRegion(image.getGraphics(), 0, 3, 0, 2, 4, 0, 1, 1, Graphics.TOP | Graphics.LEFT);
      assertEquals("......../.rb...../.rb...../.gb...../.gb...../......../......../......../", rows(image));
      image = Image.createImage(8, 8);
      // BOTTOM|RIGHT at (7,7) puts the 6x4 box over x 1..6 and y 3..6.
      sheet.drawWithFlags(image.getGraphics(), 0, 7, 7, 0, Graphics.BOTTOM | Graphics.RIGHT);
      assertEquals("......../......../......../.rrrrbb./.rrrrbb./.ggggbb./.ggggbb./......../", rows(image));
   }

   @Test
   public void releasingTheLastHoldDropsTheImage() {
      // Uses its own sheet because retainAllFrames already holds every frame of the shared sheet.
      SpriteSheet own = new SpriteSheet();
      own.load("/test-sprites.pak");
      own.initPngHeader();
      own.retainFrame(0);
      Image first = own.getImage(0);
      // Holds are counted: after two retains and one release the same Image instance is still
      // returned.
      own.retainFrame(0);
      own.releaseFrame(0);
      assertSame(first, own.getImage(0));
      own.releaseFrame(0);
      assertNull(own.getImage(0));
   }

   @Test
   public void playsASoundThroughMmapiUntilItEnds() throws Exception {
      SpriteSheet sounds = new SpriteSheet();
      sounds.loadSounds("/test-sounds.pak");
      // The player is read through reflection because the test has no other way to see it.
      Field player = SpriteSheet.class.getDeclaredField("player");
      player.setAccessible(true);
      sounds.playSound(3, 1, false);                        // out of range: nothing
      assertNull(player.get(sounds));
      sounds.playSound(0, 1, false);
      assertNotNull(player.get(sounds));
      // Waits up to 5 s for the clip to finish and for the player to be dropped.
      long end = System.currentTimeMillis() + 5000;
      while (player.get(sounds) != null && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertNull(player.get(sounds));                       // END_OF_MEDIA released it
   }
}
