/*
 * Groups int constants in nested classes; being compile-time constants, they can be read as
 * MeizuBeanEnum.JumpType.JUMP_H5 and so on without creating any instance, and can be used as
 * switch case labels.
 */
package com.meizu.net.map.data.bean;

public class MeizuBeanEnum {
    public class HomeIcon_TopStatus {
        public static final int NOT_ADD = 0;
        public static final int SYSTEM_DEFAULT = 1;
        public static final int STATUS_BAR = 2;

    }

    public class DisplayType {
        public static final int SHOW_LIST = 1;
        public static final int SHOW_MAP = 2;

    }

    public class JumpType {
        public static final int JUMP_CATEGORY = 1;
        public static final int JUMP_H5 = 2;
        public static final int JUMP_LINK = 3;
        public static final int JUMP_OTHER = 4;

    }
   public class PoiViewStyle{
       /**
        * These style codes start at 101, so they stay apart from the small values used by the
        * other groups here.
        */
       public static final int NONE_COMMENT = 101;
       public static final int RATING = 102;
       public static final int NUMBER = 103;
   }
}
