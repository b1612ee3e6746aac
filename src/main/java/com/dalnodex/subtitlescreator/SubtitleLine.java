/*
 * Plain data holder for one subtitle entry: an id, two time strings and the text; the no-argument
 * constructor leaves id null and the rest empty.
 */
package com.dalnodex.subtitlescreator;

public class SubtitleLine {
    public String id;
    public String time1;
    public String time2;
    public String text; // The subtitle text

    public SubtitleLine() {
        text = "";
        time1 = "";
        time2 = "";
    }

    public SubtitleLine(String txt, String t1, String t2) {
        text = txt;
        time1 = t1;
        time2 = t2;
    }

}
