package com.ti.et.smartview.license.model;

/**
 * The licence the service granted: the account, the subscription and the refresh session, as display text.
 * Dates are written yyyy-MM-dd, date-times yyyy-MM-dd HH:mm:ss, the refresh period as "x Minutes".
 */
public interface EntitlementInformation {

    String getAccount();

    String getSubscriptionExpirationDate();

    String getSessionRemainingTime();

    String getServerInformation();

    String getSessionStartDateTime();

    String getSubscriptionStartDateTime();

    String getHardwareID();

    String getRefreshPeriodInMinutes();

    String getLastRefreshDateTime();

    String getAcessTokenExpirationDateTime();
}
