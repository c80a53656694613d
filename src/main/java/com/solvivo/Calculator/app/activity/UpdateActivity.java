/*
 * Takes the user through updating the app. onCreate builds a message from the intent extras and
 * asks the user; the confirm button starts a download on its own thread into the SD_PATH folder.
 * Every result is posted back to the main thread through the DownloadListener methods, which drive
 * the progress dialog. onGetFileSize runs before onDownloadSize, so fileSize is known when the
 * percent is worked out. mApp's downloading flag is set when the download starts and cleared on
 * both finish and failure, and every way out of a dialog ends in finish().
 */
package com.solvivo.Calculator.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.manager.DownloadListener;
import com.solvivo.Calculator.app.net.HttpApi;

import java.io.File;
import java.net.URL;

/**
 * Offers a new version of the app: shows it, downloads it with progress and offers the install.
 */
public class UpdateActivity extends FragmentBaseActivity implements DownloadListener {

	/**
	 * The download address, from the "update_url" extra.
	 */
	private String updateUrl;
	/**
	 * The file named by the "app_name" extra inside SD_PATH; the same file is written by the
	 * download and later handed to the installer.
	 */
	private File apkFile;
	private AlertDialog progressDialog;
	private ProgressBar progressBar;
	private TextView tv_tip;
	/**
	 * Byte count the server reported; 0 or less means unknown, and then no percent is shown.
	 */
	private int fileSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		updateUrl = it.getStringExtra("update_url");
		apkFile = new File(SD_PATH, it.getStringExtra("app_name"));
		String message = getString(R.string.new_version) + it.getStringExtra("app_version") + "\n"
				+ getString(R.string.old_version) + it.getStringExtra("app_old_version") + "\n"
				+ getString(R.string.new_version_size) + it.getStringExtra("app_size") + "\n"
				+ getString(R.string.new_version_describe) + it.getStringExtra("update_describe");
		// The cancel button and the back key both finish the activity, so no empty screen stays
		// behind a closed dialog.
		new AlertDialog.Builder(this).setTitle(R.string.dialog_upgrade).setMessage(message)
				.setPositiveButton(R.string.new_version_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload();
					}
				}).setNegativeButton(R.string.cancel, finishListener).setOnCancelListener(cancelListener)
				.show();
	}

	private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	/**
	 * Downloads on its own thread; the listener calls come back on the main thread.
	 */
	private void startDownload() {
		View view = LayoutInflater.from(this).inflate(R.layout.download_progressbar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_updown);
		tv_tip = (TextView) view.findViewById(R.id.updatebar_tip);
		tv_tip.setText(R.string.begin_download);
		// Not cancelable: the dialog closes only in onDownloadFinish or onDownloadFailure.
		progressDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_download).setView(view)
				.setCancelable(false).show();
		// Cleared again in onDownloadFinish and in onDownloadFailure, so it is not left set after
		// either outcome.
		mApp.setDownloading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(updateUrl);
					// The network calls run on this thread; anything that touches views goes
					// through post.
					final int size = HttpApi.getfileSize(url);
					post(new Runnable() {
						public void run() {
							onGetFileSize(size);
						}
					});
					// Creates the folder on first use, so the file write has somewhere to go.
					apkFile.getParentFile().mkdirs();
					final int count = HttpApi.downloadFile(url, apkFile.getAbsolutePath());
					// The final count decides the outcome: with size 2048, a count of 2048
					// finishes and 1500 fails; with an unknown size, any count above 0 finishes.
					post(new Runnable() {
						public void run() {
							onDownloadSize(count);
							// A short or empty file is a failed download.
							if (count > 0 && (size <= 0 || count == size)) {
								onDownloadFinish();
							} else {
								onDownloadFailure();
							}
						}
					});
				} catch (Exception e) {
					// Any failure, a malformed address included, ends in onDownloadFailure on the
					// main thread.
					e.printStackTrace();
					post(new Runnable() {
						public void run() {
							onDownloadFailure();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * runOnUiThread runs the task at once when already on the main thread, otherwise it queues it
	 * there.
	 */
	private void post(Runnable r) {
		runOnUiThread(r);
	}

	@Override
	public void onGetFileSize(int size) {
		fileSize = size;
		// With no known size, the bar's maximum falls back to 100.
		progressBar.setMax(size > 0 ? size : 100);
		tv_tip.setText(R.string.downloading);
	}

	@Override
	public void onDownloadSize(int allDataCount) {
		progressBar.setProgress(allDataCount);
		if (fileSize > 0) {
			// Integer maths: 1500 bytes of 2048 gives 1500 * 100 / 2048 = 73, shown as "73%".
			tv_tip.setText(getString(R.string.downloading) + allDataCount * 100 / fileSize + "%");
		}
	}

	@Override
	public void onDownloadFinish() {
		// The flag is cleared before the install question, so it no longer counts as downloading
		// whatever the user picks.
		mApp.setDownloading(false);
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle(R.string.dialog_upgrade).setMessage(R.string.downed_install)
				.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type makes the system's package installer open
						// the file.
						install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
						finish();
					}
				}).setNegativeButton(R.string.cancel, finishListener).setOnCancelListener(cancelListener)
				.show();
	}

	@Override
	public void onDownloadFailure() {
		mApp.setDownloading(false);
		// progressDialog is always set here, because this is only reached from the thread that
		// startDownload starts after building it.
		progressDialog.dismiss();
		toast("下载失败，请稍后重试");
		finish();
	}
}
