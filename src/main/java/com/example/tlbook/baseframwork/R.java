package com.example.tlbook.baseframwork;

public final class R {
    public static final class anim {
        public static final int in_left_to_right=0x7f050011;
        public static final int in_right_to_left=0x7f050012;
        public static final int out_left_to_right=0x7f050013;
        public static final int out_right_to_left=0x7f050014;
        public static final int rotato_loading=0x7f050015;
        public static final int rotato_toprefresh_loading=0x7f050016;
        public static final int shake=0x7f050017;
    }
    public static final class attr {
        public static final int ptr_content=0x7f010117;
        public static final int ptr_duration_to_close=0x7f01011a;
        public static final int ptr_duration_to_close_header=0x7f01011b;
        public static final int ptr_header=0x7f010116;
        public static final int ptr_keep_header_when_refresh=0x7f01011d;
        public static final int ptr_pull_to_fresh=0x7f01011c;
        public static final int ptr_ratio_of_header_height_to_refresh=0x7f010119;
        public static final int ptr_resistance=0x7f010118;
        public static final int ptr_rotate_ani_time=0x7f010115;
    }
    public static final class color {
        public static final int gesture_cancel_text_color=0x7f0d0077;
    }
    public static final class drawable {
        public static final int btn_back_normal=0x7f02006f;
        public static final int btn_back_pressed=0x7f020070;
        public static final int gesture_node_normal=0x7f02007b;
        public static final int gesture_node_pressed=0x7f02007c;
        public static final int gesture_node_wrong=0x7f02007d;
        public static final int ic_launcher=0x7f020081;
        public static final int lock_pattern_node_normal=0x7f0200b8;
        public static final int lock_pattern_node_pressed=0x7f0200b9;
        public static final int ptr_rotate_arrow=0x7f0200c7;
        public static final int titlebar_back_selector=0x7f0200de;
        public static final int user_logo=0x7f0200e4;
    }
    public static final class id {
        public static final int empty=0x7f0e020e;
        public static final int error=0x7f0e0210;
        public static final int gesture_container=0x7f0e00d7;
        public static final int gesture_tip_layout=0x7f0e00d5;
        public static final int iv_refresh_loading=0x7f0e0215;
        public static final int listview=0x7f0e020d;
        public static final int lin_loading_more=0x7f0e0214;
        public static final int loading=0x7f0e020f;
        public static final int ptr_classic_header_rotate_view=0x7f0e0169;
        public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0e0168;
        public static final int ptr_classic_header_rotate_view_header_text=0x7f0e0166;
        public static final int ptr_classic_header_rotate_view_header_title=0x7f0e0167;
        public static final int ptr_classic_header_rotate_view_progressbar=0x7f0e016a;
        public static final int ptr_list_layout=0x7f0e020c;
        public static final int text_tip=0x7f0e00d6;
        public static final int vLockPattern=0x7f0e00d8;
        public static final int vSkip=0x7f0e00d9;
    }
    public static final class layout {
        public static final int activity_gesture_edit=0x7f040027;
        public static final int activity_gesture_verify=0x7f040028;
        public static final int cube_ptr_classic_default_header=0x7f040046;
        public static final int cube_ptr_simple_loading=0x7f040047;
        public static final int layout_custom_listview=0x7f04007c;
        public static final int layout_list_load_more=0x7f04007f;
        public static final int layout_ptr_default_header=0x7f040082;
    }
    public static final class mipmap {
        public static final int bg_defult_avat=0x7f030001;
        public static final int ic_launcher=0x7f030002;
        public static final int icon_refresh_loading=0x7f03001b;
        public static final int ptr_rotate_arrows=0x7f030020;
    }
    public static final class string {
        public static final int action_settings=0x7f08002b;
        public static final int app_name=0x7f08002c;
        public static final int cube_ptr_hours_ago=0x7f080015;
        public static final int cube_ptr_last_update=0x7f080016;
        public static final int cube_ptr_minutes_ago=0x7f080017;
        public static final int cube_ptr_pull_down=0x7f080018;
        public static final int cube_ptr_pull_down_to_refresh=0x7f080019;
        public static final int cube_ptr_refresh_complete=0x7f08001a;
        public static final int cube_ptr_refreshing=0x7f08001b;
        public static final int cube_ptr_release_to_refresh=0x7f08001c;
        public static final int cube_ptr_seconds_ago=0x7f08001d;
        public static final int forget_gesture_code=0x7f080034;
        public static final int hello_world=0x7f080037;
        public static final int reset_gesture_code=0x7f08004e;
        public static final int set_gesture_pattern=0x7f080050;
        public static final int set_gesture_pattern_reason=0x7f080051;
        public static final int setup_gesture_code=0x7f080052;
        public static final int setup_gesture_pattern=0x7f080053;
        public static final int setup_gesture_pattern_again=0x7f080054;
        public static final int use_other_account_login=0x7f080056;
    }
    public static final class styleable {
        public static final int[] PtrClassicHeader={
                0x7f010115
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
        public static final int[] PtrFrameLayout={
                0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119,
                0x7f01011a, 0x7f01011b, 0x7f01011c, 0x7f01011d
        };
        public static final int PtrFrameLayout_ptr_content=1;
        public static final int PtrFrameLayout_ptr_duration_to_close=4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
        public static final int PtrFrameLayout_ptr_header=0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
        public static final int PtrFrameLayout_ptr_resistance=2;
    }
}
