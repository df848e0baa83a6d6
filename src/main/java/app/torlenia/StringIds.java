/*
 * Gathers string resource ids as int constants that callers read directly; the class has no state
 * and no methods. The six letter groups are literal numbers named after a letter and a group
 * suffix, and they do not follow R. The named group reads each value from the R.string field of
 * the same name. The notification group reads R.string too, but under different field names. Its
 * selectorLabel fields map numbered selector ids onto strings, sometimes the same string as
 * another field.
 */
package app.torlenia;

import com.zennolor.musiccontrol.R;

/**
 * Final, and every field is public static final, so the table is read-only once the class is
 * initialized.
 */
public final class StringIds
{
	/**
	 * Each literal is a compile-time constant that Java copies into every class reading it.
	 * Callers must be recompiled to see an edit, and the value never changes with the R table. A
	 * through N are consecutive, from 2131689681 to 2131689694.
	 */
	public static final int stringIdUpperA = 2131689681;
	public static final int stringIdUpperB = 2131689682;
	public static final int stringIdUpperC = 2131689683;
	public static final int stringIdUpperD = 2131689684;
	public static final int stringIdUpperE = 2131689685;
	public static final int stringIdUpperF = 2131689686;
	public static final int stringIdUpperG = 2131689687;
	public static final int stringIdUpperH = 2131689688;
	public static final int stringIdUpperI = 2131689689;
	public static final int stringIdUpperJ = 2131689690;
	public static final int stringIdUpperK = 2131689691;
	public static final int stringIdUpperL = 2131689692;
	public static final int stringIdUpperM = 2131689693;
	public static final int stringIdUpperN = 2131689694;
	/**
	 * The run breaks here: O jumps to 2131689731, and a letter id cannot be derived from
	 * stringIdUpperA by adding an offset.
	 */
	public static final int stringIdUpperO = 2131689731;
	/**
	 * From P to X each value is two above the last, e.g. 2131689735 for P and 2131689737 for Q. Y
	 * then jumps to 2131689757 and Z follows at 2131689758.
	 */
	public static final int stringIdUpperP = 2131689735;
	public static final int stringIdUpperQ = 2131689737;
	public static final int stringIdUpperR = 2131689739;
	public static final int stringIdUpperS = 2131689741;
	public static final int stringIdUpperT = 2131689743;
	public static final int stringIdUpperU = 2131689745;
	public static final int stringIdUpperV = 2131689747;
	public static final int stringIdUpperW = 2131689749;
	public static final int stringIdUpperX = 2131689751;
	public static final int stringIdUpperY = 2131689757;
	public static final int stringIdUpperZ = 2131689758;

	/**
	 * The lower-case group starts below the upper-case one, at 2131689556, with irregular gaps up
	 * to i (2131689635).
	 */
	public static final int stringIdLowera = 2131689556;
	public static final int stringIdLowerb = 2131689559;
	public static final int stringIdLowerc = 2131689560;
	public static final int stringIdLowerd = 2131689561;
	public static final int stringIdLowere = 2131689563;
	public static final int stringIdLowerf = 2131689572;
	public static final int stringIdLowerg = 2131689574;
	public static final int stringIdLowerh = 2131689603;
	public static final int stringIdLoweri = 2131689635;
	/**
	 * From j onward the letters are consecutive: j is 2131689664 and z is 2131689680, one below
	 * stringIdUpperA at 2131689681.
	 */
	public static final int stringIdLowerj = 2131689664;
	public static final int stringIdLowerk = 2131689665;
	public static final int stringIdLowerl = 2131689666;
	public static final int stringIdLowerm = 2131689667;
	public static final int stringIdLowern = 2131689668;
	public static final int stringIdLowero = 2131689669;
	public static final int stringIdLowerp = 2131689670;
	public static final int stringIdLowerq = 2131689671;
	public static final int stringIdLowerr = 2131689672;
	public static final int stringIdLowers = 2131689673;
	public static final int stringIdLowert = 2131689674;
	public static final int stringIdLoweru = 2131689675;
	public static final int stringIdLowerv = 2131689676;
	public static final int stringIdLowerw = 2131689677;
	public static final int stringIdLowerx = 2131689678;
	public static final int stringIdLowery = 2131689679;
	public static final int stringIdLowerz = 2131689680;

