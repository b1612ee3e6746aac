/*
 * Shared static state: preferences name, subtitle file, UTF-8 default encoding, an index starting
 * at -1, and a subtitle list starting as null.
 */
package com.dalnodex.subtitlescreator;

import java.io.File;
import java.util.ArrayList;

public class Globals {

    public static String sharedPrefName = "SubtitlesPref";
    public static File fileSub;
    public static String fileEncoding = "UTF-8";
    public static int ItemIndex=-1;
    public static ArrayList<SubtitleLine> sublines=null;

}
