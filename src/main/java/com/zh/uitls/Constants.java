/*
 * Holds shared constants: two int result codes (1 and 2) and three string values.
 */
package com.zh.uitls;

public class Constants {
    public final static int SUCCESS = 1;
    public final static int FAILED = 2;
    public final static String PLAY_POS = "playing_position";
    public final static String MUSIC_URL = "http://music.baidu.com";
    public final static String SP_NAME = "liteplayer";
}
