/*
 * Plain data holder for one text entry's type, text, position, color and indices.
 */
package unnamed;

public final class TextRecord {
   public int type;
   public String text;
   public int x;
   public int row;
   public int color;
   public int messageIndex;
   public int faceIndex;
}
