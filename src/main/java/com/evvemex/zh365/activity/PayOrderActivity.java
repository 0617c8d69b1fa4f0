/*
 * Lets the user pay for a course order passed in through the launching Intent, either through the
 * BeeCloud SDK (Alipay or WeChat) or by a direct POST to the course-pay endpoint that settles the
 * order with study coins or a coupon. initPay reads the order extras, works out what remains after
 * coins and chooses which pay rows are visible. The click listener then sends the order to BCPay
 * or to coursePay. The coin checkbox sets isUsehuioins, which both paths read to decide whether to
 * charge payPrice or the remainder. A success ends the activity with result code 800 from the SDK
 * callback or 912 from the server path, so the caller can tell them apart.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PayOrderActivity extends BaseActivity {

    private static final String HUI_PAY = "https://www.school.example/api/course_pay.php";
    private LinearLayout aliPay;
    private LinearLayout wxPay;
    /**
     * Amount shown to the user and charged when coins are not deducted; -1 if the pay_price extra
     * is missing.
     */
    private int payPrice;
    private TextView coursePriceTv;
    private TextView courseTitle;
    private ImageButton backBtn;
    /**
     * Coin balance kept as the received string; initPay parses it with Integer.parseInt, so it
     * must be a decimal integer or the screen fails to start.
     */
    private String huioins;
    private String orderNum;
    private String title;

    private String billTitle;
    private int courseId;
    private int couponsId;
    private int courseType;
    /**
     * Sent to the server as price in coursePay, separate from payPrice, which is what the user is
     * actually charged.
     */
    private int coursePrice;
    private String discount;

    private TextView remindWords;
    private Dialog mDialog;
    private ImageView registerProgressBar;
    private AnimationDrawable animationDrawable;
    private TextView surplusHuicoins;
    private TextView surplusHuicoinsTips;
    private CheckBox huicoinsCb;
    private LinearLayout hbPayWay;
    private TextView hbPayTv;
    /**
     * Set only by the coin checkbox listener; read on every pay click and in coursePay to choose
     * between payPrice and more.
     */
    private boolean isUsehuioins;
    private TextView otherPayWay;
    private TextView payMore;

    private MyApplication myApplication;
    private LinearLayout payMoreTips;
    /**
     * 扣除学习币后还需支付的金额
     */
    private int more;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        //微信支付需要初始化 appId
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        myApplication = (MyApplication) getApplication();

        // initPay looks up views in the layout, so it must run after setContentView.
        initPay();
    }

    private void initPay() {
        // 支付时的进度对话框
        mDialog = CustomProgressDialog.createDialogType4(this);
        remindWords = (TextView) mDialog.findViewById(R.id.progress_dialog_type2_content);
        registerProgressBar = (ImageView) mDialog.findViewById(R.id.progress_dialog_type2_progressbar);
        // The cast assumes the progress image's background is an animation drawable; CoursePay
        // starts it on request start and stops it on any reply.
        animationDrawable = (AnimationDrawable) registerProgressBar.getBackground();

        Intent intent = getIntent();
        huioins = intent.getStringExtra("hui_coins");
        payPrice = intent.getIntExtra("pay_price", -1);
        orderNum = intent.getStringExtra("order_num");
        title = intent.getStringExtra("course_title");
        courseId = intent.getIntExtra("course_id", -1);
        coursePrice = intent.getIntExtra("course_price", -1);
        discount = intent.getStringExtra("discount");
        couponsId = intent.getIntExtra("coupon_id", -1);
        courseType = intent.getIntExtra("course_type", -1);
        // 支付宝、微信支付
        aliPay = (LinearLayout) findViewById(R.id.ali_pay_way);
        wxPay = (LinearLayout) findViewById(R.id.wx_pay_way);
        aliPay.setOnClickListener(mOnClickListener);
        wxPay.setOnClickListener(mOnClickListener);

        coursePriceTv = (TextView) findViewById(R.id.course_price);
        coursePriceTv.setText("¥" + payPrice);

        courseTitle = (TextView) findViewById(R.id.course_title);
        courseTitle.setText(title);

        backBtn = (ImageButton) findViewById(R.id.login_back_btn);
        backBtn.setOnClickListener(backOnClickListener);
        //可使用的学习币数量显示
        surplusHuicoins = (TextView) findViewById(R.id.surplus_huicoins);
        surplusHuicoins.setText(huioins + "学习币");
        surplusHuicoinsTips = (TextView) findViewById(R.id.surplus_huicoins_tips);
        huicoinsCb = (CheckBox) findViewById(R.id.surplus_huicoins_cb);
        huicoinsCb.setOnCheckedChangeListener(mOnCheckedChangeListener);

        hbPayTv = (TextView) findViewById(R.id.hb_pay_tv);
        hbPayWay = (LinearLayout) findViewById(R.id.hb_pay_way);
        hbPayWay.setOnClickListener(mOnClickListener);

        otherPayWay = (TextView) findViewById(R.id.other_pay_way);
        payMore = (TextView) findViewById(R.id.pay_more);
        payMoreTips = (LinearLayout) findViewById(R.id.pay_more_tips);
        /*
         * 扣除学习币后还需支付的金额
         */
        more = payPrice - Integer.parseInt(this.huioins);


        // Three layouts: a price of 0 means the coupon covers everything, a remainder of 0 or less
        // means coins alone pay, otherwise the external pay rows appear. Example: payPrice 50 with
        // 80 coins gives more -30 and coin-only payment; payPrice 50 with 20 coins gives more 30
        // and shows Alipay and WeChat.
        if (payPrice == 0) {
            payMoreTips.setVisibility(View.GONE);
            huicoinsCb.setVisibility(View.GONE);
            surplusHuicoins.setVisibility(View.GONE);
            hbPayWay.setVisibility(View.VISIBLE);
            otherPayWay.setVisibility(View.GONE);
            surplusHuicoinsTips.setText("使用优惠券直接支付");
            hbPayTv.setText("优惠券支付");
        } else {
            if (Integer.parseInt(this.huioins) == 0) {
                huicoinsCb.setVisibility(View.GONE);
            }

            if (more < 0) {
                //学习币足够支付
                payMoreTips.setVisibility(View.GONE);
                huicoinsCb.setVisibility(View.GONE);
                surplusHuicoins.setVisibility(View.VISIBLE);
                surplusHuicoinsTips.setText("账户余额：");
                hbPayTv.setText("学习币支付");
                hbPayWay.setVisibility(View.VISIBLE);
                otherPayWay.setVisibility(View.GONE);
            } else if (more == 0) {
                //学习币正好够支付
                payMoreTips.setVisibility(View.GONE);
                huicoinsCb.setVisibility(View.GONE);
                surplusHuicoins.setVisibility(View.VISIBLE);
                surplusHuicoinsTips.setText("账户余额：");
                hbPayTv.setText("学习币支付");
                hbPayWay.setVisibility(View.VISIBLE);
                otherPayWay.setVisibility(View.GONE);
            } else {
                // Coins fall short, so the coin pay row is hidden and the checkbox lets the user
                // deduct coins; pay_more starts at the full payPrice until the box is ticked.
                payMoreTips.setVisibility(View.VISIBLE);
                huicoinsCb.setVisibility(View.VISIBLE);
                payMore.setText("¥" + payPrice);
                surplusHuicoinsTips.setText("账户余额：");
                hbPayTv.setText("学习币支付");
                surplusHuicoins.setVisibility(View.VISIBLE);
                hbPayWay.setVisibility(View.GONE);
                otherPayWay.setVisibility(View.VISIBLE);
            }
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // With the box unticked the full payPrice is charged, with it ticked only the
            // remainder. Example: payPrice 50 and 20 coins, ticked, gives price 30.
            int price = 0;
            if (!isUsehuioins) {
                price = payPrice;
            } else {
                price = more;
            }
            // The bill title handed to the SDK is cut to at most 30 UTF-8 bytes by getStringbybit.
            billTitle = getStringbybit(title, 30);
            switch (v.getId()) {
                case R.id.ali_pay_way:
                    if (!MyHttpUtils.isConnectingToInternet(PayOrderActivity.this)) {
                        Toast.makeText(PayOrderActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> optional = new HashMap<String, String>();
                        if (PayOrderActivity.this.isUsehuioins) {
                            optional.put("hui_oins", PayOrderActivity.this.huioins);
                        }
                        if (couponsId != 0) {
                            optional.put("coupon_id", String.valueOf(couponsId));
                        }
                        // The amount is multiplied by 100 for both the SDK call and the
                        // discount_price extra, so price 30 is sent as 3000.
                        optional.put("discount_price", String.valueOf(price * 100));

                        BCPay.getInstance(PayOrderActivity.this).reqAliPaymentAsync(
                                billTitle,
                                price * 100,
                                orderNum,
                                optional,
                                bcCallback);
                    }
                    break;
                case R.id.wx_pay_way:
                    if (!MyHttpUtils.isConnectingToInternet(PayOrderActivity.this)) {
                        Toast.makeText(PayOrderActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> optional = new HashMap<String, String>();
                        if (isUsehuioins) {
                            optional.put("hui_coins", PayOrderActivity.this.huioins);
                        }
                        if (couponsId != 0) {
                            optional.put("coupon_id", String.valueOf(couponsId));
                        }
                        optional.put("discount_price", String.valueOf(price * 100));

                        // The WeChat request is only made when the WeChat app is installed and
                        // supports payment; otherwise no request is sent.
                        if (BCPay.isWXAppInstalledAndSupported() &&
                                BCPay.isWXPaySupported()) {
                            BCPay.getInstance(PayOrderActivity.this).reqWXPaymentAsync(
                                    billTitle,
                                    price * 100,
                                    orderNum,
                                    optional,
                                    bcCallback);

                        }
                    }
                    break;
                case R.id.hb_pay_way:
                    if (!MyHttpUtils.isConnectingToInternet(PayOrderActivity.this)) {
                        Toast.makeText(PayOrderActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
                    } else {
                        // The coin or coupon row pays through the server endpoint rather than the
                        // SDK.
                        coursePay();
                    }
                    break;
            }
        }
    };

    /**
     * 支付回调
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            // The cast relies on the SDK passing a BCPayResult to payment callbacks.
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            String payResult = bcPayResult.getResult();

            // Toasts, setResult and finish touch the UI, so they are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String result = bcPayResult.getResult();
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(PayOrderActivity.this, "用户支付成功",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // Result code 800 marks a payment made through the SDK; the server path
                        // uses 912.
                        setResult(800, intent);
                        finish();
                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(PayOrderActivity.this, "用户取消支付",
                                Toast.LENGTH_LONG).show();
                    } else if (result.equals("FAIL")) {
                        // The failure toast joins the SDK's error code, message and detail with #
                        // separators; results other than SUCCESS, CANCEL and FAIL show nothing.
                        String toastMsg =
                                "支付失败, 原因: " + bcPayResult.getErrCode() +
                                        " # " + bcPayResult.getErrMsg() +
                                        " # " + bcPayResult.getDetailInfo();
                        Toast.makeText(PayOrderActivity.this, toastMsg,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    };

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();

        }
    };
    /**
     * 课程支付
     */
    private void coursePay() {
        int price = 0;
        // Same choice as the click listener. On the layouts where hb_pay_way is visible the
        // checkbox is hidden, so the full payPrice is normally sent here.
        if (!isUsehuioins) {
            price = payPrice;
        } else {
            price = more;
        }
        RequestParams params = new RequestParams();
        // The session id goes in as the Cookie header to tie the request to the logged-in user,
        // and a cache expiry of 0 keeps a cached reply from being reused.
        params.setHeader("Cookie", myApplication.getSessionId());
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);

        params.addBodyParameter("order_id", orderNum);
        params.addBodyParameter("type", String.valueOf(courseType));
        params.addBodyParameter("object_id", String.valueOf(courseId));
        params.addBodyParameter("price", String.valueOf(coursePrice));
        // Unlike the SDK amount, this value is not scaled by 100.
        params.addBodyParameter("discount_price", String.valueOf(price));
        params.addBodyParameter("discount", String.valueOf(discount));
        params.addBodyParameter("descrition", title);
        // A coupon id of 0 means no coupon, and then the parameter is left out.
        if (couponsId != 0) {
            params.addBodyParameter("coupon_id", String.valueOf(couponsId));
        }
        // The progress dialog and the handling of the reply are in CoursePay.
        mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, HUI_PAY, params, new CoursePay());
    }

    /**
     * Shows the progress dialog while the POST runs, then reads the plain-text reply to decide
     * between an error toast, no action, or success.
     */
    private class CoursePay extends RequestCallBackBase {

        @Override
        public void onStart() {
            mDialog.show();
            remindWords.setText("正在支付，请稍后...");
            registerProgressBar.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The dialog and animation are stopped before any branch, so every reply closes the
            // progress display.
            mDialog.dismiss();
            animationDrawable.stop();
            String result = responseInfo.result;
            // Any reply containing error is shown without its first six characters, so a reply
            // such as error:no balance shows only no balance.
            if (result.contains("error")) {
                Toast.makeText(PayOrderActivity.this, responseInfo.result.substring(6), Toast.LENGTH_LONG)
                        .show();
            } else if (result.equals("0") || result.contains("multi") || result.contains("nologin")) {
                // Replies of 0, multi or nologin are not treated as success: the activity stays
                // open and no message is shown.
                if (result.contains("multi")) {
                } else if (result.contains("nologin")) {
                } else {

                }
            } else {
                // Any other reply counts as success; result code 912 tells the caller that the
                // server path completed the payment.
                Toast.makeText(PayOrderActivity.this, "订单支付成功", Toast.LENGTH_LONG)
                        .show();
                Intent intent = new Intent();
                setResult(912, intent);
                finish();

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network failure only the progress display closes, and the user can tap the pay
            // row again.
            mDialog.dismiss();
            animationDrawable.stop();
        }

    }

    // 截短字符串，使其字节数不超过illegth
    public String getStringbybit(String intext, int illegth) {
        // If UTF-8 encoding throws, p stays 0 and the text is returned as it is.
        int p = 0;
        try {
            p = intext.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: 12 Chinese characters take 36 bytes, which is over 30. One character is dropped
        // here and idgui drops more until 10 characters, 30 bytes, remain.
        if (p > illegth) {
            String lstr = intext.substring(0,
                    intext.length() - 1);
            return idgui(lstr, illegth);
        } else {
            return intext;
        }
    }

    /**
     * Removes one trailing character per call until the byte length is within ll; the recursion
     * depth equals the number of characters removed. getBytes here uses the platform charset, not
     * the explicit UTF-8 of getStringbybit.
     */
    public static String idgui(String str, int ll) {
        byte[] bytes = str.getBytes();
        if (bytes.length > ll) {
            String nnstr = str.substring(0, str.length() - 1);
            return idgui(nnstr, ll);
        } else {
            return str;
        }
    }

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Unticking shows the full price again and ticking shows the remainder, keeping the
            // label in step with what a click will charge.
            if (!isChecked) {
                payMore.setText("¥" + payPrice);
                isUsehuioins = false;
            } else {
                payMore.setText("¥" + more);
                isUsehuioins = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BCPay state after the screen closes, pairing with initWechatPay in
        // onCreate.
        BCPay.clear();
        BCPay.detachWechat();
    }
}
