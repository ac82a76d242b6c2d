package pt.cytafen.core.ggutils;

public final class R {
    private R() {}

    public static final class color {
        public static int gg_primary_color = 2131034217;
        public static int gg_primary_color_disable = 2131034218;
        public static int gg_primary_color_press = 2131034219;
        public static int gg_primary_color_press_transparent = 2131034220;
        public static int gg_selector_btn_dialog_text_color = 2131034221;

        private color() {}
    }
    public static final class dimen {
        public static int gg_dialog_backgroud_margin = 2131099797;
        public static int gg_dialog_buttons_heigth = 2131099798;
        public static int gg_dialog_buttons_margin = 2131099799;
        public static int gg_dialog_content_padding = 2131099800;
        public static int gg_dialog_width = 2131099801;

        private dimen() {}
    }
    public static final class drawable {
        public static int gg_selector_btn_dialog = 2131165342;
        public static int gg_selector_item_select = 2131165343;
        public static int gg_shape_dialog_back = 2131165344;
        public static int gg_shape_dialog_back_dark = 2131165345;
        public static int gg_shape_menu_badget = 2131165346;

        private drawable() {}
    }
    public static final class id {
        public static int bt_cancel = 2131230813;
        public static int bt_close = 2131230814;
        public static int bt_homepage = 2131230818;
        public static int bt_ok = 2131230822;
        public static int dp_date = 2131230876;
        public static int iv_menupic = 2131230963;
        public static int ll_menucontent = 2131230980;
        public static int lv_oslicenses = 2131230982;
        public static int menu_homepage = 2131231008;
        public static int my_toolbar = 2131231043;
        public static int relativeLayout = 2131231097;
        public static int rl_buttunsdialog = 2131231104;
        public static int rl_content = 2131231105;
        public static int text_item = 2131231193;
        public static int tp_time = 2131231208;
        public static int tv_menubadget = 2131231227;
        public static int tv_menudesc = 2131231228;
        public static int tv_msg = 2131231229;
        public static int tv_name = 2131231230;
        public static int tv_title = 2131231234;
        public static int web_view = 2131231248;
        public static int wv_text = 2131231255;

        private id() {}
    }
    public static final class layout {
        public static int ggutils_activity_oslicensedetail = 2131427391;
        public static int ggutils_activity_oslicenses = 2131427392;
        public static int ggutils_activity_oslicenses_item = 2131427393;
        public static int ggutils_activity_settings = 2131427394;
        public static int ggutils_adaptar_spinner_item = 2131427395;
        public static int ggutils_adapter_oslicenses_item = 2131427396;
        public static int ggutils_fragment_alert = 2131427397;
        public static int ggutils_fragment_cancelok_buttons = 2131427398;
        public static int ggutils_fragment_close_button = 2131427399;
        public static int ggutils_fragment_confirm = 2131427400;
        public static int ggutils_fragment_date_time = 2131427401;
        public static int ggutils_fragment_webview = 2131427402;
        public static int ggutils_fragment_yesno_buttons = 2131427403;
        public static int ggutils_gridmenu_item = 2131427404;

        private layout() {}
    }
    public static final class menu {
        public static int activity_ggutils_oslicensedetail = 2131558400;

        private menu() {}
    }
    public static final class string {
        public static int fragment_date_time_d = 2131755080;
        public static int fragment_date_time_dh = 2131755081;
        public static int fragment_date_time_h = 2131755082;
        public static int gg_cancel = 2131755085;
        public static int gg_close = 2131755086;
        public static int gg_no = 2131755087;
        public static int gg_ok = 2131755088;
        public static int gg_yes = 2131755089;
        public static int module_name = 2131755133;
        public static int null_string = 2131755196;
        public static int title_dialog_open_source_licences = 2131755248;
        public static int wainting = 2131755249;

        private string() {}
    }
    public static final class style {
        public static int AppBaseTheme = 2131820555;
        public static int AppBaseThemeDark = 2131820556;
        public static int GGButtonDialog = 2131820837;
        public static int GGDialogMsg = 2131820838;
        public static int GGDialogTheme = 2131820839;
        public static int GGDialogThemeDark = 2131820840;
        public static int GGDialogTitle = 2131820841;

        private style() {}
    }
}
