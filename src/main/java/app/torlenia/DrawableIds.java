/*
 * Gathers drawable resource ids as int constants that the rest of the app reads directly, with no
 * state and no methods. The first five groups are literal numbers, each named after a letter and a
 * group suffix, and they do not follow R. The named group takes each value from the R.drawable
 * field of the same name. The selectorIcon group maps numbered selector ids onto those same
 * drawables, so some fields hold equal values.
 */
package app.torlenia;

import com.zennolor.musiccontrol.R;

/**
 * Final, and every field is public static final, so the table is read-only once the class is
 * initialized.
 */
public final class DrawableIds
{
    /**
     * Each letter id is a literal, so it is a compile-time constant: Java copies the number into
     * every class that reads it. A change here reaches callers only when they are recompiled too.
     * These values never track the generated R table; they keep their number unless edited in this
     * file.
     */
    public static final int drawableIdUpperA = 2131230859;
    public static final int drawableIdUpperB = 2131230860;
    public static final int drawableIdUpperC = 2131230861;
    public static final int drawableIdUpperD = 2131230862;
    public static final int drawableIdUpperE = 2131230863;
    public static final int drawableIdUpperF = 2131230864;
    public static final int drawableIdUpperG = 2131230865;
    public static final int drawableIdUpperH = 2131230866;
    public static final int drawableIdUpperI = 2131230867;
    /**
     * The letter run is not evenly spaced. drawableIdUpperI is 2131230867, but drawableIdUpperJ is
     * 2131230869, not 2131230868. An id therefore cannot be found by adding a letter offset to
     * drawableIdUpperA; read the field by name.
     */
    public static final int drawableIdUpperJ = 2131230869;
    public static final int drawableIdUpperK = 2131230870;
    public static final int drawableIdUpperL = 2131230871;
    public static final int drawableIdUpperM = 2131230872;
    public static final int drawableIdUpperN = 2131230873;
    public static final int drawableIdUpperO = 2131230874;
    public static final int drawableIdUpperP = 2131230875;
    public static final int drawableIdUpperQ = 2131230876;
    /**
     * Another skip: Q is 2131230876 and R is 2131230878.
     */
    public static final int drawableIdUpperR = 2131230878;
    public static final int drawableIdUpperS = 2131230879;
    /**
     * The run jumps here from 2131230879 for S to 2131230916 for T; T through Z then rise by one,
     * up to 2131230922.
     */
    public static final int drawableIdUpperT = 2131230916;
    public static final int drawableIdUpperU = 2131230917;
    public static final int drawableIdUpperV = 2131230918;
    public static final int drawableIdUpperW = 2131230919;
    public static final int drawableIdUpperX = 2131230920;
    public static final int drawableIdUpperY = 2131230921;
    public static final int drawableIdUpperZ = 2131230922;
    /**
     * The lower-case group starts below the upper-case group, at 2131230820, so declaration order
     * and numeric order differ. Sorting these ids by value would put every lower-case letter
     * first.
     */
    public static final int drawableIdLowera = 2131230820;
    public static final int drawableIdLowerb = 2131230821;
    public static final int drawableIdLowerc = 2131230822;
    public static final int drawableIdLowerd = 2131230823;
    public static final int drawableIdLowere = 2131230824;
    public static final int drawableIdLowerf = 2131230825;
    public static final int drawableIdLowerg = 2131230826;
    public static final int drawableIdLowerh = 2131230827;
    public static final int drawableIdLoweri = 2131230828;
    public static final int drawableIdLowerj = 2131230829;
    public static final int drawableIdLowerk = 2131230830;
    public static final int drawableIdLowerl = 2131230831;
    public static final int drawableIdLowerm = 2131230832;
    public static final int drawableIdLowern = 2131230833;
    public static final int drawableIdLowero = 2131230834;
    public static final int drawableIdLowerp = 2131230835;
    public static final int drawableIdLowerq = 2131230836;
    public static final int drawableIdLowerr = 2131230837;
    public static final int drawableIdLowers = 2131230838;
    public static final int drawableIdLowert = 2131230839;
    public static final int drawableIdLoweru = 2131230840;
    public static final int drawableIdLowerv = 2131230841;
    public static final int drawableIdLowerw = 2131230842;
    /**
     * a through w rise by one, from 2131230820 to 2131230842, then x jumps to 2131230854; x, y and
     * z are consecutive again.
     */
    public static final int drawableIdLowerx = 2131230854;
    public static final int drawableIdLowery = 2131230855;
    public static final int drawableIdLowerz = 2131230856;

