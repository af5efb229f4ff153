/*
 * Plays a live video stream and, on cue, swaps it for a draw-result board whose digit boxes spin
 * through random values before settling on the winning numbers held in Shared. It then speaks an
 * announcement and, seven seconds later, refetches the day's data and returns to the stream. The
 * path runs configAdd, then showAdd, then createAnimation or createAnimationThree, then speek,
 * then resume. The fragment passes itself to API calls and stores itself in Shared.FRAGMENT, which
 * makes its public methods such as configAdd, play and refresh reachable from elsewhere. A
 * broadcast receiver registered in onCreate starts fetches at fixed clock minutes, and the mp and
 * tts fields are shared across the timed callbacks.
 */
package com.app.lucky3star.ui.notifications;

import Reciver.AlarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.lucky3star.API.API;
import com.app.lucky3star.Model.Time;
import com.app.lucky3star.Model.Time4;
import com.app.lucky3star.R;
import com.app.lucky3star.Util.Shared;
import com.app.vlc.VlcListener;
import com.app.vlc.VlcVideoLibrary;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as listener for three sources: the video library's playback events, the start/stop button,
 * and the YouTube player's initialization result.
 */
public class NotificationsFragment extends Fragment  implements VlcListener, View.OnClickListener, YouTubePlayer.OnInitializedListener  {

    TextView tv,_3tv2,t2v1,t2v2,t2v3,t2v4,t3v1,t3v2,t3v3,t3v4,t4v1,t4v2,t4v3,t4v4,_3tv3,_3tv1;
    TextView tv1,tv2,tv3,tv4,tvDate,tvDateTime,ic_icon,txtNumber,txtNumber2,txtNumber3,txtNumber4;
    TextClock tvTime;
    TextView count_time;
    LinearLayout llView,llView2,llCenter,layoutThree;
    LinearLayout llView3;
    LinearLayout llView4;
    RelativeLayout _3rl1,_3rl2,_3rl3,r2l1,r2l2,r2l3,r2l4,r3l1,r3l2,r3l3,r3l4,r4l1,r4l2,r4l3,r4l4;
    ImageView img1,ivStudio;
    LinearLayout bottomBoxes;
    RelativeLayout llBottom;
    BroadcastReceiver receiver;
    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    RelativeLayout rl4;
    private Button bStartStop;
    private EditText etEndpoint;
    private VlcVideoLibrary vlcVideoLibrary;
    /**
     * Handed to the video library in onCreateView as its option list.
     */
    private String[] options = {":fullscreen"};

