/*
 * Keeps a scrolling chat log: appendText breaks each message into TextRecord entries, each holding
 * a text run or an icon with its x position, display row and message number, and paint draws a
 * seven-row window of them. A message can be built from several pieces, because curX and lineWidth
 * carry across calls and only a piece with needNewLine ends the message and counts it. Changes to
 * the record list and counters, and all painting, happen inside the shared lock, so appending and
 * painting can run on different threads. Once maxLines messages are reached, the oldest are
 * dropped.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageBox {
    /**
     * Records in the order they were added, which keeps both row and messageIndex ascending; paint
     * and the trimming step rely on that order.
     */
    public Vector lines = null;
    /**
     * Counts finished messages, not rows; it becomes the messageIndex of new records and keeps
     * growing after old records are dropped.
     */
    public int lineCount = 0;
    /**
     * Row that new records go on; rows count from the first message, and trimming does not
     * renumber them.
     */
    public int rowIndex = 0;
    /**
     * Set by trimming to the row of the first record kept.
     */
    public int scrollRow = 0;
    public GameCanvas canvas;

    public Font font;

    public int textColor = 0;

    /**
     * Used for the system tag in appendSystemNotice.
     */
    private static final int COLOR_HIGHLIGHT = 0xFFFF0000;

    /**
     * Left x where each new row starts and where separator lines begin.
     */
    public int marginX = 14;
    /**
     * Baseline y of the first drawn row; each further row is 15 pixels lower.
     */
    public int baseY = 48;
    /**
     * Pixel width a row may fill before text wraps; also the length of separator lines.
     */
    public int maxWidth = 152;
    /**
     * Limit on messages, not rows, before the oldest are dropped; also the Vector's starting
     * capacity.
     */
    public int maxLines = 50;
    public Object lock = new Object();
    /**
     * When true, paint draws a line between records of different messages.
     */
    public boolean showSeparators;

    public MessageBox(GameCanvas canvas, Font font, int maxLines, boolean showSeparators) {
        this.canvas = canvas;
        this.font = font;
        this.maxLines = maxLines;
        this.showSeparators = showSeparators;
        lines = new Vector(maxLines);
        lineCount = 0;
        scrollRow = 0;
        rowIndex = 0;
    }

    /**
     * Takes effect at the next append or paint; records already made keep their stored x
     * positions.
     */
    public final void setBounds(int marginX, int baseY, int maxWidth) {
        this.marginX = marginX;
        this.baseY = baseY;
        this.maxWidth = maxWidth;
    }

    /**
     * Resets the counters and records but not curX and lineWidth; the next append that starts at
     * the margin resets those.
     */
    public final void clear() {
        synchronized (lock) {
            lineCount = 0;
            scrollRow = 0;
            rowIndex = 0;
            lines.removeAllElements();
        }
    }

    /**
     * Appends text as one whole message in textColor, starting at the margin.
     */
    public final void append2(String text) {
        appendText(text, textColor, true, true);
    }

    /**
     * Builds one message from three pieces: only the first starts at the margin and only the last
     * ends the message, so the tag, the name and the join or leave text share one messageIndex and
     * flow along one row until they wrap.
     */
    public final void appendSystemNotice(String name, boolean join) {
        if (join) {
            appendText("［系统］：", COLOR_HIGHLIGHT, true, false);
            appendText(name, 0, false, false);
            appendText("加入游戏", 0, false, true);
        } else {
            appendText("［系统］：", COLOR_HIGHLIGHT, true, false);
            appendText(name, 0, false, false);
            appendText("离开游戏", 0, false, true);
        }
    }

    /**
     * Shows seven rows ending scroll rows above the newest. For rowIndex 20 and scroll 0, firstRow
     * is 13 and rows 13 to 19 are drawn; for rowIndex 5, firstRow would be -2, so rows 0 to 4 are
     * drawn. The scan stops at the first record past the window, which relies on rows being
     * ascending in the list.
     */
    public final void paint(Graphics g, int scroll) {
        synchronized (lock) {
            int currentRow = 0, lastMessage = -1, recordIndex = 0, drawY = baseY;
            int firstRow = rowIndex - 7 - scroll;
            int rowCount = 7;
            if (firstRow < 0) {
                firstRow = 0;
                rowCount = rowIndex;
            }
            while (recordIndex < lines.size()) {
                TextRecord tr = (TextRecord) lines.elementAt(recordIndex);
                if (tr.row >= firstRow + rowCount) break;
                if (tr.row >= firstRow) {
                    // The first visible record is drawn at baseY with no gap.
                    if (lastMessage == -1) {
                        lastMessage = tr.messageIndex;
                        currentRow = tr.row;
                    } else {
                        // Between messages the line goes 5 pixels below the previous baseline, and
                        // the next row still gets its 15-pixel step below that.
                        if (tr.messageIndex != lastMessage && showSeparators) {
                            g.setColor(0xe0a078);
                            drawY += 5;
                            g.drawLine(marginX, drawY, marginX + maxWidth, drawY);
                            lastMessage = tr.messageIndex;
                        }
                        if (currentRow != tr.row) {
                            currentRow = tr.row;
                            drawY += 15;
                        }
                    }
                    if (tr.type == 0) {
                        g.setColor(tr.color);
                        g.drawString(tr.text, tr.x, drawY, Graphics.BASELINE | Graphics.LEFT);
                    } else if (tr.type == 1) {
                        // Icons are placed by their bottom edge, 2 pixels below the text baseline.
                        canvas.drawSmallFace(g, tr.x, drawY + 2, tr.faceIndex, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                recordIndex++;
            }

            g.setColor(0xe0a078);
        }
    }

    // 按最大宽度把文本拆成若干行记录，并把表情代码替换为表情图标记录
    private void appendText(String text, int color, boolean startAtMargin, boolean needNewLine) {
        // Splits text into records no wider than maxWidth and turns icon codes into 16-pixel icon
        // records. startAtMargin starts at the margin, while false continues the current row.
        // Empty text adds no row, but with needNewLine it still counts a message.
        int oldestKept, position = 0, lastPosition = 0, facePosition = 0, faceIndex = 0;
        String rowText;
        char ch;
        String word;
        // Otherwise curX and lineWidth keep the values left by the previous piece.
        if (startAtMargin) {
            lineWidth = 0;
            curX = marginX;
        }
        synchronized (lock) {
            // 消息数超出上限时，移除最早的消息记录
            if (lineCount >= maxLines) {
                // Drops the oldest messages so that maxLines - 1 remain. For example, maxLines 50
                // and lineCount 50 give oldestKept = 1, which removes message 0. The scan only
                // looks at the front, so records must stay in ascending messageIndex order.
                oldestKept = lineCount - maxLines + 1;
                for (int j = 0; j < lines.size(); ) {
                    TextRecord tr = (TextRecord) lines.elementAt(j);
                    if (tr.messageIndex >= oldestKept) {
                        scrollRow = tr.row;
                        break;
                    } else lines.removeElementAt(j);
                }
            }
            // Each pass fills at most one row; it repeats while text remains after a wrap.
            while (position < text.length()) {
                rowText = "";
                while (true) {
                    word = "";
                    do {
                        boolean isIcon = false;
                        ch = text.charAt(position);
                        // An icon code is '/' plus following characters, checked against iconCodes
                        // after each one is added. For "/jy", "/j" fails at facePosition 0 and
                        // "/jy" matches at facePosition 1, so lastPosition lands on 'y' and the
                        // next read starts just after the code.
                        if (ch == '/' && position < text.length() - 1) {
                            String code = "/";
                            for (facePosition = 0; facePosition < 3 && position + 1 + facePosition < text.length(); facePosition++) {
                                code += text.charAt(position + 1 + facePosition);
                                for (faceIndex = 0; faceIndex < iconCount; faceIndex++) {
                                    if (code.equals(iconCodes[faceIndex])) {
                                        isIcon = true;
                                        break;
                                    }
                                }
                                // Text read before the icon moves into rowText so it can be
                                // flushed ahead of the icon.
                                if (isIcon) {
                                    rowText += word;
                                    word = "";
                                    break;
                                }
                            }
                        }
                        if (isIcon) {
                            lastPosition = position + 1 + facePosition;
                            lineWidth += 16;
                        } else {
                            lastPosition = position;
                            lineWidth += font.charWidth(ch);
                        }
                        // The overflowing character is counted in lineWidth but not added to word,
                        // so the check below sees the row as full.
                        if (lineWidth > maxWidth) {
                            break;
                        }
                        if (isIcon) {
                            // Pending text is flushed as its own record first, so the icon's x
                            // follows that text.
                            if (rowText.length() > 0) {
                                TextRecord tr = new TextRecord();
                                tr.text = rowText;
                                tr.x = curX;
                                tr.row = rowIndex;
                                tr.messageIndex = lineCount;
                                tr.color = color;
                                tr.type = 0;
                                lines.addElement(tr);
                                curX += font.stringWidth(rowText);
                                rowText = "";
                            }
                            TextRecord tr = new TextRecord();
                            tr.x = curX;
                            tr.row = rowIndex;
                            tr.messageIndex = lineCount;
                            tr.faceIndex = faceIndex;
                            tr.type = 1;
                            lines.addElement(tr);
                            curX += 16;
                        } else {
                            word += ch;
                        }
                        position = lastPosition + 1;
                    } while (ch < '\u00ff' && ch != ' ' && ch != '\n' && position < text.length());
                    // The word does not fit on a row that already has text (here or from an earlier
                    // piece), so the row is emitted. A longer word gives up all but its last
                    // character plus a hyphen, and position steps back so that last character is
                    // read again.
                    if (lineWidth >= maxWidth && (rowText.length() != 0 || curX > marginX)) {
                        if (word.length() > 1) {
                            rowText += word.substring(0, word.length() - 1);
                            rowText += "-";
                        }
                        if (rowText.length() > 0) {
                            TextRecord tr = new TextRecord();
                            tr.text = rowText;
                            tr.x = curX;
                            tr.row = rowIndex;
                            tr.messageIndex = lineCount;
                            tr.color = color;
                            tr.type = 0;
                            lines.addElement(tr);
                            rowText = "";
                        }
                        if (word.length() > 0) {
                            position--;
                        }
                        // The next row starts at the margin with nothing measured on it.
                        lineWidth = 0;
                        curX = marginX;
                        rowIndex++;
                    } else {
                        // The word fits, or the row is empty and must take it anyway.
                        rowText += word;
                    }
                    // Ends this row once it is full or the text is used up: trailing spaces and
                    // newlines are skipped, leftover text is stored, and the row advances only for
                    // a piece that ends the message.
                    if (lineWidth >= maxWidth || position >= text.length()) {
                        while (ch == ' ' || ch == '\n') {
                            position++;
                            if (position >= text.length()) break;
                            ch = text.charAt(position);
                        }
                        if (rowText.length() > 0) {
                            TextRecord tr = new TextRecord();
                            tr.text = rowText;
                            tr.x = curX;
                            tr.row = rowIndex;
                            tr.messageIndex = lineCount;
                            tr.color = color;
                            tr.type = 0;
                            lines.addElement(tr);
                            curX += font.stringWidth(rowText);
                        }
                        if (needNewLine) {
                            rowIndex++;
                            lineWidth = 0;
                            curX = marginX;
                        }
                        break;
                    }
                }
            }
            // Pieces without needNewLine leave lineCount alone, so the next piece joins the same
            // message.
            if (needNewLine) {
                lineCount++;
            }
        }
        // Requests a redraw once the new records are in place.
        canvas.repaint();
    }

    /**
     * These keep their values between calls, so a piece appended without startAtMargin continues
     * where the last one stopped.
     */
    public int curX = 0;

    /**
     * Pixel width used on the current row, counting 16 per icon and including a character that
     * overflowed.
     */
    public int lineWidth = 0;

    /**
     * Position in this array is the faceIndex handed to drawSmallFace; every code is '/' plus two
     * letters.
     */
    public static final String iconCodes[] = {"/jy", "/pz", "/se", "/fd", "/dy", "/hx", "/bz", "/sj", "/dk", "/gg", "/fn", "/zy", "/wx", "/ng", "/zk", "/tx", "/by", "/kn", "/jk", "/lh", "/yw", "/yn", "/xu", "/sh", "/zj", "/sr", "/zt", "/ax", "/xh", "/sl"};

    public static final int iconCount = iconCodes.length;
}
