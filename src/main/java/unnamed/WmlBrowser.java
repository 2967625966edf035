package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * WML页面浏览器核心类
 *
 * 负责处理WML页面的渲染、加载、事件处理和交互。
 *
 * 功能包括：
 * - 页面解析和排版
 * - HTTP请求和响应处理
 * - 图片加载
 * - 文本编码转换
 * - 滚动和焦点管理
 * - 输入框和选择框交互
 */
public final class WmlBrowser implements CommandListener, Runnable {

   /**
    * 是否加载图片标志
    *
    * 为false时图片节点使用默认图片，默认为true。
    */
   public boolean loadImages = true;          // 是否加载图片

   /**
    * 加载线程引用
    *
    * 用于处理HTTP请求和页面加载的线程。
    */
   public Thread loaderThread;          // 加载线程引用

   /**
    * 运行状态标志
    *
    * 控制加载线程的运行状态。
    */
   public boolean running;             // 运行状态标志

   /**
    * 加载状态标志
    *
    * 指示当前是否正在加载页面。
    */
   public boolean loading;              // 加载状态标志

   /**
    * 新请求待处理标志
    *
    * 加载过程中发起新请求时置位，当前加载结果将被丢弃。
    */
   public boolean reloadPending;       // 新请求待处理标志
   public Image defaultImage;    // 默认图片
   public byte[] pageBytes;       // 页面字节数据
   public int parseOffset;        // 解析偏移量
   public Vector nodes;           // 节点列表
   public Vector[] nodeLists;     // 节点列表集合（双缓冲）
   public int listIndex;          // 当前列表索引
   public int lineCount;          // 行计数
   public int[] lineHeights;      // 行高度数组
   public String baseUrl;         // 基础URL
   public String currentUrl;      // 当前URL
   public boolean postRequest;    // POST请求标志
   public int encoding;           // 编码类型
   public ImageLoader prefetcher;
   public Font font;              // 字体
   public int lineHeight;         // 行高度
   public int charWidth;          // 字符宽度
   public int contentHeight;      // 内容总高度
   public int scrollY;              // 垂直滚动位置
   public int focusIndex;         // 焦点索引
   public boolean highlight = false; // 高亮标志
   public int penX;               // 当前排版位置的X坐标
   public int penY;               // 当前排版位置的Y坐标
   public String pageTitle;       // 页面标题
   public String timerUrl;        // 定时器URL
   public int timerDelay;         // 定时器延迟
   public int topMargin;          // 顶部边距
   public int showTop;            // 显示顶部位置
   public int contentTop;         // 内容顶部位置
   public int viewBottom;         // 可视区域底部
   public int leftMargin;         // 左边距
   public int rightMargin;        // 右边距
   public String postBody;        // POST请求体
   public boolean lineOpen;       // 当前行是否含有图片
   public int lineMaxHeight;      // 行最大高度
   public boolean layingOut;      // 正在布局
   public boolean pageReady;      // 页面是否准备好
   public boolean pruneEmpty;     // 是否精简空标签
   public int blockIndex;         // 块索引
   public int wordIndex;          // 单词索引
   public int cursor;             // 游标位置

   // 按键重复计数
   public int keyRepeat;
   // 0.无, 1.地址输入, 2.下拉框选择, 3.单行输入框
   public int dialogMode;
   // 多选开关
   public boolean multipleSelect;

   public GameCanvas canvas;
   public Display display;
   public boolean pendingBack;
   public int idleTicks;
   public int animFrame;
   public Hashtable imageCache;// key=图片键  value=Image

   public WmlBrowser(GameCanvas canvas, Display display) {
      this.canvas = canvas;
      this.display = display;
      this.encoding = 2;
      this.baseUrl = "/";
      this.parseOffset = 0;
      this.nodeLists = new Vector[2];
      this.nodeLists[0] = new Vector(16);
      this.nodeLists[1] = new Vector(16);
      this.listIndex = 0;
      this.lineCount = 0;
      this.lineHeights = new int[100];
      this.prefetcher = new ImageLoader(this);
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.lineHeight = font.getHeight();
      this.charWidth = font.charWidth('藏');
      this.pendingKey = 0;
      try {
         Image.createImage("/array.png");
      } catch (Exception e) {
      }
      try {
         this.defaultImage = Image.createImage("/default.png");
      } catch (Exception e) {
      }


      this.topMargin = this.lineHeight;
      this.showTop = this.lineHeight + 3;
      this.contentTop = this.showTop + 2;
      this.viewBottom = 208 - this.topMargin - 2;
      this.leftMargin = 5;
      this.rightMargin = 171;
      this.imageCache = new Hashtable(84);
   }

   public final void startLoader() {
      if (!this.running) {
         this.loaderThread = new Thread(this);
         this.running = true;
         this.loaderThread.start();
         this.loading = false;
         this.prefetcher.start();
      }
   }

   public final void run() {
      while (this.running) {
         try {
            if (!this.reloadPending) {
               // 停在这儿等待
               this.loading = false;
               this.canvas.repaint();
               synchronized (this.loaderThread) {
                  // 等待前先看是否已有请求，免得错过先到的notify
                  if (!this.reloadPending) {
                     this.loaderThread.wait();
                  }
                  this.reloadPending = false;
               }
            } else {
               this.reloadPending = false;
            }
            if (this.running) {
               this.loading = true;
               this.animFrame = 0;
               this.canvas.repaint();
               fetchPage(this.currentUrl, this.postRequest);
            }
         } catch (Exception e) {
         }
      }
   }

   public final void setViewport(int x, int y, int width, int height) {
      this.contentTop = y;
      this.viewBottom = y + height;
      this.leftMargin = x;
      this.rightMargin = x + width;
   }

   public final void cacheImage(String key, Image image) {
      this.imageCache.put(key, image);
   }

   public final Image getCachedImage(String key) {
      return (Image) this.imageCache.get(key);
   }

   public final void paintPage(Graphics g) {
      if (!this.pageReady) {
         return;
      }
      GameCanvas.drawTitleBar(g, this.pageTitle);
      g.setClip(0, 26, 176, 150);
      drawAll(g);
      g.setClip(0, 0, 176, 208);
      this.canvas.drawStatusBar(g);
      if (this.scrollY > 0) {
         this.canvas.drawScrollUp(g);
      }
      if (this.scrollY + this.viewBottom < this.contentHeight) {
         this.canvas.drawScrollDown(g);
      }
      if (this.loading) {
         GameCanvas.drawProgressBar(g, 66, 104, 44, 8, this.animFrame);
         int a = 1;
         int b = 1;
         if ((this.animFrame & 1) == 0) {
            a = 3;
         } else {
            b = 3;
         }
         this.canvas.drawFace(g, 0, false, 67, 104 - a, 0, Graphics.BOTTOM | Graphics.LEFT);
         this.canvas.drawFace(g, 1, false, 108, 104 - b, 0, Graphics.BOTTOM | Graphics.RIGHT);
      }
      this.canvas.drawHomeIcon(g);
      this.canvas.drawCloseIcon(g);
   }

   /* ************************************************************************** */

   private void refresh() {
      this.canvas.repaint();
   }

   // 最后一次按键
   public int pendingKey;
   private static final int DIALOG_URL = 1;
   private static final int DIALOG_COMBO_MULTI = 2;
   private static final int DIALOG_INPUT = 3;
   public Form dialogForm = new Form("");
   public TextField inputField = new TextField(null, "", 255, TextField.ANY);
   public ChoiceGroup multiSelectGroup = new ChoiceGroup("", Choice.MULTIPLE);
   public ChoiceGroup singleSelectGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
   public Command okCommand = new Command("确定", Command.OK, 0);
   public Command backCommand = new Command("返回", Command.CANCEL, 0);

   /**
    * 键盘按键处理
    *
    * 根据按键类型执行不同操作：
    * - 方向键：滚动和焦点切换
    * - 选择键：激活当前焦点元素
    * - 右软键：交给画布处理
    *
    * @param keyCode 按键码
    */
   public final void onKey(int keyCode) {
      if (!this.pageReady || this.loading) {
         return;
      }
      this.pendingKey = keyCode;
      this.keyRepeat = 1;
      handleKey(keyCode);
   }

   /**
    * 取消按键重复
    *
    * 重置按键重复计数器。
    */
   public final void cancelKeyRepeat() {
      this.pendingKey = Integer.MAX_VALUE;
      this.keyRepeat = 0;
   }