	/**
	 * The suffix-0 upper group is irregular at its start: A0 is 2131230953, B0 is 2131230969, then
	 * C0 through I0 run from 2131231138 to 2131231144.
	 */
	public static final int drawableIdUpperA0 = 2131230953;
	public static final int drawableIdUpperB0 = 2131230969;
	public static final int drawableIdUpperC0 = 2131231138;
	public static final int drawableIdUpperD0 = 2131231139;
	public static final int drawableIdUpperE0 = 2131231140;
	public static final int drawableIdUpperF0 = 2131231141;
	public static final int drawableIdUpperG0 = 2131231142;
	public static final int drawableIdUpperH0 = 2131231143;
	public static final int drawableIdUpperI0 = 2131231144;
	/**
	 * J0 jumps to 2131231351, and J0 through Z0 are consecutive. Z0 is 2131231351 + 16 =
	 * 2131231367.
	 */
	public static final int drawableIdUpperJ0 = 2131231351;
	public static final int drawableIdUpperK0 = 2131231352;
	public static final int drawableIdUpperL0 = 2131231353;
	public static final int drawableIdUpperM0 = 2131231354;
	public static final int drawableIdUpperN0 = 2131231355;
	public static final int drawableIdUpperO0 = 2131231356;
	public static final int drawableIdUpperP0 = 2131231357;
	public static final int drawableIdUpperQ0 = 2131231358;
	public static final int drawableIdUpperR0 = 2131231359;
	public static final int drawableIdUpperS0 = 2131231360;
	public static final int drawableIdUpperT0 = 2131231361;
	public static final int drawableIdUpperU0 = 2131231362;
	public static final int drawableIdUpperV0 = 2131231363;
	public static final int drawableIdUpperW0 = 2131231364;
	public static final int drawableIdUpperX0 = 2131231365;
	public static final int drawableIdUpperY0 = 2131231366;
	public static final int drawableIdUpperZ0 = 2131231367;

	/**
	 * The suffix-0 lower group sits numerically between the plain groups and drawableIdUpperA0. a0
	 * to h0 run 2131230923 to 2131230930, and z0 ends at 2131230952, one below drawableIdUpperA0.
	 */
	public static final int drawableIdLowera0 = 2131230923;
	public static final int drawableIdLowerb0 = 2131230924;
	public static final int drawableIdLowerc0 = 2131230925;
	public static final int drawableIdLowerd0 = 2131230926;
	public static final int drawableIdLowere0 = 2131230927;
	public static final int drawableIdLowerf0 = 2131230928;
	public static final int drawableIdLowerg0 = 2131230929;
	public static final int drawableIdLowerh0 = 2131230930;
	/**
	 * 2131230931 is skipped, so i0 is 2131230932. The same happens again before l0 (2131230935)
	 * and before w0 (2131230947 and 2131230948).
	 */
	public static final int drawableIdLoweri0 = 2131230932;
	public static final int drawableIdLowerj0 = 2131230933;
	public static final int drawableIdLowerk0 = 2131230934;
	public static final int drawableIdLowerl0 = 2131230936;
	public static final int drawableIdLowerm0 = 2131230937;
	public static final int drawableIdLowern0 = 2131230938;
	public static final int drawableIdLowero0 = 2131230939;
	public static final int drawableIdLowerp0 = 2131230940;
	public static final int drawableIdLowerq0 = 2131230941;
	public static final int drawableIdLowerr0 = 2131230942;
	public static final int drawableIdLowers0 = 2131230943;
	public static final int drawableIdLowert0 = 2131230944;
	public static final int drawableIdLoweru0 = 2131230945;
	public static final int drawableIdLowerv0 = 2131230946;
	public static final int drawableIdLowerw0 = 2131230949;
	public static final int drawableIdLowerx0 = 2131230950;
	public static final int drawableIdLowery0 = 2131230951;
	public static final int drawableIdLowerz0 = 2131230952;

