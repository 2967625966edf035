/*
 * Constant data held in an interface: small int tables and key-help strings, some built by static
 * helpers while the interface initialises. Fields initialise in textual order, so tableA and
 * tableB are filled before keyOffsetsE, and tableC after keyOffsetsH. The initialized flag comes
 * from running init_Strings, which builds hint texts and help pages as locals and returns true.
 */
package unnamed;

// 斗地主手机版资源信息
public interface GameText2 {
    
    public static final int[] keyOffsetsA={8,140,2};
    public static final int[] keyOffsetsB={170,4,4};
    public static final int[] keyOffsetsC={6,172,2};
    public static final int[] keyOffsetsD={156,39,39};
    public static final int[] tableA = init_TableA();
    public static final int[] tableB = init_TableB();
    public static final int[] keyOffsetsE={27,154,22};
    public static final int[] keyOffsetsF={98,54,54};
    public static final int[] keyOffsetsG={11,111,37};
    public static final int[] keyOffsetsH={151,7,7};
    public static final int[] tableC = init_TableC();
    
    public static final int[] pairA={195,195};
    public static final int[] pairB={145,145};
    public static final int[] pairC={65,170};
    
    public static final int[] codesA={72,120,22,61,89};
    public static final int[] codesB={100,68,68,68,68};
    
    /**
     * Four lines of key help, each pairing keys with the move they trigger.
     */
    public static final String[] helpStrings={"[2/上]:上移 [8/下]:下移","[4/左]:左移 [6/右]:右移","   [5/确认键]:选择","[9]:取消选牌 [0]:查牌"};
    
    public static final boolean initialized = init_Strings();
    
    static int[] init_TableA() {
        // A new int array starts zeroed, so this returns {0, 156, 1}.
        int[] table = new int[3];
        table[1]=156;
        table[2] = 1;
        return table;
      }
    
    static int[] init_TableB() {
        // Index 0 stays zero, giving {0, 54, 54}.
        int[] table = new int[3];
        table[1]=54;
        table[2] = 54;
        return table;
      }

    static int[] init_TableC() {
        // Two slots with index 0 left zero: {0, 163}.
        int[] table = new int[2];
        table[1] = 163;
        return table;
      }
    
    static boolean init_Strings() {
        // One hint per entry, some with several space-separated tips; the array is local to this
        // method.
        String[] hintTexts={"按[确认]键开始。",
                "左软键调出菜单。 右软键进入聊天室。 退出请按左软键调出菜单。",
                "准备就绪，等待其他玩家开始游戏。",
                "左软键调出菜单。 右软键进入聊天室。 退出请按左软键调出菜单。",
                "按上/下键选择菜单。 按[确认]键选择按钮。 按右软键关闭菜单。 按数字键可快捷选择相应按钮。",
                "“系统”按钮内有“退出”、“设置”、“帮助”。 “查牌”和“托管”要在游戏开始后才能使用。",
                "使用“查牌”看这一轮的出牌情况。",
                "“资料”内可以看到自己和同桌玩家的资料。",
                "使用“预设”快速发送聊天语句。",
                "使用“托管”功能自动打牌。",
                "点击“回来”按钮取消托管功能。",
                "“系统”按钮内有“退出”、“设置”、“帮助”。",
                "在“设置”中修改系统参数。",
                "在“帮助”中查看“游戏介绍”、“按键操作”、“客服信息”，按左/右键切换。",
                "[确认]键选牌和收牌。 上/下/左/右键移动箭头。 [0]键是“查牌”快捷键。 游戏规则、按键操作请查看菜单中的“帮助”。",
                "正在使用“托管”功能自动打牌。取消托管功能请在菜单中点击“回来”按钮。"};
        // Two pages of lines: the game's introduction and rules, then one line per key mapping.
        String[][] helpPages={{"“斗地主”是流行于湖北",
                "一带的一种扑克游戏，玩",
                "法简单，娱乐性强，老少",
                "皆宜。据传在万恶的旧社",
                "会，地主横行乡里，无恶",
                "不做，人们为了发泄对地",
                "主的痛恨，常常在一天的",
                "劳作之后，一家人关起门",
                "来“斗地主”。",
                "该游戏由三人玩一副牌，",
                "地主为一方，其余两家为",
                "另一方，双方对战，先出",
                "完手中牌的一方胜。", "详细规则请访问",
                "www.cardgame.example", "<星河斗地主>专版。"},
                {"[上][2]:上", "[下][8]:下", "[左][4]:左", "[右][6]:右",
                "[确认][5]:选择", "[1]:出牌", "[3]:提示", "[7]:放弃",
                "[9]:退牌", "[0]:查牌", "[左软键]:菜单,确认", "[右软键]:聊天,返回"}};
    
        return true;
    }

}
