package com.twofortyfouram.locale.platform;

public final class R
{
    public static final class attr
    {
    }

    public static final class drawable
    {

        public static final int icon = 0x7f020000;

        public static final int locale_dontsave = 0x7f020001;

        public static final int locale_save = 0x7f020002;

        public static final int notif_icon = 0x7f020003;

        public static final int twofortyfouram_locale_border = 0x7f020004;

        public static final int widget_locked = 0x7f020005;

        public static final int widget_unlocked = 0x7f020006;
    }

    public static final class id
    {

        public static final int auto_radio = 0x7f050006;

        public static final int button = 0x7f050008;

        public static final int landscape_radio = 0x7f050005;

        public static final int listview_choices = 0x7f050009;

        public static final int listview_row = 0x7f05000a;

        public static final int locale_group = 0x7f050003;

        public static final int menu_dontsave = 0x7f05000c;

        public static final int menu_save = 0x7f05000d;

        public static final int persistent_checkbox = 0x7f050007;

        public static final int portrait_radio = 0x7f050004;

        public static final int twofortyfouram_locale_menu_dontsave = 0x7f050001;

        public static final int twofortyfouram_locale_menu_help = 0x7f050000;

        public static final int twofortyfouram_locale_menu_save = 0x7f050002;

        public static final int widget_button = 0x7f05000b;
    }

    public static final class integer
    {

        public static final int twofortyfouram_locale_maximum_blurb_length = 0x7f060000;
    }

    public static final class layout
    {

        public static final int locale = 0x7f030000;

        public static final int main = 0x7f030001;

        public static final int popuplayout = 0x7f030002;

        public static final int row = 0x7f030003;

        public static final int widget_layout = 0x7f030004;
    }

    public static final class menu
    {

        public static final int localemenu = 0x7f090000;

        public static final int twofortyfouram_locale_help_save_dontsave = 0x7f090001;
    }

    public static final class string
    {

        public static final int app_name = 0x7f070009;

        public static final int is_running = 0x7f07000a;

        public static final int running_permanently = 0x7f07000b;

        public static final int set_orientation = 0x7f07000c;

        public static final int rotation_state = 0x7f07000d;

        public static final int portrait = 0x7f07000e;

        public static final int landscape = 0x7f07000f;

        public static final int auto = 0x7f070010;

        public static final int background_service = 0x7f070012;

        public static final int run_landscape_service = 0x7f070011;

        public static final int enable = 0x7f070013;

        public static final int disable = 0x7f070014;

        public static final int widget_description = 0x7f070015;

        public static final int unknown_orientation = 0x7f070016;

        public static final int twofortyfouram_locale_menu_help = 0x7f070007;

        public static final int twofortyfouram_locale_menu_dontsave = 0x7f070006;

        public static final int twofortyfouram_locale_menu_save = 0x7f070008;

        public static final int twofortyfouram_locale_breadcrumb_format = 0x7f070001;

        public static final int twofortyfouram_locale_breadcrumb_separator = 0x7f070002;

        public static final int twofortyfouram_locale_marketactivity_dialog_title = 0x7f070003;

        public static final int twofortyfouram_locale_marketactivity_dialog_message = 0x7f070004;

        public static final int twofortyfouram_locale_marketactivity_dialog_button_search = 0x7f070005;

        public static final int twofortyfouram_locale_application_not_available = 0x7f070000;
    }

    public static final class style
    {

        public static final int Theme_Locale_Dark = 0x7f080000;

        public static final int Theme_Locale_Dialog = 0x7f080002;

        public static final int Theme_Locale_Light = 0x7f080001;
    }

    public static final class xml
    {

        public static final int rl_widget_provider = 0x7f040000;
    }
}
