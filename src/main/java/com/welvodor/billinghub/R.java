package com.welvodor.billinghub;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int lorrivia_app_name=0x7f040039;
        public static final int lorrivia_error_general_iap_message=0x7f04003f;
        public static final int lorrivia_error_invalid_item_message=0x7f04003e;
        public static final int lorrivia_iap_already_entitled_message=0x7f040047;
        public static final int lorrivia_iap_general_error_message=0x7f040045;
        public static final int lorrivia_iap_purchase_success_message=0x7f040046;
        public static final int lorrivia_label_buy=0x7f040040;
        public static final int lorrivia_label_cancel=0x7f04003b;
        public static final int lorrivia_label_description=0x7f040043;
        public static final int lorrivia_label_download=0x7f04003c;
        public static final int lorrivia_label_item=0x7f040041;
        public static final int lorrivia_label_lorrivia=0x7f04003d;
        public static final int lorrivia_label_ok=0x7f04003a;
        public static final int lorrivia_label_price=0x7f040042;
        public static final int lorrivia_message_install_app_store=0x7f040049;
        public static final int lorrivia_message_request_progress=0x7f040048;
        public static final int lorrivia_text_disclaimer=0x7f040044;
    }
    public static final class layout {
        public static final int lorrivia_progress_layout=0x7f030014;
        public static final int lorrivia_purchase_layout=0x7f030015;
        public static final int lorrivia_store_download_selector=0x7f030016;
        public static final int lorrivia_store_item=0x7f030017;
        public static final int ms_activity_product=0x7f030018;
        public static final int ms_activity_purchase_action_state_progress=0x7f030019;
        public static final int ms_activity_purchase_action_state_result=0x7f03001a;
        public static final int ms_component_purchase_option_list_item=0x7f03001b;
    }
    public static final class id {
        public static final int activity_product_child_description=0x7f060037;
        public static final int activity_product_child_icon=0x7f060035;
        public static final int activity_product_child_purchase_option_list=0x7f060038;
        public static final int activity_product_child_title=0x7f060036;
        public static final int activity_purchase_action_state_progress_child_message=0x7f060039;
        public static final int activity_purchase_action_state_result_child_close=0x7f06003b;
        public static final int activity_purchase_action_state_result_child_message=0x7f06003a;
        public static final int component_purchase_option_list_item_child_icon=0x7f06003c;
        public static final int component_purchase_option_list_item_child_name=0x7f06003d;
        public static final int component_purchase_option_list_item_child_price=0x7f06003e;
        public static final int purchase_layout_item_image=0x7f060027;
        public static final int purchase_layout_main_container=0x7f060025;
        public static final int purchase_layout_progress_layout=0x7f06002d;
        public static final int purchase_layout_top_container=0x7f060026;
        public static final int purhcase_layout_cancel_button=0x7f06002c;
        public static final int purhcase_layout_dislaimer_text_view=0x7f06002b;
        public static final int purhcase_layout_iAPButton=0x7f060029;
        public static final int purhcase_layout_item_description=0x7f06002a;
        public static final int purhcase_layout_item_title_text_view=0x7f060028;
        public static final int store_download_selector_cancel_btn=0x7f060030;
        public static final int store_download_selector_controls_container=0x7f06002f;
        public static final int store_download_selector_ok_btn=0x7f060031;
        public static final int store_download_selector_scroll_view=0x7f06002e;
        public static final int store_item_button_text_view=0x7f060034;
        public static final int store_item_image_view=0x7f060032;
        public static final int store_item_top_text_view=0x7f060033;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020045;
        public static final int lorrivia_ic_launcher=0x7f02004a;
        public static final int ms_payment=0x7f02004b;
        public static final int ms_product=0x7f02004c;
    }
}
