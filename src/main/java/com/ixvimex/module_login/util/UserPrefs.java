/*
 * Returns the shared repository held in UserRepository's INSTANCE field.
 */
package com.ixvimex.module_login.util;

public class UserPrefs {

    public static UserRepository getInstance(){
        return UserRepository.INSTANCE;
    }

}
