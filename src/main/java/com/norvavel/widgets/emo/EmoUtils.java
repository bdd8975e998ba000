/*
 * Turns emoticon indexes into asset paths and displays tokens of the form [emoNemo] as images.
 * inputEmoj inserts a token at an EditText cursor, with a span that draws the matching PNG.
 * parseEmo finds every token in a string and spans each one with its bitmap. The bitmaps for
 * parseEmo come from a static map of soft references that is filled through ImageLoader on a miss.
 * Entries can be reclaimed under memory pressure and are then reloaded.
 */
package com.norvavel.widgets.emo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.yicheng.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情相关工具类
 * 
 */
public class EmoUtils {
	public static final String FACE_ROOT = "face/png/";
	public static final String FACE_SUFFIX = ".png";
	public static final String FACE_GIF_ROOT = "face/gif/";
	public static final String FACE_GIF_SUFFIX = ".gif";

	/**
	 * Keyed by asset path and shared by all callers through getBitmap and putBitmapCache.
	 */
	public static Map<String, SoftReference<Bitmap>> bitCache = new HashMap<String, SoftReference<Bitmap>>();

	public static String getEmoPathByEmoPosition(String faceStartIndex) {
		String faceStaticPath = "";
		// Zero-pads the index to three digits: "7" gives face/png/f_static_007.png and "115" gives
		// face/png/f_static_115.png. Any other length yields an empty path.
		switch (faceStartIndex.length()) {
		case 1:
			faceStaticPath = FACE_ROOT + "f_static_00" + faceStartIndex
					+ FACE_SUFFIX;
			break;
		case 2:
			faceStaticPath = FACE_ROOT + "f_static_0" + faceStartIndex
					+ FACE_SUFFIX;
			break;
		case 3:
			faceStaticPath = FACE_ROOT + "f_static_" + faceStartIndex
					+ FACE_SUFFIX;
			break;

		default:
			break;
		}
		return faceStaticPath;
	}

	/**
	 * 获取gif表情路径
	 * 
	 * @param faceStartIndex
	 * @return
	 */
	public static String getEmojGIF(String faceStartIndex) {
		String faceStaticPath = "";
		// Uses the same three-digit padding under face/gif/ with an f prefix: "12" gives
		// face/gif/f012.gif.
		switch (faceStartIndex.length()) {
		case 1:
			faceStaticPath = FACE_GIF_ROOT + "f00" + faceStartIndex
					+ FACE_GIF_SUFFIX;
			break;
		case 2:
			faceStaticPath = FACE_GIF_ROOT + "f0" + faceStartIndex
					+ FACE_GIF_SUFFIX;
			break;
		case 3:
			faceStaticPath = FACE_GIF_ROOT + "f" + faceStartIndex
					+ FACE_GIF_SUFFIX;
			break;

		default:
			break;
		}
		return faceStaticPath;
	}

	/**
	 * 表情bitmap
	 * 
	 * @param context
	 * @param emoPathName
	 *            文件名称
	 * @return
	 */
	public static Bitmap getEmoBitmap(Context context, String emoPathName) {
		Bitmap emo = null;
		InputStream open;
		try {
			// On an IOException the stack trace is printed and null is returned.
			open = context.getAssets().open(emoPathName);
			emo = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return emo;
	}

	/**
	 * 向输入框里添加一个表情
	 * 
	 * @param context
	 * @param edt
	 * @param emojFormatTxt
	 * @param faceStartIndex
	 */
	public static void inputEmoj(Context context, EditText edt,	String emojFormatTxt, String faceStartIndex) {
		Editable editable = edt.getText();
		// The insertion point is the selection end, so any selected text is kept and the token
		// goes after it.
		int index = edt.getSelectionEnd() ;
		SpannableStringBuilder sb = new SpannableStringBuilder(emojFormatTxt);
		Bitmap b = getEmoBitmap(context,
				getEmoPathByEmoPosition(faceStartIndex));
		BitmapDrawable bd = new BitmapDrawable(b);
		int size = DensityUtil.dip2px(context, 25);
		// Bounds are set explicitly because an ImageSpan draws its drawable at those bounds, here
		// a 25dp square.
		bd.setBounds(0, 0, size, size);
		ImageSpan span = new ImageSpan(bd);
		// The span covers the whole token, so the Editable still holds the [emoNemo] text while
		// the view draws the image.
		sb.setSpan(span, 0, emojFormatTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Text before the end gets an insert at the cursor; at the end the token is appended. The
		// cursor then moves past the token: at index 3, the 9-character [emo5emo] puts it at 12.
		if (index < edt.length()) {
			editable.insert(index, sb);
		} else {
			editable.append(sb);
		}
		edt.setSelection(index + emojFormatTxt.length());
	}

	/**
	 * 将一个text按格式转换 [emo115emo]
	 * 
	 * @param context
	 * @param tv
	 * @param text
	 */
	public static SpannableStringBuilder parseEmo(Context context, TextView tv,
			String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		// The non-greedy group keeps adjacent tokens as separate matches.
		Pattern p = Pattern.compile("\\[emo(.*?)emo\\]");
		Matcher m = p.matcher(text);
		Bitmap bitmap = null;
		while (m.find()) {
			String tempText = m.group();
			// Strips the four-character [emo and emo] ends, so [emo115emo] gives 115.
			tempText = tempText.substring(4, tempText.length() - 4);
			bitmap = getBitmap(getEmoPathByEmoPosition(tempText));
			if (null == bitmap) {
				bitmap=ImageLoader.getInstance().loadImageSync("assets://"+getEmoPathByEmoPosition(tempText));
				putBitmapCache(getEmoPathByEmoPosition(tempText), bitmap);
			}

			ImageSpan span = new ImageSpan(context, bitmap);
			// Match offsets come from text, and sb starts as the same characters, so the ranges
			// line up.
			sb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	public static Bitmap getBitmap(String name) {
		SoftReference<Bitmap> softReference = bitCache.get(name);
		Bitmap bitmap=null;
		if (softReference!=null) {
			// Null when the name was never cached or its bitmap has been reclaimed.
			bitmap=bitCache.get(name).get();
		}
		return bitmap;
	}
	
	
	public static void putBitmapCache(String name,Bitmap bitmap) {
		bitCache.put(name, new SoftReference<Bitmap>(bitmap));
	}

	
	
}
