/*
 * Settings screen with three seek bars whose every progress change is committed at once to default
 * SharedPreferences keys cube, xsize and ysize. The cube value is stored in reverse of the bar:
 * progress p between 5 and 13 maps to a cube of 18 − p, so a larger progress gives a smaller cube.
 * onCreate reads prefs before the bars are set, and sets the bars before listeners are attached,
 * so the initial setProgress calls write nothing back. An ad is loaded only when AdHelper allows
 * it.
 */
package destiny.cubelivewall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import unnamed.AdHelper;
import unnamed.AppUtils;

/**
 * The Class CubeControl is Live Wallpaper Setting Activity.
 */
public class CubeControl extends Activity {
    /**
     * Refreshed from prefs.edit() on each progress change and committed at once.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private SeekBar cubeSizeBar, xSizeBar, ySizeBar;

    private void initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TextView text = (TextView) findViewById(R.id.tvHeaderForCubeControl);
        AppUtils.styleHeader(this, text);
    }

    /**
     * Inits the seek bars
     */
    private void initSeekBars() {
        cubeSizeBar = (SeekBar) findViewById(R.id.sbCubeSizeForCubeControl);
        xSizeBar = (SeekBar) findViewById(R.id.sbXSizeForCubeControl);
        ySizeBar = (SeekBar) findViewById(R.id.sbYSizeForCubeControl);
        // With the default of 8, the bar starts at progress 10. A stored value outside 5 to 13
        // leaves the bar at its layout progress.
        int cube = prefs.getInt("cube", 8);
        // cube of 5 ==> progress is 13, cube of 13 ==> progress is 5
        if (cube == 5)
            cubeSizeBar.setProgress(13);
        else if (cube == 6)
            cubeSizeBar.setProgress(12);
        else if (cube == 7)
            cubeSizeBar.setProgress(11);
        else if (cube == 8)
            cubeSizeBar.setProgress(10);
        else if (cube == 9)
            cubeSizeBar.setProgress(9);
        else if (cube == 10)
            cubeSizeBar.setProgress(8);
        else if (cube == 11)
            cubeSizeBar.setProgress(7);
        else if (cube == 12)
            cubeSizeBar.setProgress(6);
        else if (cube == 13)
            cubeSizeBar.setProgress(5);

        // Stored size values are used as raw progress, defaulting to 1 when absent.
        xSizeBar.setProgress(prefs.getInt("xsize", 1));
        ySizeBar.setProgress(prefs.getInt("ysize", 1));
    }

    /**
     * Setup onSeekBarChangeListeners
     */
    private void setupSeekBarListeners() {
        cubeSizeBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        editor = prefs.edit();
                        // Progress below 5 stores the largest cube, 13, and snaps the bar to 5;
                        // that setProgress call runs this listener again with 5, which stores 13
                        // again.
                        if (progress < 5) {
                            editor.putInt("cube", 13);
                            cubeSizeBar.setProgress(5);
                        } else if (progress == 5)
                            editor.putInt("cube", 13);
                        else if (progress == 6)
                            editor.putInt("cube", 12);
                        else if (progress == 7)
                            editor.putInt("cube", 11);
                        else if (progress == 8)
                            editor.putInt("cube", 10);
                        else if (progress == 9)
                            editor.putInt("cube", 9);
                        else if (progress == 10)
                            editor.putInt("cube", 8);
                        else if (progress == 11)
                            editor.putInt("cube", 7);
                        else if (progress == 12)
                            editor.putInt("cube", 6);
                        else if (progress == 13)
                            editor.putInt("cube", 5);

                        editor.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

        xSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                editor = prefs.edit();
                // Raw progress is stored directly, with no mapping.
                editor.putInt("xsize", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ySizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                editor = prefs.edit();
                // Same as the x bar: raw progress under ysize.
                editor.putInt("ysize", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void loadAd() {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        // Video ads start muted.
        adView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        final VideoController videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (videoController.hasVideoContent()) {
                }

            }
        });

        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request uses default settings.
        adView.loadAd(adRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPrefs and initSeekBars, which look up views in it.
        setContentView(R.layout.cube_control);

        if (AdHelper.isAdEnabled(this)) {
            loadAd();
        }

        initPrefs();
        initSeekBars();
        setupSeekBarListeners();

        // Back simply closes the screen; settings are already committed on each change.
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
