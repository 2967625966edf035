/*
 * Converts between bytes and strings for page content using small integer encoding codes: 1
 * unicode, 2 UTF-8, 3 GB2312, 4 GBK, with 0 using the platform default in decode and urlEncode.
 * charsetCode turns a charset name into a code and charsetName turns a code back into a JVM name.
 * decode and urlEncode take a hand-written UTF-8 path for code 2 and the JVM for the rest.
 * decodeHtmlEntities separately expands numeric character references in text that is already
 * decoded.
 */
package unnamed;

import java.io.UTFDataFormatException;

// 文本编解码工具 - 处理WML页面中各种字符编码（ISO-8859-1/UTF-8/Unicode/GB2312/GBK）的解码和URL编码
public final class TextCodec {
   // 将字节数组按指定编码类型解码为字符串
   public static String decode(byte[] bytes, int offset, int length, int encoding) {
      // Any failure in the UTF-8 or JVM path leaves this empty string as the result, so malformed
      // input returns an empty string rather than throwing.
      String result = "";
      if (encoding == 0) {           // 平台默认编码
         result = new String(bytes, offset, length);
      } else if (encoding == 2) {    // UTF-8
         try {
            result = decodeUtf8(bytes, offset, length);
         } catch (Exception e) {
         }
      } else {                       // 其他编码（Unicode/GB2312/GBK等）交给JVM处理
         try {
            result = new String(bytes, offset, length, charsetName(encoding));
         } catch (Exception e) {
         }
      }

      return result;
   }

