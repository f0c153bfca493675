/*
 * Shows a confirmation screen after a rating. Its toolbar's Up button goes back, and a button
 * opens MainActivity.
 */
package com.zenleto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zenleto.R;

public class RateSuccessActivity extends AppCompatActivity {

    Button homeButton;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratesuccess);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        // If setting the rating title throws, the stack trace is printed and the generic error
        // string becomes the title instead.
        try {
            getSupportActionBar().setTitle(R.string.rate_head);
        } catch (Exception e) {
            e.printStackTrace();
            getSupportActionBar().setTitle(R.string.error);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        homeButton = (Button) findViewById(R.id.home);
        // Starts MainActivity without finishing this activity, so this screen is not closed by the
        // tap.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RateSuccessActivity.this,MainActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves exactly like Back; any other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

}
