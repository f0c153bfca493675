/*
 * Hosts the main screen: a toolbar, a navigation drawer drawn by a RecyclerView, and a content
 * frame whose fragment changes when drawer rows are tapped. onCreate and onNewIntent both read the
 * "login" and "type" preference files to build the drawer rows and to pick the home fragment. The
 * rows are four for a worker login type and five otherwise, and the last row is logout or login. A
 * touch listener on the list maps the tapped adapter position to a fragment swap, a store link, or
 * sign-in and sign-out. DrawerAdapter.selectedPosition is a static highlight that is reset to 1
 * (home) on resume, on back and on a new intent. DialogHandler, which is handed to
 * AppController.fetchWorkTypes, turns message codes 0, 1 and 2 into showing and dismissing a
 * progress dialog.
 */
package com.zenleto.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.adapter.DrawerAdapter;
import com.zenleto.auth.CustomerMainFragment;
import com.zenleto.auth.PrivacyFragment;
import com.zenleto.auth.ProfileFragment;
import com.zenleto.auth.RateFragment;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity
{

	private Toolbar toolBar;
	/**
	 * Drawer icons and labels are always built together, with equal lengths, so index i of each
	 * array describes the same row before both are handed to DrawerAdapter.
	 */
	int[] icons;
	String[] titles;

	RecyclerView.LayoutManager layoutManager;
	DrawerAdapter adapter;
	RecyclerView recyclerView;
	/**
	 * contentFragment is the home fragment, either ProfileFragment or CustomerMainFragment. The
	 * rate and privacy fragments are created once in onCreate and reused, which is why the
	 * listener checks isAdded before swapping them in.
	 */
	Fragment contentFragment, rateFragment, privacyFragment;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;

	/**
	 * Static, so it is shared by every MainActivity instance. It is true only during the three
	 * seconds after a first back press on the home screen.
	 */
	private static Boolean doubleExitPending = false;

	SharedPreferences loginPrefs;
	Dialog progressDialog;
	/**
	 * Left unassigned on the branch where the login type is not worker and nobody is logged in. It
	 * can therefore be null when the drawer is tapped.
	 */
	SharedPreferences typePrefs;

	/**
	 * Must exist before the fetchWorkTypes call below, which receives it.
	 */
	private DialogHandler dialogHandler;

	/**
	 * Passed to every DrawerAdapter and never changed in this class, so it stays empty.
	 */
	String filterText="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		dialogHandler = new DialogHandler(this);
		// Runs before the drawer is built. The handler only acts on the message codes it is sent.
		AppController.fetchWorkTypes(MainActivity.this,dialogHandler);

		// The "login" file holds the user type and the loggedin flag, and together they decide the
		// drawer rows. The home fragment is chosen from the separate "type" file.
		loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
		rateFragment = new RateFragment();
		privacyFragment = new PrivacyFragment();

		// A worker login type gets four rows: home, rate us, privacy, then logout or login. Any
		// other type gets five, with rate worker added second. Example: type "Customer" (case is
		// ignored) while logged out gives home, rate worker, rate us, privacy and login, with
		// CustomerMainFragment as home.
		try {
			if(loginPrefs.getString("type","").equalsIgnoreCase("worker")) {
				if (loginPrefs.getBoolean("loggedin", false)) {

					icons = new int[]{R.drawable.home, R.drawable.star, R.drawable.terms, R.drawable.logout};
					titles = new String[]{getString(R.string.home), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
						contentFragment = new ProfileFragment();
					else contentFragment = new CustomerMainFragment();
				} else {
					titles = new String[]{getString(R.string.home), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
					icons = new int[]{R.drawable.home, R.drawable.star, R.drawable.terms, R.drawable.login};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					contentFragment = new CustomerMainFragment();
				}
			} else {
				if (loginPrefs.getBoolean("loggedin", false)) {

					icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.logout};
					titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
						contentFragment = new ProfileFragment();
					else contentFragment = new CustomerMainFragment();
				} else {
					titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
					icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.login};
					contentFragment = new CustomerMainFragment();
				}
			}

		}catch (Exception e){
			// If reading the preferences throws, the code falls back to the five-row layout and
			// still chooses logout or login from the loggedin flag.
			e.printStackTrace();

			Log.v("exception here","");
			if (loginPrefs.getBoolean("loggedin", false))
			{

				icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.logout};
				titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
				typePrefs = getSharedPreferences("type", MODE_PRIVATE);
				if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
					contentFragment = new ProfileFragment();
				else contentFragment = new CustomerMainFragment();
			}
			else
			{
					titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
					icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.login};
					contentFragment = new CustomerMainFragment();
			}
		}

		// The fragment is added only on a fresh start. After recreation the FragmentManager
		// restores the fragment it already had, so skipping this keeps that fragment and its
		// state.
		if (savedInstanceState == null) {
			// Adapter position 1 is the home row, and DrawerAdapter reads this static field to
			// draw the highlight.
			DrawerAdapter.selectedPosition = 1;
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, contentFragment, "home");
			transaction.commit();
		}

		toolBar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setTitle(getString(R.string.home));
		//for home initially

		recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
		// The list's size does not depend on its contents, so RecyclerView need not re-measure
		// itself when the adapter changes.
		recyclerView.setHasFixedSize(true);
		adapter = new DrawerAdapter(titles, icons,filterText);
		recyclerView.setAdapter(adapter);

		// Returns true only for a completed single tap, so down, move and scroll events never
		// trigger navigation in the listener below.
		final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override public final boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});

		// Navigation works by intercepting touches on the list rather than through row click
		// listeners. Returning true consumes the tap so the list does not handle it as well.
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override public final boolean onInterceptTouchEvent(RecyclerView recycler, MotionEvent event) {
				// find the topmost child under the touch point, taking its translation into account
				View child = recycler.findChildViewUnder(event.getX(), event.getY());

				final int position = recycler.getChildAdapterPosition(child);
					// The transaction is begun for every intercepted event but committed only when
					// a tap is handled. Otherwise it is dropped uncommitted.
					final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


					if (child != null && tapDetector.onTouchEvent(event)) {
						// The drawer is closed first, so it slides away whatever the row then
						// does.
						drawerLayout.closeDrawers();
						try {
							// The numbering used here is chosen from the "type" file, while the
							// rows were built from the "login" file's type. Position 0, and any
							// position past the last row, reaches default, which only shows a
							// toast.
							if (typePrefs.getString("type", "").equalsIgnoreCase("worker")) {
								// Worker numbering: 1 is home, 2 is rate us, 3 is privacy, and 4
								// is logout or login.
								switch (position) {
									case 1:
										DrawerAdapter.selectedPosition = 1;
										recycler.getAdapter().notifyDataSetChanged();
										getSupportActionBar().setTitle(getString(R.string.home));
										// isAdded stops a fragment that is already on screen from
										// being replaced with itself.
										if (!contentFragment.isAdded())
											transaction.replace(R.id.content_frame, contentFragment, "home");
										break;
									case 2:
										DrawerAdapter.selectedPosition = 2;
										final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
										// Opens the store listing through the market scheme. If no
										// installed app handles that scheme, the
										// ActivityNotFoundException falls back to the same listing
										// as a web page.
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
										} catch (ActivityNotFoundException anfe) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
										}
										// selectedPosition changes here without a redraw. onResume
										// puts it back to 1 when the user returns from the store.
										break;


									case 3:
										DrawerAdapter.selectedPosition = 3;
										recycler.getAdapter().notifyDataSetChanged();
										getSupportActionBar().setTitle(getString(R.string.privacy));

										if (!privacyFragment.isAdded())
											transaction.replace(R.id.content_frame, privacyFragment, "privacy");
										else
											Log.v("privacy_fragment", "already added");
										break;

									case 4:
										DrawerAdapter.selectedPosition = 4;
										// Signed-in users are signed out through AppController.
										// Everyone else is sent to LoginsignupActivity.
										if (loginPrefs.getBoolean("loggedin", false)) {
												recycler.getAdapter().notifyDataSetChanged();

												AppController.signOut(MainActivity.this);
										} else {
											Intent loginIntent = new Intent(MainActivity.this, LoginsignupActivity.class);
											startActivity(loginIntent);
										}
										break;

									default:
										Toast.makeText(getApplicationContext(), "default: " + recycler.getChildAdapterPosition(child), Toast.LENGTH_SHORT).show();


								}
							} else {
								// Five-row numbering: 1 is home, 2 is rate worker, 3 is rate us, 4
								// is privacy, and 5 is logout or login.
								switch (position) {
									case 1:
										DrawerAdapter.selectedPosition = 1;
										recycler.getAdapter().notifyDataSetChanged();
										getSupportActionBar().setTitle(getString(R.string.home));
										if (!contentFragment.isAdded())
											transaction.replace(R.id.content_frame, contentFragment, "home");
										break;
									case 2:
										DrawerAdapter.selectedPosition = 2;
										// Rating a worker needs a login, so logged-out users are
										// sent to LoginsignupActivity instead.
										if (loginPrefs.getBoolean("loggedin", false)) {
												recycler.getAdapter().notifyDataSetChanged();
												getSupportActionBar().setTitle(getString(R.string.rate_head));

												if(!rateFragment.isAdded())
													transaction.replace(R.id.content_frame, rateFragment, "rate_worker");
												else
													Log.v("rate me","already added");
										} else {
											Intent loginIntent = new Intent(MainActivity.this, LoginsignupActivity.class);
											startActivity(loginIntent);
										}
										break;

									case 3:
										DrawerAdapter.selectedPosition = 3;
										final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
										// Uses the same market-then-web fallback as the worker
										// numbering.
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
										} catch (ActivityNotFoundException anfe) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
										}

										break;


									case 4:
										DrawerAdapter.selectedPosition = 4;
										recycler.getAdapter().notifyDataSetChanged();
										getSupportActionBar().setTitle(getString(R.string.privacy));

										if(!privacyFragment.isAdded())
											transaction.replace(R.id.content_frame, privacyFragment, "privacy");
										else
										Log.v("privacy_fragment","already added");

										break;

									case 5:
										DrawerAdapter.selectedPosition = 5;

										if (loginPrefs.getBoolean("loggedin", false)) {
												recycler.getAdapter().notifyDataSetChanged();

												AppController.signOut(MainActivity.this);
										} else {
											Intent loginIntent = new Intent(MainActivity.this, LoginsignupActivity.class);
											startActivity(loginIntent);
										}

										break;

									default:
										Toast.makeText(getApplicationContext(), "default: " + recycler.getChildAdapterPosition(child), Toast.LENGTH_SHORT).show();

								}
							}
						}
						catch(Exception e){
							// This runs when the block above throws, for example when typePrefs is
							// still null because it is assigned only on the logged-in and worker
							// paths. Positions here follow the five-row numbering.
							switch (position) {
								case 1:
									DrawerAdapter.selectedPosition = 1;
									recycler.getAdapter().notifyDataSetChanged();
									getSupportActionBar().setTitle(getString(R.string.home));
									if (!contentFragment.isAdded())
										transaction.replace(R.id.content_frame, contentFragment, "home");
									break;
								case 2:
									DrawerAdapter.selectedPosition = 2;
									if (loginPrefs.getBoolean("loggedin", false)) {
											recycler.getAdapter().notifyDataSetChanged();
											getSupportActionBar().setTitle(getString(R.string.rate_head));
											transaction.replace(R.id.content_frame, rateFragment, "rate_worker");
									} else {
										Intent loginIntent = new Intent(MainActivity.this, LoginsignupActivity.class);
										startActivity(loginIntent);
									}
									break;

								case 3:
									DrawerAdapter.selectedPosition = 3;
									final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
									} catch (ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
									}

									break;


								case 4:
									DrawerAdapter.selectedPosition = 4;
									recycler.getAdapter().notifyDataSetChanged();
									getSupportActionBar().setTitle(getString(R.string.privacy));

									if(!privacyFragment.isAdded())
										transaction.replace(R.id.content_frame, privacyFragment, "privacy");
									else
										Log.v("privacy_fragment","already added");

									break;

								case 5:
									DrawerAdapter.selectedPosition = 5;

									if (loginPrefs.getBoolean("loggedin", false)) {
											recycler.getAdapter().notifyDataSetChanged();

											AppController.signOut(MainActivity.this);

									} else {
										Intent loginIntent = new Intent(MainActivity.this, LoginsignupActivity.class);
										startActivity(loginIntent);
									}

									break;

								default:
									Toast.makeText(getApplicationContext(), "default: " + recycler.getChildAdapterPosition(child), Toast.LENGTH_SHORT).show();

							}
						}
						// Commits whatever replace the chosen case queued. Cases that start an
						// activity commit an empty transaction.
						transaction.commit();
						return true;
					}

				// Non-tap events pass through to the RecyclerView unchanged.
				return false;
			}
		});

		layoutManager = new LinearLayoutManager(MainActivity.this);

		recyclerView.setLayoutManager(layoutManager);
		drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

		// The toggle draws the toolbar's drawer icon and opens or closes the drawer from it. Both
		// overrides only call super.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar){
			@Override
			public final void onDrawerOpened(final View drawerView) {
				super.onDrawerOpened(drawerView);
			}
			@Override
			public final void onDrawerClosed(final View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};

		drawerLayout.addDrawerListener(drawerToggle);
		// Makes the toolbar icon match whether the drawer is currently open or closed.
		drawerToggle.syncState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls return this intent rather than the one that first started the
		// activity.
		setIntent(intent);
		Log.e("intent","on new intent");
		// Asynchronously pops the top back stack entry, if there is one.
		getSupportFragmentManager().popBackStack();
		// Rebuilds the drawer rows and the home fragment the same way onCreate does, so changes to
		// the login preferences made since creation show up.
		try {
			if(loginPrefs.getString("type","").equalsIgnoreCase("worker")) {
				if (loginPrefs.getBoolean("loggedin", false)) {

					icons = new int[]{R.drawable.home, R.drawable.star, R.drawable.terms, R.drawable.logout};
					titles = new String[]{getString(R.string.home), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
						contentFragment = new ProfileFragment();
					else contentFragment = new CustomerMainFragment();
				} else {
					titles = new String[]{getString(R.string.home), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
					icons = new int[]{R.drawable.home, R.drawable.star, R.drawable.terms, R.drawable.login};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					contentFragment = new CustomerMainFragment();
				}
			} else {
				if (loginPrefs.getBoolean("loggedin", false)) {

					icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.logout};
					titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
					typePrefs = getSharedPreferences("type", MODE_PRIVATE);
					if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
						contentFragment = new ProfileFragment();
					else contentFragment = new CustomerMainFragment();
				} else {
					titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
					icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.login};
					contentFragment = new CustomerMainFragment();
				}
			}

		}catch (Exception e){
			e.printStackTrace();

			Log.v("exception here","on new intent");
			if (loginPrefs.getBoolean("loggedin", false))
			{

				icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.logout};
				titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.logout)};
				typePrefs = getSharedPreferences("type", MODE_PRIVATE);
				if(typePrefs.getString("type","").equalsIgnoreCase("worker"))
					contentFragment = new ProfileFragment();
				else contentFragment = new CustomerMainFragment();
			}
			else
			{
				titles = new String[]{getString(R.string.home), getString(R.string.rate_worker), getString(R.string.rate_us), getString(R.string.privacy), getString(R.string.login)};
				icons = new int[]{R.drawable.home, R.drawable.rate, R.drawable.star, R.drawable.terms, R.drawable.login};
				contentFragment = new CustomerMainFragment();
			}
		}
		// A fresh adapter is built from the new arrays, and the highlight returns to home.
		adapter = new DrawerAdapter(titles, icons,filterText);
		DrawerAdapter.selectedPosition = 1;
		recyclerView.setAdapter(adapter);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		getSupportActionBar().setTitle(getString(R.string.home));
		// The home fragment is always replaced here with the newly created instance, unlike
		// onCreate, which replaces it only on a fresh start.
		transaction.replace(R.id.content_frame, contentFragment, "home");
		transaction.commit();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the highlight to home each time the activity comes back to the foreground. This
		// covers taps that left selectedPosition on a row that started another activity.
		DrawerAdapter.selectedPosition = 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// An open drawer absorbs the back press.
		if(drawerLayout.isDrawerOpen(Gravity.START)){
			drawerLayout.closeDrawers();
		}
		else {

			DrawerAdapter.selectedPosition = 1;
			recyclerView.getAdapter().notifyDataSetChanged();

			FragmentManager fragmentManager = getSupportFragmentManager();
			Log.e("backstackcount",String.valueOf(fragmentManager.getBackStackEntryCount()));
			Log.v("double exit 1",String.valueOf(doubleExitPending));

			// Only the home fragment carries the "home" tag. Privacy and rate replace it under
			// their own tags, so while they are shown this lookup returns null.
			Fragment currentFragment = fragmentManager.findFragmentByTag("home");
			Log.v("currentfragment",String.valueOf(currentFragment));

			// When not on the home screen, back returns to home instead of leaving. Example: with
			// privacy showing and zero back stack entries, currentFragment is null, the instanceof
			// test fails, and home is shown again.
			if (fragmentManager.getBackStackEntryCount() != 0  || !(currentFragment instanceof ProfileFragment || currentFragment instanceof CustomerMainFragment)) {
				DrawerAdapter.selectedPosition = 1;

				FragmentTransaction transaction = fragmentManager.beginTransaction();
				getSupportActionBar().setTitle(getString(R.string.home));
				transaction.replace(R.id.content_frame, contentFragment, "home");
				transaction.commit();
				recyclerView.getAdapter().notifyDataSetChanged();
			} else if (doubleExitPending) {
				
				Log.v("double exit 2",String.valueOf(doubleExitPending));

				// On a second press within the window, a HOME intent brings the launcher forward.
				// This leaves the activity in the background rather than finishing it.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} else {
				Log.v("double exit 3", String.valueOf(doubleExitPending));
				// A first press on home arms the flag, and the runnable posted below clears it
				// after 3000 ms. A second press must therefore come within three seconds.
				doubleExitPending = true;
				Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
				// new Handler() binds to the calling thread's looper, which here is the main
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleExitPending = false;
						Log.v("double exit 4",String.valueOf(doubleExitPending));
					}
				}, 3000);
			}
		}

	}

	/**
	 * Holds only a weak reference, so queued messages do not keep a destroyed MainActivity
	 * reachable. Code 0 shows a loading dialog, 1 dismisses the current dialog, 2 shows a sign-in
	 * dialog, and any other code is only logged.
	 */
	private static final class DialogHandler extends Handler {
		private final WeakReference<MainActivity> activityRef;

		DialogHandler(MainActivity parentActivity) {
			super();
			activityRef = new WeakReference<>(parentActivity);
		}

		@Override
		public final void handleMessage(Message msg) {
			final MainActivity parentActivity = activityRef.get();
			super.handleMessage(msg);
			// the activity may already have been collected
			if (parentActivity == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					parentActivity.showProgressDialog(parentActivity.getString(R.string.loading), parentActivity.getString(R.string.please_wait),null);
					break;

				case 1:
				parentActivity.progressDialog.dismiss();
					break;

				case 2:
					// The third argument overrides the title, so this dialog shows the loggin_in
					// string rather than signingin.
					parentActivity.showProgressDialog(parentActivity.getString(R.string.signingin), parentActivity.getString(R.string.please_wait),parentActivity.getString(R.string.loggin_in));
					break;

				default:
					Log.v("default","dialog case");
					break;
			}
		}
	}

	/**
	 * Each call creates and shows a new ProgressDialog and overwrites the field. Only the latest
	 * dialog can then be dismissed by code 1 or by onDestroy.
	 */
	public final void showProgressDialog(final String title, final String message, String TaskName){
		progressDialog = ProgressDialog.show(MainActivity.this, title, message);
		if(TaskName!=null) progressDialog.setTitle(TaskName);
	}

	@Override
	public void onDestroy() {
		// Dialogs still showing are dismissed so they do not outlive this activity. errorDialog is
		// shared through AppController and is cleared, so it does not hold this activity.
		super.onDestroy();
		if(progressDialog!=null)
		progressDialog.dismiss();
		if(AppController.errorDialog!=null)
			if(AppController.errorDialog.isShowing())
				AppController.errorDialog.dismiss();
		AppController.errorDialog = null;
	}
}
