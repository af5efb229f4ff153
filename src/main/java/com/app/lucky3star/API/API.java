/*
 * Fetches draw results and the stream address by plain HTTP GET and stores them in Shared's static
 * fields or the fragment's lists, then calls back into NotificationsFragment to play, refresh or
 * announce. Every public method hands a path and an Answer to get. get reads the body on a fresh
 * thread and posts Answer.take to the main looper, so every write to Shared and the fragment
 * happens on the main thread. Each request runs on its own thread, so two overlapping requests may
 * answer in either order, and whichever take runs last leaves its values in Shared.
 */
package com.app.lucky3star.API;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.lucky3star.Model.Time;
import com.app.lucky3star.Model.Time4;
import com.app.lucky3star.R;
import com.app.lucky3star.Util.Shared;
import com.app.lucky3star.ui.notifications.NotificationsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the results server, whose address is the api_base setting. Each request runs off the
 * main thread and hands its answer back on the main looper, unless the fragment is gone by then; a
 * failed request, or no such draw, is logged and changes nothing.
 */
public class API {
    private static final String TAG = "API";

    /**
     * Runs on the main thread with the whole body. get logs a JSONException thrown here, but
     * fields assigned before the failing key stay assigned: "number" is kept when "time" is
     * missing.
     */
    private interface Answer {
        void take(String body) throws JSONException;
    }

    /** The stream address into Shared.LINK, then plays it. */
    public void getTvLink(final NotificationsFragment fragment) {
        get(fragment, "link", new Answer() {
            public void take(String body) {
                // Trimmed so that a trailing newline or spaces in the body don't end up in the
                // address handed to the player.
                Shared.LINK = body.trim();
                fragment.play();
            }
        });
    }

    /** The newest three-digit draw into Shared.NUMBER and Shared.TIME. */
    public void getNumber(NotificationsFragment fragment) {
        get(fragment, "latest?type=3", new Answer() {
            public void take(String body) throws JSONException {
                takeLatest(body);
            }
        });
    }

    /** As getNumber, then announces it on the three-digit board. */
    public void getlatestNumber(final NotificationsFragment fragment) {
        get(fragment, "latest?type=3", new Answer() {
            public void take(String body) throws JSONException {
                takeLatest(body);
                fragment.configAdd(true);
            }
        });
    }

    /**
     * Expects an object such as {"number":"123","time":"12:45"}. getString throws on a missing key
     * and turns values of other types into text.
     */
    private static void takeLatest(String body) throws JSONException {
        JSONObject draw = new JSONObject(body);
        Shared.NUMBER = draw.getString("number");
        Shared.TIME = draw.getString("time");
    }

    /** The date's newest Super 4 draw into Shared.NUMBER..NUMBER_4, then announces it. */
    public void getFourNumbers(final NotificationsFragment fragment, String date) {
        get(fragment, "latest?type=4&date=" + date, new Answer() {
            public void take(String body) throws JSONException {
                JSONObject draw = new JSONObject(body);
                Shared.NUMBER = draw.getString("number");
                Shared.NUMBER_2 = draw.getString("number2");
                Shared.NUMBER_3 = draw.getString("number3");
                Shared.NUMBER_4 = draw.getString("number4");
                Shared.TIME = draw.getString("time");
                // The false argument selects the Super 4 announcement; getlatestNumber passes true
                // for the three-digit one.
                fragment.configAdd(false);
            }
        });
    }

    /** The date's three-digit draws into the fragment's today_list and Shared.LIST_TIME. */
    public void makeRequest1(final NotificationsFragment fragment, String date) {
        get(fragment, "draws?type=3&date=" + date, new Answer() {
            public void take(String body) throws JSONException {
                JSONArray draws = new JSONArray(body);
                // The whole array is parsed into a local list first, so a bad entry throws before
                // today_list is cleared, and the old list stays shown.
                List<Time> list = new ArrayList<>();
                for (int i = 0; i < draws.length(); i++) {
                    JSONObject draw = draws.getJSONObject(i);
                    list.add(new Time(draw.getString("time"), draw.getString("number")));
                }
                fragment.today_list.clear();
                fragment.today_list.addAll(list);
                // Appends rather than replaces, so Shared.LIST_TIME keeps growing across answers
                // while today_list holds only the latest answer's draws.
                Shared.LIST_TIME.addAll(list);
                fragment.refresh();
            }
        });
    }

    /** The date's Super 4 draws into the fragment's today_list_4 and Shared.TODAY_LIST_4. */
    public void makeRequest2(final NotificationsFragment fragment, String date) {
        get(fragment, "draws?type=4&date=" + date, new Answer() {
            public void take(String body) throws JSONException {
                JSONArray draws = new JSONArray(body);
                List<Time4> list = new ArrayList<>();
                for (int i = 0; i < draws.length(); i++) {
                    JSONObject draw = draws.getJSONObject(i);
                    list.add(new Time4(draw.getString("number"), draw.getString("number2"),
                            draw.getString("number3"), draw.getString("number4")));
                }
                fragment.today_list_4.clear();
                fragment.today_list_4.addAll(list);
                // Shared.TODAY_LIST_4 takes this list itself, while today_list_4 received its
                // elements by addAll, so the two lists change independently afterwards.
                Shared.TODAY_LIST_4 = list;
                fragment.refresh();
            }
        });
    }

    /**
     * Must be called while the fragment is attached, because getString reads the api_base resource
     * through the fragment and throws otherwise.
     */
    private void get(final NotificationsFragment fragment, String path, final Answer answer) {
        // api_base and the path are joined with nothing between them, so api_base must end with
        // the slash, as in ".../" + "latest?type=3".
        final String address = fragment.getString(R.string.api_base) + path;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Each limit is 5000 ms. A server that never accepts fails after about 5 s,
                    // and a read that stalls for 5 s fails too, both as IOException.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // HttpURLConnection throws an IOException here for an HTTP status of 400 or
                    // more, so error pages are logged rather than parsed.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    main.post(new Runnable() {
                        public void run() {
                            // A fragment removed while the request was in flight gets nothing,
                            // because take would touch its views and lists.
                            if (!fragment.isAdded())
                                return;
                            try {
                                answer.take(body);
                            } catch (JSONException e) {
                                Log.e(TAG, address, e);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Connection failures, timeouts and error statuses all end here. Nothing is
                    // posted, so the fragment and Shared keep their previous values.
                    Log.e(TAG, address, e);
                }
            }
        }).start();
    }
}
