package com.dralatix.common;

public final class R {

	private R() {
	}

	public static final class dimen {

		private dimen() {
		}

		public static final int action_button_min_padding = 2131165261;
		public static final int avatar_image_size = 2131165277;
		public static final int body_padding_medium = 2131165278;
		public static final int button_minimum_height = 2131165284;
		public static final int button_minimum_width = 2131165285;
		public static final int button_padding_width = 2131165286;
		public static final int button_standard_height = 2131165287;
		public static final int button_standard_padding_width = 2131165288;
		public static final int button_standard_width = 2131165289;
		public static final int card_edge_padding = 2131165290;
		public static final int card_element_padding = 2131165291;
		public static final int card_horizontal_padding = 2131165292;
		public static final int card_horizontal_spacing = 2131165293;
		public static final int card_text_element_right_padding = 2131165294;
		public static final int card_vertical_padding = 2131165295;
		public static final int container_details_text_size = 2131165310;
		public static final int container_dialog_fragment_padding = 2131165311;
		public static final int container_empty_subtitle_text_size = 2131165312;
		public static final int container_title_text_size = 2131165313;
		public static final int detail_horizontal_margin = 2131165383;
		public static final int detail_margin = 2131165384;
		public static final int detail_vertical_margin = 2131165385;
		public static final int detail_vertical_margin_large = 2131165386;
		public static final int divider_height = 2131165392;
		public static final int floating_action_button_margin = 2131165408;
		public static final int gallery_detail_photo_caption_padding = 2131165413;
		public static final int gallery_grid_view_horizontal_spacing = 2131165414;
		public static final int gallery_grid_view_padding = 2131165415;
		public static final int gallery_grid_view_vertical_spacing = 2131165416;
		public static final int gallery_like_badge_height = 2131165417;
		public static final int gallery_like_padding_medium = 2131165418;
		public static final int gallery_like_padding_small = 2131165419;
		public static final int gallery_upload_rotate_button_margin = 2131165420;
		public static final int highlight_line_width = 2131165424;
		public static final int indicator_internal_padding = 2131165431;
		public static final int label_numeric_width_large = 2131165436;
		public static final int label_numeric_width_small = 2131165437;
		public static final int label_text_width = 2131165439;
		public static final int list_item_horizontal_margin = 2131165442;
		public static final int list_item_minimum_height = 2131165443;
		public static final int list_item_vertical_margin = 2131165444;
		public static final int minimum_touch_size = 2131165449;
		public static final int notification_action_height = 2131165495;
		public static final int notification_content_margin_bottom = 2131165499;
		public static final int notification_content_margin_end = 2131165500;
		public static final int notification_content_margin_start = 2131165501;
		public static final int notification_content_margin_top = 2131165502;
		public static final int notification_large_icon = 2131165503;
		public static final int notification_large_icon_bg = 2131165504;
		public static final int optin_description_text_size = 2131165516;
		public static final int optin_statement_text_size = 2131165517;
		public static final int padding_large = 2131165519;
		public static final int placeholder_dimension = 2131165533;
		public static final int social_comment_countdown_padding = 2131165556;
		public static final int social_comment_layout_margin = 2131165557;
		public static final int social_comment_layout_padding = 2131165558;
		public static final int social_comment_post_height = 2131165559;
		public static final int social_like_comment_padding_large = 2131165560;
		public static final int social_like_comment_padding_small = 2131165561;
		public static final int speakers_image_size = 2131165562;
		public static final int speakout_topic_row_minimum_height = 2131165563;
		public static final int standard_margins_between_item_elements = 2131165566;
		public static final int standard_margins_between_items = 2131165567;
		public static final int standard_margins_between_sections = 2131165568;
		public static final int standard_margins_medium = 2131165569;
		public static final int standard_padding = 2131165570;
		public static final int standard_small_margin = 2131165571;
		public static final int standard_small_padding = 2131165572;
		public static final int text_size_large = 2131165580;
		public static final int text_size_medium = 2131165581;
		public static final int text_size_medium_small = 2131165582;
		public static final int text_size_small = 2131165583;
		public static final int text_size_xsmall = 2131165584;
		public static final int toolbar_icon_margin = 2131165586;
		public static final int widget_calendar_circle_radius = 2131165623;
		public static final int widget_calendar_day_of_week_top_bottom_padding = 2131165624;
		public static final int widget_calendar_left_right_gutter = 2131165625;
		public static final int widget_calendar_primary_text_size = 2131165626;
		public static final int widget_calendar_secondary_text_size = 2131165627;
		public static final int widget_calendar_top_bottom_padding = 2131165628;
		public static final int widget_calendar_width = 2131165629;
		public static final int widget_image_view_height = 2131165630;
		public static final int widget_image_view_width = 2131165631;
		public static final int widget_row_header_margin = 2131165632;
		public static final int widget_row_header_padding = 2131165633;
		public static final int widget_row_indicator_icon_height = 2131165634;
		public static final int widget_row_minimum_icon_height = 2131165635;
		public static final int widget_row_padding_slim = 2131165636;
		public static final int filter_list_row_height = 2131165405;
		public static final int Container_dialog_button_minimum_height = 2131165184;

	}

	public static final class bool {

		private bool() {
		}

		public static final int disable9icon = 2131034119;
		public static final int isLandscapeTablet = 2131034123;
		public static final int isTablet = 2131034124;

	}
}
