/*
 * Static fields that live as long as the process. API writes them from its main-thread answers and
 * NotificationsFragment reads them, with nothing to synchronize them or reset them between uses.
 */
package com.app.lucky3star.Util;

import com.app.lucky3star.Model.Time;
import com.app.lucky3star.Model.Time4;
import com.app.lucky3star.ui.notifications.NotificationsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared between the fragment and API: the results date asked for, the stream address and
 * the draw being announced.
 */
public class Shared {
    public static String DATE = "";
    public static String LINK = "";
    /**
     * TIME and the NUMBER fields stay null until a first answer fills them.
     */
    public static String TIME;
    public static String NUMBER;
    public static String NUMBER_2;
    public static String NUMBER_3;
    public static String NUMBER_4;
    public static List<Time> LIST_TIME = new ArrayList<>();
    public static List<Time4> TODAY_LIST_4 = new ArrayList<>();
    public static NotificationsFragment FRAGMENT;
}
