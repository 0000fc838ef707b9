package com.torritro.folderfan;

import com.torritro.allefolders.R;

/** View ids that the code looks up, the same values as R.id. */
public final class ViewIds {
    public static final int base_text_tv = R.id.base_text_tv;
    public static final int bottom_separator = R.id.bottom_separator;
    public static final int brochure_item_image = R.id.brochure_item_image;
    public static final int brochure_item_interactive = R.id.brochure_item_interactive;
    public static final int button_continue = R.id.button_continue;
    public static final int contest_conditions_check_box = R.id.contest_conditions_check_box;
    public static final int contest_content_layout = R.id.contest_content_layout;
    public static final int contest_description = R.id.contest_description;
    public static final int contest_email_input = R.id.contest_email_input;
    public static final int contest_first_name_input = R.id.contest_first_name_input;
    public static final int contest_last_name_input = R.id.contest_last_name_input;
    public static final int contest_layout = R.id.contest_layout;
    public static final int contest_loading_layout = R.id.contest_loading_layout;
    public static final int contest_logo = R.id.contest_logo;
    public static final int contest_newsletter_check_box = R.id.contest_newsletter_check_box;
    public static final int contest_send_button = R.id.contest_send_button;
    public static final int contest_title = R.id.contest_title;
    public static final int contest_valid_until = R.id.contest_valid_until;
    public static final int error_handler_global_error = R.id.error_handler_global_error;
    public static final int favourite_button = R.id.favourite_button;
    public static final int logo = R.id.logo;
    public static final int notification_item_switch = R.id.notification_item_switch;
    public static final int radio_categories = R.id.radio_categories;
    public static final int radio_favorites = R.id.radio_favorites;
    public static final int radio_group_select_screen = R.id.radio_group_select_screen;
    public static final int radio_new_brochures = R.id.radio_new_brochures;
    public static final int shop_name = R.id.shop_name;
    public static final int shop_subscription_dialog_text = R.id.shop_subscription_dialog_text;
    public static final int shop_subscription_dialog_title = R.id.shop_subscription_dialog_title;
    public static final int shop_subscription_negative_text = R.id.shop_subscription_negative_text;
    public static final int shop_subscription_positive_text = R.id.shop_subscription_positive_text;

    private ViewIds() {
    }
}
