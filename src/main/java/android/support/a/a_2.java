/*
 * Holds constant resource tables as nested classes of static finals. Class b pairs two int arrays
 * of attribute ids with index constants that give a position inside each array. Class a_3 lists
 * single int id values. Nothing here computes anything; callers read the values directly.
 */
package android.support.a;

public final class a_2
{
	public static final class b
	{
		/**
		 * Six entries, addressed by the FontFamily_* constants below, which run from 0 to 5 in the
		 * same order as the entries.
		 */
		public static final int[] FontFamily = new int[] { 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748 };

		/**
		 * Addressed by the FontFamilyFont_* constants below. The order of entries is not the order
		 * in which those constants are declared, so FontFamilyFont_android_fontWeight = 1 selects
		 * 16844083 and FontFamilyFont_android_fontStyle = 2 selects 16844095.
		 */
		public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130968741, 2130968749, 2130968750 };

		/**
		 * Each index must stay below the length of its array, which is 6. Reordering an array
		 * without renumbering these constants would make lookups return the wrong attribute.
		 */
		public static final int FontFamilyFont_android_font = 0;

		public static final int FontFamilyFont_android_fontStyle = 2;

		public static final int FontFamilyFont_android_fontWeight = 1;

		public static final int FontFamilyFont_font = 3;

		public static final int FontFamilyFont_fontStyle = 4;

		public static final int FontFamilyFont_fontWeight = 5;

		public static final int FontFamily_fontProviderAuthority = 0;

		public static final int FontFamily_fontProviderCerts = 1;

		public static final int FontFamily_fontProviderFetchStrategy = 2;

		public static final int FontFamily_fontProviderFetchTimeout = 3;

		public static final int FontFamily_fontProviderPackage = 4;

		public static final int FontFamily_fontProviderQuery = 5;
	}

	public static final class a_3
	{
		/**
		 * Plain id constants with no index relation to the arrays above; each value is distinct.
		 */
		public static final int action_container = 2131296271;

		public static final int action_divider = 2131296273;

		public static final int action_image = 2131296274;

		public static final int action_text = 2131296283;

		public static final int actions = 2131296284;

		public static final int async = 2131296301;

		public static final int blocking = 2131296308;

		public static final int chronometer = 2131296323;

		public static final int forever = 2131296376;

		public static final int icon = 2131296387;

		public static final int icon_group = 2131296392;

		public static final int info = 2131296399;

		public static final int italic = 2131296401;

		public static final int line1 = 2131296415;

		public static final int line3 = 2131296416;

		public static final int normal = 2131296462;

		public static final int notification_background = 2131296463;

		public static final int notification_main_column = 2131296464;

		public static final int notification_main_column_container = 2131296465;

		public static final int right_icon = 2131296488;

		public static final int right_side = 2131296489;

		public static final int tag_transition_group = 2131296546;

		public static final int text = 2131296548;

		public static final int text2 = 2131296549;

		public static final int time = 2131296558;

		public static final int title = 2131296561;
	}
}
