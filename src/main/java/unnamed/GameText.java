/*
 * Holds the game's fixed display text as interface constants, which any implementing class can use
 * without qualification: about-screen pages, per-game rule descriptions, main menu labels with
 * their descriptions, web path prefixes and quick chat phrases. Texts are stored already split
 * into short lines, so each array element is one line of text.
 */
package unnamed;

// 游戏文本常量 - 包含各菜单页面的文本内容
public interface GameText {
   int[] keyCodes = new int[]{1, 11, 111, 2, 21, 211, 22, 221, 222, 3, 31, 311, 32, 321, 322, 33, 331, 332, 333};

   // 关于页面的各页文本
   String[][] infoTexts = new String[][]{
      {"示例游戏城2.0闪亮登场！", "精彩斗地主，缘分交友，", "聊天，邮件，社区生活，", "让您享受每一分钟。", "wap.company.example", "www.company.example"},
      {"上/2：上移 下/8：下移", "左/4：左移 右/6：右移", "确认键/5：确认", "左软键：菜单 右软键：返回", "*：导航条 #：好友"},
      {"热线电话：0000-00000000", "客服ＱＱ：100000", "官方群号：200000", "客服MSN：gm@company.example", "电子邮箱：gm@company.example", "客服论坛：wap.company.example"}
   };

   // 斗地主规则说明文本
   String[] ruleIntro = new String[]{"  “斗地主”玩法简单，", "娱乐性强，老少皆宜。", "该游戏由三人玩一副牌", "地主为一方，其余两家", "为另一方，双方对战，", "先出完手中牌的一方获", "胜。"};

   /**
    * Like the other rule arrays, its first line starts with two spaces, which indents the opening
    * of the paragraph.
    */
   String[] ruleUpgrade = new String[]{"  示例升级采用拖拉", "机（两副牌）规则，牌", "局以四人结对竞赛，抢", "分升级的方式进行，具", "有规则简明、对抗性强", "等特点。"};

   // 连连看规则说明文本
   String[] ruleLinkup = new String[]{"  将相同图案的两张", "方块用三根以内的直线", "连在一起消除的游戏。", "规则简单，画面清晰可", "爱，节奏快捷，玩法轻", "松又不失紧张。"};

   String[] ruleDrop = new String[]{"  玩家旋转下落方块", "并控制其水平方向，将", "方块填满底层空格使之", "消去，方块堆积到顶端", "则游戏失败。"};

   String[] ruleDig = new String[]{"  基于经典的钻地游", "戏，通过不断挖掘方块", "向下探险。游戏中还可", "以使用道具来帮助自己", "或者影响其他玩家。"};

   String[] ruleNew = new String[]{"  在国标的基础上做", "了“无番起胡”的修改", "使玩家更易上手。同时", "提供了2人场及4人场", "的多种游戏选择。"};

   String[] ruleMove = new String[]{"  移动光标到方块上，", "选定后再按方向键，可", "以和相邻方块交换。如", "果此时在横线或竖线上", "的方块有连续3个或以", "上相同图案，则可以消", "除这些方块。"};

   // 主菜单标签和描述
   String[] menuItems = new String[]{"个人资料", "我的信箱", "我的好友", "示例社区", "游戏大厅", "缘份交友", "风云榜", "帮助中心", "退出游戏"};

   /**
    * Has nine rows, matching the nine menuItems entries in count and order; each row holds one or
    * two description lines.
    */
   String[][] menuDescriptions = new String[][]{
      {"查看资料，修改资料，游戏", "成绩，一目了然"}, {"收发邮件，联系客服，沟通", "无极限"}, {"好友越来越多，经常联系哦"}, {"社区游戏，21点，开心词典，", "领金币，中大奖"},
      {"休闲棋牌游戏，联网斗地主，", "其乐无穷"}, {"相识就是缘分，快来加入好", "友"}, {"风云排行榜，论世间高手，", "谁与争锋！"}, {"新手指南，游戏帮助，有问", "题就来看帮助。"}, {"更改用户，退出游戏。"}
   };

   // Web页面路径前缀
   String[] paths = new String[]{"molegame/userinfo/", "molegame/mailbox/", "molegame/friend/", "molegame/findfriend/",
      "molegame/wapgame/", "molegame/rank/", "molegame/help/", "molegame/announcements/"};

   // 聊天快捷短语
   String[] chatPhrases = new String[]{
      "大家好，很高兴见到各位！",
      "快点吧，我等到花儿都谢了。",
      "你打得太好了！",
      "我们交个朋友吧，能告诉我你的联系方法吗？",
      "又断线了，网络怎么这么差啊！",
      "不要吵了，有什么好吵的，专心玩游戏吧。",
      "你是MM，还是GG？",
      "下次再玩吧，我要走了。",
      "和你合作真是太愉快了。",
      "不要走，决战到天亮！"
   };
}
