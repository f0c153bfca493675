/*
 * Shows the worker held in AppController.ratedWorker, with its photo, name and mobile, above a
 * rating bar. Tapping the button sends the rating to AppController.rateWorker and logs it to
 * Answers and Firebase Analytics. The toolbar's up arrow acts like the back key.
 */
package com.zenleto.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleto.R;
import com.zenleto.Utils.AppController;

import de.hdodenhof.circleimageview.CircleImageView;

public class RateActivity extends AppCompatActivity {

	TextView nameText,mobileText;
	CircleImageView profileImage;
	Button signupButton;
	ImageLoader imageLoader;
	String imageUrl;
	RatingBar ratingBar;
	private FirebaseAnalytics analytics;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rateactivity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		analytics = FirebaseAnalytics.getInstance(RateActivity.this);


		// If setting the title throws, the error string is tried as the title instead.
		try {
			getSupportActionBar().setTitle(R.string.rate_head);
		}
		catch(Exception e){
			e.printStackTrace();
			getSupportActionBar().setTitle(R.string.error);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nameText = (TextView) findViewById(R.id.name);
		mobileText = (TextView) findViewById(R.id.mobile);
		profileImage = (CircleImageView) findViewById(R.id.profile_image);


		signupButton = (Button) findViewById(R.id.signup);
		ratingBar = (RatingBar) findViewById(R.id.rating);


		imageUrl = AppController.ratedWorker.imageUrl;
		// An empty URL skips the network load. The zero resource ids give the listener no
		// placeholder or error image.
		if(!imageUrl.equalsIgnoreCase("")) {
			imageLoader = AppController.getInstance().getImageLoader();
			imageLoader.get(imageUrl, ImageLoader.getImageListener(profileImage, 0, 0));
		}


		// Failures while setting the text are only printed, and the screen still opens.
		try{
			nameText.setText(AppController.ratedWorker.name);
			mobileText.setText(AppController.ratedWorker.mobile);
		} catch (Exception e){
			e.printStackTrace();
		}

		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("rating", String.valueOf(ratingBar.getRating()));

				// Answers receives a whole-number rating, because Math.round turns 3.5 into 4 and
				// 2.4 into 2.
				Answers.getInstance().logRating(new RatingEvent()
						.putRating(Math.round(ratingBar.getRating()))
						.putContentName(AppController.ratedWorker.mobile)
						.putContentType("Rating worker")
						.putContentId("Rate_Click"));

				// The backend call receives the raw float as text, so a rating of 3.5 is sent as
				// "3.5".
				AppController.rateWorker(RateActivity.this,AppController.ratedWorker.mobile,String.valueOf(ratingBar.getRating()));

				//firebase analytics
				Bundle params = new Bundle();
				params.putString("WORKER_MOBILE", AppController.ratedWorker.mobile);
				params.putString("RATEING", String.valueOf(ratingBar.getRating()));
				params.putString("RATE_GIVEN","true");
				// Logged under the event name sign_up, with the worker's mobile and the rating as
				// parameters.
				analytics.logEvent("sign_up", params);
			}
		});
	}

	//ToolBar Override Functions
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = true;
		switch(item.getItemId()) {
			// The toolbar up arrow is routed to onBackPressed, which only defers to the default
			// back behaviour.
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
