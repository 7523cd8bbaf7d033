package com.meizu.account.oauth;

public final class R {

    public static final class string {
        public static final int app_name = 2131362002;
        public static final int context_is_null;
        public static final int error_is_throwed;
        public static final int future_result_is_null;
        public static final int get_cancel;
        public static final int get_token_failed;
        public static final int intent_handle = 2131362128;
        public static final int scope_null_token;
        public static final int sync_timeout;
        public static final int uid_not_match;
        public static final int unkown_error;
        public static final int unsupport_operation;

        static {
            context_is_null = 2131362091;
            error_is_throwed = 2131362101;
            future_result_is_null = 2131362118;
            get_cancel = 2131362119;
            get_token_failed = 2131362120;
            scope_null_token = 2131362303;
            sync_timeout = 2131362347;
            uid_not_match = 2131362355;
            unkown_error = 2131362358;
            unsupport_operation = 2131362359;
        }
    }
}
