/*
 * Pairs the view callbacks for Weixin bind and unbind success with the control calls that start
 * those requests.
 */
package com.evrinix.spokenstar.modules.mine;

public interface MineContract {

    interface View {

        void bindWeixinSuccess();

        void unbindWeixinSuccess();

    }


    interface Control {

        void bindWeixin(String code);

        void unbindWeixin();

    }

}