	/**
	 * A0 through E0 are consecutive, 2131689785 to 2131689789, and follow straight after
	 * stringIdLowerz0. From F0 onward the gaps are wide; for example G0 is 2131689798 and H0 is
	 * 2131689947.
	 */
	public static final int stringIdUpperA0 = 2131689785;
	public static final int stringIdUpperB0 = 2131689786;
	public static final int stringIdUpperC0 = 2131689787;
	public static final int stringIdUpperD0 = 2131689788;
	public static final int stringIdUpperE0 = 2131689789;
	public static final int stringIdUpperF0 = 2131689793;
	public static final int stringIdUpperG0 = 2131689798;
	public static final int stringIdUpperH0 = 2131689947;
	public static final int stringIdUpperI0 = 2131689948;
	public static final int stringIdUpperJ0 = 2131689969;
	public static final int stringIdUpperK0 = 2131689973;
	public static final int stringIdUpperL0 = 2131689979;
	public static final int stringIdUpperM0 = 2131689980;
	public static final int stringIdUpperN0 = 2131689983;
	public static final int stringIdUpperO0 = 2131689991;
	public static final int stringIdUpperP0 = 2131689993;
	public static final int stringIdUpperQ0 = 2131690012;
	public static final int stringIdUpperR0 = 2131690037;
	public static final int stringIdUpperS0 = 2131690038;
	public static final int stringIdUpperT0 = 2131690056;
	public static final int stringIdUpperU0 = 2131690070;
	public static final int stringIdUpperV0 = 2131690071;
	public static final int stringIdUpperW0 = 2131690072;
	public static final int stringIdUpperX0 = 2131690074;
	public static final int stringIdUpperY0 = 2131690075;
	public static final int stringIdUpperZ0 = 2131690076;

	/**
	 * The one fully contiguous letter group: a0 is 2131689759 and z0 is 2131689759 + 25 =
	 * 2131689784.
	 */
	public static final int stringIdLowera0 = 2131689759;
	public static final int stringIdLowerb0 = 2131689760;
	public static final int stringIdLowerc0 = 2131689761;
	public static final int stringIdLowerd0 = 2131689762;
	public static final int stringIdLowere0 = 2131689763;
	public static final int stringIdLowerf0 = 2131689764;
	public static final int stringIdLowerg0 = 2131689765;
	public static final int stringIdLowerh0 = 2131689766;
	public static final int stringIdLoweri0 = 2131689767;
	public static final int stringIdLowerj0 = 2131689768;
	public static final int stringIdLowerk0 = 2131689769;
	public static final int stringIdLowerl0 = 2131689770;
	public static final int stringIdLowerm0 = 2131689771;
	public static final int stringIdLowern0 = 2131689772;
	public static final int stringIdLowero0 = 2131689773;
	public static final int stringIdLowerp0 = 2131689774;
	public static final int stringIdLowerq0 = 2131689775;
	public static final int stringIdLowerr0 = 2131689776;
	public static final int stringIdLowers0 = 2131689777;
	public static final int stringIdLowert0 = 2131689778;
	public static final int stringIdLoweru0 = 2131689779;
	public static final int stringIdLowerv0 = 2131689780;
	public static final int stringIdLowerw0 = 2131689781;
	public static final int stringIdLowerx0 = 2131689782;
	public static final int stringIdLowery0 = 2131689783;
	public static final int stringIdLowerz0 = 2131689784;

