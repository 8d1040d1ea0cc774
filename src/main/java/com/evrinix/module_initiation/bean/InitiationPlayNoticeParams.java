/*
 * Declares an empty class with no fields or methods.
 */
package com.evrinix.module_initiation.bean;

public class InitiationPlayNoticeParams {
}
