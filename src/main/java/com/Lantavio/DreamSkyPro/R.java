package com.Lantavio.DreamSkyPro;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int hourInterval=0x7f050004;
        public static final int hourIntervalValues=0x7f050005;
        public static final int screenWindowsValues=0x7f050007;
        public static final int seasonInterval=0x7f05000a;
        public static final int seasonIntervalValues=0x7f05000b;
        public static final int temperatureInterval=0x7f050002;
        public static final int temperatureIntervalValues=0x7f050003;
        public static final int themeInterval=0x7f050008;
        public static final int themeIntervalValues=0x7f050009;
        public static final int weatherInterval=0x7f050000;
        public static final int weatherIntervalValues=0x7f050001;
        public static final int windowsValues=0x7f050006;
    }
    public static final class attr {
        public static final int alphaChannelText=0x7f010005;
        public static final int alphaChannelVisible=0x7f010004;
        public static final int colorPickerBorderColor=0x7f010007;
        public static final int colorPickerSliderColor=0x7f010006;
        public static final int min=0x7f010000;
        public static final int progressTextSuffix=0x7f010001;
        public static final int showDialogTitle=0x7f010002;
        public static final int showSelectedColorInList=0x7f010003;
    }
    public static final class color {
        public static final int custom_theme_color=0x7f090000;
        public static final int custom_theme_color2=0x7f090001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int blank=0x7f020000;
        public static final int clock=0x7f020001;
        public static final int cloud=0x7f020002;
        public static final int doubletap=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int keyboard=0x7f020006;
        public static final int leaves=0x7f020007;
        public static final int location=0x7f020008;
        public static final int rainbow=0x7f020009;
        public static final int seagull=0x7f02000a;
        public static final int st=0x7f02000b;
        public static final int sun=0x7f02000c;
        public static final int swipe=0x7f02000d;
        public static final int temperatur=0x7f02000e;
        public static final int tree=0x7f02000f;
        public static final int wifi=0x7f020010;
    }
    public static final class id {
        public static final int action_settings=0x7f070013;
        public static final int cityText=0x7f070009;
        public static final int color_panel_new=0x7f070002;
        public static final int color_panel_old=0x7f070001;
        public static final int color_picker_view=0x7f070000;
        public static final int condIcon=0x7f07000d;
        public static final int dialog_color_picker_extra_layout_landscape=0x7f070004;
        public static final int forCondIcon=0x7f070005;
        public static final int layout1=0x7f070008;
        public static final int pager=0x7f07000e;
        public static final int pager_title_strip=0x7f07000f;
        public static final int preference_preview_color_panel=0x7f070003;
        public static final int seek_bar=0x7f070012;
        public static final int skydesc=0x7f07000c;
        public static final int skydescForecast=0x7f070006;
        public static final int temp=0x7f07000a;
        public static final int tempForecast=0x7f070007;
        public static final int text_dialog_message=0x7f070010;
        public static final int text_progress=0x7f070011;
        public static final int unittemp=0x7f07000b;
    }
    public static final class layout {
        public static final int dayforecast_fragment=0x7f030000;
        public static final int dialog_color_picker=0x7f030001;
        public static final int forecast_main=0x7f030002;
        public static final int preference_preview_layout=0x7f030003;
        public static final int preference_seek_bar_dialog=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int about=0x7f080051;
        public static final int aboutDialogMessage=0x7f080054;
        public static final int aboutSummary=0x7f080053;
        public static final int aboutTitle=0x7f080052;
        public static final int apioffline=0x7f080012;
        public static final int apiofflinesummary=0x7f080013;
        public static final int app_description=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int clockCategory=0x7f080025;
        public static final int clockSummary=0x7f080027;
        public static final int clockTitle=0x7f080026;
        public static final int clockformat=0x7f080028;
        public static final int clockformatSummary=0x7f080029;
        public static final int cloudEnable=0x7f080049;
        public static final int cloudSetSummary=0x7f08004b;
        public static final int cloudSetTitle=0x7f08004a;
        public static final int cloudSummary=0x7f080056;
        public static final int cloudTitle=0x7f080048;
        public static final int colors=0x7f080030;
        public static final int dialogRate=0x7f080055;
        public static final int doubleTapSummary=0x7f08004e;
        public static final int doubleTapTitle=0x7f08004d;
        public static final int environmentTitle=0x7f08003e;
        public static final int hPosition=0x7f08002d;
        public static final int ioffline=0x7f080014;
        public static final int lastUpdate=0x7f080015;
        public static final int nameHumidity=0x7f080005;
        public static final int namePressure=0x7f080006;
        public static final int nameSunrise=0x7f080003;
        public static final int nameSunset=0x7f080004;
        public static final int nameWindspeed=0x7f080007;
        public static final int notfound=0x7f080010;
        public static final int notfoundsummary=0x7f080011;
        public static final int pleasewait=0x7f08000f;
        public static final int pref_screen=0x7f08001b;
        public static final int pref_theme=0x7f080039;
        public static final int pref_weatherforecast=0x7f080018;
        public static final int pref_weiteres=0x7f08004c;
        public static final int seagullSummary=0x7f080040;
        public static final int seagullTitle=0x7f08003f;
        public static final int searching=0x7f08000e;
        public static final int seasonSummary=0x7f08003d;
        public static final int seasonTitle=0x7f08003c;
        public static final int setLocation=0x7f08000c;
        public static final int setLocationCategory=0x7f08000b;
        public static final int setLocationSummery=0x7f08000d;
        public static final int setText=0x7f08001c;
        public static final int setTextSummery=0x7f08001d;
        public static final int setTheme=0x7f080036;
        public static final int setThemeSummery=0x7f080037;
        public static final int setWallpaperCategory=0x7f080008;
        public static final int setWallpaperSummary=0x7f08000a;
        public static final int setWallpaperTitle=0x7f080009;
        public static final int showWeatherIconSummary=0x7f080022;
        public static final int showWeatherIconTitle=0x7f080021;
        public static final int simulateSwipeSummary=0x7f080050;
        public static final int simulateSwipeTitle=0x7f08004f;
        public static final int summaryMainColor=0x7f080032;
        public static final int summarySMainColor=0x7f080034;
        public static final int summarySize=0x7f08002b;
        public static final int sunrise=0x7f080016;
        public static final int sunset=0x7f080017;
        public static final int temperatureCategory=0x7f08001e;
        public static final int temperatureSummary=0x7f080020;
        public static final int temperatureTitle=0x7f08001f;
        public static final int temperatureformat=0x7f080023;
        public static final int temperatureformatSummary=0x7f080024;
        public static final int themeScreen=0x7f080035;
        public static final int themeSummary=0x7f08003b;
        public static final int themeTitle=0x7f08003a;
        public static final int theme_screen=0x7f080038;
        public static final int titleMainColor=0x7f080031;
        public static final int titleSMainColor=0x7f080033;
        public static final int titleSize=0x7f08002a;
        public static final int vPosition=0x7f08002f;
        public static final int wallpaper_settings=0x7f080002;
        public static final int weatherEnable=0x7f080045;
        public static final int weatherSetSummary=0x7f080047;
        public static final int weatherSetTitle=0x7f080046;
        public static final int weatherTitle=0x7f080044;
        public static final int weatherdoubleTapSummary=0x7f08001a;
        public static final int weatherdoubleTapTitle=0x7f080019;
        public static final int weathereditorSummary=0x7f080043;
        public static final int weathereditorTitle=0x7f080042;
        public static final int weatheroptionTitle=0x7f080041;
        public static final int xAchsis=0x7f08002c;
        public static final int yAchsis=0x7f08002e;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int AppTheme2=0x7f0a0001;
        public static final int dialog_color_pciker_view_portrait=0x7f0a0002;
        public static final int tempMax=0x7f0a0005;
        public static final int tempMin=0x7f0a0004;
        public static final int tempStyle=0x7f0a0003;
        public static final int valData=0x7f0a0006;
    }
    public static final class styleable {
        public static final int[] ColorPickerPreference={ 0x7f010002, 0x7f010003 };
        public static final int ColorPickerPreference_showDialogTitle=0;
        public static final int ColorPickerPreference_showSelectedColorInList=1;
        public static final int[] ColorPickerView={ 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int ColorPickerView_alphaChannelText=1;
        public static final int ColorPickerView_alphaChannelVisible=0;
        public static final int ColorPickerView_colorPickerBorderColor=3;
        public static final int ColorPickerView_colorPickerSliderColor=2;
        public static final int[] SeekBarDialogPreference={ 0x01010136, 0x7f010000, 0x7f010001 };
        public static final int SeekBarDialogPreference_android_max=0;
        public static final int SeekBarDialogPreference_min=1;
        public static final int SeekBarDialogPreference_progressTextSuffix=2;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaper_settings=0x7f040001;
    }
}
