/*
 * Plays a branching text scene by scene, with each scene's record fetched from jsonMain by the
 * index in aState. The scene text is typed out one character at a time, and two choice buttons
 * carry the next scene index in their tags. The b2 click handler is the only path that loads a
 * scene: b, the timed auto-advance and the startup restore from SharedPreferences all set b2's tag
 * and call it. onCreate also sets up banner and interstitial ads, looping background music, and
 * two self-rescheduling Handler loops. onDestroy stops the timer, both loops and the music.
 */
package blue.myapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import blue.klplus.shark.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * handler runs the 20 ms image and auto-advance loop; handler2 runs the 70 ms typing and
     * button-visibility loop.
     */
    Handler handler, handler2;
    /**
     * Tick counter for the image drift, reset to 0 each time it reaches 100.
     */
    int moveAnimation = 0;
    /**
     * Pixels added to the image's Y position per tick, either +1 or -1.
     */
    int moveAnimationSide = -1;
    /**
     * 0 means auto-advance is off; once the click handler sets it to 1, each 20 ms tick adds one,
     * so it reaches 200 after about 4 s and passes 400 after about 8 s.
     */
    int mariamWait = 0;
    /**
     * Column indexes into a scene record for the two button labels and the text; onCreate
     * overwrites these with 2, 3 and 1.
     */
    int option1 = 19;
    int option2 = 20;
    int label =18;
    public MediaPlayer mPlayer ;
    public MediaPlayer mSoundEffect ;
    /**
     * Characters of the current scene still waiting to be typed.
     */
    String textAnimation ="";
    String aUrlJson = "";
    jsonMain json = new jsonMain();
    /**
     * Index of the current scene, saved under the key "aState".
     */
    public  int aState = 0;
    SharedPreferences mPrefs ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000" );
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a new interstitial after one is closed, so the next timer tick has an ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mTimer1 = new Timer();
        final Handler handlerAd = new Handler();
        mTt1 = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's thread, so the ad call is posted through a Handler
                // created on the main thread.
                handlerAd.postDelayed(new Runnable() {
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                }, 0);
            }
        };
        // First run after 1 ms, then every 30000 ms.
        mTimer1.schedule(mTt1, 1, 30000);

        final Button b=  findViewById(R.id.button);
        final Button b2=  findViewById(R.id.button2);
        final TextView textView=  findViewById(R.id.textView);
        final ImageView imageView= findViewById(R.id.image11);
        // The returned TimeZone is discarded.
        TimeZone.getDefault();

        option1=2;
        option2=3;
        label=1;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width, used later to put b2 against the right edge.
        float width = displaymetrics.widthPixels;


        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.argb(0, 0, 0, 0));


        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/JannaLT-Regular_HelpMacNet_.ttf");
        textView.setTypeface(tf);
        b.setTypeface(tf);
        b2.setTypeface(tf);

        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER  );
        // The music loops until released; b's click recreates it if it has stopped.
        mPlayer = MediaPlayer.create(MainActivity.this, R.raw.sad);
        mPlayer.setLooping(true); // Set looping
        mPlayer.start();

        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                moveAnimation ++;
                if (mariamWait>0)
                {
                    mariamWait ++;
                    // At tick 200, a non-empty field 17 is opened as a URI with ACTION_VIEW and
                    // the music is stopped.
                    if (mariamWait==200)
                    {
                        String[] getJson = json.getContact(aState);
                        if (!getJson[17].isEmpty()) {
                            startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(getJson[17])));
                            mPlayer.stop();
                        }
                    }
                    // Past 400 the counter resets, and the scene in field 7 is loaded by giving
                    // both buttons that index and clicking b2.
                    if ( mariamWait>400)
                    { mariamWait=0;

                        String[] getJson = json.getContact(aState);
                        aState=  Integer.valueOf(getJson[7]);
                        b2.setTag(Integer.valueOf(getJson[7]));
                        b.setTag(Integer.valueOf(getJson[7]));
                        b2.callOnClick();
                    }

                }

                // The direction flips every 100 ticks, so the image moves 100 px one way, then 100
                // px back.
                if (moveAnimation==100)
                {
                    if (moveAnimationSide ==1)
                        moveAnimationSide =-1;
                    else
                        moveAnimationSide =1;
                    moveAnimation =0 ;
                }
                imageView.setY(imageView.getY() + moveAnimationSide);
                handler.postDelayed(this, 20);
            }
        }, 10);
        handler2 = new Handler();
        handler2.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Each 70 ms tick moves one character from textAnimation into the TextView.
                if (textAnimation.length()>0) {
                    textView.setText(textView.getText().toString() +
                            textAnimation.charAt(0));
                    textAnimation = textAnimation.substring(1);
                }
                else
                {
                    // Once typing is done, a button is shown only if its label is non-empty and
                    // its target (field 4 or 5) is not "0".
                    String[] getJson = json.getContact(aState);
                    if (getJson[option1].equals("") ||getJson[4].equals("0"))
                        b.setVisibility(View.GONE);
                    else
                        b.setVisibility(View.VISIBLE);

                    if (getJson[option2].equals("")||getJson[5].equals("0"))
                        b2.setVisibility(View.GONE);
                    else
                        b2.setVisibility(View.VISIBLE);
                    // If field 8 is positive and neither choice target is, b becomes a "..."
                    // button that leads to the scene in field 8.
                    if (Integer.valueOf(getJson[8]) > 0 &
                            Integer.valueOf(getJson[4]) < 1   &
                            Integer.valueOf(getJson[5])   < 1 )
                    {
                        b.setText( "..." );
                        b.setTag(Integer.valueOf(getJson[8]));
                        b.setVisibility(View.VISIBLE);
                    }
                    // Runs on every tick, because b2's width is known only after layout.
                    b2.setX(width - b2.getWidth());
                }
                handler2.postDelayed(this, 70);
            }
        }, 2000);

        textView.setGravity(Gravity.TOP);
        b2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mariamWait =0;
                // The tag may be an Integer or a String, so it is read back through toString.
                aState= Integer.valueOf(b2.getTag().toString());
                // mPrefs is assigned before the first programmatic click, so it is set whenever
                // this runs.
                mPrefs.edit().putInt("aState", aState).commit();

                b.setText("");
                b2.setText("");
                textView.setText("");

                handler2.sendEmptyMessage(0);

                String [] getJson=  json.getContact(aState);
                textView.setText(getJson[label]);

                b.setText(getJson[option1]);
                b2.setText(getJson[option2]);

                // The tags hold the next scene indexes, which are read back when b2 is clicked.
                b.setTag(getJson[4]);
                b2.setTag(getJson[5]);

                // Both buttons stay hidden until handler2 finishes typing the text.
                b2.setVisibility(View.GONE) ;
                b.setVisibility(View.GONE);

                if (!getJson[16].isEmpty())
                {
                    // The image is looked up as a drawable by its cleaned name; without a name,
                    // the "ads" drawable is shown.
                    imageView.setImageResource(getResources().getIdentifier(json.clearImageName(getJson[16]), "drawable", getPackageName()));
                }
                else  imageView.setImageResource(getResources().getIdentifier("ads", "drawable", getPackageName()));

                if (!getJson[14].isEmpty())
                {
                    int rid =
                            getResources().getIdentifier(json.clearMp3Name(getJson[14]), "raw", getPackageName());
                    // A one-shot effect that releases itself when it completes.
                    mSoundEffect= MediaPlayer.create(MainActivity.this,rid);
                    mSoundEffect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) { mp.release(); }
                    });
                    mSoundEffect.start();
                }

                boolean noCommand1en =  !b.getText().equals("Buy");
                boolean noCommand1ar = !b.getText().equals("شراء");
                boolean noCommand2en =  !b2.getText().equals("Buy");
                boolean noCommand2ar = !b2.getText().equals("شراء");

                // Auto-advance is armed only when field 7 is positive and neither button reads
                // "Buy" in English or Arabic.
                if(noCommand1ar & noCommand1en & noCommand2en & noCommand2ar)
                    if (Integer.valueOf(getJson[7]) > 0)
                        mariamWait =1;

                // Longer patterns around "$" are removed before the lone "$". For example, "Hi, $"
                // becomes "Hi", not "Hi, ".
                textAnimation = textView.getText().toString();
                textAnimation = textAnimation.replace("يا $", "");
                textAnimation = textAnimation.replace("يا$", "");
                textAnimation = textAnimation.replace(",$", "");
                textAnimation = textAnimation.replace("$ ,", "");
                textAnimation = textAnimation.replace("$,", "");
                textAnimation = textAnimation.replace(", $", "");
                textAnimation = textAnimation.replace("$", "");

                // The TextView is cleared so that handler2 types the text back in from empty.
                textView.setText( "") ;
            }
        });
        b.setOnClickListener(new Button.OnClickListener()
        {public void onClick(View v)
        {

            // A stopped player is released and recreated rather than restarted.
            if (!mPlayer.isPlaying())
            { mPlayer.release();
                mPlayer = MediaPlayer.create(MainActivity.this, R.raw.sad);
                mPlayer.setLooping(true); // Set looping
                mPlayer.start();
            }

            // b passes its target to b2 and reuses b2's scene-loading path.
            b2.setTag(   b.getTag());
            b2.callOnClick();

        } } );
        // Restores the last saved scene, or scene 0 on first run, and loads it through b2.
        mPrefs = getSharedPreferences("label", MODE_PRIVATE);
        aState = mPrefs.getInt("aState", 0 );
        b2.setTag(aState);
        b2.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ad timer and both Handler loops before the music is released.
        mTimer1.cancel();
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        mPlayer.release();
    }
}
