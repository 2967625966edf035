/*
 * Holds constant lookup tables as interface fields, so any implementing class reads them by bare
 * name. Each table except colorSetD is built by a static helper that runs once, when the
 * interface's fields are initialized in declaration order. The helpers read no other field, so
 * that order cannot leave a table half built.
 */
package unnamed;

/**
 * 游戏数据表接口
 */
public interface GameTables {
    
    // 颜色配置表
    int[] colorSetD = new int[]{16774585, 16750937, 16745505, 16763273, 16750937};
    // 颜色配置表A
    int[] colorSetA = initColorSetA();
    // 颜色配置表B
    int[] colorSetB = initColorSetB();
    // 颜色配置表C
    int[] colorSetC = initColorSetC();
    /**
     * Valid indices run 1 to 33; index 0 is never set and stays 0.
     */
    int[] damageTable = initDamageTable();
    int[] hpTable = initHpTable();
    
    /**
     * Fills the table in runs: 1 to 6 hold their own index and 7 holds 8, 10 to 17 hold 5 to 12,
     * 18 to 24 climb by 2 from 6, 25 to 29 by 3 from 6, and 30 to 33 by 4 from 8.
     */
    static int[] initDamageTable() {
        int[] table = new int[34];
        
        table[1] = 1;
        table[2] = 2;
        table[3] = 3;
        table[4] = 4;
        table[5] = 5;
        
        table[6] = 6;
        table[7] = 8;
        table[8] = 4;
        table[9] = 2;
        table[10] = 5;
        table[11] = 6;
        table[12] = 7;
        table[13] = 8;
        table[14] = 9;
        table[15] = 10;
        table[16] = 11;
        table[17] = 12;
        
        table[18] = 6;
        table[19] = 8;
        table[20] = 10;
        table[21] = 12;
        table[22] = 14;
        table[23] = 16;
        table[24] = 18;
        
        table[25] = 6;
        table[26] = 9;
        table[27] = 12;
        table[28] = 15;
        table[29] = 18;
        
        table[30] = 8;
        table[31] = 12;
        table[32] = 16;
        table[33] = 20;
        
        return table;
    }
    
    /**
     * Valid indices run 1 to 24 and index 0 stays 0; the values are not sorted, for example index
     * 19 holds 33 after 43 at index 18, so callers must index it directly.
     */
    static int[] initHpTable() {
        int[] hpTable = new int[25];
        
        hpTable[1] = 2;
        hpTable[2] = 4;
        hpTable[3] = 6;
        hpTable[4] = 8;
        hpTable[5] = 10;
        hpTable[6] = 12;
        hpTable[7] = 14;
        hpTable[8] = 16;
        hpTable[9] = 18;
        hpTable[10] = 22;
        hpTable[11] = 25;
        hpTable[12] = 27;
        hpTable[13] = 29;
        hpTable[14] = 29;
        hpTable[15] = 35;
        hpTable[16] = 37;
        hpTable[17] = 39;
        hpTable[18] = 43;
        hpTable[19] = 33;
        hpTable[20] = 45;
        hpTable[21] = 47;
        hpTable[22] = 49;
        hpTable[23] = 50;
        hpTable[24] = 51;
        
        return hpTable;
    }
    
    /**
     * 颜色配置表A
     */
    static int[] initColorSetA() {
        // Index 2 is never set and stays 0; index 4 equals colorSetD[0].
        int[] colorA = new int[5];
        
        colorA[0] = 10737394;
        colorA[1] = 16178574;
        colorA[3] = 11184810;
        colorA[4] = 16774585;
        
        return colorA;
    }
    
    /**
     * 颜色配置表B
     */
    static int[] initColorSetB() {
        // Index 2 stays 0; index 4 equals colorSetD[2].
        int[] colorB = new int[5];
        
        colorB[0] = 5281488;
        colorB[1] = 16559187;
        colorB[3] = 7960953;
        colorB[4] = 16745505;
        
        return colorB;
    }
    
    /**
     * 颜色配置表C
     */
    static int[] initColorSetC() {
        // Index 2 stays 0; index 4 equals colorSetD[3].
        int[] colorC = new int[5];
        
        colorC[0] = 13889535;
        colorC[1] = 16314560;
        colorC[3] = 12895428;
        colorC[4] = 16763273;
        
        return colorC;
    }
}
