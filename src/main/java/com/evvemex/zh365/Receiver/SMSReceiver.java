/*
 * Turns an incoming SMS broadcast into a verification code. The message parts are joined into one
 * body, the first standalone run of four to six digits is taken, and that code is passed to the
 * listener given at construction.
 */
package com.evvemex.zh365.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

/**
 * <b>功能描述：</b><br>
 * 接收短信，读出短信里的验证码（4到6位数字）交给VerifyCodeReadListener
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * The lookarounds reject digits that sit next to other digits. So "码123456，5分钟" yields
	 * "123456", while a seven-digit run such as "1234567" yields nothing.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private SMSSDK.VerifyCodeReadListener listener;

	public SMSReceiver(SMSSDK.VerifyCodeReadListener verifyCodeReadListener) {
		this.listener = verifyCodeReadListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_SMS_RECEIVED.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		// A long message arrives as several SmsMessage parts; joining them first keeps a code that
		// spans two parts in one piece.
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body.toString());
		if (matcher.find() && listener != null) {
			listener.onReadVerifyCode(matcher.group(1));
		}
	}
}
