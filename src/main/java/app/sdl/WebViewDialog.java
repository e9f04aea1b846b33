/*
 * Opens the given URL in a WebView placed inside an alert dialog with a single Close button.
 */
package app.sdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import java.net.URL;

import app.lanmetec.LoadInWebViewClient;
import app.lanmetec.Toaster;

/**
 * Shows a web page in a dialog; its links open in the same view.
 */
public class WebViewDialog {

	public final Activity activity;
	public final String title;
	public final URL url;

	public WebViewDialog(Activity activity, String title, URL url) {
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	public void show() {
		WebView view = new WebView(activity);
		// The client gets its own Toaster on the activity, so it can report errors while links
		// load in this view.
		view.setWebViewClient(new LoadInWebViewClient(new Toaster(activity)));
		// Loading starts before the dialog shows; the page fills in once it arrives.
		view.loadUrl(url.toString());
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setView(view)
			.setPositiveButton("Close", new DismissOnClickListener())
			.show();
	}
}
