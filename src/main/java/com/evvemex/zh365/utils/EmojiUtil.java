/*
 * Maps bracketed emoji names to drawable resources and turns them into image spans for display and
 * input. The private constructor pairs EMOJI_NAMES with EMOJI_RES_IDS by index into mEmojiMap.
 * initData splits the names into panel pages, each ending with the delete key, and getEmojiResId
 * supplies the picture for each panel cell. addEmoji builds one emoji for an input box, and
 * getSpannableString scans arbitrary text with a regex for bracketed tokens. Callers use the
 * instance from getInstace, so the map and the page list are built once and then shared.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvemex.zh365.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>功能描述：</b><br>
 * 表情工具：表情在文字里写作“[名称]”，显示时换成对应的表情图片
 */
public class EmojiUtil {

	/** 表情面板里删除键的名称 */
	public static final String EMOJI_DELETE_NAME = "EMOJI_DELETE_NAME";
	/** 每页表情个数（每页最后再加一个删除键） */
	private static final int PAGE_SIZE = 20;
	/** 表情图片显示的大小（dp） */
	private static final int EMOJI_SIZE = 20;

	/**
	 * Must keep the same length and order as EMOJI_RES_IDS, because the constructor reads both
	 * arrays with the same index.
	 */
	private static final String[] EMOJI_NAMES = {
			"[微笑]", "[撇嘴]", "[色]", "[发呆]",
			"[得意]", "[流泪]", "[害羞]", "[闭嘴]",
			"[睡]", "[大哭]", "[尴尬]", "[发怒]",
			"[调皮]", "[呲牙]", "[惊讶]", "[难过]",
			"[酷]", "[冷汗]", "[抓狂]", "[吐]",
			"[偷笑]", "[可爱]", "[白眼]", "[傲慢]",
			"[饥饿]", "[困]", "[惊恐]", "[流汗]",
			"[憨笑]", "[大兵]", "[奋斗]", "[咒骂]",
			"[疑问]", "[嘘]", "[晕]", "[折磨]",
			"[衰]", "[骷髅]", "[敲打]", "[再见]" };

	private static final int[] EMOJI_RES_IDS = {
			R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05,
			R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10,
			R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
			R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
			R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24, R.drawable.emoji_25,
			R.drawable.emoji_26, R.drawable.emoji_27, R.drawable.emoji_28, R.drawable.emoji_29, R.drawable.emoji_30,
			R.drawable.emoji_31, R.drawable.emoji_32, R.drawable.emoji_33, R.drawable.emoji_34, R.drawable.emoji_35,
			R.drawable.emoji_36, R.drawable.emoji_37, R.drawable.emoji_38, R.drawable.emoji_39, R.drawable.emoji_40 };

	private static EmojiUtil mEmojiUtil;

	/** 表情面板的每一页，每页是表情名称的列表 */
	public List<List<String>> mEmojiPageList = new ArrayList<List<String>>();

	private Map<String, Integer> mEmojiMap = new HashMap<String, Integer>();

	/**
	 * Matches '[', then one or more characters that are not brackets, then ']'; in "[[x]" only
	 * "[x]" matches.
	 */
	private Pattern mEmojiPattern = Pattern.compile("\\[[^\\[\\]]+\\]");

	private EmojiUtil() {
		for (int i = 0; i < EMOJI_NAMES.length; i++) {
			mEmojiMap.put(EMOJI_NAMES[i], EMOJI_RES_IDS[i]);
		}
	}

	public static EmojiUtil getInstace() {
		if (mEmojiUtil == null) {
			mEmojiUtil = new EmojiUtil();
		}
		return mEmojiUtil;
	}

	/**
	 * 把表情分页，每页PAGE_SIZE个表情加一个删除键
	 */
	public void initData() {
		// Keeps a repeated call from appending a second set of pages to the shared list.
		if (mEmojiPageList.size() > 0) {
			return;
		}
		// 40 names over pages of 20 give 2 pages; with 41 names ceil would give 3, the last
		// holding one name plus the delete key.
		int pageCount = (int) Math.ceil(EMOJI_NAMES.length / (double) PAGE_SIZE);
		for (int i = 0; i < pageCount; i++) {
			List<String> page = new ArrayList<String>();
			// Clips the last page to the end of the array.
			int end = Math.min((i + 1) * PAGE_SIZE, EMOJI_NAMES.length);
			for (int j = i * PAGE_SIZE; j < end; j++) {
				page.add(EMOJI_NAMES[j]);
			}
			page.add(EMOJI_DELETE_NAME);
			mEmojiPageList.add(page);
		}
	}

	/**
	 * 表情（或删除键）的图片，不是表情时返回0
	 */
	public int getEmojiResId(String emojiName) {
		// Checked first because the delete key is not in mEmojiMap.
		if (EMOJI_DELETE_NAME.equals(emojiName)) {
			return R.drawable.emoji_delete;
		}
		Integer resId = mEmojiMap.get(emojiName);
		// Unknown names give 0, which callers must treat as no image.
		return resId != null ? resId : 0;
	}

	/**
	 * 把一个表情名称变成带图片的文字，用于加到输入框里；不是表情时返回null
	 */
	public SpannableString addEmoji(Context context, String emojiName) {
		Integer resId = mEmojiMap.get(emojiName);
		if (resId == null) {
			return null;
		}
		// The span covers the whole name, so the underlying text still reads as the bracketed name
		// while the image is shown.
		SpannableString spannableString = new SpannableString(emojiName);
		spannableString.setSpan(getImageSpan(context, resId), 0, emojiName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 把文字中所有的表情名称换成表情图片
	 */
	public SpannableString getSpannableString(Context context, String text) {
		// Null text becomes an empty result instead of failing in the matcher.
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		Matcher matcher = mEmojiPattern.matcher(spannableString);
		while (matcher.find()) {
			Integer resId = mEmojiMap.get(matcher.group());
			// Bracketed tokens that are not known emoji are left as plain text.
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * Loads a fresh drawable on each call and sizes it to EMOJI_SIZE dp (20dp at density 3 gives
	 * 60px square); ALIGN_BOTTOM lines its bottom up with the bottom of the text line.
	 */
	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = DensityUtil.dip2px(context, EMOJI_SIZE);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
