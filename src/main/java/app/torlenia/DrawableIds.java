package app.torlenia;

/**
 * These are static final ints with constant initializers, so the compiler copies each value into
 * every class that reads it. After changing a value, recompile those readers or they keep the old
 * number. No two constants here share a value. Values are not contiguous within a group, so never
 * derive one name from another by adding an offset.
 */
public final class DrawableIds
{
    public static final int drawableIdUpperA = 2131230859;
    public static final int drawableIdUpperB = 2131230860;
    public static final int drawableIdUpperC = 2131230861;
    public static final int drawableIdUpperD = 2131230862;
    public static final int drawableIdUpperE = 2131230863;
    public static final int drawableIdUpperF = 2131230864;
    public static final int drawableIdUpperG = 2131230865;
    public static final int drawableIdUpperH = 2131230866;
    public static final int drawableIdUpperI = 2131230867;
    public static final int drawableIdUpperJ = 2131230869;
    public static final int drawableIdUpperK = 2131230870;
    public static final int drawableIdUpperL = 2131230871;
    public static final int drawableIdUpperM = 2131230872;
    public static final int drawableIdUpperN = 2131230873;
    public static final int drawableIdUpperO = 2131230874;
    public static final int drawableIdUpperP = 2131230875;
    public static final int drawableIdUpperQ = 2131230876;
    public static final int drawableIdUpperR = 2131230878;
    public static final int drawableIdUpperS = 2131230879;
    public static final int drawableIdUpperT = 2131230916;
    public static final int drawableIdUpperU = 2131230917;
    public static final int drawableIdUpperV = 2131230918;
    public static final int drawableIdUpperW = 2131230919;
    public static final int drawableIdUpperX = 2131230920;
    public static final int drawableIdUpperY = 2131230921;
    public static final int drawableIdUpperZ = 2131230922;
    /**
     * The lower group sits below the upper one. a to w run 2131230820 to 2131230842 without a
     * hole, then x restarts at 2131230854.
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
    public static final int drawableIdLowerx = 2131230854;
    public static final int drawableIdLowery = 2131230855;
    public static final int drawableIdLowerz = 2131230856;

	/**
	 * Upper0 is scattered. A0 is 2131230953 and B0 is 2131230969. C0 to I0 run 2131231138 to
	 * 2131231144, and J0 to Z0 run 2131231351 to 2131231367.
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
	 * z0 is 2131230952, exactly one below A0. Inside Lower0 the sequence skips 2131230931,
	 * 2131230935 and 2131230947 and 2131230948, so i0, l0 and w0 are not one past their
	 * predecessor.
	 */
	public static final int drawableIdLowera0 = 2131230923;
	public static final int drawableIdLowerb0 = 2131230924;
	public static final int drawableIdLowerc0 = 2131230925;
	public static final int drawableIdLowerd0 = 2131230926;
	public static final int drawableIdLowere0 = 2131230927;
	public static final int drawableIdLowerf0 = 2131230928;
	public static final int drawableIdLowerg0 = 2131230929;
	public static final int drawableIdLowerh0 = 2131230930;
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
	 * This group has only a1 to w1, with no x1, y1 or z1. Its 23 values run 2131231368 to
	 * 2131231390 in one unbroken run, starting right after Z0.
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
}
