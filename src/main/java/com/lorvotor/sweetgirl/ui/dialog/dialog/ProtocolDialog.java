/*
 * Shows an agreement dialog. Its confirm button runs two SDK initializers, stores 1 under the
 * protocol key and calls agree(); cancel only dismisses and calls cancel(). onCreate inflates the
 * layout and wires the buttons through initButtonBar. When the device country is CN, it swaps in
 * localized title and button labels, and a body whose two bold four-character phrases are links.
 * Each of those links, built by getClickableSpan, opens a second AlertDialog showing the matching
 * policy text, which may carry its own links to web pages, an email composer and a chat intent.
 * The callback is optional; both buttons skip it when null.
 */
package com.lorvotor.sweetgirl.ui.dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.utils.BuglyManagerHolder;
import com.lorvotor.sweetgirl.utils.DisplayUtil;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.lorvotor.sweetgirl.utils.SystemUtil;
import com.qz.unionads.QZAdMobleAdsUtils;

public class ProtocolDialog extends Dialog {
    private static final String ACTION_SIMPLE_PRIVACY = "com.huawei.hms.ppskit.ACTION.SIMPLE_PRIVACY";
    private static final String ACTION_OAID_SETTING = "com.huawei.hms.action.OAID_SETTING";

    private LayoutInflater inflater;
    private Context mContext;

    private TextView titleTv; // 标题
    private TextView protocolTv; // 协议内容

    private Button confirmButton; // 确认按钮
    private Button cancelButton; // 取消按钮

    /**
     * Receives the outcome after the dialog has already dismissed itself.
     */
    public interface ProtocolDialogCallback {

        void agree(); // 确认按钮回调

        void cancel(); // 取消按钮回调
    }

    private ProtocolDialogCallback mCallback;