	/**
	 * The suffix-1 group continues straight after drawableIdUpperZ0: a1 is 2131231368 and each
	 * letter adds one, up to w1 at 2131231390. There is no x1, y1 or z1.
	 */
	public static final int drawableIdLowera1 = 2131231368;
	public static final int drawableIdLowerb1 = 2131231369;
	public static final int drawableIdLowerc1 = 2131231370;
	public static final int drawableIdLowerd1 = 2131231371;
	public static final int drawableIdLowere1 = 2131231372;
	public static final int drawableIdLowerf1 = 2131231373;
	public static final int drawableIdLowerg1 = 2131231374;
	public static final int drawableIdLowerh1 = 2131231375;
	public static final int drawableIdLoweri1 = 2131231376;
	public static final int drawableIdLowerj1 = 2131231377;
	public static final int drawableIdLowerk1 = 2131231378;
	public static final int drawableIdLowerl1 = 2131231379;
	public static final int drawableIdLowerm1 = 2131231380;
	public static final int drawableIdLowern1 = 2131231381;
	public static final int drawableIdLowero1 = 2131231382;
	public static final int drawableIdLowerp1 = 2131231383;
	public static final int drawableIdLowerq1 = 2131231384;
	public static final int drawableIdLowerr1 = 2131231385;
	public static final int drawableIdLowers1 = 2131231386;
	public static final int drawableIdLowert1 = 2131231387;
	public static final int drawableIdLoweru1 = 2131231388;
	public static final int drawableIdLowerv1 = 2131231389;
	public static final int drawableIdLowerw1 = 2131231390;

