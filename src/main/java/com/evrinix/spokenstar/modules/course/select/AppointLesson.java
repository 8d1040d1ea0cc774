/*
 * Empty serializable type that declares no fields or methods.
 */
package com.evrinix.spokenstar.modules.course.select;

import java.io.Serializable;

public class AppointLesson implements Serializable {
}