   /**
    * 处理按键逻辑
    *
    * 根据当前焦点元素和按键类型执行相应操作：
    * - 链接：导航到目标页面
    * - 输入框：显示输入对话框
    * - 选择框：显示选择对话框
    *
    * @param keyCode 按键码
    */
   private void handleKey(int keyCode) {
      switch (keyCode) {
         case -7:   // 右软键
            this.canvas.onRightSoftKey();
            break;
         case -1:   // 向上键
            scrollUp();
            break;
         case -2:   // 向下键
            scrollDown();
            break;
         case -3:   // 左键
            focusPrevious();
            break;
         case -4:   // 右键
            focusNext();
            break;
         case -5:   // 选择键
         case -6:   // 确定键
            if (this.focusIndex >= 0 && this.focusIndex < this.nodes.size()) {
               ConfigNode node = (ConfigNode) this.nodes.elementAt(this.focusIndex);
               int nodeY = node.height;
               boolean isPost = false;
               if (node.visible && nodeY > this.scrollY && nodeY < this.scrollY + this.viewBottom) {
                  // 链接和图片节点直接带有 href
                  String url = "";
                  int direct = 0;
                  int tag;
                  if ((tag = WmlTags.tagCode(node.name)) != 5 && tag != 3) {
                     if (tag == 7 || tag == 11) {
                        int childCount = node.childCount();
                        for (int i = 0; i < childCount; ++i) {
                           ConfigNode child;
                           int childTag;
                           if ((childTag = WmlTags.tagCode((child = node.getChild(i)).name)) == 8) {
                              url = child.getAttributeValue("href");
                              String method;
                              if ((method = child.getAttributeValue("method")) != null && method.toLowerCase().equals("post")) {
                                 int first = 1;
                                 this.postBody = "";
                                 for (int j = 0; j < childCount; ++j) {
                                    ConfigNode field;
                                    if (WmlTags.tagCode((field = node.getChild(j)).name) == 9) {
                                       String value = field.getAttributeValue("value");
                                       String name = field.getAttributeValue("name");
                                       int open;
                                       // $(变量名) 取同名节点的值
                                       if (value.startsWith("$") && (open = value.indexOf('(')) > 0) {
                                          int close;
                                          if ((close = value.indexOf(')')) < 0) {
                                             close = value.length();
                                          }
                                          ConfigNode source;
                                          if ((source = findNodeByName(value.substring(open + 1, close))) != null) {
                                             // 整个请求体随后统一编码，这里取原值
                                             value = source.getAttributeValue("value");
                                          }
                                       }
                                       System.out.println("value=" + value);
                                       this.postBody = this.postBody + (first != 0 ? "" : "&") + name + "=" + value;
                                       first = 0;
                                    }
                                 }
                                 isPost = true;
                                 break;
                              }
                              if (url != null && url.length() > 0) {
                                 int first = 1;
                                 if (url.indexOf("?") != -1) {
                                    first = 0;
                                 }
                                 for (int j = 0; j < childCount; ++j) {
                                    ConfigNode field;
                                    if (WmlTags.tagCode((field = node.getChild(j)).name) == 9) {
                                       String value = field.getAttributeValue("value");
                                       String name = field.getAttributeValue("name");
                                       int open;
                                       if (value.startsWith("$") && (open = value.indexOf('(')) > 0) {
                                          int close;
                                          if ((close = value.indexOf(')')) < 0) {
                                             close = value.length();
                                          }
                                          ConfigNode source;
                                          if ((source = findNodeByName(value.substring(open + 1, close))) != null) {
                                             value = TextCodec.urlEncode(source.getAttributeValue("value"), this.encoding);
                                          }
                                       }
                                       url = url + (first != 0 ? "?" : "&") + name + "=" + value;
                                       first = 0;
                                    }
                                 }
                              }
                              break;
                           }
                           if (childTag == 27) {   // <prev>：与右软键“返回”相同
                              this.canvas.onRightSoftKey();
                              return;
                           }
                           if (childTag == 28) {
                              url = this.currentUrl;
                              break;
                           }
                           if (childTag == 29) {   // <noop>：不跳转
                              return;
                           }
                        }
                     }
                  } else {
                     url = node.getAttributeValue("href");
                     direct = 1;
                  }
                  if (this.postBody != null && this.postBody.length() > 0) {
                     this.postBody = TextCodec.urlEncode(this.postBody, this.encoding);
                  }
                  if (url.indexOf("http://") == -1) {
                     if (url.startsWith("/")) {
                        url = this.baseUrl + url;
                     } else {
                        int slash;
                        if ((slash = this.currentUrl.lastIndexOf('/')) < 7) {
                           slash = this.currentUrl.length();
                        }
                        url = this.currentUrl.substring(0, slash) + "/" + url;
                     }
                  }
                  if (direct != 0) {
                     go(url);
                  } else {
                     navigate(url, isPost);
                  }
               } else if (node.focused) {
                  showSelectDialog(node);
               } else if (node.locked) {
                  showInputDialog(node);
               }
               refresh();
               return;
            }
            break;
      }
   }

   /**
    * 切换到上一个兄弟元素
    *
    * 在同级元素中查找并切换到上一个可聚焦的元素。
    */
   private void focusPrevious() {
      int index;
      if ((index = findPreviousSibling()) >= 0) {
         this.focusIndex = index;
         refresh();
      }
   }

   /**
    * 切换到下一个兄弟元素
    *
    * 在同级元素中查找并切换到下一个可聚焦的元素。
    */
   private void focusNext() {
      int index;
      if ((index = findNextSibling()) >= 0) {
         this.focusIndex = index;
         refresh();
      }
   }

   /**
    * 向上滚动页面
    *
    * 查找上方可聚焦元素并滚动到对应位置，或直接向上滚动固定高度。
    */
   private void scrollUp() {
      int index;
      if ((index = findParentIndex()) >= 0) {
         scrollToNode(index, true);
         refresh();
      } else if (this.scrollY > 0) {
         this.scrollY -= 16;
         if (this.scrollY < 0) {
            this.scrollY = 0;
         }
         refresh();
      }
   }

   /**
    * 向下滚动页面
    *
    * 查找下一个链接元素并滚动到对应位置，或直接向下滚动固定高度。
    */
   private void scrollDown() {
      int index;
      if ((index = findNextLink()) >= 0) {
         scrollToNode(index, false);
         refresh();
      } else if (this.scrollY + this.viewBottom < this.contentHeight) {
         this.scrollY += 16;
         refresh();
      }
   }

   /**
    * 更新动画状态
    *
    * 更新加载动画帧、按键重复、定时器等。
    */
   public final void tick(int elapsed) {
      if (this.loading) {
         if (this.idleTicks > 100) {
            if (this.animFrame >= 40) {
               this.animFrame = 0;
            } else {
               this.animFrame++;
            }
            this.canvas.repaint();
            this.idleTicks = 0;
         } else {
            this.idleTicks += elapsed;
         }
      }
      if (this.keyRepeat > 0) {
         if (this.keyRepeat < 10) {
            this.keyRepeat++;
         } else if (this.pendingKey == -3) {
            repeatFocusPrevious();
         } else if (this.pendingKey == -4) {
            repeatFocusNext();
         } else if (this.pendingKey == -1) {
            repeatScrollUp();
         } else if (this.pendingKey == -2) {
            repeatScrollDown();
         }
      }
      if (this.timerDelay > 0) {
         this.timerDelay--;
         if (this.timerDelay == 0 && this.timerUrl != null) {
            if (this.timerUrl.indexOf("http://") == -1) {
               if (this.timerUrl.startsWith("/")) {
                  this.timerUrl = this.baseUrl + this.timerUrl;
               } else {
                  int slash;
                  if ((slash = this.currentUrl.lastIndexOf('/')) < 7) {
                     slash = this.currentUrl.length();
                  }
                  this.timerUrl = this.currentUrl.substring(0, slash) + "/" + this.timerUrl;
               }
            }
            navigate(this.timerUrl, false);
         }
      }
   }

   private void repeatScrollUp() {
      scrollUp();
   }

   private void repeatScrollDown() {
      scrollDown();
   }

   private void repeatFocusPrevious() {
      focusPrevious();
   }

   private void repeatFocusNext() {
      focusNext();
   }

   private void showSelectDialog(ConfigNode node) {
      this.multipleSelect = false;
      String att = node.getAttributeValue("multiple");
      if (att != null && att.equals("true")) {//是否多选
         this.multipleSelect = true;
      }
      for (int i = this.dialogForm.size() - 1; i >= 0; i--) {
         this.dialogForm.delete(i);
      }
      this.dialogForm.removeCommand(this.okCommand);
      this.dialogForm.removeCommand(this.backCommand);
      this.dialogForm.setTitle("选择");
      if (this.multipleSelect) {
         for (int i = this.multiSelectGroup.size() - 1; i >= 0; i--) {
            this.multiSelectGroup.delete(i);
         }
         for (int i = 0; i < node.childCount(); i++) {
            ConfigNode child = node.getChild(i);
            this.multiSelectGroup.append(child.title, null);
            this.multiSelectGroup.setSelectedIndex(i, child.marked);
         }
         this.dialogForm.append(this.multiSelectGroup);
      } else {
         for (int i = this.singleSelectGroup.size() - 1; i >= 0; i--) {
            this.singleSelectGroup.delete(i);
         }
         for (int i = 0; i < node.childCount(); i++) {
            ConfigNode child = node.getChild(i);
            this.singleSelectGroup.append(child.title, null);
            if (child.marked) {
               this.singleSelectGroup.setSelectedIndex(i, true);
            }
         }
         this.dialogForm.append(this.singleSelectGroup);
      }
      this.dialogForm.addCommand(this.okCommand);
      this.dialogForm.addCommand(this.backCommand);
      this.dialogForm.setCommandListener(this);
      this.dialogMode = DIALOG_COMBO_MULTI;
      this.display.setCurrent(this.dialogForm);
   }

