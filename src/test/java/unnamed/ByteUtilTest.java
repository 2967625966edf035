/*
 * Checks ByteUtil's little-endian field reads and writes, its numbered string encodings, and its
 * frame, bracket and check-box drawing, by reading pixels back from a 40x40 image.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ByteUtilTest {

   @Test
   public void readsAndWritesLittleEndianFields() {
      byte[] bytes = new byte[6];
      ByteUtil.writeShort((short) 0x1234, bytes, 0);
      ByteUtil.writeInt(0x80FF0180, bytes, 2);
      // 0x1234 is stored low byte first as 34 12, and 0x80FF0180 is stored as 80 01 FF 80 from
      // offset 2.
      assertArrayEquals(new byte[] {0x34, 0x12, (byte) 0x80, 0x01, (byte) 0xFF, (byte) 0x80}, bytes);
      assertEquals(0x1234, ByteUtil.readShort(bytes, 0));
      assertEquals(0x80FF0180, ByteUtil.readInt(bytes, 2));
      // readShort sign-extends, so FF FF reads as -1.
      assertEquals(-1, ByteUtil.readShort(new byte[] {-1, -1}, 0));
   }

   @Test
   public void encodesAndDecodesStringsInTheThreeEncodings() throws Exception {
      String text = "中文abc";
      byte[] utf16 = ByteUtil.encodeString((byte) 1, text);
      // Code 1 writes UTF-16LE, two bytes per character with the low byte first; code 2 is UTF-8
      // and code 0 the platform default charset.
      assertArrayEquals(new byte[] {0x2D, 0x4E, (byte) 0x87, 0x65, 'a', 0, 'b', 0, 'c', 0}, utf16);
      assertArrayEquals(text.getBytes("UTF-8"), ByteUtil.encodeString((byte) 2, text));
      assertArrayEquals(text.getBytes(), ByteUtil.encodeString((byte) 0, text));
      for (byte encoding = 0; encoding < 3; encoding++) {
         byte[] framed = new byte[40];
         byte[] encoded = ByteUtil.encodeString(encoding, text);
         // Placing the bytes at offset 3 of a larger zeroed array checks that decoding uses
         // exactly the offset and length given.
         System.arraycopy(encoded, 0, framed, 3, encoded.length);
         assertEquals(text, ByteUtil.decodeString(encoding, framed, 3, encoded.length));
      }
      // an odd trailing byte of UTF-16LE is dropped; an unknown encoding gives "" and null
      assertEquals("中", ByteUtil.decodeString((byte) 1, utf16, 0, 3));
      assertEquals("", ByteUtil.decodeString((byte) 5, utf16, 0, 2));
      assertNull(ByteUtil.encodeString((byte) 5, text));
   }

   @Test
   public void drawsCutCornerFrameBracketsAndCheckBox() throws Exception {
      Phone.start();
      Image image = Image.createImage(40, 40);
      Graphics g = image.getGraphics();
      ByteUtil.drawCornerFrame(g, 0, 0, 20, 10, 1, 0xFF0000);
      ByteUtil.drawCornerBrackets(g, 25, 5, 10, 10, 2, 0x00FF00);
      ByteUtil.drawCheckBox(g, 10, 20, 0x0000FF, 0xFFFF00, 0x000000, true);
      ByteUtil.drawCheckBox(g, 25, 20, 0x0000FF, 0xFFFF00, 0x000000, false);
      int[] p = new int[40 * 40];
      image.getRGB(p, 0, 40, 0, 0, 40, 40);
      // p is indexed as y*40+x, so p[5*40] is the pixel at (0,5).
      assertEquals(0xFFFFFF, p[0] & 0xFFFFFF);                 // the corner is cut
      assertEquals(0xFF0000, p[5] & 0xFFFFFF);                 // top edge
      assertEquals(0xFF0000, p[5 * 40] & 0xFFFFFF);            // left edge
      // (23,3) is the bracket box's corner (25,5) moved out by the offset of 2 on each axis.
      assertEquals(0x00FF00, p[3 * 40 + 23] & 0xFFFFFF);       // top-left bracket, pushed out by 2
      assertEquals(0x00FF00, p[16 * 40 + 36] & 0xFFFFFF);      // bottom-right bracket
      assertEquals(0x0000FF, p[20 * 40 + 15] & 0xFFFFFF);      // box border
      // (15,28) is 5 right of and 8 below the box corner, where the tick is drawn: black when
      // checked, the fill colour when not.
      assertEquals(0x000000, p[(20 + 8) * 40 + 10 + 5] & 0xFFFFFF);   // the tick
      assertEquals(0xFFFF00, p[(20 + 8) * 40 + 25 + 5] & 0xFFFFFF);   // no tick
   }
}
