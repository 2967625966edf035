/*
 * Downloads the images of a page on a background thread, one pass for each wake() call. Callers
 * enqueue nodes, call start() once, then call wake() to begin. run() walks the queue in order and
 * takes each image from the host cache, from an earlier node with the same src, or by a fetch
 * through the host gateway, then calls host.imageLoaded for each node it reaches. The lock guards
 * the counters and the ready flag, the worker thread object serves as the wait/notify monitor, and
 * reset() clears the queue and counters so a pass in progress stops.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

// 图片下载线程 - 在后台顺序下载WML页面中的所有图片，每下载完一张就回调通知
public final class ImageLoader implements Runnable {
   /**
    * Supplies the gateway URL, the image cache, the canvas.lock held during each fetch, and the
    * imageLoaded callback run after each node.
    */
   public WmlBrowser host;
   public Vector queue;                   // 待下载的图片节点队列
   public int pending;                    // 尚未下载完成的图片数
   public int total;                      // 图片总数
   /**
    * Created by start(); wake() and run() also use it as the monitor for wait and notify, so
    * wake() needs start() to have run first.
    */
   public Thread worker;
   /**
    * Checked by start(), so repeated calls create only one worker thread; the run loop keeps going
    * while it is true.
    */
   public boolean running;
   /**
    * Kept in fields rather than locals so the finally block in fetchImage can close whatever is
    * still open after a failure.
    */
   public HttpConnection connection = null;
   public InputStream input = null;
   public boolean ready;                  // 由wake()置位，reset()清除后中止当前下载循环
   public boolean woken;                  // wake()尚未被下载线程处理，在worker锁下读写
   public Object lock = new Object();     // 同步锁 - 保护total/pending/ready字段

   public ImageLoader(WmlBrowser host) {
      this.host = host;
      this.queue = new Vector(5);
      this.total = 0;
      this.pending = 0;
   }

   // 将一张图片节点加入下载队列
   public final void enqueue(ConfigNode node) {
      this.queue.addElement(node);
      // Both counters rise together, so after n enqueues with no reset, total and pending are both
      // n.
      synchronized(this.lock) {
         this.total++;
         this.pending++;
      }
   }

   // 返回队列中图片总数（线程安全）
   public final int getTotal() {
      int count = 0;
      synchronized(this.lock) {
         count = this.total;
      }
      return count;
   }

   // 返回尚未下载完成的图片数（线程安全）
   public final int getPending() {
      int count = 0;
      synchronized(this.lock) {
         count = this.pending;
      }
      return count;
   }

   public final void start() {
      if (!this.running) {
         this.worker = new Thread(this);
         this.running = true;
         this.worker.start();
      }
   }

   // 唤醒下载线程开始处理队列
   public final void wake() {
      synchronized(this.lock) {
         this.ready = true;
      }

      // notify() needs the worker monitor held; run() waits on the same object. woken keeps a
      // wake() that comes while the worker is not waiting for its next pass.
      synchronized(this.worker) {
         this.woken = true;
         this.worker.notify();
      }
   }

   // 清空队列和计数器，用于重新开始下载
   public final void reset() {
      // Does not stop the worker thread; it only empties state, and a later wake() starts a fresh
      // pass over newly enqueued nodes.
      synchronized(this.lock) {
         this.total = 0;
         this.pending = 0;
         this.ready = false;
         this.queue.removeAllElements();
      }
   }

   /**
    * Reads the stream to its end into a buffer that grows by 2048 bytes whenever it fills: a
    * 5000-byte body fills 2048, grows to 4096, fills again, grows to 6144, and is then trimmed to
    * exactly 5000 bytes.
    */
   private static byte[] readAll(InputStream stream) throws Exception {
      byte[] buffer = new byte[2048];
      int length = 0;
      int read = 0;

      while((read = stream.read(buffer, length, buffer.length - length)) != -1) {
         length += read;
         if (length == buffer.length) {
            byte[] grown = new byte[length + 2048];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
         }
      }

      // An empty body throws, so fetchImage catches it and leaves data null, and its final
      // createImage line then throws to run(), which stores a null icon.
      if (length == 0) {
         throw new IOException();
      } else {
         byte[] result = new byte[length];
         System.arraycopy(buffer, 0, result, 0, length);
         return result;
      }
   }

   // 下载单张图片：经WAP网关请求图片URL，返回Image对象
   private Image fetchImage(String url) throws Exception {
      // Holds host.canvas.lock for the whole request, so downloads never overlap with other code
      // holding that lock.
      byte[] data = null;
      synchronized(this.host.canvas.lock) {
         try {
            int slash;
            if ((slash = url.indexOf('/', 7)) != -1) {
               // 请求路径发往代理，原始主机通过X-Online-Host头指定
               this.connection = (HttpConnection)Connector.open(this.host.gateway + url.substring(slash), Connector.READ_WRITE, true);
               this.connection.setRequestProperty("X-Online-Host", url.substring(7, slash));
            } else {
               // With no path, everything after the prefix becomes the host header, and the
               // request goes to the gateway URL itself.
               this.connection = (HttpConnection)Connector.open(this.host.gateway, Connector.READ_WRITE, true);
               this.connection.setRequestProperty("X-Online-Host", url.substring(7));
            }

            this.connection.setRequestProperty("Accept", "text/vnd.wap.wml;q=0.9,image/*;q=0.6,*/*;q=0.1");
            this.connection.setRequestProperty("Connection", "Keep-Alive,TE");
            this.input = this.connection.openInputStream();
            data = readAll(this.input);
            // Closing and nulling on success leaves nothing for the finally block to close a
            // second time.
            this.input.close();
            this.input = null;
            this.connection.close();
            this.connection = null;
         } catch (Exception e) {
            e.printStackTrace();
            data = null;
         } finally {
            try {
               if (this.input != null) {
                  this.input.close();
                  this.input = null;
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
      }

      return Image.createImage(data, 0, data.length);
   }

   // 下载线程主循环：顺序依次下载队列中的图片，每下载完一张就通知主线程重绘
   public final void run() {
      // Each pass starts only after a wake(), then walks the queue from index 0.
      while(this.running) {
         try {
            synchronized(this.worker) {
               if (!this.woken) {
                  this.worker.wait();
               }
               this.woken = false;
            }
         } catch (Exception e) {
         }

         // The count is read once per pass, so nodes enqueued after this point wait for the next
         // wake().
         int count = this.getTotal();

         for(int index = 0; index < count; ++index) {
            ConfigNode node;
            synchronized(this.lock) {
               // reset() clears ready and the queue, which stops the pass before its next element;
               // a later page's shorter queue ends it too.
               if (!this.ready || index >= this.queue.size()) {
                  break;  // 被重置，跳出循环
               }
               node = (ConfigNode)this.queue.elementAt(index);
            }

            String src = node.getAttributeValue("src");
            Image image;
            // 先检查缓存，已缓存的直接复用，避免重复下载
            if ((image = this.host.getCachedImage(src)) == null) {
               boolean found = false;
               // 检查当前src是否与之前已下载的图片重复
               for(int previous = 0; previous < index; ++previous) {
                  if (src.equals(((ConfigNode)this.queue.elementAt(previous)).getAttributeValue("src"))) {
                     found = true;
                     node.icon = ((ConfigNode)this.queue.elementAt(previous)).icon;
                     break;
                  }
               }

               if (!found) {
                  try {
                     image = this.fetchImage(node.getAttributeValue("src"));
                     node.icon = image;
                     // Only successful downloads are cached; a failure leaves the node's icon null
                     // and nothing in the cache, so a later pass fetches it again.
                     this.host.cacheImage(src, image);
                  } catch (Exception e) {
                     node.icon = null;
                  }
               }
            } else {
               node.icon = image;
            }
            // 减少待下载数并通知主线程
            synchronized(this.lock) {
               // The guard keeps pending from going below zero when reset() zeroed it during this
               // pass.
               if (this.pending > 0) {
                  --this.pending;
               }
            }
            // Called for every processed node, including failures with a null icon, after pending
            // has already been decremented.
            this.host.imageLoaded(node);
         }
      }

   }
}
