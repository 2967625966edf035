/*
 * Checks TextCodec: decoding bytes by a numeric charset code, URL-encoding text, decoding numeric
 * HTML entities, and mapping charset names to codes. The codes used are 0 for the platform
 * default, 1 for UTF-16, 2 for UTF-8, 3 for GB2312 and 4 for GBK.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextCodecTest {

   @Test
   public void decodesBytesByCharsetCode() throws Exception {
      byte[] bytes = "x中文".getBytes("UTF-8");
      // An offset of 1 skips the leading 'x'.
      assertEquals("中文", TextCodec.decode(bytes, 1, bytes.length - 1, 2));
      assertEquals("中文", TextCodec.decode("中文".getBytes("GB2312"), 0, 4, 3));
      assertEquals("中文", TextCodec.decode("中文".getBytes("GBK"), 0, 4, 4));
      assertEquals("abc", TextCodec.decode("abc".getBytes(), 0, 3, 0));
      // Java's UTF-16 encoder writes a 2-byte byte order mark, so the two characters take 6 bytes.
      assertEquals("中文", TextCodec.decode("中文".getBytes("UTF-16"), 0, 6, 1));
      // a broken UTF-8 sequence gives "", never a half string
      assertEquals("", TextCodec.decode(new byte[] {'a', (byte) 0xE4, (byte) 0xB8}, 0, 3, 2));
      // A lone continuation byte also fails the whole decode.
      assertEquals("", TextCodec.decode(new byte[] {'a', (byte) 0x80}, 0, 2, 2));
   }

   @Test
   public void urlEncodesKeepingQuerySeparators() {
      // '&' and '=' pass through as they are, but '/' is encoded. The hex is lower case, and 中
      // becomes its three UTF-8 bytes.
      assertEquals("a%20b&c=%e4%b8%ad%2f", TextCodec.urlEncode("a b&c=中/", 2));
      assertEquals("%c9%fd%bc%b6", TextCodec.urlEncode("升级", 3));
      assertEquals("%d6%d0", TextCodec.urlEncode("中", 4));
      assertEquals("a%20b", TextCodec.urlEncode("a b", 0));    // no charset named: the platform's
   }

   @Test
   public void decodesNumericEntitiesAndKeepsBrokenOnesRaw() {
      assertEquals("aAb中c", TextCodec.decodeHtmlEntities("a&#65;b&#x4E2D;c"));
      // An entity with no closing ';' at the end of the text is kept raw.
      assertEquals("中 &#12", TextCodec.decodeHtmlEntities("&#20013; &#12"));
      assertEquals("A&#zz;", TextCodec.decodeHtmlEntities("&#65;&#zz;"));
   }

   @Test
   public void mapsCharsetNamesToCodes() {
      assertEquals(0, TextCodec.charsetCode(null));
      assertEquals(2, TextCodec.charsetCode("UTF-8"));
      assertEquals(3, TextCodec.charsetCode("GB2312"));
      assertEquals(4, TextCodec.charsetCode("gbk"));
      // Names match without regard to case, and "Unicode" maps to the UTF-16 code.
      assertEquals(1, TextCodec.charsetCode("Unicode"));
      // big5 has no code of its own and gives 2, the same as UTF-8.
      assertEquals(2, TextCodec.charsetCode("big5"));
   }
}