	/**
	 * A1 to H1 run from 2131690112 to 2131690119, and the gaps then widen up to N1 at 2131690276.
	 * The group stops at N1, with no O1 to Z1.
	 */
	public static final int stringIdUpperA1 = 2131690112;
	public static final int stringIdUpperB1 = 2131690113;
	public static final int stringIdUpperC1 = 2131690114;
	public static final int stringIdUpperD1 = 2131690115;
	public static final int stringIdUpperE1 = 2131690116;
	public static final int stringIdUpperF1 = 2131690117;
	public static final int stringIdUpperG1 = 2131690118;
	public static final int stringIdUpperH1 = 2131690119;
	public static final int stringIdUpperI1 = 2131690135;
	public static final int stringIdUpperJ1 = 2131690157;
	public static final int stringIdUpperK1 = 2131690242;
	public static final int stringIdUpperL1 = 2131690260;
	public static final int stringIdUpperM1 = 2131690261;
	public static final int stringIdUpperN1 = 2131690276;

	/**
	 * a1 through v1 rise by one, from 2131690077 to 2131690098. w1 jumps to 2131690107, x1 and y1
	 * follow, and z1 skips to 2131690111, one below stringIdUpperA1.
	 */
	public static final int stringIdLowera1 = 2131690077;
	public static final int stringIdLowerb1 = 2131690078;
	public static final int stringIdLowerc1 = 2131690079;
	public static final int stringIdLowerd1 = 2131690080;
	public static final int stringIdLowere1 = 2131690081;
	public static final int stringIdLowerf1 = 2131690082;
	public static final int stringIdLowerg1 = 2131690083;
	public static final int stringIdLowerh1 = 2131690084;
	public static final int stringIdLoweri1 = 2131690085;
	public static final int stringIdLowerj1 = 2131690086;
	public static final int stringIdLowerk1 = 2131690087;
	public static final int stringIdLowerl1 = 2131690088;
	public static final int stringIdLowerm1 = 2131690089;
	public static final int stringIdLowern1 = 2131690090;
	public static final int stringIdLowero1 = 2131690091;
	public static final int stringIdLowerp1 = 2131690092;
	public static final int stringIdLowerq1 = 2131690093;
	public static final int stringIdLowerr1 = 2131690094;
	public static final int stringIdLowers1 = 2131690095;
	public static final int stringIdLowert1 = 2131690096;
	public static final int stringIdLoweru1 = 2131690097;
	public static final int stringIdLowerv1 = 2131690098;
	public static final int stringIdLowerw1 = 2131690107;
	public static final int stringIdLowerx1 = 2131690108;
	public static final int stringIdLowery1 = 2131690109;
	public static final int stringIdLowerz1 = 2131690111;

