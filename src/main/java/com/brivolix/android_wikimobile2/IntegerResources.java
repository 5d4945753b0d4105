/*
 * Holds integer constants in two groups. The first group is literal ids kept in step with the
 * resource table by hand. The second group, after the existing comment, copies R.layout ids, so
 * those entries name layout resources despite the class name. A literal that no longer matches its
 * resource still compiles but points elsewhere at run time.
 */
package com.brivolix.android_wikimobile2;

/**
 * The Class IntegerResources.
 */
public final class IntegerResources {
	
	/**
	 * The literals are not in numeric order; entries are looked up by name, so their order carries
	 * no meaning.
	 */
	public final static int integer_7f030018 = 2130903064;
	public final static int integer_7f03000a = 2130903050;
	public final static int integer_7f030017 = 2130903063;
	public final static int integer_7f030009 = 2130903049;
	public final static int integer_7f030003 = 2130903043;
	public final static int integer_7f030013 = 2130903059;
	public final static int integer_7f030008 = 2130903048;
	public final static int integer_7f030011 = 2130903057;
	public final static int integer_7f030010 = 2130903056;
	public final static int integer_7f030007 = 2130903047;
	public final static int integer_7f030004 = 2130903044;
	public final static int integer_7f03000f = 2130903055;
	public final static int integer_7f030000 = 2130903040;
	public final static int integer_7f03000b = 2130903051;
	public final static int integer_7f030015 = 2130903061;
	public final static int integer_7f030002 = 2130903042;
	public final static int integer_7f030006 = 2130903046;
	public final static int integer_7f03000c = 2130903052;
	public final static int integer_7f030012 = 2130903058;
	public final static int integer_7f030005 = 2130903045;
	public final static int integer_7f030014 = 2130903060;

	/** Named resources used by the code. */
	public final static int about = R.layout.about;
	/**
	 * From here each value tracks R.layout, so it stays correct when ids are regenerated.
	 */
	public final static int articleBody = R.layout.articleBody;
	public final static int articleMiniRow = R.layout.articleMiniRow;
	public final static int articleRowLayout = R.layout.articleRowLayout;
	public final static int bonfireBanner = R.layout.bonfireBanner;
	public final static int chatMsgRow = R.layout.chatMsgRow;
	public final static int chat_preferences = R.layout.chat_preferences;
	public final static int chat_profile_popup = R.layout.chat_profile_popup;
	public final static int listLayoutId = R.layout.listLayoutId;
	public final static int listRowLayout = R.layout.listRowLayout;
	public final static int moreRowLayout = R.layout.moreRowLayout;
	public final static int simpleTextEntry = R.layout.simpleTextEntry;
	public final static int tweetRowLayout = R.layout.tweetRowLayout;
	public final static int webPage = R.layout.webPage;
	/**
	 * This is the only field in the group whose name differs from its R.layout source, chat_entry,
	 * so searching for one name will not find the other.
	 */
	public final static int chatEntry = R.layout.chat_entry;
}
