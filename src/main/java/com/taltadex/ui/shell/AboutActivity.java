/*
 * Shows an about page whose phone, support email and website lines carry underlined values, and
 * turns taps on the email and website lines into outgoing intents: a send intent addressed to the
 * support mailbox and a view intent for the site. onCreate fills the text views once, and the
 * @Click handler covers only the email and website views, so the phone line is display only.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.inject.Click;
import com.yiisports.app.R;

import java.util.List;

@EActivity(inject = true, layout = R.layout.v4_about)
@EWindow(title = "关于")
public class AboutActivity extends BaseShellPage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView phoneView = (TextView) findViewById(R.id.phone);
        TextView emailView = (TextView) findViewById(R.id.email);
        TextView websiteView = (TextView) findViewById(R.id.website);
        // The values are fixed strings set once here. The <u> tag parsed by Html.fromHtml only
        // underlines them and adds no link behaviour of its own.
        phoneView.setText(Html.fromHtml("联系电话 : <u>000-00000000</u>"));
        emailView.setText(Html.fromHtml("客服邮箱 : <u>support@company.example</u>"));
        websiteView.setText(Html.fromHtml("官方网站 : <u>www.company.example</u>"));
    }

    @Click({R.id.email, R.id.website})
    void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.email: {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                PackageManager pm = getActivity().getPackageManager();
                // The mail intent is started only when at least one activity resolves it, so on a
                // device with no mail handler the tap does nothing instead of throwing
                // ActivityNotFoundException.
                List<ResolveInfo> infolist = pm.queryIntentActivities(email, 1);
                if (infolist != null && !infolist.isEmpty()) {
                    startActivity(email);
                }
                break;
            }
            case R.id.website: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.company.example");
                intent.setData(content_url);
                startActivity(intent);
                break;
            }
        }
    }
}
