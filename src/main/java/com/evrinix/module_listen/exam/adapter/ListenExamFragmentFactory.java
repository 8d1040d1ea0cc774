/*
 * Declares no members, so nothing here creates fragments.
 */
package com.evrinix.module_listen.exam.adapter;

public class ListenExamFragmentFactory {

}
