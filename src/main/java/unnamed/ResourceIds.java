/*
 * Groups fixed int identifiers by kind, strings in StringIds and drawables in DrawableIds, each
 * read by name through a static field. Most fields are constant variables, which javac copies into
 * every class that reads them, while the dialog_close_app_* and exit_dialog_image_* fields are
 * blank finals assigned in a static block, so they are read from this class at run time. Within
 * each nested class the values rise by one in declaration order, with gaps between runs.
 */
package unnamed;

public final class ResourceIds {

  /**
   * String identifiers; every value lies between 2131558400 and 2131558550, and none repeats
   * within the class.
   */
  public static final class StringIds {
    /**
     * Consecutive run from 2131558400 to 2131558428, one value per field in order; changing a
     * number here needs every reader recompiled, since javac stores the number itself in each
     * reader.
     */
    public static final int abc_action_bar_home_description = 2131558400;
    public static final int abc_action_bar_up_description = 2131558401;
    public static final int abc_action_menu_overflow_description = 2131558402;
    public static final int abc_action_mode_done = 2131558403;
    public static final int abc_activity_chooser_view_see_all = 2131558404;
    public static final int abc_activitychooserview_choose_application = 2131558405;
    public static final int abc_capital_off = 2131558406;
    public static final int abc_capital_on = 2131558407;
    public static final int abc_font_family_body_1_material = 2131558408;
    public static final int abc_font_family_body_2_material = 2131558409;
    public static final int abc_font_family_button_material = 2131558410;
    public static final int abc_font_family_caption_material = 2131558411;
    public static final int abc_font_family_display_1_material = 2131558412;
    public static final int abc_font_family_display_2_material = 2131558413;
    public static final int abc_font_family_display_3_material = 2131558414;
    public static final int abc_font_family_display_4_material = 2131558415;
    public static final int abc_font_family_headline_material = 2131558416;
    public static final int abc_font_family_menu_material = 2131558417;
    public static final int abc_font_family_subhead_material = 2131558418;
    public static final int abc_font_family_title_material = 2131558419;
    public static final int abc_search_hint = 2131558420;
    public static final int abc_searchview_description_clear = 2131558421;
    public static final int abc_searchview_description_query = 2131558422;
    public static final int abc_searchview_description_search = 2131558423;
    public static final int abc_searchview_description_submit = 2131558424;
    public static final int abc_searchview_description_voice = 2131558425;
    public static final int abc_shareactionprovider_share_with = 2131558426;
    public static final int abc_shareactionprovider_share_with_application = 2131558427;
    public static final int abc_toolbar_collapse_description = 2131558428;
    /**
     * Jumps from 2131558428 to 2131558487; the four blank finals that follow continue at
     * 2131558488 to 2131558491 through the static block.
     */
    public static final int define_materialstyleddialogs = 2131558487;
    /**
     * Blank final with no value here; the static block assigns it, and since it is not a constant
     * expression it cannot serve as a switch case label or an annotation value, unlike the fields
     * with initializers.
     */
    public static final int dialog_close_app_more;
    public static final int dialog_close_app_msg;
    public static final int dialog_close_app_no;
    public static final int dialog_close_app_yes;
    /**
     * Eight consecutive values, 2131558513 to 2131558520, after a gap from 2131558491.
     */
    public static final int library_materialstyleddialogs_author = 2131558513;
    public static final int library_materialstyleddialogs_authorWebsite = 2131558514;
    public static final int library_materialstyleddialogs_isOpenSource = 2131558515;
    public static final int library_materialstyleddialogs_libraryDescription = 2131558516;
    public static final int library_materialstyleddialogs_libraryName = 2131558517;
    public static final int library_materialstyleddialogs_libraryWebsite = 2131558518;
    public static final int library_materialstyleddialogs_licenseId = 2131558519;
    public static final int library_materialstyleddialogs_repositoryLink = 2131558520;
    /**
     * The last two string ids skip one value between them: 2131558548, then 2131558550.
     */
    public static final int search_menu_title = 2131558548;
    public static final int status_bar_notification_info_overflow = 2131558550;

    static {
      // Order matches the declarations: more, msg, no and yes take 2131558488 through 2131558491.
      dialog_close_app_more = 2131558488;
      dialog_close_app_msg = 2131558489;
      dialog_close_app_no = 2131558490;
      dialog_close_app_yes = 2131558491;
    }
  }

