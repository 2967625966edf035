/*
 * Plain holder for two public, mutable strings; the no-argument constructor leaves both null.
 */
package unnamed;

/**
 * 用于存储两个字符串的类
 */
public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    // 默认构造函数
    public StringPair() {
    }
}
