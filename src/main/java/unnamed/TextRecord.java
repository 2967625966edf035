package unnamed;

/**
 * Plain data holder: public fields and no behaviour.
 */
public final class TextRecord {
   public int kind;
   public String text;
   public int start;
   public int end;
   public int color;
   public int style;
   public int size;
}
