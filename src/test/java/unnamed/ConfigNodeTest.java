/*
 * Tests ConfigNode's attribute parsing, its tag-name handling and its child list, as the browser's
 * parser uses them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigNodeTest {

   @Test
   public void parsesAttributesAsTheBrowserReadsThem() {
      ConfigNode node = new ConfigNode();
      node.setName("img");
      node.parseAttribute("src=\"logo.png\"");
      node.parseAttribute(" alt = 'Logo' ");
      node.parseAttribute("title=\"\"");
      // Double and single quotes are both read, spaces around the name and = are trimmed, and the
      // lone "/" of a self-closing tag adds no attribute.
      node.parseAttribute("/");
      assertEquals("logo.png", node.getAttributeValue("src"));
      assertEquals("Logo", node.getAttributeValue("alt"));
      assertTrue(node.hasAttribute("title"));
      assertEquals("", node.getAttributeValue("title"));
      assertFalse(node.hasAttribute("href"));
      // A missing attribute gives "" rather than null, so hasAttribute is the only way to tell it
      // from an empty value.
      assertEquals("", node.getAttributeValue("href"));

      node.addAttribute("src", "second.png");
      // addAttribute with an existing name makes lookups return the newer value.
      assertEquals("second.png", node.getAttributeValue("src"));
      node.setAttributeValue("src", "both.png");
      assertEquals("both.png", node.getAttributeValue("src"));
      node.clearAttributes();
      assertFalse(node.hasAttribute("src"));
   }

   @Test
   public void namesClosingTagsAndTopLevelLinks() {
      ConfigNode open = new ConfigNode();
      open.setName("a");
      ConfigNode close = new ConfigNode();
      close.setName("/a");
      // The leading slash is stripped from the name and recorded in absolute.
      assertEquals("a", close.name);
      assertTrue(close.absolute);
      assertTrue(open.isTopLevel());
      assertFalse(close.isTopLevel());
   }

   @Test
   public void holdsChildrenAndFlags() {
      ConfigNode select = new ConfigNode();
      assertEquals(0, select.childCount());
      // Out-of-range indices on either side give null rather than throwing.
      assertNull(select.getChild(0));
      ConfigNode option = new ConfigNode();
      select.addChild(option);
      assertSame(option, select.getChild(0));
      assertNull(select.getChild(1));
      assertNull(select.getChild(-1));
      assertFalse(select.hasAnyFlag());
      select.focused = true;
      assertTrue(select.hasAnyFlag());
   }
}