   // 将字符串按指定编码类型进行URL编码（用于参数传递），仅保留字母数字和少数特殊字符未编码
   public static String urlEncode(String text, int encoding) {
      try {
         StringBuffer buffer = new StringBuffer();
         byte[] bytes = null;
         if (encoding != 0) {
            if (encoding == 2) {
               bytes = encodeUtf8(text);
            } else {
               bytes = text.getBytes(charsetName(encoding));
            }
         } else {                       // 平台默认编码，与decode一致
            bytes = text.getBytes();
         }

         for(int index = 0; index < bytes.length; ++index) {
            // Leaving & and = unescaped lets a string already joined as key=value&key=value keep
            // its separators.
            if (bytes[index] >= '0' && bytes[index] <= '9' || bytes[index] >= 'a' && bytes[index] <= 'z' || bytes[index] >= 'A' && bytes[index] <= 'Z' || bytes[index] == '&' || bytes[index] == '=') {
               // 数字/小写字母/大写字母/&/= 直接输出
               buffer.append((char)bytes[index]);
            } else {
               // 其他字符转为%XX格式的URL编码
               int value = bytes[index] & 255;
               // Bytes are masked to 0..255 and written as lowercase hex padded to two digits: a
               // space gives %20 and a newline gives %0a.
               buffer.append('%').append(value < 16 ? "0" : "").append(Integer.toHexString(value));
            }
         }

         return buffer.toString();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   // UTF-8解码实现：处理1/2/3字节UTF-8序列转换为Java字符
   private static String decodeUtf8(byte[] bytes, int offset, int length) throws UTFDataFormatException {
      StringBuffer buffer = new StringBuffer();
      int pos = offset;
      int end = offset + length;

      while (pos < end) {
         byte first = bytes[pos++];
         // A zero byte fails this test and every later branch, so it raises
         // UTFDataFormatException.
         if (first > 0) {
            // ASCII字符（0x01-0x7F），直接映射
            buffer.append((char)first);
         } else if ((byte)(first >> 5 << 5) == -64) {
            // 2字节UTF-8序列（110xxxxx 10xxxxxx）
            if (pos >= end) {
               throw new UTFDataFormatException();
            }

            byte second;
            if ((byte)((second = bytes[pos++]) >> 6 << 6) != -128) {
               throw new UTFDataFormatException();
            }

            buffer.append((char)((first & 31) << 6 | second & 63));
         } else {
            if ((byte)(first >> 5 << 5) != -32) {
               // 非法UTF-8序列
               throw new UTFDataFormatException();
            }

            // 3字节UTF-8序列（1110xxxx 10xxxxxx 10xxxxxx）
            if (pos + 1 >= end) {
               throw new UTFDataFormatException();
            }

            byte second = bytes[pos++];
            byte third = bytes[pos++];
            if ((byte)(second >> 6 << 6) != -128 || (byte)(third >> 6 << 6) != -128) {
               throw new UTFDataFormatException();
            }

            // E4 B8 AD gives (4 << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
            buffer.append((char)((first & 15) << 12 | (second & 63) << 6 | third & 63));
         }
      }

      return buffer.toString();
   }

   // 解析 &#NNNN; 或 &#xNNNN; 格式的HTML字符实体
   public static String decodeHtmlEntities(String text) {
      StringBuffer buffer = new StringBuffer();
      int searchFrom = 0;
      int copyFrom = 0;
      int tailFrom = 0;

      try {
         do {
            int start;
            if ((start = text.indexOf("&#", searchFrom)) == -1) {
               break;
            }

            if (start > copyFrom) {
               // 将&#之前的普通文本追加到结果
               buffer.append(text.substring(copyFrom, start));
            }
            // Marking the entity start first means a break or exception below appends the text
            // from &# onward unchanged.
            tailFrom = start;

            if ((copyFrom = text.indexOf(";", start)) < start) {
               break;  // 分号未找到，无法解析
            }

            // Only lowercase 'x' means hex; "&#X41;" fails the decimal parse. Any bad number
            // throws into the catch and keeps the rest raw.
            if (text.charAt(start + 2) == 'x') {
               // 十六进制字符实体 &#xNNNN;
               buffer.append((char)Integer.parseInt(text.substring(start + 3, copyFrom), 16));
            } else {
               // 十进制字符实体 &#NNNN;
               buffer.append((char)Integer.parseInt(text.substring(start + 2, copyFrom), 10));
            }

            // Steps past ';': "a&#x41;b" continues at "b" with "aA" already written.
            copyFrom++;
            searchFrom = copyFrom;
            tailFrom = copyFrom;
         } while(searchFrom < text.length());
      } catch (Exception e) {
         e.printStackTrace();
      }

      // tailFrom equals the text length when the last entity ends the string, so nothing is
      // appended in that case.
      if (tailFrom < text.length()) {
         // 处理剩余未解析的文本内容
         buffer.append(text.substring(tailFrom));
      }

      return buffer.toString();
   }

   // 将字符串编码为UTF-8字节数组
   private static byte[] encodeUtf8(String text) {
      int length = text.length();
      // No branch below writes more than three bytes for one char, so this buffer never overflows.
      byte[] bytes = new byte[length * 3];  // 预分配最大可能长度
      int count = 0;

      for(int index = 0; index < length; ++index) {
         char ch;
         if ((ch = text.charAt(index)) >= 1 && ch <= 127) {
            // ASCII字符：单字节 0xxxxxxx
            bytes[count++] = (byte)ch;
         } else if (ch != 0 && (ch < 128 || ch > 2047)) {
            // 3字节 1110xxxx 10xxxxxx 10xxxxxx
            bytes[count++] = (byte)(224 | 15 & ch >> 12);
            bytes[count++] = (byte)(128 | 63 & ch >> 6);
            bytes[count++] = (byte)(128 | 63 & ch);
         } else {
            // 2字节 110xxxxx 10xxxxxx
            bytes[count++] = (byte)(192 | 31 & ch >> 6);
            bytes[count++] = (byte)(128 | 63 & ch);
         }
      }

      byte[] result = new byte[count];
      System.arraycopy(bytes, 0, result, 0, count);
      return result;
   }

   // 将charset名称字符串映射为内部编码常量
   public static int charsetCode(String name) {
      // A missing name gives code 0.
      if (name == null) {
         return 0;
      } else {
         name = name.toLowerCase();
         if (name.equals("utf-8")) {
            return 2;
         } else if (name.equals("gb2312")) {
            return 3;
         } else if (name.equals("gbk")) {
            return 4;
         } else if (name.equals("unicode")) {
            return 1;
         } else {
            // The name is lowercased first, so UTF-8 matches too; any unrecognised name, such as
            // iso-8859-1 or big5, falls back to UTF-8.
            return 2;
         }
      }
   }

   // 将内部编码常量映射回JVM支持的charset名称
   private static String charsetName(int encoding) {
      if (encoding == 0) {
         return "iso8859-1";
      } else if (encoding == 2) {
         return "utf-8";
      } else if (encoding == 1) {
         return "unicode";
      } else if (encoding == 3) {
         return "gb2312";
      } else {
         // Unknown codes map to iso8859-1, the same name as code 0.
         return encoding == 4 ? "gbk" : "iso8859-1";
      }
   }
}
