/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ixvimex.commonbridge.bean;

public class PreCartoonBean
{
}