	/**
	 * Named ids: each is the string resource of the same name.
	 */
	public static final int am = R.string.am;
	/**
	 * From here on each value is read from R.string, so it follows whatever id the resource build
	 * assigns, unlike the literal groups above.
	 */
	public static final int audio_in = R.string.audio_in;
	public static final int aux = R.string.aux;
	public static final int bluetooth = R.string.bluetooth;
	public static final int cd = R.string.cd;
	public static final int coax = R.string.coax;
	public static final int dab = R.string.dab;
	public static final int favorite = R.string.favorite;
	public static final int fm = R.string.fm;
	public static final int folders = R.string.folders;
	public static final int front_usb = R.string.front_usb;
	public static final int front_usb_a = R.string.front_usb_a;
	public static final int hdmi1 = R.string.hdmi1;
	public static final int hdmi2 = R.string.hdmi2;
	public static final int hdmi_arc = R.string.hdmi_arc;
	public static final int ipod = R.string.ipod;
	public static final int line = R.string.line;
	public static final int line1 = R.string.line1;
	public static final int line2 = R.string.line2;
	public static final int memory = R.string.memory;
	public static final int nameCanada = R.string.nameCanada;
	public static final int nameCountryFive = R.string.nameCountryFive;
	public static final int nameCountryThree = R.string.nameCountryThree;
	public static final int nameFrance = R.string.nameFrance;
	public static final int nameGermany = R.string.nameGermany;
	public static final int nameItaly = R.string.nameItaly;
	public static final int nameJapan = R.string.nameJapan;
	public static final int nameOther = R.string.nameOther;
	public static final int nameRussia = R.string.nameRussia;
	public static final int nameSpain = R.string.nameSpain;
	public static final int nameUnitedKingdom = R.string.nameUnitedKingdom;
	public static final int network = R.string.network;
	public static final int no_disc = R.string.no_disc;
	public static final int no_play = R.string.no_play;
	public static final int no_usb = R.string.no_usb;
	public static final int not_supported = R.string.not_supported;
	public static final int optical = R.string.optical;
	public static final int optical1 = R.string.optical1;
	public static final int optical2 = R.string.optical2;
	public static final int pc = R.string.pc;
	public static final int phono = R.string.phono;
	public static final int playbackChannelName = R.string.playbackChannelName;
	public static final int ptyLabel = R.string.ptyLabel;
	/**
	 * There are 32 ptyName fields, 0 to 31, listed in string order (ptyName10 before ptyName2). A
	 * caller picking one by number must map the number to the field itself, because the class
	 * offers no array or lookup.
	 */
	public static final int ptyName0 = R.string.ptyName0;
	public static final int ptyName1 = R.string.ptyName1;
	public static final int ptyName10 = R.string.ptyName10;
	public static final int ptyName11 = R.string.ptyName11;
	public static final int ptyName12 = R.string.ptyName12;
	public static final int ptyName13 = R.string.ptyName13;
	public static final int ptyName14 = R.string.ptyName14;
	public static final int ptyName15 = R.string.ptyName15;
	public static final int ptyName16 = R.string.ptyName16;
	public static final int ptyName17 = R.string.ptyName17;
	public static final int ptyName18 = R.string.ptyName18;
	public static final int ptyName19 = R.string.ptyName19;
	public static final int ptyName2 = R.string.ptyName2;
	public static final int ptyName20 = R.string.ptyName20;
	public static final int ptyName21 = R.string.ptyName21;
	public static final int ptyName22 = R.string.ptyName22;
	public static final int ptyName23 = R.string.ptyName23;
	public static final int ptyName24 = R.string.ptyName24;
	public static final int ptyName25 = R.string.ptyName25;
	public static final int ptyName26 = R.string.ptyName26;
	public static final int ptyName27 = R.string.ptyName27;
	public static final int ptyName28 = R.string.ptyName28;
	public static final int ptyName29 = R.string.ptyName29;
	public static final int ptyName3 = R.string.ptyName3;
	public static final int ptyName30 = R.string.ptyName30;
	public static final int ptyName31 = R.string.ptyName31;
	public static final int ptyName4 = R.string.ptyName4;
	public static final int ptyName5 = R.string.ptyName5;
	public static final int ptyName6 = R.string.ptyName6;
	public static final int ptyName7 = R.string.ptyName7;
	public static final int ptyName8 = R.string.ptyName8;
	public static final int ptyName9 = R.string.ptyName9;
	public static final int rear_usb = R.string.rear_usb;
	public static final int rear_usb_a = R.string.rear_usb_a;
	public static final int songs = R.string.songs;
	public static final int stationLabel = R.string.stationLabel;
	public static final int thisDevicePrimaryName = R.string.thisDevicePrimaryName;
	public static final int thisDeviceSecondaryName = R.string.thisDeviceSecondaryName;
	public static final int track = R.string.track;
	public static final int tv = R.string.tv;
	public static final int usb = R.string.usb;
	public static final int usb_a = R.string.usb_a;
	public static final int usb_b = R.string.usb_b;

