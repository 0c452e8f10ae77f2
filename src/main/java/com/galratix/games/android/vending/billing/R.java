package com.galratix.games.android.vending.billing;

/**
 * DMMgames Billing SDK生成リソース。
 */
public final class R {
   
    
    /**
     * リソースクラス。
     */
    private R() {}
    
    /**
     * 文字列リソース。
     */
    public static final class string {
        /** リソースID。 */ public static final int dmm_games_android_linkage_pref = 2131558548;
        public static final int dmm_games_application_key_file_name = 2131558549;
        /** リソースID。 */ public static final int dmm_games_auth_preference_name = 2131558550;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_button_buy = 2131558552;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_button_cancel = 2131558553;

        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_negative = 2131558556;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_positive = 2131558557;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_charge = 2131558558;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_complete = 2131558559;
        
        
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_negative = 2131558562;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_positive = 2131558563;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_error_caption = 2131558564;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_error_negative = 2131558565;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_legal_commerce = 2131558566;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_legal_commerce_dmm = 2131558567;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_negative = 2131558568;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_positive = 2131558569;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_point = 2131558570;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error = 2131558572;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_negative = 2131558573;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_positive = 2131558574;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_negative = 2131558576;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_positive = 2131558577;
        /** リソースID。 */ public static final int dmm_games_billing_sdk_error_trace_id = 2131558582;
        /** リソースID。 */ public static final int dmm_games = 2131558547;
        public static final int dmm_games_billing_dialog_button_charge = 2131558554;
        public static final int dmm_games_billing_dialog_button_refresh = 2131558555;
        public static final int dmm_games_billing_dialog_price = 2131558571;
        public static final int dmm_games_billing_dialog_balance = 2131558551;
        private string() {}
        
        public static final int dmm_games_billing_dialog_shortage = 2131558575;
        public static final int dmm_games_billing_dialog_confirm_balance = 2131558561;
        public static final int dmm_games_billing_dialog_confirm = 2131558560;
        public static final int dmm_games_billing_sdk_error_already_purchased = 2131558578;
        public static final int dmm_games_billing_sdk_error_api = 2131558579;
        public static final int dmm_games_billing_sdk_error_fatal = 2131558580;
        public static final int dmm_games_billing_sdk_error_internal = 2131558581;
        public static final int dmm_games_billing_sdk_maintenance = 2131558583;
        public static final int dmm_games_default_maintenance_url = 2131558584;
        
    }
    
    /**
     * スタイルリソース。
     */
    public static final class style {
        /** リソースID。 */ public static final int DmmGamesBilling = 2131624106;
        /** リソースID。 */ public static final int DmmGamesBillingActivityTheme = 2131624124;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog = 2131624107;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog_Button = 2131624108;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog_Button_Negative = 2131624109;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog_Button_Negative_Only = 2131624110;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog_Button_Positive = 2131624111;
        /** リソースID。 */ public static final int DmmGamesBilling_Dialog_Icon = 2131624112;
        /** リソースID。 */ public static final int DmmGamesBilling_Margin = 2131624113;
        /** リソースID。 */ public static final int DmmGamesBilling_Text = 2131624114;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Balance = 2131624115;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Charge = 2131624116;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Confirm = 2131624117;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Error = 2131624118;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Error_Caption = 2131624119;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Less = 2131624120;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_Price = 2131624121;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_PricePostfix = 2131624122;
        /** リソースID。 */ public static final int DmmGamesBilling_Text_RegalCommerce = 2131624123;
        private style() {}
    }

    /**
     * カラーリソース。
     */
    public static final class color {
        /** リソースID。 */ public static final int dmm_games_billing_background_color = 2131034210;
        /** リソースID。 */ public static final int dmm_games_billing_button_negative = 2131034211;
        /** リソースID。 */ public static final int dmm_games_billing_button_negative_selected = 2131034212;
        /** リソースID。 */ public static final int dmm_games_billing_button_positive = 2131034213;
        /** リソースID。 */ public static final int dmm_games_billing_button_positive_selected = 2131034214;
        /** リソースID。 */ public static final int dmm_games_billing_text_foreground = 2131034215;
        /** リソースID。 */ public static final int dmm_games_billing_text_link = 2131034216;
        /** リソースID。 */ public static final int dmm_games_billing_text_notify = 2131034217;
        /** リソースID。 */ public static final int dmm_games_billing_text_secondary = 2131034218;
        /** リソースID。 */ public static final int dmm_games_billing_text_selected = 2131034219;
        private color() {}
    }

