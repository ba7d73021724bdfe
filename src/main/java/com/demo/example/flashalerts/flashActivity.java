/*
 * Lists launcher apps, leaving out this app and the current home app, sorted by label, each with a
 * switch. Turning a switch on writes "Lock" under that app's package name in default shared
 * preferences; turning it off writes the package name back as its own value. The list is built by
 * getInstalledApps on LoadDataTask's worker thread behind a spinner dialog, then handed to
 * AppListAdater on the main thread. A switch in the custom action bar toggles the "noti"
 * preference, and AdAdmob sets up banner and full-screen ads.
 */
package com.demo.example.flashalerts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.demo.example.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class flashActivity extends AppCompatActivity{
	private ListView installedAppLv;
	/**
	 * Null until the first load; filled on the worker thread and read by the adapter only after
	 * onPostExecute creates it.
	 */
	private List<AppInfo> installedApps = null;
	private SharedPreferences preferences;
	/**
	 * Static, so one editor is shared by all instances and replaced by each onCreate.
	 */
	private static SharedPreferences.Editor editor;
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		AdAdmob ad = new AdAdmob(this);
		ad.BannerAd(findViewById(R.id.bannerAd), this);
		ad.FullscreenAd(this);
		View view =  LayoutInflater.from(this).inflate(R.layout.tittle2, null);
		TextView headerTitle = view.findViewById(R.id.title);
		headerTitle.setText(R.string.flash_notifications);
		getSupportActionBar().setCustomView(view);
		installedAppLv = findViewById(R.id.installed_app_list);
		SwitchCompat notificationSwitch = view.findViewById(R.id.n);

		// "noti" reads as true when it has never been saved.
		notificationSwitch.setChecked(preferences.getBoolean("noti", true));

		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Both branches store the switch's new state, b.
				if(b){
					editor.putBoolean("noti", true);
					editor.commit();
				}else {
					editor.putBoolean("noti", false);
					editor.commit();
				}
			}
		});
		// init progress dialog
		initProgressDialog();


		// load data
		new LoadDataTask().execute();

	}

	/**
	 * Must run before LoadDataTask starts, since onPreExecute shows this dialog, and before
	 * onDestroy, which dismisses it.
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading_));
		progressDialog.setIndeterminate(true);
	}

	/**
	 * Runs on the worker thread from doInBackground; an existing list is cleared and refilled
	 * rather than replaced.
	 */
	public void getInstalledApps() {
		/*launcher apps, except this app and the current home app*/
		if (null != installedApps) {
			installedApps.clear();
		} else {
			installedApps = new ArrayList<AppInfo>();
		}
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = flashActivity.this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Package of the launcher that handles the home intent by default; its entry is dropped
		// from the list below.
		String currentHomePackage = resolveInfo.activityInfo.packageName;

		final PackageManager packageManager =getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> packages = getPackageManager().queryIntentActivities(mainIntent, 0);
		// String.compareTo is case-sensitive, so uppercase labels sort first: "Zoom" comes before
		// "camera".
		Collections.sort(packages, new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo lhs, ResolveInfo rhs) {
				return lhs.loadLabel(packageManager).toString().compareTo(rhs.loadLabel(packageManager).toString());
			}
		});

		for (ResolveInfo launcherApp : packages) {

			// The filter compares package names but entries are activities, so an app with several
			// launcher activities appears once per activity.
			if(!launcherApp.activityInfo.applicationInfo.packageName.equals(this.getPackageName())&& !launcherApp.activityInfo.applicationInfo.packageName.equals(currentHomePackage)) {

				// The default is the package name itself, so an app never saved reads as not
				// "Lock", the same as one switched off.
				if (preferences.getString(launcherApp.activityInfo.applicationInfo.packageName, launcherApp.activityInfo.applicationInfo.packageName).equals("Lock")){
					// The two branches differ only in the value passed to setLock.
					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(launcherApp.activityInfo.loadLabel(getPackageManager()).toString());
					appInfo.setPackageName(launcherApp.activityInfo.packageName);
					appInfo.setAppIcon(launcherApp.activityInfo.applicationInfo.loadIcon(packageManager));
					appInfo.setLock(true);
					installedApps.add(appInfo);
				}else {
					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(launcherApp.activityInfo.loadLabel(getPackageManager()).toString());
					appInfo.setPackageName(launcherApp.activityInfo.packageName);
					appInfo.setAppIcon(launcherApp.activityInfo.applicationInfo.loadIcon(packageManager));
					appInfo.setLock(false);
					installedApps.add(appInfo);
				}

			}
		}

	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), Main.class));
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				startActivity(new Intent(getApplicationContext(), Main.class));
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread; doInBackground runs on a worker
	 * thread.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// dismiss dialog
			try {
				// Any failure while dismissing, such as the window already being gone, is only
				// logged so the list still gets its adapter.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			//Create installedApp adapter
			AppListAdater installedAppListAdater = new AppListAdater();
			// Set installedApps to the ListView
			installedAppLv.setAdapter(installedAppListAdater);
			installedAppLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				}
			});
			installedAppLv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// load the launcher app list
			flashActivity.this.getInstalledApps();

			return null;
		}

	}

	public class AppListAdater extends BaseAdapter {

		private LayoutInflater layoutInflater;


		public AppListAdater() {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returning false disables every row, so taps reach only the switch inside each row.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// Safe because the adapter is created only in onPostExecute, after installedApps has
			// been built.
			return installedApps.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < installedApps.size()) {
				return installedApps.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Set the layout
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.list_item, parent, false);

				ViewHolderEdit holder = new ViewHolderEdit();
				holder.appIconIv = convertView.findViewById(R.id.app_icon_iv);
				holder.appNameTv = convertView.findViewById(R.id.app_name_tv);
				holder.checkBox = convertView.findViewById(R.id.checkBoxEdit);
				convertView.setTag(holder);
			}

			// The holder set on first inflation is reused when a row view is recycled, avoiding
			// repeat findViewById calls.
			ViewHolderEdit holder = (ViewHolderEdit) convertView.getTag();

			AppInfo appInfo = installedApps.get(position);
			holder.appIconIv.setImageDrawable(appInfo.getAppIcon());
			holder.appNameTv.setText(appInfo.getAppName());
			// The listener is replaced before setChecked, so a recycled row's state change writes
			// to this row's package, and the value written matches what is already stored.
			holder.checkBox.setOnCheckedChangeListener(new MyCheckBoxChangedListener(position));

			// State comes from preferences rather than the AppInfo lock flag, so toggles made
			// since loading show correctly after scrolling.
			if ((preferences.getString(installedApps.get(position).getPackageName(), installedApps.get(position).getPackageName())).equals("Lock")) {
				holder.checkBox.setChecked(true);
			} else{
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}

		class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
			int position = 0;

			MyCheckBoxChangedListener(int pos) {
				position = pos;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// position was captured when the row was bound, and maps to the app that row
				// currently shows.
				final String packageName = installedApps.get(position).getPackageName();

					if (isChecked) {
						editor.putString(packageName, "Lock");
						editor.commit();
					} else {
						// Storing the package name matches the getString default used when
						// reading, so the app reads as unchecked again.
						editor.putString(packageName, packageName);
						editor.commit();
					}

            }

		}


	}

	/**
	 * Caches one row's views in its tag so getView can rebind them without searching the layout.
	 */
	static class ViewHolderEdit {

		ImageView appIconIv;
		TextView appNameTv;
		SwitchCompat checkBox;

	}


	@Override
	public void onDestroy() {
		// A dialog still loading when the screen goes would leak its window.
		progressDialog.dismiss();
		super.onDestroy();

	}
}