    private VideoView vw;
    private String date_n;
    MediaPlayer mp;
    /**
     * A 24-hour pattern with seconds, used to build inputParser.
     */
    public static final String inputFormat = "HH:mm:ss";
    /**
     * Holds the four-number entries that refresh copies into txtNumber..txtNumber4. It can be
     * replaced by Shared.TODAY_LIST_4 itself, and after that a clear() on this field also empties
     * the shared list.
     */
    public List<Time4> today_list_4 = new ArrayList<>();
    public List<Time> today_list = new ArrayList<>();
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Captured once, when the fragment is constructed. makeRequest and refresh therefore read the
     * creation time, not the current time.
     */
    final Calendar myCalendar = Calendar.getInstance();
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);

    /**
     * Rebuilt on every announcement in speek, and shut down in onDestroy.
     */
    TextToSpeech tts;

    private SurfaceView surfaceView;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Reuses the cached four-number list only when Shared.DATE holds today in this same
        // dd-MM-yyyy form. Otherwise the list is emptied, so values from another day are not
        // shown. This check runs before makeRequest, which may set Shared.DATE.
        String date1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        if (Shared.DATE.equals(date1)) {
            today_list_4 = Shared.TODAY_LIST_4;

        } else {
            today_list_4.clear();
        }
        // Keeps the display awake while this screen is shown.
        this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View root = inflater.inflate(R.layout.activity_main, container, false);
        surfaceView = root.findViewById(R.id.surfaceView);
        vw = root.findViewById(R.id.vw);
        tv = root.findViewById(R.id.tv);
        txtNumber = root.findViewById(R.id.txtNumber);
        txtNumber2 = root.findViewById(R.id.txtNumber2);
        txtNumber3 = root.findViewById(R.id.txtNumber3);
        txtNumber4 = root.findViewById(R.id.txtNumber4);
        // A TextView marquee only scrolls while the view is selected.
        tv.setSelected(true);
        tv1 = root.findViewById(R.id.tv1);
        tv2 = root.findViewById(R.id.tv2);
        tv3 = root.findViewById(R.id.tv3);
        tv4 = root.findViewById(R.id.tv4);

        _3tv1 = root.findViewById(R.id._3tv1);
        _3tv2 = root.findViewById(R.id._3tv2);
        _3tv3 = root.findViewById(R.id._3tv3);
        t2v1 = root.findViewById(R.id.t2v1);
        t2v2 = root.findViewById(R.id.t2v2);
        t2v3 = root.findViewById(R.id.t2v3);
        t2v4 = root.findViewById(R.id.t2v4);
        t3v1 = root.findViewById(R.id.t3v1);
        t3v2 = root.findViewById(R.id.t3v2);
        t3v3 = root.findViewById(R.id.t3v3);
        t3v4 = root.findViewById(R.id.t3v4);
        t4v1 = root.findViewById(R.id.t4v1);
        t4v2 = root.findViewById(R.id.t4v2);
        t4v3 = root.findViewById(R.id.t4v3);
        t4v4 = root.findViewById(R.id.t4v4);
        tvDate = root.findViewById(R.id.tvDate);
        tvTime = root.findViewById(R.id.tvTime);
        llCenter = root.findViewById(R.id.llCenter);
        layoutThree = root.findViewById(R.id.layoutThree);
        tvDateTime = root.findViewById(R.id.tvDateTime);
        img1 = root.findViewById(R.id.img1);
        bottomBoxes = root.findViewById(R.id.bottomBoxes);
        ic_icon = root.findViewById(R.id.ic_icon);
        ivStudio = root.findViewById(R.id.ivStudio);
        llBottom = root.findViewById(R.id.llBottom);
        rl1 = root.findViewById(R.id.rl1);
        rl2 = root.findViewById(R.id.rl2);
        rl3 = root.findViewById(R.id.rl3);
        rl4 = root.findViewById(R.id.rl4);

        _3rl1 = root.findViewById(R.id._3rl1);
        _3rl2 = root.findViewById(R.id._3rl2);
        _3rl3 = root.findViewById(R.id._3rl3);

        r2l1 = root.findViewById(R.id.r2l1);
        r2l2 = root.findViewById(R.id.r2l2);
        r2l3 = root.findViewById(R.id.r2l3);
        r2l4 = root.findViewById(R.id.r2l4);

        r3l1 = root.findViewById(R.id.r3l1);
        r3l2 = root.findViewById(R.id.r3l2);
        r3l3 = root.findViewById(R.id.r3l3);
        r3l4 = root.findViewById(R.id.r3l4);

        r4l1 = root.findViewById(R.id.r4l1);
        r4l2 = root.findViewById(R.id.r4l2);
        r4l3 = root.findViewById(R.id.r4l3);
        r4l4 = root.findViewById(R.id.r4l4);
        // Uses only views that are already bound. A new fragment's today_list is empty, so
        // isBeforeDate, which needs date_n, is not reached yet.
        refresh();
        tvTime.setFormat12Hour("hh:mm");
        makeRequest();
        // date_n is stored in dd/MM/yyyy because isBeforeDate appends a time to it and parses the
        // result with the dd/MM/yyyy HH:mm pattern.
        date_n = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        tvDate.setText(date_n);
        addTimmer(date_n);
        llView = root.findViewById(R.id.llView);
        llView2 = root.findViewById(R.id.llView2);
        llView3 = root.findViewById(R.id.llView3);
        llView4 = root.findViewById(R.id.llView4);
        count_time = root.findViewById(R.id.count_time);
        // initialize vlc video library
        surfaceView.animate();
        // Passing this as the listener routes playback events to onComplete, onError and
        // onBuffering.
        vlcVideoLibrary = new VlcVideoLibrary(getActivity(), this, surfaceView);
        vlcVideoLibrary.setOptions(Arrays.asList(options));


        // If the link is not a YouTube address, the result panels are hidden, the surface is
        // shown, and the API is asked for the stream link and the number. A YouTube link skips all
        // of this and leaves the layout's own visibility in place.
        if (!Shared.LINK.contains("youtube")) {
            surfaceView.setVisibility(View.VISIBLE);
            vw.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            tvDateTime.setVisibility(View.GONE);
            llView.setVisibility(View.GONE);
            llView2.setVisibility(View.GONE);
            llView3.setVisibility(View.GONE);
            llView4.setVisibility(View.GONE);
            //Play Tv Server
            API api = new API();
            api.getTvLink(this);
            api.getNumber(this);

        }
        // A static reference, so it outlives this fragment's view unless it is reassigned.
        Shared.FRAGMENT = this;

        // The button and the endpoint field work together in onClick, and onError resets the
        // button label.
        bStartStop = root.findViewById(R.id.b_start_stop);
        bStartStop.setOnClickListener(this);

        etEndpoint = root.findViewById(R.id.et_endpoint);
        return root;
    }


    /**
     * Stops the stream, shows the studio image with a ten-second countdown, and then hands off to
     * showAdd. type true picks the three-digit board and false picks the four-row board.
     * count_time turns white here and goes back to the app colour in speek.
     */
    public void configAdd(final boolean type) {

        count_time.setTextColor(getResources().getColor(R.color.white));
        vlcVideoLibrary.stop();
        ivStudio.setVisibility(View.VISIBLE);
        ic_icon.setVisibility(View.VISIBLE);
        bottomBoxes.setVisibility(View.GONE);


        new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("LOng l", String.valueOf(millisUntilFinished));
                // Integer division truncates, so 9,400 ms left shows "9".
                ic_icon.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                count_time.setText("");
                showAdd(type);
            }

        }.start();
    }

    /**
     * Two chained 100 ms timers delay the board swap by about 200 ms. The swap then hides the
     * stream and countdown, shows the header with Shared.TIME, and opens the board chosen by type
     * before starting its animation.
     */
    private void showAdd(final boolean type) {


        new CountDownTimer(100, 100) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                new CountDownTimer(100, 100) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        surfaceView.setVisibility(View.GONE);
                        ivStudio.setVisibility(View.GONE);
                        ic_icon.setVisibility(View.GONE);
                        img1.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.VISIBLE);
                        tvDateTime.setVisibility(View.VISIBLE);
                        tvDateTime.setText("Today Result\n of\n " + Shared.TIME);
                        // type true shows only layoutThree. Otherwise the centre block and all
                        // four rows are made visible.
                        if (type) {
                            llCenter.setVisibility(View.GONE);
                            layoutThree.setVisibility(View.VISIBLE);
                            createAnimationThree();
                        } else {
                            llCenter.setVisibility(View.VISIBLE);
                            layoutThree.setVisibility(View.GONE);
                            llView.setVisibility(View.VISIBLE);
                            llView2.setVisibility(View.VISIBLE);
                            llView3.setVisibility(View.VISIBLE);
                            llView4.setVisibility(View.VISIBLE);
                            createAnimation();
                        }
                    }

                }.start();

            }

        }.start();


    }


    /**
     * Fills Shared.DATE in yyyy-MM-dd from the creation-time calendar only when it is empty. Once
     * set, it is not updated here. Shared.LIST_TIME is cleared before both requests are sent for
     * that date.
     */
    public void makeRequest() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (TextUtils.isEmpty(Shared.DATE))
            Shared.DATE = sdf.format(myCalendar.getTime());

        API api = new API();
        Shared.LIST_TIME.clear();
        api.makeRequest1(this, Shared.DATE);


        api.makeRequest2(this, Shared.DATE);
    }

    /**
     * Timeline: at 4 s the looping sound starts and the three digits begin changing every 200 ms.
     * At 10 s the timer stops the sound and the spinning, shows the first three characters of
     * Shared.NUMBER, and speaks. Shared.NUMBER needs at least three characters. The finish step
     * uses the mp that soundRunnable assigned six seconds earlier.
     */
    private void createAnimationThree() {
        // -> 0 to 9 <-

        final Handler soundhandeler = new Handler();
        final Runnable soundRunnable = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                // Assigns the shared mp field, which the finishing timer stops and releases.
                mp = MediaPlayer.create(getContext(), R.raw.sound);
                mp.start();
                mp.setLooping(true);
            }
        };


        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                int min = 0;
                int max = 9;
                // nextInt(10) + 0 gives a digit from 0 to 9 inclusive.
                int random_1 = new Random().nextInt((max - min) + 1) + min;
                int random_2 = new Random().nextInt((max - min) + 1) + min;
                int random_3 = new Random().nextInt((max - min) + 1) + min;

                // The runnable reposts itself before updating. The isAdded return above stops the
                // loop once the fragment is detached, and removeCallbacks in onFinish drops the
                // pending post.
                handler.postDelayed(this, 200);//0.2 sec
                // A freshly loaded slide_down animation is attached on every 200 ms tick, so each
                // new digit slides in.
                _3rl1.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                _3tv1.setText(String.valueOf(random_1));
                _3rl2.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                _3tv2.setText(String.valueOf(random_2));
                _3rl3.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                _3tv3.setText(String.valueOf(random_3));


            }
        };


        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                if (!isAdded())
                    return;
                mp.stop();
                mp.release();
                handler.removeCallbacks(r);
                // The spinning digits are overwritten with the stored result.
                _3tv1.setText(String.valueOf(Shared.NUMBER.charAt(0)));
                _3tv2.setText(String.valueOf(Shared.NUMBER.charAt(1)));
                _3tv3.setText(String.valueOf(Shared.NUMBER.charAt(2)));
                speek(true);

            }

        }.start();

        // The sound and the spin share the same 4 s start delay, which makes them begin together.
        soundhandeler.postDelayed(soundRunnable, 4000);
        handler.postDelayed(r, 4000);


    }


    /**
     * Four rows, each with its own handler, all start spinning at 4 s together with the looping
     * sound. They stop at 10, 14, 18 and 22 s, so the rows settle four seconds apart. Each row
     * shows the first four characters of Shared.NUMBER, NUMBER_2, NUMBER_3 or NUMBER_4 in turn,
     * and each of these strings needs at least four characters.
     */
    private void createAnimation() {
        // -> 0 to 9 <-

        final Handler soundhandeler = new Handler();
        final Runnable soundRunnable = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                mp = MediaPlayer.create(getContext(), R.raw.sound);
                mp.start();
                mp.setLooping(true);
            }
        };


        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                int min = 0;
                int max = 9;
                int random_1 = new Random().nextInt((max - min) + 1) + min;
                int random_2 = new Random().nextInt((max - min) + 1) + min;
                int random_3 = new Random().nextInt((max - min) + 1) + min;
                int random_4 = new Random().nextInt((max - min) + 1) + min;

                // Reposts before updating, so row one keeps spinning until cd's onFinish removes
                // the callback.
                handler.postDelayed(this, 200);//0.2 sec
                rl1.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                tv1.setText(String.valueOf(random_1));
                rl2.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                tv2.setText(String.valueOf(random_2));
                rl3.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                tv3.setText(String.valueOf(random_3));
                rl4.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                tv4.setText(String.valueOf(random_4));
            }
        };


        final Handler handler2 = new Handler();
        final Runnable runnable2 = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                int min = 0;
                int max = 9;
                int random_1 = new Random().nextInt((max - min) + 1) + min;
                int random_2 = new Random().nextInt((max - min) + 1) + min;
                int random_3 = new Random().nextInt((max - min) + 1) + min;
                int random_4 = new Random().nextInt((max - min) + 1) + min;

                // Row two's loop is separate, so it keeps spinning after row one has settled.
                handler2.postDelayed(this, 200);//0.2 sec
                r2l1.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t2v1.setText(String.valueOf(random_1));
                r2l2.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t2v2.setText(String.valueOf(random_2));
                r2l3.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t2v3.setText(String.valueOf(random_3));
                r2l4.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t2v4.setText(String.valueOf(random_4));

            }
        };


        final Handler handler3 = new Handler();
        final Runnable runnable3 = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                int min = 0;
                int max = 9;
                int random_1 = new Random().nextInt((max - min) + 1) + min;
                int random_2 = new Random().nextInt((max - min) + 1) + min;
                int random_3 = new Random().nextInt((max - min) + 1) + min;
                int random_4 = new Random().nextInt((max - min) + 1) + min;

                // Row three stops only when cd3 finishes at 18 s.
                handler3.postDelayed(this, 200);//0.2 sec
                r3l1.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t3v1.setText(String.valueOf(random_1));
                r3l2.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t3v2.setText(String.valueOf(random_2));
                r3l3.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t3v3.setText(String.valueOf(random_3));
                r3l4.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t3v4.setText(String.valueOf(random_4));

            }
        };


        final Handler handler4 = new Handler();
        final Runnable runnable4 = new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                int min = 0;
                int max = 9;
                int random_1 = new Random().nextInt((max - min) + 1) + min;
                int random_2 = new Random().nextInt((max - min) + 1) + min;
                int random_3 = new Random().nextInt((max - min) + 1) + min;
                int random_4 = new Random().nextInt((max - min) + 1) + min;

                // Row four is the last to stop, at 22 s.
                handler4.postDelayed(this, 200);//0.2 sec
                r4l1.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t4v1.setText(String.valueOf(random_1));
                r4l2.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t4v2.setText(String.valueOf(random_2));
                r4l3.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t4v3.setText(String.valueOf(random_3));
                r4l4.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                t4v4.setText(String.valueOf(random_4));

            }
        };


        // Row one settles at 10 s on Shared.NUMBER.
        CountDownTimer cd = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                handler.removeCallbacks(r);
                tv1.setText(String.valueOf(Shared.NUMBER.charAt(0)));
                tv2.setText(String.valueOf(Shared.NUMBER.charAt(1)));
                tv3.setText(String.valueOf(Shared.NUMBER.charAt(2)));
                tv4.setText(String.valueOf(Shared.NUMBER.charAt(3)));

            }

        }.start();


        // The 14 s duration makes row two settle four seconds after row one.
        CountDownTimer cd2 = new CountDownTimer(14000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                handler2.removeCallbacks(runnable2);
                t2v1.setText(String.valueOf(Shared.NUMBER_2.charAt(0)));
                t2v2.setText(String.valueOf(Shared.NUMBER_2.charAt(1)));
                t2v3.setText(String.valueOf(Shared.NUMBER_2.charAt(2)));
                t2v4.setText(String.valueOf(Shared.NUMBER_2.charAt(3)));

            }

        }.start();

        // Row three settles at 18 s on Shared.NUMBER_3.
        CountDownTimer cd3 = new CountDownTimer(18000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                handler3.removeCallbacks(runnable3);
                t3v1.setText(String.valueOf(Shared.NUMBER_3.charAt(0)));
                t3v2.setText(String.valueOf(Shared.NUMBER_3.charAt(1)));
                t3v3.setText(String.valueOf(Shared.NUMBER_3.charAt(2)));
                t3v4.setText(String.valueOf(Shared.NUMBER_3.charAt(3)));

            }

        }.start();

        // Only this final timer stops and releases the sound and starts the announcement, so the
        // music plays until the last row settles.
        CountDownTimer cd4 = new CountDownTimer(22000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (!isAdded())
                    return;
                mp.stop();
                mp.release();
                handler4.removeCallbacks(runnable4);
                t4v1.setText(String.valueOf(Shared.NUMBER_4.charAt(0)));
                t4v2.setText(String.valueOf(Shared.NUMBER_4.charAt(1)));
                t4v3.setText(String.valueOf(Shared.NUMBER_4.charAt(2)));
                t4v4.setText(String.valueOf(Shared.NUMBER_4.charAt(3)));

                speek(false);

            }

        }.start();

        // All five posts share the 4 s delay, so the sound and every row start at the same moment.
        soundhandeler.postDelayed(soundRunnable, 4000);
        handler.postDelayed(r, 4000);
        handler2.postDelayed(runnable2, 4000);
        handler3.postDelayed(runnable3, 4000);
        handler4.postDelayed(runnable4, 4000);


    }


    private void speek(final boolean type) {
        // A new TextToSpeech engine is built for each announcement, after the previous one is shut
        // down. Only a successful init leads on to the refresh and the return to the stream; on
        // failure the error is logged and the result board stays on screen.
        if (tts != null)
            tts.shutdown();
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // QUEUE_ADD appends this phrase after any speech already queued on the engine.
                    tts.setLanguage(Locale.US);
                    if (type) {
                        tts.speak("Lucky 3 star draw winning numbers are shown", TextToSpeech.QUEUE_ADD, null);
                    } else {
                        tts.speak("Super 4 draw winning numbers are shown", TextToSpeech.QUEUE_ADD, null);
                    }
                    // Resets the countdown colour that configAdd set to white.
                    count_time.setTextColor(getResources().getColor(R.color.appColor));
                    // The 7 s delay lets the announcement finish before the data is refetched and
                    // the stream returns.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (!isAdded())
                                                          return;
                                                      API api = new API();
                                                      api.makeRequest1(NotificationsFragment.this, Shared.DATE);
                                                      api.makeRequest2(NotificationsFragment.this, Shared.DATE);
                                                      // Same check as in onCreateView: the cached
                                                      // four-number list is kept only when Shared.DATE
                                                      // matches today in dd-MM-yyyy.
                                                      String date1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

                                                      if (Shared.DATE.equals(date1)) {
                                                          today_list_4 = Shared.TODAY_LIST_4;

                                                      } else {
                                                          today_list_4.clear();
                                                      }
                                                      // Restarts the stream and hides every result panel.
                                                      resume();
                                                  }
                                              }, 7000
                    );
                } else
                    Log.e("error", "Initialization Failed!");
            }
        });
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm" string and returns its epoch millis eight minutes later, so a
     * 14:00 time yields 14:08 that day. If parsing fails, setTime throws on the null date, the
     * catch swallows it, and the current instant is returned.
     */
    private Long calenderSeter(String time) {
        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date newDate = null;
        try {
            newDate = spf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(newDate);
            calendar.add(Calendar.MINUTE, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


    /**
     * Same parse as calenderSeter, but moves the time 22 minutes earlier, so 16:15 becomes 15:53.
     * On a parse failure the current instant is returned.
     */
    private Long calenderSeterIndia(String time) {
        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date newDate = null;
        try {
            newDate = spf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(newDate);
            calendar.add(Calendar.MINUTE, -22);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


    /**
     * Schedules getlatestNumber on the main thread after the gap between now and the given epoch
     * time. For a time 60,000 ms ahead, it fires after one minute. A time at or before now
     * schedules nothing.
     */
    private void setAlarm(Long time) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        Random rnd = new Random();
        // result is the delay until the given time.
        long now = System.currentTimeMillis();
        long result = time - now;
        PendingIntent.getBroadcast(getContext(), rnd.nextInt(), intent, 0);
        Log.e("time", String.valueOf(result));
        if (result > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    API api = new API();
                    api.getlatestNumber(NotificationsFragment.this);
                }
            }, result
            );
        }
    }


    /**
     * Plays Shared.LINK again and restores the stream-only layout. This is the last step after
     * each draw.
     */
    private void resume() {
        vlcVideoLibrary.play(Shared.LINK);
        surfaceView.setVisibility(View.VISIBLE);
        bottomBoxes.setVisibility(View.VISIBLE);
        vw.setVisibility(View.GONE);
        llCenter.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);
        llView.setVisibility(View.GONE);
        llView2.setVisibility(View.GONE);
        llView3.setVisibility(View.GONE);
        llView4.setVisibility(View.GONE);
        img1.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        tvDateTime.setVisibility(View.GONE);
    }


    /**
     * Stopping first makes a running stream restart on the current Shared.LINK.
     */
    public void play() {
        vlcVideoLibrary.stop();
        vlcVideoLibrary.play(Shared.LINK);
    }

    /**
     * Builds the ticker from every entry whose time isBeforeDate counts as passed (now at or after
     * the time minus 22 minutes). The ticker is hidden when no entry qualifies. It then copies
     * four-number entries into the boxes.
     */
    public void refresh() {
        // refresh 4dDraw

        if (today_list.size() > 0) {
            tv.setVisibility(View.VISIBLE);
            String time = "";
            for (Time t : today_list) {
                if (isBeforeDate(t.getTime()))
                    time = time + " Time: " + t.getTime() + " is (" + t.getNumber() + ").";
            }
            tv.setText("Lucky 3 Star TV Winning numbers for" + time);
            if (TextUtils.isEmpty(time))
                tv.setVisibility(View.GONE);
        } else
            tv.setVisibility(View.GONE);
        if (today_list_4.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            String currentDateandTime = sdf.format(myCalendar.getTime());
            // "19:30" gives 19. The hour comes from myCalendar, so it is the fragment's creation
            // hour.
            String startHour = currentDateandTime.substring(0, 2);
            int startH = Integer.parseInt(startHour);
            // Each entry overwrites the same four boxes, so the last entry in the list is what
            // stays on screen.
            for (Time4 time : today_list_4) {
                if (startH < 18) {
                    txtNumber.setText(time.getNumber());
                    txtNumber2.setText(time.getNumber2());
                    txtNumber3.setText(time.getNumber3());
                    txtNumber4.setText(time.getNumber4());


                } else {
                    // From 18:00 on, the boxes change only if there are at least two entries. With
                    // a single entry they keep their previous text.
                    if (today_list_4.size() > 1) {
                        txtNumber.setText(time.getNumber());
                        txtNumber2.setText(time.getNumber2());
                        txtNumber3.setText(time.getNumber3());
                        txtNumber4.setText(time.getNumber4());

                    }
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stream is stopped here and restarts only through resume, play or the button.
        vlcVideoLibrary.stop();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered when the fragment is created, before any view exists, and its
        // callbacks reach into this fragment; onDestroy unregisters it.
        handleBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks still pending return once the fragment is gone; the sound and the speech
        // engine they would have ended are released here.
        getContext().unregisterReceiver(receiver);
        if (mp != null)
            mp.release();
        if (tts != null)
            tts.shutdown();
    }

    @Override
    public void onComplete() {
        // Called by the video library when playback starts.
        Toast.makeText(getActivity(), "Playing", Toast.LENGTH_SHORT).show();
    }

    public void addTimmer(String time) {

    }

    @Override
    public void onError() {
        Toast.makeText(getActivity(), "Error, make sure your endpoint is correct", Toast.LENGTH_SHORT).show();
        vlcVideoLibrary.stop();
        bStartStop.setText(getString(R.string.start_player));
    }

    @Override
    public void onBuffering(org.videolan.libvlc.MediaPlayer.Event event) {
    }

    @Override
    public void onClick(View view) {
        // Starts the typed address when nothing plays, else stops the stream.
        if (!vlcVideoLibrary.isPlaying()) {
            vlcVideoLibrary.play(etEndpoint.getText().toString());
            bStartStop.setText(getString(R.string.stop_player));
        } else {
            vlcVideoLibrary.stop();
            bStartStop.setText(getString(R.string.start_player));
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // loadVideo() will auto play video
        youTubePlayer.loadVideo("TqQ7gUmdeVc");
        // The minimal style keeps player controls to a minimum over the loaded video.
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    /**
     * True once now is at or past the given time on date_n minus 22 minutes. For "14:00", it turns
     * true at 13:38 that day.
     */
    private boolean isBeforeDate(String timeToCheck) {

        Long passedAt = calenderSeterIndia(date_n + " " + timeToCheck);
        long now = System.currentTimeMillis();
        long result = passedAt - now;
        return result <= 0;
    }

    /**
     * Listens for broadcasts with action "Push" and acts only on the exact current minute. At
     * 14:00 and 20:00 it fetches the four numbers for Shared.DATE. At 12:45, 14:45, 16:15 and
     * 20:15 it fetches the latest number. At any other minute a broadcast does nothing.
     */
    private void handleBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Push");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                // Reads the live clock, unlike refresh, which uses the creation-time calendar.
                String currentDateandTime = sdf.format(new Date());
                if (currentDateandTime.equals("14:00") || currentDateandTime.equals("20:00")) {
                    API api = new API();
                    api.getFourNumbers(NotificationsFragment.this, Shared.DATE);

                } else if (currentDateandTime.equals("12:45") || currentDateandTime.equals("14:45") || currentDateandTime.equals("16:15") || currentDateandTime.equals("20:15")) {
                    API api = new API();
                    api.getlatestNumber(NotificationsFragment.this);
                }
            }
        };
        // The receiver's callbacks reference this fragment until onDestroy unregisters it.
        getContext().registerReceiver(receiver, intentFilter);
    }

}
