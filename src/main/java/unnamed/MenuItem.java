/*
 * A labelled button tied to its GameCanvas. setBounds stores the rectangle, and paint draws a
 * shaded body and a centred label. When the item is selected and hasIcon is set, paint also draws
 * a sprite from the owner's sheet at the top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {
  public GameCanvas owner;
  public String label;
  public boolean hasIcon;
  public boolean selected;
  public int x;
  public int y;
  public int width;
  public int height;

  public MenuItem(GameCanvas parent, String text, boolean hasIcon){
    owner=parent;
    label=text;
    this.hasIcon=hasIcon;
  }

  public final void setBounds(int itemX, int itemY, int itemWidth, int itemHeight){
    x=itemX;
    y=itemY;
    width=itemWidth;
    height=itemHeight;
  }

  public final void paint(Graphics graphics){
    // Darker lines along the bottom and right edges act as a shadow under the lighter fill.
    graphics.setColor(0xD08950);
    graphics.drawLine(x,y+height-2, x+width-1,y+height-2);
    graphics.drawLine(x+1,y+height-1, x+width-2,y+height-1);
    graphics.drawLine(x+width-1,y+1, x+width-1,y+height-3);
    
    graphics.setColor(0xF0C898);
    graphics.drawLine(x+1,y, x+width-3,y);
    graphics.drawLine(x+1,y+height-2, x+width-3,y+height-2);
    graphics.fillRect(x,y+1, width-1,height-2);
    
    graphics.setColor(0x76321A);
    // The label is centred with its baseline 3px above the bottom.
    graphics.drawString(label, x+(width>>1), y+height-3, Graphics.HCENTER|Graphics.BASELINE);
    
    if (selected && hasIcon){
      // With a BOTTOM anchor at y+2, the icon sits above the item and overlaps its top edge by two
      // pixels.
      owner.sprites.drawWithFlags(graphics,14,x+(width>>1),y+2,0,Graphics.HCENTER|Graphics.BOTTOM);
    }
  }
}
