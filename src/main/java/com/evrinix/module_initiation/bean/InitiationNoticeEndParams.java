/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.evrinix.module_initiation.bean;

public class InitiationNoticeEndParams {
}
