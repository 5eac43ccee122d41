/*
 * Consent screen shown before the app starts its service. onCreate first checks
 * AppManager.isAgreed; if the agreement was already saved, it reports completion to the host and
 * finishes without inflating any layout. Otherwise it shows the notice text with two clickable
 * titles, which open PrivateActivity and ProtocolActivity. It also shows an exit button that kills
 * the process, and an agree button that saves the agreement, notifies the host and finishes.
 */
package com.cocos.libandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ProtocolConfirmActivity extends Activity {
    private void showAgreementText() {
        TextView text = findViewById(IdRes2.agreementText);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = "感谢您使用本产品，请在使用前认真阅读\n《隐私声明》，《用户协议》确认同意后即可开启服务。使用过程中，我们将在根据具体功能需要获取集项手机权限时，再次请您确认同意，并在条款说明的范围内收集、使用、共享并保护您的个人信息;如您拒绝开启权限，将不影响其他功能的使用。\n客服QQ：123456789";
        builder.append(str);
        // Captured for the anonymous spans, where this would refer to the span itself.
        ProtocolConfirmActivity activity = this;
        // Span offsets below are char indices into str: the newline sits at index 18, so 19 to 25
        // covers the six characters of the first bracketed title and 26 to 32 the second. Any edit
        // to the text before them shifts both ranges.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, PrivateActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link and removes the underline that ClickableSpan draws by default.
                ds.setColor(getResources().getColor(SplashRes.linkColor));
                ds.setUnderlineText(false);
            }
        };
        // covers the privacy statement title
        builder.setSpan(span1, 19, 25, 0);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, ProtocolActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(SplashRes.linkColor));
                ds.setUnderlineText(false);
            }
        };
        // covers the user agreement title
        builder.setSpan(span2, 26, 32, 0);
        // Without LinkMovementMethod the spans would still be coloured, but taps would never reach
        // onClick.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Kills the process instead of finishing the activity; nothing is saved, so isAgreed stays
     * false.
     */
    private static void exitApp(View view) {
        Process.killProcess(Process.myPid());
    }

    /**
     * Saving comes before finishProtocol, so the host's completion callback already sees isAgreed
     * return true.
     */
    private void onAgreeClicked(View view) {
        AppManager.getInstance().saveAgreement();
        finishProtocol();
    }

    /**
     * Shared by the already-agreed path in onCreate and by the agree button, so the host is
     * notified on both routes.
     */
    private void finishProtocol() {
        AppManager.getInstance().notifyAgreeComplete();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean agreed = AppManager.getInstance().isAgreed();
        // Returning before setContentView means no view lookups happen on this path.
        if (agreed) {
            finishProtocol();
            return;
        }
        setContentView(LayoutRes.protocolConfirmLayout);
        AppManager.setTransparentNavigation(getWindow());

        showAgreementText();

        Button exitBtn = findViewById(IdRes2.exitButton);
        Button agreeBtn = findViewById(IdRes2.agreeButton);
        exitBtn.setOnClickListener(v -> exitApp(v));
        agreeBtn.setOnClickListener(v -> onAgreeClicked(v));
    }
}