	/**
	 * Named ids: each is the drawable resource of the same name.
	 */
	public static final int actionForward15 = R.drawable.actionForward15;
	/**
	 * Unlike the literal groups above, each field from here on is read from R.drawable, so it
	 * follows whatever id the resource build assigns.
	 */
	public static final int actionNext = R.drawable.actionNext;
	public static final int actionPause = R.drawable.actionPause;
	public static final int actionPlay = R.drawable.actionPlay;
	public static final int actionPrev = R.drawable.actionPrev;
	public static final int actionReverse15 = R.drawable.actionReverse15;
	public static final int defaultLargeIcon = R.drawable.defaultLargeIcon;
	public static final int icBluetoothDevice = R.drawable.icBluetoothDevice;
	/**
	 * Seven numbered variants, 0 to 6, with no shared base field; callers must name the variant
	 * they want.
	 */
	public static final int icMusicService0 = R.drawable.icMusicService0;
	public static final int icMusicService1 = R.drawable.icMusicService1;
	public static final int icMusicService2 = R.drawable.icMusicService2;
	public static final int icMusicService3 = R.drawable.icMusicService3;
	public static final int icMusicService4 = R.drawable.icMusicService4;
	public static final int icMusicService5 = R.drawable.icMusicService5;
	public static final int icMusicService6 = R.drawable.icMusicService6;
	public static final int icRendererDevice = R.drawable.icRendererDevice;
	public static final int icSpeakerDevice = R.drawable.icSpeakerDevice;
	public static final int icThisDeviceMain = R.drawable.icThisDeviceMain;
	public static final int icThisDeviceSub = R.drawable.icThisDeviceSub;
	/**
	 * Every ic_ source name other than the ic_speaker_ ones comes in three fields: the plain one,
	 * _large and _small (for example ic_am, ic_am_large and ic_am_small). Adding a source means
	 * adding all three fields to keep the pattern.
	 */
	public static final int ic_am = R.drawable.ic_am;
	public static final int ic_am_large = R.drawable.ic_am_large;
	public static final int ic_am_small = R.drawable.ic_am_small;
	public static final int ic_audio_in = R.drawable.ic_audio_in;
	public static final int ic_audio_in_large = R.drawable.ic_audio_in_large;
	public static final int ic_audio_in_small = R.drawable.ic_audio_in_small;
	public static final int ic_aux = R.drawable.ic_aux;
	public static final int ic_aux_large = R.drawable.ic_aux_large;
	public static final int ic_aux_small = R.drawable.ic_aux_small;
	public static final int ic_bluetooth = R.drawable.ic_bluetooth;
	public static final int ic_bluetooth_large = R.drawable.ic_bluetooth_large;
	public static final int ic_bluetooth_small = R.drawable.ic_bluetooth_small;
	public static final int ic_cast = R.drawable.ic_cast;
	public static final int ic_cast_large = R.drawable.ic_cast_large;
	public static final int ic_cast_small = R.drawable.ic_cast_small;
	public static final int ic_cd = R.drawable.ic_cd;
	public static final int ic_cd_large = R.drawable.ic_cd_large;
	public static final int ic_cd_small = R.drawable.ic_cd_small;
	public static final int ic_coax = R.drawable.ic_coax;
	public static final int ic_coax_large = R.drawable.ic_coax_large;
	public static final int ic_coax_small = R.drawable.ic_coax_small;
	public static final int ic_dab = R.drawable.ic_dab;
	public static final int ic_dab_large = R.drawable.ic_dab_large;
	public static final int ic_dab_small = R.drawable.ic_dab_small;
	public static final int ic_favorite = R.drawable.ic_favorite;
	public static final int ic_favorite_large = R.drawable.ic_favorite_large;
	public static final int ic_favorite_small = R.drawable.ic_favorite_small;
	public static final int ic_fm = R.drawable.ic_fm;
	public static final int ic_fm_large = R.drawable.ic_fm_large;
	public static final int ic_fm_small = R.drawable.ic_fm_small;
	public static final int ic_front_usb = R.drawable.ic_front_usb;
	public static final int ic_front_usb_large = R.drawable.ic_front_usb_large;
	public static final int ic_front_usb_small = R.drawable.ic_front_usb_small;
	public static final int ic_hdmi = R.drawable.ic_hdmi;
	public static final int ic_hdmi_large = R.drawable.ic_hdmi_large;
	public static final int ic_hdmi_small = R.drawable.ic_hdmi_small;
	public static final int ic_line = R.drawable.ic_line;
	public static final int ic_line_large = R.drawable.ic_line_large;
	public static final int ic_line_small = R.drawable.ic_line_small;
	public static final int ic_memory = R.drawable.ic_memory;
	public static final int ic_memory_large = R.drawable.ic_memory_large;
	public static final int ic_memory_small = R.drawable.ic_memory_small;
	public static final int ic_network = R.drawable.ic_network;
	public static final int ic_network_large = R.drawable.ic_network_large;
	public static final int ic_network_small = R.drawable.ic_network_small;
	public static final int ic_optical = R.drawable.ic_optical;
	public static final int ic_optical_large = R.drawable.ic_optical_large;
	public static final int ic_optical_small = R.drawable.ic_optical_small;
	public static final int ic_pc = R.drawable.ic_pc;
	public static final int ic_pc_large = R.drawable.ic_pc_large;
	public static final int ic_pc_small = R.drawable.ic_pc_small;
	public static final int ic_phono = R.drawable.ic_phono;
	public static final int ic_phono_large = R.drawable.ic_phono_large;
	public static final int ic_phono_small = R.drawable.ic_phono_small;
	public static final int ic_preset = R.drawable.ic_preset;
	public static final int ic_preset_large = R.drawable.ic_preset_large;
	public static final int ic_preset_small = R.drawable.ic_preset_small;
	public static final int ic_rear_usb = R.drawable.ic_rear_usb;
	public static final int ic_rear_usb_large = R.drawable.ic_rear_usb_large;
	public static final int ic_rear_usb_small = R.drawable.ic_rear_usb_small;
	/**
	 * The ic_speaker_ fields are the only ic_ names without _large or _small variants. Each model
	 * suffix here, default included, has a matching img_speaker_ field below. The listing is in
	 * string order, which is why c600 comes before c65.
	 */
	public static final int ic_speaker_c100 = R.drawable.ic_speaker_c100;
	public static final int ic_speaker_c30 = R.drawable.ic_speaker_c30;
	public static final int ic_speaker_c50 = R.drawable.ic_speaker_c50;
	public static final int ic_speaker_c600 = R.drawable.ic_speaker_c600;
	public static final int ic_speaker_c65 = R.drawable.ic_speaker_c65;
	public static final int ic_speaker_c70mk2 = R.drawable.ic_speaker_c70mk2;
	public static final int ic_speaker_default = R.drawable.ic_speaker_default;
	public static final int ic_speaker_g700 = R.drawable.ic_speaker_g700;
	public static final int ic_speaker_g700m2 = R.drawable.ic_speaker_g700m2;
	public static final int ic_speaker_ga1 = R.drawable.ic_speaker_ga1;
	public static final int ic_speaker_ga10 = R.drawable.ic_speaker_ga10;
	public static final int ic_speaker_gx70 = R.drawable.ic_speaker_gx70;
	public static final int ic_speaker_hc2000 = R.drawable.ic_speaker_hc2000;
	public static final int ic_speaker_hc2020 = R.drawable.ic_speaker_hc2020;
	public static final int ic_speaker_hc2040 = R.drawable.ic_speaker_hc2040;
	public static final int ic_speaker_htb900 = R.drawable.ic_speaker_htb900;
	public static final int ic_speaker_pmx800 = R.drawable.ic_speaker_pmx800;
	public static final int ic_speaker_pmx802 = R.drawable.ic_speaker_pmx802;
	public static final int ic_speaker_pmx802m = R.drawable.ic_speaker_pmx802m;
	public static final int ic_speaker_pmx900 = R.drawable.ic_speaker_pmx900;
	public static final int ic_tv = R.drawable.ic_tv;
	public static final int ic_tv_large = R.drawable.ic_tv_large;
	public static final int ic_tv_small = R.drawable.ic_tv_small;
	public static final int ic_usb = R.drawable.ic_usb;
	public static final int ic_usb_large = R.drawable.ic_usb_large;
	public static final int ic_usb_small = R.drawable.ic_usb_small;
	/**
	 * The same 20 suffixes as the ic_speaker_ group, in the same order. When a speaker model is
	 * added, both groups need a field, or one of the two lookups will have no entry for it.
	 */
	public static final int img_speaker_c100 = R.drawable.img_speaker_c100;
	public static final int img_speaker_c30 = R.drawable.img_speaker_c30;
	public static final int img_speaker_c50 = R.drawable.img_speaker_c50;
	public static final int img_speaker_c600 = R.drawable.img_speaker_c600;
	public static final int img_speaker_c65 = R.drawable.img_speaker_c65;
	public static final int img_speaker_c70mk2 = R.drawable.img_speaker_c70mk2;
	public static final int img_speaker_default = R.drawable.img_speaker_default;
	public static final int img_speaker_g700 = R.drawable.img_speaker_g700;
	public static final int img_speaker_g700m2 = R.drawable.img_speaker_g700m2;
	public static final int img_speaker_ga1 = R.drawable.img_speaker_ga1;
	public static final int img_speaker_ga10 = R.drawable.img_speaker_ga10;
	public static final int img_speaker_gx70 = R.drawable.img_speaker_gx70;
	public static final int img_speaker_hc2000 = R.drawable.img_speaker_hc2000;
	public static final int img_speaker_hc2020 = R.drawable.img_speaker_hc2020;
	public static final int img_speaker_hc2040 = R.drawable.img_speaker_hc2040;
	public static final int img_speaker_htb900 = R.drawable.img_speaker_htb900;
	public static final int img_speaker_pmx800 = R.drawable.img_speaker_pmx800;
	public static final int img_speaker_pmx802 = R.drawable.img_speaker_pmx802;
	public static final int img_speaker_pmx802m = R.drawable.img_speaker_pmx802m;
	public static final int img_speaker_pmx900 = R.drawable.img_speaker_pmx900;
	public static final int initialLargeIcon = R.drawable.initialLargeIcon;
	public static final int notificationSmallIcon = R.drawable.notificationSmallIcon;

