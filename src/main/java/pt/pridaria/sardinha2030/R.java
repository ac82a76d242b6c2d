package pt.pridaria.sardinha2030;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int statusbar_light = 2130968579;
    }

    public static final class color {
        private color() {}

        public static int color_barback = 2131034159;
        public static int ic_launcher_background = 2131034224;
        public static int main_appback = 2131034660;
        public static int main_blue = 2131034661;
        public static int main_blue_dark = 2131034662;
        public static int main_blue_dark_semitransp = 2131034663;
        public static int main_blue_darker = 2131034664;
        public static int main_blue_light = 2131034665;
        public static int main_blue_light_2 = 2131034666;
        public static int main_text_primary = 2131034667;
        public static int main_text_secundary = 2131034668;
        public static int main_yellow = 2131034669;
        public static int selector_item_select = 2131034905;
    }

    public static final class dimen {
        private dimen() {}

        public static int carcornerradius = 2131099730;
        public static int dialog_content_padding = 2131099791;
    }

    public static final class drawable {
        private drawable() {}

        public static int rlic_add_blue = 2131165440;
        public static int rlic_arrowleft_white = 2131165441;
        public static int rlic_arrowright_white = 2131165442;
        public static int rlic_arrowright_white_big = 2131165443;
        public static int rlic_boat_blue = 2131165444;
        public static int rlic_boatcfr_blue = 2131165445;
        public static int rlic_boatcode_blue = 2131165446;
        public static int rlic_camara_white = 2131165447;
        public static int rlic_close_blue = 2131165448;
        public static int rlic_coords_blue = 2131165449;
        public static int rlic_datetime_blue = 2131165450;
        public static int rlic_dropdwn = 2131165451;
        public static int rlic_email_blue = 2131165452;
        public static int rlic_gallery_white = 2131165453;
        public static int rlic_menu = 2131165454;
        public static int rlic_menuclose = 2131165455;
        public static int rlic_phone_blue = 2131165456;
        public static int rlic_user_blue = 2131165457;
        public static int rlpic_animaltype_dolphin = 2131165458;
        public static int rlpic_animaltype_seagull = 2131165459;
        public static int rlpic_animaltype_tortoise = 2131165460;
        public static int sard_logo_big = 2131165461;
        public static int selector_animaltypebtn_back = 2131165462;
        public static int selector_btnmain_back = 2131165463;
        public static int selector_btnsecundary_back = 2131165464;
        public static int shape_animaltypebtn_back = 2131165465;
        public static int shape_animaltypebtn_back_pressed = 2131165466;
        public static int shape_btnmain_back = 2131165467;
        public static int shape_btnmain_back_disabled = 2131165468;
        public static int shape_btnmain_back_press = 2131165469;
        public static int shape_btnsecundary_back = 2131165470;
        public static int shape_btnsecundary_back_disabled = 2131165471;
        public static int shape_btnsecundary_back_press = 2131165472;
        public static int shape_formfield_back = 2131165473;
    }

    public static final class id {
        private id() {}

        public static int bt_addfromcam = 2131230810;
        public static int bt_addfromgal = 2131230811;
        public static int bt_addmore = 2131230812;
        public static int bt_continue = 2131230815;
        public static int bt_goto = 2131230816;
        public static int bt_hist = 2131230817;
        public static int bt_locenabl = 2131230819;
        public static int bt_locperms = 2131230820;
        public static int bt_login = 2131230821;
        public static int bt_regist = 2131230823;
        public static int bt_selectspecie = 2131230824;
        public static int btn_logoff = 2131230825;
        public static int et_bcfr = 2131230897;
        public static int et_bname = 2131230898;
        public static int et_bplate = 2131230899;
        public static int et_code = 2131230900;
        public static int et_died = 2131230901;
        public static int et_email = 2131230902;
        public static int et_lived = 2131230903;
        public static int et_name = 2131230904;
        public static int et_pass = 2131230905;
        public static int et_phone = 2131230906;
        public static int et_pwd = 2131230907;
        public static int ib_animtyp_aves = 2131230940;
        public static int ib_animtyp_mamifs = 2131230941;
        public static int ib_animtyp_turtles = 2131230942;
        public static int ib_back = 2131230943;
        public static int ib_close = 2131230944;
        public static int ib_menu = 2131230945;
        public static int ib_regcaptacid = 2131230946;
        public static int ib_reginterac = 2131230947;
        public static int ib_regpesca = 2131230948;
        public static int iv_icon = 2131230962;
        public static int iv_pic = 2131230964;
        public static int ll_footer = 2131230978;
        public static int ll_location_msg = 2131230979;
        public static int ll_regist = 2131230981;
        public static int rb_select = 2131231095;
        public static int rv_boats = 2131231108;
        public static int rv_itens = 2131231109;
        public static int tagdata_extradata = 2131231179;
        public static int tagdata_id = 2131231180;
        public static int tagdata_isselected = 2131231181;
        public static int tagdata_pos = 2131231182;
        public static int tv_cfr = 2131231220;
        public static int tv_coords = 2131231221;
        public static int tv_datetime = 2131231222;
        public static int tv_dh = 2131231223;
        public static int tv_died = 2131231224;
        public static int tv_hasfotos = 2131231225;
        public static int tv_lived = 2131231226;
        public static int tv_name = 2131231230;
        public static int tv_phoneprefix = 2131231231;
        public static int tv_plate = 2131231232;
        public static int tv_scname = 2131231233;
        public static int tv_title = 2131231234;
        public static int v_sep = 2131231240;
    }

    public static final class layout {
        private layout() {}

        public static int activity_login = 2131427356;
        public static int activity_login_confirm = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_menu = 2131427359;
        public static int activity_newregist = 2131427360;
        public static int activity_regs_acidentalcaptstep1 = 2131427361;
        public static int activity_regs_acidentalcaptstep2 = 2131427362;
        public static int activity_regs_acidentalcaptstep3 = 2131427363;
        public static int activity_regsfromboat = 2131427364;
        public static int activity_signup = 2131427365;
        public static int activity_signup_addboat = 2131427366;
        public static int activity_signup_boats = 2131427367;
        public static int activity_signup_completed = 2131427368;
        public static int activity_signup_confirm = 2131427369;
        public static int activity_start = 2131427370;
        public static int adapter_boatitem = 2131427371;
        public static int adapter_registitem = 2131427372;
        public static int adapter_specieselector_single = 2131427373;
        public static int dialog_fakedropdown = 2131427390;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {}

        public static int action_continue = 2131755035;
        public static int action_regist = 2131755036;
        public static int app_name = 2131755038;
        public static int generic_mandatoryfields = 2131755083;
        public static int generic_network_error = 2131755084;
        public static int logint_goto_regist = 2131755093;
        public static int logint_title = 2131755094;
        public static int regist_continue = 2131755202;
        public static int regist_error_invalidphone = 2131755203;
        public static int regist_field_email = 2131755204;
        public static int regist_field_email_hint = 2131755205;
        public static int regist_field_name = 2131755206;
        public static int regist_field_name_hint = 2131755207;
        public static int regist_field_phone = 2131755208;
        public static int regist_field_phone_hint = 2131755209;
        public static int regist_gotlogin_msg = 2131755210;
        public static int regist_login = 2131755211;
        public static int regist_title = 2131755212;
        public static int specie_ave_airo = 2131755219;
        public static int specie_ave_alcaide = 2131755220;
        public static int specie_ave_alcatraz = 2131755221;
        public static int specie_ave_almademestre = 2131755222;
        public static int specie_ave_cagarra = 2131755223;
        public static int specie_ave_chilreta = 2131755224;
        public static int specie_ave_gaivotadasaescura = 2131755225;
        public static int specie_ave_gaivotadeaudon = 2131755226;
        public static int specie_ave_gaivotadecabecapreta = 2131755227;
        public static int specie_ave_gaivotadepatasamarelas = 2131755228;
        public static int specie_ave_gaivotatridactila = 2131755229;
        public static int specie_ave_galheta = 2131755230;
        public static int specie_ave_negrola = 2131755231;
        public static int specie_ave_papagaiodomar = 2131755232;
        public static int specie_ave_pardelabalear = 2131755233;
        public static int specie_ave_pardeladebarrete = 2131755234;
        public static int specie_ave_roquedecastro = 2131755235;
        public static int specie_ave_tordamergulheira = 2131755236;
        public static int specie_mamifero_baleiaana = 2131755237;
        public static int specie_mamifero_baleiacomum = 2131755238;
        public static int specie_mamifero_boto = 2131755239;
        public static int specie_mamifero_golfinhocomum = 2131755240;
        public static int specie_mamifero_golfinhoriscado = 2131755241;
        public static int specie_mamifero_grampo = 2131755242;
        public static int specie_mamifero_roaz = 2131755243;
        public static int specie_mamifero_zifio = 2131755244;
        public static int specie_turtle_tartarugadecouro = 2131755245;
        public static int specie_turtle_tratarugacomum = 2131755246;
    }

    public static final class style {
        private style() {}

        public static int DialogFragment_Sardinha2030 = 2131820836;
        public static int Theme_Sardinha2030 = 2131821180;
        public static int Theme_Sardinha2030_NAB = 2131821181;
        public static int card_label = 2131821680;
        public static int form_button = 2131821681;
        public static int form_button_secundary = 2131821682;
        public static int form_controll_animaltype = 2131821683;
        public static int form_dropdown_toggle = 2131821684;
        public static int form_field_cont = 2131821685;
        public static int form_field_input = 2131821686;
        public static int form_label = 2131821687;
        public static int form_label_helptext = 2131821688;
        public static int form_subtitle = 2131821689;
        public static int newregist_card = 2131821690;
        public static int style_menubtn = 2131821691;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;
    }
}
