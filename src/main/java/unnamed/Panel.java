/*
 * Represents one framed box that draws a MessageBox label and up to three optional MenuItems.
 * setBounds places the frame and setLabelMargin places the label separately; paint then draws the
 * frame, the label, and the left, right and center items in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Panel {
   public int slot;
   public MessageBox label;
   public MenuItem leftItem;
   public MenuItem centerItem;
   public MenuItem rightItem;
   public String text;
   public int left;
   public int top;
   public int width;
   public int height;

   public Panel(GameCanvas canvas, int slot) {
      this.slot = slot;
      this.label = new MessageBox(canvas, canvas.smallFont, 50, false);
   }

   /**
    * Passes the text to the label through append2; the text field itself is not set here.
    */
   public final void setText(String value) {
      this.label.append2(value);
   }

   public final void setBounds(int left, int top, int width, int height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   public final void setLabelMargin(int marginX, int baseY, int maxWidth) {
      this.label.setBounds(marginX, baseY, maxWidth);
   }

   public final void paint(Graphics graphics, int offset) {
      // Drawn first so the label and items appear over the frame.
      GameCanvas.drawFrame(graphics, this.left, this.top, this.width, this.height, 16314560);
      this.label.paint(graphics, offset);
      if (this.leftItem != null) {
         this.leftItem.paint(graphics);
      }

      if (this.rightItem != null) {
         this.rightItem.paint(graphics);
      }

      if (this.centerItem != null) {
         this.centerItem.paint(graphics);
      }
   }
}
