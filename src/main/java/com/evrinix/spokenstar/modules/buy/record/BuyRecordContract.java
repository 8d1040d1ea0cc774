/*
 * Pairs the control that fetches a page of buy records with the view receiving it.
 */
package com.evrinix.spokenstar.modules.buy.record;

public interface BuyRecordContract {
    interface Control {
        void requestBuyRecordPage(int pageNo, int pageSize);
    }

    interface View {
        void requestBuyRecordPageSuccess(BuyRecordPage coursePage);
    }
}