    /**
     * レイアウトリソース。
     */
    public static final class layout {
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_complete = 2131361829;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_confirm = 2131361830;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_error = 2131361831;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_maintenance = 2131361832;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_order = 2131361833;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_point = 2131361834;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_progress = 2131361835;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_retry_error = 2131361836;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_shortage = 2131361837;
        public static final int dmm_games_billing_dialog = 2131361828;
        private layout() {}
    }

    /**
     * ID。
     */
    public static final class id {
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_button = 2131230847;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_legal_commerce = 2131230849;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_legal_commerce_dmm = 2131230850;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_negative = 2131230851;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_positive = 2131230852;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_buy_price_area = 2131230853;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_complete = 2131230854;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_button = 2131230856;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_negative = 2131230857;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_positive = 2131230858;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_confirm_text = 2131230859;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_error_message = 2131230860;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_error_negative = 2131230861;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_icon = 2131230862;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_logo = 2131230863;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_button = 2131230864;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_message = 2131230865;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_negative = 2131230866;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_maintenance_positive = 2131230867;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_buy_text = 2131230869;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_complete = 2131230870;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_confirm = 2131230871;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_confirm_text = 2131230872;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_error_text = 2131230874;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_maintenance = 2131230875;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_maintenance_text = 2131230876;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_progress = 2131230877;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_retry_error = 2131230878;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_retry_error_text = 2131230879;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_parts_shortage_text = 2131230881;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_progress = 2131230883;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_button = 2131230884;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_message = 2131230885;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_negative = 2131230886;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_retry_error_positive = 2131230887;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_button = 2131230888;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_negative = 2131230889;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_positive = 2131230890;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_shortage_text = 2131230891;
        public static final int dmm_games_billing_dialog_buy_balance = 2131230846;
        public static final int dmm_games_billing_dialog_buy_charge = 2131230848;
        public static final int dmm_games_billing_dialog_confirm_balance = 2131230855;
        public static final int dmm_games_billing_dialog_parts_buy = 2131230868;
        public static final int dmm_games_billing_dialog_parts_error = 2131230873;
        public static final int dmm_games_billing_dialog_parts_shortage = 2131230880;
        public static final int dmm_games_billing_dialog_point = 2131230882;
        
        private id() {}
        
    }

    /**
     * 寸法。
     */
    public static final class dimen {
        /** リソースID。 */ public static final int dmm_games_billing_balance_font = 2131099753;
        /** リソースID。 */ public static final int dmm_games_billing_button_font_small = 2131099754;
        /** リソースID。 */ public static final int dmm_games_billing_button_width = 2131099755;
        /** リソースID。 */ public static final int dmm_games_billing_charge_font = 2131099756;
        /** リソースID。 */ public static final int dmm_games_billing_complete_font = 2131099757;
        /** リソースID。 */ public static final int dmm_games_billing_default_margin = 2131099758;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_button_height = 2131099759;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_error_button_width = 2131099760;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_height = 2131099761;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_logo_height = 2131099762;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_margin = 2131099763;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_margin_large = 2131099764;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_margin_small = 2131099765;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_padding = 2131099766;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_progress_height = 2131099767;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_progress_width = 2131099768;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_size = 2131099769;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_width = 2131099770;
        /** リソースID。 */ public static final int dmm_games_billing_icon_complete_size = 2131099771;
        /** リソースID。 */ public static final int dmm_games_billing_icon_margin = 2131099772;
        /** リソースID。 */ public static final int dmm_games_billing_icon_size = 2131099773;
        /** リソースID。 */ public static final int dmm_games_billing_logo_margin = 2131099774;
        /** リソースID。 */ public static final int dmm_games_billing_logo_width = 2131099775;
        /** リソースID。 */ public static final int dmm_games_billing_price_font = 2131099776;
        /** リソースID。 */ public static final int dmm_games_billing_progress_height = 2131099777;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_available = 2131099778;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_button = 2131099779;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_charge = 2131099780;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_confirm = 2131099781;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_error = 2131099782;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_error_caption = 2131099783;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_link_regal_commerce = 2131099784;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_postfix = 2131099785;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_price = 2131099786;
        /** リソースID。 */ public static final int dmm_games_billing_text_size_shortage = 2131099787;
        private dimen() {}
    }

    /**
     * 描画。
     */
    public static final class drawable {
        /** リソースID。 */ public static final int dmm_games_billing_dialog_button_negative = 2131165332;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_button_positive = 2131165333;
        /** リソースID。 */ public static final int dmm_games_billing_dialog_complete = 2131165334;
        /** リソースID。 */ public static final int dmm_games_ic_logo = 2131165335;
        private drawable() {}
    }

}
