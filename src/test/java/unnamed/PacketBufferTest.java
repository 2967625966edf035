/*
 * Round-trips PacketBuffer: a 3-byte header of little-endian command and sub-command, then
 * little-endian int, short and byte fields that are parsed back in the same order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PacketBufferTest {

   @Test
   public void buildsAPacketAndParsesItBack() {
      PacketBuffer out = new PacketBuffer();
      out.setCmd((short) 0x1234);
      out.setSubCmd((byte) 7);
      out.writeInt(-2);
      out.writeShort((short) 0x8001);
      out.writeByte((byte) -1);
      byte[] bytes = out.toBytes();
      // 2 bytes of command, 1 of sub-command, 4 for the int, 2 for the short and 1 for the byte
      // make 10; -2 is written FE FF FF FF.
      assertEquals(10, out.length);
      // Only the first length bytes are compared, since toBytes may return a longer array.
      assertArrayEquals(new byte[] {0x34, 0x12, 7, (byte) 0xFE, -1, -1, -1, 0x01, (byte) 0x80, -1}, Arrays.copyOf(bytes, 10));

      PacketBuffer in = new PacketBuffer();
      in.parse(bytes, 0, out.length);
      assertEquals(0x1234, in.getCmd());
      assertEquals(7, in.getSubCmd());
      assertEquals(-2, in.readInt());
      assertEquals((short) 0x8001, in.readShort());
      assertEquals(-1, in.readByte());
   }

   @Test
   public void growsPastItsFirstBufferAndParsesFromAnOffset() {
      PacketBuffer out = new PacketBuffer();
      out.setCmd((short) 3);
      for (int i = 0; i < 100; i++) {
         out.writeInt(i * 0x01010101);
      }
      byte[] bytes = out.toBytes();
      // The 3-byte header plus 100 ints of 4 bytes each is 403, even though no sub-command was
      // set.
      assertEquals(403, out.length);
      // toBytes keeps the body, so a later write still lands after it
      out.writeByte((byte) 9);
      bytes = out.toBytes();
      assertEquals(404, out.length);

      byte[] framed = new byte[out.length + 5];
      System.arraycopy(bytes, 0, framed, 5, out.length);
      PacketBuffer in = new PacketBuffer();
      in.parse(framed, 5, 404);
      assertEquals(3, in.getCmd());
      for (int i = 0; i < 100; i++) {
         assertEquals(i * 0x01010101, in.readInt());
      }
      assertEquals(9, in.readByte());
   }
}