    public void setCallback(ProtocolDialogCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The style resource passed to Dialog controls the window look; mContext is kept for string
     * lookups and for starting link activities.
     */
    public ProtocolDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The no-title request that follows must come before
        // setContentView, because a Window rejects feature requests once content has been set.
        super.onCreate(savedInstanceState);
        //去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this.mContext);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_protocol, null);
        setContentView(view);
        titleTv = findViewById(R.id.uniform_dialog_title);
        titleTv.setText(mContext.getString(R.string.protocol_title));
        protocolTv = findViewById(R.id.protocol_center_content);
        // Must run before the CN branch, which sets text on confirmButton and cancelButton; those
        // fields are only assigned inside initButtonBar.
        initButtonBar(view);
        /**
         * 判断国家
         */
        if (SystemUtil.Country().toUpperCase().equals("CN")) {
            //设置标题
            String appName = mContext.getString(R.string.app_name);
            titleTv.setText(mContext.getString(R.string.protocol_title_UserInfo_cn));

            // The content string takes appName as its format argument.
            String totalText = mContext.getString(R.string.protocol_content_UserInfo_cn, appName);
            // The resource text must contain both phrases. Otherwise indexOf returns -1 and
            // setSpan throws. Each span end is index + 4 because each phrase is four characters
            // long.
            int privacyIndex = totalText.indexOf("隐私政策");
            int serverIndex = totalText.indexOf("服务协议");
            SpannableString spannableString = new SpannableString(totalText);
            // Bold and clickable spans cover the same four characters. The text is never edited
            // afterwards, so the differing inclusive/exclusive flags only matter for insertions
            // that do not happen here.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), privacyIndex, privacyIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), serverIndex, serverIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Supplies appName eight times to fill the privacy text's placeholders. Fewer
            // arguments than placeholders would make the format throw.
            spannableString.setSpan(getClickableSpan(mContext.getString(R.string.protocol_title_privacy_cn),
                            mContext.getString(R.string.protocol_content_privacy_cn,
                                    appName, appName, appName, appName,
                                    appName, appName, appName, appName)),
                    privacyIndex, privacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(getClickableSpan(mContext.getString(R.string.protocol_title_server_cn),
                    mContext.getString(R.string.protocol_content_server_cn, appName)),
                    serverIndex, serverIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置协议函内容
            protocolTv.setText(spannableString);
            //设置确认按钮文字
            confirmButton.setText(mContext.getString(R.string.ok_cn));
            //设置取消按钮文字
            cancelButton.setText(mContext.getString(R.string.cancel_cn));
        }
        // Set outside the branch so it applies in both cases. Without LinkMovementMethod a
        // TextView does not deliver taps to ClickableSpan.onClick.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the detail SpannableString once per call. If the text mentions a mailbox, it attaches
     * six inner links to that string. It returns a span whose every tap opens a fresh AlertDialog
     * showing that same shared string, with the given title.
     */
    private ClickableSpan getClickableSpan(final String title, final String text) {
        final SpannableString spannableString = new SpannableString(text);
        // Selects which detail text gets the inner links. Of the two calls in onCreate, only a
        // text containing this word gets them; the other is shown as plain text.
        Boolean disclaimer = text.contains("邮箱");
        if (disclaimer) {
            // The first occurrence gets the first of three privacy-statement URLs. The text must
            // contain three occurrences, or a -1 index makes setSpan throw.
            int buglyPrivacyIndex = text.indexOf("隐私协议");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开隐私协议
                    Uri uri = Uri.parse("https://static.bugly.qq.com/bugly-sdk-privacy-statement.pdf");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ProtocolDialog.this.mContext.startActivity(intent);
                }
            }, buglyPrivacyIndex, buglyPrivacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each search resumes at the previous index + 4 so each link binds to the next
            // occurrence. The three URLs therefore map to the phrases in textual order.
            int gdtPrivacyIndex = text.indexOf("隐私协议", buglyPrivacyIndex + 4);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开隐私协议
                    Uri uri = Uri.parse("https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ProtocolDialog.this.mContext.startActivity(intent);
                }
            }, gdtPrivacyIndex, gdtPrivacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The third search starts after the second link, so this span binds to the third
            // occurrence.
            int csjPrivacyIndex = text.indexOf("隐私协议", gdtPrivacyIndex + 4);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开隐私协议
                    Uri uri = Uri.parse("https://www.pangle.cn/support/doc/5fc4f25f7b550100157c01d0");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ProtocolDialog.this.mContext.startActivity(intent);
                }
            }, csjPrivacyIndex, csjPrivacyIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The search starts 11 characters past the third privacy phrase, so the name must
            // appear after that point. The span covers 11 characters, the length of the searched
            // name.
            int companyIndex = text.indexOf("某地示例游戏开发工作室", csjPrivacyIndex + 11);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开站点
                    Uri uri = Uri.parse("http://www.company.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ProtocolDialog.this.mContext.startActivity(intent);
                }
            }, companyIndex, companyIndex + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Searched from the start of the text. The 17-character span matches the length of the
            // address literal.
            int emailIndex = text.indexOf("mail@app1.example");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开邮件
                    // ACTION_SENDTO with a mailto: URI resolves to email apps. The chooser lets
                    // the user pick one.
                    Intent mEmail = new Intent(Intent.ACTION_SENDTO);
                    mEmail.setData(Uri.parse("mailto:"));// 只有邮件应用才匹配,此行保证只有邮件应用响应
                    mEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"mail@app1.example"});//设置收件人
                    mEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"mail@app1.example"});//发给谁
                    mEmail.putExtra(Intent.EXTRA_CC, new String[]{"mail@app1.example"});//抄送给谁
                    mEmail.putExtra(Intent.EXTRA_BCC, new String[]{"mail@app1.example"});//密送给谁
                    mEmail.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));//邮件主题
                    ProtocolDialog.this.mContext.startActivity(Intent.createChooser(mEmail, "邮件"));//打开邮件

                }
            }, emailIndex, emailIndex + 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //联系QQ
            int qqIndex = text.indexOf("1000000000");
            // The span end adds 10, the length of the number searched for above.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {//打开QQ会话
                    Intent intentqq = new Intent(Intent.ACTION_VIEW);
                    String qq = "mqqwpa://im/chat?chat_type=wpa&uin=1000000000";
                    intentqq.setData(Uri.parse(qq));
                    // Wrapped in a chooser with an empty title, so the user picks the handling
                    // app.
                    ProtocolDialog.this.mContext.startActivity(Intent.createChooser(intentqq, ""));
                }
            }, qqIndex, qqIndex + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each tap builds a new TextView and AlertDialog. LinkMovementMethod is set again so the
        // inner links in spannableString respond inside the second dialog.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title);
                TextView textView = new TextView(mContext);
                textView.setText(spannableString);
                textView.setTextSize(14f);
                // Padding values are in dp, converted through dip2px so spacing stays the same
                // across screen densities.
                textView.setPadding(dip2px(24f), dip2px(10f), dip2px(24f), dip2px(2f));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                builder.setView(textView);
                // The listener is empty. AlertDialog buttons dismiss the dialog on their own, so
                // this button just closes it.
                builder.setNegativeButton(mContext.getString(R.string.protocol_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
    }

    /**
     * Delegates dp-to-pixel conversion to DisplayUtil using the dialog's context.
     */
    private int dip2px(float dpValue) {
        return DisplayUtil.dip2px(mContext, dpValue);
    }

    /**
     * Looks up both buttons inside the inflated root and installs their handlers. It must run
     * after setContentView.
     */
    private void initButtonBar(LinearLayout rootView) {
        confirmButton = rootView.findViewById(R.id.base_okBtn);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {

                // The SDK initializers run only here, so they never start before the user
                // confirms.
                QZAdMobleAdsUtils.init(mContext);
                BuglyManagerHolder.initBugly(mContext);

                // Stores 1 under SP_PROTOCOL_KEY, replacing the default 0. The flag is written
                // before agree() runs, so the callback already sees the agreed state.
                SPUtils.putInt(mContext, AdsConstant.SP_PROTOCOL_KEY, 1);
                dismiss();
                if (mCallback != null) {
                    mCallback.agree();

                }
            }
        });
        cancelButton = rootView.findViewById(R.id.base_cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Cancel stores nothing, so the protocol flag keeps its prior value and the dialog
                // can be shown again later.
                dismiss();
                if (mCallback != null) {
                    mCallback.cancel();
                }
            }
        });
    }

}
