/*
 * Maps WML tag names to small integer codes by a linear search of a fixed table, and holds the
 * current paragraph alignment as shared static state.
 */
package unnamed;

// WML标签编码表 - 把标签名映射为WmlBrowser各处switch所用的编号
public final class WmlTags {
   // 下标即标签编号，null为空缺的编号；31是parseDocument给文本节点的空名字
   private static final String[] names = {null, "card", "p", "img", "br", "a", "onevent", "anchor", "go", "postfield",
         "input", "do", "select", "option", "fieldset", "table", "tr", "td", "timer",
         "b", "big", "em", "i", "small", "strong", "u", null, "prev", "refresh", "noop", null, ""};

   // 当前段落的对齐方式
   public static String align = "left";

   // 未知的标签名返回0
   public static int tagCode(String name) {
      // The search starts at 1, skipping slot 0; the other null slots never match because
      // equals(null) is false, so codes 26 and 30 are never returned. The name must be non-null.
      for (int i = 1; i < names.length; i++) {
         if (name.equals(names[i])) {
            return i;
         }
      }
      return 0;
   }

   public static void setAlign(String value) {
      align = value;
   }
}