  /**
   * Drawable identifiers from 2131230726 to 2131230961, a range wholly below the string range, so
   * no drawable id equals a string id.
   */
  public static final class DrawableIds {
    /**
     * Consecutive run from 2131230726 to 2131230808, 83 fields with one value each in declaration
     * order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_mtrl_alpha = 2131230766;
    public static final int abc_list_focused_holo = 2131230767;
    public static final int abc_list_longpressed_holo = 2131230768;
    public static final int abc_list_pressed_holo_dark = 2131230769;
    public static final int abc_list_pressed_holo_light = 2131230770;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
    public static final int abc_list_selector_background_transition_holo_light = 2131230772;
    public static final int abc_list_selector_disabled_holo_dark = 2131230773;
    public static final int abc_list_selector_disabled_holo_light = 2131230774;
    public static final int abc_list_selector_holo_dark = 2131230775;
    public static final int abc_list_selector_holo_light = 2131230776;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
    public static final int abc_popup_background_mtrl_mult = 2131230778;
    public static final int abc_ratingbar_indicator_material = 2131230779;
    public static final int abc_ratingbar_material = 2131230780;
    public static final int abc_ratingbar_small_material = 2131230781;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
    public static final int abc_seekbar_thumb_material = 2131230787;
    public static final int abc_seekbar_tick_mark_material = 2131230788;
    public static final int abc_seekbar_track_material = 2131230789;
    public static final int abc_spinner_mtrl_am_alpha = 2131230790;
    public static final int abc_spinner_textfield_background_material = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_material = 2131230807;
    public static final int abc_vector_test = 2131230808;
    /**
     * Twenty-eight blank finals, four per name prefix, given 2131230869 through 2131230896 in the
     * static block; like the StringIds blank finals, they are not usable as switch case labels.
     */
    public static final int exit_dialog_image_drums_amazon_free;
    public static final int exit_dialog_image_drums_amazon_paid;
    public static final int exit_dialog_image_drums_google_free;
    public static final int exit_dialog_image_drums_google_paid;
    public static final int exit_dialog_image_guitar_amazon_free;
    public static final int exit_dialog_image_guitar_amazon_paid;
    public static final int exit_dialog_image_guitar_google_free;
    public static final int exit_dialog_image_guitar_google_paid;
    public static final int exit_dialog_image_metronome_amazon_free;
    public static final int exit_dialog_image_metronome_amazon_paid;
    public static final int exit_dialog_image_metronome_google_free;
    public static final int exit_dialog_image_metronome_google_paid;
    public static final int exit_dialog_image_piano_amazon_free;
    public static final int exit_dialog_image_piano_amazon_paid;
    public static final int exit_dialog_image_piano_google_free;
    public static final int exit_dialog_image_piano_google_paid;
    public static final int exit_dialog_image_tuner_amazon_free;
    public static final int exit_dialog_image_tuner_amazon_paid;
    public static final int exit_dialog_image_tuner_google_free;
    public static final int exit_dialog_image_tuner_google_paid;
    public static final int exit_dialog_image_ukulele_amazon_free;
    public static final int exit_dialog_image_ukulele_amazon_paid;
    public static final int exit_dialog_image_ukulele_google_free;
    public static final int exit_dialog_image_ukulele_google_paid;
    public static final int exit_dialog_image_xylophone_amazon_free;
    public static final int exit_dialog_image_xylophone_amazon_paid;
    public static final int exit_dialog_image_xylophone_google_free;
    public static final int exit_dialog_image_xylophone_google_paid;
    /**
     * Thirteen consecutive values, 2131230910 to 2131230922, after a gap from 2131230896.
     */
    public static final int md_btn_selected = 2131230910;
    public static final int md_btn_selected_dark = 2131230911;
    public static final int md_btn_selector = 2131230912;
    public static final int md_btn_selector_dark = 2131230913;
    public static final int md_btn_selector_ripple = 2131230914;
    public static final int md_btn_selector_ripple_dark = 2131230915;
    public static final int md_btn_shape = 2131230916;
    public static final int md_item_selected = 2131230917;
    public static final int md_item_selected_dark = 2131230918;
    public static final int md_nav_back = 2131230919;
    public static final int md_selector = 2131230920;
    public static final int md_selector_dark = 2131230921;
    public static final int md_transparent = 2131230922;
    /**
     * Final run of twelve consecutive values, 2131230950 to 2131230961.
     */
    public static final int notification_action_background = 2131230950;
    public static final int notification_bg = 2131230951;
    public static final int notification_bg_low = 2131230952;
    public static final int notification_bg_low_normal = 2131230953;
    public static final int notification_bg_low_pressed = 2131230954;
    public static final int notification_bg_normal = 2131230955;
    public static final int notification_bg_normal_pressed = 2131230956;
    public static final int notification_icon_background = 2131230957;
    public static final int notification_template_icon_bg = 2131230958;
    public static final int notification_template_icon_low_bg = 2131230959;
    public static final int notification_tile_bg = 2131230960;
    public static final int notify_panel_notification_icon_bg = 2131230961;

    static {
      // Each group of four follows the declared suffix order, so drums gets 2131230869 to
      // 2131230872 and each later group starts four higher, ending with xylophone at 2131230893 to
      // 2131230896.
      exit_dialog_image_drums_amazon_free = 2131230869;
      exit_dialog_image_drums_amazon_paid = 2131230870;
      exit_dialog_image_drums_google_free = 2131230871;
      exit_dialog_image_drums_google_paid = 2131230872;
      exit_dialog_image_guitar_amazon_free = 2131230873;
      exit_dialog_image_guitar_amazon_paid = 2131230874;
      exit_dialog_image_guitar_google_free = 2131230875;
      exit_dialog_image_guitar_google_paid = 2131230876;
      exit_dialog_image_metronome_amazon_free = 2131230877;
      exit_dialog_image_metronome_amazon_paid = 2131230878;
      exit_dialog_image_metronome_google_free = 2131230879;
      exit_dialog_image_metronome_google_paid = 2131230880;
      exit_dialog_image_piano_amazon_free = 2131230881;
      exit_dialog_image_piano_amazon_paid = 2131230882;
      exit_dialog_image_piano_google_free = 2131230883;
      exit_dialog_image_piano_google_paid = 2131230884;
      exit_dialog_image_tuner_amazon_free = 2131230885;
      exit_dialog_image_tuner_amazon_paid = 2131230886;
      exit_dialog_image_tuner_google_free = 2131230887;
      exit_dialog_image_tuner_google_paid = 2131230888;
      exit_dialog_image_ukulele_amazon_free = 2131230889;
      exit_dialog_image_ukulele_amazon_paid = 2131230890;
      exit_dialog_image_ukulele_google_free = 2131230891;
      exit_dialog_image_ukulele_google_paid = 2131230892;
      exit_dialog_image_xylophone_amazon_free = 2131230893;
      exit_dialog_image_xylophone_amazon_paid = 2131230894;
      exit_dialog_image_xylophone_google_free = 2131230895;
      exit_dialog_image_xylophone_google_paid = 2131230896;
    }
  }
}