	/**
	 * Named ids of the playback notification: each is the string resource given. A source label is
	 * the name of the app.player.Selector with that id; ids with no named Selector get a selector_label.
	 */
	public static final int bluetoothConnectedFormat = R.string.bluetooth_connected_to;
	/**
	 * Field names in this group do not always match their resources. For example,
	 * bluetoothReconnectWaiting reads R.string.bluetooth_connect_waiting and notificationTitle
	 * reads R.string.app_name. Trace usage by the resource name.
	 */
	public static final int bluetoothReconnectDone = R.string.bluetooth_reconnect_done;
	public static final int bluetoothReconnectWaiting = R.string.bluetooth_connect_waiting;
	/**
	 * noDiscMessage and noUsbMessage read the same resources as the no_disc and no_usb fields
	 * above, so each pair holds equal values.
	 */
	public static final int noDiscMessage = R.string.no_disc;
	public static final int noUsbMessage = R.string.no_usb;
	public static final int notificationTitle = R.string.app_name;
	/**
	 * Labels exist for ids 0 to 9, 11, 12, 14, 16 to 37, 106 to 111 and 127. No field exists for
	 * 10, 13, 15, 38 to 105 or 112 to 126, so a label cannot be found by indexing on the selector
	 * id.
	 */
	public static final int selectorLabel0 = R.string.cd;
	public static final int selectorLabel1 = R.string.usb;
	public static final int selectorLabel2 = R.string.bluetooth;
	public static final int selectorLabel3 = R.string.aux;
	public static final int selectorLabel4 = R.string.tv;
	public static final int selectorLabel5 = R.string.fm;
	public static final int selectorLabel6 = R.string.am;
	public static final int selectorLabel7 = R.string.dab;
	/**
	 * Both selectorLabel8 and selectorLabel11 read R.string.network, so they are equal. A reverse
	 * lookup from this string id can't tell which selector it came from.
	 */
	public static final int selectorLabel8 = R.string.network;
	public static final int selectorLabel9 = R.string.pc;
	public static final int selectorLabel11 = R.string.network;
	public static final int selectorLabel12 = R.string.memory;
	/**
	 * Only ids 14, 19 to 28 and 34 use a selector_label_ resource. Every other label reuses a
	 * named source string from the group above.
	 */
	public static final int selectorLabel14 = R.string.selector_label_14;
	public static final int selectorLabel16 = R.string.hdmi1;
	public static final int selectorLabel17 = R.string.hdmi2;
	public static final int selectorLabel18 = R.string.optical;
	public static final int selectorLabel19 = R.string.selector_label_19;
	public static final int selectorLabel20 = R.string.selector_label_20;
	public static final int selectorLabel21 = R.string.selector_label_21;
	public static final int selectorLabel22 = R.string.selector_label_22;
	public static final int selectorLabel23 = R.string.selector_label_23;
	public static final int selectorLabel24 = R.string.selector_label_24;
	public static final int selectorLabel25 = R.string.selector_label_25;
	public static final int selectorLabel26 = R.string.selector_label_26;
	public static final int selectorLabel27 = R.string.selector_label_27;
	public static final int selectorLabel28 = R.string.selector_label_28;
	public static final int selectorLabel29 = R.string.usb_b;
	public static final int selectorLabel30 = R.string.audio_in;
	public static final int selectorLabel31 = R.string.coax;
	public static final int selectorLabel32 = R.string.line;
	public static final int selectorLabel33 = R.string.phono;
	public static final int selectorLabel34 = R.string.selector_label_34;
	public static final int selectorLabel35 = R.string.rear_usb;
	public static final int selectorLabel36 = R.string.optical2;
	public static final int selectorLabel37 = R.string.line2;
	/**
	 * The 106 to 111 block reads the _a, _arc and numbered variants of the source strings, while
	 * 127 reads the plain front_usb string.
	 */
	public static final int selectorLabel106 = R.string.rear_usb_a;
	public static final int selectorLabel107 = R.string.front_usb_a;
	public static final int selectorLabel108 = R.string.hdmi_arc;
	public static final int selectorLabel109 = R.string.line1;
	public static final int selectorLabel110 = R.string.optical1;
	public static final int selectorLabel111 = R.string.usb_a;
	public static final int selectorLabel127 = R.string.front_usb;
}
