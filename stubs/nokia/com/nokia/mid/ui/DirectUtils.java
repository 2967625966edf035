/*
 * Stand-in for the Nokia UI API's DirectUtils (no registry serves that API): wraps a MIDP
 * Graphics so that DirectGraphics.drawImage draws for real with Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

   public static DirectGraphics getDirectGraphics(final Graphics g) {
      return new DirectGraphics() {
         public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y, anchor);
         }
      };
   }

   // Nokia turns counter-clockwise, MIDP's TRANS_ROT90 clockwise
   static int transform(int manipulation) {
      switch (manipulation) {
         case 90:
            return Sprite.TRANS_ROT270;
         case 180:
            return Sprite.TRANS_ROT180;
         case 270:
            return Sprite.TRANS_ROT90;
         case 8192:
            return Sprite.TRANS_MIRROR;
         case 16384:
            return Sprite.TRANS_MIRROR_ROT180;
         default:
            return Sprite.TRANS_NONE;
      }
   }
}
