/*
 * Shows an HTML message with Cancel and OK buttons and reports the choice as the activity result.
 * RESULT_CANCELED is the default and the Cancel result, RESULT_OK is the OK result, and -2 is set
 * when the activity is paused, which also closes it.
 */
package com.zennolor.musiccontrol.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.R;

/**
 * {@link FragmentActivity} derivative that shows / manages the No Multiple Speaker Message UI.
 */
public class NoMultipleSpeakerMessageActivity extends FragmentActivity
{
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any button is pressed, so a caller gets a cancel result if the activity ends
        // without a choice.
        setResult(RESULT_CANCELED);
        setContentView(2131492898);

        final String htmlText = getResources().getString(2131689792);
        final TextView txtMsg = (TextView) findViewById(R.id.txt_no_multi_speaker_msg);
        // Html.fromHtml turns the resource's markup into styled text for the TextView.
        txtMsg.setText(Html.fromHtml(htmlText));

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any pause, such as the user leaving the screen, closes the activity with -2, a code
        // distinct from both button results.
        setResult(-2);
        finish();
    }
}
