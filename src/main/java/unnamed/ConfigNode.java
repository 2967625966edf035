/*
 * Holds one parsed tag: its name, key/value attributes in insertion order, lazily created
 * children, and layout and state fields that other code sets. setName treats a leading slash as
 * absolute, and isTopLevel excludes absolute nodes. Reads scan attributes from the newest entry,
 * so with duplicate keys the last one added wins.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ConfigNode {  // 解析后的节点
  public int depth;
  public int order;
  public boolean absolute;
  public String name;
  public String title;
  private Vector attributes;
  private Vector children;
  public boolean marked;
  public int scroll;
  public int offsetX;
  public int offsetY;
  public Image icon;
  public boolean locked;
  public boolean visible;
  public boolean active;
  public boolean focused;
  public int width;
  public int height;

  public ConfigNode(){
    absolute=false;
    name="";
    scroll=0;
    attributes=new Vector();
  }

  public final boolean hasAnyFlag(){
    return (locked | visible | active | focused);
  }
  
  public final int childCount(){
	if (children == null){
	  return 0;
	}else{
	  return children.size();
	}
  }

  public final void addChild (ConfigNode child){
    // The vector is created on the first add, so until then childCount reports 0 and getChild
    // returns null.
    if (children==null){
      children=new Vector();
    }
    children.addElement(child);
  }
  
  public final ConfigNode getChild(int i){
	if (children==null){
	  return null;
	}
	int count=children.size();
	// An out-of-range index returns null instead of throwing.
	if (i < 0 || i >= count){
	  return null;
	}else{
	  return (ConfigNode)children.elementAt(i);
	}
  }

  public final boolean isTopLevel(){
    if (name.equals("a") && absolute==false){
      return true;
    }else{
      return false;
    }
  }
  
  public final void setName(String tagName){
    // "/x" stores the name "x" and sets absolute; nothing here clears it again.
    if (tagName.startsWith("/")){
      name=tagName.substring(1);
      absolute=true;
    }else{
      name=tagName;
    }
  }

  public final void parseAttribute(String attribute) {
    StringPair pair;

    int i = attribute.indexOf("=");
    if (i != -1){
      pair = new StringPair();
      pair.first = attribute.substring(0, i).trim();
      String val = attribute.substring(i + 1).trim();
      // Only the leading character is checked for a quote, but the last character is dropped as
      // well, so 'abc' becomes abc and a bare pair of quotes becomes empty. Input without '=' is
      // ignored.
      if (val.charAt(0) == '"'|| val.charAt(0) == '\''){
        if (val.length() == 2) {
          val = "";
        }else{
          val = val.substring(1, val.length() - 1);
        }
      }
      pair.second = val;
      addAttributeEntry(pair);
    }
  }

  public final void addAttribute(String key, String value) {
    StringPair pair=new StringPair(key,value);
    attributes.addElement(pair);
  }

  private void addAttributeEntry(StringPair pair) {
    attributes.addElement(pair);
  }

  public final boolean hasAttribute(String key){
    for (int i = attributes.size() - 1; i >= 0; i--) {
      if (((StringPair) attributes.elementAt(i)).first.equals(key)){
        return true;
      }
    }
    return false;
  }

  private StringPair attributeAt(int i){
    return (StringPair)attributes.elementAt(i);
  }

  public final void clearAttributes(){
    attributes.removeAllElements();
  }

  public final String getAttributeValue(String key){
    StringPair pair;
    for (int i = attributes.size() - 1; i >= 0; i--) {
      pair=attributeAt(i);
      if (pair.first.equals(key)){ 
        return pair.second;
      }
    }
    // A missing key returns the empty string, so absent and empty look the same without
    // hasAttribute.
    return "";
  }

  public final void setAttributeValue(String key,String value){
    StringPair pair;
    // Every pair with this key is updated, not only the newest; an absent key adds nothing.
    for (int i = attributes.size() - 1; i >= 0; i--) {
      pair=attributeAt(i);
      if (pair.first.equals(key)){ 
        pair.second=value;
      }
    }
  }

  public final void setSize(int w,int h){
    width=w;
    height=h;
  }

}
