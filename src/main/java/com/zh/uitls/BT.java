/*
 * Groups call-page name constants and process-wide Bluetooth call state into static holder
 * classes. Every field in BTState and BTInfo is static, so all code reads whatever value was
 * written last.
 */
package com.zh.uitls;

public class BT {

    public static class PageCmd {
        public static final String NAME_PAGE = "pagename";
        public static final String PAGE_SETUP = "setup";
        public static final String PAGE_CONTACTS = "contacts";
        public static final String PAGE_RECORD = "record";
        public static final String PAGE_DIAL = "dial";
        public static final String PAGE_COMING = "coming";
        public static final String PAGE_OUTING = "outing";
        public static final String PAGE_TALKING = "talking";
    }

    public static class BTState {
        public static final int INIT = 0; //正在初始化
        public static final int IDLE = 1;  //空闲点什么都没干
        public static final int CONNECTING = 2; //回连中
        public static final int CONNECTDE = 3; //连接上了
        public static final int OUTGOING = 4; //去电
        public static final int INCOMING = 5; //来电
        public static final int TALKING = 6; //通话中

        /**
         * Starts at -1, outside the 0 to 6 state codes above, so this value means no state has
         * been set yet.
         */
        public static int currentState = -1;
    }

    public static class BTInfo {
        /**
         * Both fields stay null until some code assigns them.
         */
        public static String name;
        public static String num;
    }
}
