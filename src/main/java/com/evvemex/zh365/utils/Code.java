/*
 * Draws a random four-character captcha image and keeps its text so a caller can compare user
 * input against it. createBitmap first picks the characters with createCode. For each character it
 * then restyles the shared Paint and moves the shared padding fields before drawing. Last, it
 * draws three random lines across the image. getCode returns the text of the latest createBitmap
 * call, or null before the first one, and that state lives in the single instance handed out by
 * getInstance.
 */
package com.evvemex.zh365.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * <b>功能描述：</b><br>
 * 生成图片验证码：createBitmap()画出一张随机验证码图片，getCode()返回图片上的文字
 */
public class Code {

	/**
	 * Leaves out 0, 1, lowercase i, l, o and uppercase I, O; createCode draws uniformly from
	 * whatever this array holds.
	 */
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Created by the first getInstance call and shared afterwards, so every caller sees the same
	 * current code.
	 */
	private static Code bmpCode;

	// 验证码长度
	private static final int CODE_LENGTH = 4;
	// 字体大小
	private static final int FONT_SIZE = 40;
	// 干扰线数量
	private static final int LINE_NUMBER = 3;
	// 图片宽高
	private static final int WIDTH = 140, HEIGHT = 60;
	// 文字的左边距、上边距及随机范围
	private static final int BASE_PADDING_LEFT = 10, RANGE_PADDING_LEFT = 15,
			BASE_PADDING_TOP = 40, RANGE_PADDING_TOP = 10;

	private String code;
	private int paddingLeft, paddingTop;
	private Random random = new Random();

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/**
	 * 生成验证码图片
	 */
	public Bitmap createBitmap() {
		// Must be reset because randomPadding adds to paddingLeft; each step adds 10 to 24, so the
		// four characters start at x 10–24, 20–48, 30–72 and 40–96.
		paddingLeft = 0;
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The code is replaced before drawing, so getCode always matches the image just returned.
		code = createCode();
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			// The y argument is the text baseline, so paddingTop (40 to 49) places the baselines
			// in the lower part of the 60-pixel-high image.
			canvas.drawText(code.charAt(i) + "", paddingLeft, paddingTop, paint);
		}
		// Lines are drawn after the text so they cross over the glyphs.
		for (int i = 0; i < LINE_NUMBER; i++) {
			drawLine(canvas, paint);
		}
		canvas.save();
		canvas.restore();
		return bitmap;
	}

	/**
	 * 当前验证码图片上的文字
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	private void drawLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		int startX = random.nextInt(WIDTH);
		int startY = random.nextInt(HEIGHT);
		int stopX = random.nextInt(WIDTH);
		int stopY = random.nextInt(HEIGHT);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * Each channel is 0–199, so no text or line colour is pure white against the white background.
	 */
	private int randomColor() {
		int red = random.nextInt(200);
		int green = random.nextInt(200);
		int blue = random.nextInt(200);
		return Color.rgb(red, green, blue);
	}

	private void randomTextStyle(Paint paint) {
		paint.setColor(randomColor());
		paint.setFakeBoldText(random.nextBoolean());
		// nextInt(11) gives 0–10, so the skew is 0.0 to 1.0 in steps of 0.1, then it is negated
		// half the time.
		float skewX = random.nextInt(11) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX);
	}

	/**
	 * paddingLeft accumulates across characters, while paddingTop is picked fresh for each one.
	 */
	private void randomPadding() {
		paddingLeft += BASE_PADDING_LEFT + random.nextInt(RANGE_PADDING_LEFT);
		paddingTop = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP);
	}
}
