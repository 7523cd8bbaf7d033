/*
 * Holds two groups of int constants, view ids in Id and layout ids in Layout, that callers read by
 * field name as Resources2.Id.x or Resources2.Layout.y. No method computes or changes them. Most
 * fields are constant variables with inline values, which javac copies into every class that reads
 * them. The two fields assigned in static blocks, Id.web_container and Layout.activity_web_site,
 * are instead read at run time, and that first read runs the owning nested class's static
 * initializer.
 */
package com.meizu.flyme.appcompat.resources;

/**
 * Final and without a declared constructor, so Java gives it an implicit public constructor, but
 * an instance carries no state; all data sits in the static fields of the nested classes.
 */
public final class Resources2 {

    /**
     * Fields are listed alphabetically by name, not by value. Every value here lies between
     * 2131820544 (action_bar_activity_content) and 2131821333 (end_padder), above every value in
     * Layout, so a number from one class cannot be mistaken for one from the other.
     */
    public static final class Id {
        /**
         * Alphabetical order does not follow numeric order: action0 is 2131821323, while the next
         * field, action_bar, is lower at 2131820689.
         */
        public static final int action0 = 2131821323;
        public static final int action_bar = 2131820689;
        /**
         * 2131820544 is the smallest value in Id; action_bar_spinner follows at 2131820545.
         */
        public static final int action_bar_activity_content = 2131820544;
        public static final int action_bar_container = 2131820688;
        public static final int action_bar_root = 2131820684;
        public static final int action_bar_spinner = 2131820545;
        public static final int action_bar_subtitle = 2131820659;
        public static final int action_bar_title = 2131820658;
        public static final int action_context_bar = 2131820690;
        public static final int action_divider = 2131821327;
        public static final int action_menu_divider = 2131820546;
        public static final int action_menu_presenter = 2131820547;
        public static final int action_mode_bar = 2131820686;
        public static final int action_mode_bar_stub = 2131820685;
        public static final int action_mode_close_button = 2131820660;
        public static final int activity_chooser_view_content = 2131820661;
        public static final int alertTitle = 2131820673;
        public static final int always = 2131820618;
        public static final int arrow = 2131821280;
        public static final int beginning = 2131820613;
        public static final int body = 2131821279;
        public static final int bottom = 2131820655;
        public static final int buttonBarPanel = 2131821260;
        public static final int buttonPanel = 2131820668;
        public static final int cancel_action = 2131821324;
        public static final int center_vertical = 2131820657;
        public static final int checkbox = 2131820681;
        public static final int chronometer = 2131821329;
        public static final int collapseActionView = 2131820619;
        public static final int contentPanel = 2131820674;
        public static final int custom = 2131820649;
        public static final int customPanel = 2131820679;
        public static final int decor_content_parent = 2131820687;
        public static final int default_activity_button = 2131820664;
        public static final int disableHome = 2131820572;
        public static final int edit_query = 2131820691;
        public static final int edittext_container = 2131821277;
        public static final int end = 2131820614;
        /**
         * end_padder holds 2131821333, the largest value in Id.
         */
        public static final int end_padder = 2131821333;
        public static final int expand_activities_button = 2131820662;
        public static final int expanded_menu = 2131820680;
        public static final int home = 2131820551;
        public static final int homeAsUp = 2131820573;
        public static final int horizontal = 2131820579;
        public static final int icon = 2131820666;
        public static final int ifRoom = 2131820620;
        public static final int image = 2131820663;
        public static final int info = 2131821332;
        public static final int line1 = 2131821075;
        public static final int line3 = 2131821079;
        public static final int listMode = 2131820569;
        public static final int list_item = 2131820665;
        public static final int mask = 2131821259;
        public static final int media_actions = 2131821326;
        public static final int middle = 2131820615;
        public static final int multiply = 2131820590;
        public static final int mz_action_bar_tab_scroll_view = 2131820556;
        public static final int mz_action_menu_view = 2131820557;
        public static final int mz_action_mode_menu_view = 2131820558;
        public static final int mz_action_multi_choice_close_item = 2131821257;
        public static final int mz_action_multi_choice_select_all_item = 2131821258;
        public static final int mz_action_overflow_button = 2131820559;
        public static final int mz_column1Layout = 2131821263;
        public static final int mz_column2Layout = 2131821267;
        public static final int mz_column3Layout = 2131821271;
        public static final int mz_column_parent = 2131821262;
        public static final int mz_divider_bar1 = 2131821266;
        public static final int mz_divider_bar2 = 2131821270;
        public static final int mz_preference_text_layout = 2131821276;
        public static final int mz_scroll1 = 2131821264;
        public static final int mz_scroll1_text = 2131821265;
        public static final int mz_scroll2 = 2131821268;
        public static final int mz_scroll2_text = 2131821269;
        public static final int mz_scroll3 = 2131821272;
        public static final int mz_scroll3_text = 2131821273;
        public static final int mz_select_box = 2131821261;
        public static final int mz_toolbar_nav_button = 2131820562;
        public static final int never = 2131820621;
        public static final int none = 2131820574;
        public static final int normal = 2131820570;
        public static final int parentPanel = 2131820670;
        public static final int preference_text_layout = 2131821158;
        public static final int progress_circular = 2131820563;
        public static final int progress_horizontal = 2131820564;
        public static final int radio = 2131820683;
        public static final int screen = 2131820591;
        public static final int scrollView = 2131820676;
        public static final int search_badge = 2131820693;
        public static final int search_bar = 2131820692;
        public static final int search_button = 2131820694;
        public static final int search_close_btn = 2131820699;
        public static final int search_edit_frame = 2131820695;
        public static final int search_go_btn = 2131820701;
        public static final int search_mag_icon = 2131820696;
        public static final int search_plate = 2131820697;
        public static final int search_src_text = 2131820698;
        public static final int search_voice_btn = 2131820702;
        public static final int seekbar = 2131821278;
        public static final int select_dialog_listview = 2131820703;
        public static final int shortcut = 2131820682;
        public static final int showCustom = 2131820575;
        public static final int showHome = 2131820576;
        public static final int showTitle = 2131820577;
        public static final int split_action_bar = 2131820567;
        public static final int src_atop = 2131820592;
        public static final int src_in = 2131820593;
        public static final int src_over = 2131820594;
        public static final int status_bar_latest_event_content = 2131821325;
        public static final int submit_area = 2131820700;
        public static final int tabMode = 2131820571;
        /**
         * Order breaks again here: text is 2131821331, but text2 two lines down is 2131821330, so
         * a value cannot be inferred from a field's position.
         */
        public static final int text = 2131821331;
        public static final int text1 = 2131821281;
        public static final int text2 = 2131821330;
        public static final int textSpacerNoButtons = 2131820677;
        public static final int time = 2131821328;
        public static final int timePicker = 2131821249;
        public static final int title = 2131820667;
        public static final int title_template = 2131820672;
        public static final int top = 2131820656;
        public static final int topPanel = 2131820671;
        public static final int up = 2131820568;
        public static final int useLogo = 2131820578;
        public static final int vertical = 2131820580;
        /**
         * Declared as a blank static final, so it is not a constant variable. Readers load it at
         * run time instead of having the number compiled into their own class, and a change to it
         * reaches them without recompiling them. Its value arrives only when Id's static
         * initializer runs.
         */
        public static final int web_container;
        public static final int withText = 2131820622;
        public static final int wrap_content = 2131820581;

