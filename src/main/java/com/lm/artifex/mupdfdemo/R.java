package com.lm.artifex.mupdfdemo;

public final class R {
    public static final class animator {
        public static final int mupdfviewer_info = 0x7f060000;
    }

    public static final class color {
        public static final int mupdfviewer_busy_indicator = 0x7f0e0098;
        public static final int mupdfviewer_button_normal = 0x7f0e0099;
        public static final int mupdfviewer_button_pressed = 0x7f0e009a;
        public static final int mupdfviewer_canvas = 0x7f0e009b;
        public static final int mupdfviewer_page_indicator = 0x7f0e009c;
        public static final int mupdfviewer_seek_progress = 0x7f0e009d;
        public static final int mupdfviewer_seek_thumb = 0x7f0e009e;
        public static final int mupdfviewer_text_border_focused = 0x7f0e009f;
        public static final int mupdfviewer_text_border_normal = 0x7f0e00a0;
        public static final int mupdfviewer_text_border_pressed = 0x7f0e00a1;
        public static final int mupdfviewer_text_normal = 0x7f0e00a2;
        public static final int mupdfviewer_text_pressed = 0x7f0e00a3;
        public static final int mupdfviewer_toolbar = 0x7f0e00a4;
    }

    public static final class drawable {
        public static final int mupdfviewer_busy = 0x7f0206d1;
        public static final int mupdfviewer_button = 0x7f0206d2;
        public static final int mupdfviewer_darkdenim3 = 0x7f0206d3;
        public static final int mupdfviewer_ic_action_about = 0x7f0206d4;
        public static final int mupdfviewer_ic_annot = 0x7f0206d5;
        public static final int mupdfviewer_ic_annotation = 0x7f0206d6;
        public static final int mupdfviewer_ic_arrow_left = 0x7f0206d7;
        public static final int mupdfviewer_ic_arrow_right = 0x7f0206d8;
        public static final int mupdfviewer_ic_arrow_up = 0x7f0206d9;
        public static final int mupdfviewer_ic_cancel = 0x7f0206da;
        public static final int mupdfviewer_ic_check = 0x7f0206db;
        public static final int mupdfviewer_ic_clipboard = 0x7f0206dc;
        public static final int mupdfviewer_ic_dir = 0x7f0206dd;
        public static final int mupdfviewer_ic_doc = 0x7f0206de;
        public static final int mupdfviewer_ic_highlight = 0x7f0206df;
        public static final int mupdfviewer_ic_img = 0x7f0206e0;
        public static final int mupdfviewer_ic_link = 0x7f0206e1;
        public static final int mupdfviewer_ic_list = 0x7f0206e2;
        public static final int mupdfviewer_ic_magnifying_glass = 0x7f0206e3;
        public static final int mupdfviewer_ic_more = 0x7f0206e4;
        public static final int mupdfviewer_ic_other = 0x7f0206e5;
        public static final int mupdfviewer_ic_pen = 0x7f0206e6;
        public static final int mupdfviewer_ic_print = 0x7f0206e7;
        public static final int mupdfviewer_ic_reflow = 0x7f0206e8;
        public static final int mupdfviewer_ic_select = 0x7f0206e9;
        public static final int mupdfviewer_ic_strike = 0x7f0206ea;
        public static final int mupdfviewer_ic_trash = 0x7f0206eb;
        public static final int mupdfviewer_ic_underline = 0x7f0206ec;
        public static final int mupdfviewer_ic_updir = 0x7f0206ed;
        public static final int mupdfviewer_icon = 0x7f0206ee;
        public static final int mupdfviewer_page_num = 0x7f0206ef;
        public static final int mupdfviewer_search = 0x7f0206f0;
        public static final int mupdfviewer_seek_progress = 0x7f0206f1;
        public static final int mupdfviewer_seek_thumb = 0x7f0206f2;
        public static final int mupdfviewer_tiled_background = 0x7f0206f3;
        public static final int mupdfvieweric_check = 0x7f0206f4;
    }

    public static final class id {
        public static final int mupdfviewer_action_about = 0x7f1007a7;
        public static final int mupdfviewer_adview = 0x7f1004f7;
        public static final int mupdfviewer_docNameText = 0x7f1004f2;
        public static final int mupdfviewer_filemanager = 0x7f1004f8;
        public static final int mupdfviewer_icon = 0x7f1004fb;
        public static final int mupdfviewer_info = 0x7f1004f6;
        public static final int mupdfviewer_lowerButtons = 0x7f1004f3;
        public static final int mupdfviewer_name = 0x7f1004fc;
        public static final int mupdfviewer_page = 0x7f1004fa;
        public static final int mupdfviewer_pageNumber = 0x7f1004f5;
        public static final int mupdfviewer_pageSlider = 0x7f1004f4;
        public static final int mupdfviewer_switcher = 0x7f1004f1;
        public static final int mupdfviewer_title = 0x7f1004f9;
        public static final int mupdfviewer_webview = 0x7f1004fd;
    }

