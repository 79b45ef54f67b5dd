package zsj.android.adminSMS;

public final class R {
	public static final class attr {
		public static final int backgroundColor = 0x7f010000;
		public static final int keywords = 0x7f010003;
		public static final int primaryTextColor = 0x7f010001;
		public static final int refreshInterval = 0x7f010004;
		public static final int secondaryTextColor = 0x7f010002;
	}

	public static final class drawable {
		public static final int icon1 = 0x7f020000;
	}

	public static final class id {
		public static final int ScrollView = 0x7f050018;
		public static final int app = 0x7f050011;
		public static final int appIcon = 0x7f050012;
		public static final int b_start = 0x7f050001;
		public static final int cb_bak = 0x7f050003;
		public static final int cb_clear = 0x7f050005;
		public static final int cb_deldup = 0x7f050006;
		public static final int cb_delkeyword = 0x7f05000f;
		public static final int cb_delold = 0x7f05000b;
		public static final int cb_delphone = 0x7f050008;
		public static final int cb_keepphone = 0x7f050009;
		public static final int cb_reorder = 0x7f050007;
		public static final int cb_restore = 0x7f050004;
		public static final int cb_delunco = 0x7f05000d;
		public static final int description = 0x7f050016;
		public static final int et_days = 0x7f05000c;
		public static final int et_phone = 0x7f05000a;
		public static final int et_times = 0x7f05000e;
		public static final int et_delkeyword = 0x7f050010;
		public static final int feedback_age_spinner = 0x7f05001e;
		public static final int feedback_content = 0x7f05001d;
		public static final int feedback_gender_spinner = 0x7f05001f;
		public static final int feedback_submit = 0x7f050020;
		public static final int feedback_title = 0x7f05001c;
		public static final int feedback_umeng_title = 0x7f05001b;
		public static final int notification = 0x7f050014;
		public static final int progress_bar = 0x7f050017;
		public static final int progress_text = 0x7f050013;
		public static final int progresstext = 0x7f050000;
		public static final int rootId = 0x7f050019;
		public static final int scrollview = 0x7f050002;
		public static final int title = 0x7f050015;
		public static final int umengBannerTop = 0x7f05001a;
	}

	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int umeng_download_notification = 0x7f030001;
		public static final int umeng_feedback = 0x7f030002;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;
		public static final int b_start = 0x7f04000b;
		public static final int cb_bak = 0x7f040001;
		public static final int cb_clear = 0x7f040003;
		public static final int cb_deldup = 0x7f040008;
		public static final int cb_delkeyword = 0x7f04000a;
		public static final int cb_delold = 0x7f040006;
		public static final int cb_delunco = 0x7f040007;
		public static final int cb_delphone = 0x7f040004;
		public static final int cb_keepphone = 0x7f040005;
		public static final int et_days_hint = 0x7f04000d;
		public static final int et_delkeyword_hint = 0x7f04000f;
		public static final int et_phone_hint = 0x7f04000c;
		public static final int et_times_hint = 0x7f04000e;
		public static final int cb_reorder = 0x7f040009;
		public static final int cb_restore = 0x7f040002;
		public static final int progress_msg_prepare = 0x7f040012;
		public static final int progress_title_over = 0x7f040011;
		public static final int progress_title_start = 0x7f040010;
		public static final int donate = 0x7f040014;
		public static final int rate = 0x7f040013;
		public static final int updatelog = 0x7f040015;
	}

	public static final class styleable {
		public static final int[] com_admob_android_ads_AdView = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
	}
}
