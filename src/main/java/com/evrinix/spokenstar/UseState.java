/*
 * Login and course states; UserPrefs.getUserState returns only UNLOGIN or LOGIN_NO_APPOINTMENT.
 */
package com.evrinix.spokenstar;

public enum UseState {

    UNLOGIN(),
    LOGIN_NO_APPOINTMENT(),
    LOGIN_APPOINTMENT_UNPLAN(),
    LOGIN_COURSE_UNPLAN,
    LOGIN_COURSE_READY(),
    LOGIN_COURSE_END()
}
