package io.keyss.lib_dlna;

final public class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int maxHeight = 0x7f04036a;
        public static final int maxItemLines = 0x7f04036c;
    }

    public static final class color {
        private color() {
        }

        public static final int colorHighlight = 0x7f060034;
        public static final int colorItemDeviceName = 0x7f060035;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_ic_dlna_play = 0x7f080089;
        public static final int ic_dlna_play = 0x7f08019f;
        public static final int ic_refresh = 0x7f0801c7;
        public static final int ic_spinner_sp = 0x7f0801c9;
        public static final int shape_bg_dlna_search_dialog = 0x7f08030b;
        public static final int type_dlna = 0x7f08033a;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_cancel_control_dlna_dialog = 0x7f0a00bb;
        public static final int btn_cancel_search_dlna_dialog = 0x7f0a00bc;
        public static final int btn_disconnect_control_dlna_dialog = 0x7f0a00c3;
        public static final int btn_disconnect_search_dlna_dialog = 0x7f0a00c4;
        public static final int line_control_dlna_dialog = 0x7f0a0347;
        public static final int line_search_dlna_dialog = 0x7f0a0348;
        public static final int rv_device_list_search_dlna_dialog = 0x7f0a050e;
        public static final int tv_name_control_dlna_dialog = 0x7f0a06ca;
        public static final int tv_name_search_dlna_item = 0x7f0a06cd;
        public static final int tv_title_control_dlna_dialog = 0x7f0a075c;
        public static final int tv_title_search_dlna_dialog = 0x7f0a0761;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_dlna_control = 0x7f0d0085;
        public static final int dialog_dlna_search = 0x7f0d0086;
        public static final int item_dlna_search = 0x7f0d00b2;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] MaxHeightRecyclerView = {
                0x7f04036a, 0x7f04036c, 0x7f040371
        };
        public static final int MaxHeightRecyclerView_maxHeight = 0;
        public static final int MaxHeightRecyclerView_maxItemLines = 1;
        public static final int MaxHeightRecyclerView_max_rv_height = 2;
    }
}
