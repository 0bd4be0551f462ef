package com.garsazo.app;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int icon=0x7f020000;
        public static int ms_payment=0x7f020001;
        public static int ms_product=0x7f020002;
    }
    public static final class id {
        public static int activity_product_child_description=0x7f05000e;
        public static int activity_product_child_icon=0x7f05000c;
        public static int activity_product_child_purchase_option_list=0x7f05000f;
        public static int activity_product_child_title=0x7f05000d;
        public static int activity_purchase_action_state_progress_child_message=0x7f050010;
        public static int activity_purchase_action_state_result_child_close=0x7f050012;
        public static int activity_purchase_action_state_result_child_message=0x7f050011;
        public static int billing_supported=0x7f050006;
        public static int buy_button=0x7f050007;
        public static int component_purchase_option_list_item_child_icon=0x7f050013;
        public static int component_purchase_option_list_item_child_name=0x7f050014;
        public static int component_purchase_option_list_item_child_price=0x7f050015;
        public static int description=0x7f050001;
        public static int item_choices=0x7f050008;
        public static int item_name=0x7f050003;
        public static int item_quantity=0x7f050004;
        public static int linearLayout=0x7f050005;
        public static int log=0x7f05000b;
        public static int message=0x7f050000;
        public static int owned_items=0x7f05000a;
        public static int payload_edit_button=0x7f050009;
        public static int payload_text=0x7f050002;
    }
    public static final class layout {
        public static int billing_not_supported=0x7f030000;
        public static int edit_payload=0x7f030001;
        public static int item_row=0x7f030002;
        public static int main=0x7f030003;
        public static int ms_activity_product=0x7f030004;
        public static int ms_activity_purchase_action_state_progress=0x7f030005;
        public static int ms_activity_purchase_action_state_result=0x7f030006;
        public static int ms_component_purchase_option_list_item=0x7f030007;
    }
    public static final class string {
        public static int android_test_canceled=0x7f040014;
        public static int android_test_item_unavailable=0x7f040016;
        public static int android_test_purchased=0x7f040015;
        public static int android_test_refunded=0x7f040017;
        public static int app_name=0x7f040001;
        public static int billing_not_supported_message=0x7f040003;
        public static int billing_not_supported_title=0x7f040002;
        public static int buy=0x7f040009;
        public static int cannot_connect_message=0x7f040005;
        public static int cannot_connect_title=0x7f040004;
        public static int edit_payload=0x7f04000b;
        public static int edit_payload_accept=0x7f04000d;
        public static int edit_payload_clear=0x7f04000e;
        public static int edit_payload_title=0x7f04000c;
        public static int error_invalid_signature=0x7f04001d;
        public static int help_url=0x7f040008;
        public static int hub_choose_client=0x7f040018;
        public static int items_for_sale=0x7f04000f;
        public static int items_you_own=0x7f040010;
        public static int learn_more=0x7f040007;
        public static int no_games_app_button_text_no=0x7f04001c;
        public static int no_games_app_button_text_yes=0x7f04001b;
        public static int no_games_app_dialog_message=0x7f040019;
        public static int no_games_app_download_url=0x7f04001a;
        public static int potions=0x7f040013;
        public static int recent_transactions=0x7f040011;
        public static int restoring_transactions=0x7f040006;
        public static int select_item=0x7f04000a;
        public static int two_handed_sword=0x7f040012;
        public static int welcome=0x7f040000;
    }
}
