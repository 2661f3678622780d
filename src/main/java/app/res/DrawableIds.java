/*
 * Maps drawable names to fixed int ids, one public static final field per name, with no methods.
 * Some fields get their value in their declaration and are compile-time constants; the rest are
 * blank finals that the static block at the end fills in once, when the class is initialized.
 * After that the values cannot change, and callers only read them. Across the abc_ names the ids
 * form one unbroken run from 2131230727 to 2131230805, each used once, and the ids rise with the
 * names in ASCII order.
 */
package app.res;

public final class DrawableIds {
  /**
   * Declared without a value and assigned in the static block, though its id 2131230746 sits
   * between abc_control_background_material (2131230745) and abc_edit_text_material (2131230747)
   * in the run.
   */
  public static final int abc_dialog_material_background;
  /**
   * Last id of the abc_ run; the next named id, btn_checkbox_checked_mtrl, is 2131230824, so
   * 2131230806 through 2131230823 have no field in this class.
   */
  public static final int abc_vector_test = 2131230805;

  /**
   * Each blank final in this list must be assigned exactly once in the static block; leaving one
   * out or assigning it twice stops the class from compiling. Until that block runs they hold 0,
   * so a static initializer placed above it that read them would see 0.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  /**
   * A constant variable: other classes get 2131230728 copied into their own compiled code, so
   * changing it here needs those callers rebuilt, and it can serve as a switch case label, which
   * the blank finals cannot.
   */
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * The _000 and _015 ids step by one, 2131230732 then 2131230733, right after
   * abc_btn_check_material_anim, which the static block sets to 2131230731.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 2131230745;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material = 2131230748;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  public static final int abc_ic_clear_material = 2131230750;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 2131230752;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131230755;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 2131230759;
  public static final int abc_ic_voice_search_api_material = 2131230760;
  public static final int abc_item_background_holo_dark = 2131230761;
  public static final int abc_item_background_holo_light = 2131230762;
  public static final int abc_list_divider_material = 2131230763;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131230765;
  public static final int abc_list_longpressed_holo = 2131230766;
  public static final int abc_list_pressed_holo_dark = 2131230767;
  public static final int abc_list_pressed_holo_light = 2131230768;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
  public static final int abc_list_selector_background_transition_holo_light = 2131230770;
  public static final int abc_list_selector_disabled_holo_dark = 2131230771;
  public static final int abc_list_selector_disabled_holo_light = 2131230772;
  public static final int abc_list_selector_holo_dark = 2131230773;
  public static final int abc_list_selector_holo_light = 2131230774;
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_star_black_48dp;
  public static final int abc_star_half_black_48dp;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl;
  public static final int abc_text_select_handle_middle_mtrl;
  public static final int abc_text_select_handle_right_mtrl;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;

  /**
   * A second run, 2131230824 to 2131230831 with no gaps, all of them compile-time constants.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230824;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230825;
  public static final int btn_checkbox_unchecked_mtrl = 2131230826;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230827;
  public static final int btn_radio_off_mtrl = 2131230828;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230829;
  public static final int btn_radio_on_mtrl = 2131230830;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230831;

  /**
   * The notification_ and notify_ ids run from 2131230969 to 2131230980 without gaps; 2131230832
   * through 2131230968 have no field in this class.
   */
  public static final int notification_action_background = 2131230969;
  public static final int notification_bg = 2131230970;
  public static final int notification_bg_low = 2131230971;
  public static final int notification_bg_low_normal = 2131230972;
  public static final int notification_bg_low_pressed = 2131230973;
  public static final int notification_bg_normal = 2131230974;
  public static final int notification_bg_normal_pressed = 2131230975;
  public static final int notification_icon_background = 2131230976;
  public static final int notification_template_icon_bg = 2131230977;
  public static final int notification_template_icon_low_bg = 2131230978;
  public static final int notification_tile_bg = 2131230979;
  public static final int notify_panel_notification_icon_bg = 2131230980;

  /**
   * Two consecutive ids, 2131230989 and 2131230990, after a gap that follows
   * notify_panel_notification_icon_bg at 2131230980.
   */
  public static final int tooltip_frame_dark = 2131230989;
  public static final int tooltip_frame_light = 2131230990;

  // Assigned here, so these ids are not compile-time constants.
  static {
    // Runs once, the first time the class is initialized, for example on the first read of any
    // blank final field; reading a compile-time constant field from another class uses the inlined
    // value and does not by itself start initialization.
    abc_ab_share_pack_mtrl_alpha = 2131230727;
    abc_btn_borderless_material = 2131230729;
    abc_btn_check_material = 2131230730;
    abc_btn_check_material_anim = 2131230731;
    abc_btn_colored_material = 2131230734;
    abc_btn_default_mtrl_shape = 2131230735;
    abc_btn_radio_material = 2131230736;
    abc_btn_radio_material_anim = 2131230737;
    abc_cab_background_internal_bg = 2131230742;
    abc_cab_background_top_material = 2131230743;
    abc_cab_background_top_mtrl_alpha = 2131230744;
    // Placed in name order here although its field is declared at the top of the class; the order
    // of these assignments does not matter, since none of them reads another field.
    abc_dialog_material_background = 2131230746;
    abc_edit_text_material = 2131230747;
    abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    abc_ic_menu_cut_mtrl_alpha = 2131230754;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    abc_ic_menu_share_mtrl_alpha = 2131230758;
    abc_list_divider_mtrl_alpha = 2131230764;
    abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    abc_popup_background_mtrl_mult = 2131230776;
    abc_ratingbar_indicator_material = 2131230777;
    abc_ratingbar_material = 2131230778;
    abc_ratingbar_small_material = 2131230779;
    abc_seekbar_thumb_material = 2131230785;
    abc_seekbar_tick_mark_material = 2131230786;
    abc_seekbar_track_material = 2131230787;
    abc_spinner_mtrl_am_alpha = 2131230788;
    abc_spinner_textfield_background_material = 2131230789;
    abc_star_black_48dp = 2131230790;
    abc_star_half_black_48dp = 2131230791;
    abc_switch_thumb_material = 2131230792;
    abc_switch_track_mtrl_alpha = 2131230793;
    abc_tab_indicator_material = 2131230794;
    abc_text_cursor_material = 2131230796;
    abc_text_select_handle_left_mtrl = 2131230797;
    abc_text_select_handle_middle_mtrl = 2131230798;
    abc_text_select_handle_right_mtrl = 2131230799;
    abc_textfield_activated_mtrl_alpha = 2131230800;
    abc_textfield_default_mtrl_alpha = 2131230801;
    abc_textfield_search_activated_mtrl_alpha = 2131230802;
    abc_textfield_search_default_mtrl_alpha = 2131230803;
    // With abc_vector_test declared inline at 2131230805, this last assignment at 2131230804
    // closes the abc_ run with no id skipped.
    abc_textfield_search_material = 2131230804;
  }
}
