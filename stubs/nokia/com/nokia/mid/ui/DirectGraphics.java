/*
 * Stand-in for the Nokia UI API's DirectGraphics (no registry serves that API): only the call
 * SpriteSheet makes. DirectUtils hands out the implementation, which draws with MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
   // manipulation: 0, 90, 180, 270 (counter-clockwise), 8192 flip horizontal, 16384 flip vertical
   void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
