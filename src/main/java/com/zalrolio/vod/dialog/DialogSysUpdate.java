/*
 * Offers two update paths: a local button that opens the launcher activity of another installed
 * package, and an online button that checks for a newer version on a pool thread and reports back
 * on the main thread. The online path builds an UpgradeManager and waits up to two seconds for its
 * XML. It stores shouldUpgrade in MyApplication.shouldUpdate, then starts UpgradeActivity when
 * everything is already downloaded, or asks for confirmation first. The confirmation step checks
 * free storage before starting the upgrade.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.init.upgrade.UDialogConfirmation;
import com.zalrolio.vod.activity.init.upgrade.UpgradeActivity;
import com.zalrolio.vod.activity.init.upgrade.UpgradeManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ServiceUtil;
import com.zalrolio.vod.util.StorageUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

public class DialogSysUpdate extends BaseDialog implements
		View.OnClickListener {

	private static final int SHOW_DATA = 1;
	private Context mContext;
	private static final String TAG = DialogScreen.class.getSimpleName();
	private TextView sysUpdate_new_tv;
	private TextView sysUpdate_local;
	private View sysUpdate_online_ll;
	/**
	 * Set on the main thread before the pool task starts and cleared in its finally block, so a
	 * click while a check runs is ignored. It is cleared when run returns, so a download-state
	 * callback that fires later is not covered by it.
	 */
	private boolean runningThread = false;
	/**
	 * Built without a looper argument, so it is bound to the thread that constructs the dialog;
	 * runnables posted from the pool thread run there and may touch views and show dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA:

				break;

			default:
				break;
			}

		};
	};

	public DialogSysUpdate(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_sys_update);
		this.setCancelable(true);
		View layout = findViewById(R.id.dialog_sysUpdate);
		initView(layout);
	}

	private void initView(View view) {
		sysUpdate_local = (TextView) view.findViewById(R.id.sysUpdate_local);
		sysUpdate_local.setOnClickListener(this);
		sysUpdate_online_ll = view.findViewById(R.id.sysUpdate_online_ll);
		sysUpdate_online_ll.setOnClickListener(this);
		sysUpdate_new_tv = (TextView) view.findViewById(R.id.sysUpdate_new_tv);
		// The label follows the last upgrade result kept in MyApplication, which the online check
		// also rewrites.
		if (MyApplication.shouldUpdate) {
			sysUpdate_new_tv.setVisibility(View.VISIBLE);
		} else {
			sysUpdate_new_tv.setVisibility(View.GONE);
		}

	}

	@Override
	public void show() {
		super.show();
		sysUpdate_local.requestFocus();
	}

	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sysUpdate_online_ll:
			LogUtil.i(TAG + " " + "sysUpdate_online=");
			// When offline, this returns before the flag is set, so no thread is started.
			if (!PhoneInfo.isOnline(mContext)) {
				LogUtil.Toast(mContext,
						mContext.getString(R.string.net_not_available));
				return;
			}
			if (runningThread) {
				KtvLog.d("update thread is Running");
				return;
			}
			runningThread = true;
			ThreadFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						final UpgradeManager upgradeManager = new UpgradeManager(
								mContext);
						upgradeManager.doGetXml();// 连接SAMBA取得XML
						// An interrupted sleep is logged and still uses up one of the 10 rounds,
						// so the wait can end early.
						int circle = 10;// 以0.2秒为单位,最多2秒,超时提示
						while (!upgradeManager.hasGetXmlFinish()
								&& (circle > 0)) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							circle--;
						}
						if (!upgradeManager.hasGetXmlFinish()) {// 2秒未获取到XML,tip
							upgradeManager.destory();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									LogUtil.Toast(mContext, mContext
											.getString(R.string.samba_disconnected));
								}
							});
						} else {// 已取得XML时,进行升级检查
							// Written from the pool thread; the main-thread callback below reads
							// it again to set the label.
							MyApplication.shouldUpdate = upgradeManager
									.shouldUpgrade();
							if (MyApplication.shouldUpdate) {
								final String decription = upgradeManager
										.getUpgradeDecription();
								upgradeManager
										.updateDonwloadState(new UpgradeManager.FinishCallback() {
											@Override
											public void finish(boolean finish) {
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														if (upgradeManager
																.hasDonwloadAll()) {
															Intent intent = new Intent(
																	mContext,
																	UpgradeActivity.class);
															mContext.startActivity(intent);
														} else {
															if (MyApplication.shouldUpdate) {
																sysUpdate_new_tv
																		.setVisibility(View.VISIBLE);
															} else {
																sysUpdate_new_tv
																		.setVisibility(View.GONE);
															}
															showDownloadConfirmDialog(
																	upgradeManager
																			.getUpgradeTotalSize(),
																	decription);
														}
														upgradeManager
																.destory();
													}
												});
											}
										});
							} else {// 无需升级
								upgradeManager.destory();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										LogUtil.Toast(
												mContext,
												mContext.getString(R.string.no_new_version));
									}
								});
							}
						}
					} finally {
						runningThread = false;
					}
				}
			});
			break;
		case R.id.sysUpdate_local:
			LogUtil.i(TAG + " " + "sysUpdate_local=");
			// Looks up the launcher intent of a fixed package; when that package is not installed
			// the lookup returns null and the click does nothing.
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage("com.softwinner.update");
			if (intent != null) {
				ServiceUtil.startActivity(mContext, intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 网络升级前弹框,确认是否更新
	 */
	private void showDownloadConfirmDialog(final float totalSize,
			String decription) {
		UDialogConfirmation dialog = new UDialogConfirmation(mContext,
				R.style.Dialog);
		dialog.setMessage(mContext.getString(R.string.upgrade_tip, "" + totalSize));
		dialog.setMessage2(mContext
				.getString(R.string.upgradeTheFollowingQuestions)
				+ "\n"
				+ decription);
		dialog.setPositiveButton(null,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Free space under /mnt/sdcard/ plus a margin of 10 is compared with
						// totalSize: with 95 free and a total of 100, 105 is not less than 100 and
						// the upgrade starts; with 80 free, 90 is less than 100 and the no-memory
						// dialog opens.
						final long size = StorageUtil
								.getAvailableUSBMemorySizeM("/mnt/sdcard/")
								+ 10L;
						if (size < totalSize) {
							showNoMemConfirmDialog();
						} else {
							Intent intent = new Intent(mContext,
									UpgradeActivity.class);
							mContext.startActivity(intent);
						}
					}
				});
		dialog.setNegativeButton(null,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 无内存 tip
	 */
	private void showNoMemConfirmDialog() {
		Dialog_confirmation dialog = new Dialog_confirmation(mContext,
				R.style.Dialog);
		dialog.setMessage(mContext.getString(R.string.upgradeNotEnoughMemory));
		dialog.setPositiveButton(null,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// dismissCancelBtn only queues a message, so calling it before show works: the message is
		// handled after show has built the cancel button, which is null until then.
		dialog.dismissCancelBtn();
		dialog.show();
	};

}
