/*
 * Collects view id constants. Two are literal numbers that do not follow resource changes; the
 * rest are copied from R.id under identical or near-identical names, so callers can refer to them
 * through this one holder.
 */
package com.brivolix.android_wikimobile2;

/**
 * The Class IdResources.
 */
public final class IdResources {
	/**
	 * Id one.
	 */
	public static final int idOne = 2131230724;
	
	/**
	 * Id two.
	 */
	public static final int idTwo = 2131230734;

	/** Named resources used by the code. */
	public final static int chatprefssave = R.id.chatprefssave;
	/**
	 * Each value equals the R.id field of the same name. If a view id is renamed in a layout, the
	 * field here must be renamed too, or this line will not compile.
	 */
	public final static int credittext = R.id.credittext;
	public final static int main_menu_about_button = R.id.main_menu_about_button;
	public final static int main_menu_article_button = R.id.main_menu_article_button;
	public final static int main_menu_container = R.id.main_menu_container;
	public final static int main_menu_history_button = R.id.main_menu_history_button;
	public final static int main_menu_live_feed_button = R.id.main_menu_live_feed_button;
	public final static int main_menu_logo = R.id.main_menu_logo;
	public final static int main_menu_near_me_button = R.id.main_menu_near_me_button;
	public final static int main_menu_search_button = R.id.main_menu_search_button;
	public final static int main_menu_search_field = R.id.main_menu_search_field;
	public final static int main_menu_status_text = R.id.main_menu_status_text;
	public final static int main_menu_trending_button = R.id.main_menu_trending_button;
	public final static int main_menu_upgrade_button = R.id.main_menu_upgrade_button;
	public final static int messagetext = R.id.messagetext;
	public final static int profile_act = R.id.profile_act;
	public final static int profile_close = R.id.profile_close;
	public final static int wiki_ChatProfileIcon = R.id.wiki_ChatProfileIcon;
}
