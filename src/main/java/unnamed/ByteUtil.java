/*
 * Static helpers for little-endian byte packing, string encoding by a numeric code, and small
 * pixel-level drawing routines. Each read method undoes its matching write at the same position.
 * Every drawing helper sets its own colour, so the caller's current colour is replaced.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 字节读写与绘图工具
public final class ByteUtil {

  
  // 写两个字节
  public static void writeShort(short data, byte[] bytes, int pos){
	  // Low byte first: 0x1234 stores 0x34 at pos and 0x12 at pos+1.
	  bytes[pos] = (byte) (data & 0xff) ;
	  bytes[pos+1] = (byte) ((data>>8) & 0xff);
  }
  
  // 写四个字节
  public static void writeInt(int data,byte[] bytes,int pos){
	  bytes[pos] = (byte) (data & 0xff);
	  bytes[pos+1] = (byte) ((data >> 8) & 0xff);
	  bytes[pos+2] = (byte) ((data >> 16) & 0xff);
	  bytes[pos+3] = (byte) ((data >> 24) & 0xff);
  }
  
  // 读两个字节
  public static short readShort(byte[] bytes,int pos)
  {
    // Masking each byte with 0xff stops sign extension, so bytes 0xFF,0x7F give 0x7FFF rather than
    // -1.
    return (short)((bytes[pos] & 0xff) | (bytes[(pos + 1)] & 0xff) << 8);
  }
  
  // 读四个字节
  public static int readInt(byte[] bytes,int pos)
  {
    // Each byte is masked after shifting; the top mask keeps the sign bit, so four 0xFF bytes
    // yield -1.
    return ((bytes[pos] & 0xff) | (bytes[(pos + 1)] << 8 & 0xff00) | (
    		bytes[(pos + 2)] << 16 & 0xff0000) | (bytes[(pos + 3)] << 24 & 0xff000000));
  }
  
  // 解码字符串
  public static String decodeString(byte encoding, byte[] bytes, int pos, int length){
	    String str = "";
	    if (encoding == 0) {
	      str = new String(bytes, pos, length);
	    }
	    else if (encoding == 1) {
	      str = "";
	      // Each char needs two bytes, so an odd trailing byte is dropped: length 5 yields two
	      // chars.
	      for (int j = pos; j + 1 < pos + length; j+=2) {
	        str += (char)((bytes[(j + 1)] << 8 & 0xff00) | bytes[j] & 0xff);
	      }
	    } else if (encoding == 2){
	      try {
	        str = new String(bytes, pos, length, "UTF-8");
	      }
	      catch (Exception e) {
	        // A failed UTF-8 decode returns null, while an unknown encoding code returns the empty
	        // string.
	        str = null;
	      }
	    }
	    return str;
  }
  
  // 编码字符串
  public static byte[] encodeString(byte encoding, String text) {  // 0:默认编码, 1:UTF-16LE编码, 2:UTF-8编码
	    byte[] bytes = null;

	    if (encoding == 0) {
	      bytes = text.getBytes();
	    } else if (encoding == 1) {
	      // Two bytes per char; j walks the text and k the output, and they advance separately.
	      bytes = new byte[text.length() << 1];

	      int j = 0;
	      for (int k = 0; j < text.length(); k += 2) {
	        char c = text.charAt(j);
	        // The high byte goes after the low one (UTF-16LE).
	        bytes[(k + 1)] = (byte)(c >> 8 & 0xFF);
	        bytes[k] = (byte)(c & 0xFF);
	        j++;
	      }
	    } else if (encoding == 2){
	      try {
	        bytes = text.getBytes("UTF-8");
	      }
	      catch (Exception e) {
	        // Failure and unknown codes both yield null, so callers must check before using the
	        // array.
	        bytes = null;
	      }
	    }

	    return bytes;
  }
  
  // 绘制矩形边框
  public static void drawCornerFrame(Graphics g, int x, int y, int w, int h, int l, int color) {
	    g.setColor(color);

	    // Straight edges stop l+1 pixels short of each corner: with x=0, w=20, l=3 the top edge
	    // runs from 4 to 15.
	    g.drawLine(x + l + 1, y, x + w - l - 2, y);
	    g.drawLine(x + l + 1, y + h - 1, x + w - l - 2, y + h - 1);
	    g.drawLine(x, y + l + 1, x, y + h - l - 2);
	    g.drawLine(x + w - 1, y + l + 1, x + w - 1, y + h - l - 2);

	    // The diagonals join the ends of neighbouring edges and cut each corner off at 45 degrees.
	    g.drawLine(x + l + 1, y, x, y + l + 1);
	    g.drawLine(x, y + h - l - 2, x + l + 1, y + h - 1);
	    g.drawLine(x + w - l - 2, y, x + w - 1, y + l + 1);
	    g.drawLine(x + w - 1, y + h - l - 2, x + w - l - 2, y + h - 1);
  }
  
  // 绘制边角
  public static void drawCornerBrackets(Graphics g, int x, int y, int w, int h, int outset, int color) {
	    // Each corner gets an L made of a 2x6 upright bar and a 3x2 arm, both pushed outward by
	    // outset pixels.
	    fillRectColor(g, x - outset, y - outset, 2, 6, color);
	    fillRectColor(g, x - outset + 2, y - outset, 3, 2, color);

	    fillRectColor(g, x + w - 2 + outset, y - outset, 2, 6, color);
	    fillRectColor(g, x + w - 5 + outset, y - outset, 3, 2, color);

	    fillRectColor(g, x + w - 2 + outset, y + h - 6 + outset, 2, 6, color);
	    fillRectColor(g, x + w - 5 + outset, y + h - 2 + outset, 3, 2, color);

	    fillRectColor(g, x - outset, y + h - 6 + outset, 2, 6, color);
	    fillRectColor(g, x - outset + 2, y + h - 2 + outset, 3, 2, color);
  }
  
  // 填充矩形颜色
  public static void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
    g.setColor(color);
    g.fillRect(x, y, w, h);
  }
    
  // 绘制复选框
  public static void drawCheckBox(Graphics g, int x, int y, int lineColor, int boxColor, int checkColor, boolean checked) {
    // The 12x12 box is an 11x11 fill plus four border lines that leave the corner pixels undrawn.
    fillRectColor(g, x + 1, y + 1, 11, 11, boxColor);

    g.setColor(lineColor);
    
    g.drawLine(x + 1, y, x + 12 - 2, y);
    g.drawLine(x + 1, y + 12 - 1, x + 12 - 2, y + 12 - 1);
    g.drawLine(x, y + 1, x, y + 12 - 2);
    g.drawLine(x + 12 - 1, y + 1, x + 12 - 1, y + 12 - 2);

    if (checked){
      // Shifts the tick up and left one pixel; three line pairs, each one pixel lower, make it
      // three pixels thick.
      x--;
      y--;
      g.setColor(checkColor);

      g.drawLine(x + 3, y + 5, x + 6, y + 8);
      g.drawLine(x + 6, y + 8, x + 10, y + 4);

      g.drawLine(x + 3, y + 6, x + 6, y + 9);
      g.drawLine(x + 6, y + 9, x + 10, y + 5);

      g.drawLine(x + 3, y + 7, x + 6, y + 10);
      g.drawLine(x + 6, y + 10, x + 10, y + 6);
    }
  }

}
