/*
 * Declares an empty singleton object that has no constants or other members.
 */
package com.ixvimex.commonbridge.base

object CommonConstant_
