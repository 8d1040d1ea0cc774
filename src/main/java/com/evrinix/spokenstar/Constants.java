/*
 * Defines broadcast action names built from the runtime package name, plus an intent extra key and
 * result codes for payment screens. PACKAGE_NAME is computed when the class is first loaded, so
 * SpokenStarApplication.getInstance() must already be set by then.
 */
package com.evrinix.spokenstar;

import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.evrinix.spokenstar.modules.util.network.NetworkChangedReceiver;

public class Constants {

    public static final String PACKAGE_NAME = SpokenStarApplication.getInstance().getPackageName();
    public static class Action {

        /**
         * Each action is the package name plus a suffix; with package com.evrinix.spokenstar,
         * ACTION_PAY_SUCCESS becomes com.evrinix.spokenstar.ACTION_PAY_SUCCESS.
         */
        public static final String ACTION_RECEIVER_VERIFICATION_SMS = PACKAGE_NAME + ".RECEIVER_VERIFICATION_SMS";
        public static final String ACTION_PAY_SUCCESS = PACKAGE_NAME + ".ACTION_PAY_SUCCESS";
        public static final String ACTION_CANCEL_ORDER = PACKAGE_NAME + ".ACTION_CANCEL_ORDER";
        public static final String ACTION_LOGIN_JUS_SUCCESS = PACKAGE_NAME + ".ACTION_LOGIN_JUS_SUCCESS";
        public static final String ACTION_LOGIN_JUS_FAIL = PACKAGE_NAME + ".ACTION_LOGIN_JUS_FAIL";

        public static final String ACTION_LOGOUT_JSU_SUCCESS = PACKAGE_NAME + ".ACTION_LOGOUT_JSU_SUCCESS";
        public static final String ACTION_RECEIVER_PUSH_SUCCESS = PACKAGE_NAME + ".RECEIVER_PUSH_SUCCESS";
    
        /**
         * The network actions reuse the receiver's own strings, so listeners match exactly what it
         * broadcasts.
         */
        public static final String ACTION_NETWORK_DISCONNECTED = NetworkChangedReceiver.ACTION_NETWORK_DISCONNECTED;
        public static final String ACTION_NETWORK_CONNECTED = NetworkChangedReceiver.ACTION_NETWORK_CONNECTED;
        public static final String ACTION_NOT_LOGIN = PACKAGE_NAME + ".ACTION_NOT_LOGIN";
        public static final String ACTION_OTHER_DEVICE_LOGIN = PACKAGE_NAME + ".ACTION_OTHER_DEVICE_LOGIN";
    }

    public static final String DoodleDocId = "document_id";
    public static final int RESULTCODE_PAY_SUC = 1000;
    public static final int RESULTCODE_PAY_FAIL = 1001;
}
