/*
 * Tests MessageBox against the started canvas: wrapping text into rows within the set width,
 * turning face codes into face records, join and leave notices, dropping old messages past the
 * maximum, and which seven rows are painted for a scroll value. Each test reads the TextRecord
 * list in box.lines directly, in the order the records were laid out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageBoxTest {
   private static GameCanvas canvas;
   private static Font font;

   @BeforeClass
   public static void start() throws Exception {
      canvas = Phone.start().canvas;
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   private static TextRecord record(MessageBox box, int i) {
      return (TextRecord) box.lines.elementAt(i);
   }

   @Test
   public void wrapsLongTextIntoRowsWithinTheWidth() {
      MessageBox box = new MessageBox(canvas, font, 50, true);
      // The width is 60, and every record starts at x 4.
      box.setBounds(4, 20, 60);
      box.append2("斗地主升级连连看俄罗斯方块钻地麻将");
      assertTrue(box.rowIndex >= 3);
      for (int i = 0; i < box.lines.size(); i++) {
         TextRecord record = record(box, i);
         assertTrue(font.stringWidth(record.text) <= 60);
         assertEquals(i, record.row);
         assertEquals(4, record.x);
      }
      // lineCount stays 1 for one appended message, even though it spans several rows.
      assertEquals(1, box.lineCount);
   }

   @Test
   public void turnsFaceCodesIntoSmallFaces() {
      MessageBox box = new MessageBox(canvas, font, 50, true);
      box.append2("你好/se世界");
      assertEquals(3, box.lines.size());
      assertEquals("你好", record(box, 0).text);
      assertEquals(1, record(box, 1).type);
      assertEquals(2, record(box, 1).faceIndex);             // "/se" is the third code
      // A face record takes 16 px, so the next text starts 16 px to its right.
      assertEquals(record(box, 1).x + 16, record(box, 2).x);
      assertEquals("世界", record(box, 2).text);
   }

   @Test(timeout = 10000)
   public void writesJoinAndLeaveNoticesOnOneRow() {
      MessageBox box = new MessageBox(canvas, font, 50, true);
      box.appendSystemNotice("小明", true);
      box.appendSystemNotice("小红", false);
      // Each notice adds three records on a row of its own, so two notices give six.
      assertEquals(6, box.lines.size());
      // The first record of a notice carries the colour 0xFFFF0000, with its alpha byte set.
      assertEquals(0xFFFF0000, record(box, 0).color);
      assertEquals("加入游戏", record(box, 2).text);
      assertEquals(0, record(box, 2).row);
      assertTrue(record(box, 1).x > record(box, 0).x);
      assertEquals("离开游戏", record(box, 5).text);
      assertEquals(1, record(box, 5).row);
      assertEquals(2, box.lineCount);

      // a name wider than the rest of the row goes on with a hyphen on the next row
      box.appendSystemNotice("abcdefghijklmnopqrstuvwxyzabcdefghij", true);
      assertTrue(record(box, 7).text.endsWith("-"));
      assertEquals(2, record(box, 7).row);
      assertEquals(3, record(box, 8).row);
      for (int i = 6; i < box.lines.size(); i++) {
         // Every record ends within x 166, that is 14 plus 152.
         assertTrue(record(box, i).x + font.stringWidth(record(box, i).text) <= 14 + 152);
      }
      assertEquals(3, box.lineCount);
   }

   @Test
   public void dropsTheOldestMessagesPastMaxLines() {
      MessageBox box = new MessageBox(canvas, font, 3, false);
      for (int i = 0; i < 5; i++) {
         box.append2("第" + i + "条");
      }
      assertEquals(3, box.lines.size());
      // With a maximum of 3, five messages leave only the last three, 第2条 to 第4条.
      assertEquals("第2条", record(box, 0).text);
      assertEquals(2, box.scrollRow);
   }

   @Test
   public void paintsASevenRowWindowEndingScrollRowsBeforeTheNewest() {
      MessageBox box = new MessageBox(canvas, font, 50, false);
      box.setBounds(0, 30, 150);
      box.append2("/jy");                                   // row 0: a face
      for (int i = 1; i < 10; i++) {
         box.append2("a");
      }
      // With 10 rows numbered 0 to 9, scroll 3 shows rows 0 to 6 and scroll 0 shows rows 3 to 9,
      // so only scroll 3 puts the face at row 0's spot, read at (12,20).
      assertEquals(0xE0E0E0, faceCorner(box, 3));            // rows 0..6 shown: the face is first
      assertEquals(0xFFFFFF, faceCorner(box, 0));            // rows 3..9 shown
   }

   /** The pixel where the first row's small face would be, painted with the scroll given. */
   private static int faceCorner(MessageBox box, int scroll) {
      Image image = Image.createImage(176, 208);
      box.paint(image.getGraphics(), scroll);
      int[] p = new int[1];
      image.getRGB(p, 0, 1, 12, 20, 1, 1);
      return p[0] & 0xFFFFFF;
   }
}