        static {
            // This is the single assignment Java requires for the blank final web_container.
            // Removing it, or assigning the field a second time, is a compile error. It runs once,
            // on the first active use of Id, such as reading this field.
            web_container = 2131820769;
        }
    }

    /**
     * Same shape as Id: alphabetical names, inline constant values, plus one blank final set in a
     * static block. Values run from 2130968576 (abc_action_bar_title_item) to 2130968873
     * (support_simple_spinner_dropdown_item).
     */
    public static final class Layout {
        /**
         * 2130968576 is the smallest value in Layout; the next field, abc_action_bar_up_container,
         * is 2130968577.
         */
        public static final int abc_action_bar_title_item = 2130968576;
        public static final int abc_action_bar_up_container = 2130968577;
        public static final int abc_action_bar_view_list_nav_layout = 2130968578;
        public static final int abc_action_menu_item_layout = 2130968579;
        public static final int abc_action_menu_layout = 2130968580;
        public static final int abc_action_mode_bar = 2130968581;
        public static final int abc_action_mode_close_item_material = 2130968582;
        public static final int abc_activity_chooser_view = 2130968583;
        /**
         * Values are not always consecutive: abc_activity_chooser_view_list_item is 2130968584,
         * but the following abc_alert_dialog_material is 2130968586, so no field holds 2130968585.
         */
        public static final int abc_activity_chooser_view_list_item = 2130968584;
        public static final int abc_alert_dialog_material = 2130968586;
        public static final int abc_dialog_title_material = 2130968587;
        public static final int abc_expanded_menu_layout = 2130968588;
        public static final int abc_list_menu_item_checkbox = 2130968589;
        public static final int abc_list_menu_item_icon = 2130968590;
        public static final int abc_list_menu_item_layout = 2130968591;
        public static final int abc_list_menu_item_radio = 2130968592;
        public static final int abc_popup_menu_item_layout = 2130968593;
        public static final int abc_screen_content_include = 2130968594;
        public static final int abc_screen_simple = 2130968595;
        public static final int abc_screen_simple_overlay_action_mode = 2130968596;
        public static final int abc_screen_toolbar = 2130968597;
        public static final int abc_search_dropdown_item_icons_2line = 2130968598;
        public static final int abc_search_view = 2130968599;
        public static final int abc_select_dialog_material = 2130968600;
        /**
         * A blank static final like Id.web_container. It is not inlined into readers, and it stays
         * unset until Layout's static block runs on first use of the class.
         */
        public static final int activity_web_site;
        /**
         * Sorting breaks between the groups: activity_web_site gets 2130968611, while
         * mz_action_bar_title_item jumps to 2130968794.
         */
        public static final int mz_action_bar_title_item = 2130968794;
        public static final int mz_action_menu_item_layout = 2130968795;
        public static final int mz_action_menu_item_split_layout = 2130968796;
        public static final int mz_action_multi_choice_mode_close_item = 2130968797;
        public static final int mz_action_multi_choice_mode_select_all_item = 2130968798;
        public static final int mz_alert_dialog_appcompat = 2130968799;
        public static final int mz_date_picker = 2130968802;
        public static final int mz_picker_column_2 = 2130968807;
        public static final int mz_picker_column_3 = 2130968808;
        public static final int mz_popup_menu_item_layout = 2130968809;
        public static final int mz_preference = 2130968810;
        public static final int mz_preference_category = 2130968811;
        public static final int mz_preference_checkbox = 2130968812;
        public static final int mz_preference_dialog = 2130968813;
        public static final int mz_preference_edittext = 2130968814;
        public static final int mz_preference_seekbar = 2130968815;
        public static final int mz_preference_widget_checkbox = 2130968816;
        public static final int mz_progress_dialog = 2130968817;
        public static final int mz_right_arrow = 2130968818;
        /**
         * mz_select_dialog_appcompat is 2130968820, while the field before it is 2130968818, so no
         * field here holds 2130968819.
         */
        public static final int mz_select_dialog_appcompat = 2130968820;
        public static final int mz_select_dialog_item = 2130968821;
        public static final int mz_select_dialog_item_centre = 2130968822;
        public static final int mz_select_dialog_multichoice = 2130968823;
        public static final int mz_select_dialog_singlechoice = 2130968824;
        public static final int mz_select_popup_singlechoice = 2130968825;
        public static final int mz_simple_dropdown_hint = 2130968826;
        /**
         * mz_time_picker_dialog is 2130968828, two above mz_simple_dropdown_hint at 2130968826; no
         * field in this class holds 2130968827.
         */
        public static final int mz_time_picker_dialog = 2130968828;
        /**
         * Another jump: notification_media_action is 2130968838, ten above the previous field,
         * 2130968828.
         */
        public static final int notification_media_action = 2130968838;
        public static final int notification_media_cancel_action = 2130968839;
        public static final int notification_template_big_media = 2130968840;
        public static final int notification_template_big_media_narrow = 2130968841;
        public static final int notification_template_lines = 2130968842;
        public static final int notification_template_media = 2130968843;
        public static final int notification_template_part_chronometer = 2130968844;
        public static final int notification_template_part_time = 2130968845;
        /**
         * Values jump from 2130968845 (notification_template_part_time) to 2130968870 here, and
         * then rise by one through the last field.
         */
        public static final int select_dialog_item_material = 2130968870;
        public static final int select_dialog_multichoice_material = 2130968871;
        public static final int select_dialog_singlechoice_material = 2130968872;
        /**
         * 2130968873 is the largest value in Layout, one above
         * select_dialog_singlechoice_material, and still below the smallest Id value, 2131820544.
         */
        public static final int support_simple_spinner_dropdown_item = 2130968873;

        static {
            // Assigns the blank final activity_web_site exactly once, as Java requires. Without
            // this line the class does not compile. Until it runs, on the first active use of
            // Layout, the field is not set, and once it has run the value cannot change.
            activity_web_site = 2130968611;
        }
    }
}