   private void showInputDialog(ConfigNode node) {
      for (int i = this.dialogForm.size() - 1; i >= 0; i--) {
         this.dialogForm.delete(i);
      }
      this.dialogForm.removeCommand(this.okCommand);
      this.dialogForm.removeCommand(this.backCommand);
      this.dialogForm.setTitle("输入");
      this.inputField.setLabel(null);
      String type = node.getAttributeValue("type");
      String value = node.getAttributeValue("value");
      int maxLength = 255;
      try {
         maxLength = Integer.parseInt(node.getAttributeValue("maxlength"));
      } catch (Exception e) {
      }
      this.inputField.setMaxSize(maxLength);
      if (value == null) {
         value = "";
      }
      if (type == null) {
         type = "";
      }
      this.inputField.setString(value);
      if (type.equals("password")) {
         this.inputField.setConstraints(TextField.PASSWORD);
      } else if (type.equals("text")) {
         this.inputField.setConstraints(TextField.ANY);
      } else {
         this.inputField.setConstraints(TextField.ANY);
      }
      this.dialogForm.append(this.inputField);
      this.dialogForm.addCommand(this.okCommand);
      this.dialogForm.addCommand(this.backCommand);
      this.dialogForm.setCommandListener(this);
      this.dialogMode = DIALOG_INPUT;
      this.display.setCurrent(this.dialogForm);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand) {
         switch (this.dialogMode) {
            case DIALOG_URL:
               String url = this.inputField.getString();
               go(url);
               break;
            case DIALOG_COMBO_MULTI: {
               ConfigNode select = (ConfigNode) this.nodes.elementAt(this.focusIndex);
               if (this.multipleSelect) {
                  select.title = "";
                  // 提交的是各选项的value，以分号分隔
                  String values = "";
                  for (int i = 0; i < this.multiSelectGroup.size(); ++i) {
                     boolean selected = this.multiSelectGroup.isSelected(i);
                     select.getChild(i).marked = selected;
                     if (selected) {
                        select.title += select.getChild(i).title;
                        values += (values.length() > 0 ? ";" : "") + select.getChild(i).getAttributeValue("value");
                     }
                  }
                  select.setAttributeValue("value", values);
               } else {
                  for (int i = 0; i < this.singleSelectGroup.size(); ++i) {
                     boolean selected = this.singleSelectGroup.isSelected(i);
                     select.getChild(i).marked = selected;
                     if (selected) {
                        select.title = select.getChild(i).title;
                        select.setAttributeValue("value", select.getChild(i).getAttributeValue("value"));
                     }
                  }
               }
               break;
            }
            case DIALOG_INPUT: {
               ConfigNode input;
               if ((input = (ConfigNode) this.nodes.elementAt(this.focusIndex)) != null) {
                  input.setAttributeValue("value", this.inputField.getString());
                  input.title = this.inputField.getString();
               }
               break;
            }
         }
         this.dialogMode = 0;
         this.display.setCurrent(this.canvas);
      } else if (command == this.backCommand) {
         this.dialogMode = 0;
         this.display.setCurrent(this.canvas);
      }
   }

   /**
    * 导航到指定URL
    *
    * 停止当前加载，开始加载新页面。
    *
    * @param url 目标URL
    * @param post 是否为POST请求
    */
   private void navigate(String url, boolean post) {
      this.currentUrl = url;
      this.postRequest = post;
      this.prefetcher.reset();
      synchronized (this.loaderThread) {
         this.reloadPending = true;
         if (!this.loading) {
            this.loaderThread.notify();
         }
      }
   }

   // HTTP连接对象
   public HttpConnection connection = null;
   // 运营商WAP网关，可由描述文件的Wap-Gateway改写
   public String gateway = "http://10.0.0.172:80";
   // 输入流对象
   public InputStream inputStream = null;

   /**
    * 获取页面内容
    *
    * 建立HTTP连接，发送请求，读取响应，解析页面。
    *
    * @param url 页面URL
    * @param isPost 是否为POST请求
    */
   private void fetchPage(String url, boolean isPost) {
      int retry = 1;
      this.pageBytes = null;
      try {
         // 经由代理网关访问，真实主机放在 X-Online-Host 中
         int slash = url.indexOf('/', 7);
         if (slash != -1) {
            this.connection = (HttpConnection) Connector.open(this.gateway + url.substring(slash), Connector.READ_WRITE, true);
            this.connection.setRequestProperty("X-Online-Host", url.substring(7, slash));
         } else {
            this.connection = (HttpConnection) Connector.open(this.gateway, Connector.READ_WRITE, true);
            this.connection.setRequestProperty("X-Online-Host", url.substring(7));
         }
         if (isPost) {
            this.connection.setRequestMethod("POST");
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         }
         this.connection.setRequestProperty("Accept", "*/*");
         this.connection.setRequestProperty("Accept", "text/vnd.wap.wml;q=0.9,image/*;q=0.6,*/*;q=0.1");
         this.connection.setRequestProperty("Connection", "Keep-Alive");
         if (isPost) {
            OutputStream out = this.connection.openOutputStream();
            try {
               out.write(this.postBody.getBytes());
            } finally {
               try {
                  out.close();
               } catch (Exception e) {
               }
            }
         }
         int responseCode = this.connection.getResponseCode();
         if (!this.reloadPending && responseCode == 200) {
            this.encoding = TextCodec.charsetCode(this.connection.getEncoding());
            this.inputStream = this.connection.openInputStream();
            this.pageBytes = readAll(this.inputStream);
            this.inputStream.close();
            this.inputStream = null;
         }
         this.connection.close();
         this.connection = null;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (this.inputStream != null) {
               this.inputStream.close();
               this.inputStream = null;
            }
         } catch (Exception e) {
         }

         try {
            if (this.connection != null) {
               this.connection.close();
               this.connection = null;
            }
         } catch (Exception e) {
         }

      }
      if (this.reloadPending) {
         return;
      }
      while (this.pageBytes != null) {
         try {
            this.parseOffset = 0;
            this.scrollY = 0;
            this.baseUrl = baseOf(url);
            this.prefetcher.reset();
            this.timerDelay = 0;
            this.timerUrl = null;
            this.pageReady = false;
            this.listIndex = this.listIndex + 1 & 1;
            this.nodes = this.nodeLists[this.listIndex];
            try {
               parseDocument();
               this.pageBytes = null;
               this.layingOut = true;
               this.pruneEmpty = true;
               if (this.prefetcher.getPending() == 0) {
                  layoutPage();
               } else {
                  layoutPage();
                  if (!this.reloadPending) {
                     this.prefetcher.wake();
                  }
               }
               this.layingOut = false;
               this.pageReady = true;
               this.dialogMode = 0;
               retry = 0;
            } catch (Exception e) {
               e.printStackTrace();
               this.listIndex = this.listIndex + 1 & 1;
               this.nodes = this.nodeLists[this.listIndex];
               this.pageReady = true;
               this.dialogMode = 0;
            }
            break;
         } catch (Exception e) {
            e.printStackTrace();
            break;
         }
      }
      if (retry != 0) {
         this.canvas.showRetryPrompt();
      } else if (this.pendingBack) {
         this.pendingBack = false;
         this.canvas.enterOnlineScene();
      } else {
         this.canvas.repaint();
      }
   }

   private void updateLineHeight(int lineIndex, int height) {
      if (lineIndex >= 0 && lineIndex < this.lineCount) {
         this.lineHeights[lineIndex] = this.lineHeights[lineIndex] > height ? this.lineHeights[lineIndex]
               : height;
      }
   }

   public final void imageLoaded(ConfigNode imgNode) {
      this.pruneEmpty = this.prefetcher.getPending() == 0;
      try {
         if (imgNode.icon != null) {
            if (this.prefetcher.getPending() == 2) {
               System.out.println("");
            } else if (this.prefetcher.getPending() == 1) {
               System.out.println("");
            } else if (this.prefetcher.getPending() == 3) {
               System.out.println("");
            } else if (this.prefetcher.getPending() == 0) {
               System.out.println("");
            }
            relayout(this.prefetcher.getTotal() - this.prefetcher.getPending());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.canvas.repaint();
   }

   private static int max(int a, int b) {
      if (a > b) {
         return a;
      }
      return b;
   }

   private static byte[] readAll(InputStream in) throws Exception {
      byte[] buffer = new byte[2048];
      int length = 0;
      int read;
      while ((read = in.read(buffer, length, buffer.length - length)) != -1) {
         length += read;
         if (length == buffer.length) {
            byte[] grown = new byte[length + 2048];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
         }
      }
      if (length == 0) {
         throw new IOException();
      }
      byte[] result = new byte[length];
      System.arraycopy(buffer, 0, result, 0, length);
      return result;
   }

   private int findWrapIndex(String text, int start, int maxWidth) {
      if (this.font.stringWidth(text) <= maxWidth) {
         return text.length();
      }
      int mid;
      int low = start;
      int high = text.length();
      int state;
      // 二分查找能放下的最长子串
      do {
         mid = low + high >> 1;
         int width;
         if ((width = this.font.substringWidth(text, start, mid - start)) < maxWidth) {
            state = 1;
            low = mid + 1;
         } else {
            if (width <= maxWidth) {
               state = 0;
               break;
            }
            state = 2;
            high = mid - 1;
         }
      } while (low <= high);
      if (state == 1) {
         mid = low + high >> 1;
      } else if (state == 2) {
         mid = low + high >> 1;
      }
      if (mid < 0) {
         return 0;
      }
      if (mid > text.length() - 1) {
         mid = text.length();
      }
      return mid;
   }

   private ConfigNode findNodeByName(String name) {
      ConfigNode node = null;
      for (int i = 0; i < this.nodes.size(); ++i) {
         if ((node = (ConfigNode) this.nodes.elementAt(i)).getAttributeValue("name").equals(name)) {
            break;
         }
         node = null;
      }
      return node;
   }

   private static String baseOf(String url) {
      int slash = url.indexOf("/", 7);
      if (slash == -1) {
         slash = url.length();
      }
      return url.substring(0, slash);
   }

   private static boolean isWhitespace(char c) {
      if (c == '\r' || c == '\n' || c == ' ' || c == '\t' || c == '\u001f' || c == '\u2007'
            || c == '\u202F' || c == '\u000b' || c == '\u000c' || c == '\u001c' || c == '\u001d'
            || c == '\u001e' || c == '\u001f') {
         return true;
      }
      return false;
   }

   private int skipWhitespace(int pos) {
      int found = -1;
      for (int i = pos; i < this.pageBytes.length; ++i) {
         if (!isWhitespace((char) this.pageBytes[i])) {
            found = i;
            break;
         }
      }
      return found;
   }

   private static String replaceAll(String text, String target, String replacement) {
      int targetLength = target.length();
      int index;
      while ((index = text.indexOf(target)) != -1) {
         text = text.substring(0, index) + replacement + text.substring(index + targetLength);
      }
      return text;
   }

   private String readToken(String delimiters, boolean includeDelimiter) throws Exception {
      int start = this.parseOffset;
      int end = this.pageBytes.length - 1;
      int quoted = 0;
      skipSpaces();
      while (this.parseOffset < this.pageBytes.length) {
         char c = (char) this.pageBytes[this.parseOffset++];
         boolean isQuote = c == '"' | c == '\'';
         if (isQuote) {
            if (quoted != 0) {
               quoted = 0;
            } else {
               quoted = 1;
            }
         }
         if (delimiters.indexOf(c) != -1 && (quoted == 0 || c == '<')) {
            int next;
            if (isWhitespace(c) && (next = this.skipWhitespace(this.parseOffset)) != -1 && (char) this.pageBytes[next] == '=') {
               skipSpaces();
               this.parseOffset++;
               skipSpaces();
            } else {
               end = this.parseOffset - 2;
               if (!includeDelimiter) {
                  this.parseOffset--;
               } else if (delimiters == " \t\r\n>") {
                  if (c == '>') {
                     this.parseOffset--;
                     if ((char) this.pageBytes[this.parseOffset - 1] == '/') {
                        end = end - 1;
                     }
                  }
               }
               break;
            }
         }
      }
      if (end < start) {
         return "";
      }
      String token = TextCodec.decode(this.pageBytes, start, end - start + 1, this.encoding);
      token = replaceAll(token, "\r", "");
      token = replaceAll(token, "\n", "");
      token = replaceAll(token, "&amp;", "&");
      token = replaceAll(token, "&apos;", "'");
      token = replaceAll(token, "&gt;", ">");
      token = replaceAll(token, "&lt;", "<");
      token = replaceAll(token, "&nbsp;", " ");
      token = replaceAll(token, "&quot;", "\"");
      token = replaceAll(token, "&shy;", " ");
      token = replaceAll(token, "&middot;", "*");
      token = replaceAll(token, "&mdash;", "-");
      token = replaceAll(token, "&ndash;", "-");
      token = TextCodec.decodeHtmlEntities(token);
      return token;
   }

   private void skipSpaces() {
      while (this.parseOffset < this.pageBytes.length && isWhitespace((char) this.pageBytes[this.parseOffset])) {
         this.parseOffset++;
      }
   }

   private void skipTo(char target) {
      while (this.parseOffset < this.pageBytes.length) {
         char c = (char) this.pageBytes[this.parseOffset++];
         if (c == target) {
            return;
         }
      }
   }

   private void skipComment() {
      this.parseOffset += 3;
      do {
         skipTo('-');
         this.parseOffset += 2;
         if (this.parseOffset < this.pageBytes.length - 2 && this.pageBytes[this.parseOffset - 2] == '-'
               && this.pageBytes[this.parseOffset - 1] == '>') {
            return;
         }
      } while (this.parseOffset < this.pageBytes.length);
   }

   private static String attrValue(String attr, int start) {
      int quoteCount = 0;
      int valueStart = 0;
      while (true) {
         char c;
         if ((c = attr.charAt(start++)) != '"' && c != '\'') {
            continue;
         }
         if (++quoteCount == 1) {
            valueStart = start;
            continue;
         }
         if (quoteCount == 2) {
            break;
         }
      }
      return attr.substring(valueStart, start - 1).trim();
   }

   private void readAttributes(ConfigNode node) throws Exception {
      for (; ; ) {
         while (this.parseOffset < this.pageBytes.length) {
            skipSpaces();
            if (this.parseOffset >= this.pageBytes.length) {
               break;
            }
            if (this.pageBytes[this.parseOffset] != '>') {
               node.parseAttribute(readToken(" \t\r\n>", true));
            } else {
               this.parseOffset++;
               break;
            }
         }
         if (node.isTopLevel()) {
            node.title = readToken("<", false);
         }
         return;
      }
   }

   private void parseDocument() throws Exception {
      int charset = 0;
      this.parseOffset = 0;
      String header;
      if ((header = readToken(">", true)).indexOf("xml") == -1) {
            throw new Exception("format error");
      }
      int encodingIndex;
      if ((encodingIndex = header.indexOf("encoding")) != -1) {
         charset = TextCodec.charsetCode(attrValue(header, encodingIndex + 8));
      } else {
         charset = 2;
      }
      this.encoding = charset;
      skipTo('>');
      this.nodes.removeAllElements();
      int line = 0;
      int order = 0;
      int cardCount = 0;
      while (this.parseOffset < this.pageBytes.length) {
         skipSpaces();
         if (this.parseOffset >= this.pageBytes.length) {
            break;
         }
         switch ((char) (this.pageBytes[this.parseOffset++] & 255)) {
         case '<':
            char next;
            if (this.parseOffset < this.pageBytes.length) {
               next = (char) this.pageBytes[this.parseOffset];
            } else {
               next = '\u0000';
            }
            if (next != '!') {
               skipSpaces();
               String tagName = readToken(" \t\r\n>", true);
               if (tagName.equals("card") && ++cardCount > 1) {
                  // 只解析第一个card
                  this.parseOffset = this.pageBytes.length;
                  break;
               } else if (tagName.equals("wml") || tagName.equals("head") || tagName.equals("meta")) {
                  skipTo('>');
                  break;
               } else {
                  ConfigNode node = new ConfigNode();
                  node.depth = line;
                  node.order = order;
                  ++order;
                  if (tagName.equals("br") || tagName.equals("p")) {
                     ++line;
                     order = 0;
                  }
                  node.setName(tagName);
                  readAttributes(node);
                  if (WmlTags.tagCode(node.name) == 3) {
                     String src;
                     if ((src = node.getAttributeValue("src")).indexOf("http://") == -1) {
                        if (!this.baseUrl.endsWith("/") && !src.startsWith("/")) {
                           // 相对地址按当前页面所在目录解析，与链接相同
                           int slash;
                           if ((slash = this.currentUrl.lastIndexOf('/')) < 7) {
                              slash = this.currentUrl.length();
                           }
                           src = this.currentUrl.substring(0, slash) + "/" + src;
                        } else {
                           src = this.baseUrl + src;
                        }
                     }
                     node.setAttributeValue("src", src);
                     this.prefetcher.enqueue(node);
                  }
                  this.nodes.addElement(node);
                  break;
               }
            } else {
               skipComment();
               break;
            }
         default:
            this.parseOffset--;
            ConfigNode textNode = new ConfigNode();
            textNode.title = readToken("<", false);
            this.nodes.addElement(textNode);
            textNode.depth = line;
            textNode.order = order;
            ++order;
            break;
         }
      }
      if (line >= this.lineHeights.length) {
         this.lineHeights = new int[line + 1];
      }
      // 最后一个br/p之后的节点行号就是line，它也要有行高
      for (int i = 0; i <= line; ++i) {
         this.lineHeights[i] = this.lineHeight;
         this.lineCount = line;
      }
   }

   /**布局显示-------------------------------------------------*/

   private void layoutPage() {
      String linkHref = null;
      this.timerDelay = 0;
      this.timerUrl = null;
      this.penX = this.leftMargin;
      this.penY = this.contentTop;
      this.blockIndex = 0;
      this.wordIndex = 0;
      this.cursor = 0;
      this.lineMaxHeight = this.lineHeight;
      this.lineOpen = false;
      boolean firstFocus = true;
      int cardCount = 0;
      boolean linkClosed = false;
      this.cursor = 0;
      while (this.cursor < this.nodes.size()) {
         ConfigNode node = (ConfigNode) this.nodes.elementAt(this.cursor);
         boolean removable = true;
         switch (WmlTags.tagCode(node.name)) {
         case 1: { // <card>页
            if (!node.absolute) {
               if (cardCount == 0) {
                  this.pageTitle = node.getAttributeValue("title");
                  this.timerUrl = node.getAttributeValue("ontimer");
                  ++cardCount;
               } else {
                  for (int i = this.cursor; i < this.nodes.size(); ++i) {
                     this.nodes.removeElementAt(this.nodes.size() - 1);
                  }
               }
            }
            break;
         }
         case 2: {    // <p>段
            String align;
            if (node.absolute) {
               align = "left";
               newLine(node.depth);
            } else if ((align = node.getAttributeValue("align")) == null || align.equals("")) {
               align = "left";
            }
            WmlTags.setAlign(align);
            break;
         }
         case 3: { // <img>图片
            removable = false;
            // 紧跟在无文字链接之后的图片继承该链接
            if (!linkClosed && linkHref != null && node.getAttributeValue("href").equals("")) {
               node.addAttribute("href", linkHref);
               node.visible = true;
               if (this.penX != this.leftMargin) {
                  this.penX += 0;
               }
               if (this.penX > this.rightMargin) {
                  newLine(node.depth);
               }
               if (firstFocus && this.layingOut) {
                  this.focusIndex = this.cursor;
                  firstFocus = false;
               }
            }
            node.width = this.penX; //坐标
            if (!this.loadImages) {
               node.icon = this.defaultImage;
               if (this.defaultImage != null) {
                  placeImage(this.defaultImage);
               }
            }
            if (node.icon == null) {
               String alt;
               if ((alt = node.getAttributeValue("alt")) == null || alt.length() == 0) {
                  alt = "图片";
               }
               node.title = alt;
               node.height = this.penY + this.lineMaxHeight - this.lineHeight;
               layoutText(node);
            } else {
               if (node.icon.getWidth() + this.penX > this.rightMargin) {
                  if (this.lineOpen) {
                     breakLine();
                  } else {
                     newLine(node.depth);
                  }
               }
               node.height = this.penY + this.lineMaxHeight - node.icon.getHeight();
               placeImage(node.icon);
            }
            if (node.icon != null) {
               node.offsetY = node.icon.getHeight();
            } else {
               node.offsetY = this.lineHeight;
            }
            break;
         }
         case 4:     // <br>
           if (this.lineOpen) {
               breakLine();
           } else {
               newLine(node.depth);
           }
            break;
         case 5: {    // <a>
            if (!node.absolute) {
               linkClosed = false;
               String href = node.getAttributeValue("href");
               if (node.icon != null || node.title != null && node.title.length() != 0) {
                  String style;
                  if ((style = node.getAttributeValue("style")).equals("button")) {
                     node.scroll = 1;
                     this.penX += 10;
                  } else if (style.equals("list")) {
                     node.scroll = 2;
                  }
                  removable = false;
                  if (this.lineOpen) {
                     clearLineBreak();
                  }
                  node.visible = true;
                  if (this.penX != this.leftMargin) {
                     this.penX += 0;
                  }
                  if (this.penX + this.charWidth > this.rightMargin) {
                     newLine(node.depth);
                  }
                  node.setSize(this.penX, this.penY);
                  layoutText(node);
                  node.offsetY = this.lineHeight + this.penY - node.height;
                  if (firstFocus && this.layingOut) {
                     this.focusIndex = this.cursor;
                     firstFocus = false;
                  }
                  if (style.equals("button")) {
                     this.penX += 10;
                  }
               } else {
                  linkHref = href;
               }
            } else {
               linkClosed = true;
               linkHref = null;
            }
            break;
         }
         case 6:
           {
               absorbUntilClose(node, this.cursor);
               removable = false;
               int i = node.childCount() - 1;
               while (i >= 0) {
                   ConfigNode child = node.getChild(i);
                   if (WmlTags.tagCode(child.name) == 29
                         || WmlTags.tagCode(child.name) == 28
                         || WmlTags.tagCode(child.name) != 27 && child.getAttributeValue("href").length() > 0) {
                      break;
                   }
                   --i;
               }
               break;
           }
         case 7: {
            if (node.absolute) {
               break;
            }
            if (this.lineOpen) {
               clearLineBreak();
            }
            String style;
            if ((style = node.getAttributeValue("style")).equals("button")) {
               node.scroll = 1;
               this.penX += 10;
            } else if (style.equals("list")) {
               node.scroll = 2;
            }
            node.visible = true;
            if (this.penX != this.leftMargin) {
               this.penX += 0;
            }
            if (this.penX + this.charWidth > this.rightMargin) {
               newLine(node.depth);
            }
            node.setSize(this.penX, this.penY);
            absorbUntilClose(node, this.cursor);
            layoutText(node);
            if (firstFocus && this.layingOut) {
               this.focusIndex = this.cursor;
               firstFocus = false;
            }
            node.offsetY = this.lineHeight + this.penY - node.height;
            removable = false;
            if (style.equals("button")) {
               node.scroll = 1;
               this.penX += 10;
            }
            break;
         }
         case 10: { // <input>
            int columns;
            try {
               columns = Integer.parseInt(node.getAttributeValue("size")) / 2;
            } catch (Exception e) {
               columns = 3;
            }
            int fieldWidth = columns * this.charWidth + 3;
            if (node.hasAttribute("value")) {
               node.title = node.getAttributeValue("value");
            } else {
               node.addAttribute("value", "");
               node.title = "";
            }
            if (this.penX + fieldWidth > this.rightMargin) {
               if (this.lineOpen) {
                  breakLine();
               } else {
                  newLine(node.depth);
               }
            }
            int extendLine = 0;
            int neighbourTag;
            if (this.cursor > 0 && ((neighbourTag = WmlTags.tagCode(((ConfigNode) this.nodes.elementAt(this.cursor - 1)).name)) == 4
                  || neighbourTag == 2)) {
               this.penY += 4;
            }
            if (this.cursor < this.nodes.size() - 1 && ((neighbourTag = WmlTags.tagCode(((ConfigNode) this.nodes.elementAt(this.cursor + 1)).name)) == 4
                  || neighbourTag == 2)) {
               // 独占一行时撑满剩余宽度
               extendLine = 1;
               fieldWidth = this.rightMargin - this.penX;
            }
            if (node.hasAttribute("size")) {
               node.setAttributeValue("size", Integer.toString(fieldWidth));
            } else {
               node.addAttribute("size", Integer.toString(fieldWidth));
            }
            node.offsetX = fieldWidth;
            node.setSize(this.penX, this.penY - 1);
            node.offsetY = this.lineHeight + 2;
            this.penX += fieldWidth;
            node.locked = true;
            removable = false;
            if (firstFocus && this.layingOut) {
               this.focusIndex = this.cursor;
               firstFocus = false;
            }
            if (extendLine != 0) {
               this.penY += 4;
            }
            break;
         }
         case 11: // <do>
            if (this.lineOpen) {
               breakLine();
            } else {
               newLine(node.depth);
            }
            node.setSize(this.penX, this.penY);
            node.offsetY = this.lineHeight;
            absorbUntilClose(node, this.cursor);
            advanceLabel(node);
            node.active = true;
            node.visible = true;
            removable = false;
            break;
         case 12:    // <select>
            node.setSize(this.penX, this.penY);
            layoutSelect(node, this.cursor);
            if (this.penX > this.rightMargin) {
               if (this.lineOpen) {
                  breakLine();
               } else {
                  newLine(node.depth);
               }
               node.setSize(this.penX, this.penY);
            }
            node.offsetY = this.lineHeight + 1;
            removable = false;
            node.focused = true;
            if (firstFocus && this.layingOut) {
               this.focusIndex = this.cursor;
               firstFocus = false;
            }
            break;
         case 14:    // 带标题的分组框
           if (!node.absolute) {
               this.leftMargin += 3;
               this.rightMargin -= 3;
               if (this.lineOpen) {
                   breakLine();
               }
               node.setSize(this.penX, this.penY);
               removable = false;
               node.title = node.getAttributeValue("title");
               node.clearAttributes();
               newLine(node.depth);
           } else {
               this.leftMargin -= 3;
               this.rightMargin += 3;
               int i = this.cursor - 1;
              while (i >= 0) {
                   ConfigNode open = (ConfigNode) this.nodes.elementAt(i);
                   if (WmlTags.tagCode(open.name) == 14) {
                       newLine(node.depth);
                       open.offsetY = this.penY - open.height;
                       this.penY += 4;
                       break;
                   }
                   --i;
              }
           }
            break;
         case 15:    // <table>
           if (this.lineOpen) {
               breakLine();
           }
            layoutTable(node, this.cursor);
            removable = false;
            break;
         case 18: {   // <timer>
            String value = node.getAttributeValue("value");
            try {
               this.timerDelay = Integer.parseInt(value);
            } catch (Exception e) {
               this.timerDelay = 0;
            }
            this.timerDelay = 100 * this.timerDelay / 50;
            break;
         }
         case 19:
            break;
         case 20:
            break;
         case 22:
            break;
         case 24:
            break;
         case 25:
            removable = false;
            break;
         case 31:
           if (this.lineOpen) {
               clearLineBreak();
           }
           if (node.title != null && !node.title.equals("")) {
               node.setSize(this.penX, this.penY);
               removable = false;
               layoutText(node);
               node.offsetY = this.lineHeight + this.penY - node.height;
               if (!linkClosed && linkHref != null) {
                   node.visible = true;
                   if (node.hasAttribute("href")) {
                       node.setAttributeValue("href", linkHref);
                   } else {
                       node.addAttribute("href", linkHref);
                   }
               }
           }
            break;
         default:
            break;
         }
         node.depth = this.blockIndex;
         node.order = this.wordIndex;
         if (node.hasAnyFlag()) {
            node.order = this.wordIndex;
            ++this.wordIndex;
         }
         if (node.visible && this.penX + 0 < this.rightMargin) {
           this.penX += 0;
         }
         // 去掉不需要显示的节点
         if (removable && this.pruneEmpty) {
            if (this.cursor < this.focusIndex) {
               --this.focusIndex;
            }
            this.nodes.removeElementAt(this.cursor);
            --this.cursor;
         }
         ++this.cursor;
      }
      this.contentHeight = this.penY - 4;
      if (this.nodes.size() > 0) {
         ConfigNode last = (ConfigNode) this.nodes.elementAt(this.nodes.size() - 1);
         if (this.contentHeight < last.height + last.offsetY) {
            this.contentHeight = last.height + last.offsetY;
         }
      }
      if (this.pageTitle == null || this.pageTitle.length() == 0) {
         this.pageTitle = "无标题";
      }
      System.out.println("ShowTop=" + this.showTop + ", SHOW_BOTTOM=" + this.viewBottom);
      System.out.println("totalHeight=" + this.contentHeight);
   }

   private void relayout(int imageIndex) {
      this.penX = this.leftMargin;
      this.penY = this.contentTop;
      this.cursor = 0;
      this.lineMaxHeight = this.lineHeight;
      this.lineOpen = false;
      int imageCount = 0;
      int line = -1;
      int oldBottom = 0;
      int delta = 0;
      int baseHeight = this.lineHeight;
      this.cursor = 0;
      // 找到刚加载完的图片，按其高度调整所在行
      while (this.cursor < this.nodes.size()) {
            ConfigNode node = (ConfigNode) this.nodes.elementAt(this.cursor);
            if (WmlTags.tagCode(node.name) == 3) {
               ++imageCount;
            }
            if (imageCount < imageIndex) {
               ++this.cursor;
            } else {
               this.penX = node.width;
               this.penY = node.height;
               oldBottom = this.penY;
               Image icon;
               if ((icon = node.icon) != null) {
                  int iconHeight;
                  if ((iconHeight = icon.getHeight()) < lineHeightAt(node.depth)) {
                     node.height += lineHeightAt(node.depth) - iconHeight;
                  } else {
                     delta = iconHeight - lineHeightAt(node.depth);
                     baseHeight = lineHeightAt(node.depth);
                     this.updateLineHeight(node.depth, iconHeight);
                  }
                  node.offsetY = iconHeight;
                  this.penX += icon.getWidth() + 2;
               }
               line = node.depth;
               if (this.cursor == this.nodes.size() - 1) {
                  this.contentHeight += delta;
                  return;
               }
               break;
            }
      }
      this.penX = this.leftMargin;
      ConfigNode lastOnLine = null;
      this.cursor = 0;
      while (this.cursor < this.nodes.size()) {
           ConfigNode node = (ConfigNode) this.nodes.elementAt(this.cursor);
            if (node.depth >= line) {
               if (node.depth > line) {
                  oldBottom = node.height;
                  break;
               }
               lastOnLine = node;
               switch (WmlTags.tagCode(node.name)) {
               case 3:
                  node.width = this.penX;
                  if (node.icon != null) {
                     if (this.penX + node.icon.getWidth() > this.rightMargin) {
                        newLine(node.depth);
                        node.width = this.penX;
                        node.height = this.penY;
                     }
                     placeImage(node.icon);
                     break;
                  }
                  layoutText(node);
                  break;
               case 5: {
                  if (node.scroll == 1) {
                     this.penX += 10;
                  }
                  node.width = this.penX;
                  int y;
                  if ((y = this.penY + lineHeightAt(node.depth) - baseHeight) > node.height) {
                     node.height = y;
                  }
                  if (node.title != null) {
                     layoutText(node);
                  }
                  if (node.scroll == 1) {
                     this.penX += 10;
                  }
                  break;
               }
               case 7: {
                  if (node.scroll == 1) {
                     this.penX += 10;
                  }
                  node.width = this.penX;
                  int y;
                  if ((y = this.penY + lineHeightAt(node.depth) - baseHeight) > node.height) {
                     node.height = y;
                  }
                  if (node.title != null) {
                     layoutText(node);
                  } else if (node.icon != null) {
                     placeImage(node.icon);
                  }
                  if (node.scroll == 1) {
                     this.penX += 10;
                  }
                  break;
               }
               case 10: {
                  // size已在layoutPage中换算为像素宽度
                  int fieldWidth = Integer.parseInt(node.getAttributeValue("size"));
                  int y;
                  if ((y = this.penY + lineHeightAt(node.depth) - baseHeight) > node.height) {
                     node.height = y;
                  }
                  if (this.penX + fieldWidth + 3 > this.rightMargin) {
                     newLine(node.depth);
                     node.height = this.penY;
                  }
                  node.width = this.penX;
                  this.penX += fieldWidth + 3;
                  break;
               }
               case 12: {
                  int fieldWidth = node.offsetX;
                  int y;
                  if ((y = this.penY + lineHeightAt(node.depth) - baseHeight) > node.height) {
                     node.height = y;
                  }
                  if (this.penX + fieldWidth + 3 > this.rightMargin) {
                     newLine(node.depth);
                     node.height = this.penY;
                  }
                  node.width = this.penX;
                  this.penX += fieldWidth + 3;
                  break;
               }
               case 14:
                  newLine(node.depth);
                  node.setSize(this.penX, this.penY);
                  break;
               default: {
                  node.width = this.penX;
                  int y;
                  if ((y = this.penY + lineHeightAt(node.depth) - baseHeight) > node.height) {
                     node.height = y;
                  }
                  if (node.title != null) {
                     layoutText(node);
                  }
                  break;
               }
               }
           }
           ++this.cursor;
      }
      if (lastOnLine != null) {
           if (this.penY + lastOnLine.offsetY > oldBottom) {
              delta += this.penY + lastOnLine.offsetY - oldBottom;
           }
      } else if (this.penY > oldBottom) {
           delta += this.penY - oldBottom;
      }
      // 后续节点整体下移
      if (delta > 0) {
         while (this.cursor < this.nodes.size()) {
              ConfigNode node = (ConfigNode) this.nodes.elementAt(this.cursor);
              node.height += delta;
              ++this.cursor;
         }
         this.contentHeight += delta;
      }
      ConfigNode last = (ConfigNode) this.nodes.elementAt(this.nodes.size() - 1);
      if (this.contentHeight < last.height + last.offsetY) {
         this.contentHeight = last.height + last.offsetY;
      }
   }

   private void newLine(int depth) {
      this.penX = this.leftMargin;
      this.penY += lineHeightAt(depth) + 4;
      ++this.blockIndex;
      this.wordIndex = 0;
   }

   private int lineHeightAt(int depth) {
      if (depth >= 0 && depth < this.lineHeights.length) {
         return this.lineHeights[depth];
      }
      return this.lineHeight;
   }

   private int layoutTable(ConfigNode node, int cursor) {
      node.setSize(this.penX, this.penY);
      int columns = Integer.parseInt(node.getAttributeValue("columns"));
      if (columns < 1) {
         columns = 1;
      }
      int column = columns;
      int removed = 0;
      int rows = 0;
      int index = cursor + 1;
      while (index < this.nodes.size()) {
           ConfigNode child = (ConfigNode) this.nodes.elementAt(index);
           int tag = WmlTags.tagCode(child.name);
           this.nodes.removeElementAt(index);
           ++removed;
           if (tag == 15 && child.absolute) {
                break;
           } else if (tag == 16) {
               if (!child.absolute) {
                   ++rows;
                   // 补齐上一行缺少的单元格
                   if (column < columns) {
                       for (int i = column; i < columns; ++i) {
                           ConfigNode empty;
                           (empty = new ConfigNode()).title = "";
                           node.addChild(empty);
                       }
                   }
                   column = 0;
               }
           } else {
               if (tag != 17 && column < columns) {
                   node.addChild(child);
                   ++column;
               }
           }
      }
      this.penY += rows * (this.lineHeight + 4);
      node.offsetY = this.penY - node.height;
      node.offsetY = rows * (this.lineHeight + 2);
      return removed;
   }

   private void advanceLabel(ConfigNode node) {
      String label = node.getAttributeValue("label");
      final int chars = label.length() < 3 ? 3 : label.length();
      this.penX += this.charWidth * chars + 2;
   }

   private void placeImage(Image icon) {
      this.lineMaxHeight = max(icon.getHeight(), this.lineHeight);
      this.lineOpen = true;
      this.penX += icon.getWidth() + 2;
      if (this.penX > this.rightMargin) {
         this.penX = this.leftMargin;
         this.penY += this.lineMaxHeight + 4;
         this.lineOpen = false;
      }
   }

   private int layoutSelect(ConfigNode node, int cursor) {
      int removed = 0;
      int maxWidth = 0;
      cursor++;
      while (cursor < this.nodes.size()) {
         ConfigNode child = (ConfigNode) this.nodes.elementAt(cursor);
         int tag = WmlTags.tagCode(child.name);
         ++removed;
         this.nodes.removeElementAt(cursor);
         if (tag == 12 && child.absolute) {
            break;
         }
         if (tag != 13) {
            continue;
         }
         removed += absorbUntilClose(child, cursor - 1);
         node.addChild(child);
         if (child.title != null) {
            int width;
            if ((width = this.font.stringWidth(child.title)) > maxWidth) {
               maxWidth = width;
            }
         }
      }
      if (node.getAttributeValue("multiple").equals("true")) {
         if (node.hasAttribute("value")) {
            node.setAttributeValue("value", "");
         } else {
            node.addAttribute("value", "");
         }
      } else if (node.childCount() > 0) {
         ConfigNode first = node.getChild(0);
         first.marked = true;
         node.title = first.title;
         if (node.hasAttribute("value")) {
            node.setAttributeValue("value", first.getAttributeValue("value"));
         } else {
            node.addAttribute("value", first.getAttributeValue("value"));
         }
      }
      if ((maxWidth += 15) > 0) {
         this.penX += maxWidth + 3;
         node.offsetX = maxWidth;
      }
      return removed;
   }

   private void clearLineBreak() {
      this.lineOpen = false;
      this.penY = this.penY + this.lineMaxHeight - this.lineHeight;
   }

   private void breakLine() {
      this.penX = this.leftMargin;
      this.penY += this.lineMaxHeight + 4;
      this.lineOpen = false;
      ++this.blockIndex;
      this.wordIndex = 0;
   }

   private void layoutText(ConfigNode node) {
      String text;
      if ((text = node.title) == null || text.length() == 0) {
         return;
      }
      int end = 0;
      int available = this.rightMargin - this.penX;
      int length = text.length();
      if (this.font.stringWidth(text) > available) {
         while ((end = findWrapIndex(text, end, available)) < length) {
            newLine(node.depth);
            available = this.rightMargin - this.penX;
            if (end >= length || this.font.substringWidth(text, end, length - end) <= available) {
               break;
            }
         }
      }
      if (end >= 0 && end < length) {
         this.penX += this.font.substringWidth(text, end, length - end);
      }
   }

   private int absorbUntilClose(ConfigNode node, int cursor) {
      int tag = WmlTags.tagCode(node.name);
      int removed = 0;
      int index = cursor + 1;
      while (index < this.nodes.size()) {
         ConfigNode child = (ConfigNode) this.nodes.elementAt(index);
         int childTag = WmlTags.tagCode(child.name);
         this.nodes.removeElementAt(index);
         ++removed;
         if (tag == childTag && child.absolute) {
            break;
         }
         if (child.title != null && child.title.length() > 0) {
            node.title = child.title;
            continue;
         }
         node.addChild(child);
      }
      return removed;
   }

   private boolean isInView(ConfigNode node) {
      int top = node.height;
      int height = node.offsetY;
      if (top > this.scrollY && top < this.scrollY + this.viewBottom - (height >> 1)) {
         return true;
      }
      return false;
   }

   private void scrollToNode(int nodeIndex, boolean scrollingUp) {
      if (isInView((ConfigNode) this.nodes.elementAt(nodeIndex))) {
         this.focusIndex = nodeIndex;
         return;
      }
      if (scrollingUp) {
         this.scrollY -= 16;
      } else {
         this.scrollY += 16;
      }
   }

   private int findNextSibling() {
      int nodeIndex = -1;
      int depth = 0;
      int size = this.nodes.size();
      if (this.focusIndex >= 0 && this.focusIndex < size) {
         depth = ((ConfigNode) this.nodes.elementAt(this.focusIndex)).depth;
      }
      for (int i = this.focusIndex + 1; i < size; ++i) {
         ConfigNode node;
         if ((node = (ConfigNode) this.nodes.elementAt(i)).hasAnyFlag() && node.depth == depth) {
            nodeIndex = i;
            break;
         }
         if (node.depth != depth) {
            break;
         }
      }
      return nodeIndex;
   }

   private int findPreviousSibling() {
      int nodeIndex = -1;
      int depth = 0;
        if (this.focusIndex >= 0 && this.focusIndex < this.nodes.size()) {
           depth = ((ConfigNode) this.nodes.elementAt(this.focusIndex)).depth;
      }
        for (int i = this.focusIndex - 1; i >= 0; --i) {
           ConfigNode node;
         if ((node = (ConfigNode) this.nodes.elementAt(i)).hasAnyFlag() && node.depth == depth) {
              nodeIndex = i;
              break;
         }
         if (node.depth != depth) {
            break;
         }
      }
      return nodeIndex;
   }

   private int findParentIndex() {
      int nodeIndex = -1;
      int depth = 0;
      int order = 0;
        if (this.focusIndex >= 0 && this.focusIndex < this.nodes.size()) {
         ConfigNode current = (ConfigNode) this.nodes.elementAt(this.focusIndex);
         depth = current.depth;
         order = current.order;
      }
        for (int i = this.focusIndex - 1; i >= 0; --i) {
           ConfigNode node;
           if ((node = (ConfigNode) this.nodes.elementAt(i)).hasAnyFlag() && node.depth < depth && node.order <= order) {
              nodeIndex = i;
              break;
            }
        }
      return nodeIndex;
   }

   private int findNextLink() {
      int nodeIndex = -1;
      int depth = 0;
      int order = 0;
      int size = this.nodes.size();
        if (this.focusIndex >= 0 && this.focusIndex < size) {
         ConfigNode current = (ConfigNode) this.nodes.elementAt(this.focusIndex);
         depth = current.depth;
         order = current.order;
      }
        for (int i = this.focusIndex + 1; i < size; ++i) {
           ConfigNode node;
         if ((node = (ConfigNode) this.nodes.elementAt(i)).hasAnyFlag() && node.depth > depth) {
            ConfigNode sibling;
           for (int j = i; j < size && ((sibling = (ConfigNode) this.nodes.elementAt(j)).depth == node.depth && sibling.order <= order); ++j) {
               if (sibling.hasAnyFlag()) {
                  i = j;
               }
            }
              return i;
         }
      }
      return nodeIndex;
   }

   public final void go(String url) {
      navigate(url, false);
   }

   public final void reload() {
      go(this.currentUrl);
   }

   private void drawLabelTab(Graphics g, ConfigNode node, boolean focused) {
      int x = node.width;
      int y = node.height - this.scrollY;
      int height = this.lineHeight;
      String label = node.getAttributeValue("label");
      final int width = this.font.stringWidth("汉") * (label.length() < 3 ? 3 : label.length());
      g.setColor(194, 213, 252);
      g.fillRect(x, y, width, height);
      g.setColor(focused ? 10066329 : 16777215);
      g.drawLine(x, y, x, y + height);
      g.drawLine(x, y, x + width, y);
      g.setColor(focused ? 16777215 : 10066329);
      g.drawLine(x + width, y + height, x, y + height);
      g.drawLine(x + width, y + height, x + width, y);
      g.setColor(6373129);
      g.drawString(label, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
   }

   private static String maskText(String text) {
      StringBuffer masked = new StringBuffer();
      int i;
      for (i = text.length(); i > 0; --i) {
         masked.append('*');
      }
      return masked.toString();
   }

   private void drawRoundBox(Graphics g, ConfigNode node) {
      int top = node.height - this.scrollY;
      g.setColor(85);
      g.drawRoundRect(node.width, top + this.lineHeight / 2, this.rightMargin - 2 - node.width,
            node.offsetY - this.lineHeight / 2, 10, 10);
      g.setColor(268435455);
      int titleWidth = this.font.stringWidth(node.title) + 5;
      g.fillRect(node.width + 20, top, titleWidth, this.lineHeight);
      g.setColor(255);
      g.drawString(node.title, node.width + 22, top + this.lineHeight, Graphics.BASELINE
            | Graphics.LEFT);
      g.setColor(6373129);
   }

   private void drawInputField(Graphics g, ConfigNode node) {
      int x = node.width;
      int y = node.height - this.scrollY;
      int height = node.offsetY;
      int width = node.offsetX;
      String type = node.getAttributeValue("type");
      String text = node.title;
      String shown;
      if (type != null && type.endsWith("password")) {
         shown = maskText(text);
      } else {
         shown = text;
      }
      g.setColor(15201205);
      g.fillRect(x, y, width, height);
      g.setColor(6373129);
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.clipRect(x, y, width, height);
      g.drawString(shown, x + 2, y + height - 2, Graphics.BASELINE | Graphics.LEFT);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      if (this.highlight) {
         g.setColor(6373129);
         g.drawRect(x + 1, y + 1, width - 2, height - 2);
         g.drawRect(x, y, width, height);
         g.setColor(6373129);
      } else {
         g.drawRect(x, y, width, height);
      }
   }

   private void drawDropdown(Graphics g, ConfigNode node) {
      int y = node.height - this.scrollY;
      int x = node.width;
      int width = node.offsetX;
      int height = node.offsetY;
      if (x + width > this.rightMargin) {
         width = this.rightMargin - x;
      }
      g.setColor(6373129);
      if (node.title != null) {
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipWidth = g.getClipWidth();
         int clipHeight = g.getClipHeight();
         g.clipRect(x, y, width, height);
         g.drawString(node.title, x + 2, y + this.lineHeight, Graphics.BASELINE | Graphics.LEFT);
         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
      g.drawRect(x + width - 10, y + 1, 9, height - 2);
      if (this.highlight) {
         g.setColor(8368618);
         g.drawRect(node.width, y, width, height);
         g.drawRect(node.width - 1, y - 1, width + 2, height + 2);
         g.setColor(6373129);
      } else {
         g.setColor(6373129);
         g.drawRect(node.width, y, width, height);
      }
   }

   private void drawTable(Graphics g, ConfigNode node) {
      int columns = Integer.parseInt(node.getAttributeValue("columns"));
      if (columns < 1) {
         columns = 1;
      }
      int cellCount = node.childCount();
      int cellWidth = 0;
      for (int i = 0; i < cellCount; ++i) {
         int width;
         if ((width = this.font.stringWidth(node.getChild(i).title)) > cellWidth) {
            cellWidth = width;
         }
      }
      cellWidth += 2;
      final int rowHeight = this.lineHeight + 2;
      int top = node.height - this.scrollY;
      for (int i = 0; i <= (cellCount + columns - 1) / columns; ++i) {
         g.drawLine(node.width, top + i * rowHeight, node.width + cellWidth * columns, top + i
               * rowHeight);
      }
      for (int i = 0; i <= columns; ++i) {
         g.drawLine(node.width + i * cellWidth, top, node.width + i * cellWidth, top + rowHeight
               * ((cellCount + columns - 1) / columns));
      }
      String cell = null;
      for (int i = 0; i < cellCount; ++i) {
         cell = node.getChild(i).title;
         g.drawString(cell, 1 + node.width + cellWidth * (i % columns), top + rowHeight * (i / columns), Graphics.TOP | Graphics.LEFT);
      }
   }

   private void drawTextNode(Graphics g, ConfigNode node, int x, int y, int width, int leftMargin) {
      int top = y - this.scrollY;
      String text = node.title;
      boolean isLink = node.visible;
      int textWidth = this.font.stringWidth(text);
      int length = text.length();
      int end = 0;
      int lineY = top - 3;
      if (textWidth > width) {
         // 逐行折行绘制
         do {
            int start = end;
            end = findWrapIndex(text, start, width);
            int lineWidth = this.font.substringWidth(text, start, end - start);
            if (isLink) {
               if (this.highlight) {
                  if (node.scroll == 2) {
                     g.setColor(16760576);
                     g.fillRect(this.leftMargin - 4, lineY + 1, this.rightMargin - this.leftMargin + 8, 16);
                     g.setColor(6373129);
                  } else if (node.scroll == 1) {
                     g.setColor(16760576);
                     g.fillRect(x - 8 + 1, lineY + 3, lineWidth + 16 - 2, 14);
                     ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lineWidth + 16, 16, 1, 13666640);
                     g.setColor(6373129);
                  } else {
                     g.setColor(8368618);
                     g.fillRect(x, lineY + 2, lineWidth, this.lineHeight + 2);
                     g.setColor(0);
                  }
               } else if (node.scroll == 2) {
                  g.setColor(2909645);
               } else if (node.scroll == 1) {
                  g.setColor(16314560);
                  g.fillRect(x - 8 + 1, lineY + 3, lineWidth + 16 - 2, 14);
                  ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lineWidth + 16, 16, 1, 13666640);
                  g.setColor(6373129);
               } else {
                  g.setColor(2909645);
               }
            } else {
               g.setColor(6373129);
            }
            g.drawSubstring(text, start, end - start, x, lineY + this.lineHeight, Graphics.BASELINE
                  | Graphics.LEFT);
            if (isLink && node.scroll == 0) {
               g.drawLine(x, lineY + this.lineHeight + 2, x + lineWidth - 1, lineY + this.lineHeight + 2);
            }
            lineY += this.lineHeight + 4;
            width += x - leftMargin;
            x = leftMargin;
            if (lineY > this.viewBottom) {
               return;
            }
         } while (end < length && (textWidth = this.font.substringWidth(text, end, length - end)) > width);
         int lastWidth = textWidth;
         if (end < length) {
            if (isLink) {
               if (this.highlight) {
                  if (node.scroll == 2) {
                     g.setColor(16760576);
                     g.fillRect(this.leftMargin - 4, lineY + 1, this.rightMargin - this.leftMargin + 8, 16);
                     g.setColor(6373129);
                  } else if (node.scroll == 1) {
                     g.setColor(16760576);
                     g.fillRect(x - 8 + 1, lineY + 3, lastWidth + 16 - 2, 14);
                     ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lastWidth + 16, 16, 1, 13666640);
                     g.setColor(6373129);
                  } else {
                     g.setColor(8368618);
                     g.fillRect(x, lineY + 2, lastWidth, this.lineHeight + 2);
                     g.setColor(0);
                  }
               } else if (node.scroll == 2) {
                  g.setColor(2909645);
               } else if (node.scroll == 1) {
                  g.setColor(15779992);
                  g.fillRect(x - 8 + 1, lineY + 3, lastWidth + 16 - 2, 14);
                  ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lastWidth + 16, 16, 1, 13666640);
                  g.setColor(6373129);
               } else {
                  g.setColor(2909645);
               }
            } else {
               g.setColor(6373129);
            }
            g.drawSubstring(text, end, length - end, x, lineY + this.lineHeight, Graphics.BASELINE
                  | Graphics.LEFT);
            if (isLink && node.scroll == 0) {
               g.drawLine(x, lineY + this.lineHeight + 2, x + textWidth - 1, lineY + this.lineHeight + 2);
            }
            return;
         }
         return;
      }
      int lastWidth = textWidth;
      if (isLink) {
         if (this.highlight) {
            if (node.scroll == 2) {
               g.setColor(16760576);
               g.fillRect(this.leftMargin - 4, lineY + 1, this.rightMargin - this.leftMargin + 8, 16);
               g.setColor(6373129);
            } else if (node.scroll == 1) {
               g.setColor(16760576);
               g.fillRect(x - 8 + 1, lineY + 3, lastWidth + 16 - 2, 14);
               ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lastWidth + 16, 16, 1, 13666640);
               g.setColor(6373129);
            } else {
               g.setColor(8368618);
               g.fillRect(x, lineY + 2, lastWidth, this.lineHeight + 2);
               g.setColor(0);
            }
         } else if (node.scroll == 2) {
            g.setColor(2909645);
         } else if (node.scroll == 1) {
            g.setColor(16314560);
            g.fillRect(x - 8 + 1, lineY + 3, lastWidth + 16 - 2, 14);
            ByteUtil.drawCornerFrame(g, x - 8, lineY + 2, lastWidth + 16, 16, 1, 13666640);
            g.setColor(6373129);
         } else {
            g.setColor(2909645);
         }
      } else {
         g.setColor(6373129);
      }
      g.drawString(text, x, lineY + this.lineHeight, Graphics.BASELINE | Graphics.LEFT);
      if (isLink && node.scroll == 0) {
         g.drawLine(x, lineY + this.lineHeight + 2, x + textWidth - 1, lineY + this.lineHeight + 2);
      }
   }

   private void drawImage(Graphics g, Image icon, int x, int y) {
      y -= this.scrollY;
      g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
      if (this.highlight) {
         g.setColor(8368618);
         g.drawRect(x, y, icon.getWidth(), icon.getHeight());
         g.drawRect(x - 1, y - 1, icon.getWidth() + 2, icon.getHeight() + 2);
      }
   }

   private void drawAll(Graphics g) {
      for (int i = 0; i < this.nodes.size(); ++i) {
         this.highlight = false;
         ConfigNode node;
         int tag;
         if ((tag = WmlTags.tagCode((node = (ConfigNode) this.nodes.elementAt(i)).name)) >= 19 && tag <= 25) {
            if (node.absolute) {
               continue;
            }
         } else if (node.height > this.scrollY + this.viewBottom) {
            break;
         } else if (node.height + node.offsetY < this.scrollY) {
            continue;
         }
         if (i == this.focusIndex) {
            this.highlight = true;
         }
         switch (tag) {
         case 0:
         case 4:
            break;
         case 1:
            this.pageTitle = node.getAttributeValue("title");
            break;
         case 2:
            String align;
            if (node.absolute) {
               align = "left";
            } else if ((align = node.getAttributeValue("align")) == null || align.equals("")) {
               align = "left";
            }
            WmlTags.setAlign(align);
            break;
         case 3:
            if (node.icon == null) {
               drawTextNode(g, node, node.width, node.height, this.rightMargin - node.width, this.leftMargin);
            } else {
               drawImage(g, node.icon, node.width, node.height);
            }
            break;
         case 5:
            if (!node.absolute) {
               drawTextNode(g, node, node.width, node.height, this.rightMargin - node.width, this.leftMargin);
            }
            break;
         case 7:
            if (node.title != null && !node.title.equals("")) {
               drawTextNode(g, node, node.width, node.height, this.rightMargin - node.width, this.leftMargin);
            }
            break;
         case 10:
            drawInputField(g, node);
            break;
         case 11:
            drawLabelTab(g, node, this.highlight);
            break;
         case 12:
            drawDropdown(g, node);
            break;
         case 14:
            drawRoundBox(g, node);
            break;
         case 15:
            drawTable(g, node);
            break;
         case 19:
            break;
         case 20:
            break;
         case 22:
            break;
         case 24:
            break;
         case 25:
            break;
         case 31:
            if (node.title != null && !node.title.equals("")) {
               drawTextNode(g, node, node.width, node.height, this.rightMargin - node.width, this.leftMargin);
            }
            break;
         default:
            if (node.title != null && !node.title.equals("")) {
               drawTextNode(g, node, node.width, node.height, this.rightMargin - node.width, this.leftMargin);
            }
            break;
         }
      }
   }
}
