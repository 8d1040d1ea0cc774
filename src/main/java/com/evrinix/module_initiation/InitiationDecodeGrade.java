/*
 * Rescales a grade piecewise and truncates the result to int: below 40 it is multiplied by 1.5,
 * and from 40 up it is 60 plus two-thirds of each point above 40, so 55 gives 70 and 39 gives 58.
 */
package com.evrinix.module_initiation;

public class InitiationDecodeGrade {
    public static int decodeGrade(int grade) {
        double result;
        if (grade < 40) {
            result = 1.5 * grade;
        } else {
            result = (grade - 40) / 3.0 * 2.0 + 60.0;
        }
        return (int) result;
    }
}
