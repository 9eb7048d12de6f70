/*
 * Dialog with a report button and a share button; their clicks go to the two listener classes,
 * with this fragment as target, and handleShareAction builds the matching intent from the share
 * bundle. The report button hides only when the arguments hold show_report_button as false; a
 * missing key keeps it visible.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.app.allzimbabwenews.R;

import listeners.ReportAndroidClickListener;
import listeners.ReportOptionClickListener;
import model.ReportType;
import remoteconfig.RemoteConfig;

import java.net.URLEncoder;

/**
 * Shares or reports an article; its arguments are a share bundle (AppUtils.buildShareBundle).
 */
public final class ReportDialogFragment extends DialogFragment {

    public static ReportDialogFragment newInstance(Bundle bundle) {
        ReportDialogFragment fragment = new ReportDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report, container, false);
        View report = view.findViewById(R.id.report_button);
        report.setOnClickListener(new ReportOptionClickListener(1, this));
        // requireArguments throws if the dialog was created without newInstance's bundle.
        if (!requireArguments().getBoolean("show_report_button", true)) {
            report.setVisibility(View.GONE);
        }
        view.findViewById(R.id.share_button).setOnClickListener(new ReportAndroidClickListener(1, this));
        return view;
    }

    /**
     * ANDROID shares the title, the link and the app's own link to it; REPORT mails the link to
     * remote config's report_email. Both go through a chooser.
     */
    public void handleShareAction(Context context, Bundle bundle, ReportType type) {
        // A missing title or link becomes an empty string, so the texts never contain the word
        // null.
        String title = bundle.getString("title", ""), link = bundle.getString("link", "");
        Intent intent;
        if (type == ReportType.ANDROID) {
            String appLink = "";
            try {
                // The link is URL-encoded so that its own ? and & stay inside the url parameter
                // instead of splitting the app link; if encoding throws, appLink stays empty and
                // the share still goes out.
                appLink = bundle.getString("scheme", "") + "open?url=" + URLEncoder.encode(link, "UTF-8");
            } catch (Exception ignored) {
            }
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + "\n" + link + "\n" + appLink);
        } else {
            // ACTION_SENDTO with a mailto uri limits the targets to mail apps; the subject is the
            // localized report label, a colon and the title.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + RemoteConfig.getInstance().getString("report_email")))
                    .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.detail_report) + ": " + title)
                    .putExtra(Intent.EXTRA_TEXT, link);
        }
        // A chooser is always shown, even when one app could handle the intent.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