	/**
	 * Named ids of the playback notification: each source icon is the icon of the app.player.Selector
	 * with that id; the default is the plain music icon.
	 */
	public static final int selectorIcon0 = R.drawable.ic_cd;
	/**
	 * selectorIcon0 reads the same R.drawable.ic_cd as the ic_cd field above, so the two fields
	 * hold equal values. A comparison against one also matches the other; the same holds for each
	 * selectorIcon field except selectorIconDefault.
	 */
	public static final int selectorIcon1 = R.drawable.ic_usb;
	public static final int selectorIcon2 = R.drawable.ic_bluetooth;
	public static final int selectorIcon3 = R.drawable.ic_aux;
	public static final int selectorIcon4 = R.drawable.ic_tv;
	public static final int selectorIcon5 = R.drawable.ic_fm;
	public static final int selectorIcon6 = R.drawable.ic_am;
	public static final int selectorIcon7 = R.drawable.ic_dab;
	/**
	 * The selector numbering has gaps: there is no selectorIcon8, 10, 13, 15, 17, 19 to 29, 34, or
	 * 36 to 106. An icon cannot be found by indexing on the selector id.
	 */
	public static final int selectorIcon9 = R.drawable.ic_pc;
	/**
	 * The icon and label tables are kept separately by id. Here id 11 uses ic_preset, while
	 * StringIds.selectorLabel11 uses the network string, so adding or changing a selector means
	 * editing both tables.
	 */
	public static final int selectorIcon11 = R.drawable.ic_preset;
	public static final int selectorIcon12 = R.drawable.ic_memory;
	public static final int selectorIcon14 = R.drawable.ic_cast;
	public static final int selectorIcon16 = R.drawable.ic_hdmi;
	public static final int selectorIcon18 = R.drawable.ic_optical;
	public static final int selectorIcon30 = R.drawable.ic_audio_in;
	public static final int selectorIcon31 = R.drawable.ic_coax;
	public static final int selectorIcon32 = R.drawable.ic_line;
	public static final int selectorIcon33 = R.drawable.ic_phono;
	public static final int selectorIcon35 = R.drawable.ic_rear_usb;
	/**
	 * The highest id with an icon is 107, far above the contiguous 30 to 35 block.
	 */
	public static final int selectorIcon107 = R.drawable.ic_front_usb;
	/**
	 * No named field above reads ic_music, so this is the only field in the class that carries
	 * that drawable.
	 */
	public static final int selectorIconDefault = R.drawable.ic_music;
}
