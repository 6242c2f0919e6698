package jp.solletro.hapymaher.appwidget.clock;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int pref_clock_background_entry = 0x7f070000;
        public static final int pref_clock_background_value = 0x7f070001;
        public static final int pref_clock_digital_position_entry = 0x7f070002;
        public static final int pref_clock_digital_position_value = 0x7f070003;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int transparent_background_25 = 0x7f050000;
        public static final int transparent_background_50 = 0x7f050001;
    }

    public static final class drawable {
        public static final int chr_01 = 0x7f020000;
        public static final int chr_01_low = 0x7f020001;
        public static final int chr_02 = 0x7f020002;
        public static final int chr_02_low = 0x7f020003;
        public static final int chr_03 = 0x7f020004;
        public static final int chr_03_low = 0x7f020005;
        public static final int chr_04 = 0x7f020006;
        public static final int chr_04_low = 0x7f020007;
        public static final int chr_09 = 0x7f020008;
        public static final int chr_09_low = 0x7f020009;
        public static final int chr_12 = 0x7f02000a;
        public static final int chr_12_low = 0x7f02000b;
        public static final int chr_17 = 0x7f02000c;
        public static final int chr_17_low = 0x7f02000d;
        public static final int clock_base_01 = 0x7f02000e;
        public static final int clock_base_02 = 0x7f02000f;
        public static final int clock_base_03 = 0x7f020010;
        public static final int clock_hour = 0x7f020011;
        public static final int clock_minute = 0x7f020012;
        public static final int clock_nums = 0x7f020013;
        public static final int ic_launcher = 0x7f020014;
        public static final int wheel_bg = 0x7f020015;
        public static final int wheel_val = 0x7f020016;
    }

    public static final class id {
        public static final int alarm_list = 0x7f090003;
        public static final int alarm_row_checkbox = 0x7f090011;
        public static final int alarm_row_day_of_week = 0x7f090010;
        public static final int alarm_row_time = 0x7f09000f;
        public static final int base = 0x7f090013;
        public static final int button = 0x7f090015;
        public static final int cancel = 0x7f09000d;
        public static final int clock = 0x7f090001;
        public static final int clockimage = 0x7f090012;
        public static final int fri = 0x7f09000b;
        public static final int hour = 0x7f090004;
        public static final int image = 0x7f090014;
        public static final int minute = 0x7f090005;
        public static final int mon = 0x7f090007;
        public static final int ok = 0x7f09000e;
        public static final int sat = 0x7f09000c;
        public static final int setting = 0x7f090002;
        public static final int sun = 0x7f090006;
        public static final int thu = 0x7f09000a;
        public static final int title = 0x7f090000;
        public static final int tue = 0x7f090008;
        public static final int wed = 0x7f090009;
    }

    public static final class layout {
        public static final int about_dialog = 0x7f030000;
        public static final int alarm_activity = 0x7f030001;
        public static final int alarm_detail_dialog = 0x7f030002;
        public static final int alarm_plus = 0x7f030003;
        public static final int alarm_row = 0x7f030004;
        public static final int clock_widget = 0x7f030005;
        public static final int wakeup_activity = 0x7f030006;
    }

    public static final class string {
        public static final int alarm_context_menu_remove = 0x7f060016;
        public static final int alarm_context_menu_test = 0x7f060015;
        public static final int alarm_context_menu_title = 0x7f060014;
        public static final int alarm_plus = 0x7f060003;
        public static final int app_name = 0x7f060000;
        public static final int app_name_2x2 = 0x7f060001;
        public static final int app_name_4x4 = 0x7f060002;
        public static final int cancel = 0x7f06000e;
        public static final int clock_dummy = 0x7f060010;
        public static final int copyright = 0x7f060017;
        public static final int dialog_title_add = 0x7f06000c;
        public static final int dialog_title_edit = 0x7f06000d;
        public static final int jump_to_web = 0x7f06001f;
        public static final int muted = 0x7f060013;
        public static final int ok = 0x7f06000f;
        public static final int pref_clock_background_title = 0x7f060020;
        public static final int pref_clock_digital_enable_title = 0x7f060019;
        public static final int pref_clock_digital_position_title = 0x7f06001a;
        public static final int pref_clock_title = 0x7f060018;
        public static final int pref_info_copyright_text = 0x7f06001c;
        public static final int pref_info_license_text = 0x7f06001e;
        public static final int pref_info_title = 0x7f06001b;
        public static final int pref_info_version_text = 0x7f06001d;
        public static final int setting = 0x7f060004;
        public static final int stop = 0x7f060012;
        public static final int week_dummy = 0x7f060011;
        public static final int week_fri = 0x7f06000a;
        public static final int week_mon = 0x7f060006;
        public static final int week_sat = 0x7f06000b;
        public static final int week_sun = 0x7f060005;
        public static final int week_thu = 0x7f060009;
        public static final int week_tue = 0x7f060007;
        public static final int week_wed = 0x7f060008;
        public static final int wheel_license = 0x7f060021;
    }

    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int Theme_Wakeup = 0x7f080001;
    }

    public static final class xml {
        public static final int preference = 0x7f040000;
        public static final int widget_2x2 = 0x7f040001;
        public static final int widget_4x4 = 0x7f040002;
    }
}