    public static final class layout {
        public static final int mupdfviewer_buttons = 0x7f0401b1;
        public static final int mupdfviewer_main = 0x7f0401b2;
        public static final int mupdfviewer_outline_entry = 0x7f0401b3;
        public static final int mupdfviewer_picker_entry = 0x7f0401b4;
        public static final int mupdfviewer_print_dialog = 0x7f0401b5;
        public static final int mupdfviewer_textentry = 0x7f0401b6;
    }

    public static final class menu {
        public static final int mupdfviewer_main = 0x7f110038;
    }

    public static final class string {
        public static final int app_name = 0x7f09037f;
        public static final int mupdfviewer_about_res = 0x7f090459;
        public static final int mupdfviewer_accept = 0x7f09045a;
        public static final int mupdfviewer_action_about = 0x7f09045b;
        public static final int mupdfviewer_cancel = 0x7f09045c;
        public static final int mupdfviewer_cannot_open_buffer = 0x7f09045d;
        public static final int mupdfviewer_cannot_open_document = 0x7f09045e;
        public static final int mupdfviewer_cannot_open_document_Reason = 0x7f09045f;
        public static final int mupdfviewer_cannot_open_file_Path = 0x7f090460;
        public static final int mupdfviewer_choose_value = 0x7f090461;
        public static final int mupdfviewer_copied_to_clipboard = 0x7f090462;
        public static final int mupdfviewer_copy = 0x7f090463;
        public static final int mupdfviewer_copy_text = 0x7f090464;
        public static final int mupdfviewer_copy_text_to_the_clipboard = 0x7f090465;
        public static final int mupdfviewer_delete = 0x7f090466;
        public static final int mupdfviewer_dismiss = 0x7f090467;
        public static final int mupdfviewer_document_has_changes_save_them_ = 0x7f090468;
        public static final int mupdfviewer_draw_annotation = 0x7f090469;
        public static final int mupdfviewer_edit_annotations = 0x7f09046a;
        public static final int mupdfviewer_enter_password = 0x7f09046b;
        public static final int mupdfviewer_entering_reflow_mode = 0x7f09046c;
        public static final int mupdfviewer_fill_out_text_field = 0x7f09046d;
        public static final int mupdfviewer_format_currently_not_supported = 0x7f09046e;
        public static final int mupdfviewer_highlight = 0x7f09046f;
        public static final int mupdfviewer_ink = 0x7f090470;
        public static final int mupdfviewer_leaving_reflow_mode = 0x7f090471;
        public static final int mupdfviewer_more = 0x7f090472;
        public static final int mupdfviewer_no = 0x7f090473;
        public static final int mupdfviewer_no_further_occurrences_found = 0x7f090474;
        public static final int mupdfviewer_no_media_hint = 0x7f090475;
        public static final int mupdfviewer_no_media_warning = 0x7f090476;
        public static final int mupdfviewer_no_text_selected = 0x7f090477;
        public static final int mupdfviewer_not_supported = 0x7f090478;
        public static final int mupdfviewer_nothing_to_save = 0x7f090479;
        public static final int mupdfviewer_okay = 0x7f09047a;
        public static final int mupdfviewer_outline_title = 0x7f09047b;
        public static final int mupdfviewer_parent_directory = 0x7f09047c;
        public static final int mupdfviewer_picker_title_App_Ver_Dir = 0x7f09047d;
        public static final int mupdfviewer_print = 0x7f09047e;
        public static final int mupdfviewer_print_failed = 0x7f09047f;
        public static final int mupdfviewer_save = 0x7f090480;
        public static final int mupdfviewer_search = 0x7f090481;
        public static final int mupdfviewer_search_backwards = 0x7f090482;
        public static final int mupdfviewer_search_document = 0x7f090483;
        public static final int mupdfviewer_search_forwards = 0x7f090484;
        public static final int mupdfviewer_searching_ = 0x7f090485;
        public static final int mupdfviewer_select = 0x7f090486;
        public static final int mupdfviewer_select_text = 0x7f090487;
        public static final int mupdfviewer_strike_out = 0x7f090488;
        public static final int mupdfviewer_text_not_found = 0x7f090489;
        public static final int mupdfviewer_toggle_links = 0x7f09048a;
        public static final int mupdfviewer_toggle_reflow_mode = 0x7f09048b;
        public static final int mupdfviewer_underline = 0x7f09048c;
        public static final int mupdfviewer_yes = 0x7f09048d;
        public static final int version = 0x7f0904c6;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0004;
    }
}
