/*
 * Shows an explanation screen in one of two modes, chosen by an integer extra. Opened without a
 * positive "from_id", it acts as a start screen: it numbers the coming session from the stored
 * total and, when the saved skip flag is set, starts MainActivity and closes itself at once.
 * Opened with a positive value, as MainActivity's callExplanation does, it shows usage text and
 * its button only closes the screen. Each tap on the skip checkbox writes the flag to
 * MyLocalConfig straight away.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.calvinex.android.drawindiettimer.classic.utils.MyAdsUtils;
import com.google.android.gms.ads.AdView;

public class ExplaneActivity extends Activity
        implements View.OnClickListener
{
    /**
     * Request code used when this screen starts MainActivity; MainActivity also matches it in
     * onActivityResult after its own launch of this screen.
     */
    public static final int ACTIVITY_ID = 3;

    public static final String BNDL_KEY_ID_FROM_ID = "from_id";

    /**
     * Zero or negative means start-screen mode and any positive value means usage mode;
     * getIntExtra returns -1 when the extra is absent, so a plain launch gets start-screen mode.
     */
    private long     fromId = 0;
    private CheckBox checkboxExplaneSkip;
    private TextView textviewTitle, textviewMessage;
    private Button   buttonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_explane);

        // Must run before setInitDatas, which reads the skip flag and total count from this
        // config.
        MyLocalConfig.getInstance().initialize(this);

        Button buttonPolicy = (Button)findViewById(R.id.buttonPolicy);
        buttonPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri    uri     = Uri.parse("https://policy.example/mobileapps/privacypolicy/policy.html");
                Intent intent  = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        findViews();
        setAdapters();
        setListeners();
        setInitDatas();

        MyAdsUtils.loadBannerAd((AdView)findViewById(R.id.adView));
    }

    private void findViews()
    {
        checkboxExplaneSkip = (CheckBox)findViewById(R.id.checkboxExplaneSkip);
        textviewTitle       = (TextView)findViewById(R.id.textviewTitle);
        textviewMessage     = (TextView)findViewById(R.id.textviewMessage);
        buttonNext          = (Button)findViewById(R.id.buttonNext);
    }

    private void setAdapters()
    {
    }

    private void setListeners()
    {
        checkboxExplaneSkip.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setInitDatas()
    {
        Intent intent = getIntent();

        fromId = intent.getIntExtra(BNDL_KEY_ID_FROM_ID, -1);

        // Example: callExplanation passes 3, and 0 < 3 selects usage mode.
        if( 0 < fromId )
        {
            textviewTitle.setText(R.string.usage);
            buttonNext.setText(R.string.back);

            checkboxExplaneSkip.setChecked(MyLocalConfig.getInstance().getExplaneSkipFlag());
        }
        else
        {
            buttonNext.setText(R.string.next);
            // The title names the session about to begin, so a stored total of 4 is formatted as
            // 5.
            textviewTitle.setText(getString(R.string.start_training,MyLocalConfig.getInstance().getTotalCount()+1));

            if( MyLocalConfig.getInstance().getExplaneSkipFlag() )
            {
                checkboxExplaneSkip.setChecked(true);
                // The skip happens during onCreate, so the explanation is never shown while the
                // flag is set.
                callMain();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if( R.id.checkboxExplaneSkip == id )
        {
            if(checkboxExplaneSkip.isChecked())
            {
                MyLocalConfig.getInstance().setExplaneSkipFlag(true);
            }
            else
            {
                MyLocalConfig.getInstance().setExplaneSkipFlag(false);
            }
        }
        else if( R.id.buttonNext == id )
        {
            // In usage mode the button only closes this screen and returns to the MainActivity
            // beneath it; in start mode it launches MainActivity first.
            if( 0 < fromId )
            {
                finish();
            }
            else
            {
                callMain();
                finish();
            }
        }
    }

    private void callMain()
    {
        try
        {
            startActivityForResult(
                    new Intent(this, MainActivity.class),
                    ACTIVITY_ID);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
