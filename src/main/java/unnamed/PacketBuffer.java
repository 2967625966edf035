/*
 * A growable byte buffer for packets that start with a three-byte header: a little-endian short
 * cmd and a byte subCmd. Body writes begin at offset 3. toBytes stamps the header in front and
 * returns the internal array. parse loads received bytes and reads the header back, which leaves
 * pos at the body.
 */
package unnamed;

public final class PacketBuffer {  // 标准数据包

  private byte[] data;
  private int pos;
  public int length;

  private short cmd;
  private byte subCmd;
  
  public PacketBuffer(){
    data = new byte[0x100];
    reset();
  }

  private void ensureCapacity(int needed){  // 扩容保护
    // Grows with 128 bytes of slack and carries over only the first pos bytes; because of >=, it
    // also grows on an exact fit.
    if (pos + needed >= this.data.length) {
      byte[] oldData = data;
      data = new byte[pos + needed + 128];
      System.arraycopy(oldData, 0, data, 0, pos);
      oldData = null;
    }
  }
    
  public final void setCmd(short pCmd){
	this.cmd = pCmd;
  }
  
  public final short getCmd(){
	 return this.cmd; 
  }
  
  public final void setSubCmd(byte pSubCmd){
	this.subCmd = pSubCmd;  
  }
  
  public final byte getSubCmd(){
	 return this.subCmd;
  }

  public final void writeInt(int dwData){
	ensureCapacity(4);
	data[pos + 3] = (byte) (dwData >> 24 & 0xff);
	data[pos + 2] = (byte) (dwData >> 16 & 0xff);
	data[pos + 1] = (byte) (dwData >> 8 & 0xff);
	data[pos + 0] = (byte) (dwData & 0xff);
	pos += 4;
  }

  public final void writeShort(short wData){
	ensureCapacity(2);
	data[pos + 1] = (byte) (wData >> 8 & 0xff);
    data[pos + 0] = (byte) (wData & 0xff);
    pos += 2;
  }

  public final void writeByte(byte bData){
    ensureCapacity(1);
    data[pos + 0] = bData;
    pos++;
  }
  
  public final int readInt(){
	// The top byte needs no mask, since shifting by 24 discards the sign-extended bits.
	int n = data[pos+3] << 24 | data[pos+2] << 16 & 0xff0000 | data[pos+1] << 8 & 0xff00 | data[pos] & 0xff;
	pos += 4; 
	return n;
  }
  
  public final short readShort(){
	int n = data[pos+1] << 8 & 0xff00 | data[pos] & 0xff;
	pos += 2;
	return (short)n;
  }
  
  public final byte readByte(){
	byte n = data[pos]; 
	pos += 1;
	return n;
  }
  
  public final byte[] toBytes(){
	// After one writeInt, pos is 7, so length is 7, the whole packet; the returned array may be
	// longer than length.
	length=pos;
	pos=0;
	this.writeShort(this.cmd);
	this.writeByte(this.subCmd);
	pos=length;
	return this.data;
  }

  public final void parse(byte[] aData, int lOffset, int lCount) {
	pos=0;
    ensureCapacity(lCount);
    System.arraycopy(aData,lOffset,this.data,0,lCount);
    this.length=lCount;
    cmd=readShort();
    subCmd=readByte();
  }
  
  private void reset() {
    // Offset 3 leaves room for the header that toBytes writes later.
    pos=3;
    length=0;
    cmd=0;
    subCmd=-1;
  }
  
  public final void resetToHeader() {
    pos=3;
  }

}
